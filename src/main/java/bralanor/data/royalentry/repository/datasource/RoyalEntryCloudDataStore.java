/*
 * Builds Royal Entry requests and sends them as JSON text over a WebSocket that all instances
 * share. Each request method fills a RoyalTicketWSRequestEntity with a message id from Message and
 * only the fields that request needs. It then serializes the entity with Gson and hands the text
 * to sendMessage. setWebsocket must be called first, because until a socket is set and open,
 * requests are only logged and then dropped.
 */
package bralanor.data.royalentry.repository.datasource;

import android.util.Log;

import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;

import bralanor.data.royalentry.entity.RoyalTicketWSRequestEntity;

public class RoyalEntryCloudDataStore implements RoyalEntryDataStore.cloud {


    private static final String TAG = RoyalEntryCloudDataStore.class.getSimpleName();
    /**
     * This field is static, so every instance sends through whichever socket setWebsocket stored
     * last.
     */
    private static WebSocket mWebSocket = null;
    private Gson gson = new Gson();

    /**
     * Message ids go into the mid field, with one id for each request type.
     */
    interface Message{
        int PURCHASED_TICKETS_ID = 51;
        int PURCHASE_TICKET_ID = 53;
        int RESERVE_TICKET_ID = 55;
        int UNRESERVE_TICKET_ID = 57;
        int CASH_LIMIT_BALANCE_ID = 60;
        int IS_ROYAL_ENTRY_AVAILABLE_ID = 62;
    }

    /**
     * The argument must be non-null, because its toString is called for the log line.
     */
    public static void setWebsocket(WebSocket websocket){
        mWebSocket = websocket;
        Log.d(TAG, "setWebsocket: "+websocket.toString());
    }

    /**
     * A carriage return is appended to each message. Nothing is queued or retried, so a message
     * sent while the socket is unset or closed is lost.
     */
    public void sendMessage(String message){
        Log.d(TAG, "sending message: "+ message);
        if(mWebSocket != null && mWebSocket.isOpen()){
            mWebSocket.sendText(message+"\r");
        }
    }

    @Override
    public void getUserPurchasedTickets() {
        RoyalTicketWSRequestEntity royalTicketWSRequestEntity = new RoyalTicketWSRequestEntity();
        royalTicketWSRequestEntity.setMid(Message.PURCHASED_TICKETS_ID);
        sendMessage(gson.toJson(royalTicketWSRequestEntity));
    }

    @Override
    public void purchaseTicket(String geoLocationState, String ticketId, boolean isInstallment) {
        RoyalTicketWSRequestEntity royalTicketWSRequestEntity = new RoyalTicketWSRequestEntity();
        royalTicketWSRequestEntity.setMid(Message.PURCHASE_TICKET_ID);
        royalTicketWSRequestEntity.setGeoLocState(geoLocationState);
        royalTicketWSRequestEntity.setIsInstallment(isInstallment);
        royalTicketWSRequestEntity.setTicketId(ticketId);
        sendMessage(gson.toJson(royalTicketWSRequestEntity));

    }

    @Override
    public void reserveTicket(String geoLocationState, String ticketId) {
        RoyalTicketWSRequestEntity royalTicketWSRequestEntity = new RoyalTicketWSRequestEntity();
        royalTicketWSRequestEntity.setMid(Message.RESERVE_TICKET_ID);
        royalTicketWSRequestEntity.setGeoLocState(geoLocationState);
        royalTicketWSRequestEntity.setTicketId(ticketId);
        sendMessage(gson.toJson(royalTicketWSRequestEntity));

    }

    @Override
    public void unreserveTicket(String ticketId) {
        RoyalTicketWSRequestEntity royalTicketWSRequestEntity = new RoyalTicketWSRequestEntity();
        royalTicketWSRequestEntity.setMid(Message.UNRESERVE_TICKET_ID);
        royalTicketWSRequestEntity.setTicketId(ticketId);
        sendMessage(gson.toJson(royalTicketWSRequestEntity));
    }

    @Override
    public void cashLimitAndBalance() {
        RoyalTicketWSRequestEntity royalTicketWSRequestEntity = new RoyalTicketWSRequestEntity();
        royalTicketWSRequestEntity.setMid(Message.CASH_LIMIT_BALANCE_ID);
        sendMessage(gson.toJson(royalTicketWSRequestEntity));

    }

    @Override
    public void fetchRoyalEntryAvailability() {
        RoyalTicketWSRequestEntity royalTicketWSRequestEntity = new RoyalTicketWSRequestEntity();
        royalTicketWSRequestEntity.setMid(Message.IS_ROYAL_ENTRY_AVAILABLE_ID);
        sendMessage(gson.toJson(royalTicketWSRequestEntity));

    }
}
