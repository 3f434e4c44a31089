/*
 * Pairs of preference keys and defaults, read and written through the default SharedPreferences.
 */
package com.peldatia.android.jjalbangsticker;

public class Prefs {
	public static class UUID {
		public static final String KEY = "uuid";
		public static final String DEFAULT_VALUE = null;
	}
	/**
	 * Holds an int under "userNo"; MainActivity reads it with -1 as the default, not this field.
	 */
	public static class userNo {
		public static final String KEY = "userNo";
		public static final String DEFAULT_VALUE = null;
	}

	public static class LastPollingInfo {
		public static final String KEY = "lastPollingInfo";
		public static final String DEFAULT_VALUE = null;
	}

	public static class UserName {
		public static final String KEY = "nickname";
		public static final String DEFAULT_VALUE = null;
	}
}
