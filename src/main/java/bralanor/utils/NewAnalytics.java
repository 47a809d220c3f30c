/*
 * Builds analytics events as JSON strings and hands them to PGAnalyticsManager. Each getStringify
 * method fills a fixed set of fields and stamps the current time when no timestamp is given. The
 * send methods parse such strings, then add a user id or pick out one event, and pass a single
 * event string to addEvent. trackNewAnalytics instead appends the JSON to an in-memory list,
 * guarded by a lock on the class and exposed through getAnalyticsQueue.
 */
package bralanor.utils;

import android.content.Context;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.PGAnalytics.PGAnalyticsManager;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAnalytics
{

	/**
	 * volatile, so a thread that reads it outside the synchronized block in getInstance sees a
	 * fully constructed object.
	 */
	static volatile NewAnalytics newAnalytics;
	private Context context;

	private ArrayList<NewAnalyticsObj> analyticsJson;

	private static boolean isNetworkConnected = false;
	private static boolean analyticsInProgress = false;
	private String BASE = "/mob/player";

	private NewAnalytics(Context context)
	{
		this.context = context;
		analyticsJson = new ArrayList<NewAnalyticsObj>();
	}

	/**
	 * Double-checked locking creates the single instance on the first call. It keeps the
	 * application context, not the caller's, and later calls ignore their context argument.
	 */
	public static NewAnalytics getInstance(Context context)
	{
		if (newAnalytics == null)
		{
			synchronized (NewAnalytics.class)
			{
				if (newAnalytics == null)
				{
					newAnalytics = new NewAnalytics(context.getApplicationContext());
				}
			}
		}
		return newAnalytics;
	}

	public void trackNewAnalytics(String json)
	{
		Log.i("newAnalytics", "function NewAnalytics.trackNewAnalytics " + json);
		updateAnalyticsList(true, new NewAnalyticsObj(json));
	}

	/**
	 * A null timestamp becomes the current epoch milliseconds as a number; otherwise the given
	 * string is stored unchanged. metadata is written under both "metadata" and "metadata_extra",
	 * and gameId is the string "null", not JSON null. A null argument leaves its key out, because
	 * org.json's put removes the mapping for a null value.
	 */
	public String getStringifyJson(String event, String ajaxData, String ajaxResponse,
			String ajaxUrl, String formData, String id, String metadata,
			String selectedItem, String timestamp, String url)
	{

		JSONObject analyticsObj = new JSONObject();

		try
		{
			analyticsObj.put("event", event);
			analyticsObj.put("ajaxData", ajaxData);
			analyticsObj.put("ajaxResponse", ajaxResponse);
			analyticsObj.put("ajaxUrl", ajaxUrl);
			analyticsObj.put("formData", formData);
			analyticsObj.put("id", id);
			analyticsObj.put("metadata", metadata);
			analyticsObj.put("metadata_extra", metadata);
			analyticsObj.put("selectedItem", selectedItem);
			analyticsObj.put("timestamp",
					(timestamp == null) ? new Date().getTime() : timestamp);
			analyticsObj.put("url", url);
			analyticsObj.put("gameId", "null");

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return analyticsObj.toString();
	}

	/**
	 * Same fields as getStringifyJson, except that metadata is written only once and product is
	 * added as "producttype".
	 */
	public String getStringifyJsonForProduct(String event, String ajaxData, String ajaxResponse,
			String ajaxUrl, String formData, String id, String metadata,
			String selectedItem, String timestamp, String url, String product)
	{

		JSONObject analyticsObj = new JSONObject();

		try
		{
			analyticsObj.put("event", event);
			analyticsObj.put("ajaxData", ajaxData);
			analyticsObj.put("ajaxResponse", ajaxResponse);
			analyticsObj.put("ajaxUrl", ajaxUrl);
			analyticsObj.put("formData", formData);
			analyticsObj.put("id", id);
			analyticsObj.put("metadata", metadata);
			analyticsObj.put("selectedItem", selectedItem);
			analyticsObj.put("timestamp",
					(timestamp == null) ? new Date().getTime() : timestamp);
			analyticsObj.put("url", url);
			analyticsObj.put("gameId", "null");
			analyticsObj.put("producttype", product);

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return analyticsObj.toString();
	}

	/**
	 * Writes only event, id, metadata, selectedItem, timestamp, url and gameId, without the ajax
	 * and form fields.
	 */
	public String getStringifyJsonModified(String event, String id, String metadata,
			String selectedItem, String timestamp, String url)
	{

		JSONObject analyticsObj = new JSONObject();

		try
		{
			analyticsObj.put("event", event);
			analyticsObj.put("id", id);
			analyticsObj.put("metadata", metadata);
			analyticsObj.put("selectedItem", selectedItem);
			analyticsObj.put("timestamp",
					(timestamp == null) ? new Date().getTime() : timestamp);
			analyticsObj.put("url", url);
			analyticsObj.put("gameId", "null");
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return analyticsObj.toString();
	}

	/**
	 * Writes its metadata argument only under "metadata_extra"; otherwise it matches
	 * getStringifyJsonModified.
	 */
	public String getStringifyJsonWithoutMetadata(String event, String id,
			String metadata_extra, String selectedItem, String timestamp,
			String url)
	{
		JSONObject analyticsObj = new JSONObject();

		try
		{
			analyticsObj.put("event", event);
			analyticsObj.put("id", id);
			analyticsObj.put("metadata_extra", metadata_extra);
			analyticsObj.put("selectedItem", selectedItem);
			analyticsObj.put("timestamp",
					(timestamp == null) ? new Date().getTime() : timestamp);
			analyticsObj.put("url", url);
			analyticsObj.put("gameId", "null");
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return analyticsObj.toString();
	}

	/**
	 * Adds the stored user id before passing the event on. If jsonReq does not parse, jsonObject
	 * stays null and nothing is sent.
	 */
	public void sendNewAnalytics(String jsonReq)
	{
		JSONObject jsonObject = null;
		try
		{
			jsonObject = new JSONObject(jsonReq);
			jsonObject.put("userId", PreferenceManager.getInstance(context).getUserId());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		if (jsonObject != null)
		{
			PGAnalyticsManager.getInstance().addEvent(jsonObject.toString());
		}
	}

	/**
	 * Expects an object holding a "batchEvents" array and forwards only its first element. An
	 * empty array sends nothing, and bad JSON or a missing key is caught and printed.
	 */
	public void sendNewAnalyticsBulk(String jsonReq, String strTimeStamp)
	{
		Log.d("NewAnalytics", "sendNewAnalyticsBulk(): " + jsonReq);
		try
		{
			JSONObject jsonObject = new JSONObject(jsonReq);
			JSONArray jsonArray = jsonObject.getJSONArray("batchEvents");
			if (jsonArray != null && jsonArray.length() > 0)
			{
				PGAnalyticsManager.getInstance().addEvent(jsonArray.get(0).toString());
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Only logs the queue size, and only while isNetworkConnected is true; jsonReq is not read.
	 */
	private void checkAndFireAnalytics(String jsonReq)
	{
		if (isNetworkConnected)
		{
			Log.i("newAnalytics", "analytics list length " + analyticsJson.size());
		}

	}

	/**
	 * When isInsert is true it appends to the tail, otherwise it removes the head, which gives
	 * first-in first-out order; removing from an empty list does nothing. getAnalyticsQueue locks
	 * the same class object again, which Java allows the holding thread to do.
	 */
	private void updateAnalyticsList(boolean isInsert, NewAnalyticsObj jsonToUpdate)
	{
		synchronized (NewAnalytics.class)
		{
			if (isInsert)
			{
				getAnalyticsQueue().add(jsonToUpdate);
			} else
			{
				if (getAnalyticsQueue().size() > 0)
				{
					getAnalyticsQueue().remove(0);
				}
			}
		}
	}

	/**
	 * Returns the live list. The lock covers only the return, so any caller that iterates over or
	 * changes the list must hold the NewAnalytics.class lock itself.
	 */
	public ArrayList<NewAnalyticsObj> getAnalyticsQueue()
	{
		synchronized (NewAnalytics.class)
		{
			return analyticsJson;
		}
	}

	/**
	 * Parses a JSON array string and forwards only element 0; the context argument is not read.
	 */
	public static void sendOfflineNewAnalytics(String newAnalytics, Context context)
	{
		Log.i("newAnalytics", "Firing offLine NewAnalytics " + newAnalytics);
		try
		{
			JSONArray jsonArray = new JSONArray(newAnalytics);
			if (jsonArray.length() > 0)
			{
				PGAnalyticsManager.getInstance().addEvent(jsonArray.get(0).toString());
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
