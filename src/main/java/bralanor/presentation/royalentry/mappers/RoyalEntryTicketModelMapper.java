/*
 * Converts domain royal entry tickets into RoyalEntryTicketModel objects for presenters, one at a
 * time or as a list. The list form loops and hands each element to the single-ticket form, so both
 * produce identical models.
 */
package bralanor.presentation.royalentry.mappers;

import bralanor.domain.royalentry.RoyalEntryTicket;
import bralanor.presentation.royalentry.models.RoyalEntryTicketModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper classes are intended to serve presenters by providing transformation functionality between
 * domain objects and presentation objects so that the presenters doesn't need to worry about these
 * conversions.
 */
public class RoyalEntryTicketModelMapper {

    /**
     * Builds a new ArrayList in the input's iteration order. An empty input yields an empty list,
     * and a null list throws when the loop iterates it.
     */
    public List<RoyalEntryTicketModel> transformToModel(final List<RoyalEntryTicket> royalEntryTicketList) {

        List<RoyalEntryTicketModel> royalEntryTicketModelList = new ArrayList<>();
        for (RoyalEntryTicket royalEntryTicket : royalEntryTicketList) {
            royalEntryTicketModelList.add(transformToModel(royalEntryTicket));
        }
        return royalEntryTicketModelList;
    }

    /**
     * Passes fifteen domain values by position, so their order must match the model constructor's
     * parameter order exactly. The boolean from isOffline is autoboxed into the constructor's
     * Boolean parameter.
     */
    public RoyalEntryTicketModel transformToModel(final RoyalEntryTicket royalEntryTicket) {
        return new RoyalEntryTicketModel(royalEntryTicket.getTicketId(), royalEntryTicket.getTournamentId()
                , royalEntryTicket.getTournamentName()
                , royalEntryTicket.getTotalPrizePool(), royalEntryTicket.getPrizeTicketCount()
                , royalEntryTicket.getPrizeTicketName(), royalEntryTicket.getStartTime()
                , royalEntryTicket.getAccessFee(), royalEntryTicket.getJoinedCount()
                , royalEntryTicket.getTotalSeats(), royalEntryTicket.getOfferExpires()
                , royalEntryTicket.getIsInstallment(), royalEntryTicket.getInstallmentValue()
                , royalEntryTicket.getTcUrl(), royalEntryTicket.isOffline());
    }
}
