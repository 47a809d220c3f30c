package bralanor.presentation.royalentry.mappers;

import bralanor.domain.royalentry.PurchasedTicket;
import bralanor.presentation.royalentry.models.PurchasedRoyalEntryTicketModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper classes are intended to serve presenters by providing transformation functionality between
 * domain objects and presentation objects so that the presenters doesn't need to worry about these
 * conversions.
 */
public class PurchasedRoyalEntryTicketModelMapper {

    /**
     * Builds one model per ticket, keeping input order. An empty list gives an empty list; a null
     * list throws NullPointerException.
     */
    public List<PurchasedRoyalEntryTicketModel> transformToModel(final List<PurchasedTicket> purchasedTicketList) {

        List<PurchasedRoyalEntryTicketModel> purchasedRoyalEntryTicketList = new ArrayList<>();
        for (PurchasedTicket purchasedTicket : purchasedTicketList) {
            purchasedRoyalEntryTicketList.add(transformToModel(purchasedTicket));
        }
        return purchasedRoyalEntryTicketList;
    }

    /**
     * Passes the fields through unparsed; the model's getters do the number parsing and rounding.
     */
    public PurchasedRoyalEntryTicketModel transformToModel(final PurchasedTicket purchasedTicket) {
        return new PurchasedRoyalEntryTicketModel(purchasedTicket.getTicketId(), purchasedTicket.getTicketStatus()
                , purchasedTicket.getReservationEnd(), purchasedTicket.getNoOfInstallmentsDone()
                , purchasedTicket.getPendingAmount());
    }
}
