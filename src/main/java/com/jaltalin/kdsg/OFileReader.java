/*
 * Loads a whole UTF-8 file into memory when constructed, then hands its lines out one at a time as
 * integers through a cursor that close resets.
 */
package com.jaltalin.kdsg;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a text file line by line.
 */
public class OFileReader {
	private final ArrayList<String> lines = new ArrayList<String>();
	private int nextLine = 0;

	public OFileReader(String path) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "utf-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		}
	}

	public boolean hasMoreLine() {
		return nextLine < lines.size();
	}

	public int getLineCount() {
		return lines.size();
	}

	/** The next line as a whole number. */
	public int readInteger() {
		// nextLine advances before get and parseInt run, so a line that fails to parse is still
		// consumed, and reading past the end throws IndexOutOfBoundsException.
		return Integer.parseInt(lines.get(nextLine++).trim());
	}

	public void close() {
		lines.clear();
		nextLine = 0;
	}
}
