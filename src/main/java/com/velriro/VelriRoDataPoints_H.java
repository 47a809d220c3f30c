/*
 * Gathers app and device attributes into the caller's map: the installed APK size, a digest of the
 * app's signing certificate, and the issuer names in the device CA store. It also records the HTTP
 * proxy setting, whether three fixed packages are installed, and the default language. Most
 * getters return a marker string such as "0", "Not_supported", "not_supported" or "null" when
 * their lookup fails with a caught exception. collectDataPoints calls them in a fixed order and
 * stores each result under an "sdk_" key.
 */
package com.velriro;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Proxy;
import android.os.Build;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

public class VelriRoDataPoints_H
{
    /**
     * Source of the package manager and package name for the app lookups, and of the pre-API-14
     * proxy lookup.
     */
    Context context = null;

    public VelriRoDataPoints_H(Context context)
    {
        this.context = context;
    }

    /**
     * Get App size
     */
    public String getAppSize()
    {
        ApplicationInfo applicationInfo = null;
        String apkSize = "0";
        try {
                // Size is the length in bytes of the installed APK at sourceDir, as a decimal
                // string, for example "5242880" for a 5 MiB file; "0" stays when the package
                // cannot be found.
                applicationInfo = context.getPackageManager().getApplicationInfo( context.getPackageName(), 0);
                File file = new File(applicationInfo.sourceDir);
                apkSize = String.valueOf(file.length());


        } catch (PackageManager.NameNotFoundException e) {
            VelriRoLogger.L("error size");
            e.printStackTrace();
        }
        return apkSize;
    }

    /**
     * Get Locale
     */
    public String getLocale() {
        String localeString ="null";
        try {
            // Only the language part of the default locale is kept, for example "en" for English
            // (United States); the text "null" is returned if this throws.
            localeString = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            VelriRoLogger.L("Exception : MF_DEVLOC_123");
        }
        return localeString.toString();
    }

    /**
     * Get App Hash
     */
    public String getAppHash()
    {
        String extractedhash = "Not_supported";
        try {

            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Each signature is hashed with SHA and Base64-encoded with DEFAULT flags, which add a
            // trailing newline; the loop overwrites the result, so with several signatures only
            // the last digest is returned.
            for (Signature signature : info.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                extractedhash = Base64.encodeToString(
                messageDigest.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            VelriRoLogger.L("error 1");
        } catch (NoSuchAlgorithmException e) {
            VelriRoLogger.L("error 2");
        }
        return extractedhash;
    }

    /**
     * Get Device Cert
     */
    public String getDeviceCert ()
    {
        String getcert = "null";
        String certs = "null";
        try {
            // Walks the certificates in the device CA store and joins their issuer DNs with ";",
            // for example "CN=A,O=X;CN=B,O=Y" for two entries.
            KeyStore caKeyStore = KeyStore.getInstance("AndroidCAStore");
            if (null != caKeyStore) {
                caKeyStore.load(null, null);
                Enumeration<String> aliases = caKeyStore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    X509Certificate cert = (X509Certificate) caKeyStore.getCertificate(alias);
                    // The text "null" marks that nothing has been added yet; the first issuer
                    // replaces it, and later ones are appended after a separator.
                    if (getcert == "null") {
                        getcert = cert.getIssuerDN().getName().toString();
                    } else {
                        getcert = getcert + ";" + cert.getIssuerDN().getName().toString();
                    }
                }
            }
        } catch (IOException e) {
            VelriRoLogger.L("MF_CERT_101");
        } catch (KeyStoreException e) {
            VelriRoLogger.L("MF_CERT_102");
        } catch (NoSuchAlgorithmException e) {
            VelriRoLogger.L("MF_CERT_103");
        } catch (CertificateException e) {
            VelriRoLogger.L("MF_CERT_104");
        }

        try {

            // The joined issuer list is Base64-encoded from UTF-8 bytes; with an empty store or a
            // failed load, the text "null" itself is what gets encoded.
            certs =  Base64.encodeToString(getcert.toString().getBytes("UTF-8"), Base64.DEFAULT);



        } catch (UnsupportedEncodingException e) {
            VelriRoLogger.L("DPH_Exception_012");
        }
        return certs;
    }

    /**
     * Get Device Proxy
     */
    public String getDeviceProxy()
    {

        // From API 14 the proxy is read from the http.proxyHost and http.proxyPort system
        // properties; earlier releases ask android.net.Proxy with the context.
        boolean  IS_ICS_OR_LATER =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        String Proxy1 = "not_supported";

        if(IS_ICS_OR_LATER) {
            try {


                String proxyAddress = System.getProperty("http.proxyHost");

                String portStr = System.getProperty("http.proxyPort");

                if (portStr == null) {
                    portStr = "-1";
                }
                int proxyPort = Integer.parseInt(portStr);

                Proxy1 = proxyAddress+":"+proxyPort;

            } catch (NoSuchMethodError e) {
                VelriRoLogger.L("MF_PX_101");
            }
        }
        else
        {
            try {
                String proxyAddress = Proxy.getHost(context);
                int proxyPort = Proxy.getPort(context);
                Proxy1 = proxyAddress+":"+proxyPort;

            } catch (NoSuchMethodError e) {
                VelriRoLogger.L("MF_PX_101");
            }
        }
        return Proxy1;
    }

    /**
     * Check is package exist
     */
    public String isPackageExisted(String targetPackage){
        PackageManager pm= context.getPackageManager();
        try {
            // Only whether the lookup throws NameNotFoundException matters; the returned info is
            // not used, and the answer is the text "true" or "false".
            PackageInfo info=pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return "false";
        }
        return "true";
    }



    public Map<String, String> collectDataPoints(Map<String, String> paramsDiscovery)
    {

        // Writes eight keys into the caller's map in place and returns that map; the three package
        // checks use fixed package names, and an exception part way through leaves the earlier
        // keys in the map.
        try
        {
                VelriRoLogger.L("Collect datapoints H");

                paramsDiscovery.put("sdk_app_size", getAppSize());
                paramsDiscovery.put("sdk_app_hash", getAppHash());
                paramsDiscovery.put("sdk_device_cert", getDeviceCert());
                paramsDiscovery.put("sdk_device_proxy", getDeviceProxy());
                paramsDiscovery.put("sdk_gmail_exist", isPackageExisted("com.google.android.gm"));
                paramsDiscovery.put("sdk_facebook_exist", isPackageExisted("com.facebook.katana"));
                paramsDiscovery.put("sdk_whatsapp_exist", isPackageExisted("com.whatsapp"));
                paramsDiscovery.put("sdk_app_locale",getLocale());
                VelriRoLogger.L("Collected datapoints H");
        } catch (Exception e) {
            VelriRoLogger.L("Exception while collecting datapoints H");
        }
        return paramsDiscovery;
    }
}
