/*
 * Animates ViewPager pages during swipes with one of several effects. The constructor maps a
 * numeric id to an effect once. ViewPager then calls transformPage for each visible page with its
 * position relative to the current page: 0 is centered, -1 is one page left and 1 is one page
 * right. transformPage dispatches to the code for the chosen effect. Several effects first call
 * onPreTransform to clear rotation, scale, pivot and translation left by earlier frames. The
 * rotation offset helper uses static Matrix, Camera and array scratch objects shared by all
 * instances.
 */
package it.pixel.ui.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerTransformer implements ViewPager.PageTransformer {

    private enum TransformType {
        NONE, ZOOM, CARDS, FADE, COVER_FLOW, LIGHT, FOREGROUNDTOBACKGROUND, CUBEOUT, ROTATEDOWN, ROTATEUP, CUBEIN, ACCORDION, MINIMAL
    }

    private final TransformType mTransformType;

    private static final Matrix OFFSET_MATRIX = new Matrix();

    private static final Camera OFFSET_CAMERA = new Camera();

    private static final float[] OFFSET_TEMP_FLOAT = new float[2];

    private static final float MIN_SCALE_ZOOM = 0.85f;

    private static final float MIN_SCALE_DEPTH = 0.75f;

    private static final float MIN_ALPHA_ZOOM = 0.5f;

    private static final float LIGHT_ROTATION = -10f;

    /**
     * Only cover flow reads this: portrait halves the size-based margins, landscape quarters them.
     */
    private boolean isPortrait;

    public ViewPagerTransformer(int transformId, boolean isPortrait) {
        this.isPortrait = isPortrait;
        // Ids outside 1 to 11 fall back to cover flow. Id 1 selects NONE, which transformPage has
        // no case for, so pages keep their properties untouched.
        switch (transformId) {
            case 1:
                mTransformType = TransformType.NONE;
                break;
            case 2:
                mTransformType = TransformType.COVER_FLOW;
                break;
            case 3:
                mTransformType = TransformType.CARDS;
                break;
            case 4:
                mTransformType = TransformType.FADE;
                break;
            case 5:
                mTransformType = TransformType.ZOOM;
                break;
            case 6:
                mTransformType = TransformType.MINIMAL;
                break;
            case 7:
                mTransformType = TransformType.FOREGROUNDTOBACKGROUND;
                break;
            case 8:
                mTransformType = TransformType.CUBEIN;
                break;
            case 9:
                mTransformType = TransformType.ROTATEUP;
                break;
            case 10:
                mTransformType = TransformType.ROTATEDOWN;
                break;
            case 11:
                mTransformType = TransformType.ACCORDION;
                break;
            default:
                mTransformType = TransformType.COVER_FLOW;
                break;
        }
    }

    @Override
    public void transformPage(View view, float position) {
        switch (mTransformType) {
            case CUBEOUT: {
                // Pivots on the edge facing the centered page and turns 30 degrees per page of
                // offset, so position -0.5 gives -15 degrees.
                view.setPivotX(position < 0f ? view.getWidth() : 0f);
                view.setPivotY(view.getHeight() * 0.5f);
                view.setRotationY(30f * position);

            }
            break;
            case CUBEIN: {
                // The angle grows with distance and flips sign by side: position -0.5 gives 5
                // degrees and 0.5 gives -5 degrees. The translation shifts the page back by the
                // horizontal shrink that rotation causes.
                final float rotation = (position < 0f ? 10f : -10f) * Math.abs(position);
                view.setTranslationX(ViewPagerTransformer.getOffsetXForRotation(rotation, view.getWidth(), view.getHeight()));
                view.setPivotX(view.getWidth() * 0.5f);
                view.setPivotY(0f);
                view.setRotationY(rotation);
            }
            break;
            case ROTATEUP: {
                // With scroll true the pages slide normally. They then swing about their top
                // center, e.g. -15 degrees at position 1.
                onPreTransform(view, position, true, true);
                view.setPivotX(view.getWidth() * 0.5f);
                view.setPivotY(0f);
                view.setTranslationX(0.0f);
                view.setRotation(-15.0f * position);
            }
            break;
            case ROTATEDOWN: {
                onPreTransform(view, position, true, true);
                float width = view.getWidth();
                float height = view.getHeight();
                view.setPivotX(width * 0.5f);
                view.setPivotY(height);
                // This equals 18.75 times position, so a page one slot away tilts 18.75 degrees
                // about its bottom center.
                view.setRotation(-15.0f * position * -1.25f);
            }
            break;
            case ACCORDION: {
                // scroll false sets translationX to -width*position, which cancels the pager's
                // slide so the page stays put. It then squeezes toward its outer edge: position
                // 0.3 gives scaleX 0.7 pivoted on the right.
                onPreTransform(view, position, false, true);
                view.setPivotX(position < 0f ? 0f : view.getWidth());
                view.setScaleX(position < 0f ? 1f + position : 1f - position);
            }
            break;
            case MINIMAL: {
                onPreTransform(view, position, true, true);
                view.setPivotX(position < 0f ? view.getWidth() : 0f);
                view.setPivotY(view.getHeight() * 0.5f);
                view.setRotationY(10f * position);
            }
            break;
            case FOREGROUNDTOBACKGROUND:
                foregroundToBackground(view, position);
                break;
            case LIGHT:
                view.setRotationY(LIGHT_ROTATION * position);
                break;
            case FADE:
                // Alpha is |1 - |position||: centered gives 1, ±0.5 gives 0.5 and ±1 gives 0.
                view.setAlpha(Math.abs(Math.abs(position) - 1));
                break;
            case CARDS:
                cardDepthTransformation(view, position);
                break;
            case ZOOM:
                zoomOutTransformation(view, position);
                break;
            case COVER_FLOW:
                coverFlowTransformation(view, position);
                break;
        }
    }

    /**
     * Pages left of center stay fully visible in place, while the incoming page on the right is
     * held under them as it fades and shrinks. Pages more than one slot away are hidden.
     */
    private void cardDepthTransformation(View page, float position) {
        final int pageWidth = page.getWidth();

        if (position < -1) {
            page.setAlpha(0);
        } else if (position <= 0) {
            // This page is already on screen, let it be
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= 1) {
            // Fade the page out as it slides
            page.setAlpha(1 - position);

            // Counteract the default swipe
            page.setTranslationX(pageWidth * -position);

            // Scale the page down (between MIN_SCALE_DEPTH and 1)
            final float scaleFactor = MIN_SCALE_DEPTH + (1 - MIN_SCALE_DEPTH) * (1 - Math.abs(position));
            // At position 0.5 the page scales to 0.75 + 0.25*0.5 = 0.875 with alpha 0.5.
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            page.setAlpha(0);
        }
    }

    private void foregroundToBackground(View view, float position) {
        // scroll false first cancels the slide, but the translationX set at the end replaces that
        // value.
        onPreTransform(view, position, false, true);

        final float height = view.getHeight();
        final float width = view.getWidth();
        // atLeast returns the larger value, so scale is never below 0.9. Pages to the right get 1.0,
        // and position -0.5 gets 0.9.
        final float scale = atLeast(position > 0 ? 1.0f : Math.abs(1.0f + position), 0.9f);

        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(width * 0.75f);
        view.setPivotY(height * 0.75f);
        // Right pages drift outward by a seventh of their offset, and left pages by a quarter of
        // that. With width 700, position 0.5 gives 50 and -0.5 gives 12.5.
        view.setTranslationX(position > 0 ? width * position / 7f : -width * position / 7f * 0.25f);
    }

    /**
     * Pages within one slot shrink to no less than 0.85 and dim to no less than 0.5. Pages farther
     * out are reset to full size and opacity.
     */
    private void zoomOutTransformation(View page, float position) {
        float scaleFactor = 1f;
        float translationX = 0f;
        float alphaFactor = 1f;
        if (position >= -1f && position <= 1f) {
            // [-1,1]
            scaleFactor = Math.max(MIN_SCALE_ZOOM, 1f - Math.abs(position));
            final float heightMargin = page.getHeight() * (1f - scaleFactor) / 2f;
            final float widthMargin = page.getWidth() * (1f - scaleFactor) / 2f;

            // Pulls the shrunk page toward the center by its lost half-width minus a quarter of
            // its lost height, so neighbours stay close to the current page.
            translationX = position < 0 ? widthMargin - heightMargin / 2f : (-widthMargin + heightMargin / 2f);
            // Maps scale linearly onto alpha: scale 0.9 gives 0.5 + (0.05/0.15)*0.5 ≈ 0.667, and
            // scale 0.85 gives 0.5.
            alphaFactor = MIN_ALPHA_ZOOM + (scaleFactor - MIN_SCALE_ZOOM) / (1 - MIN_SCALE_ZOOM) * (1 - MIN_ALPHA_ZOOM);
        }
        pageEndProcess(page, alphaFactor, translationX, scaleFactor);
    }

    private void coverFlowTransformation(View page, float position) {
        float scaleFactor = 1f;
        float translationX = 0f;
        float alphaFactor = 1f;
        if (position >= -1f && position <= 1f) {
            // Unlike zoom, cover flow never changes alpha.
            final int scaleDiv = isPortrait ? 2 : 4;
            // [-1,1]
            scaleFactor = 1f - Math.abs(position) / 7f;
            final float heightMargin = page.getHeight() * (1f - scaleFactor) / scaleDiv;
            final float widthMargin = page.getWidth() * (1f - scaleFactor) / scaleDiv;

            translationX = position < 0 ? widthMargin - heightMargin / 2f : (-widthMargin + heightMargin / 2f);
        }
        pageEndProcess(page, alphaFactor, translationX, scaleFactor);
    }

    /**
     * Resets the transform properties this class sets, apart from those the caller sets
     * afterwards. scroll chooses between leaving the pager's slide intact and cancelling it with
     * -width*position.
     */
    protected void onPreTransform(final View view, final float position, boolean scroll, boolean fade) {
        final float width = view.getWidth();

        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        view.setTranslationX(scroll ? 0f : -width * position);
        if (fade) {
            // The bounds are exclusive, so a page exactly one slot away, or farther, is hidden.
            view.setAlpha(position > -1f && position < 1f ? 1f : 0f);
        } else {
            view.setAlpha(1f);
        }
    }

    /**
     * Applies the same scale to both axes so the page keeps its aspect ratio.
     */
    private void pageEndProcess(View page, float alphaFactor, float translationX, float scaleFactor) {
        page.setAlpha(alphaFactor);
        page.setTranslationX(translationX);
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
    }

    /**
     * Rotates a camera by the absolute angle about the Y axis and centers that transform on the
     * view. It maps the bottom-right corner (width, height) and returns how far that corner's x
     * moved, signed by the rotation's direction. Because it saves and restores the shared camera
     * and resets the shared matrix, each call starts from the same state.
     */
    protected static float getOffsetXForRotation(float degrees, int width, int height) {
        OFFSET_MATRIX.reset();
        OFFSET_CAMERA.save();
        OFFSET_CAMERA.rotateY(Math.abs(degrees));
        OFFSET_CAMERA.getMatrix(OFFSET_MATRIX);
        OFFSET_CAMERA.restore();

        OFFSET_MATRIX.preTranslate(-width * 0.5f, -height * 0.5f);
        OFFSET_MATRIX.postTranslate(width * 0.5f, height * 0.5f);
        OFFSET_TEMP_FLOAT[0] = width;
        OFFSET_TEMP_FLOAT[1] = height;
        OFFSET_MATRIX.mapPoints(OFFSET_TEMP_FLOAT);
        return (width - OFFSET_TEMP_FLOAT[0]) * (degrees > 0.0f ? 1.0f : -1.0f);
    }

    protected static float atLeast(float val, float min) {
        return val < min ? min : val;
    }
}
