/*
 * Custom view that draws a circular progress ring with a centered label. It paints a filled
 * background disk, a smaller hole disk on top that leaves a ring strokeWidth wide, a round-capped
 * arc spanning progress times 360 degrees, and the text. Attributes read in the constructor set
 * colors, sizes, direction, text style and an initial progress, and setters change one value and
 * request a redraw. A single Paint is shared by all steps, and each draw step resets it and sets
 * everything it needs.
 */
package me.bravanex.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

@SuppressWarnings("unused")
public class CircleProgress extends View {


    private int textSize = 20;
    private int textColor = 0xff333333;
    private int progressColor = 0xfff7622e;
    private int secondProgressColor = 0xfffbe1d6;
    private int holeColor = 0xffffffff;
    private int strokeWidth = 20;
    private boolean reverse;
    /**
     * 1 selects bold and 2 italic; any other value leaves the paint's typeface as it is.
     */
    private int textStyle = 0;

    private Paint paint;
    /**
     * Fraction of a full turn: 0.25 draws a quarter arc, and values at or below 0 draw no arc at
     * all.
     */
    private float progress;
    private String text;
    /**
     * Distance added to the center y to get a baseline that centers the text vertically.
     */
    private float textBaseline;


    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }


    /**
     * 计算文字基线
     */
    private void updateTextMetrics() {
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float descent = fontMetrics.descent;
        // Ascent is negative, so (descent - ascent) / 2 is half the text height and subtracting
        // descent gives the baseline offset, e.g. ascent -18 and descent 5 give 23 / 2 - 5 = 6.5.
        textBaseline = (descent - fontMetrics.ascent) / 2 - descent;
    }

    /**
     * 绘制空心区域
     */
    private void drawHole(Canvas canvas, float cx, float cy, float radius) {
        // Shrinking by the full stroke width leaves a ring of background color exactly strokeWidth
        // wide around the hole.
        radius = radius - strokeWidth;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    /**
     * 绘制进度
     */
    private void drawProgress(Canvas canvas, float cx, float cy, float radius) {
        if (progress <= 0) {
            return;
        }
        // A stroke is centered on its path, so insetting by half its width lays the arc exactly
        // over that ring.
        radius = radius - strokeWidth / 2f;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(progressColor);
        // Start angle -90 is twelve o'clock and positive sweeps run clockwise, e.g. progress 0.25
        // gives 90 degrees ending at three o'clock.
        float sweep = progress * 360f;
        if (reverse) {
            canvas.save();
            // Rotating back by the sweep makes the arc end at twelve o'clock instead of starting
            // there, so it grows counterclockwise; save and restore keep the rotation from
            // affecting the text drawn next.
            canvas.rotate(-sweep, cx, cy);
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, sweep, false, paint);
            canvas.restore();
        } else {
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, sweep, false, paint);
        }
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas, float cx, float cy, float radius) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(secondProgressColor);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    /**
     * 绘制文字
     */
    private void drawText(Canvas canvas, float cx, float cy) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        paint.reset();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // reset() cleared the typeface, so the style is applied again on every draw.
        updateTypeface();
        paint.setAntiAlias(true);
        float strLen = paint.measureText(text);
        // Subtracting half the measured width centers the text horizontally.
        float x = cx - strLen / 2.0f;
        canvas.drawText(text, x, cy + textBaseline, paint);
    }

    /**
     * 初始化属性
     */
    @SuppressWarnings("ConstantConditions")
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
            // Each attribute falls back to its field's initial value when absent from the XML.
            textSize = ta.getDimensionPixelSize(R.styleable.CircleProgress_circle_progress_text_size, textSize);
            textColor = ta.getColor(R.styleable.CircleProgress_circle_progress_text_color, textColor);
            progressColor = ta.getColor(R.styleable.CircleProgress_circle_progress_color, progressColor);
            secondProgressColor = ta.getColor(R.styleable.CircleProgress_circle_progress_second_color, secondProgressColor);
            holeColor = ta.getColor(R.styleable.CircleProgress_circle_progress_hole_color, holeColor);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.CircleProgress_circle_progress_stroke_width, strokeWidth);
            reverse = ta.getBoolean(R.styleable.CircleProgress_circle_progress_is_reverse, reverse);
            textStyle = ta.getInt(R.styleable.CircleProgress_circle_progress_text_style, textStyle);
            float progress = ta.getFloat(R.styleable.CircleProgress_circle_progress_progress, 0);
            this.progress = progress;
            // The initial label shows the progress as a percentage with two decimals, e.g. 0.456
            // becomes "45.60%"; without attributes no label is set.
            text = String.format(Locale.CHINESE, "%.2f%%", progress * 100);
            ta.recycle();
        }
        // The paint is created after the attributes are read, so the typeface and baseline use the
        // final text style and size.
        paint = new Paint();
        paint.setAntiAlias(true);
        updateTypeface();
        updateTextMetrics();
    }

    private void updateTypeface() {
        switch (textStyle) {
            case 1: {
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            }
            case 2: {
                paint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 更新进度、文字
     */
    public void updateProgress(float progress, String text) {
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Center and radius come from the padded content box, e.g. 200x100 with padding 10 on
        // every side gives a 180x80 box, radius 40, then 38 after the 2px gap.
        float cx = getPaddingStart() + (getWidth() - getPaddingStart() - getPaddingEnd()) / 2.0f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f;
        float radius = Math.min(getWidth() - getPaddingStart() - getPaddingEnd(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f;
        radius = radius - 2;//留点间隙
        // Order matters: the hole covers the middle of the background disk, the arc lies on the
        // remaining ring, and the text is drawn last on top.
        drawBackground(canvas, cx, cy, radius);
        drawHole(canvas, cx, cy, radius);
        drawProgress(canvas, cx, cy, radius);
        drawText(canvas, cx, cy);
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
        invalidate();
    }

    public void setProgress(float progress) {
        // Passing null hides the label, since drawText skips empty text.
        updateProgress(progress, null);
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressText(float progress) {
        updateProgress(progress, String.format(Locale.CHINESE, "%.2f%%", progress * 100));
    }

    public void setSecondProgressColor(int secondProgressColor) {
        this.secondProgressColor = secondProgressColor;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // The baseline offset depends on the text size, so it is recomputed here; the other
        // setters only need a redraw.
        updateTextMetrics();
        invalidate();
    }
}
