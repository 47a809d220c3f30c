/*
 * Singleton wrapper over one private SharedPreferences file that keeps login state, credentials,
 * A/B config, add-cash details, upgrade data and other app flags under fixed keys. The first
 * getInstance call opens the file. Every getter reads the file directly and returns a typed
 * default when the key is absent. Every setter writes through an editor with apply(), which
 * updates the in-memory values at once and writes to disk in the background. setString and
 * getString reach any key in the same file.
 */
package apps.rummycircle.com.mobilerummy.util;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public final class PreferenceManager {
  /**
   * Name of the preferences file, and also the object getInstance locks on.
   */
  private static final String USER_SHARED_PREF = "sprefLoggedInOnce";
  public static final String LOGGED_IN_STATUS = "logged_in_status";
  public static final String LOGGED_IN_ONCE = "spref_key_LoggedInOnce";
  public static final String LOGGED_IN_MEDIUM = "loggedInMedium";
  public static final String LOGGED_IN_CHANNEL = "loggedInChannel";
  private static final String AUTO_ASSIGN_USERNAME_FLAG = "isAutoAssignedUsername";
  public static final String REMEMBER_ME_KEY = "rememberMe";
  public static final String USERNAME_KEY = "username";
  public static final String PASSWORD_KEY = "password";
  private static final String AB_PATH = "ab_path";
  private static final String CONFIG_DATA = "config_data";
  private static final String LATITUDE = "latitude";
  private static final String LONGITUDE = "longitude";
  public static final String ONLINE_USERS = "onlineUsers";
  public static final String SPLASH_IMAGE_URL = "splash_image_url";
  public static final String SPLASH_FIRST_LAUNCH = "splash_first_launch";
  public static final String ITEM_ID = "item_id";
  public static final String PROMO_CODE = "promo_code";
  public static final String TICKET_ID = "ticketId";
  public static final String SETUP = "setup";
  public static final String BUILD_MODE = "build_mode";
  public static final String MIN_ALLOWED_VERSION = "min_allowed_version";
  public static final String MIN_VERSION = "min_version";
  public static final String MAX_VERSION = "max_version";
  public static final String APK_URL = "apk_url";
  public static final String PURCHASE_MODEL = "purchase_model";
  public static final String UPDATE_POINT_1 = "update_pt_1";
  public static final String UPDATE_POINT_2 = "update_pt_2";
  public static final String UPDATE_POINT_3 = "update_pt_3";
  public static final String UPDATE_POINT_4 = "update_pt_4";
  public static final String UPDATE_TIPS = "update_tips";
  public static final String IS_INSTALLMENT = "isInstallment";
  public static final String OTP_TRANSACTION_ID = "transactionId";
  public static final String ADD_CASH_SOURCE = "source";
  public static final String TICKET_AMOUNT = "ticketAmount";
  private static final String MY_11C_VIB_PATTERN= "MY_11C_VIB_PATTERN";
  private static final String RC_VIB_PATTERN= "RC_VIB_PATTERN";
  private static final String LAST_LOGGED_IN_USER_ID = "LAST_LOGGED_IN_USER_ID";
  public static final String USER_ID = "user_id";
  private static final String UPGRADE_CONFIG_RESPONSE_KEY = "upgrade_config_response_key";
  public static final String VERSION_NAME = "version_name";
  private static final String UPGRADE_REMINDER_DATA = "upgrade_reminder_data";
  private static final String HMS_DATA ="hmsData";


    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile PreferenceManager preferenceManager = null;
    private SharedPreferences userSharedPref;


    private PreferenceManager(Context context) {
        userSharedPref = context.getSharedPreferences(USER_SHARED_PREF,
                Context.MODE_PRIVATE);
    }

    /**
     * Only the context of the first call is used; later calls return the same instance whatever
     * context they pass. The second null check inside the lock stops two threads that both saw
     * null from building two instances.
     */
    public static PreferenceManager getInstance(Context context) {

        if (preferenceManager == null) {
            synchronized (USER_SHARED_PREF) {
                if (preferenceManager == null) {
                    preferenceManager = new PreferenceManager(context);
                }
            }

        }
        return preferenceManager;
    }

    public void setUserName(String userName) {
        userSharedPref.edit().putString(USERNAME_KEY, userName).apply();
    }

    public String getUserName() {
        // String getters here return "" when the key is absent, so callers should test for
        // emptiness rather than null.
        return userSharedPref.getString(USERNAME_KEY, "");
    }

    public void setPassword(String password) {
        userSharedPref.edit().putString(PASSWORD_KEY, password).apply();
    }

    public String getPassword() {
        return userSharedPref.getString(PASSWORD_KEY, "");
    }

    public String getLoggedInOnce() {
        // Stored as a String, not a boolean, so callers compare text.
        return userSharedPref.getString(LOGGED_IN_ONCE, "");
    }

    public void setLoggedInOnce(String loggedIn) {

        userSharedPref.edit().putString(LOGGED_IN_ONCE, loggedIn).apply();
    }

    public void setRememberMe(boolean isRemember) {

        userSharedPref.edit().putBoolean(REMEMBER_ME_KEY, isRemember).apply();
    }

    public boolean getRememberMe() {
        return userSharedPref.getBoolean(REMEMBER_ME_KEY, false);
    }

    /**
     * UpdateConfigValuesService stores the JSON text of the config response's path here.
     */
    public void setPath(String path) {
        userSharedPref.edit().putString(AB_PATH, path).apply();
    }

    public String getPath() {
        return userSharedPref.getString(AB_PATH, "");
    }

    /**
     * UpdateConfigValuesService stores the JSON text of the config response's value here.
     */
    public void setConfigData(String configData) {
        userSharedPref.edit().putString(CONFIG_DATA, configData).apply();
    }

    public String getConfigData() {
        return userSharedPref.getString(CONFIG_DATA, "");
    }

    public void setLatitude(String latitude) {
        userSharedPref.edit().putString(LATITUDE, latitude).apply();
    }

    public String getLatitude() {
        return userSharedPref.getString(LATITUDE, "");
    }

    public void setLongitude(String longitude) {
        userSharedPref.edit().putString(LONGITUDE, longitude).apply();
    }

    public String getLongitude() {
        return userSharedPref.getString(LONGITUDE, "");
    }

    public void setLoggedInMedium(int medium) {
        userSharedPref.edit().putInt(LOGGED_IN_MEDIUM, medium).apply();
    }

    public int getLoggedInMedium() {
        // Returns -1 when no medium is stored, so 0 remains a valid stored medium.
        return userSharedPref.getInt(LOGGED_IN_MEDIUM, -1);
    }

    public void setAutoAssignUsernameFlag(String isUtoAssigned) {
        userSharedPref.edit().putString(AUTO_ASSIGN_USERNAME_FLAG, isUtoAssigned).apply();
    }

    public String getAutoAssignUsernameFlag() {
        return userSharedPref.getString(AUTO_ASSIGN_USERNAME_FLAG, "");
    }


    /**
     * Clears every key in the file, not only the login ones. Config data, the upgrade cache,
     * add-cash fields and all flags return to their defaults.
     */
    public void clearLoginPreference() {
        userSharedPref.edit().clear().apply();
    }

    /**
     * Removes any single key from the file, whatever it belongs to.
     */
    public void removeParamFromLoginPref(String key){
        userSharedPref.edit().remove(key).apply();
    }

    public void setLoggedInStatus(boolean isLoggedIn) {
        userSharedPref.edit().putBoolean(LOGGED_IN_STATUS, isLoggedIn).apply();
    }

    public boolean isLoggedInStatus() {
        return userSharedPref.getBoolean(LOGGED_IN_STATUS, false);
    }

    /**
     * Package-private instance field, not a static constant. Its value is the key for the
     * attribution flag.
     */
    String KEY_BRANCH_ATTRIBUTION_RECIEVED = "KEY_BRANCH_ATTRIBUTION_RECIEVED";
    public boolean isBranchAttributionRecievedOnce() {
        return userSharedPref.getBoolean(KEY_BRANCH_ATTRIBUTION_RECIEVED, false);
    }

    public void setBranchAttributionRecievedOnce(boolean value) {
        userSharedPref.edit().putBoolean(KEY_BRANCH_ATTRIBUTION_RECIEVED, value).apply();
    }

    /**
     * Also a package-private instance field whose value is used as the key.
     */
    String KEY_POCO_ENV_DATA = "KEY_POCO_ENVIRONMENT_DATA";

    public String getPocoEnvData() {
        return userSharedPref.getString(KEY_POCO_ENV_DATA, "");
    }

    public void updatePocoEnvData(String value) {
        userSharedPref.edit().putString(KEY_POCO_ENV_DATA, value).apply();
    }



    public String getOnlineUsers() {
        return userSharedPref.getString(ONLINE_USERS, "");
    }

    public void setOnlineUsers(String onlineUsers) {
        userSharedPref.edit().putString(ONLINE_USERS, onlineUsers).apply();
    }

    public void setSplashImageUrl(String url) {
        userSharedPref.edit().putString(SPLASH_IMAGE_URL, url).apply();
    }

    public String getSplashImageUrl() {
        return userSharedPref.getString(SPLASH_IMAGE_URL, "");
    }

    public void setSplashLaunchCount(int launchCount) {
        userSharedPref.edit().putInt(SPLASH_FIRST_LAUNCH, launchCount).apply();
    }

    public int getSplashLaunchCount() {
        // Defaults to 0, so a fresh install reads a launch count of zero.
        return userSharedPref.getInt(SPLASH_FIRST_LAUNCH, 0);
    }

    public int getFBLoginFromOldApp() {
        // Reads the same key string as LOGGED_IN_CHANNEL and returns -1 when nothing is stored.
        return userSharedPref.getInt("loggedInChannel",-1);
    }

    public String getAddCashItemId() {
        return userSharedPref.getString(ITEM_ID, "");
    }

    public void setAddCashItemId(String itemId) {
        userSharedPref.edit().putString(ITEM_ID, itemId).apply();
    }

    public String getAddCashPromoCode() {
        return userSharedPref.getString(PROMO_CODE, "");
    }

    public void setAddCashPromoCode(String promoCode) {
        userSharedPref.edit().putString(PROMO_CODE, promoCode).apply();
    }

    public String getTicketId() {
        return userSharedPref.getString(TICKET_ID, "");
    }

    public void setTicketId(String ticketId) {
        userSharedPref.edit().putString(TICKET_ID, ticketId).apply();
    }

    public String getSource() {
        return userSharedPref.getString(ADD_CASH_SOURCE, "");
    }

    public void setAddCashSource(String source) {
        userSharedPref.edit().putString(ADD_CASH_SOURCE, source).apply();
    }

    public Boolean getIsInstallment() {
        // The primitive result is boxed, so this never returns null.
        return userSharedPref.getBoolean(IS_INSTALLMENT, false);
    }

    public void setIsInstallment(boolean isInstallment) {
        userSharedPref.edit().putBoolean(IS_INSTALLMENT, isInstallment).apply();
    }

    public Integer getTicketAmount() {
        // Returns -1 when no amount is stored.
        return userSharedPref.getInt(TICKET_AMOUNT, -1);
    }

    public void setTicketAmount(int ticketAmount) {
        userSharedPref.edit().putInt(TICKET_AMOUNT, ticketAmount).apply();
    }

    public String getPurchaseModel() {
        return userSharedPref.getString(PURCHASE_MODEL, "");
    }

    public void setPurchaseModel(String purchaseModel) {
        userSharedPref.edit().putString(PURCHASE_MODEL, purchaseModel).apply();
    }

    public Boolean getIsOffline() {
        // Uses a literal key with no matching constant; the setter below must use the same text.
        return userSharedPref.getBoolean("IS_OFFLINE", false);
    }

    public void setIsOffline(Boolean isOffline) {
        // putBoolean unboxes the argument, so passing null throws NullPointerException.
        userSharedPref.edit().putBoolean("IS_OFFLINE", isOffline).apply();
    }

    public Integer getPayableAmount() {
        return userSharedPref.getInt("PAYABLE_AMOUNT", -1);
    }

    public void setPayableAmount(int payableAmount) {
        userSharedPref.edit().putInt("PAYABLE_AMOUNT", payableAmount).apply();
    }


    public void setMy11cVibPattern(String pattern){
        userSharedPref.edit().putString(MY_11C_VIB_PATTERN,pattern).apply();
    }
    public String getMy11cVibPattern(){return userSharedPref.getString(MY_11C_VIB_PATTERN,"");}

    public void setRcVibPattern(String pattern){
        userSharedPref.edit().putString(RC_VIB_PATTERN,pattern).apply();
    }
    public String getRCVibPattern(){return userSharedPref.getString(RC_VIB_PATTERN,"");}

    public static String getTransactionId() {
      // Static, so it reads through the singleton field; getInstance must have run first.
      return preferenceManager.userSharedPref.getString(OTP_TRANSACTION_ID, "");
    }

  public void setTransactionId(String transactionId) {
    userSharedPref.edit().putString(OTP_TRANSACTION_ID, transactionId).apply();
  }

    public String getSetup(){
        // Falls back to a fixed base address when no setup is saved, unlike the other string
        // getters, which fall back to "".
        return userSharedPref.getString(SETUP,"https://m.game.example/");
    }

    public void setSetup(String setupName){
        userSharedPref.edit().putString(SETUP,setupName).apply();
    }

    public String getBuildMode(){
        return userSharedPref.getString(BUILD_MODE,"");
    }

    public void setBuildMode(String buildModeName){
        userSharedPref.edit().putString(BUILD_MODE,buildModeName).apply();
    }

    public long getUserId(){
        // Returns 0 when no user id is stored.
        return userSharedPref.getLong(USER_ID,0);
    }

    public void setUserId(long userId){
        userSharedPref.edit().putLong(USER_ID,userId).apply();
    }

    public long getLastLoggedInUserId(){
        return userSharedPref.getLong(LAST_LOGGED_IN_USER_ID,0);
    }

    public void setLastLoggedInUserId(long userIdForUpgrade){
        userSharedPref.edit().putLong(LAST_LOGGED_IN_USER_ID,userIdForUpgrade).apply();
    }

    public void setUpgradeConfigResponse(String response){
        userSharedPref.edit().putString(UPGRADE_CONFIG_RESPONSE_KEY,response).apply();
    }

    public UpdateConfigModel getChachedUpgradeConfigReponse(){
        // Returns null in three cases: nothing is cached, the text is not valid JSON (the
        // JsonSyntaxException is printed), or Gson parses it to null, as it does for the text
        // "null". Otherwise it returns the parsed model.
        String strUpdateConfig = userSharedPref.getString(UPGRADE_CONFIG_RESPONSE_KEY,"");
        if(!TextUtils.isEmpty(strUpdateConfig)){
            try {
                UpdateConfigModel updateConfigModel = new Gson().fromJson(strUpdateConfig , UpdateConfigModel.class);
                if(updateConfigModel != null){
                    return updateConfigModel;
                }
            } catch (JsonSyntaxException ex) {
                ex.printStackTrace();
            }
        }
        return  null;
    }

    public void setUpgradeReminderData(String response){
        userSharedPref.edit().putString(UPGRADE_REMINDER_DATA,response).apply();
    }

    public String getUpgradeReminderData(){
        return userSharedPref.getString(UPGRADE_REMINDER_DATA,"");
    }

    public String getHmsData() {
        return userSharedPref.getString(HMS_DATA, "");
    }

    public void setHmsData(String hmsData) {
        userSharedPref.edit().putString(HMS_DATA, hmsData).apply();
    }

    /**
     * Save any string param
     * @param key -  Pref param unique key
     * @param value - String value
     */
    public void setString(@NonNull String key , String value){
        // Shares the file with the named keys, so passing one of their key strings overwrites that
        // entry.
        userSharedPref.edit().putString(key , value).apply();
    }

    /**
     * Get any string param
     * @param key - Pref param unique key
     * @param defaultValue - Default value for that param
     * @return value if found else default value
     */
    public String getString(@NonNull String key , String defaultValue){
        // As with SharedPreferences in general, reading a key that was stored with another type,
        // such as the long user id, throws ClassCastException.
        return userSharedPref.getString(key , defaultValue);
    }
}
