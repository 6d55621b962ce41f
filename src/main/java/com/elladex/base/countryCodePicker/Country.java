/*
 * Builds the ISO country list with English display names once, sorts it so that names starting
 * with A-Z come before the rest, and caches it. Lookups, search matching and flag resolution all
 * work from that list. Every call to the list getter returns a new copy of the cache.
 */
package com.elladex.base.countryCodePicker;

import com.elladex.ezviewer.application.CustomApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 国家/地区：ISO 3166 两位代码、英文名称和国旗图片
 * 国家列表取自 Locale.getISOCountries()，国旗为名为 "flag_" + 小写代码 的 drawable（没有时为 0）
 */
public class Country {
    /**
     * 两位代码，如 "CN"
     */
    private String nameCode;
    /**
     * 英文名称
     */
    private String name;
    /**
     * 排序用的首字母，非 A-Z 开头的为 "#"
     */
    private String sortLetters;

    private static List<Country> masterCountries;

    public Country(String nameCode, String name) {
        this.nameCode = nameCode;
        this.name = name;
        // An empty name gets "#". Otherwise the first character is upper-cased with English rules,
        // so a name starting with "É" fails the A-Z test and is filed under "#".
        String first = name.length() > 0 ? name.substring(0, 1).toUpperCase(Locale.ENGLISH) : "#";
        this.sortLetters = first.matches("[A-Z]") ? first : "#";
    }

    public String getNameCode() {
        return nameCode;
    }

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * 国旗图片的资源 id
     */
    public int getFlagID() {
        CustomApplication app = CustomApplication.getInstance();
        // getIdentifier returns 0 when no such drawable exists; for example, code "CN" looks for
        // "flag_cn".
        return app.getResources().getIdentifier("flag_" + nameCode.toLowerCase(Locale.ENGLISH), "drawable", app.getPackageName());
    }

    /**
     * 名称或代码包含查询内容（query 为小写）
     */
    public boolean isEligibleForQuery(String query) {
        // Only the name and code are lower-cased here, so the caller must lower the query; "ch"
        // matches "China" and also the code "CH".
        return name.toLowerCase(Locale.ENGLISH).contains(query) || nameCode.toLowerCase(Locale.ENGLISH).contains(query);
    }

    /**
     * 按英文名称排序的全部国家，"#" 开头的排在最后
     */
    public static synchronized List<Country> getLibraryMasterCountriesEnglish() {
        // Because the method is synchronized, only the first caller builds the cache.
        if (masterCountries == null) {
            List<Country> countries = new ArrayList<Country>();
            for (String code : Locale.getISOCountries()) {
                String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
                countries.add(new Country(code, name));
            }
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country c1, Country c2) {
                    boolean other1 = "#".equals(c1.sortLetters);
                    boolean other2 = "#".equals(c2.sortLetters);
                    // Entries filed under "#" sort after all A-Z ones; inside each group, order is
                    // case-insensitive by name.
                    if (other1 != other2) {
                        return other1 ? 1 : -1;
                    }
                    return c1.name.compareToIgnoreCase(c2.name);
                }
            });
            masterCountries = countries;
        }
        return new ArrayList<Country>(masterCountries);
    }

    /**
     * 按两位代码查找，找不到时返回 null
     */
    public static Country getCountryForNameCodeFromLibraryMasterList(String nameCode) {
        for (Country country : getLibraryMasterCountriesEnglish()) {
            // The scan is linear and ignores case, so "cn" finds "CN".
            if (country.nameCode.equalsIgnoreCase(nameCode)) {
                return country;
            }
        }
        return null;
    }
}
