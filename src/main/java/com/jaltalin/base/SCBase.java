/*
 * Answers the device's model name straight from Build.MODEL, whatever context is passed.
 */
package com.jaltalin.base;

import android.content.Context;
import android.os.Build;

public class SCBase {
	public static String getDeviceModel(Context context) {
		return Build.MODEL;
	}
}
