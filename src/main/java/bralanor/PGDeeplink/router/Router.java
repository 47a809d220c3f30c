/*
 * Base class for deep-link routers. RoutingManager sets the invoking source, then calls route with
 * the URI and a weak reference to the current screen. Subclasses share handleInternetDisconnected,
 * which resumes message processing, logs a discarded-link event and shows a retry-later toast.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.my11circle.android.R;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.EdsMessageHandler;

public abstract class Router {

    /**
     * Set through setDLSource before route is called; subclasses copy it into tracking data and
     * intent extras.
     */
    protected String dlSource; // source that invoked the deep link

    public void setDLSource(String source) {
        this.dlSource = source;
    }

    abstract public void route(Uri uri, WeakReference<Context> context);

    /**
     * The referenced context must be non-null, since it is read twice for the toast. When called
     * synchronously inside route, this runs before RoutingManager clears the repository, so the
     * URI read below is still there.
     */
    void handleInternetDisconnected(WeakReference<Context> contextWeakReference) {

        EdsMessageHandler.getInstance().setIsProcessMessage(true);
        internetConnectionFailureDLEvent();
        Toast.makeText(contextWeakReference.get(), contextWeakReference.get().getResources().getString(R.string.retry_later), Toast.LENGTH_SHORT).show();
    }

    private void internetConnectionFailureDLEvent() {

        // The event takes its URI and source from the repository, not from this router. If no URI
        // is stored, nothing is logged.
        Uri uri = DeepLinkRepository.getInstance().getInferredUri();

        if (uri != null) {

            NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed",
                    "deepLinking/deepLinkDiscarded", "",
                    NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(), "deepLink no internet connection",
                            "INTERNET_CONNECTION_ERROR",
                            String.valueOf(uri),
                            DeepLinkRepository.getInstance().getDlSource(),
                            uri.getQueryParameter("campaign_info"),
                            null,
                            null,
                            null,
                            null));
        }
    }
}
