/*
 * Converts purchase data entities into domain PurchasedTicket objects. It copies ticket id,
 * status, installments done, pending amount and reservation end one to one.
 */
package bralanor.data.royalentry.entity.mapper;

import bralanor.data.royalentry.entity.PurchaseDataEntity;
import bralanor.domain.royalentry.PurchasedTicket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PurchaseTicketsMapper {

    public PurchaseTicketsMapper() {
    }

    /**
     * A null entity yields null rather than an empty ticket, and transformFromEntityList relies on
     * this to drop such entries.
     */
    public PurchasedTicket transformFromEntity(PurchaseDataEntity pPurchaseDataEntity) {
        PurchasedTicket pPurchasedTicket = null;
        if (pPurchaseDataEntity != null) {
            pPurchasedTicket = new PurchasedTicket();
            pPurchasedTicket.setTicketId(pPurchaseDataEntity.getTicketId());
            pPurchasedTicket.setTicketStatus(pPurchaseDataEntity.getTicketStatus());
            pPurchasedTicket.setNoOfInstallmentsDone(pPurchaseDataEntity.getNoOfInstallmentsDone());
            pPurchasedTicket.setPendingAmount(pPurchaseDataEntity.getPendingAmount());
            pPurchasedTicket.setReservationEnd(pPurchaseDataEntity.getReservationEnd());
        }
        return pPurchasedTicket;

    }

    /**
     * Builds a new ArrayList in the input's iteration order and skips null elements. An empty
     * collection gives an empty list, and a null collection throws NullPointerException.
     */
    public List<PurchasedTicket> transformFromEntityList(Collection<PurchaseDataEntity> pPurchaseTicketsCollection) {
        List<PurchasedTicket> purchasedTicketList = new ArrayList<>();
        for (PurchaseDataEntity pPurchaseDataEntity : pPurchaseTicketsCollection) {
            PurchasedTicket pPurchasedTicket = transformFromEntity(pPurchaseDataEntity);
            if (pPurchasedTicket != null) {
                purchasedTicketList.add(pPurchasedTicket);
            }
        }
        return purchasedTicketList;
    }

}
