// Stand-in for the com.pattonsoft.utils string helper: mobile-number check, local check code, tab switch flag.
package com.pattonsoft.utils;

import java.util.Random;

public class StringUtil {
	/** Tab MainTabActivity selects on resume (1-4), 0 for none. */
	public static int fragment = 0;

	private static final Random RANDOM = new Random();

	/** Mainland China mobile number: 11 digits starting 13-19. */
	public static boolean isMobile(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/** A random 6-digit code. */
	public static String getCheckCode() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}
}
