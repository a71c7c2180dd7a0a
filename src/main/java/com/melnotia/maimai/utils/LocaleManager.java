/*
 * Holds the app's language choice in static state. init reads the device's first locale, then the
 * saved "lang" value, which defaults to "ar" when the device language starts with "ar" and to "en"
 * otherwise, and combines that language with the device country into currentLocale. setLanguage
 * saves a new language and rebuilds currentLocale from systemLocale, so init must run first.
 * wrapContext applies currentLocale to a context and to the process defaults.
 */
package com.melnotia.maimai.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

import com.melnotia.log.Logger;
import com.melnotia.maimai.core.util.AppContext;

public class LocaleManager {

    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_AR = "ar";
    private static Locale systemLocale;//系统语言
    private static Locale currentLocale;


    private LocaleManager() {

    }

    public static void setLanguage(String language) {
        SpUtils.putString(AppContext.get(), "lang", language);
        // Only the language changes; the country stays the device's. Example: a device in fr_CA
        // with setLanguage("ar") gives ar_CA. Contexts created earlier keep their old locale until
        // wrapped again.
        currentLocale = new Locale(language, systemLocale.getCountry());


    }

    public static void init(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = new Locale(config.getLocales().get(0).getLanguage(),
                    config.getLocales().get(0).getCountry());
        } else {
            systemLocale = new Locale(config.locale.getLanguage(), config.locale.getCountry());
        }
        Logger.error("当前系统的语言 Language=%s, Country=%s", systemLocale.getLanguage(), systemLocale.getCountry());
        // Example: a device in ar_EG with nothing saved gets "ar", and one in de_DE gets "en".
        String language = SpUtils.getString(context, "lang", systemLocale.getLanguage().toLowerCase().startsWith("ar") ? LANGUAGE_AR : LANGUAGE_EN);
        currentLocale = new Locale(language, systemLocale.getCountry());

    }

    public static Locale getCurrentLocale() {
        return currentLocale;
    }


    public static Context wrapContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Configuration config = context.getResources().getConfiguration();
            // Edits the configuration object held by the context's resources, then returns a new
            // context built from it; the default LocaleList and Locale are changed for the whole
            // process.
            config.setLocale(currentLocale);
            LocaleList localeList = new LocaleList(currentLocale);
            LocaleList.setDefault(localeList);
            Locale.setDefault(currentLocale);
            config.setLocales(localeList);
            return context.createConfigurationContext(config);
        } else {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.setLocale(currentLocale);
            // Before N, the passed context's own resources are updated, and that same context is
            // returned.
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
            Locale.setDefault(currentLocale);
            return context;
        }

    }

    public static Locale getSystemLocale() {
        return systemLocale;
    }
}
