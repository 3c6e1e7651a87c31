/*
 * A square view, clipped to a circle, that paints a filled circle in mBackgroundColor and draws a
 * PlayPauseDrawable on top of it, morphing the icon whenever toggle() is called. Each subclass
 * must set mDrawable, mBackgroundColor and the paint style in initDrawable, which runs from the
 * constructor before any measuring or drawing. onSizeChanged stores the size that onDraw reads and
 * sizes the drawable to the full view. isPlaying starts true and flips on every toggle.
 */
package it.pixel.utils.library.morph;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import it.pixel.utils.library.Utils;

public abstract class AbstractPlayPauseView extends FrameLayout
{
    private static final long PLAY_PAUSE_ANIMATION_DURATION=200L;
    protected PlayPauseDrawable mDrawable;
    protected final Paint mPaint=new Paint();
    protected int mBackgroundColor;
    protected int mWidth;
    protected int mHeight;
    protected AnimatorSet mAnimatorSet;
    private boolean isPlaying=true;

    public AbstractPlayPauseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, so without this the circle and icon would never
        // be painted.
        setWillNotDraw(false);//Indispensable
        // This runs inside the superclass constructor, so subclass fields with their own
        // initializers are not yet set; initDrawable may rely only on inherited fields.
        initDrawable(context);
    }

    protected abstract void initDrawable(Context context);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square, e.g. a measured size of 300x200 becomes 200x200.
        int min=Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(min, min);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawable lays its icon out over the whole view, so its bounds track every resize.
        mDrawable.setBounds(0, 0, w, h);
        mWidth=w;
        mHeight=h;
        //Round clipping
        setOutlineProvider(new ViewOutlineProvider()
        {
            @Override
            public void getOutline(View view, Outline outline)
            {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    protected void setColor(int color)
    {
        mBackgroundColor=color;
        invalidate();
    }

    public void setIconColor(int color)
    {
        mDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setDarkenedIconColor(int color)
    {
        mDrawable.setColorFilter(Utils.darken(color,0.30f), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // Ignored: the circle color is set through setColor
    }


    @Override
    protected boolean verifyDrawable(Drawable who)
    {
        // Lets invalidation requests from the drawable's callback repaint this view; without it,
        // animation frames would not show.
        return who==mDrawable||super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        mPaint.setColor(mBackgroundColor);
        // Half the smaller side, e.g. 200 for a 400x400 view, which onMeasure normally keeps
        // square.
        float radius=Math.min(mWidth, mHeight)/2.0f;
        canvas.drawCircle(mWidth/2.0f, mHeight/2.0f, radius, mPaint);
        mDrawable.draw(canvas);
    }

    public void toggle()
    {
        isPlaying=!isPlaying;
        if(mAnimatorSet!=null)
        {
            // Stops any morph still running so that two animators never drive the drawable at
            // once.
            mAnimatorSet.cancel();
        }
        mAnimatorSet=new AnimatorSet();

        Animator pausePlayAnimator=mDrawable.getPausePlayAnimator();
        mAnimatorSet.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.setDuration(PLAY_PAUSE_ANIMATION_DURATION);
        mAnimatorSet.play(pausePlayAnimator);
        mAnimatorSet.start();
    }

    public boolean isPlaying()
    {
        return isPlaying;
    }

}
