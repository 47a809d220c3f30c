/*
 * Keeps a cookie string and a separate set flag in static fields shared by the whole process.
 * getInstance creates an instance lazily and without locking, although all state lives in the
 * static fields.
 */
package bralanor.utils;

public class MrcUtil {

    public static MrcUtil instance = null;
    private static String cookieFromMrc = "";
	private static boolean mrcCookieSet = false;

    public static MrcUtil getInstance() {
        if (instance == null) {
            instance = new MrcUtil();
        }
        return instance;
    }
    
    public static void setMrcCookieOnRegister(String cookieVal){
        cookieFromMrc = cookieVal;
    }

    public static String getCookieVal(){
        return cookieFromMrc;
    }
    
    public static boolean getCookieSetFlag(){
    	return mrcCookieSet;
    }
    
    public static void setCookieSetFlag(boolean flag){
    	mrcCookieSet = flag;
    }
    
    /**
     * Resets only the cookie to empty; the set flag keeps its value.
     */
    public static void clearMrcCookie(){
        cookieFromMrc = "";
    }

}
