package app.payment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.phonepe.intent.sdk.api.PhonePeInitException;
import com.phonepe.intent.sdk.api.models.PhonePeEnvironment;
import com.phonepe.intent.sdk.api.models.SDKType;

import java.security.MessageDigest;
import java.util.Collection;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import phonepe.ObjectFactory;

import utils.Feature;
import utils.Logger2;
import utils.PhonePeUtils;

public final class PhonePeSdk
{
    public static ObjectFactory getObjectFactory() throws PhonePeInitException {
        if (objectFactory == null) {
            throw new PhonePeInitException();
        } else {
            return objectFactory;
        }
    }

    public static boolean isSignatureValid(final ObjectFactory of) {
        Intrinsics.checkNotNullParameter(of, "objectFactory");

        final String  sha1K0 = "0aYrwn6Wrr67g9zdoDq/ImCVAys=";
        final String  sha1K1 = "TlC27Rq6uUWXaL/A2RDdGlMWuX8=";

        boolean valid = false;

        // Any exception in this block, such as an unknown package name or a missing digest
        // algorithm, is swallowed, and the method returns false.
        try {
            final String packageName = PhonePeUtils.getPackageName(of);
            final Signature signature;
            // API 28 and above expose signers through signingInfo, while older releases use only
            // the signatures array, so the flag passed to getPackageInfo differs; either way only
            // the first signer is hashed.
            if (Build.VERSION.SDK_INT >= 28) {
                signature = ObjectFactory.appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo.getApkContentsSigners()[0];
            } else {
                signature = ObjectFactory.appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0];
            }

            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(signature.toByteArray());
            // NO_WRAP keeps the Base64 text on one line so it can be compared directly with the
            // constants; a 20-byte SHA-1 digest encodes to 28 characters ending in one '='.
            final String signatureBase64 = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            of.getInstance(Feature.class).getClass();

            valid = Intrinsics.areEqual(signatureBase64, sha1K0) || Intrinsics.areEqual(signatureBase64, sha1K1);
        } catch (final Exception ignored) {
        }

        return valid;
    }

    public static boolean isSimulator(final ObjectFactory of) {
        Intrinsics.checkNotNullParameter(of, "objectFactory");
        final Boolean isSimulator = (Boolean) ObjectFactory.get("com.phonepe.android.sdk.isSimulator");
        // bIsSimulator is true when the flag is absent or false, so the early return fires only
        // when isSimulator was stored as TRUE.
        final boolean bIsSimulator = (null == isSimulator || !isSimulator.booleanValue());
        if (!bIsSimulator) {
            return true;
        }
        // Otherwise the result depends on the stage-simulator flag, and a missing value counts as
        // false.
        final Boolean isSimulatorStage = (Boolean) ObjectFactory.get("com.phonepe.android.sdk.isSimulatorStage");
        return  null != isSimulatorStage && isSimulatorStage.booleanValue();
    }

    public static void initialize(final ObjectFactory of, String merchantId ,
                           PhonePeEnvironment phonePeEnvironment, String appId) {
        String simulatorType;
        final Boolean fbTrue = Boolean.TRUE;
        final Boolean fbFalse = Boolean.FALSE;

        Intrinsics.checkNotNullParameter(of, "objectFactory");
        Intrinsics.checkNotNullParameter(merchantId, "merchantId");
        Intrinsics.checkNotNullParameter(phonePeEnvironment, "environment");

        try {
            if (false) {
                throw new PhonePeInitException();
            }
            // ObjectFactory.put takes the value first and the key second. isUAT is written as
            // FALSE before the switch, so only the UAT-type cases below leave it TRUE.
            ObjectFactory.put(merchantId, "com.phonepe.android.sdk.MerchantId");
            ObjectFactory.put(fbFalse, "com.phonepe.android.sdk.isUAT");
            ObjectFactory.put(fbFalse, "manifestIsPreCacheEnabled");
            ObjectFactory.put(appId, "com.phonepe.android.sdk.AppId");
            // The enum constant name is lowercased with Locale.ROOT, so the default NATIVE type is
            // stored as "native".
            final String  sdkType = PhonePeSdk.sdkType.name().toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(sdkType, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            ObjectFactory.put(sdkType, "sdkType");
            // Only STAGE_SIMULATOR, UAT, STAGE and UAT_SIMULATOR add flags; any other environment
            // keeps just the entries written above.
            switch (phonePeEnvironment) {
                case STAGE_SIMULATOR:
                    simulatorType = "com.phonepe.android.sdk.isSimulatorStage";
                    ObjectFactory.put(fbTrue, simulatorType);
                    break;
                case UAT:
                case STAGE:
                    ObjectFactory.put(fbTrue, "com.phonepe.android.sdk.isUAT");
                    break;
                case UAT_SIMULATOR:
                    ObjectFactory.put(fbTrue, "com.phonepe.android.sdk.isUAT");
                    ObjectFactory.put(fbTrue, "com.phonepe.android.sdk.isSimulator");
                    break;
                default:
                    break;
            }
        } catch (final PhonePeInitException e) {
            Logger2.error(e, "PhonePe", e.getMessage());
        }
    }

    public static boolean isUpiAppInstalled(final ObjectFactory of, final String packageName) {
        Intrinsics.checkNotNullParameter(of, "objectFactory");
        final Intent intent = new Intent();
        final Uri    uri = Uri.parse("upi://pay");
        Intrinsics.checkNotNullExpressionValue(uri, "parse(\"upi://pay\")");

        intent.setData(uri);
        intent.setPackage(packageName);
        final Collection<?> list = PhonePeUtils.queryIntentActivities(of, intent);
        return !(list == null || list.isEmpty());
    }

    /**
     * No method here assigns this field; getObjectFactory throws while it is null.
     */
    public static ObjectFactory objectFactory;
    /**
     * Read by initialize to produce the stored sdkType entry.
     */
    public static SDKType sdkType = SDKType.NATIVE;
}
