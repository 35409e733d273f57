package video.media.totalvideoconvertor;

public class TimeUtils {

	/**
	 * Minutes and seconds, two digits each: 75500 ms gives "01:15".
	 */
	public static String toFormattedTime(int timeInMillis) {
		return CommandExecution.getTimeForTrackFormat(timeInMillis, true);
	}
}
