/*
 * Stand-in for the ffmpeg4android library's file helpers, which no registry serves.
 */
package com.netcompss.ffmpeg4android;

import android.content.Context;
import android.util.Log;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class GeneralUtils {
	private static final String TAG = "ffmpeg4android";
	private static final String LICENSE_FILE = "license.lic";

	/** Splits the command text on spaces. */
	public static String[] utilConvertToComplex(String command) {
		String text = command.trim();
		return text.isEmpty() ? new String[0] : text.split(" +");
	}

	/** Copies the file into the folder under its own name. */
	public static void copyFileToFolder(String filePath, String folderPath) {
		File source = new File(filePath);
		try {
			Files.copy(source.toPath(), new File(folderPath, source.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Log.e(TAG, "copy of " + filePath + " to " + folderPath + " failed", e);
		}
	}

	public static boolean checkIfFileExistAndNotEmpty(String filePath) {
		File file = new File(filePath);
		return file.isFile() && file.length() > 0;
	}

	public static void deleteFileUtil(String filePath) {
		new File(filePath).delete();
	}

	/** The status of the last run, read from the exit code that LoadJNI wrote to the log. */
	public static String getReturnCodeFromLog(String logPath) {
		try {
			for (String line : Files.readAllLines(new File(logPath).toPath(),
					StandardCharsets.ISO_8859_1)) {
				if (line.equals(LoadJNI.EXIT_CODE + "0")) {
					return "Transcoding Status: Finished OK";
				}
			}
		} catch (IOException e) {
			Log.e(TAG, logPath + " not read", e);
		}
		return "Transcoding Status: Failed";
	}

	/** Copies the licence file from the app's assets into the work folder when it lacks it. */
	public static void copyLicenseFromAssetsToSDIfNeeded(Context context, String workFolder) {
		File license = new File(workFolder, LICENSE_FILE);
		if (license.exists()) {
			return;
		}
		try (InputStream in = context.getAssets().open(LICENSE_FILE)) {
			Files.copy(in, license.toPath());
		} catch (IOException e) {
			Log.i(TAG, "no licence in the assets");
		}
	}
}
