/*
 * Checks, without screens, the storage and helpers that the alarm features use. Event, channel and
 * channel-memory rows are read back through the DAOs' own queries. LocalDataModel stores each
 * recorder alarm time once and moves the next search start past the newest. AbInputRules accepts
 * and refuses sample inputs. Time formatting and zone conversions are checked with the default
 * zone set to GMT+08:00.
 */
package com.elladex.ezviewer.alarms;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.utils.DateTimeUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.db.bean.*;
import com.elladex.ezviewer.model.db.dao.ChannelBeanDao;
import com.elladex.ezviewer.model.db.dao.ChannelMemoryDao;
import com.elladex.ezviewer.model.db.dao.EvenListDao;
import com.elladex.ezviewer.model.db.helper.DBInsideHelper;
import com.fenrora.airplayer.bean.DeviceInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

/**
 * The rules the alarm jobs rest on: the app's database (ezviewer.db through DBInsideHelper and the DAOs) gives back
 * what went in, found as the app asks; the input rules the screens check; the date forms the alarm screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final CustomApplication app = CustomApplication.getInstance();

    @Test
    public void rowsGoInAndComeBackWithTheirIdsAndBooleansAsText() {
        // Opened directly to read the raw column text that the DAOs convert.
        SQLiteDatabase db = new DBInsideHelper(app).getReadableDatabase();

        EvenListDao events = new EvenListDao(app);
        EvenListBean event = new EvenListBean();
        event.setUid("u1");
        event.setDeviceId("d1");
        event.setAlertTime("1700000000000");
        event.setEnSubType(350);
        event.setDwChannel(2);
        event.setPicResponse("{}");
        int id = (int) events.imInsert(event);
        EvenListBean back = events.imQueryOne(id);
        // Joined into one string so a single assertion covers id, time, subtype, picture response
        // and the default unread flag.
        assertEquals(id + "1700000000000350{}false", back.getId() + back.getAlertTime() + back.getEnSubType()
                + back.getPicResponse() + back.isRead());
        try (Cursor c = db.rawQuery("select isRead, isDelete from EvenListBean where id=?", new String[]{"" + id})) {
            assertTrue(c.moveToFirst());
            // Booleans are stored as the text false and true, not as 0 and 1.
            assertEquals("false false", c.getString(0) + " " + c.getString(1));
        }
        // checkData answers true while this uid has an unread event and false once that event is
        // marked read.
        assertTrue(events.checkData(app, "u1"));
        events.imUpdate("update EvenListBean set isRead=? where id=?", new String[]{"true", "" + id});
        assertTrue(events.imQueryOne(id).isRead());
        assertFalse(events.checkData(app, "u1"));
        // The count matches on both deviceId and uid; deleting by deviceId alone removes the row.
        assertEquals(1, events.imQueryCount("deviceId=? and uid=?", new String[]{"d1", "u1"}));
        events.imDelete("deviceId=?", new String[]{"d1"});
        assertEquals(0, events.imQueryCount("deviceId=? and uid=?", new String[]{"d1", "u1"}));

        ChannelBeanDao channels = new ChannelBeanDao(app);
        for (String user : new String[]{"u1", "u2"}) {
            ChannelBean channel = new ChannelBean();
            channel.setUserId(user);
            channel.setCorrelationId(5);
            channel.setDwChlIndex(3);
            channels.imInsert(channel);
        }
        // Filters by both user and correlation id: two rows share correlation 5 but only u1's
        // comes back, and correlation 6 gives none.
        List<ChannelBean> favourite = channels.getChannelList("u1", 5);
        assertEquals(1, favourite.size());
        assertEquals(3, favourite.get(0).getDwChlIndex());
        assertTrue(channels.getChannelList("u1", 6).isEmpty());

        ChannelMemoryDao memory = ChannelMemoryDao.getInstance(app);
        // An emptied memory table gives an empty list, not null.
        memory.deleteChannelMemory();
        assertTrue(memory.imQueryList().isEmpty());
    }

    @Test
    public void eachAlarmIsStoredOnceAndTheNextSearchStartsAfterTheNewest() {
        LocalDataModel model = LocalDataModel.getInstance(app);
        DeviceInfoBean recorder = new DeviceInfoBean();
        recorder.setDeviceId("d2");
        recorder.setN2("Shop recorder");
        recorder.setByDVRType(1);
        long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000L;
        // With nothing stored for the device, the first search starts about a day back; one minute
        // of slack covers the time between the two clock reads.
        assertTrue(Math.abs(model.getEvenListLastTime(app, "d2", 0) - dayAgo) < 60000);

        // Alarm times go in as seconds and come out as milliseconds; the repeated 1700000000 is
        // stored once, so three saves give two rows, newest first.
        for (long time : new long[]{1700000000L, 1700000000L, 1700000600L}) {
            AlarmEventBean alarm = new AlarmEventBean();
            alarm.setDwAlarmType(1);
            alarm.setDwAlarmSubType(350);
            alarm.setDwChannelID(2);
            alarm.settAlarmTime(time);
            model.saveEventBean(app, "0", alarm, recorder);
        }
        List<EvenListBean> stored = model.getEvenListBeanInfo("u1");
        assertEquals(2, stored.size());
        assertEquals("1700000600000", stored.get(0).getAlertTime());
        assertEquals("Shop recorder", stored.get(0).getDeviceName());
        // The next search starts one second after the newest stored alarm: 1700000600000 + 1000 =
        // 1700000601000.
        assertEquals(1700000600000L + 1000, model.getEvenListLastTime(app, "d2", 0));

        // Older events are flagged isDelete rather than removed, so both rows remain: the row at
        // 1700000600000 is unflagged and the one at 1700000000000 is flagged.
        model.deleteOverEvent(1700000600000L);
        stored = model.getEvenListBeanInfo("0");
        assertFalse(stored.get(0).isDelete);
        assertTrue(stored.get(1).isDelete);
    }

    @Test
    public void inputRulesAcceptWhatTheScreensAskFor() {
        // Each sample is one that these rules accept.
        assertTrue(AbInputRules.isEmail("ann@example.com"));
        assertTrue(AbInputRules.isMobileNumber("13800138000"));
        assertTrue(AbInputRules.isCorectPassWord("Secret123"));
        assertTrue(AbInputRules.isSN("21023500000000000001"));
        assertTrue(AbInputRules.isUsername("bob"));
        assertTrue(AbInputRules.isRegistratioCode("PQ34RS56TU78VW90XY12ZA3B4"));
        // true means refused
        assertTrue(AbInputRules.isMatchhportSize(-1));
        // -1 and 65536 are refused and 80 passes.
        assertFalse(AbInputRules.isMatchhportSize(80));
        assertTrue(AbInputRules.isMatchhportSize(65536));
        // An empty string and 33 characters fall outside 1..32 and are refused, while a
        // 10-character name passes.
        assertTrue(AbInputRules.judgeInputLength("", 1, 32));
        assertFalse(AbInputRules.judgeInputLength("Front door", 1, 32));
        assertTrue(AbInputRules.judgeInputLength("x".repeat(33), 1, 32));
    }

    @Test
    public void alarmTimesAreShownAndFiledInThePhonesZone() {
        TimeZone phone = TimeZone.getDefault();
        // The default zone is set for the whole JVM, so the finally block restores it even when an
        // assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            long alarm = 1700000000123L;
            String shown = TimeFormatePresenter.getStringTime(TimeFormatePresenter.getTimeBean(alarm));
            assertEquals("2023-11-15 06:13:20", shown);
            // Parsing drops the milliseconds: 1700000000123 shows as whole seconds and comes back
            // as 1700000000000, and a string in another form gives 0 instead of throwing.
            assertEquals(1700000000000L, TimeFormatePresenter.getStrinTimeToLongTime(shown));
            assertEquals(0, TimeFormatePresenter.getStrinTimeToLongTime("15/11/2023"));
            assertEquals("06:13:20", TimeFormatePresenter.formateTimeDayToString(alarm, "HH:mm:ss"));

            // The folder name is formatted from the epoch milliseconds passed as a string.
            String folder = AbDateUtil.getFormatDateString("" + alarm, "yyyy-MM-dd");
            assertEquals("2023-11-15", folder);
            Calendar day = AbDateUtil.getCalendarByFormat(folder, "yyyy-MM-dd");
            // Midnight at GMT+08:00 of that day: 1700000000000 minus 6 h 13 min 20 s (22400 s)
            // gives 1699977600000.
            assertEquals(1699977600000L, day.getTimeInMillis());
            // A name that does not parse gives null instead of throwing.
            assertNull(AbDateUtil.getCalendarByFormat("thumbs", "yyyy-MM-dd"));
            // Takes seconds and gives the day's first and last second, 1699977600 and 1699977600 +
            // 86399.
            long[] whole = TimeFormatePresenter.changeTimeToStartAndEndTime(alarm / 1000);
            assertEquals(1699977600L, whole[0]);
            assertEquals(1699977600L + 24 * 3600 - 1, whole[1]);

            // The offset in minutes, 8 h = 480; minuteSwitchZone turns minutes back into a GMT
            // label, with true adding parentheses, so -150 becomes GMT-02:30 and an empty string
            // gives GMT+00:00.
            assertEquals("480", DateTimeUtil.zoneSwitchMinute());
            assertEquals("GMT+08:00", DateTimeUtil.minuteSwitchZone("480", false));
            assertEquals("(GMT-02:30)", DateTimeUtil.minuteSwitchZone("-150", true));
            assertEquals("GMT+00:00", DateTimeUtil.minuteSwitchZone("", false));
        } finally {
            TimeZone.setDefault(phone);
        }
    }
}
