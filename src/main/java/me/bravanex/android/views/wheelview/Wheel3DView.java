package me.bravanex.android.views.wheelview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

public class Wheel3DView extends WheelView {

    private Camera camera = new Camera();
    private Matrix  matrix = new Matrix();

    public Wheel3DView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getPrefHeight() {
        final int padding = getPaddingTop() + getPaddingBottom();
        // The visible items span half a drum of circumference π·r, so the height is the diameter
        // 2·arc/π. Item height 40 with 5 items gives about 127.
        final int prefRadius = (int) (itemHeight * visibleItems * 2 / Math.PI);
        return prefRadius + padding;
    }

    @Override
    protected void drawItem(final Canvas canvas, final int position, final int y) {
        // Skip positions without text
        final CharSequence text = getItemText(position);
        if (text == null) {
            return;
        }
        // Get some sizes
        final int height = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        final int yDelta = (position - scroller.getCurrentIndex()) * itemHeight - y;
        // Skip items too far away to display
        if (Math.abs(yDelta) > height * Math.PI / 2) {
            return;
        }
        // Get the center of the text from the center rectangle
        int x = centerRect.centerX();
        int z = centerRect.centerY();
        // Scale and offset the text vertically
        final double theta = yDelta / (double) height; // angle:  -PI/2 to PI/2
        final float rotation = (float) Math.toDegrees(-theta);
        final float translateY = (float) (height * Math.sin(theta));
        final float translateZ = (float) (height * (1 - Math.cos(theta)));
        // Offset the text horizontally
        final float dx = getTextSize() * 0.05f;
        // Fade the text color in and out
        final int alpha = (int) (255 * Math.cos(theta));
        // An item crossing an edge is drawn twice with two clips, selected paint inside centerRect
        // and faded paint outside, so its color changes exactly at the edge.
        if (yDelta > 0 && yDelta < itemHeight) {
            // Item crossing the lower edge of the center rectangle
            canvas.save();
            // Clip the part of the text inside the rectangle
            canvas.translate(dx, 0);
            canvas.clipRect(centerRect);
            drawRotatedText(canvas, text, x, z, 0, translateY, translateZ, rotation, selectedTextPaint);
            canvas.restore();
            // textPaint is shared by all items, so alpha is set again before every use.
            textPaint.setAlpha(alpha);
            canvas.save();
            // Clip the part of the text below the rectangle
            canvas.clipRect(bottomRect);
            drawRotatedText(canvas, text, x, z, 0, translateY, translateZ, rotation, textPaint);
            canvas.restore();
        } else if (yDelta >= itemHeight) {
            // Item below the center rectangle
            textPaint.setAlpha(alpha);
            canvas.save();
            canvas.clipRect(bottomRect);
            drawRotatedText(canvas, text, x, z, 0, translateY, translateZ, rotation, textPaint);
            canvas.restore();
        } else if (yDelta < 0 && yDelta > -itemHeight) {
            // Item crossing the upper edge of the center rectangle
            canvas.save();
            // Clip the part of the text inside the rectangle
            canvas.translate(dx, 0);
            canvas.clipRect(centerRect);
            drawRotatedText(canvas, text, x, z, 0, translateY, translateZ, rotation, selectedTextPaint);
            canvas.restore();
            textPaint.setAlpha(alpha);
            canvas.save();
            // Clip the part of the text above the rectangle
            canvas.clipRect(topRect);
            drawRotatedText(canvas, text, x, z, 0, translateY, translateZ, rotation, textPaint);
            canvas.restore();
        } else if (yDelta <= -itemHeight) {
            // Item above the center rectangle
            textPaint.setAlpha(alpha);
            canvas.save();
            canvas.clipRect(topRect);
            drawRotatedText(canvas, text, x, z, 0, translateY, translateZ, rotation, textPaint);
            canvas.restore();
        } else {
            // Item exactly in the center rectangle
            canvas.save();
            // Clip the complete text inside the rectangle
            canvas.translate(dx, 0);
            canvas.clipRect(centerRect);
            drawRotatedText(canvas, text, x, z, 0, translateY, translateZ, rotation, selectedTextPaint);
            canvas.restore();
        }
    }

    private void drawRotatedText(final Canvas c, final CharSequence text, float startX, float startY, float dx, float dy, float dz, float degrees, final Paint paint) {
        camera.save();
        camera.translate(dx, 0, dz);
        camera.rotateX(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        startY = startY + dy;
        // Pre- and post-translation make the rotation turn about the text's own point, not the
        // canvas origin.
        matrix.preTranslate(-startX, -startY);
        matrix.postTranslate(startX, startY);
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        // top is negative and bottom positive, so this offset centers the glyphs on startY instead
        // of sitting them on the baseline.
        final int offset = (int) ((metrics.top + metrics.bottom) / 2);
        // The matrix stays on the canvas; every caller wraps this call in save/restore.
        c.concat(matrix);
        c.drawText(text, 0, text.length(), startX, startY - offset, paint);
    }

}
