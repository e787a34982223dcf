/*
 * Static helpers that read network, device and display state through the shared kdsg.instance
 * activity and turn it into strings or int flags. isCMWAP and checkWifi query ConnectivityManager.
 * isEmulator and getPhoneInfo query TelephonyManager after a READ_PHONE_STATE check. getMac runs a
 * shell command through callCmd and strips separators from the matched line, and getAppName picks
 * a size-tagged name from the display dimensions. Every method except callCmd, getOpenUDID and
 * getAppPlatformType needs kdsg.instance to be set before it is called.
 */
package com.jaltalin.kdsg;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class scCmwap {
	public static Uri APN_TABLE_URI;
	public static Cursor cursor_need = null;

	public static String isCMWAP() {
		ConnectivityManager connectivityManager = (ConnectivityManager) kdsg.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			String apn = networkInfo.getExtraInfo();
			// Only a connected mobile network whose extra info contains the lowercase text cmwap
			// returns the flagged string; every other case, including a null NetworkInfo, falls
			// through to "0 0 0".
			if (apn != null && apn.contains("cmwap")) {
				return "1 10.0.0.172 80";
			}
		}
		return "0 0 0";
	}

	public boolean checkWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) kdsg.instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
		// Starts true, so a device with no connected network reports true; after that, the last
		// connected mobile or wifi entry in the array decides the result, false for mobile and
		// true for wifi.
		boolean ret = true;
		for (int i = 0; i < networkInfos.length; i++) {
			if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
				if (networkInfos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
					ret = false;
				}
				if (networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI)
				{
					ret = true;
				}
			}
		}
		return ret;
	}

	public static int isEmulator() {
		TelephonyManager tm = (TelephonyManager) kdsg.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Without READ_PHONE_STATE the device id cannot be read, so the method reports 0.
		if (ActivityCompat.checkSelfPermission(kdsg.instance.getBaseContext(),
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return 0;
		}
		// Returns 1 when the device id equals the fixed literal ignoring case, or when the model
		// is exactly sdk or google_sdk; otherwise returns 0.
		return ("000000000000000".equalsIgnoreCase(tm.getDeviceId())
						|| Build.MODEL.equals("sdk") || Build.MODEL
						.equals("google_sdk")) ? 1 : 0;
	}

	public static String getMac() {
		String macSerial = callCmd("busybox ifconfig", "HWaddr");
		String address = "";
		// callCmd returns null when the output ends without a line containing HWaddr; in that case
		// a fixed error message is returned instead of an address.
		if (macSerial == null) {
			return "网络出错，请检查网络";
		}
		if (macSerial.length() > 0 && macSerial.contains("HWaddr")) {
			// Keeps the text after the six-character HWaddr token and drops the line's last
			// character, e.g. "eth0 HWaddr 00:11:22:33:44:55 " becomes " 00:11:22:33:44:55".
			address = macSerial.substring(
					macSerial.indexOf("HWaddr") + 6,
					macSerial.length() - 1);

			Log.i("test", "Mac:" + address + " Mac.length: " + address.length());

			// When more than one character is left, spaces are removed and the colon-separated
			// parts are joined, giving 001122334455 for the example; otherwise the whole matched
			// line is returned.
			if (address.length() > 1) {
				macSerial = "";
				String[] parts = address.replaceAll(" ", "").split(":");
				for (int i = 0; i < parts.length; ++i) {
					macSerial += parts[i];
				}
			}
			Log.i("test", macSerial + " result.length: " + macSerial.length());
		}
		return macSerial;
	}

	public static String callCmd(String cmd, String filter) {
		String result = "";
		String line = "";
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			// Stops at the first line containing filter or at end of output, so line then holds
			// the match or null; earlier lines are only logged.
			while ((line = br.readLine()) != null && line.contains(filter) == false) {
				Log.i("test", "line: " + line);
			}

			result = line;
			Log.i("test", "result: " + result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (proc != null) {
				// The process is destroyed on every path, so output after the matching line is
				// never read.
				proc.destroy();
			}
		}
		return result;
	}

	public static String getOpenUDID(){
		if(OpenUDID_manager.isInitialized())
			return OpenUDID_manager.getOpenUDID();
		else
			return "null";
	}

	public static int getAppPlatformType() {
		return 0x00000081;
	}
	
	public static String getAppName() {
		int w= kdsg.instance.getWindowManager()
				.getDefaultDisplay().getWidth();
		int h= kdsg.instance.getWindowManager()
				.getDefaultDisplay().getHeight();
		if(kdsg.instance.getRequestedOrientation() == 
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			// XOR swap that exchanges w and h when portrait is requested, so a 720x1280 portrait
			// display is tested as 1280x720.
			w = w ^ h;
			h = h ^ w;
			w = w ^ h;
		}
		String aName = "KDSG_ANDR800x480";
		// Tiers are tested from largest down and the first one whose width and height are both met
		// wins. For example, 1280x768 fails 1280x800 and gets KDSG_ANDR1280x720, and anything
		// under 960x540 keeps the 800x480 name.
		if (w>=1280 && h>=800){
			aName = "KDSG_ANDR1280x800";
		}
		else if (w>=1280 && h>=720){
			aName = "KDSG_ANDR1280x720";
		} else if (w>=960 && h>=640) {
			aName = "KDSG_ANDR960x640";
		} else if (w>=960 && h>=540) {
			aName = "KDSG_ANDR960x540";
		}
		aName += "_YYBAO";
		return aName;
	}

	public static String getPhoneInfo() {
		TelephonyManager tm = (TelephonyManager) kdsg.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This brand string is what the method returns, or an empty string when READ_PHONE_STATE
		// is not granted.
		String device = android.os.Build.BRAND;
		String tmDevice, tmSerial, model;
		if (ActivityCompat.checkSelfPermission(kdsg.instance.getBaseContext(),
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		tmDevice = "" + tm.getDeviceId();
		if (ActivityCompat.checkSelfPermission(kdsg.instance.getBaseContext(),
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		tmSerial = "" + tm.getSubscriberId();
		model = android.os.Build.MODEL;
		String phoneNumber = tm.getLine1Number();
		String operatorName = tm.getSimOperatorName();
		if (tmDevice == null)
			tmDevice = "";
		if (tmSerial == null)
			tmSerial = "";
		if (device == null)
			device = "";
		return device;
	}

}
