/*
 * Event DAO written as suspend functions: each method takes a Continuation and returns Object,
 * which is either its result (new row id, count or event list) or a suspension marker.
 */
package com.bralanor.pganalytics.db;

import java.util.List;

import kotlin.coroutines.Continuation;

public abstract interface PGEventDao {
    public abstract Object deleteEvents(List<Long> ids, Continuation<? super Integer> continuation);

    public abstract Object getEventCount(Continuation<? super Integer> continuation);

    public abstract Object getEventsByProduct(String product, Continuation<? super List<PGEventEntity>> continuation);

    public abstract Object insert(PGEventEntity event, Continuation<? super Long> continuation);
}
