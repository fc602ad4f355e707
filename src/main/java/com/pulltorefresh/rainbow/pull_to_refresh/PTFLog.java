/*
 * Logs under one fixed tag: t always writes at debug level, d only when DEBUG is true.
 */
package com.pulltorefresh.rainbow.pull_to_refresh;

import android.util.Log;

/**
 * Log封装
 */
public class PTFLog {

	private static final boolean DEBUG = false;

	public static void t(String s) {
		Log.d("pulltorefresh_log", s);
	}

	public static void d(String s) {
		if (DEBUG) {
			Log.d("pulltorefresh_log", s);
		}
	}

}
