/*
 * An event variant that takes its fire time from a separate timestamp string instead of reading it
 * from inside the JSON.
 */
package bralanor.utils;

import java.util.Date;

public class NewAnalyticsObjBulk extends  NewAnalyticsObj
{
    long firingTime = 0;

    public NewAnalyticsObjBulk(String strJson, String strTimeStamp)
    {
        super(strJson);
        // Throws NumberFormatException out of the constructor if strTimeStamp is null or not a
        // whole number.
        firingTime = Long.parseLong(strTimeStamp);
    }

    /**
     * Applies the parent's minute-truncated age rule to the stored firingTime, so the JSON is
     * never parsed; null or empty JSON still never expires.
     */
    public boolean isExpired()
    {
        boolean hasExpired = true;
        try{
            if(getJson()!=null&&!getJson().equals("")){

                long currentTime = new Date().getTime();
                long duration = (currentTime - firingTime) / (1000 * 60);
                // Age of the batch in minutes, compared against the analytics timeout
                if (duration <= NativeUtil.analyticsTimeOut){
                    hasExpired = false;
                }

            }else{
                hasExpired = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return hasExpired;
    }
}
