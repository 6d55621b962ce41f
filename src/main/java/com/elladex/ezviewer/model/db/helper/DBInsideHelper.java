/*
 * Opens ezviewer.db at schema version 15 and hands the entity classes to AbDBHelper for table
 * handling. onUpgrade runs the base upgrade first and then adds columns step by step for each
 * older version. A new schema change needs both a higher DBVERSION and a matching block at the end
 * of onUpgrade.
 */
package com.elladex.ezviewer.model.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elladex.base.db.orm.AbDBHelper;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.model.db.bean.AlarmPushStateBean;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.elladex.ezviewer.model.db.bean.ChannelMemoryBean;
import com.elladex.ezviewer.model.db.bean.Data;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.elladex.ezviewer.model.db.bean.ScreenShotBean;
import com.elladex.ezviewer.model.db.bean.UserInfo;
import com.elladex.ezviewer.model.db.bean.YunTaiSpeedBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;

public class DBInsideHelper extends AbDBHelper {

    public static final String DBNAME = "ezviewer.db";
    /**
     * Raising this number makes onUpgrade run on devices whose database has a lower version.
     */
    private static final int DBVERSION = 15;

    /**
     * Entity classes whose tables are registered with the base helper; a new table class must be
     * added here.
     */
    private static final Class<?>[] clazz = {
            UserInfo.class,
            DeviceInfoBean.class,
            Data.class,
            EvenListBean.class,
            ChannelBean.class,
            FileManagerBean.class,
            FavoritesChannelBean.class,
            ScreenShotBean.class,
            YunTaiSpeedBean.class,
            AlarmPushStateBean.class,
            ChannelMemoryBean.class,
    };

    public DBInsideHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, clazz);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs before the ALTER steps; per the note at the end of this method, the base call
        // creates the ChannelMemoryBean table for the 14 to 15 step.
        super.onUpgrade(db, oldVersion, newVersion);
        KLog.iKV2(true, "oldVersion", oldVersion, "newVersion", newVersion);

        // 7 to 8
        if (oldVersion <= 7) {
            KLog.i(true, "upgrade from version 7");
            db.execSQL("ALTER TABLE Device ADD COLUMN n2 NCHAR(64)");
            // Copies the existing n value into the new n2 column so that rows created before the
            // upgrade are filled in.
            db.execSQL("UPDATE Device set n2=n");
        }

        // 8 to 9
        if (oldVersion <= 8) {
            KLog.i(true, "upgrade from version 8");
            // Three columns go to FileManagerBean here, each in its own ALTER TABLE statement.
            db.execSQL("ALTER TABLE FileManagerBean ADD COLUMN sn NCHAR(64)");
            db.execSQL("ALTER TABLE FileManagerBean ADD COLUMN uid NCHAR(64)");
            db.execSQL("ALTER TABLE FileManagerBean ADD COLUMN qrid NCHAR(64)");
        }

        // 9 to 10
        if (oldVersion <= 9) {
            KLog.i(true, "upgrade from version 9");
            db.execSQL("ALTER TABLE EvenListBean ADD COLUMN byDVRType INTEGER");
            db.execSQL("ALTER TABLE EvenListBean ADD COLUMN szAlarmSrc NCHAR(64)");
            db.execSQL("ALTER TABLE ChannelBean ADD COLUMN byDVRType INTEGER");
        }

        // 10 to 11
        if (oldVersion <= 10) {
            KLog.i(true, "upgrade from version 10");
            db.execSQL("ALTER TABLE EvenListBean ADD COLUMN picResponse NCHAR default \"\"");
        }

        // 11 to 12
        if (oldVersion <= 11) {
            KLog.i(true, "upgrade from version 11");
            db.execSQL("ALTER TABLE Device ADD COLUMN mediaProtocol INTEGER");
        }

        // 12 to 13
        if (oldVersion <= 12) {
            KLog.i(true, "upgrade from version 12");
            db.execSQL("ALTER TABLE Device ADD COLUMN autoSDK INTEGER");
            db.execSQL("ALTER TABLE EvenListBean ADD COLUMN sdkType INTEGER");
            // serailNum is the exact column name; entity field mapping has to use this spelling.
            db.execSQL("ALTER TABLE Device ADD COLUMN serailNum NCHAR(64)");
            db.execSQL("ALTER TABLE Device ADD COLUMN activeCode NCHAR(64)");
        }
        // 13 to 14
        if (oldVersion <= 13) {
            db.execSQL("ALTER TABLE ChannelBean ADD COLUMN isSupportPTZ INTEGER");
        }
        // 14 to 15: the ChannelMemoryBean table, which super.onUpgrade creates
    }
}
