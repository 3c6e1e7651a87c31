package it.pixel.billing;

import android.app.Activity;

/**
 * Stands for the app store's billing service, which is not rebuilt here (no billing library is
 * served). It always answers that the product is not paid for, so nothing is unlocked.
 */
public final class StoreBilling {

    private StoreBilling() {
    }

    /**
     * Asks to buy productId and answers whether the purchase went through: here it never does.
     */
    public static boolean purchase(Activity activity, String productId) {
        return false;
    }
}
