package com.neusoft.healthcarebao.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reading the app's asset files.
 */
public class FileUtils {

	private static final String TAG = "FileUtils";
	private static LogUtils logUtil = LogUtils.getLog();

	/**
	 * The non-blank lines of an asset (UTF-8), trimmed; null when the asset cannot be read. A
	 * database upgrade script (db/N/sql) holds one SQL statement a line.
	 */
	public static List<String> getFromAssets(Context cxt, String fileName) {
		BufferedReader reader = null;
		try {
			// The asset is decoded as UTF-8 on every device, not in the platform default charset.
			reader = new BufferedReader(new InputStreamReader(cxt.getAssets().open(fileName), "UTF-8"));
			List<String> lines = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				// Leading and trailing spaces are removed, so no line keeps its indentation.
				line = line.trim();
				if (!line.isEmpty()) {
					lines.add(line);
				}
			}
			return lines;
		} catch (IOException e) {
			logUtil.e(TAG, "in getFromAssets(), fileName=" + fileName, e);
			// A null result, rather than an empty list, tells the caller the asset could not be
			// read.
			return null;
		} finally {
			if (null != reader) {
				try {
					// A failed close is ignored, and lines already read are still returned.
					reader.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}
}
