/*
 * Converts RoyalEntryTicketEntity objects into domain RoyalEntryTicket objects field by field,
 * either one at a time or over a whole collection. The list form delegates to the single form and
 * keeps only non-null results, so both paths share one copying rule.
 */
package bralanor.data.royalentry.entity.mapper;

import bralanor.data.royalentry.entity.RoyalEntryTicketEntity;
import bralanor.domain.royalentry.RoyalEntryTicket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RoyalTicketsMapper {

    public RoyalTicketsMapper() {
    }

    /**
     * Returns null for a null entity. Otherwise it returns a new RoyalEntryTicket with seventeen
     * fields copied straight across without conversion. A field added to both classes is not
     * carried over unless a line is added here.
     */
    public RoyalEntryTicket transformFromEntity(RoyalEntryTicketEntity pRoyalEntryTicketEntity) {
        RoyalEntryTicket royalEntryTicketSet = null;
        if (pRoyalEntryTicketEntity != null) {
            royalEntryTicketSet = new RoyalEntryTicket();
            royalEntryTicketSet.setTicketId(pRoyalEntryTicketEntity.getTicketId());
            royalEntryTicketSet.setTournamentId(pRoyalEntryTicketEntity.getTournamentId());
            royalEntryTicketSet.setTournamentName(pRoyalEntryTicketEntity.getTournamentName());
            royalEntryTicketSet.setTotalPrizePool(pRoyalEntryTicketEntity.getTotalPrizePool());
            royalEntryTicketSet.setStartTime(pRoyalEntryTicketEntity.getStartTime());
            royalEntryTicketSet.setAccessFee(pRoyalEntryTicketEntity.getAccessFee());
            royalEntryTicketSet.setJoinedCount(pRoyalEntryTicketEntity.getJoinedCount());
            royalEntryTicketSet.setTotalSeats(pRoyalEntryTicketEntity.getTotalSeats());
            royalEntryTicketSet.setOfferExpires(pRoyalEntryTicketEntity.getOfferExpires());
            royalEntryTicketSet.setCustomVisibility(pRoyalEntryTicketEntity.isCustomVisibility());
            royalEntryTicketSet.setSortKey(pRoyalEntryTicketEntity.getSortKey());
            royalEntryTicketSet.setInstallmentValue(pRoyalEntryTicketEntity.getInstallmentValue());
            royalEntryTicketSet.setIsInstallment(pRoyalEntryTicketEntity.getIsInstallment());
            royalEntryTicketSet.setTcUrl(pRoyalEntryTicketEntity.getTcUrl());
            // The entity's ticket name is stored in the domain object's prize ticket name field.
            royalEntryTicketSet.setPrizeTicketName(pRoyalEntryTicketEntity.getTicketName());
            royalEntryTicketSet.setPrizeTicketCount(pRoyalEntryTicketEntity.getPrizeTicketCount());
            royalEntryTicketSet.setOffline(pRoyalEntryTicketEntity.isOffline());
        }
        return royalEntryTicketSet;
    }


    /**
     * The output follows the collection's iteration order, and null elements are dropped: three
     * entities with one null give a two-element list. A null collection throws
     * NullPointerException.
     */
    public List<RoyalEntryTicket> transformFromEntityList(Collection<RoyalEntryTicketEntity> pRoyalEntryTicketEntityCollections) {
        List<RoyalEntryTicket> royalEntryTicketSetList = new ArrayList<>();
        for (RoyalEntryTicketEntity pRoyalEntryTicketEntity : pRoyalEntryTicketEntityCollections) {
            RoyalEntryTicket royalEntryTicketSet = transformFromEntity(pRoyalEntryTicketEntity);
            if (royalEntryTicketSet != null) {
                royalEntryTicketSetList.add(royalEntryTicketSet);
            }
        }
        return royalEntryTicketSetList;
    }

}
