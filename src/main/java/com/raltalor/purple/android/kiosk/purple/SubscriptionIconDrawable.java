/*
 * Draws a round subscription icon. The constructor fixes two colours and a clamped progress, and
 * draw() fits a centred circle into the current bounds, fills it with the background paint and
 * sweeps a pie slice over it with the foreground paint. Alpha and colour filter go to both paints,
 * so the disc and the slice fade and tint together.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Icon of a subscription without its own image: a disc in the background colour with the share
 * of a year that the subscription runs (progress, 0 to 1) as a pie slice in the foreground colour.
 */
public class SubscriptionIconDrawable extends Drawable {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float progress;

    private final RectF oval = new RectF();

    public SubscriptionIconDrawable(final int backgroundColor, final int foregroundColor, final float progress) {
        backgroundPaint.setColor(backgroundColor);
        foregroundPaint.setColor(foregroundColor);
        // Clamped so the sweep never passes a full turn or runs backwards: 1.4 becomes 1 (360
        // degrees) and -0.2 becomes 0 (no slice).
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    @Override
    public void draw(final Canvas canvas) {
        final Rect bounds = getBounds();
        // The circle uses the shorter side and is centred, so bounds 100 wide and 60 high at the
        // origin give a disc from x 20 to 80 and y 0 to 60.
        final float size = Math.min(bounds.width(), bounds.height());
        oval.set(bounds.exactCenterX() - size / 2, bounds.exactCenterY() - size / 2,
                bounds.exactCenterX() + size / 2, bounds.exactCenterY() + size / 2);
        canvas.drawOval(oval, backgroundPaint);
        // The slice starts at -90 degrees (twelve o'clock) and sweeps clockwise, so progress 0.25
        // ends at three o'clock; useCenter true joins the ends to the centre, which makes a wedge.
        canvas.drawArc(oval, -90f, 360f * progress, true, foregroundPaint);
    }

    @Override
    public void setAlpha(final int alpha) {
        backgroundPaint.setAlpha(alpha);
        foregroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        foregroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the anti-aliased edge and the corners outside the circle leave
        // pixels partly or fully transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
