package com.htc.showme.ui.smoothprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Indeterminate progress bar drawable: a segment sweeps across the bounds again and again, eased by
 * the interpolator. It is drawn in white, so a colour filter tints it.
 */
public class SmoothProgressDrawable extends Drawable implements Animatable {

    private static final long FRAME_DURATION = 1000 / 60;
    /** Part of a sweep done per frame: one sweep takes about a second. */
    private static final float SPEED = 0.016f;
    /** Length of the segment, as a part of the sweep. */
    private static final float SEGMENT = 0.4f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Interpolator interpolator;
    private final int strokeWidth;
    private float offset = 0f;
    private boolean running = false;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            offset += SPEED;
            if (offset >= 1f + SEGMENT) {
                offset = 0f;
            }
            scheduleSelf(updater, SystemClock.uptimeMillis() + FRAME_DURATION);
            invalidateSelf();
        }
    };

    private SmoothProgressDrawable(int strokeWidth, Interpolator interpolator) {
        this.strokeWidth = strokeWidth;
        this.interpolator = interpolator;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.width();
        float y = bounds.centerY();
        // The head runs ahead of the tail by SEGMENT; both are eased by the interpolator.
        float head = interpolator.getInterpolation(Math.min(1f, offset));
        float tail = interpolator.getInterpolation(Math.max(0f, Math.min(1f, offset - SEGMENT)));
        if (head > tail) {
            canvas.drawLine(bounds.left + tail * width, y, bounds.left + head * width, y, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return strokeWidth;
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            scheduleSelf(updater, SystemClock.uptimeMillis() + FRAME_DURATION);
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            unscheduleSelf(updater);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public static class Builder {
        private int strokeWidth;
        private Interpolator interpolator = new AccelerateInterpolator();

        public Builder(Context context) {
            // 4dp unless strokeWidth is set.
            strokeWidth = Math.round(4 * context.getResources().getDisplayMetrics().density);
        }

        public Builder strokeWidth(int width) {
            strokeWidth = width;
            return this;
        }

        public Builder interpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public SmoothProgressDrawable build() {
            return new SmoothProgressDrawable(strokeWidth, interpolator);
        }
    }
}
