package it.pixel.utils.library;

import a.a.i;

import android.content.Context;
import android.util.AttributeSet;

public class PixelJCVideoPlayer extends i {

    public PixelJCVideoPlayer(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor lets the player be inflated from an XML layout.
     */
    public PixelJCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void m() {
        super.m();
        // After the base handling, run v() and simulate a click on the U view.
        v();
        U.performClick();
    }
}
