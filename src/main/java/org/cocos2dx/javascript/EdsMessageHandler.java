/*
 * Receives notifier zone messages, routes a few zones to native handlers at once, and queues every
 * added or deleted message for delivery to a script layer. addMessages() and deleteMessages()
 * enqueue entries. Once setIsProcessMessage(true) has been called, they start a worker thread that
 * runs handleEdsMessage() to drain the queue. Depending on the product flavor, draining either
 * posts each message to the React Native bridge on the main looper, or evaluates it on the Cocos
 * GL thread and blocks until handleNotify() is called. The queue object doubles as the lock and
 * wait monitor shared by the worker, the GL thread and callers of handleNotify().
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.bralanor.nativenotifierClient.handlers.INotifierMessageHandler;
import com.bralanor.nativenotifierClient.util.NotifierAddObject;
import com.bralanor.nativenotifierClient.util.NotifierDeleteObject;
import com.google.gson.Gson;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.RNModules.acr.rnbridge.AddCashNativeCommunicationModule;
import bralanor.RNModules.reverie.rnbridge.NativeCommunicationModule;
import bralanor.RNModules.reverie.rnbridge.NativeToJSHandlerModel;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import java.util.LinkedList;
import java.util.Queue;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EdsMessageHandler implements INotifierMessageHandler {

	private static final String TAG = EdsMessageHandler.class.getSimpleName();
	/**
	 * Raw queue holding NotifierAddObject and NotifierDeleteObject entries in arrival order; it is
	 * also the monitor guarding messageHandled and the wait/notify handshake.
	 */
	private final Queue queue = new LinkedList();
	/**
	 * Gates only the starting of drain threads; while it is false, messages still queue and are
	 * drained after setIsProcessMessage(true).
	 */
	private boolean canProcessMessage;
	/**
	 * Set by handleNotify() once the script has finished the current message.
	 */
	private boolean messageHandled;
	/**
	 * Worker running handleEdsMessage(); a new one is created only when this field is null or the
	 * previous thread has ended.
	 */
	private Thread mThread;
	/**
	 * Volatile so the unsynchronized first check in getInstance() sees a fully constructed
	 * instance.
	 */
	private static volatile EdsMessageHandler instance;
	private EDSMessageCallback edsMessageCallback;
	/**
	 * Static flag read by parseEdsTypes(): true lets a type 1 message reach the callback, false
	 * lets a type 2 message launch the demo tutorial.
	 */
	public static boolean isPostLoginRegister = true;

	private final String NEW_GEO_ZONE_ID = "904";
	private final String ADD_CASH_ZONE_ID = "905";
	/**
	 * Values of the "type" field of each parsed message; a type with no matching case in
	 * parseEdsTypes() passes through the switch with no action.
	 */
	private final int POST_LOGIN_TYPE = 1;
	private final int LEAVE_TABLE_TYPE = 2;
	private final int WIDGET_VISIBLE_TYPE = 3;
	private final int LEARN_RUMMY_PATH_TYPE = 4;


	private EdsMessageHandler() {
	}


	public static EdsMessageHandler getInstance() {
		if (instance == null) {
			synchronized (EdsMessageHandler.class) {
				if (instance == null) {
					instance = new EdsMessageHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * Enabling schedules a drain after 200 ms. Disabling only stops addMessages() and
	 * deleteMessages() from starting new threads, not a drain already running.
	 */
	public void setIsProcessMessage(boolean canProcessMessage) {
		this.canProcessMessage = canProcessMessage;
		if(canProcessMessage)
			processMessage();
	}

	public void setEdsMessageCallback(EDSMessageCallback edsMessageCallback) {
		this.edsMessageCallback = edsMessageCallback;
	}

	/**
	 * Wraps the zone JSON under key EDS and pushes it to the add-cash React layer; the model is
	 * serialized once for the log and again for sending.
	 */
	private void sendEdsDataToAddCash(  NotifierAddObject notifierAddObject){
		NativeToJSHandlerModel nativeToJSHandlerModel = new NativeToJSHandlerModel();
		nativeToJSHandlerModel.setKey("EDS");
		nativeToJSHandlerModel.setPayload(notifierAddObject.getNtfrMsgsInJsonFmt());
		Log.d(getClass().getSimpleName(), "in handleEdsMessage() : sending message to RN layer : " + new Gson().toJson(nativeToJSHandlerModel));
		AddCashNativeCommunicationModule.sendInformationToReactLayer(new Gson().toJson(nativeToJSHandlerModel), "NativeToJSHandler");
	}

	@Override
	public void addMessages(NotifierAddObject notifierAddObject) {
		Log.i(TAG, "addMessages(): " + notifierAddObject.toString());

		// Zone-specific work happens before queuing: the geo zone is parsed for tutorial types
		// only in one product flavor, and the add-cash zone is stored and forwarded. In every case
		// the message is still queued below.
		if("rc_primary".equalsIgnoreCase(AppSettings.getApplication().getActiveProductFlavor()) && NEW_GEO_ZONE_ID.equals(notifierAddObject.getZone()))
			parseEdsTypes(notifierAddObject.getNtfrMsgsInJsonFmt());
		else if(ADD_CASH_ZONE_ID.equals(notifierAddObject.getZone())){
			AddCashNativeCommunicationModule.updateAddCashZoneMessage(notifierAddObject.getZone(), notifierAddObject.getNtfrMsgsInJsonFmt());
			sendEdsDataToAddCash(notifierAddObject);
		}

		synchronized (queue) {
			Log.d(getClass().getSimpleName(), "in addMessages()");
			queue.add(notifierAddObject);
		}
		// A running drain loop rechecks isEmpty() on each pass and picks up the new entry, so a
		// thread is started only when none is alive.
		if(canProcessMessage){
			if(mThread == null || !mThread.isAlive()){
				if(!queue.isEmpty()){
					mThread = new Thread(new Runnable() {
						@Override
						public void run() {
							Log.d("EdsMessageHandler", "in addMessages()");
							handleEdsMessage();
						}
					});
					mThread.start();
				}
			}
		}
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a Looper
	 * thread. The drain then runs on a worker thread.
	 */
	private void processMessage() {
		// The alive check runs when the 200 ms delay expires, on the looper thread that called
		// this method.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mThread == null || !mThread.isAlive()){
					mThread = new Thread(new Runnable() {
						@Override
						public void run() {
							handleEdsMessage();
						}
					});
					mThread.start();
				}
			}
		}, 200);
	}

	/**
	 * Parse EDS message on the basis of type;
	 * @param zoneMessage
	 */
	private void parseEdsTypes(String zoneMessage) {
		Log.d(TAG, "parseEdsTypes(): zoneMessage: " + zoneMessage);
		// Nothing is parsed while deep link data is available, so tutorial types from this zone
		// are dropped in that case rather than deferred.
		if(!DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) {
			try {
				JSONObject jsonObject;
				jsonObject = new JSONObject(zoneMessage);
				JSONArray zoneDataList = jsonObject.optJSONArray("zoneDataList");
				// Only the first zoneDataList entry is read, and its dataList holds the messages.
				// For example, {"zoneDataList":[{"dataList":[{"message":"{\"type\":1}"}]}]} yields
				// one message whose "message" string is parsed again as JSON.
				zoneDataList = zoneDataList != null && zoneDataList.optJSONObject(0) != null ? zoneDataList.optJSONObject(0).optJSONArray("dataList") : null;
				for(int i = 0; zoneDataList != null && i < zoneDataList.length(); i++) {
					// A JSONException from any message ends the whole loop, so later messages in
					// the list are skipped.
					jsonObject = new JSONObject(zoneDataList.optJSONObject(i).optString("message").toString());
					long MsgReceivedTime = System.currentTimeMillis();
					Log.d(TAG,"parseEdsTypes(): lrw Event time: "+(MsgReceivedTime - ApplicationConstants.edsConnectionStartTime));
					int edsMsgType = jsonObject.optInt("type");
					// Elapsed time since the connection start is reported for the first message
					// after a start time is set; resetting it to -1 keeps later messages from
					// reporting again.
					if(ApplicationConstants.edsConnectionStartTime > 0) {
						NewAnalytics.getInstance(AppSettings.getApplication().getApplicationContext()).sendNewAnalytics(
								NewAnalytics.getInstance(AppSettings.getApplication().getApplicationContext()).getStringifyJsonModified(
										"view_displayed","splash/login-register/timeTillTutorialMsgReceived",
										NativeUtil.getEDSTutorialMessageMetaData(AppSettings.getApplication().getApplicationContext(), MsgReceivedTime-ApplicationConstants.edsConnectionStartTime,edsMsgType),
										null, String.valueOf(System.currentTimeMillis()), "splash/login-register/lobby"));
						ApplicationConstants.edsConnectionStartTime = -1;
					}
					Log.d(TAG, "parseEdsTypes(): POST_LOGIN_TYPE: " + edsMsgType + " isPostLoginRegister: " + isPostLoginRegister + " edsMessageCallback: " + edsMessageCallback);

					switch (edsMsgType) {
						case POST_LOGIN_TYPE:
							// Type 1 reaches the callback at most once, because the callback is
							// cleared after use, so a later type 1 or type 4 finds it null. Empty
							// start and end values are tracked as a failure but are still passed
							// on.
							if(isPostLoginRegister && edsMessageCallback != null) {
								String start = jsonObject.optString("tutorial_start");
								String end = jsonObject.optString("tutorial_end");

								if(TextUtils.isEmpty(start) && TextUtils.isEmpty(end)){
									String metaData = NativeUtil.getAnalyticsMetadata(AppSettings.getApplication().getApplicationContext(), "", "start and end empty in EDS message: start = "+ start+" end = "+end);
									NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(),"action_failed" , "splash/login-register/tutorialLoad", "splash/login-register/lobby", metaData);
								}
								edsMessageCallback.sendZoneMessage(start, end);
								edsMessageCallback = null;
							}
							break;
						case LEAVE_TABLE_TYPE:
							if(!isPostLoginRegister) {
								String start = jsonObject.optString("tutorial_start");
								String end = jsonObject.optString("tutorial_end");
								AppActivity.launchDemoTutorial(start, end);
							}
							break;
						// Type 4 stores the path globally. Only the path IGD with a callback still
						// set resolves the callback with nulls, and the callback is not cleared.
						case LEARN_RUMMY_PATH_TYPE:
							String tutorialPath = jsonObject.optString("tutorialPath");
							NativeUtil.USER_TUTORIAL_PATH = tutorialPath;
							if(NativeUtil.USER_TUTORIAL_PATH.equals("IGD") && edsMessageCallback != null) {
								edsMessageCallback.sendZoneMessage(null, null);
							}
							break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clearing does not release a worker waiting in handleEdsMessage(); only handleNotify() does
	 * that.
	 */
	public void clearMessageQueue(){
		try{
			synchronized (queue) {
		         queue.clear();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Drains the queue only while no deep link data is available. The zalletia flavor polls
	 * each message and posts it to the main looper after 1000 ms.
	 * Other flavors evaluate one message on the GL thread, then block until handleNotify().
	 * If AppActivity.app is null, draining stops and messages stay queued for the next trigger.
	 */
	private void handleEdsMessage() {
		if(!DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) {
			Log.d(getClass().getSimpleName(), "in handleEdsMessage()");
			while (!queue.isEmpty()) {
				// Each pass polls one message and schedules it, so the loop empties the queue at
				// once and the 1000 ms posts arrive later, in order.
				if(AppSettings.getApplication().getActiveProductFlavor().equals("zalletia")) {
					final Object polledObject;
					synchronized (queue) {
						polledObject = queue.poll();
					}
					Looper looper = Looper.getMainLooper();
					new Handler(looper).postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								Object objectInQueue = polledObject;

								if (objectInQueue != null) {
									NotifierAddObject notifierAddObject = (NotifierAddObject) objectInQueue;
									NativeToJSHandlerModel nativeToJSHandlerModel = new NativeToJSHandlerModel();
									nativeToJSHandlerModel.setKey("EDS");
									nativeToJSHandlerModel.setPayload(notifierAddObject.getNtfrMsgsInJsonFmt());
									Log.d(getClass().getSimpleName(), "in handleEdsMessage() : sending message to RN layer : " + new Gson().toJson(nativeToJSHandlerModel));

									NativeCommunicationModule.sendInformationToReactLayer(new Gson().toJson(nativeToJSHandlerModel), "NativeToJSHandler");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 1000);
				}else{
					if (AppActivity.app != null) {
						synchronized (queue) {
							// Resetting the flag before posting ensures a handleNotify() from the
							// previous message cannot release the wait for this one.
							messageHandled = false;
						}
						AppActivity.app.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								try {
									Object objectInQueue;
									synchronized (queue) {
										// The entry is removed on the GL thread, just before the
										// script sees it. If any step fails, handleNotify() is
										// called so the worker is not left waiting.
										objectInQueue = queue.remove();
									}
									// The JSON is inserted unquoted as the argument; for example,
									// a payload {"a":1} becomes processMessage({"a":1}).
									final String ntfrMsg = "processMessage(" +
											(objectInQueue instanceof NotifierAddObject ? ((NotifierAddObject) objectInQueue).getNtfrMsgsInJsonFmt() : ((NotifierDeleteObject) objectInQueue).getNtfrMsgsInJsonFmt())
											+ ")";
									Cocos2dxJavascriptJavaBridge.evalStringWrapper(ntfrMsg);
								} catch (Exception e) {
									e.printStackTrace();
									handleNotify();
								}
							}
						});

						// Block until handleNotify() signals that the message was processed
						try {
							Log.d(getClass().getSimpleName(), "in handleEdsMessage() on wait()");
							synchronized (queue) {
								// Looping on the flag covers spurious wakeups and a handleNotify()
								// that arrived before the wait began.
								while (!messageHandled) {
									queue.wait();
								}
							}

						} catch (InterruptedException e) {
							// After clearing, the outer loop finds the queue empty and the drain
							// ends.
							Log.d(getClass().getSimpleName(), "in handleEdsMessage() on Exception()");
							clearMessageQueue();
						}
					} else {
						break;
					}
				}
			}
		}
	}

	/**
	 * Called when the script has finished a message; it sets the flag under the queue lock and
	 * wakes the worker so it can take the next entry.
	 */
	public void handleNotify(){
		Log.d(getClass().getSimpleName(), "in handleNotify()");
		synchronized (queue) {
			messageHandled = true;
			queue.notifyAll();
		}
	}

	@Override
	public void deleteMessages(NotifierDeleteObject notifierDeleteObject ) {
		Log.i("EDS", "deleteMessages"+notifierDeleteObject);
		// The payload is captured for the direct script call below, separately from the entry
		// queued for the drain.
		final String messagesMap = notifierDeleteObject.getNtfrMsgsInJsonFmt();
		Log.i("EDS", "messagesMap.entrySet()"+messagesMap);
		synchronized (queue) {
			Log.d(getClass().getSimpleName(), "in deleteMessages()");
			queue.add(notifierDeleteObject);
		}
		if(canProcessMessage){
			if(mThread == null || !mThread.isAlive()){
				if(!queue.isEmpty()){
					mThread = new Thread(new Runnable() {
						@Override
						public void run() {
							Log.d("EdsMessageHandler", "in deleteMessages()");
							handleEdsMessage();
						}
					});
					mThread.start();
				}
			}
			// Besides the queued entry, the delete payload is evaluated directly as a quoted
			// string; for example, {"a":1} becomes processMessage("{\"a\":1}").
			if (AppActivity.app != null)
			AppActivity.app.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						final String script = "processMessage(" + JSONObject.quote(messagesMap) + ")";
						Cocos2dxJavascriptJavaBridge.evalStringWrapper(script);
					}catch (Exception e){
						Crashlytics.logException(e);
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void errorCallback(Throwable error) {
		// Errors are only logged; nothing is queued or retried.
		Log.i("EDS", "errorCallback");
	}

	/**
	 * Receives the post-login tutorial start and end, or null and null for the IGD tutorial path.
	 */
	public interface EDSMessageCallback {

		public void sendZoneMessage(String start, String end);

	}
}
