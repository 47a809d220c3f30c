/*
 * Runnable that dispatches on kind: kind 0 casts the payload to a keyboard event listener and
 * passes it to that class's static b, and every other kind casts it to an ArrayList for
 * LogPusher.h. A payload of the wrong type throws ClassCastException when run.
 */
package callbacks;

import com.swmansion.reanimated.keyboardObserver.ReanimatedKeyboardEventListener;

import in.juspay.hypersdk.analytics.LogPusher;

import java.util.ArrayList;

public final class DeferredCall implements Runnable {
	public final int kind;
	public final Object payload;
	
	public DeferredCall(Object payload, int kind) {
		this.kind = kind;
		this.payload = payload;
	}
	
	@Override
	public final void run() {
		switch (kind) {
		case 0: {
			ReanimatedKeyboardEventListener listener = (ReanimatedKeyboardEventListener)payload;
			ReanimatedKeyboardEventListener.b(listener);
			break;
		}
		default: {
			LogPusher.h((ArrayList)payload);
			break;
		}
		}
	}
}
