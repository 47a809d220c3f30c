/*
 * Wraps one event's JSON string together with a fire counter, and decides whether the event is too
 * old from its own "timestamp" field.
 */
package bralanor.utils;

import java.util.Date;

import org.json.JSONObject;

public class NewAnalyticsObj
{
	private String json;
	private int fireCount = 0;

	public NewAnalyticsObj(String js)
	{
		json = js;
	}

	public int getFireCount()
	{
		return fireCount;
	}

	public void setFireCount(int fireCount)
	{
		this.fireCount = fireCount;
	}

	public String getJson()
	{
		return json;
	}

	public void setJson(String json)
	{
		this.json = json;
	}

	/**
	 * Null or empty JSON never expires. JSON that fails to parse or has no timestamp counts as
	 * expired, because hasExpired starts as true.
	 */
	public boolean isExpired()
	{
		boolean hasExpired = true;
		try{
			if(getJson()!=null&&!getJson().equals("")){
				JSONObject jsonObject = new JSONObject(getJson());
				long firingTime = jsonObject.getLong("timestamp");
				long currentTime = new Date().getTime();
				// Integer division truncates, so an event fired 119,999 ms ago has an age of 1
				// minute and is not expired when the timeout is 1.
				long duration = (currentTime - firingTime) / (1000 * 60);
				// Age of the event in minutes, compared against the analytics timeout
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
