/*
 * Records single-finger handwriting into an offscreen bitmap and shows it on screen. onTouchEvent
 * routes each gesture to beginStroke, continueStroke and endStroke, which shift a three-point
 * window (olderPoint, previousPoint, currentPoint) and draw a quadratic Bezier segment onto
 * canvas, which wraps bitmap. Nothing is drawn until onLayout has created bitmap and canvas from a
 * positive size. Stroke width shrinks as a smoothed movement speed grows, and onDraw copies the
 * whole bitmap to the view.
 */
package me.bravanex.android.views.signature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingParent;

import me.bravanex.android.views.R;

/**
 * 手写签名控件
 */
public class SignatureView extends View {

    /**
     * 画笔颜色
     */
    private int penColor;

    /**
     * 画笔尺寸
     */
    private float penSize;

    /**
     * 背景颜色
     */
    private int backgroundColor;

    /**
     * 绘图区域, 和画布尺寸一致
     */
    private Bitmap bitmap;

    /**
     * Wraps bitmap so strokes are drawn straight into it; null while there is no bitmap.
     */
    private Canvas canvas;

    /**
     * 用于画图
     */
    private Paint penPaint;

    /**
     * 用于将图片画到画布上
     */
    private Paint bitmapPaint;

    /**
     * 组件是否可用
     */
    private boolean enable;

    /**
     * 当前触点
     */
    private TouchPoint currentPoint;

    /**
     * 前一个触点
     */
    private TouchPoint previousPoint;

    /**
     * 再前一个触点
     */
    private TouchPoint olderPoint;

    /**
     * 当前笔锋速度
     */
    private float speed;

    /**
     * 触点的范围已经移出有效区域
     */
    private boolean outOfBounds;

    /**
     * 最后的绘图笔宽
     */
    private float lastWidth;

    private int layoutLeft;
    private int layoutTop;
    private int layoutRight;
    private int layoutBottom;

    /**
     * Captured on ACTION_DOWN in parent coordinates; move positions are shifted by getLeft/getTop
     * before being tested against it.
     */
    private Rect viewBounds;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 绘制贝塞尔曲线, 分段函数
     */
    private void drawCurve(TouchPoint startPoint, TouchPoint controlPoint, TouchPoint endPoint, float startWidth, float endWidth, float speed) {
        // Strokes made before the first layout with a positive size are dropped here.
        if (canvas == null) {
            return;
        }
        // 一个大概的公式, 如果需要优化的可以修改下这里
        float resp;
        // Sets the sampling step along the curve. At speed 5, resp = 0.006, about 167 points;
        // outside the range it is 0.01, 100 points. The upper bound of 15 keeps resp at least
        // 0.001 (it would reach zero at 17), so the loop always ends.
        if (speed > 1.6f && speed < 15) {
            resp = 0.0085f - 0.0005f * speed;
        } else {
            resp = 0.01f;
        }

        // Evaluates the quadratic Bezier with two levels of lerp, stamping round points while the
        // width moves linearly. For widths 6 to 4, i = 0.5 gives 5.
        for (float i = 0F; i < 1.0F; i = i + resp) {
            float tempX1 = lerp(startPoint.x, controlPoint.x, i);
            float tempY1 = lerp(startPoint.y, controlPoint.y, i);
            float tempX2 = lerp(controlPoint.x, endPoint.x, i);
            float tempY2 = lerp(controlPoint.y, endPoint.y, i);

            float x = lerp(tempX1, tempX2, i);
            float y = lerp(tempY1, tempY2, i);
            float currentWidth = startWidth + (endWidth - startWidth) * i;
            penPaint.setStrokeWidth(currentWidth < 1 ? 1 : currentWidth);
            canvas.drawPoint(x, y, penPaint);
        }
    }

    private float lerp(float min, float max, float percent) {
        return min + percent * (max - min);
    }

    /**
     * 绘制线段
     */
    private void drawSegment(float startWidth, float endWidth, float speed) {

        // The curve runs from the midpoint of older/previous to the midpoint of previous/current,
        // with previous as control, so consecutive segments meet at shared midpoints. For (0,0),
        // (10,0), (10,10) it goes from (5,0) to (10,5), bending toward (10,0).
        TouchPoint c1 = this.midPoint(previousPoint, olderPoint);
        TouchPoint c2 = this.midPoint(currentPoint, previousPoint);

        this.drawCurve(c1, previousPoint, c2, startWidth, endWidth, speed);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Defaults are white background, black pen, a 6 px pen and enabled.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SignatureView);
        this.backgroundColor = a.getColor(R.styleable.SignatureView_signature_view_background_color, Color.WHITE);
        this.penColor = a.getColor(R.styleable.SignatureView_signature_view_pen_color, Color.BLACK);
        this.penSize = a.getDimension(R.styleable.SignatureView_signature_view_pen_size, 6F);
        this.enable = a.getBoolean(R.styleable.SignatureView_signature_view_enable, true);
        a.recycle();
        // Needed so onDraw is called for this view.
        this.setWillNotDraw(false);
        this.setDrawingCacheEnabled(true);
        this.penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.penPaint.setColor(penColor);
        this.penPaint.setAntiAlias(true);
        this.penPaint.setStyle(Style.FILL_AND_STROKE);
        this.penPaint.setStrokeJoin(Paint.Join.ROUND);
        this.penPaint.setStrokeCap(Paint.Cap.ROUND);
        this.penPaint.setStrokeWidth(penSize);
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bitmapPaint.setAntiAlias(true);
        this.bitmapPaint.setStyle(Style.STROKE);
        this.bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
        this.bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Also true for null, which is what lets the loop in dispatchTouchEvent reach its null check.
     */
    private boolean isNotScrollContainer(ViewParent parent) {
        return !(parent instanceof ScrollView) && !(parent instanceof NestedScrollingParent);
    }

    private TouchPoint midPoint(TouchPoint p1, TouchPoint p2) {
        return new TouchPoint((p1.x + p2.x) / 2F, (p1.y + p2.y) / 2F, (p1.time + p2.time) / 2L);
    }

    /**
     * Width or height of zero or less leaves bitmap and canvas null. Otherwise the new bitmap is
     * filled with backgroundColor.
     */
    private void resetBitmap(int left, int top, int right, int bottom) {
        bitmap = null;
        canvas = null;
        int width = right - left;
        if (width > 0) {
            int height = bottom - top;
            if (height > 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                canvas.drawColor(backgroundColor);
            }
        }
    }

    /**
     * All three points start at the touch position, so the first segments collapse toward it.
     * Speed and width are reset to their resting values.
     */
    private void beginStroke(float x, float y) {
        currentPoint = null;
        previousPoint = null;
        olderPoint = null;
        speed = 0;
        lastWidth = penSize;
        currentPoint = new TouchPoint(x, y, System.currentTimeMillis());
        previousPoint = currentPoint;
        olderPoint = currentPoint;
        this.postInvalidate();
    }

    private void continueStroke(float x, float y) {
        // Null only before any ACTION_DOWN, so a move with no preceding down draws nothing.
        if (previousPoint == null) {
            return;
        }
        // 更新点
        olderPoint = previousPoint;
        previousPoint = currentPoint;
        currentPoint = new TouchPoint(x, y, System.currentTimeMillis());
        // Exponential moving average of the distance between samples in pixels, not divided by
        // time. From speed 0, two moves of 10 px give 2, then 0.2*10 + 0.8*2 = 3.6.
        float speed = 0.2F * currentPoint.distanceTo(previousPoint) + 0.8F * this.speed;
        // 计算笔峰宽度
        float width = calcWidth(speed);
        // 画
        this.drawSegment(lastWidth, width, speed);
        // Stored after drawing so the next segment starts at the width this one ended at.
        this.speed = speed;
        lastWidth = width;
        this.postInvalidate();
    }

    /**
     * 结束时用最后的笔峰宽度
     */
    private void endStroke(float x, float y) {
        // Tapers the last segment toward width 0, which drawCurve raises to 1 px. It uses the
        // stored speed and leaves speed and lastWidth as they are; beginStroke resets them.
        if (previousPoint == null) {
            return;
        }
        olderPoint = previousPoint;
        previousPoint = currentPoint;
        currentPoint = new TouchPoint(x, y, System.currentTimeMillis());
        // 画线段
        drawSegment(lastWidth, 0, this.speed);
        this.postInvalidate();
    }

    private float calcWidth(float speed) {
        // With penSize 6 and speed 2 this gives 4. Speeds above penSize give negative widths,
        // drawn as 1 px.
        return penSize - speed * 1F;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ViewParent parent = this.getParent();
        // Walk up to the nearest ScrollView or NestedScrollingParent. If there is none, dispatch normally. If there is
        // one, stop it taking the drag, so drawing does not scroll.
        while (isNotScrollContainer(parent)) {
            if (parent == null) {
                return super.dispatchTouchEvent(event);
            }
            parent = parent.getParent();
        }
        // parent is non-null here, because the loop only exits without returning when it reaches a
        // scroll container.
        parent.requestDisallowInterceptTouchEvent(true);

        return super.dispatchTouchEvent(event);
    }

    public boolean isEnable() {
        return enable;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getPenColor() {
        return penColor;
    }

    public float getPenSize() {
        return penSize;
    }

    public Bitmap getSignatureBitmap() {
        if (bitmap != null) {
            return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        }
        return null;
    }

    /**
     * 绘制内容
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Copies the whole stroke bitmap at the view origin. Each stroke step calls postInvalidate
        // to bring this about.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.layoutLeft = left;
        this.layoutTop = top;
        this.layoutRight = right;
        this.layoutBottom = bottom;
        // Only the first layout that sees no bitmap creates one. Later size changes keep the
        // existing bitmap, including one given through setBitmap.
        if (bitmap == null) {
            resetBitmap(left, top, right, bottom);
        }
    }

    /**
     * 事件处理
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the events unconsumed.
        if (!isEnable()) {
            return false;
        }
        // 只支持单指
        if (event.getPointerCount() > 1) {
            return false;
        }

        // These truncated values are used only for the bounds test. Drawing uses the float
        // coordinates.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                outOfBounds = false;
                viewBounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
                this.beginStroke(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // For a view at left 100, a touch at local x 50 is tested as 150.
                if (!viewBounds.contains(getLeft() + x, getTop() + y)) {
                    // Leaving the area ends the stroke once, and further outside moves are
                    // ignored. Re-entering starts a new stroke below, with no line across the gap.
                    if (!outOfBounds) {
                        outOfBounds = true;
                        this.endStroke(event.getX(), event.getY()); // 结束当前绘图
                    }
                    break;
                }
                if (outOfBounds) {
                    outOfBounds = false;
                    this.beginStroke(event.getX(), event.getY());
                    break;
                }
                this.continueStroke(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.endStroke(event.getX(), event.getY());
                break;
        }
        // Consuming the down event keeps MOVE and UP events for the gesture coming to this view.
        return true;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Does not call super and does not repaint the current bitmap; the colour is used only
        // when resetBitmap next fills a new bitmap.
        this.backgroundColor = backgroundColor;
    }

    /**
     * Later strokes draw into the given bitmap, and onLayout will not replace it. Null is ignored.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            this.canvas = new Canvas(this.bitmap);
            postInvalidate();
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
        // Takes effect on the next point drawn.
        this.penPaint.setColor(this.penColor);
    }

    public void setPenSize(float penSize) {
        // Only affects widths computed afterward through beginStroke and calcWidth.
        this.penSize = penSize;
    }

}
