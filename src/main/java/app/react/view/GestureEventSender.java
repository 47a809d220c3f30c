/*
 * Sends gesture events through the event dispatcher of React's UIManagerModule. The class also
 * serves as a Supplier of Util's default handler and as a CodeMapper that returns codes unchanged.
 * Two shared instances are kept as primary and secondary.
 */
package app.react.view;

import app.oblanex.CodeMapper;
import app.event.Event;
import app.flags.Util;
import app.support.Intrinsics;
import app.util.Defaults;
import app.util.Supplier;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.List;

public final class GestureEventSender implements Supplier, CodeMapper {
    public static int counter = 1;

    public static final GestureEventSender primary = new GestureEventSender();
    public static final GestureEventSender secondary = new GestureEventSender();

    public static void sendEvent(final ReactApplicationContext context, final Event event) {
        try {
            NativeModule nativeModule = context.getNativeModule(UIManagerModule.class);
            Intrinsics.checkNotNull(nativeModule);
            ((UIManagerModule) nativeModule).getEventDispatcher().j(event);
        }
        catch (NullPointerException e) {
            // A NullPointerException from a missing module or dispatcher is wrapped in a checked
            // Exception and rethrown. sneakyThrow never returns, so the throw keyword only
            // satisfies the compiler.
            throw sneakyThrow(new Exception("Couldn't get an instance of UIManagerModule. Gesture Handler is unable to send an event.", (Throwable)e));

        }
    }

    @Override
    public Object get() {
        final List list = Defaults.list;
        return Util.INSTANCE.handlers().getDefault();
    }

    @Override
    public int map(int code, String s) {
        // Identity mapping: the string is ignored.
        return code;
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is erased at run time, so this unchecked cast never fails, and the original Throwable
        // is thrown as is, even when checked.
        throw (T) thrown;
    }
}
