package com.elladex.base.mvp.view.gesturespassword;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码的保存与校验。只保存图案的 SHA-1 摘要，不保存图案本身
 */
public class LockPatternUtils {
	private static final String PREFS_NAME = "lock_pattern";
	private static final String KEY_PATTERN = "pattern";

	private SharedPreferences preferences;

	public LockPatternUtils(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Replaces the stored pattern.
	 */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		preferences.edit().putString(KEY_PATTERN, patternToHash(pattern)).commit();
	}

	/**
	 * True when the pattern is the stored one. With nothing stored every pattern is wrong.
	 */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		String stored = preferences.getString(KEY_PATTERN, null);
		return stored != null && stored.equals(patternToHash(pattern));
	}

	/**
	 * Each cell is one byte, row * 3 + column, in drawing order; the digest is kept as hex.
	 */
	private static String patternToHash(List<LockPatternView.Cell> pattern) {
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < pattern.size(); i++) {
			LockPatternView.Cell cell = pattern.get(i);
			bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
