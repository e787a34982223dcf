/*
 * Hands the context and app id to CrashReport.initCrashReport, passing false as its third
 * argument.
 */
package com.jaltalin.kdsg;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Sets up Bugly crash reporting.
 */
public class BuglyAgent {
	public static void initCrashReport(Context context, String appId) {
		CrashReport.initCrashReport(context, appId, false);
	}
}
