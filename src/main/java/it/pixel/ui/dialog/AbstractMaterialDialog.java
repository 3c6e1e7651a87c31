/*
 * Builds themed dialogs for the app. On construction it applies the light or dark theme from the
 * current preference and tints widgets with the skin's primary color.
 */
package it.pixel.ui.dialog;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import it.pixel.music.configuration.Parameters;
import it.pixel.music.configuration.Preferences;
import it.pixel.utils.SkinLibrary;

class AbstractMaterialDialog extends MaterialDialog.Builder {

    /**
     * Kept so subclasses can inflate views and resolve resources after construction.
     */
    Context context;

    private void setTheme() {
        theme(Preferences.CURRENT_THEME == Parameters.THEME_LIGHT ? Theme.LIGHT : Theme.DARK);
        widgetColor(SkinLibrary.getPrimaryColor(context));
    }

    AbstractMaterialDialog(Context context) {
        super(context);
        this.context = context;
        setTheme();
    }

}
