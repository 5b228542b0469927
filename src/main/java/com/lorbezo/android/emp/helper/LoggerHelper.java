/*
 * Static logging calls d, w and e have empty bodies, so messages are discarded.
 */
package com.lorbezo.android.emp.helper;

public class LoggerHelper {

	private static final String TAG = "Training";

	public static void d(String message) {
	}

	public static void w(String message) {
	}

	public static void e(String message) {
	}
}
