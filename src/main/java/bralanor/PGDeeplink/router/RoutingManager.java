/*
 * Decides whether a stored deep link should be handled on the current screen, and if so dispatches
 * it. isDeepLinkRoutingNeeded checks the discard flag, that repository data exists and that the
 * link type suits the screen. route then builds the matching router, hands it the stored URI and
 * source, and clears the repository. route does no such check itself, so callers check first.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

public class RoutingManager {

    public static boolean isDeepLinkRoutingNeeded(final Screen screen) {

        boolean isDeepLinkRoutingNeeded = false;

        if (!NativeUtil.getInstance().isDeepLinkToBeDiscarded()) {

            DeepLinkRepository deepLinkRepository = DeepLinkRepository.getInstance();

            if (deepLinkRepository.isDeepLinkDataAvailable()) {

                DeepLinkRouteType deepLinkRouteType = deepLinkRepository.getType();

                isDeepLinkRoutingNeeded = isValidDeepLinkTypeForCurrentScreen(screen, deepLinkRouteType);
            }
        }

        return isDeepLinkRoutingNeeded;
    }

    public static void route(final Screen screen) {

        DeepLinkRepository deepLinkRepository = DeepLinkRepository.getInstance();
        DeepLinkRouteType deepLinkRouteType = deepLinkRepository.getType();
        Router router = RouterFactory.createRouter(deepLinkRouteType);
        // The cast requires the screen to be an Android Context. Routers receive only a weak
        // reference, so holding it does not keep the screen alive.
        WeakReference<Context> contextWeakReference = new WeakReference<>((Context) screen);
        router.setDLSource(DeepLinkRepository.getInstance().getDlSource());
        router.route(deepLinkRepository.getInferredUri(), contextWeakReference);
        // Cleared as soon as route returns. Routers that finish later, such as the delayed posts
        // or the royal-entry listener, must keep their own copy of the URI and source.
        DeepLinkRepository.getInstance().clearDeepLinkData();
    }

    private static boolean isValidDeepLinkTypeForCurrentScreen(final Screen screen, DeepLinkRouteType deepLinkRouteType) {

        boolean isValid = false;

        ScreenType screenType = screen.getScreenType();

        // MYC has no case, so it is valid on no screen; for example, ADD_CASH on a LOGIN screen
        // also gives false.
        switch (deepLinkRouteType) {

            case RESET_PASSWORD:

                if (screenType == ScreenType.LOGIN || screenType == ScreenType.REGISTRATION) {

                    isValid = true;
                }

                break;

            case ADD_CASH:

            case WEB_VIEW_FULL_SCREEN:

            case WEB_VIEW_OVERLAY:

            case NEW_GEO_TUTORIAL:

            case NEW_GEO_DEMO:

            case LOBBY:
            case ROYAL_ENTRY:
                if (screenType == ScreenType.LOBBY) {
                    isValid = true;
                }
                break;
        }

        return isValid;
    }
}
