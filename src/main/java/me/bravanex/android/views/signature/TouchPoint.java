/*
 * One sample of a signature stroke: its position and the time it was taken.
 */
package me.bravanex.android.views.signature;

/**
 * 签名轨迹上的一个触摸点.
 */
class TouchPoint {

    final float x;
    final float y;
    final long time;

    TouchPoint(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }

    /**
     * 两点之间的直线距离.
     */
    float distanceTo(TouchPoint other) {
        // Straight-line distance computed with hypot: from (0, 0) to (3, 4) it gives 5.
        return (float) Math.hypot(other.x - x, other.y - y);
    }
}
