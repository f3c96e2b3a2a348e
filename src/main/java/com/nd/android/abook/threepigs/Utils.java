package com.nd.android.abook.threepigs;

public final class Utils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * The file name token of a language: Global.CN for 0 (Chinese), Global.EN otherwise.
	 */
	public static String getLanguage(int language) {
		return language == 0 ? Global.CN : Global.EN;
	}
}
