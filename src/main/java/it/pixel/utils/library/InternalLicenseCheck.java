package it.pixel.utils.library;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import it.pixel.utils.exception.ForbiddenToolsInstalledException;
import it.pixel.utils.exception.InvalidLicenseException;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Main library class
 */
@SuppressWarnings("unused")
public class InternalLicenseCheck {
    /**
     * Shared log of every check step. Only getApkData clears it, so repeated lvlValid calls keep
     * appending to earlier text.
     */
    private static String resultLicenseCheck = "";

    /**
     * Any exception, including the not-found case, counts as absent.
     */
    private static boolean packageExists(Context context, final String targetPackage) {
        boolean isPackageFound = false;
        try {
            if (context.getPackageManager().getApplicationInfo(targetPackage, 0) != null)
                isPackageFound = true;
        } catch (final Exception ignore) {
            // DO NOTHING
        }
        return isPackageFound;
    }

    /**
     * Stops at the first of the three packages found.
     */
    private static boolean checkLuckyPatcher(Context context) {
        boolean found;
        found = packageExists(context, "com.dimonvideo.luckypatcher");
        if (found)
            return true;
        found = packageExists(context, "com.chelpus.lackypatch");
        if (found)
            return true;
        found = packageExists(context, "com.android.vending.billing.InAppBillingService.LOCK");
        return found;
    }

    @Deprecated
    public static void killCurrentProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Same name cleanup as getMethodWithReflection, but the lookup result is discarded and null
     * returned. Only the lookup's own exception, or a later null dereference by the caller, can
     * come out of here.
     */
    private static Method getMethodWithReflectionFake(Object target, String methodName, int arg) throws Exception {
        String reflectedMethodName = methodName.replace("z", "").replace("2", "");
        StringBuilder builder = new StringBuilder(reflectedMethodName);
        reflectedMethodName = builder.reverse().toString();
        target.getClass().getMethod(reflectedMethodName);
        return null;
    }

    private static Method getMethodWithReflectionFake2(Object target, String methodName, int arg) throws Exception {
        String reflectedMethodName = methodName.replace("z", "").replace("2", "");
        StringBuilder builder = new StringBuilder(reflectedMethodName);
        reflectedMethodName = builder.reverse().toString();
        target.getClass().getMethod(reflectedMethodName);
        return null;
    }

    private static Object getMethodWithReflectionFake3(Object target) throws Exception {
        String reflectedMethodName = "ygynyiyryytyySysyrayhyCyoyyytyy".replace("y", "");
        StringBuilder builder = new StringBuilder(reflectedMethodName);
        reflectedMethodName = builder.reverse().toString();
        target.getClass().getMethod(reflectedMethodName);
        return null;
    }

    /**
     * Removes every 'z' and '2', then reverses, before the no-arg public lookup. For example,
     * "2a2zb" becomes "ab" and then "ba". Throws NoSuchMethodException if no such public method
     * exists.
     */
    private static Method getMethodWithReflection(Object target, String methodName, int arg) throws Exception {
        String reflectedMethodName = methodName.replace("z", "").replace("2", "");
        StringBuilder builder = new StringBuilder(reflectedMethodName);
        reflectedMethodName = builder.reverse().toString();
        return target.getClass().getMethod(reflectedMethodName);
    }

    @SuppressWarnings("SpellCheckingInspection")
    private static Object getMethodWithReflection2(Object target, String methodName, int arg) throws Exception {
        String reflectedMethodName = methodName.replace("z", "").replace("4", "");
        StringBuilder builder = new StringBuilder(reflectedMethodName);
        reflectedMethodName = builder.reverse().toString();
        return target.getClass().getMethod(
                reflectedMethodName, String.class, int.class);
    }

    @SuppressWarnings("SpellCheckingInspection")
    private static Object getMethodWithReflection3(Object target) throws Exception {
        String reflectedMethodName = "ygynyiyryytyySysyrayhyCyoyyytyy".replace("y", "");
        StringBuilder builder = new StringBuilder(reflectedMethodName);
        reflectedMethodName = builder.reverse().toString();
        return target.getClass().getMethod(reflectedMethodName);
    }

    /**
     * Mirrors getSignatureStandard through reflection. The second call gets the string form of a
     * no-arg call on the context plus the signatures flag, and the named field must be an array.
     * Any failure, including an empty array at index 0, is appended to resultLicenseCheck and
     * yields "".
     */
    private static String getSignatureWithReflection(Context context, String methodName, String method2Name, String valueName) {
        String actualSignature = "";
        try {
            Object firstResult = getMethodWithReflection(context, methodName, 1).invoke(context);
            Object secondResult = ((Method) getMethodWithReflection2(firstResult,
                    method2Name, 8))
                    .invoke(firstResult,
                            getMethodWithReflection(context, "hehmhahNheghahkhchhhhhahPhthehghh".replace(
                                    "h", ""), 0)
                                    .invoke(context).toString(),
                            PackageManager.GET_SIGNATURES);
            // Field names are cleaned by removing 'z' and '6', then reversed.
            StringBuilder builderValue = new StringBuilder(valueName
                    .replace("z", "").replace("6", ""));
            String reflectedValueName = builderValue.reverse().toString();
            Object[] values = (Object[]) secondResult.getClass()
                    .getField(reflectedValueName).get(secondResult);
            Object value = values[0];
            actualSignature = ((Method) getMethodWithReflection3(value))
                    .invoke(value).toString();
        } catch (Exception exception) {
            resultLicenseCheck = resultLicenseCheck +
                    "getSignatureWithReflection in error for=" + exception.getMessage() + " ; ";
        }
        return actualSignature;
    }

    /**
     * Meant to fail. It is called only for the class of the exception it throws, which lvlValid
     * inspects. A normal return falls past the catch and changes nothing.
     */
    private static String getFakeSignatureWithReflection(Context context, String methodName, String method2Name, String valueName) throws Exception {
        String actualSignature;
        Object firstResult = getMethodWithReflectionFake(context, methodName, 1).invoke(context);
        Object secondResult = getMethodWithReflectionFake2(firstResult,
                method2Name, 8)
                .invoke(firstResult,
                        context.getClass().getMethod(new StringBuilder("hehmhahNheghahkhchhhhhahPhthehghh".replace(
                                "h", "")).reverse().toString())
                                .invoke(context).toString(),
                        PackageManager.GET_SIGNATURES);
        StringBuilder builderValue = new StringBuilder(valueName
                .replace("z", "").replace("6", ""));
        String reflectedValueName = builderValue.reverse().toString();
        Object[] values = (Object[]) secondResult.getClass()
                .getField(reflectedValueName).get(secondResult);
        Object value = values[0];
        actualSignature = ((Method) getMethodWithReflectionFake3(value))
                .invoke(value).toString();
        return actualSignature;
    }

    /**
     * The methodName, manager and info parameters are ignored; both locals are overwritten. On any
     * failure, including an empty signatures array, it logs the message and returns "".
     */
    private static String getSignatureStandard(Context context, String methodName, PackageManager myApkPackageManager, PackageInfo myApkPackageInfo) {
        String actualSignature;
        try {
            myApkPackageManager = context.getPackageManager();
            myApkPackageInfo = myApkPackageManager.
                    getPackageInfo(
                            context.getPackageName(),
                            // Necessary to get signatures.
                            PackageManager.GET_SIGNATURES);
            // Only the first signature is compared.
            Signature[] signatures = myApkPackageInfo.signatures;
            actualSignature = signatures[0].toCharsString();
        } catch (Exception ignore) {
            resultLicenseCheck = resultLicenseCheck + "getSignatureStandard in error for=" + ignore.getMessage() + " ; ";
            actualSignature = "";
        }
        return actualSignature;
    }

    @Deprecated
    public static void getApkData(Context context, Handler handler) {
        resultLicenseCheck = "";
        String actualSignature = getSignatureStandard(context, "", null, null);
        String sign1 = "308201a930820112a0030201020204541daf03300d06092a864886f70d01010505003019311730150603" +
                "550403130e4e69636f6c612043616665727261301e170d31343" +
                "";
        String sign2 = "830b2a39408513991618fa3c7b0203010001300d06092a864886f70d0101050500038181003c112eb1ee6f" +
                "0d299d55fef5477d9bf0efa8ca09f1eee687115f013b72eb18" +
                "1eef4faa104381cb6d5025f4c97ab7da20b515f5f826630520" +
                "be09ef4f52a33d326b40816ea967bb2d8c410d1848b48bc321" +
                "7965b796363d960a2c8a3962abcae065eae7b12b5796875" +
                "68ecad809e36100a7e78b08d855b76c8f6ffc793462272f";
        // Both prefix and suffix must match. An empty signature from a failed lookup fails this
        // check.
        if (actualSignature.startsWith(sign1) && actualSignature.endsWith(sign2)) {
            resultLicenseCheck = resultLicenseCheck + "first check getSignatureStandard is OK;\n";
            resultLicenseCheck = resultLicenseCheck + "signatures : " + actualSignature + "\n";
        } else {
            resultLicenseCheck = resultLicenseCheck + "first check getSignatureStandard is KO;\n";
            resultLicenseCheck = resultLicenseCheck + "signatures : " + actualSignature + "\n";
        }
        actualSignature = getSignatureWithReflection(context,
                "2r22e2z2g2z2a2z2n2z2a2z2M2z2e2z2g2z2a2z2k2z2c2z2a2z2P2z2t2z2e2z2g2z",
                "4z4o4z4f4z4nz4I4z4e4z4g4z4a4z4kz4c4z4a444z4P4z4t4z4e4z4g4z4",
                "6z6s6z6e6z6r6z6u6z6t6az6n6z6z666gz6i6z66s6z6");
        if (actualSignature.startsWith(sign1) && actualSignature.endsWith(sign2)) {
            resultLicenseCheck = resultLicenseCheck + "second check getSignatureWithReflection is OK;\n";
            resultLicenseCheck = resultLicenseCheck + "signatures : " + actualSignature + "\n";
        } else {
            resultLicenseCheck = resultLicenseCheck + "second check getSignatureWithReflection is KO;\n";
            resultLicenseCheck = resultLicenseCheck + "signatures : " + actualSignature + "\n";
        }

        // Throwing and catching here gives Crashlytics a non-fatal with a stack trace next to the
        // logged text.
        try {
            throw new InstantiationException();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(resultLicenseCheck);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows a blocking dialog when a listed package is present. Otherwise it runs the signature
     * checks.
     */
    public static void checkLicense(final Activity activity, Handler handler) {
        boolean isForbiddenPackage = checkLuckyPatcher(activity);
        if (isForbiddenPackage) {
            Utils.show(Utils.buildMaterialDialog(activity)
                    .title("Error")
                    .content("Lucky Patcher must be uninstalled in order start Pixel.")
                    .positiveText(android.R.string.ok)
                    .cancelable(false)
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            killApplicationForForbiddenTool(activity);
                        }
                    })
                    .onPositive((dialog, which) ->
                            killApplicationForForbiddenTool(activity)
                    ));
        } else {
            lvlValid(activity, handler);
        }
    }

    /**
     * Records a non-fatal and finishes the activity. The process itself is not killed.
     */
    private static void killApplicationForForbiddenTool(Activity activity) {
        try {
            throw new ForbiddenToolsInstalledException(
                    "Lucky Patcher must be uninstalled in order start Pixel.");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            activity.finish();
        }
    }

    private static void invalidLicensePopup(final Activity activity, boolean licenseValid, final String error) {
        if (!licenseValid) {
            Utils.show(Utils.buildMaterialDialog(activity)
                    .title("Invalid License")
                    .content(
                            "Invalid license. Please do not use cracked apk or application downloaded from alternative market. If you have a valid license and need support, please contact me at contact@mail.example")
                    .positiveText(android.R.string.ok)
                    .cancelable(false)
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            message(error);
                            activity.finish();
                        }
                    })
                    .onPositive((dialog, which) -> {
                        message(error);
                        activity.finish();
                    }));
        }
    }


    /**
     * InvalidLicenseException must be unchecked: only RuntimeException is caught and no throws
     * clause is declared.
     */
    private static void message(String error) {
        try {
            throw new InvalidLicenseException(error);
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Any failed step sets licenseValid to false and appends a note, so the final verdict is known
     * only after every step has run.
     */
    private static void lvlValid(final Activity activity, Handler handler) {
        boolean licenseValid = true;
        Long tsLong = System.currentTimeMillis();
        // Passing null for the unused parameters is fine, because getSignatureStandard overwrites
        // them.
        final String actualSignature = getSignatureStandard(activity, "", null, null);
        resultLicenseCheck = resultLicenseCheck + "nqzuiixx : " + actualSignature + "\n";
        String sign1 = "308201a930820112a0030201020204541daf03300d06092a864886f70d01010505003019311730150603" +
                "550403130e4e69636f6c612043616665727261301e170d31343";
        String sign2 = "830b2a39408513991618fa3c7b0203010001300d06092a864886f70d0101050500038181003c112eb1ee6f" +
                "0d299d55fef5477d9bf0efa8ca09f1eee687115f013b72eb18" +
                "1eef4faa104381cb6d5025f4c97ab7da20b515f5f826630520" +
                "be09ef4f52a33d326b40816ea967bb2d8c410d1848b48bc321" +
                "7965b796363d960a2c8a3962abcae065eae7b12b5796875" +
                "68ecad809e36100a7e78b08d855b76c8f6ffc793462272f";
        if (actualSignature.startsWith(sign1) && actualSignature.endsWith(sign2)) {
            resultLicenseCheck = resultLicenseCheck + "xzquw kwvbzwttw ombAqovibczmAbivlizl ackkmaaw;\n\n";
            licenseValid = true;
        } else {
            resultLicenseCheck = resultLicenseCheck + "xzquw kwvbzwttw ombAqovibczmAbivlizl nittqbw;\n\n";
            licenseValid = false;
        }
        // The reflective read must match the same prefix and suffix as the direct read.
        String actualSignatureReflectionWay = getSignatureWithReflection(activity,
                "2r22e2z2g2z2a2z2n2z2a2z2M2z2e2z2g2z2a2z2k2z2c2z2a2z2P2z2t2z2e2z2g2z",
                "4z4o4z4f4z4nz4I4z4e4z4g4z4a4z4kz4c4z4a444z4P4z4t4z4e4z4g4z4",
                "6z6s6z6e6z6r6z6u6z6t6az6n6z6z666gz6i6z66s6z6");

        if (actualSignatureReflectionWay.startsWith(sign1) && actualSignatureReflectionWay.endsWith(sign2)) {
            resultLicenseCheck = resultLicenseCheck + "amkwvlw kwvbzwttw ombAqovibczmEqbpZmntmkbqwv ackkmaaw;\n\n";
        } else {
            resultLicenseCheck = resultLicenseCheck + "aamkwvlw kwvbzwttw ombAqovibczmEqbpZmntmkbqwv nittqbw;\n\n";
            licenseValid = false;
        }
        try {
            throw new RuntimeException();
        } catch (Exception e) {
            // The outcome depends on the source line recorded for the throw above, so any edit
            // that moves that line changes the result. Only a line of exactly 294 appends the
            // success note. A positive mismatch records a non-fatal and marks the license invalid.
            if (e.getStackTrace()[0].getLineNumber() == 294) {
                resultLicenseCheck = resultLicenseCheck +
                        "bmzhw kpmks vmaacvi tqvmi uwlqnqkibi\n\n";
            } else {
                if (e.getStackTrace()[0].getLineNumber() > 0) {
                    FirebaseCrashlytics.getInstance().recordException(
                            new RuntimeException(String.format(Locale.getDefault(), "error, line number is %d", e.getStackTrace()[0].getLineNumber())));
                    licenseValid = false;
                } else {
                    FirebaseCrashlytics.getInstance().recordException(
                            new RuntimeException(String.format(Locale.getDefault(), "error, line number is %d", e.getStackTrace()[0].getLineNumber())));
                    licenseValid = true;
                }
                resultLicenseCheck = resultLicenseCheck + "bmzhw kpmks nittqbw, tqvmi " + e.getStackTrace()[0].getLineNumber() + " \n";
                for (StackTraceElement stString : e.getStackTrace()) {
                    resultLicenseCheck = resultLicenseCheck + stString.getClassName() + "," + stString.getMethodName() + "," + stString.getLineNumber() + " * ";
                }
            }
        }

        // A listed package on the device invalidates the license even when both signatures match.
        if (checkLuckyPatcher(activity)) {
            resultLicenseCheck = resultLicenseCheck + "TcksgXibkpmz qvabittibw\n\n ";
            licenseValid = false;
        } else {
            resultLicenseCheck = resultLicenseCheck + "TcksgXibkpmz vwv qvabittibw\n\n";
        }

        try {
            resultLicenseCheck = resultLicenseCheck + "ctbzquw kwvbzwttw ombNismAqovibczmEqbpZmntmkbqwv : ";
            getFakeSignatureWithReflection(activity,
                    "2r22e2z2g2z2a2z2n2z2a2z2M2z2e2z2g2z2a2z2k2z2c2z2a2z2P2z2t2z2e2z2g2z",
                    "4z4o4z4f4z4nz4I4z4e4z4g4z4a4z4kz4c4z4a444z4P4z4t4z4e4z4g4z4",
                    "6z6s6z6e6z6r6z6u6z6t6az6n6z6z666gz6i6z66s6z6");
        } catch (Exception e) {
            // The fake lookups always return null. When getMethod finds the name, the chained
            // invoke throws a NullPointerException whose top frame is in this class. Any exception
            // raised from another class, such as getMethod failing inside Class, marks the license
            // invalid.
            if (!e.getStackTrace()[0].getClassName().equals(InternalLicenseCheck.class.getName())) {
                resultLicenseCheck = resultLicenseCheck + "nittqbw, ti ktiaam è = " + e.getStackTrace()[0].getClassName() + " - " + InternalLicenseCheck.class.getName() + "\n";
                licenseValid = false;
            }
            resultLicenseCheck = resultLicenseCheck + "stacktrace : \n";
            for (StackTraceElement stString : e.getStackTrace()) {
                resultLicenseCheck = resultLicenseCheck + stString.getClassName() + " - ";
            }
        }

        tsLong = System.currentTimeMillis() - tsLong;
        resultLicenseCheck = resultLicenseCheck + "total time : " + tsLong;
        // The popup appears only when licenseValid is false.
        invalidLicensePopup(activity, licenseValid, resultLicenseCheck);

        if (!licenseValid) {
            FirebaseCrashlytics.getInstance().log(resultLicenseCheck);
            // Independent of the dialog: after 5000 ms it records the log and finishes the
            // activity even if the dialog is still open. A dismissed dialog has already done both,
            // so the record may happen twice.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    message(resultLicenseCheck);
                    activity.finish();
                }
            }, 5000);
        }
    }
}
