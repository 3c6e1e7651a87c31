/*
 * A light variant: initDrawable sets an opaque near-white circle, an anti-aliased fill paint and a
 * white icon. Colors passed to setBackgroundColor are darkened with a factor of 0.20 and used for
 * the circle, and icon tint requests are ignored.
 */
package it.pixel.utils.library.morph;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import it.pixel.utils.library.Utils;

public class PlayPauseView extends AbstractPlayPauseView
{


    public PlayPauseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initDrawable(Context context)
    {
        mBackgroundColor=0xfff8f8f8;
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mDrawable=new PlayPauseDrawable(context, getClass(), 0xffffffff);
        // Registering the view as callback lets the drawable's animation invalidate it, which
        // verifyDrawable accepts.
        mDrawable.setCallback(this);
    }

    @Override
    public void setBackgroundColor(int color) {
        setColor(Utils.darken(color,0.20f)); //The newly set darken color
    }

    @Override
    public void setIconColor(int color) {
        // The icon color is fixed
    }

}
