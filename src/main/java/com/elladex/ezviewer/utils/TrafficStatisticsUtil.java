/*
 * Records this app's network traffic into a DataDao table and totals it per day, month and
 * overall, split into Wi-Fi and mobile. A singleton holds the Context and ConnectivityManager in
 * static fields; creating it runs initdata once, and each later initdata call appends one row
 * holding the cumulative byte count for the app's uid and the delta since the newest stored row,
 * then sums the deltas. deleteData empties the table, so the next sample starts a fresh baseline.
 */
package com.elladex.ezviewer.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;

import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.model.db.bean.Data;
import com.elladex.ezviewer.model.db.bean.DataRate;
import com.elladex.ezviewer.model.db.dao.DataDao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressFBWarnings("DLS_DEAD_LOCAL_STORE")
public class TrafficStatisticsUtil {
    private static final boolean debug = false;
    private static TrafficStatisticsUtil mTrafficStatisticsUtil;
    /**
     * Empty array used only as the lock object for getInstance.
     */
    private static byte[] mByte = new byte[]{};
    /**
     * Static, so every instance, including ones made with the public no-argument constructor,
     * reads whichever Context the singleton was built with.
     */
    static Context context;
    private static ConnectivityManager connManager;

    public TrafficStatisticsUtil() {

    }

    private TrafficStatisticsUtil(Context cont) {
        context = cont;
        connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        initdata();
    }

    /**
     * The first Context passed wins; later calls return the same instance and ignore their
     * argument. Construction also records a sample through initdata.
     */
    public static TrafficStatisticsUtil getInstance(Context contxt) {

        synchronized (mByte) {
            if (mTrafficStatisticsUtil == null) {
                mTrafficStatisticsUtil = new TrafficStatisticsUtil(contxt);
            }
            return mTrafficStatisticsUtil;
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.FROYO)
    public DataRate initdata() {
        long totalNew;
        long wifi_data = 0, mob_data = 0;
        long currtday, currtmonth;
        long dataTotalLast = 0;
        long wifi_day = 0, wifi_mon = 0, wifi_total = 0, mob_day = 0, mob_mon = 0, mob_total = 0;
        DataRate toatl = new DataRate();
        DataDao mDatdao = new DataDao(context);
        long rxdata, txdata;
        int appid = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // Day and month are formatted dates parsed into longs (yyyyMMdd and yyyyMM) and used as
        // the keys for the day=? and month=? queries below.
        currtday = Long.parseLong(dateFormat.format(new Date()));
        currtmonth = Long.parseLong(new SimpleDateFormat("yyyyMM").format(new Date()));
        PackageManager pckMan = context.getPackageManager();
        try {
            PackageInfo pack = pckMan.getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, appid stays 0 and the traffic counters are read for uid
            // 0.
            appid = pack.applicationInfo.uid;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {

            // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE; with no active
            // network, or any other type, no row is written but the sums are still computed.
            if (networkInfo.getType() == 1) {
                // The newest row is read regardless of which network it was recorded on, so the
                // whole change since the last sample is credited to the network active now.
                List<Data> dataToalLast = mDatdao.imQueryList(null, null, null, null, null, "id desc", "1");
                if (dataToalLast.size() > 0) {
                    dataTotalLast = dataToalLast.get(0).getTotal();
                    KLog.d(debug, KLog.wrapKeyValue("dataToalLast", dataToalLast));
                }
                rxdata = TrafficStats.getUidRxBytes(appid);
                txdata = TrafficStats.getUidTxBytes(appid);
                totalNew = rxdata + txdata;
                KLog.i(debug, KLog.wrapKeyValue("totalNew", totalNew));
                // With no previous row, or a stored total of 0, a baseline row with a delta of 0
                // is stored.
                if (dataTotalLast == 0L) {
                    dataTotalLast = totalNew;
                    wifi_data = totalNew - dataTotalLast;
                    Data data = new Data(1, totalNew, wifi_data, mob_data, currtday, currtmonth);
                    mDatdao.imInsert(data);
                } else {
                    // TrafficStats counts since boot, so a new total below the stored one means
                    // the counters restarted and the whole new total is taken as the delta: stored
                    // 7,500 and new 1,200 store 1,200, while stored 5,000 and new 7,500 store
                    // 2,500.
                    if (totalNew - dataTotalLast < 0L) {
                        wifi_data = totalNew;
                        Data data = new Data(2, totalNew, wifi_data, mob_data, currtday, currtmonth);
                        mDatdao.imInsert(data);

                    } else {
                        wifi_data = totalNew - dataTotalLast;
                        Data data = new Data(3, totalNew, wifi_data, mob_data, currtday, currtmonth);
                        KLog.i(debug, KLog.wrapKeyValue("totalNew", totalNew));
                        mDatdao.imInsert(data);

                    }
                    KLog.i(debug, KLog.wrapKeyValue("wifi_data", wifi_data));
                }
            } else if (networkInfo.getType() == 0) {
                List<Data> dataToalLast = mDatdao.imQueryList(null, null, null, null, null, "id desc", "1");
                if (dataToalLast.size() > 0) {
                    dataTotalLast = dataToalLast.get(0).getTotal();
                    KLog.i(debug, KLog.wrapKeyValue("totalLast", dataTotalLast));

                }
                rxdata = TrafficStats.getUidRxBytes(appid);
                txdata = TrafficStats.getUidTxBytes(appid);
                totalNew = rxdata + txdata;
                KLog.i(debug, KLog.wrapKeyValue("totalNew", totalNew));
                if (dataTotalLast == 0L) {
                    dataTotalLast = totalNew;
                    mob_data = totalNew - dataTotalLast;
                    Data data = new Data(4, totalNew, wifi_data, mob_data, currtday, currtmonth);
                    mDatdao.imInsert(data);

                } else {
                    if ((totalNew - dataTotalLast) < 0L) {
                        mob_data = totalNew;
                        Data data = new Data(5, totalNew, wifi_data, mob_data, currtday, currtmonth);
                        mDatdao.imInsert(data);

                    } else {
                        mob_data = totalNew - dataTotalLast;
                        Data data = new Data(6, totalNew, wifi_data, mob_data, currtday, currtmonth);
                        mDatdao.imInsert(data);

                    }
                    KLog.i(debug, KLog.wrapKeyValue("mob_data", mob_data));
                }
            }
        }
        // Each stored row carries its own delta, so summing the rows for today, this month and all
        // time gives the three Wi-Fi and mobile totals; baseline rows add 0.
        List<Data> dataDay = mDatdao.imQueryList(null, "day=?", new String[]{"" + currtday}, null, null, null, null);
        for (int i = 0; i < dataDay.size(); i++) {
            wifi_day = wifi_day + dataDay.get(i).getWifi_data();
            mob_day = mob_day + dataDay.get(i).getMob_data();
            KLog.i(debug, KLog.wrapKeyValue("wifi_day", wifi_day));
        }
        List<Data> dataMon = mDatdao.imQueryList(null, "month=?", new String[]{"" + currtmonth}, null, null, null, null);
        for (int i = 0; i < dataMon.size(); i++) {
            wifi_mon = wifi_mon + dataMon.get(i).getWifi_data();
            mob_mon = mob_mon + dataMon.get(i).getMob_data();
            KLog.i(debug, KLog.wrapKeyValue("wifi_mon", wifi_mon));
        }
        List<Data> dataToal = mDatdao.imQueryList();
        for (int i = 0; i < dataToal.size(); i++) {
            wifi_total = wifi_total + dataToal.get(i).getWifi_data();
            mob_total = mob_total + dataToal.get(i).getMob_data();
            KLog.d(debug, KLog.wrapKeyValue("wifi_total", wifi_total));
        }
        toatl.setMobDay(mob_day);
        toatl.setMobMon(mob_mon);
        toatl.setMobToal(mob_total);
        toatl.setWifiDay(wifi_day);
        toatl.setWifiMon(wifi_mon);
        toatl.setWifiTotal(wifi_total);
        return toatl;
    }

    /**
     * Returns true only when the active network is Wi-Fi; mobile, any other type, or no network
     * returns false. Uses the given context rather than the static one.
     */
    public boolean netWorkInfo(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean iswifi = false;
        if (networkInfo != null) {

            if (networkInfo.getType() == 1) {
                iswifi = true;
            } else if (networkInfo.getType() == 0) {
                iswifi = false;
            }
        }
        return iswifi;
    }


    /**
     * 清除流量数据的数据库
     */
    public void deleteData() {
        DataDao mDatdao = new DataDao(context);
        mDatdao.imDeleteAll();
    }
}
