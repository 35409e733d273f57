package video.media.totalvideoconvertor;

import android.graphics.Bitmap;

/**
 * Values that the screens hand to each other.
 */
public class UtilData {
	// Ad unit ids for the banner and the interstitial.
	public static String Banner, Interstitial;
	// The video picked in the list (MainActivity) and the format chosen for it.
	public static String video_name, video_filepath, video_format;
	public static String watermark_imagepath;
	// The file that Video_preview plays.
	public static String output_filepreview_name;
	// The tool that CommandExecution runs: converting (2) is the only one this app holds.
	public static int position = 2;
	public static int videoheight, videowidth;
	// Milliseconds between the two thumbs of the slice bar.
	public static int difference;
	public static int slideshow, stopsongstop;
	public static Bitmap bitmap;
}
