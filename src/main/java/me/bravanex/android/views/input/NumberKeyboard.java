/*
 * Inflates a key layout into itself and routes all twelve keys to one click handler, which tells
 * the keys apart by their String tag. The "hide" key hides the keyboard. "delete" and every other
 * tag go first to the optional key listener and then to the optional bound CodeView.
 */
package me.bravanex.android.views.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import me.bravanex.android.views.R;

/**
 * 数字键盘.
 *
 */
public class NumberKeyboard extends FrameLayout implements View.OnClickListener {

    public interface OnKeyDownListener {

        void onKey(String key);

        void onDelete();
    }

    private OnKeyDownListener keyDownListener;
    private CodeView codeView;

    public NumberKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NumberKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View contentView = LayoutInflater.from(context).inflate(
            R.layout.views_keyboard_number, this, true);
        int[] ids = new int[]{R.id.keyboard_0, R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3,
            R.id.keyboard_4, R.id.keyboard_5, R.id.keyboard_6, R.id.keyboard_7, R.id.keyboard_8,
            R.id.keyboard_9, R.id.keyboard_hide, R.id.keyboard_delete};
        // Each id must exist in the inflated layout; contentView is this keyboard itself, because
        // the layout was attached to it.
        for (int id : ids) {
            contentView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every key's tag must be a String; for keys other than hide and delete, the tag is the
        // text passed on.
        String key = (String) v.getTag();
        if ("hide".equals(key)) {
            setVisibility(GONE);
        } else if ("delete".equals(key)) {
            if (keyDownListener != null) {
                keyDownListener.onDelete();
            }
            if (codeView != null) {
                codeView.deleteLast();
            }
        } else {
            // The listener runs before the CodeView is updated, so calling getCode inside onKey
            // still returns the previous value.
            if (keyDownListener != null) {
                keyDownListener.onKey(key);
            }
            if (codeView != null) {
                codeView.append(key);
            }
        }
    }

    public void setOnKeyDownListener(OnKeyDownListener keyDownListener) {
        this.keyDownListener = keyDownListener;
    }

    public void setCodeView(CodeView codeView) {
        this.codeView = codeView;
    }
}
