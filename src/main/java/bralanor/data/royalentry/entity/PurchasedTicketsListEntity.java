/*
 * Process-wide holder of purchased ticket entities, created lazily on the first getInstance call
 * with a lock around creation. The getter hands out the live list, so callers' edits change the
 * shared copy, and the setter replaces it outright.
 */
package bralanor.data.royalentry.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains a list of user purchased ticket model classes
 */

public class PurchasedTicketsListEntity {
    private static PurchasedTicketsListEntity sInstance;
    private ArrayList<PurchaseDataEntity> mPurchasedTicketEntityArrayList;

    private PurchasedTicketsListEntity() {
        mPurchasedTicketEntityArrayList = new ArrayList<>();
    }

    public static PurchasedTicketsListEntity getInstance() {
        if (sInstance == null) {
            synchronized (PurchasedTicketsListEntity.class) {
                if (sInstance == null) {
                    sInstance = new PurchasedTicketsListEntity();
                }
            }
        }
        return sInstance;
    }

    public List<PurchaseDataEntity> getPurchasedTicketEntityArrayList() {
        return mPurchasedTicketEntityArrayList;
    }

    /**
     * The argument must be an ArrayList or the cast throws ClassCastException; it is stored as
     * given, not copied.
     */
    public void setPurchasedTicketEntityArrayList(List<PurchaseDataEntity> purchasedTicketEntityArrayList) {
        mPurchasedTicketEntityArrayList = (ArrayList<PurchaseDataEntity>) purchasedTicketEntityArrayList;
    }
}
