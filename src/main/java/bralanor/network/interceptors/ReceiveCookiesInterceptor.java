package bralanor.network.interceptors;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Hands the Set-Cookie headers of every response to the listener (NetworkManager), which stores them.
 */
public class ReceiveCookiesInterceptor implements Interceptor
{
    private CookiesListener cookiesListener = null;

    public interface CookiesListener
    {
        void onNewCookiesAvailable(HashSet<String> cookies);
    }

    public void setCookiesListener(CookiesListener cookiesListener)
    {
        this.cookiesListener = cookiesListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        Response response = chain.proceed(chain.request());
        List<String> cookieHeaders = response.headers("Set-Cookie");

        if (!cookieHeaders.isEmpty() && cookiesListener != null)
            cookiesListener.onNewCookiesAvailable(new HashSet<>(cookieHeaders));

        return response;
    }
}
