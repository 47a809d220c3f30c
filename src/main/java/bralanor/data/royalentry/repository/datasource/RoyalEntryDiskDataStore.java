/*
 * Holds Royal Entry state received as JSON text: a ticket map and a purchased-ticket list kept in
 * singletons, plus an availability flag kept in a static field. Changes are announced to the rest
 * of the app by posting events on RxBus. saveRoyalEntryTickets replaces the ticket map and
 * schedules a delayed availability event on the main thread. savePurchaseTickets replaces the
 * purchased list and, if that event is still pending, cancels it and sends it at once.
 * updateRoyalEntryTickets applies edit, new and delete differences to the map,
 * updatePurchaseTicketStatus merges one purchased ticket, and the Observable getters each emit one
 * snapshot.
 */
package bralanor.data.royalentry.repository.datasource;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import bralanor.data.RxBus;
import bralanor.data.royalentry.entity.DifferenceDataEntity;
import bralanor.data.royalentry.entity.NewTicketDataEntity;
import bralanor.data.royalentry.entity.PurchaseDataEntity;
import bralanor.data.royalentry.entity.PurchasedTicketResponseEntity;
import bralanor.data.royalentry.entity.PurchasedTicketsListEntity;
import bralanor.data.royalentry.entity.RoyalEntryTicketEntity;
import bralanor.data.royalentry.entity.RoyalEntryTicketMapEntity;
import bralanor.data.royalentry.entity.UpdatePurchaseTicketResponseEntity;
import bralanor.data.royalentry.events.RoyalEntryAvailabilityChangeEvent;
import bralanor.data.royalentry.events.TicketStatusUpdateEvent;
import bralanor.data.royalentry.events.TicketUpdateEvent;
import bralanor.utils.NativeUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RoyalEntryDiskDataStore implements RoyalEntryDataStore.local{

    private static final String TAG = RoyalEntryDiskDataStore.class.getSimpleName();
    /**
     * This field is static, so the flag is shared by every instance. It is set from the ticket
     * message or by saveRoyalEntryAvailablitity, and read when the availability event is sent.
     */
    private static boolean isRoyalEntryAvailable = false;
    private Gson gson = null;
    /**
     * Holds the pending delayed availability event. It becomes null once savePurchaseTickets has
     * cancelled it and sent the event immediately.
     */
    Runnable runnable;
    /**
     * Bound to the main looper, so the delayed event runs on the main thread whichever thread
     * saved the tickets.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public RoyalEntryDiskDataStore() {
        gson = new Gson();
    }

    @Override
    public void saveRoyalEntryTickets(String message) {
        NewTicketDataEntity newTicketDataEntity = null;
        // A malformed message is printed and reported to Crashlytics. The entity then stays null,
        // so the stored tickets and the flag are left unchanged.
        try {
            newTicketDataEntity = gson.fromJson(message, NewTicketDataEntity.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            Crashlytics.log(1, "Royal Entry", "RoyalEntryDiskDataStore:" + "Exception while parsing mid:2 - " + e.getMessage()+" , Response: "+message);
        }
        if (newTicketDataEntity != null) {
            Log.d(TAG, String.format("NewTicketDataEntity: %s", newTicketDataEntity.toString()));
            // The whole map is replaced by the message's data. Incremental changes come through
            // updateRoyalEntryTickets instead.
            RoyalEntryTicketMapEntity.getInstance().setRoyalEntryTicketEntityMap(newTicketDataEntity.getData());
            Log.d(TAG, "Tickets: " + RoyalEntryTicketMapEntity.getInstance().getRoyalEntryTicketEntityMap().toString());
            isRoyalEntryAvailable = newTicketDataEntity.isRoyalEntryAvailable();
            //delay send the event.
            runnable = new Runnable() {
                @Override
                public void run() {
                    // The static flag is read when the runnable fires, so a value set by
                    // saveRoyalEntryAvailablitity in the meantime is the one reported.
                    sendRoyalEntryAvailableEvent(isRoyalEntryAvailable);
                }
            };
            // postDelayed takes milliseconds. If savePurchaseTickets handles a response before the
            // delay ends, it sends the event itself, so whichever comes first delivers it.
            handler.postDelayed(runnable, NativeUtil.timeoutForRoyalEntryButtonVisibilityOnLobby);
        }
    }

    @Override
    public void savePurchaseTickets(String msg) {
        PurchasedTicketResponseEntity purchasedTicketResponseEntity = null;
        try {
            purchasedTicketResponseEntity = gson.fromJson(msg, PurchasedTicketResponseEntity.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            Crashlytics.log(1, "Royal Entry", "RoyalEntryDiskDataStore:" + "Exception while parsing mid:52 - " + e.getMessage()+" , Response: "+msg);
        }
        if (purchasedTicketResponseEntity != null) {
            Log.d(TAG, String.format("savePurchaseTickets: %s ", purchasedTicketResponseEntity.toString()));
            // Replaces the stored purchased list with the one in the response.
            PurchasedTicketsListEntity.getInstance().setPurchasedTicketEntityArrayList((ArrayList<PurchaseDataEntity>) purchasedTicketResponseEntity.getPurchaseDataEntityList());
            Log.d(TAG, String.format("savePurchaseTicketsList: %s ", PurchasedTicketsListEntity.getInstance().getPurchasedTicketEntityArrayList().toString()));

            //send the availability event
            if(runnable!=null) {
                handler.removeCallbacks(runnable);
                runnable = null;
                RxBus.getInstance().sendEvent(new RoyalEntryAvailabilityChangeEvent(isRoyalEntryAvailable));
            }
        }
    }

    @Override
    public void updateRoyalEntryTickets(String message) {

        Map<String, RoyalEntryTicketEntity> ticketEntityMap = RoyalEntryTicketMapEntity.getInstance().getRoyalEntryTicketEntityMap();
        JsonParser jsonParser = new JsonParser();
        // Parse errors are not caught here, unlike in the save methods. The message must be a JSON
        // object with a data array, and each element must have a kind string.
        JsonObject messageObj = jsonParser.parse(message).getAsJsonObject();

        JsonArray dataObj = messageObj.getAsJsonArray("data");
        for(JsonElement elm: dataObj) {
            JsonObject dataJson = elm.getAsJsonObject();
            Gson gson = new Gson();
            Log.d(TAG, String.format("kind:%s", dataJson.get("kind").getAsString()));
            // Any kind other than E, N or D is skipped without changes.
            switch (dataJson.get("kind").getAsString()) {
                //edit the value in the maps
                case "E":
                    // For an edit, the path is [ticketId, fieldName] and rhs is read and
                    // applied as text, e.g. rhs 25 stores "25".
                    DifferenceDataEntity<String,String> editDataEntity = gson.fromJson(dataJson, new TypeToken<DifferenceDataEntity<String,String>>() {}.getType());
                    Log.d(TAG, String.format("editDataEntity: %s",editDataEntity));
                    Log.d(TAG, "string Rhs:"+editDataEntity.getRhs());
                    // If the ticket id is not in the map, updateMapValue leaves the map unchanged.
                    updateMapValue(RoyalEntryTicketMapEntity.getInstance().getRoyalEntryTicketEntityMap(),editDataEntity.getPath().get(1),editDataEntity.getPath().get(0),String.valueOf(editDataEntity.getRhs()));
                    break;
                //add a new ticket to the Map if ticket not already exist.
                case "N":
                    DifferenceDataEntity<Integer, RoyalEntryTicketEntity> newDataEntity = gson.fromJson(dataJson, new TypeToken<DifferenceDataEntity<Void, RoyalEntryTicketEntity>>() {}.getType());
                    Log.d(TAG, String.format("newDataEntity:%s", newDataEntity.toString()));
                    String newTicketId = newDataEntity.getPath().get(0);

                    // An id that is already present keeps its existing entry, and the incoming
                    // value is dropped rather than overwriting it.
                    if (!ticketEntityMap.containsKey(newTicketId)) {
                        ticketEntityMap.put(newTicketId, newDataEntity.getRhs());
                        //ticket new to royal entry
                        Log.d(TAG, String.format("new ticketEntityMap: %s ", ticketEntityMap.toString()));
                    }
                    break;
                //delete ticket from the MAP
                case "D":
                    DifferenceDataEntity<RoyalEntryTicketEntity, Integer> deleteDataEntity = gson.fromJson(dataJson, new TypeToken<DifferenceDataEntity<RoyalEntryTicketEntity, Void>>() {}.getType());
                    Log.d(TAG, String.format("Map before delete:%s", deleteDataEntity.toString()));
                    String deleteTicketId = deleteDataEntity.getPath().get(0);
                    // Deleting an id that is not present does nothing.
                    if (ticketEntityMap.containsKey(deleteTicketId)) {
                        ticketEntityMap.remove(deleteTicketId);
                    }

                    Log.d(TAG, String.format("Map after deleting the ticket:%s", ticketEntityMap.toString()));
                    break;
            }
        }

        // Sent once after the whole batch, even when data is empty or nothing changed.
        RxBus.getInstance().sendEvent(new TicketUpdateEvent());
    }

    /**
     *  see which key is updated in the map and update this map itself which is singleton created
     *  in POJO.
     * @param originalMap
     * @param fieldName
     * @param ticketId
     * @param value
     */
    private void updateMapValue(Map<String, RoyalEntryTicketEntity> originalMap, String fieldName, String ticketId, String value) {
        RoyalEntryTicketEntity royalEntryTicketEntity = originalMap.get(ticketId);
        if(royalEntryTicketEntity != null) {
            // Every field is set from the same string value: for example, a pst edit with rhs 1700
            // calls setStartTime("1700"). An unknown field name leaves the ticket as it was.
            switch (fieldName) {
                case "id":
                    royalEntryTicketEntity.setTicketId(value);
                    break;
                case "pId":
                    royalEntryTicketEntity.setTournamentId(value);
                    break;
                case "pName":
                    royalEntryTicketEntity.setTournamentName(value);
                    break;
                case "ptp":
                    royalEntryTicketEntity.setTotalPrizePool(value);
                    break;
                case "pst":
                    royalEntryTicketEntity.setStartTime(value);
                    break;
                case "e":
                    royalEntryTicketEntity.setAccessFee(value);
                    break;
                case "jc":
                    royalEntryTicketEntity.setJoinedCount(value);
                    break;
                case "t":
                    royalEntryTicketEntity.setTotalSeats(value);
                    break;
                case "offerExp":
                    royalEntryTicketEntity.setOfferExpires(value);
                    break;
                case "channelId":
                    // Replaces the existing visibility with the single channel.
                    royalEntryTicketEntity.getChannelVisibility().clear();
                    royalEntryTicketEntity.appendChannelVisibility(Arrays.asList(value));
                    break;
                case "customVisibility":
                    royalEntryTicketEntity.setCustomVisibility(value);
                    break;
                case "sk":
                    royalEntryTicketEntity.setSortKey(value);
                    break;
                case "isInstallment":
                    royalEntryTicketEntity.setIsInstallment(value);
                    break;
                case "installmentValue":
                    royalEntryTicketEntity.setInstallmentValue(value);
                    break;
                case "tcUrl":
                    royalEntryTicketEntity.setTcUrl(value);
                    break;
                case "tc":
                    royalEntryTicketEntity.setPrizeTicketCount(value);
                    break;
                default:
                    //todo: no field found log it
                    break;
            }
            //update the map again.
            originalMap.put(ticketId, royalEntryTicketEntity);
        }
        Log.d(TAG, "updated map: "+originalMap.toString());
    }
    @Override
    public Observable<List<PurchaseDataEntity>> purchasedTickets() {
        // Emits the current purchased list as a single item and then completes.
        return Observable.just(PurchasedTicketsListEntity.getInstance().getPurchasedTicketEntityArrayList());
    }

    @Override
    public Observable<List<RoyalEntryTicketEntity>> royalEntryTickets() {
        // Builds a new list on each call, keeping only tickets whose channel visibility contains
        // "3". It then sorts them by RoyalEntryTicketEntity's natural ordering.
        List<RoyalEntryTicketEntity> nativeTicketList = new ArrayList<>();
        for(RoyalEntryTicketEntity royalEntryTicketEntity: RoyalEntryTicketMapEntity.getInstance().getRoyalEntryTicketEntityMap().values()) {
            if (royalEntryTicketEntity.getChannelVisibility().contains("3")) {
                nativeTicketList.add(royalEntryTicketEntity);
            }
        }
        Collections.sort(nativeTicketList);
        return Observable.just(nativeTicketList);
    }

    @Override
    public void updatePurchaseTicketStatus(String message) {
        // Parse failures propagate to the caller. The parsed response carries one ticket, which is
        // merged into the purchased list.
        UpdatePurchaseTicketResponseEntity purchaseEntity = gson.fromJson(message, UpdatePurchaseTicketResponseEntity.class);
        updateTicket(purchaseEntity.getPurchaseDataEntity());
    }

    private void updateTicket(PurchaseDataEntity updatedTicket) {
        List<PurchaseDataEntity> list = PurchasedTicketsListEntity.getInstance().getPurchasedTicketEntityArrayList();
        Log.d(TAG, "purchase data entity: "+updatedTicket );
        Log.d(TAG, "purchase ticket list before update:"+list );
        // contains and indexOf match by PurchaseDataEntity.equals, so the incoming object only
        // needs to equal a stored one, not be the same instance.
        if(list.contains(updatedTicket)){
            int index = list.indexOf(updatedTicket);
            Log.d(TAG, "list index:"+index );
            //if the status is invalid remove the ticket but in other state just update the data.
            if(updatedTicket.getTicketStatus() != null && updatedTicket.getTicketStatus().equals("0")){
                list.remove(index);
            }
            else
                list.set(index,updatedTicket);
        }
        else{
            //if the ticket does not exist and new ticket is invalid then there is no need to add.
            // but if the ticket is in other then invalid then we can update it.
            if(updatedTicket.getTicketStatus() != null && !updatedTicket.getTicketStatus().equals("0"))
                list.add(updatedTicket);
        }
        Log.d(TAG, "purchaseticketlist after update:"+list );
        // Sent in every case, including when the list did not change.
        RxBus.getInstance().sendEvent(new TicketStatusUpdateEvent());
    }

    private void sendRoyalEntryAvailableEvent(boolean bit) {
        RxBus.getInstance().sendEvent(new RoyalEntryAvailabilityChangeEvent(bit));
    }

    @Override
    public void saveRoyalEntryAvailablitity(boolean bit) {
        // Only the flag is updated and no event is sent, so listeners see the new value at the
        // next availability event or royalEntryAvailability call.
        isRoyalEntryAvailable = bit;
    }

    @Override
    public boolean royalEntryAvailability() {
        return isRoyalEntryAvailable;
    }

    @Override
    public String fetchTicketId(String tournamentId) {
        // Returns the ticket id of the first entry, in the map's iteration order, whose tournament
        // id equals the argument. Returns null when no entry matches.
        Map<String, RoyalEntryTicketEntity> map = RoyalEntryTicketMapEntity.getInstance().getRoyalEntryTicketEntityMap();
        for(String key : map.keySet()){
            RoyalEntryTicketEntity royalEntryTicketEntity = map.get(key);
            if(royalEntryTicketEntity != null && royalEntryTicketEntity.getTournamentId().equals(tournamentId)){
                return royalEntryTicketEntity.getTicketId();
            }
        }
        return null;
    }
}
