/*
 * Filters device lists by a search key, matching each name directly, then by its getShouzimu
 * string, then by its getPinYin string, both built from the same HanziToPinyin tokens. Key and
 * names are lowercased and stripped of spaces first; searchDevice returns a new list of matches,
 * while search flags matching beans in place through setSearchResult.
 */
package com.elladex.ezviewer.utils;

import android.support.annotation.NonNull;

import com.fenrora.airplayer.bean.DeviceBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SearchUtil {

    /**
     * Keeps source order and leaves the source list unchanged. An empty key matches every device,
     * since any string contains "". Example: "Living Room" becomes "livingroom", which
     * "mylivingroom2" contains.
     */
    public static List<DeviceInfoBean> searchDevice(String key, List<DeviceInfoBean> fSortData) {
        List<DeviceInfoBean> deviceBeen = new ArrayList<DeviceInfoBean>();
        key = key.toLowerCase().replaceAll(" ", "");
        for (DeviceInfoBean device : fSortData) {
            String name = device.getN2().toLowerCase().replaceAll(" ", "");
            if (name.startsWith(key) ||
                    name.endsWith(key) ||
                    name.contains(key)) {
                deviceBeen.add(device);
            } else {
                // Tokens are built from the already normalised name, and only after the plain name
                // match fails.
                ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
                String shouzimu = getShouzimu(tokens);
                if (shouzimu.startsWith(key) ||
                        shouzimu.endsWith(key) ||
                        shouzimu.contains(key)) {
                    deviceBeen.add(device);
                    continue;
                }

                String pinyin = getPinYin(tokens);
                if (pinyin.startsWith(key) ||
                        pinyin.endsWith(key) ||
                        pinyin.contains(key)) {
                    deviceBeen.add(device);
                }
            }

        }
        return deviceBeen;
    }

    /**
     * Only ever sets the flag to true and never clears it, so beans flagged by an earlier search
     * stay flagged.
     */
    public static void search(String key, List<DeviceBean> fsourceData) {

        key = key.toLowerCase().replaceAll(" ", "");
        for (DeviceBean bean : fsourceData) {
            if (bean.isFavor() && bean.getChannelInfoBean() != null) {
                continue;//略过收藏夹条目
            }
            String name = bean.getName().toLowerCase().replaceAll(" ", "");
            if (name.startsWith(key) ||
                    name.endsWith(key) ||
                    name.contains(key)) {
                bean.setSearchResult(true);
            } else {
                ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(name);
                String shouzimu = getShouzimu(tokens);
                if (shouzimu.startsWith(key) ||
                        shouzimu.endsWith(key) ||
                        shouzimu.contains(key)) {
                    bean.setSearchResult(true);
                    continue;
                }

                String pinyin = getPinYin(tokens);
                if (pinyin.startsWith(key) ||
                        pinyin.endsWith(key) ||
                        pinyin.contains(key)) {
                    bean.setSearchResult(true);
                }
            }
        }
    }

    /**
     * Type-2 tokens add only their first character and other tokens their whole target, all
     * lowercased: type-2 targets "Abc" and "De" give "ad". An empty type-2 target would make
     * charAt(0) throw.
     */
    @NonNull
    private static String getShouzimu(ArrayList<HanziToPinyin.Token> tokens) {
        StringBuilder shouzimu = new StringBuilder();
        for (HanziToPinyin.Token token : tokens) {
            // tokens of type 2 contribute only their first letter
            if (token.type == 2) {
                shouzimu.append(token.target.toLowerCase().charAt(0));
            } else {
                shouzimu.append(token.target.toLowerCase());
            }
        }
        return shouzimu.toString();
    }

    /**
     * Joins the same tokens whole with no separator, so targets "Abc" and "De" give "abcde".
     */
    @NonNull
    private static String getPinYin(ArrayList<HanziToPinyin.Token> tokens) {
        StringBuilder pinyin = new StringBuilder();
        for (HanziToPinyin.Token token : tokens) {
            pinyin.append(token.target.toLowerCase());
        }
        return pinyin.toString();
    }
}
