/*
 * Keeps every server endpoint the application talks to in public static fields, so any class can
 * read the current address without holding a reference. The fields start with defaults. They are
 * then overwritten either from a ServerUrlConfiguration object by setUrlsWithConfiguration or from
 * a hard-coded table keyed by a setup name by setUrlsWithBuildConfiguration. Both setters write
 * the same shared fields, so the last call decides each value, and a field that a call does not
 * touch keeps what it held before. Several URLs are built by appending the relative path constants
 * to a base URL, so that base has to end with a slash.
 */
package bralanor.utils;

/**
* This class is used as a global URL holder for the whole application
*/
public class UrlUtil {

    /**
     * Created lazily by getInstance. The class declares no instance fields, so the object carries
     * no URL state of its own, and reading the static fields directly gives the same values.
     */
    public static UrlUtil instance = null; // Urls singleton instance

    /**
     * Production base address with a trailing slash, the form the relative path constants below
     * expect to be appended to.
     */
    public static final String BASE_URL_PRODUCTION     = "https://m.cardsapp.example/";

    /**
     * MIME type value for JSON bodies, kept among the URLs though it is not an address.
     */
    public static final String APPLICATION_JSON    = "application/json";

    /**
     * Relative path with no leading slash, joined to a base URL that already ends in '/'.
     */
    public static final String UPDATE_PATH_RC      = "mobileapp/update.json";
    public static final String CONFIG_URL_PATH     = "mobileapp/config.json";
    public static final String UPDATE_PATH_MEC     = "mobileapp/fantasyAndroidUpdate.json";

    /**
     * Relative endpoint path with no leading slash, meant to follow a base URL ending in '/'.
     */
    public static final String ONLINE_PLAYERS = "player/getOnlineUsers";

    /**
     * Unlike the neighbouring path constants this one is not final, so other code can reassign it
     * at run time, and every later reader sees the new value.
     */
    public static String SOCIAL_FB_LOGIN = "social/fblogin";

    /**
     * Relative social endpoint paths; like the other path constants they carry no leading slash.
     */
    public static final String SOCIAL_LINK_FBWITH_RCACCOUNT = "social/linkFBwithRCaccount";
    public static final String SOCIAL_REGISTER_FBEMAIL = "social/registerFBEmail";
    public static final String SOCIAL_CONNECT_FBACCOUNT = "social/connectFBAccount";

    /**
     * Has no initializer, so it holds null until a setter assigns it. Setup names whose branch
     * skips webUrl, such as 'setup2' or 'uat', leave it null if no earlier call set it.
     */
    public static String webUrl;

    public static final String VISITOR_LOCATION_TRACKING_URL = "signup/setGeoState";

    /**
     * Written by both setters and empty until then, so a reader that runs before either setter
     * gets an empty string rather than null.
     */
    public static String practiceDaemonUrl    = "";
    public static String cashDaemonUrl        = "";
    public static String tournDaemonUrl    = "";
    public static String practiceCSUrl    = "";
    public static String cashCSUrl        = "";
    public static String tournCSUrl        = "";
    /**
     * Zero until a setter runs; the build table sets it to 443 or 9443 together with the CS
     * fields.
     */
    public static short	  csPort			  = 0;
    /**
     * Not copied from ServerUrlConfiguration. setUrlsWithConfiguration derives it from reverieUrl,
     * and the build table either assigns it literally or builds it from mrcUrl.
     */
    public static String updateUrl = "";
    public static String configUrl = "";
    /**
     * In setUrlsWithConfiguration and in several build branches this is overwritten with
     * reverieUrl before other URLs are built from it, so its final value follows reverieUrl there.
     */
    public static String mrcUrl = "";
    public static String gmsUrl ="";
    /**
     * Every build branch that sets this field, except 'try', copies it into mrcUrl, and
     * UPDATE_PATH_MEC is appended without a separator, so the value needs its trailing '/'.
     */
    public static String reverieUrl = "";
    public static String reverieBaseUrl = "";
    /**
     * Stored without a trailing slash in every branch that sets it, unlike reverieBaseUrl on the
     * same host.
     */
    public static String my11circleUrl = "";

    /**
     * One of three fields with a non-empty default, so it has a target before any setter runs;
     * every build branch that sets it assigns this same address.
     */
    public static String newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
    /**
     * Player endpoint base ending in 'player/'. The stage, dt, acr, stage-reverie and stage-ugc
     * branches build it as mrcUrl plus 'player/' after mrcUrl has been reassigned.
     */
    public static String fusionurl = "";
    public static String secureurl = "";

    /**
     * Non-empty default kept until a setter writes it; branches such as 'setup2' and 'setup3'
     * leave it at this value.
     */
    public static String lobbySocketUrl = "wss://tlist2.cardsapp.example";
    public static String edsNotifierUrl = "";
    /**
     * The default points at the staging bucket; only the production and prod-sanity branches
     * switch it to the other bucket, and branches that skip it keep this default or an earlier
     * value.
     */
    public static String logsUploadUrl = "s3://stage-issues.example";

    /**
     * Returns the single shared object, creating it the first time instance is found null; later
     * calls return that same object.
     */
    public static UrlUtil getInstance() {

        if (instance == null) {
            instance = new UrlUtil();
        }
        return instance;
    }

    /**
     * Copies each server address from the given configuration into the static fields, then derives
     * mrcUrl and updateUrl from reverieUrl. Every copied field is overwritten unconditionally, so
     * a null or empty value in the configuration replaces whatever the field held. A null argument
     * throws NullPointerException on the first field read.
     */
    public static void setUrlsWithConfiguration(ServerUrlConfiguration urlConfiguration) {
        practiceDaemonUrl=urlConfiguration.practiceDaemonUrl;
        cashDaemonUrl=urlConfiguration.cashDaemonUrl;
        tournDaemonUrl=urlConfiguration.tournDaemonUrl;
        practiceCSUrl=urlConfiguration.practiceCSUrl;
        cashCSUrl=urlConfiguration.cashCSUrl;
        tournCSUrl=urlConfiguration.tournCSUrl;
        // The cast narrows the configured port to short: a value such as 9443 is kept as is, while
        // a wider source value above 32767 would wrap to a negative number under Java narrowing.
        csPort=(short)urlConfiguration.csPort;
        // This value does not last: the block below replaces mrcUrl with reverieUrl on each call.
        mrcUrl=urlConfiguration.mrcUrl;
        configUrl=urlConfiguration.configUrl;
        gmsUrl=urlConfiguration.gmsUrl;
        secureurl=urlConfiguration.secureurl;
        newAnalyticsUrl=urlConfiguration.newAnalyticsUrl;
        fusionurl=urlConfiguration.fusionurl;
        edsNotifierUrl = urlConfiguration.edsNotifierUrl; //edsNotifier Url
        lobbySocketUrl = urlConfiguration.lobbySocketUrl;
        logsUploadUrl = urlConfiguration.logsUploadUrl;
        webUrl = urlConfiguration.webUrl;
        reverieBaseUrl = urlConfiguration.reverieBaseUrl;
        // reverieUrl has to be assigned before the block below, which reads it to rebuild mrcUrl
        // and updateUrl.
        reverieUrl = urlConfiguration.reverieUrl;
        my11circleUrl = urlConfiguration.my11circleUrl;
        // build server selection is fixed to "zalletia" in this build
        if("zalletia".equals("zalletia")){
            mrcUrl=reverieUrl;
            updateUrl = mrcUrl+UPDATE_PATH_MEC;
        }else{
            updateUrl = mrcUrl + UPDATE_PATH_RC;
        }
    }

    /**
     * Picks one hard-coded endpoint set by comparing setup, ignoring case, against a chain of
     * names. Each comparison is a whole-string match, so 'stage' catches neither 'stage2' nor
     * 'stage-171m', and the order of the checks does not change which branch runs. A name that
     * matches nothing changes no field, and a null setup throws NullPointerException at the first
     * comparison. A field that a branch skips keeps its default or the value from an earlier call
     * to either setter.
     */
    public static void setUrlsWithBuildConfiguration(String setup) {
        // The production branch writes every endpoint field that setUrlsWithConfiguration writes,
        // plus csPort, so its result does not depend on earlier calls.
        if(setup.equalsIgnoreCase("production")){
            practiceDaemonUrl = "https://daemon1.cardsapp.example/";
            cashDaemonUrl = "https://daemon.cardsapp.example/";
            tournDaemonUrl = "https://daemon2.cardsapp.example/";

            practiceCSUrl = "wss://mproxy.cardsapp.example/";
            cashCSUrl = "wss://mproxy.cardsapp.example/";
            tournCSUrl = "wss://secure1.cardsapp.example/";
            csPort = 443;

            configUrl = "https://m.cardsapp.example/mobileapp/config.json";
            // Overwritten further down in this branch once reverieUrl is set, so the final
            // updateUrl is the www host's fantasyAndroidUpdate.json path.
            updateUrl = "https://m.cardsapp.example/mobileapp/update.json";
            mrcUrl = "https://m.cardsapp.example/";
            gmsUrl = "https://gms.cardsapp.example/";
            secureurl = "https://secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl="https://m.cardsapp.example/player/";
            edsNotifierUrl = "wss://notifier2.cardsapp.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://tlist2.cardsapp.example";
            logsUploadUrl = "s3://issues.example";
            webUrl = "https://www.cardsapp.example";
            reverieUrl = "https://www.cardsapp.example/";
            reverieBaseUrl = "https://www.fantasyapp.example/";
            my11circleUrl = "https://www.fantasyapp.example";
            if("zalletia".equals("zalletia")){
                mrcUrl=reverieUrl;
                updateUrl = "https://www.cardsapp.example/mobileapp/fantasyAndroidUpdate.json";
            }else{
                updateUrl = "https://www.cardsapp.example/mobileapp/update.json";
            }
        }
        else if(setup.equalsIgnoreCase("prod-sanity")){

            // Assigns exactly the same values as the production branch, so 'prod-sanity' and
            // 'production' end in identical state.
            practiceDaemonUrl = "https://daemon1.cardsapp.example/";
            cashDaemonUrl = "https://daemon.cardsapp.example/";
            tournDaemonUrl = "https://daemon2.cardsapp.example/";

            practiceCSUrl = "wss://mproxy.cardsapp.example/";
            cashCSUrl = "wss://mproxy.cardsapp.example/";
            tournCSUrl = "wss://secure1.cardsapp.example/";
            csPort = 443;

            configUrl = "https://m.cardsapp.example/mobileapp/config.json";
            updateUrl = "https://m.cardsapp.example/mobileapp/update.json";
            mrcUrl = "https://m.cardsapp.example/";
            gmsUrl = "https://gms.cardsapp.example/";
            secureurl = "https://secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl="https://m.cardsapp.example/player/";
            edsNotifierUrl = "wss://notifier2.cardsapp.example/notifier/notificationHandler";
            lobbySocketUrl = "wss://tlist2.cardsapp.example";
            logsUploadUrl = "s3://issues.example";
            webUrl = "https://www.cardsapp.example";
            reverieUrl = "https://www.cardsapp.example/";
            reverieBaseUrl = "https://www.fantasyapp.example/";
            my11circleUrl = "https://www.fantasyapp.example";
            if("zalletia".equals("zalletia")){
                mrcUrl=reverieUrl;
                updateUrl = "https://www.cardsapp.example/mobileapp/fantasyAndroidUpdate.json";
            }else{
                updateUrl = "https://www.cardsapp.example/mobileapp/update.json";
            }
        }
        else if(setup.equalsIgnoreCase("try")){
            //Staging on try daemons
            practiceDaemonUrl = "https://try-daemon.cardsapp.example/";
			cashDaemonUrl = "https://try-daemon.cardsapp.example/";
            tournDaemonUrl = "https://try-daemon.cardsapp.example/";

            practiceCSUrl = "203.0.113.10";
            cashCSUrl = "203.0.113.10";
            tournCSUrl = "203.0.113.10";
            csPort = 9443;

            configUrl = "https://try.cardsapp.example/mobileapp/config.json";
            reverieUrl = "https://try.cardsapp.example/";
            // This branch does not copy reverieUrl into mrcUrl, but both are given the same try
            // host below, so the outcome matches; updateUrl is written as a literal instead of
            // being built from mrcUrl.
            if("zalletia".equals("zalletia")){
                updateUrl = "https://try.cardsapp.example/mobileapp/fantasyAndroidUpdate.json";
            }else{
                updateUrl = "https://try.cardsapp.example/mobileapp/update.json";
            }
            mrcUrl = "https://try.cardsapp.example/";
            gmsUrl = "http://try-gms.cardsapp.example:8080/";
            secureurl = "https://try-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = "https://try.cardsapp.example/player/";
            edsNotifierUrl = "ws://10.14.25.77:9000/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://try-tlist2.cardsapp.example";
            webUrl = "https://try.cardsapp.example";
            reverieBaseUrl = "https://try.fantasyapp.example/";
            // logsUploadUrl is not written in this branch, so it keeps the staging default or an
            // earlier value.
            my11circleUrl = "https://try.fantasyapp.example";
        }else if(setup.equalsIgnoreCase("setup2")){
            // The setup2 branch writes the daemon, CS and port fields and the m-host family of
            // URLs. webUrl, reverieUrl, reverieBaseUrl, my11circleUrl, newAnalyticsUrl,
            // lobbySocketUrl and logsUploadUrl keep their previous values, and mrcUrl is not
            // replaced by reverieUrl.
            practiceDaemonUrl = "http://setup2-daemon.cardsapp.example/";
            cashDaemonUrl = "http://setup2-daemon.cardsapp.example/";
            tournDaemonUrl = "http://setup2-daemon.cardsapp.example/";

            practiceCSUrl = "192.168.50.199";
            cashCSUrl = "192.168.50.199";
            tournCSUrl = "192.168.50.199";
            csPort = 443;

            configUrl = "https://setup2-m.cardsapp.example/mobileapp/config.json";
            updateUrl = "http://setup2-m.cardsapp.example/mobileapp/update.json";
            mrcUrl = "http://setup2-m.cardsapp.example/";
            gmsUrl = "http://setup2-gms.cardsapp.example:8080/";
            fusionurl="http://setup2-m.cardsapp.example/player/";
            secureurl = "https://setup2-secure.cardsapp.example/";
            edsNotifierUrl = "wss://setup2-notifier2.cardsapp.example/notifier/notificationHandler";
        } else if (setup.equalsIgnoreCase("setup3")) {

            // Writes the same fields as the setup2 branch, with setup3 hosts and a different CS
            // address.
            practiceDaemonUrl = "http://setup3-daemon.cardsapp.example/";
            cashDaemonUrl = "http://setup3-daemon.cardsapp.example/";
            tournDaemonUrl = "http://setup3-daemon.cardsapp.example/";

            practiceCSUrl = "192.168.50.70";
            cashCSUrl = "192.168.50.70";
            tournCSUrl = "192.168.50.70";
            csPort = 443;

            configUrl = "https://setup3-m.cardsapp.example/mobileapp/config.json";
            updateUrl = "http://setup3-m.cardsapp.example/mobileapp/update.json";
            mrcUrl = "http://setup3-m.cardsapp.example/";
            gmsUrl = "http://setup3-gms.cardsapp.example:8080/";
            fusionurl = "http://setup3-m.cardsapp.example/player/";
            secureurl = "https://setup3-secure.cardsapp.example/";
            edsNotifierUrl = "wss://setup3-notifier2.cardsapp.example/notifier/notificationHandler";
        }
        else if(setup.equalsIgnoreCase("stage")){
            // The stage branch writes every endpoint field. The order matters: mrcUrl is replaced
            // by reverieUrl first, and only then are updateUrl, configUrl and fusionurl built from
            // it.
            practiceDaemonUrl = "https://stage-daemon.cardsapp.example/";
            cashDaemonUrl = "https://stage-daemon.cardsapp.example/";
            tournDaemonUrl = "https://stage-daemon.cardsapp.example/";

            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;
            reverieUrl = "https://stage.cardsapp.example/";
            mrcUrl = "https://stage.cardsapp.example/";
            if("zalletia".equals("zalletia")){
                mrcUrl=reverieUrl;
                updateUrl = mrcUrl+UPDATE_PATH_MEC;
            }else{
                updateUrl = mrcUrl + UPDATE_PATH_RC;
            }
            configUrl = mrcUrl + CONFIG_URL_PATH;
            gmsUrl = "https://stage-gms.cardsapp.example/";
            secureurl = "https://stage-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = mrcUrl + "player/";
            edsNotifierUrl = "wss://stage-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage-tlist2.cardsapp.example";
            logsUploadUrl = "s3://stage-issues.example";
            webUrl = "https://stage.cardsapp.example";
            reverieBaseUrl = "https://stage.fantasyapp.example/";
            my11circleUrl = "https://stage.fantasyapp.example";
        }
        else if(setup.equalsIgnoreCase("dt")){
            // The dt branch has the same shape as the stage branch and shares its daemon, CS, gms,
            // secure, notifier, lobby and log addresses. It uses the dt host for reverieUrl,
            // mrcUrl and webUrl, and the stage2 fantasy host for reverieBaseUrl and my11circleUrl.
            practiceDaemonUrl = "https://stage-daemon.cardsapp.example/";
            cashDaemonUrl = "https://stage-daemon.cardsapp.example/";
            tournDaemonUrl = "https://stage-daemon.cardsapp.example/";

            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;
            reverieUrl = "https://dt.cardsapp.example/";
            mrcUrl = "https://dt.cardsapp.example/";
            if("zalletia".equals("zalletia")){
                mrcUrl=reverieUrl;
                updateUrl = mrcUrl+UPDATE_PATH_MEC;
            }else{
                updateUrl = mrcUrl + UPDATE_PATH_RC;
            }
            configUrl = mrcUrl + CONFIG_URL_PATH;
            gmsUrl = "https://stage-gms.cardsapp.example/";
            secureurl = "https://stage-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = mrcUrl + "player/";
            edsNotifierUrl = "wss://stage-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage-tlist2.cardsapp.example";
            logsUploadUrl = "s3://stage-issues.example";
            webUrl = "https://dt.cardsapp.example";
            reverieBaseUrl = "https://stage2.fantasyapp.example/";
            my11circleUrl = "https://stage2.fantasyapp.example";
        }
        else if(setup.equalsIgnoreCase("acr")){
            //Staging ACR DAEMONS
            practiceDaemonUrl = "https://stage-daemon.cardsapp.example/";
            cashDaemonUrl = "https://stage-daemon.cardsapp.example/";
            tournDaemonUrl = "https://stage-daemon.cardsapp.example/";

            //Staging CS ACR
            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;
            // Differs from the dt branch only in using the acr host for reverieUrl, mrcUrl and
            // webUrl; configUrl, updateUrl and fusionurl follow that host because they are built
            // from mrcUrl.
            reverieUrl = "https://acr.cardsapp.example/";
            mrcUrl = "https://acr.cardsapp.example/";
            if("zalletia".equals("zalletia")){
                mrcUrl=reverieUrl;
                updateUrl = mrcUrl+UPDATE_PATH_MEC;
            }else{
                updateUrl = mrcUrl + UPDATE_PATH_RC;
            }
            configUrl = mrcUrl + CONFIG_URL_PATH;
            gmsUrl = "https://stage-gms.cardsapp.example/";
            secureurl = "https://stage-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = mrcUrl + "player/";
            edsNotifierUrl = "wss://stage-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage-tlist2.cardsapp.example";
            logsUploadUrl = "s3://stage-issues.example";
            webUrl = "https://acr.cardsapp.example";
            reverieBaseUrl = "https://stage2.fantasyapp.example/";
            my11circleUrl = "https://stage2.fantasyapp.example";
        }

        else if(setup.equalsIgnoreCase("stage-reverie")){
            //Staging REVERIE DAEMONS
            practiceDaemonUrl = "https://stage-daemon.cardsapp.example/";
            cashDaemonUrl = "https://stage-daemon.cardsapp.example/";
            tournDaemonUrl = "https://stage-daemon.cardsapp.example/";

            //Staging CS REVERIE
            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;
            reverieUrl = "https://stage-reverie.cardsapp.example/";
            mrcUrl = "https://stage-reverie.cardsapp.example/";
            // Set literally before the mrcUrl reassignment. It matches what mrcUrl plus
            // CONFIG_URL_PATH would give, because reverieUrl and mrcUrl share the host here.
            configUrl = "https://stage-reverie.cardsapp.example/mobileapp/config.json";
            if("zalletia".equals("zalletia")){
                mrcUrl=reverieUrl;
                updateUrl = mrcUrl+UPDATE_PATH_MEC;
            }else {
                updateUrl = mrcUrl + UPDATE_PATH_RC;
            }
            gmsUrl = "https://stage-gms.cardsapp.example/";
            secureurl = "https://stage-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = mrcUrl + "player/";
            edsNotifierUrl = "wss://stage-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage-tlist2.cardsapp.example";
            logsUploadUrl = "s3://stage-issues.example";
            webUrl = mrcUrl;
            reverieBaseUrl = "https://stage-reverie.fantasyapp.example/";
            my11circleUrl = "https://stage-reverie.fantasyapp.example";
        }else if(setup.equalsIgnoreCase("stage-171")){
            //staging 171 releas URLs
            practiceDaemonUrl = "https://stage-daemon.cardsapp.example/";
            cashDaemonUrl = "https://stage-daemon.cardsapp.example/";
            tournDaemonUrl = "https://stage-daemon.cardsapp.example/";

            //Staging CS 171
            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;

            // The stage-171 branch uses only literal addresses and leaves reverieUrl,
            // reverieBaseUrl and my11circleUrl untouched. updateUrl points at update.json rather
            // than the fantasyAndroidUpdate.json path of the reverie-based branches.
            configUrl = "https://stage-171m.cardsapp.example/mobileapp/config.json";
            updateUrl = "https://stage-171m.cardsapp.example/mobileapp/update.json";
            mrcUrl = "https://stage-171m.cardsapp.example/";
            gmsUrl = "https://stage-gms.cardsapp.example/";
            secureurl = "https://stage-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = "https://stage-171m.cardsapp.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage-tlist2.cardsapp.example";
            logsUploadUrl = "s3://stage-issues.example";
            webUrl = "https://stage-171.cardsapp.example";
        }else if(setup.equalsIgnoreCase("stage-ugc")){
            // The stage-ugc branch writes no daemon, CS or csPort fields, so those keep their
            // earlier values; the rest follows the stage pattern with the stage-ugc host.
            reverieUrl = "https://stage-ugc.cardsapp.example/";
            mrcUrl = "https://stage-ugc.cardsapp.example/";

            if("zalletia".equals("zalletia")){
                mrcUrl=reverieUrl;
                updateUrl = mrcUrl+UPDATE_PATH_MEC;
            }else{
                updateUrl = mrcUrl + UPDATE_PATH_RC;
            }
            configUrl = mrcUrl + CONFIG_URL_PATH;
            gmsUrl = "https://stage-gms.cardsapp.example/";
            secureurl = "https://stage-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = mrcUrl + "player/";
            edsNotifierUrl = "wss://stage-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage-tlist2.cardsapp.example";
            logsUploadUrl = "s3://stage-issues.example";
            webUrl = "https://stage-ugc.cardsapp.example";
            reverieBaseUrl = "https://stage2.fantasyapp.example/";
            my11circleUrl = "https://stage2.fantasyapp.example";
        }else if(setup.equalsIgnoreCase("stage-ps")){
            //Staging PS Releases DAEMONS
            practiceDaemonUrl = "https://stage-daemon.cardsapp.example/";
            cashDaemonUrl = "https://stage-daemon.cardsapp.example/";
            tournDaemonUrl = "https://stage-daemon.cardsapp.example/";

            //Staging CS PS
            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;

            // configUrl, updateUrl and fusionurl use the stage-m host while mrcUrl uses stage-psm,
            // so they do not share a base. webUrl, reverieUrl and logsUploadUrl are left
            // unchanged.
            configUrl = "https://stage-m.cardsapp.example/mobileapp/config.json";
            updateUrl = "https://stage-m.cardsapp.example/mobileapp/update.json";
            mrcUrl = "https://stage-psm.cardsapp.example/";
            gmsUrl = "https://stage-gms.cardsapp.example/";
            secureurl = "https://stage-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = "https://stage-m.cardsapp.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage-tlist2.cardsapp.example";
        }else if(setup.equalsIgnoreCase("stagenuc")){
            //STAGENUC DAEMONS
            practiceDaemonUrl = "https://stage2-daemon.cardsapp.example/";
            cashDaemonUrl = "https://stage2-daemon.cardsapp.example/";
            tournDaemonUrl = "https://stage2-daemon.cardsapp.example/";

            //STAGENUC CS
            practiceCSUrl = "203.0.113.30";
            cashCSUrl = "203.0.113.30";
            tournCSUrl = "203.0.113.30";
            csPort = 9443;

            // Shares daemon, CS and gms hosts with the stage2 branch, but uses the stagenuc-m host
            // for mrcUrl and fusionurl and a bare ws address for the notifier; the web, reverie
            // and log fields are not written.
            configUrl = "https://stage2-m.cardsapp.example/mobileapp/config.json";
            updateUrl = "https://stage2-m.cardsapp.example/mobileapp/update.json";
            mrcUrl = "https://stagenuc-m.cardsapp.example/";
            gmsUrl = "http://stage2-gms.cardsapp.example:8080/";
            secureurl = "https://stage2-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = "https://stagenuc-m.cardsapp.example/player/";
            edsNotifierUrl = "ws://10.14.25.88:9000/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage2-tlist2.cardsapp.example";
        }else if(setup.equalsIgnoreCase("stage2")){
            //STAGE2 DAEMONS
            practiceDaemonUrl = "https://stage2-daemon.cardsapp.example/";
            cashDaemonUrl = "https://stage2-daemon.cardsapp.example/";
            tournDaemonUrl = "https://stage2-daemon.cardsapp.example/";

            //STAGE2 CS
            practiceCSUrl = "203.0.113.30";
            cashCSUrl = "203.0.113.30";
            tournCSUrl = "203.0.113.30";
            csPort = 9443;

            // mrcUrl and updateUrl are set literally here and then rewritten in the block below.
            // Since reverieUrl names the same host, mrcUrl keeps its value and only updateUrl
            // changes to the fantasyAndroidUpdate.json path. logsUploadUrl is not written.
            configUrl = "https://stage2.cardsapp.example/mobileapp/config.json";
            updateUrl = "https://stage2.cardsapp.example/mobileapp/update.json";
            mrcUrl = "https://stage2.cardsapp.example/";
            gmsUrl = "http://stage2-gms.cardsapp.example:8080/";
            secureurl = "https://stage2-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = "https://stage2.cardsapp.example/player/";
            edsNotifierUrl = "wss://stage2-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage2-tlist2.cardsapp.example";
            webUrl = "https://stage2.cardsapp.example";
            reverieUrl = "https://stage2.cardsapp.example/";
            if("zalletia".equals("zalletia")){
                mrcUrl=reverieUrl;
                updateUrl = mrcUrl+UPDATE_PATH_MEC;
            }else{
                updateUrl = mrcUrl + UPDATE_PATH_RC;
            }
            reverieBaseUrl = "https://stage2.fantasyapp.example/";
            my11circleUrl = "https://stage2.fantasyapp.example";
        }
        else if (setup.equalsIgnoreCase("stageCR")){
            practiceDaemonUrl = "https://stage-daemon.cardsapp.example/";
            cashDaemonUrl = "https://stage-daemon.cardsapp.example/";
            tournDaemonUrl = "https://stage-daemon.cardsapp.example/";

            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;

            // Only mrcUrl carries the stagecr-m host; configUrl, updateUrl and fusionurl stay on
            // stage-m, and the web, reverie and log fields are not written.
            configUrl = "https://stage-m.cardsapp.example/mobileapp/config.json";
            updateUrl = "https://stage-m.cardsapp.example/mobileapp/update.json";
            mrcUrl = "https://stagecr-m.cardsapp.example/";
            gmsUrl = "https://stage-gms.cardsapp.example/";
            secureurl = "https://stage-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = "https://stage-m.cardsapp.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage-tlist2.cardsapp.example";
        }

        else if(setup.equalsIgnoreCase("stagedev")){
            practiceDaemonUrl = "https://stage-daemon.cardsapp.example/";
            cashDaemonUrl = "https://stage-daemon.cardsapp.example/";
            tournDaemonUrl = "https://stage-daemon.cardsapp.example/";

            practiceCSUrl = "203.0.113.20";
            cashCSUrl = "203.0.113.20";
            tournCSUrl = "203.0.113.20";
            csPort = 9443;

            // Same fields as the stageCR branch, except that fusionurl here follows mrcUrl's
            // stagedev-m host.
            configUrl = "https://stage-m.cardsapp.example/mobileapp/config.json";
            updateUrl = "https://stage-m.cardsapp.example/mobileapp/update.json";
            mrcUrl = "https://stagedev-m.cardsapp.example/";
            gmsUrl = "https://stage-gms.cardsapp.example/";
            secureurl = "https://stage-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = "https://stagedev-m.cardsapp.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage-tlist2.cardsapp.example";
        }
        else if(setup.equalsIgnoreCase("uat")){

            //UAT
            configUrl = "https://uat-m.cardsapp.example/mobileapp/config.json";
            // The uat branch writes only these eight URLs. The daemon, CS, csPort, gmsUrl, webUrl,
            // logsUploadUrl and reverie fields keep whatever they held, so calling it first leaves
            // them at their initial empty, zero or null values.
            updateUrl = "https://uat-m.cardsapp.example/mobileapp/update.json";
            mrcUrl = "https://uat-m.cardsapp.example/";
            secureurl = "https://uat-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = "https://uat-m.cardsapp.example/player/";
            edsNotifierUrl = "wss://uat-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://uat-tlist.cardsapp.example";
        }
        else if(setup.equalsIgnoreCase("stage-cjm")){
            // Writes the same eight fields as the uat branch, pointed at the stage-cjm host with
            // the stage secure, notifier and lobby addresses.
            configUrl = "https://stage-cjm.cardsapp.example/mobileapp/config.json";
            updateUrl = "https://stage-cjm.cardsapp.example/mobileapp/update.json";
            mrcUrl = "https://stage-cjm.cardsapp.example/";
            secureurl = "https://stage-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = "https://stage-cjm.cardsapp.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage-tlist2.cardsapp.example";
        }
        else if(setup.equalsIgnoreCase("stage-171m")){
            // Writes the same fields as the stage-cjm branch plus logsUploadUrl. It is a separate
            // name from 'stage-171', which also writes the daemon, CS, gms and web fields.
            configUrl = "https://stage-171m.cardsapp.example/mobileapp/config.json";
            updateUrl = "https://stage-171m.cardsapp.example/mobileapp/update.json";
            mrcUrl = "https://stage-171m.cardsapp.example/";
            secureurl = "https://stage-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = "https://stage-171m.cardsapp.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage-tlist2.cardsapp.example";
            logsUploadUrl = "s3://stage-issues.example";
        }
        else if(setup.equalsIgnoreCase("stage-botm")){
            // Writes the same fields as the stage-171m branch, using the stage-botm host for
            // config, update, mrc and fusion.
            configUrl = "https://stage-botm.cardsapp.example/mobileapp/config.json";
            updateUrl = "https://stage-botm.cardsapp.example/mobileapp/update.json";
            mrcUrl = "https://stage-botm.cardsapp.example/";
            secureurl = "https://stage-secure.cardsapp.example/";
            newAnalyticsUrl = "https://click.cardsapp.example/trackdata";
            fusionurl = "https://stage-botm.cardsapp.example/player/";
            edsNotifierUrl = "wss://stage-notifier2.cardsapp.example/notifier/notificationHandler"; //edsNotifier Url
            lobbySocketUrl = "wss://stage-tlist2.cardsapp.example";
            logsUploadUrl = "s3://stage-issues.example";
        }
    }
}
