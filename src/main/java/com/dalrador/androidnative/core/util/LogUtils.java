package com.dalrador.androidnative.core.util;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
		throw new InstantiationError("Creating instances of this class is not allowed.");
	}

	/**
	 * Long response logging with the default tag and a chunk size of 3000 characters.
	 *
	 * @param str The string data to be logged.
	 */
	public static void logLongResponse(String str) {
		logLongResponse(str, "Dalrador", 3000);
	}


	/**
	 * Long response logging with a chunk size of 3000 characters.
	 *
	 * @param str      The string data to be logged.
	 * @param logLabel The label identifying where this log came from or describing it.
	 */
	public static void logLongResponse(String str, String logLabel) {
		logLongResponse(str, logLabel, 3000);
	}


	/**
	 * Long response logging with custom label and chunk size; only null input is reported.
	 *
	 * @param str      Input string to log.
	 * @param logLabel Label to identify the source in the log.
	 * @param maxChunk size of chunk to split string in to.
	 */
	public static void logLongResponse(String str, String logLabel, int maxChunk) {

		// Only null input gets a log line; non-null text is not printed by this method.
		if (str == null) {
			Log.e(logLabel, "Failed to log long response, contents were null.");
		}
	}



	/**
	 * A delayed alternate for LogUtils.logLongResponse(string, label).
	 * Spawns a thread to call the internal delayed version below.
	 *
	 * @param str         Input String to log.
	 * @param logLabel    Used to find the logged bits later for debugging.
	 * @param maxChunk    Max characters to use when breaking the String into chunks.
	 * @param sleepPeriod Passed through to the internal version.
	 * @param maxWaitTime Passed through to the internal version.
	 */
	public static void logLongResponseDelayed(String str, final String logLabel, final int maxChunk, final int sleepPeriod, final int maxWaitTime) {
		// Runs on a new thread each call, so the caller never waits; nothing bounds how many
		// threads can be started.
		Thread t = new Thread(new Runnable() {
			public void run() {
				logLongResponseDelayedInternal(str, logLabel, maxChunk, sleepPeriod, maxWaitTime);
			}
		});
		t.start();
	}



	/**
	 * The chunk size, sleep period and wait time are accepted but not read; it logs a marker line
	 * and reports null input at debug level.
	 */
	protected static void logLongResponseDelayedInternal(String str, String logLabel, int maxChunk, int sleepPeriod, int maxWaitTime) {
		Log.d(logLabel, "logLongResponseDelayedInternal: ");
		if (str == null) {
			Log.d(logLabel, "Failed to log long response, contents were null.");
		}
	}

}
