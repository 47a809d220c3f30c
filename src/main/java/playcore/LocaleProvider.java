/*
 * Reports the device's configured languages as tags of the form language or language_COUNTRY, read
 * from the Context's resource configuration and kept in the configuration's order.
 */
package playcore;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class LocaleProvider {
    public final Context context;

    public static String localeToTag(Locale locale) {
        String language = String.valueOf(locale.getLanguage());
        // An empty country gives an empty suffix, so a Locale with language en and country US
        // yields en_US, while language fr with no country yields fr.
        String countrySuffix = locale.getCountry().isEmpty() ? "" : String.valueOf(locale.getCountry()).length() != 0 ? "_".concat(String.valueOf(locale.getCountry())) : new String("_");
        return String.valueOf(countrySuffix).length() != 0 ? language.concat(String.valueOf(countrySuffix)) : new String(language);
    }

    public final List getDeviceLanguages() {
        Configuration configuration = this.context.getResources().getConfiguration();
        // LocaleList exists from API 24 and can hold several ordered locales; older versions
        // expose only the single configuration.locale, returned as a one-element list.
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = configuration.getLocales();
            ArrayList arrayList = new ArrayList(locales.size());
            for (int i = 0; i < locales.size(); i++) {
                arrayList.add(localeToTag(locales.get(i)));
            }
            return arrayList;
        }
        return Collections.singletonList(localeToTag(configuration.locale));
    }

    public LocaleProvider(Context context) {
        this.context = context;
    }
}
