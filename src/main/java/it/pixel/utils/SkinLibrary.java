/*
 * Applies the app's accent color to Android and library widgets and computes surface shades for
 * buttons. Colors come from one of two sources. When dynamic colors are available and the
 * "MATERIAL_YOU_COLOR" preference (default true) is on, isMaterial3 is true and colors come from
 * the theme's colorPrimary and Material SurfaceColors. Otherwise they come from
 * Preferences.PRIMARY_COLOR and the light/dark value in Preferences.CURRENT_THEME. Each widget
 * method reads the color again when called, so a widget reflects the preference and theme at that
 * moment. The surface helpers feed elevatedButton and fab.
 */
package it.pixel.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.preference.PreferenceManager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.DynamicColors;
import com.google.android.material.elevation.SurfaceColors;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import it.pixel.R;
import it.pixel.music.configuration.Parameters;
import it.pixel.music.configuration.Preferences;
import it.pixel.utils.library.Utils;

public class SkinLibrary {

    public static final int ICON_TINT_DARK = -3552823;
    public static final int ICON_TINT_LIGHT = -13224394;

    /**
     * Both conditions must hold, and the preference is read on every call. When the key was never
     * written it defaults to true, so on a device with dynamic colors the Material 3 path is the
     * default.
     */
    public static Boolean isMaterial3(Context context) {
        return DynamicColors.isDynamicColorAvailable() && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("MATERIAL_YOU_COLOR", true);
    }

    /**
     * In Material 3 mode the color is resolved from the passed context's theme, with references
     * followed, so an activity context and an application context can give different results.
     * Otherwise the stored preference color is returned unchanged.
     */
    public static int getPrimaryColor(Context context) {
        int color = Preferences.PRIMARY_COLOR;
        if (isMaterial3(context)) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            color = typedValue.data;
        }
        return color;
    }

    /**
     * Custom state lists are built only outside Material 3, where the view otherwise keeps its
     * theme colors. The dark-theme icon override at the end runs in both modes.
     */
    public static void skin(final BottomNavigationView bottomNavigationView, final Context context) {
        if (!isMaterial3(context)) {
            int color = getPrimaryColor(context);
            // The active indicator is the primary color passed through adjustAlpha with factor
            // 0.2.
            int tintColor = isMaterial3(context) ? Utils.adjustAlpha(Utils.getPrimaryColorContainer(context), 0.2f) : Utils.adjustAlpha(color, 0.2f);

            // ColorStateList returns the first state set that matches, and the empty set matches
            // everything, so the selected entry must come first. Unselected items get color 0,
            // which is fully transparent, so no indicator shows.
            final ColorStateList itemActiveIndicatorColor = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected},
                            new int[]{}
                    },
                    new int[]{
                            tintColor,
                            0
                    });
            bottomNavigationView.setItemActiveIndicatorColor(itemActiveIndicatorColor);

            // Selected icons take the primary color and all others take the shared icon tint from
            // Utils. The text colors below use the same pair.
            final ColorStateList imageTintList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected},
                            new int[]{}
                    },
                    new int[]{
                            color,

                            Utils.INSTANCE.getIconTintColor()
                    });
            bottomNavigationView.setItemIconTintList(imageTintList);

            final ColorStateList itemTextColor = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected},
                            new int[]{}
                    },
                    new int[]{
                            color,

                            Utils.INSTANCE.getIconTintColor()
                    });
            bottomNavigationView.setItemTextColor(itemTextColor);

            // In dark theme the bar gets the dark card background. In light theme the background
            // set by the layout stays.
            if (!isLight())
                bottomNavigationView.setBackgroundResource(R.color.background_card_dark);
        }
        // This runs after the branch, so in dark theme it replaces the icon tint set above with
        // one color for every state: white passed through adjustAlpha at 0.8. Selected and
        // unselected icons then look the same. This also happens in Material 3 mode.
        if (Preferences.CURRENT_THEME == Parameters.THEME_DARK)
            bottomNavigationView.setItemIconTintList(new ColorStateList(
                    new int[][]{
                            new int[]{},
                    },
                    new int[]{
                            Utils.adjustAlpha(0xffffffff, 0.8f)

                    }));
    }

    /**
     * Gives the same tint list as skinCheckbox: primary color when checked, gray when not.
     */
    public static void skin(AppCompatCheckBox appCompatCheckBox, Context context) {
        CompoundButtonCompat.setButtonTintList(appCompatCheckBox, getCurrentStateColorForCheckBox(Color.GRAY, context));
    }


    /**
     * A single empty state set covers every state, so pressed and disabled buttons get the same
     * primary background tint as normal ones. The text uses that same color too.
     */
    public static void skin(AppCompatButton button, Context context) {
        int primaryColor = getPrimaryColor(context);
        button.setTextColor(primaryColor);
        ViewCompat.setBackgroundTintList(button, new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        primaryColor,
                }
        ));

    }

    public static void skin(TabLayout tabLayout, Context context) {
        int primaryColor = getPrimaryColor(context);
        tabLayout.setSelectedTabIndicatorColor(primaryColor);
        // Unselected tab text uses the primary text color from Utils, and the selected tab uses
        // the accent color.
        tabLayout.setTabTextColors(Utils.getPrimaryTextColor(context), primaryColor);
    }

    public static void skin(final AppCompatActivity activity) {
        // Does nothing unless isMaterial3 is true, so the activity keeps its base theme when the
        // preference is off.
        if (isMaterial3(activity)) DynamicColors.applyToActivityIfAvailable(activity);
    }

    public static void skinEditText(final AppCompatEditText editText, Context context) {
        int primaryColor = getPrimaryColor(context);
        // The selection highlight uses Utils.addAlpha with 0.2. The underline background tint is
        // the full primary color for every state.
        editText.setHighlightColor(Utils.addAlpha(primaryColor, 0.2f));

        ViewCompat.setBackgroundTintList(editText, new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        primaryColor
                }
        ));

    }

    public static void skinCheckbox(final AppCompatCheckBox checkBox, Context context) {
        CompoundButtonCompat.setButtonTintList(checkBox, getCurrentStateColorForCheckBox(Color.GRAY, context));
    }

    public static void skinRadioButton(final AppCompatRadioButton checkBox, Context context) {
        CompoundButtonCompat.setButtonTintList(checkBox, getCurrentStateColorForCheckBox(Color.GRAY, context));
    }

    /**
     * The second set uses the negated attribute, meaning "not checked". Any view is either checked
     * or not, so one entry always matches. Every caller passes Color.GRAY for the unchecked color.
     */
    private static ColorStateList getCurrentStateColorForCheckBox(int notCheckedColor, Context context) {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked}

                },
                new int[]{getPrimaryColor(context),
                        notCheckedColor}
        );
    }

    /**
     * SRC_IN keeps each drawable pixel's alpha but replaces its color. Every layer of the progress
     * drawable, background and progress alike, turns primary and differs only by its own alpha.
     * The thumb is tinted the same way.
     */
    public static void skin(SeekBar seekBar, Context context) {
        int primaryColor = getPrimaryColor(context);
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN));
        seekBar.getThumb().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Disabled sliders fall back to gray through the negated enabled state.
     */
    public static void skinEqualizer(Slider slider, Context context) {
        final int primaryColor = getPrimaryColor(context);

        // Used for the thumb, the active track and the inactive ticks.
        final ColorStateList enabledColorStateList = new ColorStateList
                (
                        new int[][]{
                                new int[]{android.R.attr.state_enabled},
                                new int[]{-android.R.attr.state_enabled}
                        },
                        new int[]{
                                primaryColor
                                , Color.GRAY

                        });
        // A faded version of the same pair for the inactive track: primary at 0.5 when enabled,
        // gray at 0.2 when disabled.
        final ColorStateList disabledColorStateList = new ColorStateList
                (
                        new int[][]{
                                new int[]{android.R.attr.state_enabled},
                                new int[]{-android.R.attr.state_enabled}
                        },
                        new int[]{
                                Utils.adjustAlpha(primaryColor, 0.5f)
                                , Utils.adjustAlpha(Color.GRAY, 0.2f)

                        });
        slider.setThumbTintList(enabledColorStateList);
        slider.setTrackActiveTintList(enabledColorStateList);
        slider.setTrackInactiveTintList(disabledColorStateList);
        // Active ticks are white at 0.7 for every state, so they show over the primary-colored
        // active track.
        slider.setTickActiveTintList(ColorStateList.valueOf(Utils.adjustAlpha(Color.WHITE, 0.7f)));
        slider.setTickInactiveTintList(enabledColorStateList);
        // The touch halo is the primary color at 0.2 for every state.
        slider.setHaloTintList(ColorStateList.valueOf(Utils.adjustAlpha(primaryColor, 0.2f)));
    }

    /**
     * Has the same effect as skin(SeekBar), but the thumb is done first and both drawables get a
     * PorterDuffColorFilter object.
     */
    public static void skinEqualizer(AppCompatSeekBar seekBar, Context context) {
        int primaryColor = getPrimaryColor(context);
        seekBar.getThumb().setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN));
        seekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Both the letter popup bubble and the scroll thumb take the primary color.
     */
    public static void skin(FastScrollRecyclerView fastScrollRecyclerView, Context context) {
        int primaryColor = getPrimaryColor(context);
        fastScrollRecyclerView.setPopupBgColor(primaryColor);
        fastScrollRecyclerView.setThumbColor(primaryColor);
    }

    public static void skin(CircularProgressView circularProgressView, Context context) {
        circularProgressView.setColor(getPrimaryColor(context));
    }

    public static void skin(LinearProgressIndicator linearProgressIndicator, Context context) {
        linearProgressIndicator.setIndicatorColor(getPrimaryColor(context));
        // The track is recolored only outside Material 3 when Utils reports a dark theme. In every
        // other case the indicator's own track color stays.
        if (!isMaterial3(context) && !Utils.INSTANCE.isLight()) {
            linearProgressIndicator.setTrackColor(ContextCompat.getColor(context, R.color.background_card_dark));
        }
    }

    /**
     * True only for THEME_LIGHT. Callers in this class treat any other theme value as dark.
     */
    private static boolean isLight() {
        return Preferences.CURRENT_THEME == Parameters.THEME_LIGHT;
    }

    /**
     * There are three cases. Material 3 uses the SURFACE_1 tonal color for the context. A dark
     * theme outside Material 3 returns a fixed color. A light theme blends 6% of the primary color
     * into background_light: a channel of 255 against a primary channel of 0 gives 255 × 0.94 =
     * 239.7, which truncates to 239.
     */
    public static int getSurfaceElevationColor(Context context) {
        if (isMaterial3(context)) {
            return SurfaceColors.SURFACE_1.getColor(context);
        } else if (!isLight()) {
            return -13882324;
        } else {
            int background = ContextCompat.getColor(context, R.color.background_light);
            return ColorUtils.blendARGB(background, getPrimaryColor(context), 0.06f);

        }
    }

    /**
     * Returns the same value as getSurfaceElevationColor in each branch.
     */
    public static int getSurfaceElevationButtonsColor(Context context) {
        if (isMaterial3(context)) {
            return SurfaceColors.SURFACE_1.getColor(context);
        } else if (!isLight()) {
            return -13882324;
        } else {
            int background = ContextCompat.getColor(context, R.color.background_light);
            return ColorUtils.blendARGB(background, getPrimaryColor(context), 0.06f);

        }
    }


    /**
     * A stronger step of the same scheme: SURFACE_2, a different fixed color, or a 30% blend. With
     * a background channel of 255 and a primary channel of 0 the blend gives 178.5, which
     * truncates to 178.
     */
    public static int getDoubleSurfaceElevationButtonsColor(Context context) {
        if (isMaterial3(context)) {
            return SurfaceColors.SURFACE_2.getColor(context);
        } else if (!isLight()) {
            return -12829636;
        } else {
            int background = ContextCompat.getColor(context, R.color.background_light);
            return ColorUtils.blendARGB(background, getPrimaryColor(context), 0.3f);

        }
    }

    /**
     * Only restyles outside Material 3; in Material 3 the button keeps its theme style. Icon and
     * text share one content color: the primary color passed to darken with 0.3 in light theme, or
     * white in dark theme.
     */
    public static void elevatedButton(MaterialButton button, Context context) {
        if (!isMaterial3(context)) {
            button.setBackgroundColor(getSurfaceElevationButtonsColor(context));
            int primaryColor = getPrimaryColor(context);
            final int contentColor = isLight() ? Utils.darken(primaryColor, 0.3f) : Color.WHITE;

            button.setIconTint(new ColorStateList(
                            new int[][]{
                                    new int[]{},
                            },
                            new int[]{
                                    contentColor

                            }
                    )
            );
            button.setTextColor(contentColor);
        }
    }

    /**
     * Only restyles outside Material 3. The background uses the double-elevation surface, so the
     * button sits on a stronger tint than elevatedButton's. The icon is the primary color passed
     * to darken with 0.6 in light theme, or white in dark theme.
     */
    public static void fab(FloatingActionButton floatingActionButton, Context context) {
        if (!isMaterial3(context)) {
            int primaryColor = getPrimaryColor(context);
            int iconColor = isLight() ? Utils.darken(primaryColor, 0.6f) : Color.WHITE;
            floatingActionButton.setBackgroundTintList(new ColorStateList(
                            new int[][]{
                                    new int[]{},
                            },
                            new int[]{
                                    getDoubleSurfaceElevationButtonsColor(context)

                            }
                    )
            );

            floatingActionButton.setImageTintList(new ColorStateList(
                            new int[][]{
                                    new int[]{},
                            },
                            new int[]{
                                    iconColor
                            }
                    )
            );
        }
    }

    public static void skinDraggablePlayer(Context context, View rootView) {
    }

    public static void skinProgressBar(LinearProgressIndicator progressBar, final Context context) {
    }

    public static void skinWithFadedColor(final Context context, final CardView screen) {
    }

}
