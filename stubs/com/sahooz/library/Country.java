// Stand-in for the sahooz country picker library (com.sahooz.library; the app used a modified copy),
// which no registry here serves; written from the app's calls only.
package com.sahooz.library;

import java.io.Serializable;

/**
 * A country: its English name (which identifies it), its name in the current language, its
 * ISO 3166 region code (locale), its telephone calling code and its type
 * ({@link #TYPE_COUNTRY} for an ISO 3166 country, 0 for other dialling regions).
 */
public class Country implements Serializable {

    public static final int TYPE_COUNTRY = 1;

    private final String en;
    private String name;
    private String locale;
    private int code;
    private int type;

    public Country(String en) {
        this.en = en;
        this.name = en;
    }

    Country(String en, String name, String locale, int code, int type) {
        this.en = en;
        this.name = name;
        this.locale = locale;
        this.code = code;
        this.type = type;
    }

    public String getEn() {
        return en;
    }

    public String getName() {
        return name;
    }

    public String getLocale() {
        return locale;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Country && en != null && en.equals(((Country) o).en);
    }

    @Override
    public int hashCode() {
        return en == null ? 0 : en.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
