package me.bravanex.android.rvhelper.adapter.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.bravanex.android.rvhelper.R;

/**
 * Default footer built entirely in code, without inflating layouts. The loading state is a
 * horizontal row with a small spinner and a loading label. The failure and no-more-data states are
 * single full-size centered text views. The inflater and parent arguments are ignored, and every
 * view is made from the widget's own context.
 */
public class DefaultFootView extends BaseFootView {
    public DefaultFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createLoadingView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout root = new LinearLayout(getContext());
        root.setGravity(Gravity.CENTER);
        root.setOrientation(LinearLayout.HORIZONTAL);
        // MATCH_PARENT with centered gravity makes the row fill the footer, so the spinner and
        // label sit in its middle.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        root.setLayoutParams(params);
        ProgressBar bar = new ProgressBar(getContext());
        // A 20dp square spinner, e.g. 60px at density 3.0.
        int dp20 = dp2px(20);
        bar.setLayoutParams(new ViewGroup.LayoutParams(dp20, dp20));


        TextView text = new TextView(getContext());
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        text.setText(R.string.rv_helper_loading_more);
        // This left padding is 20 raw pixels, not dp, so the gap between spinner and label looks
        // smaller on denser screens.
        text.setPadding(20,0,0,0);
        root.addView(bar);
        root.addView(text);
        return root;
    }

    /**
     * Shared builder for the two text-only states: the view fills the footer and centers its text
     * both as a child and within itself.
     */
    private TextView createTextView(int resId) {
        TextView text = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        text.setLayoutParams(params);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        text.setText(resId);
        return text;
    }

    @Override
    protected View createFailView(LayoutInflater inflater, ViewGroup parent) {
        return createTextView(R.string.rv_helper_loading_more_fail);
    }

    @Override
    protected View createNoMoreView(LayoutInflater inflater, ViewGroup parent) {
        return createTextView(R.string.rv_helper_loading_no_more);
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating, e.g.
     * 20dp at density 2.625 gives 52.5 + 0.5 = 53.0, so 53px.
     */
    public int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
