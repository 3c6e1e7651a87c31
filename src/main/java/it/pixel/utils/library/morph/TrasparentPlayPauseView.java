/*
 * A variant whose circle uses the app's transparent color resource and whose icon is dark grey. It
 * keeps the base behavior, so setBackgroundColor has no effect and setIconColor tints the icon.
 */
package it.pixel.utils.library.morph;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import it.pixel.R;

public class TrasparentPlayPauseView extends AbstractPlayPauseView
{


    public TrasparentPlayPauseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initDrawable(Context context)
    {
        mBackgroundColor = ContextCompat.getColor(context, R.color.transparent);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mDrawable=new PlayPauseDrawable(context, getClass(), 0xff262626);
        mDrawable.setCallback(this);
    }

}
