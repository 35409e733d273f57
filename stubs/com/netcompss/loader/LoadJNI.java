/*
 * Stand-in for the ffmpeg4android library's native loader, which no registry serves: it hands the
 * command to the machine's ffmpeg (Debian's) instead of a bundled native one.
 */
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LoadJNI {
	public static final String EXIT_CODE = "ffmpeg exit code: ";

	/**
	 * Runs the command and writes all that ffmpeg prints, then its exit code, to vk.log in the
	 * work folder.
	 */
	public void run(String[] command, String workFolder, Context context)
			throws CommandValidationException {
		if (command == null || command.length == 0
				|| !new File(command[0]).getName().equals("ffmpeg")) {
			throw new CommandValidationException("not an ffmpeg command");
		}
		File log = new File(workFolder, "vk.log");
		int exitCode;
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true)
					.redirectOutput(log).start();
			process.getOutputStream().close();
			exitCode = process.waitFor();
		} catch (IOException e) {
			throw new CommandValidationException("ffmpeg did not start: " + e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			exitCode = -1;
		}
		try (Writer writer = new FileWriter(log, true)) {
			writer.write("\n" + EXIT_CODE + exitCode + "\n");
		} catch (IOException e) {
			throw new IllegalStateException("vk.log not written", e);
		}
	}
}
