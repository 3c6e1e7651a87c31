package it.pixel.utils.library.morph;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Pause icon (two bars) that morphs into a play icon (a right-pointing triangle) and back. It
 * starts as the pause icon, matching AbstractPlayPauseView's initial playing state. Each bar turns
 * into one half of the triangle; the icon is a square of 40% of the shorter side, centred.
 */
public class PlayPauseDrawable extends Drawable {
    /**
     * Corners (x, y, in icon units) of the left and the right shape, four each.
     */
    private static final float[] PAUSE = {0, 0, 1 / 3f, 0, 1 / 3f, 1, 0, 1, 2 / 3f, 0, 1, 0, 1, 1, 2 / 3f, 1};
    private static final float[] PLAY = {0, 0, .5f, .25f, .5f, .75f, 0, 1, .5f, .25f, 1, .5f, 1, .5f, .5f, .75f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * 0 draws the pause bars, 1 the play triangle.
     */
    private float progress = 0f;
    private boolean showsPlay = false;

    /**
     * The owner class does not change the drawing; only the icon colour differs between owners.
     */
    public PlayPauseDrawable(Context context, Class<?> owner, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float side = Math.min(bounds.width(), bounds.height()) * 0.4f;
        float left = bounds.exactCenterX() - side / 2;
        float top = bounds.exactCenterY() - side / 2;
        path.reset();
        for (int i = 0; i < PAUSE.length; i += 2) {
            float x = left + side * (PAUSE[i] + (PLAY[i] - PAUSE[i]) * progress);
            float y = top + side * (PAUSE[i + 1] + (PLAY[i + 1] - PAUSE[i + 1]) * progress);
            if (i % 8 == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
            if (i % 8 == 6) path.close();
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Animates from the shape shown now to the other one. The target flips when the animator is
     * made, so a second call before the first ends turns the icon back.
     */
    public Animator getPausePlayAnimator() {
        showsPlay = !showsPlay;
        ValueAnimator animator = ValueAnimator.ofFloat(progress, showsPlay ? 1f : 0f);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        return animator;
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
}
