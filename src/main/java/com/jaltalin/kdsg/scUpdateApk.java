/*
 * Installs and removes an update APK kept under the path from scpay.scGetResourcesPath, reports
 * free storage and looks up a distribution id. upDateApk hands the file straight to the package
 * installer unless that path contains /data/data. In that case setDateApkPermissionsAndInstall
 * chmods the file and copies it through openFileOutput, then launches the installer on the copy.
 * delApk removes the copies these methods may leave behind. getFeoBao takes an id from a manifest
 * resource first, then from a local file, then a fixed default.
 */
package com.jaltalin.kdsg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class scUpdateApk {
	public static String apkName = "uc_kdsg_online.apk";

	public static void upDateApk() {
		String resourcesPath = scpay.scGetResourcesPath();
		// Paths containing /data/data go through the chmod-and-copy route instead of being opened
		// directly.
		if (resourcesPath.indexOf("/data/data") != -1) {
			setDateApkPermissionsAndInstall();
			return;
		}
		File apkFile = new File(resourcesPath, apkName);
		// A missing file is ignored and no installer is launched.
		if (apkFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			kdsg.GetAppContext().startActivity(intent);
		}
	}

	public static void setDateApkPermissionsAndInstall() {

		String resourcesPath = scpay.scGetResourcesPath();
		String apkPath = resourcesPath + "/" + apkName;
		File apkFile = new File(resourcesPath, apkName);
		if (!apkFile.exists())
			return;
		try {
			// A chmod failure is only logged; the copy below still runs.
			Runtime.getRuntime().exec("chmod 644 " + apkPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		InputStream input = null;
		FileOutputStream output = null;
		try {
			input = new FileInputStream(apkPath);
			System.out.println("file name = " + apkFile.getName());
			// The copy is written by openFileOutput under the same file name.
			output = kdsg.instance.openFileOutput(apkFile.getName(),
					Context.MODE_WORLD_READABLE);

			byte[] data = new byte[8192];
			int count;
			// Copies in 8192-byte chunks until read returns -1 at end of file.
			while ((count = input.read(data)) > 0) {
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Any read or write failure returns before the installer is launched; the finally
			// block still closes both streams.
			return;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
			}
		}

		// Looks for the copy under resourcesPath/files/, which is where openFileOutput writes when
		// resourcesPath is this app's data directory.
		String filesPath = resourcesPath + "/files/";
		File copiedApk = new File(filesPath, apkName);
		if (copiedApk.exists()) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(copiedApk),
					"application/vnd.android.package-archive");
			kdsg.GetAppContext().startActivity(intent);
		}
	}


	public static void delApk() {
		String resourcesPath = scpay.scGetResourcesPath();
		// The package name is joined onto resourcesPath with no separator added.
		String packagePath = resourcesPath
				+ kdsg.instance.getAppPackageName();
		File packageApk = new File(packagePath, apkName);

		if (packageApk.exists()) {
			packageApk.delete();
		}

		File apkFile = new File(resourcesPath, apkName);
		if (apkFile.exists()) {
			apkFile.delete();
		}

		// The files/ copy is only made on the /data/data route, so other paths stop here.
		if (resourcesPath.indexOf("/data/data") == -1)
			return;
		String filesPath = resourcesPath + "/files/";

		File copiedApk = new File(filesPath, apkName);
		if (copiedApk.exists()) {
			copiedApk.delete();
		}
	}
	
	public static int getAvailableSize() {
		File root = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// SD卡根目录
			root = Environment.getExternalStorageDirectory();
		} else {
			// 手机内存根目录
			root = Environment.getRootDirectory();
		}
		int availableSize = 0;
		if (root.exists()) {
			StatFs statFs = new StatFs(root.getPath());
			long blockSize = statFs.getBlockSize();
			// The result is in KB: block size times available blocks, divided by 1024, e.g. 4096 *
			// 262144 / 1024 = 1048576, then cast to int.
			availableSize = (int)(blockSize * statFs.getAvailableBlocks() / 1024);
		}
		return availableSize;
	}
	public static String getFeoBao(int index) {
		// The id is chosen in this order: manifest id, then file id, then 61134; an empty string
		// counts as missing.
		String fenbaoId="61134";
		String manifestId = scUpdateApk.fromMANIFESTINFOGetFenbaoID();
		if (manifestId != null && (!manifestId.equals("")))
			fenbaoId = manifestId;
		else 
			{
			String assetsId = scUpdateApk.fromAssetsGetFenbaoID();
	   		if (assetsId != null && (!assetsId.equals("")))
			 fenbaoId = assetsId;
		}
		return fenbaoId;
	}

	public static String fromAssetsGetFenbaoID(){
			String fenbaoId = "";
			try {
				// fenbaoid.o is resolved against the process working directory; when it is absent
				// or has no lines, the result stays empty.
				if(new File("fenbaoid.o").exists())
				{
					OFileReader reader = new OFileReader("fenbaoid.o");
					if (reader.hasMoreLine() && reader.getLineCount() > 0) {
						fenbaoId = String.valueOf(reader.readInteger());
						reader.close();
					}
				}
		   	} catch (Exception ex) {
				ex.printStackTrace();
			}
			return fenbaoId;
	}
	public static String fromMANIFESTINFOGetFenbaoID(){
		String fenbaoId="";
		try (InputStream inputStream = kdsg.instance.getClassLoader()
					.getResourceAsStream("META-INF/MANIFESTINFO.MF")) {
			if (inputStream == null) {
				return "";
			}
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream, "UTF-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line = reader.readLine();
			// The first line's text after index= names the key to look for, e.g. index=3 makes the
			// key fenbao3.
			int indexBegin = line.indexOf("index=");
			String fenbaoKey = "fenbao"
					+ line.substring(indexBegin + 6, line.length());

			// Each later line is split at its first =, and the value from the first line whose key
			// matches is returned, e.g. fenbao3=61200 gives 61200; with no match the result is
			// empty.
			while ((line = reader.readLine()) != null) {
				String key = line.substring(0, line.indexOf("="));
				if (fenbaoKey.equals(key)) {
					fenbaoId = line.substring(line.indexOf("=") + 1,
							line.length());
					return fenbaoId;
				}
			}
			return fenbaoId;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getFeoBaoID() {
		return 61134;
	}
		
}
