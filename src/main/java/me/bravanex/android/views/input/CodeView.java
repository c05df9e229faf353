/*
 * Draws a fixed-length verification code as a row of equal cells, with an optional stretched
 * background and solid divider bars between cells, and shows each entered character either as text
 * or as a filled dot. Input arrives only through append, deleteLast and setCode, which edit the
 * shared buffer, request a redraw and then report the new value to the listener. onMeasure
 * computes the cell width that onDraw reads, and the font metrics are captured once at
 * construction from textSize.
 */
package me.bravanex.android.views.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import me.bravanex.android.views.R;

/**
 * 验证码View.
 *
 */
public class CodeView extends View {

    /**
     * Exactly one of the two methods fires per reported edit, chosen by whether the buffer has
     * reached codeLength.
     */
    public interface OnInputListener {

        void onComplete(String code);

        void onChange(String code);
    }

    // 验证码格子的背景图
    private Drawable background;
    // 格子之间分隔线的颜色
    private int dividerColor = Color.BLACK;
    // 格子之间分隔线的宽度
    private float dividerWidth;
    // 文本大小
    private int textSize = 20;
    // 文本颜色
    private int textColor = Color.BLACK;
    // 显示类型(1: 文字 其他: 圆点)
    private int showType = 1;
    // 每个格子的宽度, 高度=View的实际高度
    private float cellWidth;
    // 验证码文字基线相对于垂直中心的偏移
    private float textBaseline;
    // "2A"宽度的一半, 近似一个字符的宽度
    private float charHalfWidth;
    // 验证码的长度
    private int codeLength = 6;
    // 已输入的验证码
    private StringBuffer code = new StringBuffer();
    // 背景绘制区域
    private Rect bounds;
    private Paint paint;
    // 输入监听器
    private OnInputListener inputListener;

    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Does nothing without a listener; once the length reaches codeLength only onComplete is
     * called, so a listener tracking every change must handle both callbacks.
     */
    private void notifyCodeChanged() {
        if (inputListener == null) {
            return;
        }
        if (code.length() >= codeLength) {
            // 输入完成
            inputListener.onComplete(code.toString());
        } else {
            inputListener.onChange(code.toString());
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CodeView);
            background = a.getDrawable(R.styleable.CodeView_code_view_background);
            dividerColor = a.getColor(R.styleable.CodeView_code_view_divider_color, Color.BLACK);
            dividerWidth = a.getDimensionPixelSize(R.styleable.CodeView_code_view_divider_width, 0);
            textSize = a.getDimensionPixelSize(R.styleable.CodeView_code_view_text_size, 20);
            textColor = a.getColor(R.styleable.CodeView_code_view_text_color, Color.BLACK);
            showType = a.getInt(R.styleable.CodeView_code_view_show_type, 1);
            codeLength = a.getInt(R.styleable.CodeView_code_view_length, 6);
            a.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so descent - ascent is the line height; with ascent -20 and descent
        // 5 this gives 25 / 2 - 5 = 7.5, and drawing at the vertical centre plus 7.5 centres the
        // ascent-to-descent box in the cell.
        textBaseline = (metrics.descent - metrics.ascent) / 2 - metrics.descent;
        charHalfWidth = paint.measureText("2A") / 2;
    }

    /**
     * 追加字符.
     *
     * @param c 字符
     */
    public void append(String c) {
        // Once the buffer holds codeLength characters, further input is ignored with no redraw and
        // no callback.
        if (code.length() < codeLength) {
            code.append(c);
            invalidate();
            notifyCodeChanged();
        }
    }

    /**
     * 删除最后一个字符.
     */
    public void deleteLast() {
        // On an empty buffer this is a no-op, so no callback fires.
        if (code.length() >= 1) {
            int len = code.length();
            code.delete(len - 1, len);
            invalidate();
            notifyCodeChanged();
        }
    }

    /**
     * 获取输入的验证码.
     *
     * @return 验证码
     */
    public String getCode() {
        return code.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null) {
            if (bounds == null) {
                bounds = new Rect();
            }
            // Set on every draw, so the background follows a later resize.
            bounds.set(0, 0, getWidth(), getHeight());
            background.setBounds(bounds);
            background.draw(canvas);
        }
        // 绘制分割线
        if (this.dividerWidth > 0) {
            paint.setColor(dividerColor);
            for (int i = 0; i < codeLength - 1; i++) {
                // Bar i starts after i + 1 cells and i earlier bars; with cellWidth 50 and
                // dividerWidth 2 the bars span 50 to 52, then 102 to 104, and so on.
                float startX = cellWidth * (i + 1) + dividerWidth * i;
                canvas.drawRect(startX, 0, startX + dividerWidth,
                    getHeight(), paint);
            }
        }
        // An empty code returns only after the dividers, so an empty view still shows its grid.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        paint.setColor(textColor);
        if (showType == 1) {
            for (int i = 0; i < code.length(); i++) {
                // Each glyph starts at its cell's left edge plus half the space left after
                // charHalfWidth; with cellWidth 50 and charHalfWidth 12 the first character starts
                // at x = 19.
                float left = cellWidth * i + dividerWidth * i + (cellWidth - charHalfWidth) * 0.5f;
                canvas.drawText(String.valueOf(code.charAt(i)), left,
                    getHeight() * 0.5f + textBaseline, paint);
            }
        } else {
            // The dot radius is a fifth of the smaller cell side, so height 100 and cellWidth 60
            // give 12; the centre y uses integer division of the height.
            float width = 1.0f * Math.min(getHeight(), cellWidth) / 5;
            for (int i = 0; i < code.length(); i++) {
                canvas.drawCircle(cellWidth * i + dividerWidth * i + cellWidth / 2,
                    getHeight() / 2, width, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        // The width left after codeLength - 1 dividers is split evenly: width 310, dividerWidth 2
        // and codeLength 6 give (310 - 10) / 6 = 50.
        this.cellWidth = (width - dividerWidth * (codeLength - 1)) / codeLength;
        setMeasuredDimension((int) width, (int) height);
    }

    /**
     * Keeps only the first codeLength characters, so "1234567" with length 6 becomes "123456", and
     * null or empty input clears the buffer. Unlike append and deleteLast, it always redraws and
     * notifies, even when nothing changed.
     */
    public void setCode(String code) {
        this.code.setLength(0);
        if (!TextUtils.isEmpty(code)) {
            int len = code.length();
            if (len <= this.codeLength) {
                this.code.append(code);
            } else {
                this.code.append(code.substring(0, this.codeLength));
            }
        }
        invalidate();
        notifyCodeChanged();
    }

    public void setOnInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }
}
