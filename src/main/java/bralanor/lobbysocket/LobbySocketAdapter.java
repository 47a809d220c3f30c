/*
 * Keeps one lobby WebSocket connection alive and routes what arrives on it. On connect it starts a
 * fixed-rate heartbeat timer, sends a ready message and hands the socket to the royal-entry cloud
 * store. On disconnect or error it marks royal entry as awaiting, stops the heartbeat and
 * schedules a reconnect after a delay. Incoming text frames that are not heartbeat replies go to
 * the JavaScript side on the GL thread and are then parsed by message id, which saves ticket data
 * through the royal-entry API or publishes success and failure events on the shared RxBus. A
 * connectivity receiver registered in the constructor keeps a network flag that gates reconnection
 * and also starts a reconnect when the network returns.
 */
package bralanor.lobbysocket;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import bralanor.data.RxBus;
import bralanor.data.royalentry.RoyalEntryEligibilityStatus;
import bralanor.data.royalentry.entity.RoyalTicketWSResponseDataEntity;
import bralanor.data.royalentry.entity.RoyalTicketWSResponseEntity;
import bralanor.data.royalentry.events.CashBalanceFailureEvent;
import bralanor.data.royalentry.events.CashBalanceSuccessEvent;
import bralanor.data.royalentry.events.FailureEvent;
import bralanor.data.royalentry.events.PurchaseFailureEvent;
import bralanor.data.royalentry.events.PurchaseSuccessEvent;
import bralanor.data.royalentry.events.ReserveFailureEvent;
import bralanor.data.royalentry.events.ReserveSuccessEvent;
import bralanor.data.royalentry.events.RoyalEntryAvailabilityChangeEvent;
import bralanor.data.royalentry.events.UnreserveFailureEvent;
import bralanor.data.royalentry.events.UnreserveSuccessEvent;
import bralanor.data.royalentry.events.UserPurchasedTicketEvent;
import bralanor.data.royalentry.net.RoyalEntryApi;
import bralanor.data.royalentry.net.RoyalEntryApiImpl;
import bralanor.data.royalentry.repository.datasource.RoyalEntryCloudDataStore;
import bralanor.data.royalentry.repository.datasource.RoyalEntryDataStore;
import bralanor.data.royalentry.repository.datasource.RoyalEntryDiskDataStore;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.NativeUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class LobbySocketAdapter which extends WebSocketAdapter class and implements the ConnectionStatus Receivers
 * It handles all LobbySocket events
 */
public class LobbySocketAdapter extends WebSocketAdapter implements ConnectionStatusReceiver.ConnectivityListener {
    // Variable declarations
    private static final String TAG = "LobbySocket";
    /**
     * Registered with the activity in the constructor and released only by unRegisterReciever.
     */
    ConnectionStatusReceiver connectionStatusReceiver;
    /**
     * Heartbeat period in milliseconds; the constructor overwrites this default with its seconds
     * argument times 1000.
     */
    private long heartBeatInterval = 10000;
    /**
     * Static, so the table parsed by the most recent constructor is the one LobbySocketMsgSender
     * reads; if parsing fails it keeps its previous value, which is null at first.
     */
    public static JSONObject msgConstants = null;
    /**
     * Delay before each scheduled reconnect attempt, 2000 ms.
     */
    private long timeForRetryOnSocketErrorInMS = 2000;
    private AppActivity activity;
    /**
     * Created in onConnected; null before the first connection and after closeSocket.
     */
    private Timer heartbeatTimer = null;
    /**
     * Holds at most one pending one-shot reconnect task, because scheduling a new one cancels the
     * old timer first.
     */
    private Timer socketConnectionRetryTimer;

    private String userid;
    private String sessionId;
    /**
     * Set while tryReconnect runs, so that a call from the timer, sendMessage or networkConnected
     * made during an attempt returns early.
     */
    private AtomicBoolean reConnecting = new AtomicBoolean(false);
    /**
     * Starts false and changes only through the connectivity callbacks; while it is false,
     * tryReconnect does not connect.
     */
    private AtomicBoolean networkConnected = new AtomicBoolean(false);
    /**
     * Assigned in onConnected, so it stays null until the first successful connection and
     * sendMessage does nothing before that.
     */
    private WebSocket webSocket;

    /**
     * Disposed at the start of each processTicketData call; only ListenEvent assigns it.
     */
    private Disposable disposable = null;
    private RoyalEntryDataStore.local royalEntryDataStore;
    private RoyalEntryApi royalEntryApi;
    private Gson gson;

    /**
     * LobbySocketAdapter constructor
     * @param act
     * @param interval
     * @param user
     * @param session
     */
    public LobbySocketAdapter(AppActivity act,int interval,String user,String session) {
        this.activity = act;
        // Converts seconds to milliseconds, e.g. an interval of 10 gives 10000.
        this.heartBeatInterval = interval*1000;
        connectionStatusReceiver = new ConnectionStatusReceiver(this);
        // Connectivity broadcasts from this receiver drive networkConnected and
        // networkDisconnected.
        this.activity.registerReceiver(connectionStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        this.userid=user;
        this.sessionId=session;
        try {
            // Parses the message-id table into the shared static field; a failure is printed and
            // reported, and construction continues.
            msgConstants = new JSONObject(NativeUtil.lobbysocketMsgConstant);

        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        royalEntryDataStore = new RoyalEntryDiskDataStore();
        // The API wraps a disk-backed store, so tickets and availability received over the socket
        // are saved through it.
        royalEntryApi = new RoyalEntryApiImpl(royalEntryDataStore);
        gson = new Gson();
    }

    /**
     * LobbySocketAdapter method to unregister connectivity reciever
     */
    public void unRegisterReciever(){
        try {
            // The catch covers the exception Android throws when the receiver is not registered,
            // e.g. on a second call.
            this.activity.unregisterReceiver(connectionStatusReceiver);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends only over an open socket. If the socket exists but is closed, the message is not sent
     * and a reconnect is attempted instead.
     */
    public void sendMessage(String msg){
        if (webSocket != null) {
            if (webSocket.isOpen()) {
                webSocket.sendText(msg);
            } else {
                tryReconnect(this.webSocket);
            }
        }
    }

    /**
     * Ends the connection on purpose: it resets royal entry to awaiting and stops both timers. It
     * then removes every listener before disconnecting, so this adapter's onDisconnected does not
     * run and no reconnect is scheduled.
     */
    public void closeSocket(){
        NativeUtil.getInstance().setRoyalEntryStatus(RoyalEntryEligibilityStatus.STATUS_AWAITING);
        if(heartbeatTimer != null){
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }

        if(socketConnectionRetryTimer != null){
            socketConnectionRetryTimer.cancel();
        }

        if(webSocket != null){
            webSocket.clearListeners();
            webSocket.disconnect();

        }
    }

    /**
     * Method to recieve message from server
     * @param websocket
     * @param message
     */
    @Override
    public void onTextMessage(WebSocket websocket, final String message) {
        try {
            Log.d(TAG,"Message Recieved "+message);
            // Null and empty frames are ignored.
            if(message != null && !message.equals("")) {
                final JSONObject js = new JSONObject(message);
                // Checking heartbeat message
                if (js.getInt("mid") != msgConstants.getInt("HEARTBEAT_RES")) {
                    // Cocos2d-x JavaScript must be evaluated on the GL thread, not on the socket's
                    // reading thread.
                    activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper("LSC.msgFromSocket(" + js.toString() + ");");
                        }
                    });
                    // Runs on the socket thread right after the JavaScript call is posted, so the
                    // two handlers run in no fixed order relative to each other.
                    processTicketData(js);
                }

            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Method to trigger once socket is connected. A heartBeat timer is called from this method
     * @param websocket
     * @param headers
     * @throws Exception
     */
    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
        Log.i(TAG, "Socket connected ");
        // Replaces the stored socket with the live one, which after a reconnect is the recreated
        // instance.
        this.webSocket = websocket;
        heartbeatTimer = new Timer();
        // The first beat is sent at once (delay 0), then every heartBeatInterval ms, e.g. every
        // 10000 ms for an interval of 10.
        heartbeatTimer.scheduleAtFixedRate(new LobbySocketHeartBeat(websocket), 0,heartBeatInterval);

        // The ready message is sent from this thread while the timer thread may already be sending
        // the first heartbeat.
        LobbySocketMsgSender.sendReadyMessage(userid,sessionId,websocket);

        // Gives the royal-entry cloud store the socket it sends its requests on.
        RoyalEntryCloudDataStore.setWebsocket(webSocket);
    }

    /**
     * Method to handle socket disconnection
     * @param websocket
     * @param serverCloseFrame
     * @param clientCloseFrame
     * @param closedByServer
     * @throws Exception
     */
    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
        Log.i(TAG, "Socket Disconnected ");
        NativeUtil.getInstance().setRoyalEntryStatus(RoyalEntryEligibilityStatus.STATUS_AWAITING);
        // Stops the heartbeat for this connection; onConnected creates a fresh timer on the next
        // connect.
        heartbeatTimer.cancel();
        websocket.disconnect();
        // A reconnect follows after timeForRetryOnSocketErrorInMS, i.e. 2000 ms later.
        scheduleRetryConnectionOfWebSocket(websocket);
    }

    /**
     * Method to handle on Error Messages
     * @param websocket
     * @param cause
     * @throws Exception
     */
    @Override
    public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
        Log.i(TAG, "Socket onSocialLoginError " + cause.toString());
        NativeUtil.getInstance().setRoyalEntryStatus(RoyalEntryEligibilityStatus.STATUS_AWAITING);
        cause.printStackTrace();
        if(cause instanceof WebSocketException){
            // An error caused by a buffer overflow returns here without stopping the heartbeat or
            // scheduling a reconnect, so the connection is left as it is.
            if(cause.getCause() instanceof BufferOverflowException){
                Log.i(TAG, "Socket onSocialLoginError buffer overfllow returning");
                return;
            }
        }
            if(heartbeatTimer != null){
                heartbeatTimer.cancel();
        }
        // Only an open socket is disconnected, but a retry is scheduled in both cases.
        if(websocket.isOpen()){
            websocket.disconnect();
        }
        scheduleRetryConnectionOfWebSocket(websocket);
    }

    /**
     * Method to retry socket connection
     * @param socket
     */
    private void scheduleRetryConnectionOfWebSocket(final WebSocket socket){
        // Because the previous timer is cancelled, a burst of errors leaves a single pending
        // retry, 2000 ms after the latest call.
        if(socketConnectionRetryTimer != null){
            socketConnectionRetryTimer.cancel();
        }

        socketConnectionRetryTimer = new Timer();
        socketConnectionRetryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread.
                tryReconnect(socket);
            }
        }, this.timeForRetryOnSocketErrorInMS);
    }

    /**
     * Returns at once when the socket is open or an attempt is in progress. Otherwise, if the
     * network flag is set, it builds a fresh socket from the old one's settings and connects
     * synchronously on the calling thread, and success leads to onConnected. Any exception
     * schedules another try in 2000 ms. With the flag false nothing connects and no retry is
     * scheduled, so networkConnected has to start the next attempt.
     */
    private void tryReconnect(WebSocket socket){
        if(socket.isOpen() || reConnecting.get()){
            Log.i(TAG, "return from tryReconnect socket status "+socket.isOpen()+" reconnecting status "+reConnecting.get());
            return;
        }
        try {
            reConnecting.set(true);
            Log.i(TAG, "inside adapter connecting socket");
            if(networkConnected.get()) {
                socket.recreate().connect();
            }
        }catch (IOException ex){
            ex.printStackTrace();
            scheduleRetryConnectionOfWebSocket(socket);
        }catch (Exception ex){
            ex.printStackTrace();
            scheduleRetryConnectionOfWebSocket(socket);
        }
        // Cleared on every path, including after a failure has already scheduled the next try.
        reConnecting.set(false);
    }

    @Override
    public void networkConnected() {
        networkConnected.set(true);
        // Reconnects right away only when a socket has existed and is now closed.
        if(this.webSocket != null && !this.webSocket.isOpen()){
            tryReconnect(this.webSocket);
        }
    }

    @Override
    public void networkDisconnected() {
        // Only clears the flag; the current socket is left to report its own error or disconnect.
        networkConnected.set(false);
    }


    /**
     * Dispatches on the message id as a string. Ticket lists (2) and updates (4) are stored only
     * when type is "T", and purchase entries (52, 59) are always stored. Replies 54, 56, 58 and 61
     * are decoded with Gson and turned into success or failure events, and 63 updates
     * availability. Ids without a case are ignored.
     */
    public void processTicketData(JSONObject jsonObject){
        Log.d("LobbySocket::proTic", "tickets"+ jsonObject);

        // optString turns a numeric mid such as 2 into "2", so the string cases match whether the
        // server sends a number or a string.
        String messageId = jsonObject.optString("mid");
        boolean isTicketType = "T".equals(jsonObject.optString("type"));
         if(disposable != null){disposable.dispose();}
         if (messageId != null) {
             switch (messageId) {
                 case "2": // tickets received
                     if(isTicketType){
                         royalEntryApi.saveRoyalEntryTickets(jsonObject.toString());
                         // Availability is optional in a ticket list; a non-boolean value is
                         // logged and reported, and the saved tickets stay saved.
                         if(jsonObject.has("royalEntryAvailable")) {
                             try {
                                 saveRoyalEntryAvailability(jsonObject.getBoolean("royalEntryAvailable"));
                                 Log.d(TAG, "royalEntryAvailable = "+ jsonObject.getString("royalEntryAvailable"));
                             } catch (JSONException e) {
                                 e.printStackTrace();
                                 Crashlytics.log(1, "Royal Entry", "Exception while parsing mid:2 - "+e.getMessage()+" , Response: "+jsonObject.toString());
                             }
                         }
                     }
                     break;
                 case "4": // ticket update received
                     if(isTicketType) {
                         royalEntryApi.updateRoyalEntryTickets(jsonObject.toString());
                     }
                     break;
                 case "52": // purchase entry response received
                     royalEntryApi.savePurchaseTickets(jsonObject.toString());
                     // Sent after the entries are stored, so subscribers that react to the event
                     // can read the saved purchase.
                     sendEvent(new UserPurchasedTicketEvent());
                     break;
                 case "54": // ticket purchase response received
                     RoyalTicketWSResponseEntity royalTicketPurchaseResponse = gson.fromJson(jsonObject.toString(), RoyalTicketWSResponseEntity.class);
                     RoyalTicketWSResponseDataEntity royalTicketPurchaseDataResponse = royalTicketPurchaseResponse.getRoyalTicketWSResponseDataEntity();

                     // Success means the string "true"; any other value is treated as failure.
                     if(royalTicketPurchaseDataResponse.getSuccess().equals("true")){
                         // A missing installmentPaid is passed on as "-1".
                         sendEvent(new PurchaseSuccessEvent(royalTicketPurchaseDataResponse.getTicketId(), royalTicketPurchaseDataResponse.getIsInstallment(), royalTicketPurchaseDataResponse.getInstallmentPaid() == null ? "-1" : royalTicketPurchaseDataResponse.getInstallmentPaid()));
                     } else {
                         sendEvent(new PurchaseFailureEvent(royalTicketPurchaseDataResponse.getErrorMessage(), royalTicketPurchaseDataResponse.getErrorCode(), royalTicketPurchaseDataResponse.getTicketId()));
                     }
                     break;
                 case "56": // ticket reserve response received
                     RoyalTicketWSResponseEntity royalTicketReserveResponse = gson.fromJson(jsonObject.toString(), RoyalTicketWSResponseEntity.class);
                     RoyalTicketWSResponseDataEntity royalTicketReserveDataResponse = royalTicketReserveResponse.getRoyalTicketWSResponseDataEntity();

                     // Same shape as the purchase reply: success carries the ticket id, and
                     // failure carries the error message, code and ticket id.
                     if(royalTicketReserveDataResponse.getSuccess().equals("true")){
                         sendEvent(new ReserveSuccessEvent(royalTicketReserveDataResponse.getTicketId()));
                     } else {
                         sendEvent(new ReserveFailureEvent(royalTicketReserveDataResponse.getErrorMessage(), royalTicketReserveDataResponse.getErrorCode(), royalTicketReserveDataResponse.getTicketId()));
                     }
                     break;
                 case "58": // ticket unreserve response received
                     RoyalTicketWSResponseEntity royalTicketUnreserveResponse = gson.fromJson(jsonObject.toString(), RoyalTicketWSResponseEntity.class);
                     RoyalTicketWSResponseDataEntity royalTicketUnreserveDataResponse = royalTicketUnreserveResponse.getRoyalTicketWSResponseDataEntity();

                     if(royalTicketUnreserveDataResponse.getSuccess().equals("true")){
                         sendEvent(new UnreserveSuccessEvent(royalTicketUnreserveDataResponse.getTicketId()));
                     } else {
                         sendEvent(new UnreserveFailureEvent(royalTicketUnreserveDataResponse.getErrorMessage(), royalTicketUnreserveDataResponse.getErrorCode(), royalTicketUnreserveDataResponse.getTicketId()));
                     }
                     break;
                 case "59": // purchase entry update response received
                     royalEntryApi.updatePurchaseTicketStatus(jsonObject.toString());
                     break;
                  case "61": // cash balance response
                      RoyalTicketWSResponseEntity userCashBalanceResponse = null;
                      try {
                          // A reply Gson cannot parse ends in a failure event with "Invalid
                          // Message Format" instead of an exception.
                          userCashBalanceResponse = gson.fromJson(jsonObject.toString(), RoyalTicketWSResponseEntity.class);
                      } catch (Exception e) {
                          sendEvent(new CashBalanceFailureEvent("Invalid Message Format"));
                          Crashlytics.log(1, "Royal Entry", "Exception while parsing mid:61 - "+e.getMessage()+" , Response: "+jsonObject.toString());
                          break;
                      }
                     // A reply without a data block also becomes a failure with "Invalid Message
                     // Format".
                     RoyalTicketWSResponseDataEntity userCashBalanceDataResponse = userCashBalanceResponse == null ? null : userCashBalanceResponse.getRoyalTicketWSResponseDataEntity();
                     if(userCashBalanceDataResponse != null && "true".equals(userCashBalanceDataResponse.getSuccess())) {
                         // Cash balance and available ACL are converted with Double.valueOf before
                         // the success event is built.
                         sendEvent(new CashBalanceSuccessEvent(Double.valueOf(userCashBalanceDataResponse.getCashBalance()), Double.valueOf(userCashBalanceDataResponse.getAvailableAcl()), userCashBalanceDataResponse.getKycStatus(), userCashBalanceDataResponse.getOfflineLimit()));
                     } else {
                         sendEvent(new CashBalanceFailureEvent(userCashBalanceDataResponse != null ? userCashBalanceDataResponse.getErrorMessage() : "Invalid Message Format"));
                     }
                     break;
                  case "63":
                      try {
                          // The new availability is stored the same way as the flag in message 2
                          // and also published as an event; any parse failure is only logged.
                          RoyalTicketWSResponseEntity royalEntryAvailableResponse = gson.fromJson(jsonObject.toString(), RoyalTicketWSResponseEntity.class);
                          saveRoyalEntryAvailability(royalEntryAvailableResponse.getRoyalTicketWSResponseDataEntity().getIsRoyalEntryAvailable());
                          sendEvent(new RoyalEntryAvailabilityChangeEvent(royalEntryAvailableResponse.getRoyalTicketWSResponseDataEntity().getIsRoyalEntryAvailable()));
                      } catch (Exception e) {
                          Crashlytics.log(1, "Royal Entry", "Exception while parsing mid:63 - "+e.getMessage()+" , Response: "+jsonObject.toString());
                      }
                      break;
             }
         } else {
             sendEvent(new FailureEvent("Response message does not have mid"));
         }
    }

    private void sendEvent(Object event){
        // Every event goes through the RxBus singleton, so subscribers elsewhere in the app
        // receive it.
        Log.d(TAG, "Sending event: "+ event.toString());
        RxBus.getInstance().sendEvent(event);
    }

    private void ListenEvent(){
        // Subscribes to the bus and only logs each event; the subscription is kept in disposable
        // so processTicketData can dispose it.
        disposable = RxBus.getInstance().toObservable().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Log.d("RxEvents","" +o.toString());
            }
        });
    }

    /**
     * Maps the flag to ELIGIBLE or NOT_ELIGIBLE in NativeUtil, saves it through the API, and tells
     * the registered tickets-data listener if one is set.
     */
    private void saveRoyalEntryAvailability(boolean flag){
        if(flag) {
            NativeUtil.getInstance().setRoyalEntryStatus(RoyalEntryEligibilityStatus.ELIGIBLE);
        } else {
            NativeUtil.getInstance().setRoyalEntryStatus(RoyalEntryEligibilityStatus.NOT_ELIGIBLE);
        }
        royalEntryApi.saveRoyalEntryAvailability(flag);
        if(NativeUtil.getInstance().getRoyalEntryDataReceivedListener() != null){
            NativeUtil.getInstance().getRoyalEntryDataReceivedListener().onTicketsDataReceived(flag);
        }
    }
}
