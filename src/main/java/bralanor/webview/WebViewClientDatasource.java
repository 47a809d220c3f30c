package bralanor.webview;

/**
 * URL classes of the overlay web view (OverlayWebViewClient.getURLType): pages that load
 * behind a toast (the secure-pay hand-off page), pages that close the overlay (the overlay close
 * page) and the app's own player pages, whose header and footer are hidden.
 */
public class WebViewClientDatasource implements OverlayWebViewClient.OverlayWebViewClientDataSource {

    @Override
    public String[] getBackgroundURLPatternList() {
        return new String[]{"showSecurePayPage.html"};
    }

    @Override
    public String[] getIgnoredURLPatternList() {
        return new String[]{"overlay/overlayclose.html"};
    }

    @Override
    public String[] getRCURLPatternList() {
        return new String[]{"/player/"};
    }
}
