/*
 * Shared helpers for the attribution module: a search for a named binary in fixed system
 * directories, a scan of several storage roots for APKs whose archive declares a given package, a
 * URI rebuilder, and a process-wide channel id. The APK scan uses getAllFilesInDirectory to
 * flatten each root into plain files, and getFiles then keeps only the matching APKs.
 */
package com.bralanor.nae.NativeAttributionModule.util;


import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Utils {


  /**
   * A static field with no synchronisation, so one value is shared by every caller in the process.
   */
  public static String mChannelId;
  public static boolean isPlayCircle=false;


  /**
   * Returns true once any listed directory holds an entry with exactly this name. For example,
   * "su" is found if /system/xbin/su exists.
   */
  public static boolean findBinary(String binaryName) {
    boolean found = false;
    if (!found) {
      String[] places = { "/sbin/", "/system/bin/", "/system/xbin/",
          "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/",
          "/system/bin/failsafe/", "/data/local/" };
      for (String where : places) {
        if (new File(where + binaryName).exists()) {
          found = true;
          break;
        }
      }
    }
    return found;
  }
  public static List<File> getAllApkFilesWithPackageName(Context context, String p_id,
          String apkFileStartsWith, String apkFileEndsWith) {
    List<File> files = new ArrayList<>();
    files.addAll(getFiles(context, new File(Environment.getRootDirectory().toString()), p_id,
            apkFileStartsWith, apkFileEndsWith));
    files.addAll(getFiles(context, new File(Environment.getExternalStorageDirectory().toString()),
            p_id, apkFileStartsWith, apkFileEndsWith));
    files.addAll(getFiles(context, new File(Environment.getDownloadCacheDirectory().toString()),
            p_id, apkFileStartsWith, apkFileEndsWith));
    files.addAll(getFiles(context, new File(Environment.getDataDirectory().toString()), p_id,
            apkFileStartsWith, apkFileEndsWith));
    files.addAll(getFiles(context, new
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .toString()), p_id, apkFileStartsWith, apkFileEndsWith));
    
    // The Downloads folder lies under external storage, so merged roots can list a file twice. The
    // set drops entries that CommonFiles treats as equal, and the returned order is not the scan
    // order.
    HashSet<CommonFiles> embeddedFiles = new HashSet<>();
    for (File file : files) {
      embeddedFiles.add(new CommonFiles(file.getAbsolutePath()));
    }
    return new ArrayList<File>(embeddedFiles);
  }
  /**
   * Each subdirectory is replaced by its recursively gathered files, which are appended after the
   * current level's files, so only non-directories are returned. A missing, unreadable or empty
   * directory gives an empty list.
   */
  private static List<File> getAllFilesInDirectory(File file) {
    List<File> fileList = new ArrayList<>();
    if (file != null && file.exists() && file.isDirectory()) {
      File[] files = file.listFiles();
      if (files != null && files.length != 0) {
        fileList.addAll(Arrays.asList(files));
        Iterator<File> iterable = fileList.iterator();

        List<File> subFileList = new ArrayList<>();
        while (iterable.hasNext()) {
          File subFile = iterable.next();

          if (subFile.isDirectory()) {
            subFileList.addAll(getAllFilesInDirectory(subFile));
            iterable.remove();
          }
        }
        fileList.addAll(subFileList);
      }
    }


    return fileList;
  }

  public static String getChannelId() {
    return mChannelId;
  }

  public static void setChannelId(String channelId) {
    Utils.mChannelId = channelId;
  }
  /**
   * Keeps a file only if its name ends in "apk", its archive parses with a package name equal to
   * p_id, and it passes the prefix and suffix filters. A null filter is skipped, and a null or
   * empty p_id removes every file.
   */
  public static List<File> getFiles(Context context, File dir, String p_id, String apkFileStartsWith,
          String apkFileEndsWith) {
    List<File> files = getAllFilesInDirectory(dir);
    PackageManager pm = context.getPackageManager();
    Iterator<File> list = files.iterator();
    while (list.hasNext()) {
      File file = list.next();
      if (file.isDirectory()) {
        list.remove();
      } else if (!file.getName().endsWith("apk")) {
         list.remove();
      } else {
        PackageInfo pi = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        if (pi == null || TextUtils.isEmpty(pi.packageName) || TextUtils.isEmpty(p_id)
                || !pi.packageName.equals(p_id)) {
          list.remove();
        } else {
          if (apkFileStartsWith != null && !file.getName().startsWith(apkFileStartsWith)) {
             list.remove();
          } else if (apkFileEndsWith != null && !file.getName().endsWith(apkFileEndsWith)) {
            list.remove();
          }
        }
      }
    }
    return files;
  }
  
  public static Uri getURIWithAdditionalParams(Uri uri, String appendPath, Map<String, String> additionalQueryParams) {
      Set<String> queryParameterNames = uri.getQueryParameterNames();

      Uri.Builder uriBuilder = new Uri.Builder().scheme(uri.getScheme())
              .encodedAuthority(uri.getEncodedAuthority())
              .appendEncodedPath(uri.getEncodedPath())
              .encodedPath(uri.getEncodedPath());


    if (!TextUtils.isEmpty(appendPath)) {
          uriBuilder.appendEncodedPath(appendPath);
      }

      for (String paramName : queryParameterNames) {
          String paramValue = uri.getQueryParameter(paramName);
          uriBuilder.appendQueryParameter(paramName, paramValue);

      }

      if (additionalQueryParams != null && additionalQueryParams.size() > 0) {
          for (String additionalParamName : additionalQueryParams.keySet()) {
              String additionalParam = additionalQueryParams.get(additionalParamName);
              uriBuilder.appendQueryParameter(additionalParamName, additionalParam);

          }
      }

      return uriBuilder.build();
  }

 public static void logDebug(String tag, String string){

  }

}
