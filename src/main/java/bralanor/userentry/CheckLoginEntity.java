/*
 * Gson model for a login check response in which every field is a private String bound by
 * @SerializedName to one JSON key. The keys cover login identity, session, location, verification
 * flags, balances and account status. The class has no setters or getters, and toString is its
 * only method, flattening the values into one ampersand-joined key=value string. Several keys
 * differ only in case or underscore, such as loginid and loginId or userId and user_id. Each of
 * these keys keeps its own field.
 */
package bralanor.userentry;

import com.google.gson.annotations.SerializedName;

public class CheckLoginEntity {

    @SerializedName("clubId")
    private String clubId;

    @SerializedName("loginid")
    private String loginid;

    @SerializedName("loggedIn")
    private String loggedIn;

    @SerializedName("fromPage")
    private String fromPage;

    /**
     * The JSON key uses a capital ID, while the field and its toString name use channelId.
     */
    @SerializedName("channelID")
    private String channelId;

    @SerializedName("userIp")
    private String userIp;

    @SerializedName("referrer")
    private String referrer;

    @SerializedName("url")
    private String url;

    @SerializedName("redirectRequest")
    private String redirectRequest;

    @SerializedName("ssid")
    private String ssid;

    @SerializedName("geoLocCity")
    private String geoLocCity;

    @SerializedName("geoLocState")
    private String geoLocState;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    /**
     * Read from mobile_confirmation but written by toString as mobileConfirmation; toString always
     * uses the Java field name, not the JSON key.
     */
    @SerializedName("mobile_confirmation")
    private String mobileConfirmation;

    @SerializedName("gender")
    private String gender;

    @SerializedName("LPSSID")
    private String lpssid;

    @SerializedName("lobby_revamp_ab")
    private String lobbyRevampAb;

    @SerializedName("account_status")
    private String accountStatus;

    @SerializedName("lang_id")
    private String langId;

    @SerializedName("pathc_unique")
    private String pathcUnique;

    @SerializedName("yob")
    private String yob;

    @SerializedName("socialbaf_val")
    private String socialbafVal;

    @SerializedName("login_count")
    private String loginCount;

    /**
     * The field name is spelled illegitimatPlayer, and toString emits that spelling rather than
     * the JSON key illegitimate_player.
     */
    @SerializedName("illegitimate_player")
    private String illegitimatPlayer;

    @SerializedName("address_Verification")
    private String address_Verification;

    @SerializedName("is_test")
    private String isTest;

    @SerializedName("email")
    private String email;

    @SerializedName("user_pan_info")
    private String userPanInfo;

    @SerializedName("locked_player")
    private String lockedPlayer;

    @SerializedName("is_password_set")
    private String isPasswordSet;

    @SerializedName("loginId")
    private String loginId;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("user_preferenceState")
    private String userPreferenceState;

    @SerializedName("social_login")
    private String socialLogin;

    /**
     * Separate from the user_id key below, with its own field and its own toString entry.
     */
    @SerializedName("userId")
    private String userId;
     
    @SerializedName("id_verification")
    private String idVerification;

    @SerializedName("hasplayedpracticegame")
    private String hasPlayedPracticeGame;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("state")
    private String state;

    @SerializedName("geoLocCountry")
    private String geoLocCountry;

    @SerializedName("AddCashGeoLocation")
    private String AddCashGeoLocation;

    @SerializedName("FBMessengerJourney")
    private String FBMessengerJourney;

    @SerializedName("RDTileValues")
    private String RDTileValues;

    @SerializedName("is_reg")
    private String isReg;

    @SerializedName("newUserPixel")
    private String newUserPixel;

    @SerializedName("withdrawableString")
    private String withDrawableString;

    @SerializedName("depositString")
    private String depositString;

    @SerializedName("nonwithdrawable")
    private String nonWithDrawable;

    /**
     * funBalance and the lowercase funbal below are two keys with two fields; toString emits both,
     * the second as funBal.
     */
    @SerializedName("funBalance")
    private String funBalance;

    @SerializedName("funbal")
    private String funBal;

    @SerializedName("cashBalance")
    private String cashBalance;

    @SerializedName("pCashBalance")
    private String pCashBalance;

    @SerializedName("blockusermessage")
    private String blockUserMessage;

    @SerializedName("ipBlocked")
    private String ipBlocked;

    @SerializedName("isCashPlayer")
    private String isCashPlayer;

    @SerializedName("paymentStatus")
    private String paymentStatus;

    @SerializedName("hasbalance")
    private String hasBalance;

    @SerializedName("showIdKYCMsg")
    private String showIdKYCMsg;

    @SerializedName("showUploadedDocuments")
    private String showUploadedDocuments;

    @SerializedName("undertakingStatus")
    private String undertakingStatus;

    @SerializedName("isAPK")
    private String isApk;

    @SerializedName("onlineUsers")
    private String onlineUsers;

    @SerializedName("requestType")
    private String requestType;

    @SerializedName("result")
    private String result;

    @SerializedName("email_confirmation")
    private String emailConfirmation;

    @SerializedName("club_type")
    private String clubType;

    /**
     * Builds one string of name=value pairs joined by &, using Java field names in an order of
     * their own. String concatenation turns any null field into the text null, so if only referrer
     * is set to app, the result starts userIp=null&channelId=null&referrer=app&url=null. The first
     * pair has no leading ampersand, and loggedIn comes last.
     */
    @Override
    public String toString() {
        return "userIp="+userIp +"&channelId="+channelId +"&referrer="+referrer +"&url="+url +"&redirectRequest="+redirectRequest +
                "&ssid="+ssid +"&geoLocCity="+geoLocCity +"&geoLocState="+geoLocState +"&latitude="+latitude +
                "&longitude="+longitude +"&mobileConfirmation="+mobileConfirmation +"&gender="+gender +
                "&lpssid="+lpssid +"&accountStatus="+accountStatus +"&emailConfirmation="+emailConfirmation +
                "&pathcUnique="+pathcUnique +"&yob="+yob +"&socialbafVal="+socialbafVal +
                "&loginCount="+loginCount +"&illegitimatPlayer="+illegitimatPlayer +"&address_Verification="+address_Verification +
                "&isTest="+isTest +"&email="+email +"&lobbyRevampAb="+lobbyRevampAb +
                "&userPanInfo="+userPanInfo +"&lockedPlayer="+lockedPlayer +"&isPasswordSet="+isPasswordSet +
                "&loginId="+loginId +"&mobile="+mobile +"&userPreferenceState="+userPreferenceState +
                "&langId="+langId +"&socialLogin="+socialLogin +"&userId="+userId +
                "&clubType="+clubType +"&idVerification="+idVerification +"&hasPlayedPracticeGame="+hasPlayedPracticeGame +
                "&user_id="+user_id +"&loginid="+loginid +"&state="+state +
                "&clubId="+clubId +"&fromPage="+fromPage +"&geoLocCountry="+geoLocCountry +
                "&AddCashGeoLocation="+AddCashGeoLocation +"&FBMessengerJourney="+FBMessengerJourney +"&RDTileValues="+RDTileValues +
                "&isReg="+isReg +"&newUserPixel="+newUserPixel +"&withDrawableString="+withDrawableString +
                "&depositString="+depositString +"&nonWithDrawable="+nonWithDrawable +"&funBalance="+funBalance +
                "&funBal="+funBal +"&cashBalance="+cashBalance +"&pCashBalance="+pCashBalance +
                "&blockUserMessage="+blockUserMessage +"&ipBlocked="+ipBlocked +"&isCashPlayer="+isCashPlayer +
                "&paymentStatus="+paymentStatus +"&hasBalance="+hasBalance +"&showIdKYCMsg="+showIdKYCMsg +
                "&showUploadedDocuments="+showUploadedDocuments +"&undertakingStatus="+undertakingStatus +"&isApk="+isApk +
                "&onlineUsers="+onlineUsers +"&requestType="+requestType +"&result="+result +
                "&loggedIn="+loggedIn;
    }
}
