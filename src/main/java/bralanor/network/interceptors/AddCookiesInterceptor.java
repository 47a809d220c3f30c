/*
 * Adds request headers in an OkHttp interceptor: every cookie value from the data source joined
 * into one Cookie header, a custom User-Agent, and an origin header set to the base URL.
 * NetworkManager registers itself as the data source before building its client.
 */
package bralanor.network.interceptors;

import bralanor.network.NetworkManager;
import bralanor.utils.NativeUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddCookiesInterceptor implements Interceptor
{
    private CookiesDataSource dataSource = null;

    public interface CookiesDataSource
    {
        Map<String, String> getCookies();
    }

    public void setDataSource(CookiesDataSource cookiesDataSource)
    {
        this.dataSource = cookiesDataSource;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException
    {
        Request.Builder builder = chain.request().newBuilder();

        if(dataSource != null)
        {
            Map<String, String> preferences = dataSource.getCookies();
            String finalCookie = "";

            // Each value gets a trailing semicolon, so {a:"a=1", b:"b=2"} gives "a=1;b=2;" in map
            // iteration order. No Cookie header is added when the map is null or empty.
            if((preferences != null) && (preferences.size() > 0))
            {
                for (Map.Entry<String, String> cookie : preferences.entrySet())
                    finalCookie += (cookie.getValue() + ";");

                builder.addHeader("Cookie", finalCookie);
            }
        }

        // The returned instance is discarded; only the static getCustomUserAgent result is used
        // below.
        NativeUtil.getInstance();
        builder.addHeader("User-Agent", NativeUtil.getCustomUserAgent());
        builder.addHeader("origin", NetworkManager.BASE_URL);

        return chain.proceed(builder.build());
    }
}
