/*
 * Shows two text labels in one row, one pinned to the start edge and one to the end edge, both
 * vertically centred and created in code rather than inflated. Every label property is read from
 * the view's attributes, with the same defaults used when no attribute set is given. The getters
 * hand out the created TextViews so callers can change text or style at runtime.
 */
package me.bravanex.android.views.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.bravanex.android.views.R;

/**
 * 水平方向上的两个TextView.
 *
 */
public class ItemView extends FrameLayout {

    private TextView leftTextView;
    private TextView rightTextView;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * These locals serve as the values when attrs is null and mirror the fallbacks passed to the
     * TypedArray getters below; 30 is a size in pixels.
     */
    private void initViews(Context context, AttributeSet attrs) {
        Drawable leftDrawable = null;
        int leftColor = Color.BLACK;
        int leftSize = 30;
        int leftDrawablePadding = 0;
        String leftTxt = null;
        String leftHint = null;
        int leftHintColor = Color.BLACK;
        int leftTextStyle = 0;
        Drawable rightDrawable = null;
        int rightColor = Color.BLACK;
        int rightSize = 30;
        int rightDrawablePadding = 0;
        String rightTxt = null;
        String rightHint = null;
        int rightHintColor = Color.BLACK;
        int rightTextStyle = 0;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
            leftDrawable = a.getDrawable(R.styleable.ItemView_item_view_left_drawable);
            leftColor = a.getColor(R.styleable.ItemView_item_view_left_color, Color.BLACK);
            // getDimensionPixelSize already returns whole pixels, which is why the sizes are later
            // applied with COMPLEX_UNIT_PX rather than scaled again.
            leftSize = a.getDimensionPixelSize(R.styleable.ItemView_item_view_left_size, 30);
            leftDrawablePadding = a.getDimensionPixelSize(
                R.styleable.ItemView_item_view_left_drawable_padding, 0);
            leftTxt = a.getString(R.styleable.ItemView_item_view_left_txt);
            leftHint = a.getString(R.styleable.ItemView_item_view_left_hint);
            leftHintColor = a
                .getColor(R.styleable.ItemView_item_view_left_hint_color, Color.BLACK);
            leftTextStyle = a.getInt(R.styleable.ItemView_item_view_left_text_style, 0);

            rightDrawable = a.getDrawable(R.styleable.ItemView_item_view_right_drawable);
            rightColor = a.getColor(R.styleable.ItemView_item_view_right_color, Color.BLACK);
            rightSize = a.getDimensionPixelSize(R.styleable.ItemView_item_view_right_size, 30);
            rightDrawablePadding = a.getDimensionPixelSize(
                R.styleable.ItemView_item_view_right_drawable_padding, 0);
            rightTxt = a.getString(R.styleable.ItemView_item_view_right_txt);
            rightHint = a.getString(R.styleable.ItemView_item_view_right_hint);
            rightHintColor = a
                .getColor(R.styleable.ItemView_item_view_right_hint_color, Color.BLACK);
            rightTextStyle = a.getInt(R.styleable.ItemView_item_view_right_text_style, 0);

            a.recycle();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Start and end gravity follow layout direction, so in right-to-left layouts the left
        // label sits at the right edge and the other label at the left edge.
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        leftTextView = new TextView(context);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftSize);
        leftTextView.setTextColor(leftColor);
        leftTextView.setLayoutParams(layoutParams);
        // The icon goes in the left compound-drawable slot, separated from the text by
        // leftDrawablePadding; a null drawable leaves the slot empty.
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        leftTextView.setCompoundDrawablePadding(leftDrawablePadding);
        leftTextView.setText(leftTxt);
        leftTextView.setGravity(Gravity.START);
        leftTextView.setHint(leftHint);
        leftTextView.setHintTextColor(leftHintColor);
        setTextStyle(leftTextView, leftTextStyle);
        addView(leftTextView);

        // A fresh LayoutParams is needed because the left label still holds the previous instance;
        // changing that gravity in place would move the left label to the end as well.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightSize);
        rightTextView.setTextColor(rightColor);
        rightTextView.setLayoutParams(layoutParams);
        // This icon is placed after the text, in the right compound-drawable slot.
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        rightTextView.setCompoundDrawablePadding(rightDrawablePadding);
        rightTextView.setText(rightTxt);
        rightTextView.setGravity(Gravity.END);
        rightTextView.setHint(rightHint);
        rightTextView.setHintTextColor(rightHintColor);
        setTextStyle(rightTextView, rightTextStyle);
        addView(rightTextView);
    }

    /**
     * Maps the style code from attributes: 1 sets the default bold typeface and 2 the default
     * italic one. Any other value, including the default 0, leaves the typeface untouched, and
     * bold and italic cannot be combined through this code.
     */
    private void setTextStyle(TextView textView, int style) {
        switch (style) {
            case 1:
                textView
                    .setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
                break;
            case 2:
                textView
                    .setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.ITALIC));
        }
    }

    /**
     * Returns the live child views, so changes made through them show directly in this item.
     */
    public TextView getLeftTextView() {
        return leftTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
