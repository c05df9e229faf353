/*
 * Footer container that stacks three subclass-built state views (loading, failure, no more data)
 * in one FrameLayout, all centered. The three abstract factories build these views during
 * construction, and only the loading view starts visible. The fields are package-visible, and
 * toggling their visibility is how a different state is shown.
 */
package me.bravanex.android.rvhelper.adapter.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FootViewHolder 基础视图
 */
public abstract class BaseFootView extends FrameLayout {
    View loadingView;
    View failView;
    View noMoreView;

    public BaseFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The factories run from the superclass constructor, so a subclass's own instance fields
        // are not yet initialized when they are called.
        loadingView = createLoadingView(LayoutInflater.from(getContext()), this);
        failView = createFailView(LayoutInflater.from(getContext()), this);
        noMoreView = createNoMoreView(LayoutInflater.from(getContext()), this);

        // Adding first matters: addView gives each child FrameLayout layout params, which
        // setCenter then casts and edits.
        addView(loadingView);
        addView(failView);
        addView(noMoreView);

        setCenter(loadingView);
        setCenter(failView);
        setCenter(noMoreView);

        loadingView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden views in measurement, so the footer is sized
        // to fit the largest of the three states.
        failView.setVisibility(INVISIBLE);
        noMoreView.setVisibility(INVISIBLE);
    }

    private void setCenter(View view) {
        FrameLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
    }

    protected abstract View createLoadingView(LayoutInflater inflater, ViewGroup parent);

    protected abstract View createFailView(LayoutInflater inflater, ViewGroup parent);

    protected abstract View createNoMoreView(LayoutInflater inflater, ViewGroup parent);

}
