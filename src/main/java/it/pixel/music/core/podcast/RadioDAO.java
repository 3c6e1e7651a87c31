/*
 * Static helpers store, remove and look up favorite radio stations in the app's persistence
 * session. Each call gets the session through getDao. Writes report success as a boolean instead
 * of throwing, while reads let exceptions propagate to the caller. isFavorite is built on
 * getFavorite, and the full list comes back ordered by click count.
 */
package it.pixel.music.core.podcast;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.pixel.PixelApplication;
import it.pixel.music.model.persist.DaoSession;
import it.pixel.music.model.persist.RadioFavorite;
import it.pixel.music.model.persist.RadioFavoriteDao;
import it.pixel.utils.library.Utils;

import java.util.List;

public class RadioDAO {
    private final static String TAG = "RadioDAO";

    /**
     * When the context is already the PixelApplication, its session is read directly. Otherwise it
     * is resolved through the application context.
     */
    private static DaoSession getDao(Context context) {
        if (context instanceof PixelApplication)
            return ((PixelApplication) context).getDaoSession();
        return Utils.getApplication(context.getApplicationContext()).getDaoSession();
    }

    /**
     * insertOrReplace means saving an id that already exists overwrites that row. Any failure is
     * recorded to Crashlytics, logged, and reported as false.
     */
    public static boolean saveFavorite(Context context, RadioFavorite radio) {
        boolean result = Boolean.TRUE;
        try {
            getDao(context).getRadioFavoriteDao().insertOrReplace(radio);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(TAG, "error occurred during saving favorite radio. err :", ex);
            result = Boolean.FALSE;
        }
        return result;
    }

    /**
     * Returns true even when no favorite matched, since an absent row counts as removed. Only an
     * exception gives false, and it is logged but not sent to Crashlytics.
     */
    public static boolean removeFavorite(Context context, String radioId) {
        boolean result = Boolean.FALSE;
        long startTime = System.currentTimeMillis();
        try {
            DaoSession daoSession = getDao(context);
            RadioFavorite radioFavorite = daoSession.getRadioFavoriteDao()
                    .queryBuilder()
                    .where(RadioFavoriteDao.Properties.Id.eq(radioId))
                    .unique();
            if (radioFavorite != null) {
                daoSession.getRadioFavoriteDao()
                        .delete(radioFavorite);
            }
            result = Boolean.TRUE;
            Log.d(TAG, "done in " + (System.currentTimeMillis() - startTime));
        } catch (Exception ex) {
            Log.e(TAG, "error, removeFavorite", ex);
        }
        return result;
    }

    public static RadioFavorite getFavorite(Context context, String id) {
        return getDao(context).getRadioFavoriteDao()
                .queryBuilder()
                .where(RadioFavoriteDao.Properties.Id.eq(id))
                .unique();
    }

    /**
     * Most-clicked stations come first.
     */
    public static List<RadioFavorite> getFavoriteList(Context context) {
        return getDao(context).getRadioFavoriteDao()
                .queryBuilder()
                .orderDesc(RadioFavoriteDao.Properties.Clicks)
                .list();
    }

    public static boolean isFavorite(Context context, String radioId) {
        return getFavorite(context, radioId) != null;
    }


}
