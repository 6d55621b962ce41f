/*
 * Switches audio to speakerphone in call mode at full voice-call volume, and switches it back
 * while restoring the saved voice-call volume. One shared instance keeps the first context given
 * and the saved volume. closeSpeaker therefore restores whatever the last openSpeaker stored, or 0
 * if openSpeaker was never called.
 */
package com.elladex.ezviewer.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 开启扬声器
 */
public class LoudspeakerUtil {
	
	private static LoudspeakerUtil mLoudspeakerUtil = null;
	/**
	 * Voice-call volume read in openSpeaker before raising it; closeSpeaker writes it back.
	 */
	private int currVolume = 0;
	private static byte[] mByte = new byte[0];
	private static final boolean debug = true;
	public Context mContext=null;
	private LoudspeakerUtil(Context context) {
		mContext = context;
	}

	public static LoudspeakerUtil getInstance(Context context) {
		synchronized (mByte) {
			if (mLoudspeakerUtil == null) {
				mLoudspeakerUtil = new LoudspeakerUtil(context);

			}
		}
		return mLoudspeakerUtil;
	}

	/**
	 * 开启扬声器
	 */
	public void openSpeaker() {
		try {
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			// The volume is saved before the speaker check, so if the speaker was already on, the
			// current level is stored and nothing is raised.
			currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
				// Flags 0 means the change shows no volume UI and plays no sound.
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭扬声器
	 */
	public void closeSpeaker() {
		try {
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				// The volume is restored only when the speaker was actually on.
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume,
							0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
