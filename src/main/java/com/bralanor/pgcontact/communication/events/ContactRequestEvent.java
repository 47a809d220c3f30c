package com.bralanor.pgcontact.communication.events;

import android.util.Log;

import com.bralanor.pgeventbus.event.PGEvent;

public final class ContactRequestEvent extends PGEvent {
    public static final Companion Companion = new Companion();
    public static final String TAG = "ContactRequestEvent";

    public ContactRequestEvent() {
    }

    // Kotlin callers call parse on the class itself.
    public static ContactRequestEvent parse(PGEvent pgEvent) {
        return Companion.parse(pgEvent);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Returns null instead of throwing when clone fails, so callers must check for null; the
         * error is only logged.
         */
        public final ContactRequestEvent parse(PGEvent pgEvent) {
            try {
                ContactRequestEvent contactRequestEvent = new ContactRequestEvent();
                contactRequestEvent.clone(pgEvent);
                return contactRequestEvent;
            } catch (Exception e) {
                Log.d(ContactRequestEvent.TAG, "Parsing error: " + e);
                e.printStackTrace();
                return null;
            }
        }
    }
}
