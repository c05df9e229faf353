/*
 * Image view that, given a positive width-to-height ratio from the riv_ratio attribute or
 * setRatio, takes its width from the parent's constraint and forces its height to width divided by
 * ratio. With no positive ratio it measures like a normal image view. When the static debug paint
 * is set, every instance also draws its size in pixels over the image.
 */
package me.bravanex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

@SuppressWarnings("unused")
public class RatioImageView extends AppCompatImageView{

    /**
     * Shared by all instances; while it is null, no size text is drawn.
     */
    private static Paint debugPaint;
    private float ratio = 0f;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
            ratio = ta.getFloat(R.styleable.RatioImageView_riv_ratio, 0f);
            ta.recycle();
        }
    }

    public void setRatio(float ratio) {
        // Zero and negative ratios are ignored, so this setter cannot switch ratio sizing back
        // off.
        if (this.ratio != ratio && !(ratio <= 0)) {
            this.ratio = ratio;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (debugPaint != null) {
            String text = getWidth() + "x" + getHeight();
            canvas.drawText(text, 0, 30, debugPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0f) {
            // getDefaultSize with 0 takes the spec's size for EXACTLY and AT_MOST and 0 for
            // UNSPECIFIED, so only the width recorded here is used.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));
            int finalSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
            // Both sizes go down as EXACTLY so the superclass keeps them, e.g. width 300 with
            // ratio 1.5 gives height 200; the division is truncated to whole pixels.
            super.onMeasure(finalSpec,
                    MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / ratio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
