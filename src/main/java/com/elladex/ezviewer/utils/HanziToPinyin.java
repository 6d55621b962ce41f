/*
 * Splits a string into tokens with pinyin4j: each character that has a pinyin reading becomes its
 * own PINYIN token, and runs of other characters are gathered into one LATIN token. One shared
 * instance holds an output format fixed at construction: lowercase, toneless pinyin with ü written
 * as v.
 */
package com.elladex.ezviewer.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 把含汉字的字符串拆成记号：每个汉字一个拼音记号，连续的其他字符合成一个记号
 */
public class HanziToPinyin {

	/**
	 * Created lazily on the first getInstance call; that method is synchronized, so two threads
	 * cannot each create one.
	 */
	private static HanziToPinyin sInstance;

	private final HanyuPinyinOutputFormat mFormat;

	public static class Token {
		/**
		 * 非汉字
		 */
		public static final int LATIN = 1;
		/**
		 * 汉字，target 为不带声调的拼音
		 */
		public static final int PINYIN = 2;

		public int type;
		/**
		 * 原文
		 */
		public String source;
		/**
		 * 拼音或原文
		 */
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyin() {
		mFormat = new HanyuPinyinOutputFormat();
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 comes out as "lv".
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	/**
	 * 多音字取第一个读音
	 */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		// A null input gives the same empty list as an empty string.
		if (input == null) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String[] pinyins = null;
			try {
				// pinyin4j returns null for characters it has no reading for, which sends them to
				// the LATIN run below.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				// Flushes the pending run first so tokens keep the input's order: "ab中c" gives
				// LATIN "ab", PINYIN "zhong", then LATIN "c".
				if (latin.length() > 0) {
					tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
					latin.setLength(0);
				}
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyins[0]));
			} else {
				latin.append(c);
			}
		}
		// Flushes any run left at the end of the input.
		if (latin.length() > 0) {
			tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
		}
		return tokens;
	}
}
