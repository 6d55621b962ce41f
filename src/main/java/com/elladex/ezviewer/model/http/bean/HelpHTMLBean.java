package com.elladex.ezviewer.model.http.bean;

public class HelpHTMLBean {
/**
 * language|htmlDirectoryName|htmlPath
 **/
    /**
     * zh|html_zh|file:///android_asset/html_zh
     */
    private static final String LANGUAGE_ZH = "zh|html_zh|file:///android_asset/html_zh";

    /**
     * lt|html_lt|file:///android_asset/html_lt
     */
    private static final String LANGUAGE_LT = "lt|html_lt|file:///android_asset/html_lt";

    /**
     * en|html_en|file:///android_asset/html_en
     */
    private static final String LANGUAGE_EN = "en|html_en|file:///android_asset/html_en";

    /**
     * lv|html_lv|file:///android_asset/html_lv
     */
    private static final String LANGUAGE_LV = "lv|html_lv|file:///android_asset/html_lv";

    /**
     * de|html_de|file:///android_asset/html_de
     */
    private static final String LANGUAGE_DE = "de|html_de|file:///android_asset/html_de";

    /**
     * it|html_it|file:///android_asset/html_it
     */
    private static final String LANGUAGE_IT = "it|html_it|file:///android_asset/html_it";

    /**
     * sk|html_sk|file:///android_asset/html_sk
     */
    private static final String LANGUAGE_SK = "sk|html_sk|file:///android_asset/html_sk";

    /**
     * iw|html_iw|file:///android_asset/html_iw
     */
    private static final String LANGUAGE_IW = "iw|html_iw|file:///android_asset/html_iw";

    /**
     * hu|html_hu|file:///android_asset/html_hu
     */
    private static final String LANGUAGE_HU = "hu|html_hu|file:///android_asset/html_hu";

    /**
     * he|html_he|file:///android_asset/html_he
     */
    private static final String LANGUAGE_HE = "he|html_he|file:///android_asset/html_he";

    /**
     * da|html_da|file:///android_asset/html_da
     */
    private static final String LANGUAGE_DA = "da|html_da|file:///android_asset/html_da";

    /**
     * ko|html_ko|file:///android_asset/html_ko
     */
    private static final String LANGUAGE_KO = "ko|html_ko|file:///android_asset/html_ko";

    /**
     * fr|html_fr|file:///android_asset/html_fr
     */
    private static final String LANGUAGE_FR = "fr|html_fr|file:///android_asset/html_fr";

    /**
     * ru|html_ru|file:///android_asset/html_ru
     */
    private static final String LANGUAGE_RU = "ru|html_ru|file:///android_asset/html_ru";

    /**
     * nl|html_nl|file:///android_asset/html_nl
     */
    private static final String LANGUAGE_NL = "nl|html_nl|file:///android_asset/html_nl";

    /**
     * es|html_es|file:///android_asset/html_es
     */
    private static final String LANGUAGE_ES = "es|html_es|file:///android_asset/html_es";

    /**
     * th|html_th|file:///android_asset/html_th
     */
    private static final String LANGUAGE_TH = "th|html_th|file:///android_asset/html_th";

    /**
     * cs|html_cs|file:///android_asset/html_cs
     */
    private static final String LANGUAGE_CS = "cs|html_cs|file:///android_asset/html_cs";

    /**
     * pt|html_pt|file:///android_asset/html_pt
     */
    private static final String LANGUAGE_PT = "pt|html_pt|file:///android_asset/html_pt";

    /**
     * ar|html_ar|file:///android_asset/html_ar
     */
    private static final String LANGUAGE_AR = "ar|html_ar|file:///android_asset/html_ar";


    private String[] helpHtmlSum = {
            LANGUAGE_EN,
            LANGUAGE_ZH,
            LANGUAGE_AR, // Arabic
            LANGUAGE_CS, // Czech
            LANGUAGE_DA,// Danish
            LANGUAGE_DE, // German
            LANGUAGE_ES, // Spanish
            LANGUAGE_FR, // French
            LANGUAGE_HE, // Hebrew
            LANGUAGE_HU,// Hungarian
            LANGUAGE_IT, // Italian
            LANGUAGE_IW, // Hebrew (old ISO language code)
            LANGUAGE_KO, // Korean
            LANGUAGE_LT, // Lithuanian
            LANGUAGE_LV, // Latvian
            LANGUAGE_NL, // Dutch
            LANGUAGE_PT, // Portuguese
            LANGUAGE_RU, // Russian
            LANGUAGE_SK, // Slovak
            LANGUAGE_TH, // Thai
    };

    /**
     * Copies element by element so callers cannot reorder or replace entries in the field. The
     * strings are immutable, so a shallow copy is enough.
     */
    public String[] getHelpHtmlSum() {
        // Copy
        String[] newCopyHelp = new String[helpHtmlSum.length];
        for (int index = 0; index < newCopyHelp.length; index++)
            newCopyHelp[index] = helpHtmlSum[index];
        return newCopyHelp;
    }

}
