package com.bralanor.pgeventbus.interfaces;

import com.bralanor.pgeventbus.event.PGEvent;

/** A module that PGEventBus routes events to by its type. */
public interface PGModuleInterface {

    String getType();

    /** Turns the raw event into the module's typed event (posted on the greenrobot bus), or null. */
    PGEvent convert(PGEvent pgEvent);

    /** Answers a synchronous request, or null. */
    PGEvent processSyncRequest(PGEvent pgEvent);
}
