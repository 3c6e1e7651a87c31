package it.pixel.ui.activity.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ViewUtil {

    /**
     * Sizes a status-bar spacer view to the top system-bar inset whenever insets arrive, so the
     * content below it starts under the status bar. The insets are passed on unconsumed.
     */
    public static void setStatusBarHeight(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.height = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
            v.setLayoutParams(layoutParams);
            return insets;
        });
    }
}
