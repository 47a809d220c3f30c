/*
 * Maps each deep-link route type to a new router instance. Every constant now in DeepLinkRouteType
 * has a case, and a type without one would leave the result null.
 */
package bralanor.PGDeeplink.router;

public class RouterFactory {

    public static Router createRouter(DeepLinkRouteType type) {

        Router router = null;

        // A null type throws NullPointerException here, as any Java switch on an enum does.
        switch (type) {

            case RESET_PASSWORD:

                router = new ResetPasswordRouter();
                break;

            case ADD_CASH:

                router = new AddCashRouter();
                break;

            case MYC:

                router = new MyCRouter();
                break;

            case ROYAL_ENTRY:

                router = new RoyalEntryRouter();
                break;

            case NEW_GEO_DEMO:

                router = new NewGeoDemoRouter();
                break;

            case NEW_GEO_TUTORIAL:

                router = new NewGeoTutorialRouter();
                break;

            case WEB_VIEW_OVERLAY:

                router = new WebViewOverlayRouter();
                break;

            case WEB_VIEW_FULL_SCREEN:

                router = new WebViewFullScreenRouter();
                break;

            case LOBBY:

                router = new LobbyRouter();
                break;
        }

        return router;
    }
}
