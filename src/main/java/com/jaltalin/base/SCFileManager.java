/*
 * Writes, reads and empties UTF-8 text files by path through one lazily created shared instance.
 * saveFile either appends or replaces, readFile splits the content into lines, and clearFile
 * reuses saveFile with empty text to truncate.
 */
package com.jaltalin.base;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Small UTF-8 text files kept line by line.
 */
public class SCFileManager {
	private static SCFileManager s_instance;

	public static SCFileManager sharedInstance() {
		if (s_instance == null) {
			s_instance = new SCFileManager();
		}
		return s_instance;
	}

	public void saveFile(String path, String text, boolean append) {
		// With append false the file is truncated first; IO failures are printed and swallowed, so
		// the call returns normally either way.
		try (OutputStream out = new FileOutputStream(path, append)) {
			out.write(text.getBytes("utf-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The file's lines, or null when it can't be read. */
	public ArrayList<String> readFile(String path) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "utf-8"))) {
			ArrayList<String> lines = new ArrayList<String>();
			String line;
			// readLine strips line endings, so an empty file gives an empty list, not null.
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			return lines;
		} catch (IOException e) {
			return null;
		}
	}

	public void clearFile(String path) {
		saveFile(path, "", false);
	}
}
