/*
 * Bridges React Native calls to Android WebView cookie handling, a private-file existence check
 * and a device account lookup. `communicate` dispatches on a key string and shares two host fields
 * with the cookie code. BASE_URL must arrive before SYNC_COOKIES, because the hosts stay empty
 * until then. A cookie sync clears every WebView cookie, writes all given cookies to one host and
 * a domain-rewritten subset to the other, then invokes the callback.
 */
package com.reactlibrary;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class RNGatekeeperAuthModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;
  /**
   * Set only by the BASE_URL key: `RC_BASE_URL` from "altHostName", `MYC_BASE_URL` from
   * "hostName".
   */
  private String RC_BASE_URL="";
  private String MYC_BASE_URL="";

  public RNGatekeeperAuthModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "RNGatekeeperAuth";
  }
  private void removeCookies(){
    // From API 22 the asynchronous `removeAllCookies` plus `flush` is used, while older devices
    // clear through a `CookieSyncManager`.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      CookieManager.getInstance().removeAllCookies(null);
      CookieManager.getInstance().flush();
    } else {
      CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(reactContext);
      cookieSyncMngr.startSync();
      CookieManager cookieManager=CookieManager.getInstance();
      cookieManager.removeAllCookie();
      cookieManager.removeSessionCookie();
      cookieSyncMngr.stopSync();
      cookieSyncMngr.sync();
    }
  }
  private void setWebViewCookies(List<String> cookies, String baseUrl ){
    Set<String> set;
    String[] arr;
    String url=baseUrl;
    
    Log.d("NCM","RN-rum setWebViewCookies() url: "+url);
      
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    for(String value : cookies) {
      // Each cookie string is split into its attributes and deduplicated, and each piece is set on
      // its own, in no set order. For example, "a=1; Path=/" yields "a=1" and " Path=/".
      arr = value.split(";");
      set = new HashSet<String>(Arrays.asList(arr));
      for (String item : set.toArray(new String[0])) {
        // combined "SameSite=None,<cookie>" entries: only the part after the comma is set
        if(item.contains("SameSite=None,")) {
          Log.d("NCM", "RN-rum SameSite url: "+url);
          // Only the second comma segment is kept, so "SameSite=None, b=2" sets "b=2".
          cookieManager.setCookie(url, item.split(",")[1].trim());
        } else {
          Log.d("NCM", "RN-rum else url: "+url);
          cookieManager.setCookie(url,item);
        }
      }
    }
    Log.d("NCM","RN-rum setWebViewCookies() done url: "+url);
  }
  private void syncCookies(String cookies, Callback callback){
    // `cookies` is expected to be a JSON array of cookie strings.
    List<String> list = (List<String>) new Gson().fromJson(cookies, List.class);
    List<String> mycCookies = new ArrayList<String>();
    for (String value : list) {
      Log.d("NCM", "syncCookies()");
      if (!value.contains("Domain=www.")) {
        value = value.replace(".site-one.example", ".site-two.example");
        mycCookies.add(value);
      }
    }
    // Clearing first means only the cookies passed in remain afterwards.
    removeCookies();
    setWebViewCookies(list, RC_BASE_URL);
    setWebViewCookies(mycCookies, MYC_BASE_URL);
    callback.invoke();
  }

  @ReactMethod
  public void isFileExist(String fileName, Promise promise){
    try {
      // `openFileInput` looks in the app's private files directory. Any failure, including a
      // missing file, resolves false and never rejects.
      reactContext.openFileInput(fileName).close();
      promise.resolve(true);
    } catch (Throwable e) {
      promise.resolve(false);
    }
  }

  @ReactMethod
  public void communicate(String key, String data, Callback callback, Callback error){
    Log.d("NCM","communicate(): Key: "+key);
    switch (key){
      case "INIT_ATTRIBUTION":
          callback.invoke("demouser", "demo.user@mail.example");
        break;
      case "BASE_URL":
        // `data` must be a JSON object holding both "hostName" and "altHostName".
        JsonObject object = JsonParser.parseString(data).getAsJsonObject();
        MYC_BASE_URL = object.get("hostName").getAsString();
        RC_BASE_URL = object.get("altHostName").getAsString();
        break;
      case "SYNC_COOKIES":
        Log.d("NCM", "communicate(): SYNC_COOKIES");
        syncCookies(data,callback);
        break;
      case "REMOVE_COOKIES":
        Log.d("NCM", "communicate(): REMOVE_COOKIES");
        removeCookies();
        break;
      case "NOTIFIER":
        Log.d("NCM", "communicate(): SYNC_COOKIES");
        break;
      case "ACCOUNT_EMAIL":
        // Reports the first Google account's name, or an empty string when there is none.
        Account[] accounts = AccountManager.get(reactContext).getAccountsByType("com.google");
        String emailId = accounts.length>0?accounts[0].name:"";
        Log.d("NCM", "communicate(): ACCOUNT_EMAIL");
        callback.invoke(emailId);
        break;
    }
  }
  @ReactMethod
  public void startScan(Callback callback){
    // Invokes the callback at once with no arguments.
    callback.invoke();
  }

}
