package com.elladex.ezviewer.playback;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Closing the shutter sound's descriptor reaches into java.io.FileDescriptor, which Java 17 keeps closed to
 * Robolectric unless the JVM opens java.io; the descriptor is left open instead.
 */
@Implements(AssetFileDescriptor.class)
public class QuietAssetFileDescriptor {

    @Implementation
    protected void close() {
    }
}
