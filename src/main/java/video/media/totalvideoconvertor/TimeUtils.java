package video.media.totalvideoconvertor;

public class TimeUtils {

	/**
	 * Minutes and seconds, two digits each: 75500 ms gives "01:15".
	 */
	public static String toFormattedTime(int timeInMillis) {
		int seconds = timeInMillis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
