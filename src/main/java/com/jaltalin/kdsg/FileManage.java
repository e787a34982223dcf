package com.jaltalin.kdsg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files in the game's resources folder.
 */
public class FileManage {

	/** Whether path exists as a folder (isFolder true) or as a file (false). */
	public static boolean fileIsExists(String path, boolean isFolder) {
		File file = new File(path);
		return file.exists() && file.isDirectory() == isFolder;
	}

	/** The whole file as UTF-8 text, or "" when it can't be read. */
	public static String readSDFile(String path) {
		try (InputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				content.write(buffer, 0, count);
			}
			return content.toString("utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** Replaces the file's content with text, making its folders as needed. */
	public static void writeSDFile(String path, String text) {
		File file = new File(path);
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file, false)) {
			out.write(text.getBytes("utf-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Deletes a file, or a folder's content and, with deleteThisPath, the folder itself. */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFolderFile(child.getAbsolutePath(), true);
				}
			}
			if (deleteThisPath) {
				file.delete();
			}
		} else {
			file.delete();
		}
	}

}
