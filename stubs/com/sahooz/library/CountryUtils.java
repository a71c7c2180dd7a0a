// Stand-in for the sahooz country picker library (com.sahooz.library; the app used a modified copy),
// which no registry here serves; written from the app's calls only.
package com.sahooz.library;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The country list: every dialling region libphonenumber knows, with its calling code, named in
 * English and in the current language, sorted by the current-language name.
 */
public final class CountryUtils {

    private static List<Country> cache;
    private static Locale cacheLocale;

    private CountryUtils() {
    }

    public static synchronized List<Country> getAll(Context context, ExceptionCallback callback) {
        Locale current = Locale.getDefault();
        if (cache == null || !current.equals(cacheLocale)) {
            try {
                cache = build(current);
                cacheLocale = current;
            } catch (RuntimeException e) {
                if (callback != null) {
                    callback.onException(e);
                }
                return new ArrayList<>();
            }
        }
        return new ArrayList<>(cache);
    }

    /** The country with this English name, or null. */
    public static Country getCountryByName(Context context, String en) {
        for (Country country : getAll(context, null)) {
            if (country.getEn().equals(en)) {
                return country;
            }
        }
        return null;
    }

    /** The drawable named flag_ plus the lower-case region code, or 0 when there is none. */
    public static int getFlagResId(Context context, Country country) {
        if (country == null || country.getLocale() == null) {
            return 0;
        }
        return context.getResources().getIdentifier("flag_" + country.getLocale().toLowerCase(Locale.ROOT),
                "drawable", context.getPackageName());
    }

    private static List<Country> build(Locale locale) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Set<String> isoCountries = new HashSet<>(Arrays.asList(Locale.getISOCountries()));
        List<Country> list = new ArrayList<>();
        for (String region : phoneUtil.getSupportedRegions()) {
            Locale regionLocale = new Locale("", region);
            list.add(new Country(regionLocale.getDisplayCountry(Locale.ENGLISH), regionLocale.getDisplayCountry(locale),
                    region, phoneUtil.getCountryCodeForRegion(region),
                    isoCountries.contains(region) ? Country.TYPE_COUNTRY : 0));
        }
        final Collator collator = Collator.getInstance(locale);
        Collections.sort(list, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return collator.compare(a.getName(), b.getName());
            }
        });
        return Collections.unmodifiableList(list);
    }
}
