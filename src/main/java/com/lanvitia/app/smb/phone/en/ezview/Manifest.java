/*
 * Exposes one custom permission name of the app as a compile-time string constant.
 */
package com.lanvitia.app.smb.phone.en.ezview;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.lanvitia.app.smb.phone.en.ezview.permission.JPUSH_MESSAGE";
    }
}
