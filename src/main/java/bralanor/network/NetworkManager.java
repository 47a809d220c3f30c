/*
 * Holds one process-wide Retrofit setup and the cookie store it uses. The constructor builds an
 * OkHttp client whose interceptors read cookies from this object before each request and hand
 * newly received cookies back to it. It then restores cookies saved in SharedPreferences. Cookies
 * live in a name-keyed map that is mirrored into the static NetworkUtils.cookiesHashMap, saved to
 * preferences on each update and on destroy, and wiped by cleanup. Callers reach the generated
 * NetworkInterface and ApiService through getInstance.
 */
package bralanor.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import bralanor.data.api.ApiService;
import bralanor.network.interceptors.AddCookiesInterceptor;
import bralanor.network.interceptors.ReceiveCookiesInterceptor;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.UrlUtil;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager implements AddCookiesInterceptor.CookiesDataSource, ReceiveCookiesInterceptor.CookiesListener
{
    private static final String LOG_TAG = NetworkManager.class.getSimpleName();
    public static final String BASE_URL = UrlUtil.mrcUrl;
    private static final String PREFERENCES_TAG = "NetworkCookies";
    private static final String COOKIES_TAG = "CookiesTag";

    private static NetworkManager instance = null;

    private Context context = null;
    /**
     * Maps cookie name to the full cookie string as received, attributes included, and that whole
     * string is what gets sent and persisted. The synchronized methods access it under the
     * instance lock.
     */
    private final HashMap<String, String> cookies = new HashMap<>();
    private NetworkInterface networkInterface = null;
    private ApiService apiService = null;
    private Retrofit retrofit = null;

    private NetworkManager(Context context)
    {
        this.context = context;

        // Lenient parsing lets the converter accept slightly malformed JSON replies instead of
        // failing the call.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        AddCookiesInterceptor addCookiesInterceptor = new AddCookiesInterceptor();
        addCookiesInterceptor.setDataSource(this);

        ReceiveCookiesInterceptor receiveCookiesInterceptor = new ReceiveCookiesInterceptor();
        receiveCookiesInterceptor.setCookiesListener(this);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Only request lines are logged, so cookies and credentials stay out of the log
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Interceptors run in the order added, so the Cookie, User-Agent and origin headers are
        // already on the request when the later interceptors see it. Both timeouts are counted in
        // minutes.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(addCookiesInterceptor)
                .addInterceptor(receiveCookiesInterceptor)
                .addInterceptor(logging)
                .connectTimeout(NativeUtil.httpConnectionTimeOut, TimeUnit.MINUTES)
                .readTimeout(NativeUtil.httpReadTimeOut, TimeUnit.MINUTES)
                .build();

        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson)).build();

        networkInterface = retrofit.create(NetworkInterface.class);
        apiService = retrofit.create(ApiService.class);

        //Initialize the cookies in cookie map, from our persistant store
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_TAG, Context.MODE_PRIVATE);
        Set<String> prefCookies = preferences.getStringSet(COOKIES_TAG, new HashSet<String>());

        for (String value : prefCookies)
        {
            // Only the first cookie parsed from each stored string supplies the key, and the
            // stored string stays the value. For example, "sid=ab12; Path=/" is keyed under sid.
            HttpCookie cookie = HttpCookie.parse(value).get(0);
            NetworkUtils.cookiesHashMap.put(cookie.getName(), value);

            cookies.put(cookie.getName(), value);
        }

        // Merging the static map afterwards adds cookies other code already put there, and its
        // entries replace same-named ones just loaded.
        cookies.putAll(NetworkUtils.cookiesHashMap);
    }

    /**
     * A new instance is built only when none exists, or when force is true and the stored context
     * differs from the caller's application context; otherwise the existing one is returned. The
     * application context is stored, so the caller's Activity is not held.
     */
    public static final synchronized NetworkManager getInstance(Context context, boolean forceInstantiateNewInstance)
    {
        if((instance == null) || ((instance.context != context.getApplicationContext()) && forceInstantiateNewInstance))
            instance = new NetworkManager(context.getApplicationContext());

        return instance;
    }

    public void destroy()
    {
        syncCookiesToPersistantStorage(true);
    }

    @Override
    protected void finalize() throws Throwable
    {
        syncCookiesToPersistantStorage(true);
        super.finalize();
    }

    /**
     * commit writes synchronously before returning, while apply writes in the background; the
     * frequent cookie-update path uses apply.
     */
    private synchronized void syncCookiesToPersistantStorage(boolean enforceSync)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putStringSet(COOKIES_TAG,
                new HashSet<>(cookies.values()));

        if(enforceSync)
            editor.commit();
        else
            editor.apply();
    }

    /**
     * Clears the whole NetworkCookies preferences file and the local map, but not
     * NetworkUtils.cookiesHashMap, so the next getCookies call refills from that static map.
     */
    public synchronized void cleanup()
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        cookies.clear();
    }

    @Override
    public synchronized HashMap<String, String> getCookies()
    {
        if(cookies.size() == 0)
            cookies.putAll(NetworkUtils.cookiesHashMap);

        // Returns a copy so the interceptor can iterate it without holding this lock while other
        // threads add cookies.
        return new HashMap<>(cookies);
    }

    @Override
    public synchronized void onNewCookiesAvailable(HashSet<String> tagsIDCookie)
    {
        SharedPreferences sprefObj = context.getSharedPreferences("sprefLoggedInOnce",context.MODE_PRIVATE);
        for (String cookie : tagsIDCookie) {
            // For any cookie containing SSID=, the text between SSID= and the first semicolon is
            // saved as SSID_CHECK; for example, "SSID=x9; Path=/" stores x9. Each match is
            // committed synchronously.
            if (cookie.contains("SSID="))
            {
                String parts[]=cookie.split(";");
                String part1=parts[0];
                String ssidvalue=part1.replace("SSID=", "");
                SharedPreferences.Editor edit = sprefObj.edit();
                edit.putString("SSID_CHECK",ssidvalue);
                edit.commit();
            }
        }

        ArrayList<String> cookiesForWebView = new ArrayList<>();
        for (String cookie : tagsIDCookie) {
            // Cookies whose text contains the ga24x7_pixeltracker marker are neither stored nor
            // passed on. All others replace any same-named entry in both maps.
            if (!cookie.contains("ga24x7_pixeltracker")) {
                cookiesForWebView.add(cookie);
                HttpCookie httpCookie = HttpCookie.parse(cookie).get(0);
                NetworkUtils.cookiesHashMap.put(httpCookie.getName(), cookie);

                cookies.put(httpCookie.getName(), cookie);

            }
        }
        // Persists the maps in the background, then passes the same accepted cookie strings to
        // NetworkUtils.setWebViewCookies.
        syncCookiesToPersistantStorage(false);
        NetworkUtils.getInstance(context).setWebViewCookies(cookiesForWebView);
    }

    public NetworkInterface getNetworkInterface()
    {
        return networkInterface;
    }

    public ApiService getApiInterface() {
        return apiService;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
