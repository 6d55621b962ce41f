/*
 * Maps a UTC offset given in seconds to the numeric time-zone code used by the device layer.
 * SYSTEM_TIME_ZONE_* constants hold the offsets, positive east and negative west; for example,
 * east 05:30 is 330 × 60 = 19800. NETDEV_TIME_ZONE_* constants hold the codes 0x00 to 0x27, plus
 * 0xFF for an unknown zone. getTimeZoneValue is a pure switch between the two families and keeps
 * no state. Codes 0x00 to 0x21 follow offset order from west 12:00 to east 13:00, while 0x22 to
 * 0x27 hold six further zones out of that order, so codes cannot be derived from offsets by simple
 * arithmetic.
 */
package com.elladex.base.utils.dateTime;

/**
 * Has only static members: constant tables and one stateless lookup.
 */
public class TimeZonePresenter {


    // 西0000
    public static final int SYSTEM_TIME_ZONE_0000 = 0 ;
    // 东0100
    public static final int SYSTEM_TIME_ZONE_E0100 = 1 *60*60;

    // 东0200
    public static final int SYSTEM_TIME_ZONE_E0200 = 2 *60*60;

    // 东0300
    public static final int SYSTEM_TIME_ZONE_E0300 = 3 *60*60;

    // 东0330
    public static final int SYSTEM_TIME_ZONE_E0330 = ((3 *60)+30)*60;

    // 东0400
    public static final int SYSTEM_TIME_ZONE_E0400 = 4 *60*60;

    // 东0430
    public static final int SYSTEM_TIME_ZONE_E0430 = ((4 *60)+30)*60;

    // 东0500
    public static final int SYSTEM_TIME_ZONE_E0500 = 5 *60*60;

    // 东0530
    public static final int SYSTEM_TIME_ZONE_E0530 = ((5 *60)+30)*60;

    // 东0545
    public static final int SYSTEM_TIME_ZONE_E0545 = ((5 *60)+45)*60;

    // 东0600
    public static final int SYSTEM_TIME_ZONE_E0600 = 6 *60*60;

    // 东0630
    public static final int SYSTEM_TIME_ZONE_E0630 = ((6 *60)+30)*60;

    // 东0700
    public static final int SYSTEM_TIME_ZONE_E0700 = 7 *60*60;

    // 东0800
    public static final int SYSTEM_TIME_ZONE_E0800 = 8*60*60;

    // 东0830
    public static final int SYSTEM_TIME_ZONE_E0830 = ((8 *60)+30)*60;

    // 东0845
    public static final int SYSTEM_TIME_ZONE_E0845 =( ((8 *60)+45)*60);

    // 东0900
    public static final int SYSTEM_TIME_ZONE_E0900 = 9 *60*60;

    // 东0930
    public static final int SYSTEM_TIME_ZONE_E0930 = ((9 *60)+30)*60;

    // 东1000
    public static final int SYSTEM_TIME_ZONE_E1000 = 10 *60*60;

    // 东1030
    public static final int SYSTEM_TIME_ZONE_E1030 = ((10 *60)+30)*60;

    // 东1100
    public static final int SYSTEM_TIME_ZONE_E1100 = 11 *60*60;

    // 东1200
    public static final int SYSTEM_TIME_ZONE_E1200 = 12 *60*60;

    // 东1245
    public static final int SYSTEM_TIME_ZONE_E1245 = ((12 *60)+45)*60;

    // 东1300
    public static final int SYSTEM_TIME_ZONE_E1300 = 13 *60*60;

    // 东1400
    public static final int SYSTEM_TIME_ZONE_E1400 = 14 *60*60;

    // 西0100
    public static final int SYSTEM_TIME_ZONE_W0100 = - 1*60 *60;

    // 西0200
    public static final int SYSTEM_TIME_ZONE_W0200 = - 2*60 *60;

    // 西0300
    public static final int SYSTEM_TIME_ZONE_W0300 = - 3*60 *60;

    // 西0330
    public static final int SYSTEM_TIME_ZONE_W0330 = - (( 3 *60)+30)*60;

    // 西0400
    public static final int SYSTEM_TIME_ZONE_W0400 = - 4*60 *60;

    // 西0430
    public static final int SYSTEM_TIME_ZONE_W0430 = - (( 4 *60)+30)*60;


    // 西0500
    public static final int SYSTEM_TIME_ZONE_W0500 = - 5*60 *60;

    // 西0600
    public static final int SYSTEM_TIME_ZONE_W0600 = - 6*60 *60;

    // 西0700
    public static final int SYSTEM_TIME_ZONE_W0700 = - 7*60 *60;

    // 西0800
    public static final int SYSTEM_TIME_ZONE_W0800 = - 8*60 *60;

    // 西0900
    public static final int SYSTEM_TIME_ZONE_W0900 = - 9*60 *60;

    // 西0930
    public static final int SYSTEM_TIME_ZONE_W0930 = - (( 9 *60)+30)*60;

    // 西1000
    public static final int SYSTEM_TIME_ZONE_W1000 = - 10*60 *60;

    // 西1100
    public static final int SYSTEM_TIME_ZONE_W1100 = - 11*60 *60;

    // 西1200
    public static final int SYSTEM_TIME_ZONE_W1200 = - 12*60 *60;




//时区枚举值
    // 西1200
    public static final int  NETDEV_TIME_ZONE_W1200 = 0x00;

    // 西1100
    public static final int  NETDEV_TIME_ZONE_W1100 = 0x01;

    // 西1000
    public static final int  NETDEV_TIME_ZONE_W1000 = 0x02;

    // 西0900
    public static final int  NETDEV_TIME_ZONE_W0900 = 0x03;

    // 西0800
    public static final int  NETDEV_TIME_ZONE_W0800 = 0x04;

    // 西0700
    public static final int  NETDEV_TIME_ZONE_W0700 = 0x05;

    // 西0600
    public static final int  NETDEV_TIME_ZONE_W0600 = 0x06;

    // 西0500
    public static final int  NETDEV_TIME_ZONE_W0500 = 0x07;

    // 西0430
    public static final int  NETDEV_TIME_ZONE_W0430 = 0x08;

    // 西0400
    public static final int  NETDEV_TIME_ZONE_W0400 = 0x09;

    // 西0330
    public static final int  NETDEV_TIME_ZONE_W0330 = 0x0a;

    // 西0300
    public static final int  NETDEV_TIME_ZONE_W0300 = 0x0b;

    // 西0200
    public static final int  NETDEV_TIME_ZONE_W0200 = 0x0c;

    // 西0100
    public static final int  NETDEV_TIME_ZONE_W0100 = 0x0d;

    // 西0000
    public static final int  NETDEV_TIME_ZONE_0000 = 0x0e;

    // 东0100
    public static final int  NETDEV_TIME_ZONE_E0100 = 0x0f;

    // 东0200
    public static final int  NETDEV_TIME_ZONE_E0200 = 0x10;

    // 东0300
    public static final int  NETDEV_TIME_ZONE_E0300 = 0x11;

    // 东0330
    public static final int  NETDEV_TIME_ZONE_E0330 = 0x12;

    // 东0400
    public static final int  NETDEV_TIME_ZONE_E0400 = 0x13;

    // 东0430
    public static final int  NETDEV_TIME_ZONE_E0430 = 0x14;

    // 东0500
    public static final int  NETDEV_TIME_ZONE_E0500 = 0x15;

    // 东0530
    public static final int  NETDEV_TIME_ZONE_E0530 = 0x16;


    // 东0545
    public static final int  NETDEV_TIME_ZONE_E0545 = 0x17;

    // 东0600
    public static final int  NETDEV_TIME_ZONE_E0600 = 0x18;

    // 东0630
    public static final int  NETDEV_TIME_ZONE_E0630 = 0x19;

    // 东0700
    public static final int  NETDEV_TIME_ZONE_E0700 = 0x1a;

    // 东0800
    public static final int  NETDEV_TIME_ZONE_E0800 = 0x1b;

    // 东0900
    public static final int  NETDEV_TIME_ZONE_E0900 = 0x1c;

    // 东0930
    public static final int  NETDEV_TIME_ZONE_E0930 = 0x1d;

    // 东1000
    public static final int  NETDEV_TIME_ZONE_E1000 = 0x1e;

    // 东1100
    public static final int  NETDEV_TIME_ZONE_E1100 = 0x1f;

    // 东1200
    public static final int  NETDEV_TIME_ZONE_E1200 = 0x20;

    // 东1300
    public static final int  NETDEV_TIME_ZONE_E1300 = 0x21;

    // 西0930
    public static final int  NETDEV_TIME_ZONE_W0930 = 0x22;

    // 东0830
    public static final int  NETDEV_TIME_ZONE_E0830 = 0x23;

    // 东0845
    public static final int  NETDEV_TIME_ZONE_E0845 = 0x24;
    // 东1030
    public static final int  NETDEV_TIME_ZONE_E1030 = 0x25;
    // 东1245
    public static final int  NETDEV_TIME_ZONE_E1245 = 0x26;

    // 东1400
    public static final int  NETDEV_TIME_ZONE_E1400 = 0x27;

    // 无效时区
    public static final int  NETDEV_TIME_ZONE_INVALID = 0xFF;//255
    /**
     * Seconds in 30, 60 and 45 minutes. The non-whole-hour offsets above differ from whole hours
     * by 1800 or 2700 seconds.
     */
    public static final int MINUTE_30_TO_SECOND = 30*60;
    public static final int MINUTE_60_TO_SECOND = 60*60;
    public static final int MINUTE_45_TO_SECOND = 45*60;

    /**
     * Returns a code only for an exact offset match. The argument must be in seconds, so a
     * millisecond offset such as 28800000 for east 08:00 falls to 0xFF, as does any offset with no
     * constant, such as 1800.
     */
    public static int getTimeZoneValue(int timeZoneSecond){
        // Every branch, including default, overwrites this value, so the initial 0, which is also
        // the west 12:00 code, is never returned for an unmatched input.
        int zoneNetWorkValue = 0;
        // Each of the 40 offset constants has exactly one case mapping it to the code with the
        // same suffix. Case order has no effect because the labels are distinct constants.
        switch (timeZoneSecond){
            // West 12:00 is -43200 seconds and maps to the lowest code, 0x00.
            case SYSTEM_TIME_ZONE_W1200:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W1200;
                break;
            case SYSTEM_TIME_ZONE_W1100:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W1100;
                break;
            // West 10:00 is -36000 seconds, code 0x02.
            case SYSTEM_TIME_ZONE_W1000:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W1000;
                break;
            case SYSTEM_TIME_ZONE_W0900:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W0900;
                break;
            // West 09:30 is -34200 seconds. By offset it sits between west 10:00 and 09:00, but it
            // takes 0x22 from the out-of-order block.
            case SYSTEM_TIME_ZONE_W0930:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W0930;
                break;
            case SYSTEM_TIME_ZONE_W0800:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W0800;
                break;
            case  SYSTEM_TIME_ZONE_W0700:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W0700;
                break;
            case  SYSTEM_TIME_ZONE_W0600:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W0600;
                break;
            case  SYSTEM_TIME_ZONE_W0500:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W0500;
                break;
            // West 04:30 is -16200 seconds and maps to 0x08, inside the ordered run.
            case  SYSTEM_TIME_ZONE_W0430:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W0430;
                break;
            case SYSTEM_TIME_ZONE_W0400:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W0400;
                break;
            case  SYSTEM_TIME_ZONE_W0330:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W0330;
                break;
            case  SYSTEM_TIME_ZONE_W0300:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W0300;
                break;
            case  SYSTEM_TIME_ZONE_W0200:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W0200;
                break;
            // West 01:00 (-3600 s) takes 0x0d, the last west code before UTC at 0x0e.
            case  SYSTEM_TIME_ZONE_W0100:
                zoneNetWorkValue = NETDEV_TIME_ZONE_W0100;
                break;
            // Zero offset maps to 0x0e, not to 0, so a result of 0 means west 12:00 rather than
            // UTC.
            case  SYSTEM_TIME_ZONE_0000:
                zoneNetWorkValue = NETDEV_TIME_ZONE_0000;
                break;
            // East codes start at 0x0f, one past the UTC code.
            case  SYSTEM_TIME_ZONE_E0100:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0100;
                break;
            case  SYSTEM_TIME_ZONE_E0200:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0200;
                break;
            case  SYSTEM_TIME_ZONE_E0300:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0300;
                break;
            // East 03:30 is 12600 seconds and maps to 0x12; its west counterpart, -12600, maps to
            // 0x0a.
            case  SYSTEM_TIME_ZONE_E0330:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0330;
                break;
            case  SYSTEM_TIME_ZONE_E0400:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0400;
                break;
            case  SYSTEM_TIME_ZONE_E0430:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0430;
                break;
            case  SYSTEM_TIME_ZONE_E0500:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0500;
                break;
            // East 05:45 (20700 s) is listed before 05:30 here, but both keep their ordered codes,
            // 0x17 and 0x16.
            case  SYSTEM_TIME_ZONE_E0545:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0545;
                break;

            case SYSTEM_TIME_ZONE_E0530:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0530;
                break;
            case SYSTEM_TIME_ZONE_E0600:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0600;
                break;
            // East 06:30 is 23400 seconds, code 0x19.
            case SYSTEM_TIME_ZONE_E0630:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0630;
                break;
            case SYSTEM_TIME_ZONE_E0700:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0700;
                break;
            // East 08:30 is 30600 seconds and maps to 0x23 from the out-of-order block, not to a
            // code between 0x1b and 0x1c.
            case SYSTEM_TIME_ZONE_E0830:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0830;
                break;
            // East 08:45 is 31500 seconds, code 0x24.
            case SYSTEM_TIME_ZONE_E0845:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0845;
                break;
            // East 08:00 (28800 s) appears after 08:30 and 08:45 in this switch, yet it maps to
            // 0x1b, between 0x1a for 07:00 and 0x1c for 09:00.
            case SYSTEM_TIME_ZONE_E0800:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0800;
                break;
            case SYSTEM_TIME_ZONE_E0900:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0900;
                break;
            case SYSTEM_TIME_ZONE_E0930:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E0930;
                break;
            case SYSTEM_TIME_ZONE_E1000:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E1000;
                break;
            // East 10:30 is 37800 seconds, code 0x25.
            case SYSTEM_TIME_ZONE_E1030:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E1030;
                break;
            case SYSTEM_TIME_ZONE_E1100:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E1100;
                break;
            // East 12:00 (43200 s) maps to 0x20, while its west mirror, -43200, maps to 0x00, so
            // equal magnitudes give unrelated codes.
            case SYSTEM_TIME_ZONE_E1200:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E1200;
                break;
            // East 12:45 is 45900 seconds, code 0x26.
            case SYSTEM_TIME_ZONE_E1245:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E1245;
                break;
            // East 13:00 (46800 s) takes 0x21, the last code of the ordered run.
            case SYSTEM_TIME_ZONE_E1300:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E1300;
                break;
            // East 14:00 is 50400 seconds, code 0x27, the highest valid code.
            case SYSTEM_TIME_ZONE_E1400:
                zoneNetWorkValue = NETDEV_TIME_ZONE_E1400;
                break;
            // Any unmatched offset, such as 54000 for east 15:00, yields 0xFF (255), the code
            // named invalid.
            default:
                zoneNetWorkValue = NETDEV_TIME_ZONE_INVALID;
        }
        // The result always lies in 0x00 to 0x27 or equals 0xFF.
        return zoneNetWorkValue;
    }
}
