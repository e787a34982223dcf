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
		String str = scpay.scGetResourcesPath();
		if (str.indexOf("/data/data") != -1) {
			setDateApkPermissionsAndInstall();
			return;
		}
		File apkFile = new File(str, apkName);
		if (apkFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			kdsg.GetAppContext().startActivity(intent);
		}
	}

	public static void setDateApkPermissionsAndInstall() {

		String str2 = "";
		String str = scpay.scGetResourcesPath();
		str2 = str + "/" + apkName;
		File apkFile = new File(str, apkName);
		if (apkFile.exists()) {
		} else
			return;
		try {
			String order = "chmod 644" + " " + str + "/" + apkName;
			Runtime.getRuntime().exec(order);
		} catch (IOException e) {
			e.printStackTrace();
		}

		InputStream inputBuffer = null;
		FileOutputStream outputBuffer = null;
		try {
			inputBuffer = new FileInputStream(str2);
			System.out.println("file name = " + apkFile.getName());
			outputBuffer = kdsg.instance.openFileOutput(apkFile.getName(),
					Context.MODE_WORLD_READABLE);

			byte[] data = new byte[8192];
			int count;
			while ((count = inputBuffer.read(data)) > 0) {
				outputBuffer.write(data, 0, count);
			}
			outputBuffer.flush();
			outputBuffer.close();
			inputBuffer.close();

		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			try {
				if (inputBuffer != null) {
					inputBuffer.close();
				}
				if (outputBuffer != null) {
					outputBuffer.close();
				}
			} catch (Exception e) {
			}
		}

		String str1 = scpay.scGetResourcesPath();
		str1 = str1 + "/files/";
		File apkFile2 = new File(str1, apkName);
		if (apkFile2.exists()) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile2),
					"application/vnd.android.package-archive");
			kdsg.GetAppContext().startActivity(intent);
		} else
			return;

	}


	public static void delApk() {
		String str3 = scpay.scGetResourcesPath()
				+ kdsg.instance.getAppPackageName();
		File apkFile3 = new File(str3, apkName);

		if (apkFile3.exists()) {
			apkFile3.delete();
		}

		String str = scpay.scGetResourcesPath();
		File apkFile = new File(str, apkName);
		if (apkFile.exists()) {
			apkFile.delete();
		}

		if (str.indexOf("/data/data") == -1)
			return;
		String str1 = scpay.scGetResourcesPath();
		str1 = str1 + "/files/";

		File apkFile2 = new File(str1, apkName);
		if (apkFile2.exists()) {
			apkFile2.delete();
		}
		return;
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
			availableSize = (int)(blockSize * statFs.getAvailableBlocks() / 1024);
		}
		return availableSize;
	}
	public static String getFeoBao(int indx) {
		String fenbaoId="";
		String _id="61134";
		String fenbaoId1 = scUpdateApk.fromMANIFESTINFOGetFenbaoID();
		if (fenbaoId1 != null && (!fenbaoId1.equals("")))
			_id = fenbaoId1;
		else 
			{
			String fenbaoId0 = scUpdateApk.fromAssetsGetFenbaoID();
	   		if (fenbaoId0 != null && (!fenbaoId0.equals("")))
			 _id = fenbaoId0;
		}
		fenbaoId = _id;
		return fenbaoId;
	}

	public static String fromAssetsGetFenbaoID(){
			String fenbaoId = "";
			try {
				boolean isExists = new File("fenbaoid.o").exists();
				if(isExists)
				{
					OFileReader ofrl = new OFileReader("fenbaoid.o");
					if (ofrl.hasMoreLine() && ofrl.getLineCount() > 0) {
						String ss = String.valueOf(ofrl.readInteger());
						fenbaoId = ss;
						ofrl.close();
					}
				}
		   	} catch (Exception ex) {
				ex.printStackTrace();
			}
			return fenbaoId;
	}
	public static String fromMANIFESTINFOGetFenbaoID(){
		String iindex="";
		try (InputStream inputStream = kdsg.instance.getClassLoader()
					.getResourceAsStream("META-INF/MANIFESTINFO.MF")) {
			if (inputStream == null) {
				return "";
			}
			InputStreamReader inputStreamReader = new InputStreamReader(
					inputStream, "UTF-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line = "";
			String findStr = "";
			String newStr = "";
			line = reader.readLine();
			int indexbegin = line.indexOf("index=");
			findStr = "fenbao"
					+ line.substring(indexbegin + 6, line.length());

			while ((line = reader.readLine()) != null) {
				newStr = line.substring(0, line.indexOf("="));
				if (findStr.equals(newStr)) {
					iindex = line.substring(line.indexOf("=") + 1,
							line.length());
					return iindex;
				}
			}
			return iindex;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getFeoBaoID() {
		return 61134;
	}
		
}
