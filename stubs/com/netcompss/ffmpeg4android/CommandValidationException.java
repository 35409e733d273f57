/*
 * Stand-in for the ffmpeg4android library's exception, which no registry serves: thrown by
 * LoadJNI.run when the command is not an ffmpeg command.
 */
package com.netcompss.ffmpeg4android;

public class CommandValidationException extends Exception {

	public CommandValidationException(String message) {
		super(message);
	}
}
