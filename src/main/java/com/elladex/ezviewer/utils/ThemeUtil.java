/*
 * Applies theme-specific resources to views by name: loadResourceToView picks the resource name
 * for the theme, loadResByView chooses a drawable or color lookup by view class, and the two
 * loaders resolve the name through Resources.getIdentifier in the app's own package. Missing
 * resources are skipped, leaving the view unchanged.
 */
package com.elladex.ezviewer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elladex.base.utils.KLog;

public class ThemeUtil {

    public static final int DEFAULT_THEME = 0;

    public static final int THEME_1 = 1;

    private static final boolean debug = true;

    /**
     * Resource type names passed to getIdentifier; only sDrawable and sColor are used in this
     * class.
     */
    public static final String sDrawable = "drawable";

    public static final String sColor = "color";

    public static final String sString = "string";

    public static final String sDimen = "dimen";

    public static final String sStyle = "style";

    public static final String sId = "id";

    public static final String sXml = "xml";

    public static final String sLayout = "layout";

    public static final String sAnim = "anim";

    public static final String sAttr = "attr";

    public static final String sRaw = "raw";

    /**
     * 加载资源
     */

    public static void loadResourceToView(Context con, String resName, View v,
                                          int theme) {
        KLog.i(debug);

        String packageName = con.getPackageName();
        // THEME_1 appends "_1", so "title_bg" becomes "title_bg_1"; DEFAULT_THEME and any other
        // value use the name unchanged.
        switch (theme) {
            case DEFAULT_THEME:
                loadResByView(con, packageName, resName, v);
                break;

            case THEME_1:
                resName += "_" + theme;
                loadResByView(con, packageName, resName, v);
                break;

            default:
                loadResByView(con, packageName, resName, v);
                break;
        }
    }

    /**
     * 由控件确定采用什么方式加载
     */
    private static void loadResByView(Context context, String packageName,
                                      String resName, View view) {
        Resources resources = null;
        Drawable drawable = null;

        // A null context or view only prints to stderr and returns without touching anything.
        if (context == null) {
            System.err.println("context == null");
        } else if (view == null) {
            System.err.println("view==null");
        } else {
            resources = context.getResources();
            // An ImageView gets the drawable as its image, a TextView gets the color as its text
            // color, and any other view gets the color as its background.
            if (view instanceof ImageView) {
                drawable = loadThemeDrawable(resources, packageName, resName);
                if (drawable != null) {
                    ((ImageView) view).setImageDrawable(drawable);
                }
            } else if (view instanceof ImageButton) {
                drawable = loadThemeDrawable(resources, packageName, resName);
                if (drawable != null) {
                    ((ImageButton) view).setBackgroundDrawable(drawable);
                }
            } else if (view instanceof TextView) {
                int color = loadThemeColor(resources, packageName, resName);
                // Zero doubles as "not found", so a color resource whose value is 0 (fully
                // transparent) is never applied.
                if (color != 0) {
                    ((TextView) view).setTextColor(color);
                }
            } else {
                int color = loadThemeColor(resources, packageName, resName);
                if (color != 0) {
                    view.setBackgroundColor(color);
                }
            }
        }
    }

    /**
     * 加载图片资源
     */
    private static Drawable loadThemeDrawable(Resources remoteRes,
                                              String packageName, String resourceDrawableName) {

        Drawable icon = null;
        int resId;
        try {

            // getIdentifier returns 0 for an unknown name, in which case null is returned and the
            // caller leaves the view as is; a NotFoundException is caught and also yields null.
            resId = remoteRes.getIdentifier(resourceDrawableName, sDrawable,
                    packageName);

            if (resId != 0)
                icon = remoteRes.getDrawable(resId);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        KLog.i(debug, KLog.wrapKeyValue("icon", icon));
        return icon;

    }

    /***
     * 组件资源文件加载，颜色配置文件
     */
    private static int loadThemeColor(Resources remoteRes, String packageName,
                                      String resourceColorName) {

        // Starts at 0, which is returned when the name resolves to nothing or the lookup throws.
        int color = 0;
        int resId = 0;

        try {
            resId = remoteRes.getIdentifier(resourceColorName, sColor,
                    packageName);

            if (resId != 0)
                color = remoteRes.getColor(resId);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        KLog.i(debug, KLog.wrapKeyValue("color", color));
        return color;

    }

}
