package video.media.totalvideoconvertor;

import android.media.MediaPlayer;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The phone's parts under Robolectric: external storage at /sdcard, its clips and its player. */
public class Phone {
	public static final File SDCARD = new File("/sdcard");
	public static final File ALBUM = new File(SDCARD, "VideoConvertor");

	/** Points external storage at /sdcard, as on a phone, with no VideoConvertor folder. */
	public static void useSdcard() {
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		File[] files = ALBUM.listFiles();
		for (File file : files == null ? new File[0] : files) {
			file.delete();
		}
		ALBUM.delete();
	}

	/** A test picture with a tone, of the given seconds, made by Debian's ffmpeg. */
	public static File makeClip(File file, int seconds) throws Exception {
		new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
				"testsrc=size=320x240:rate=10:duration=" + seconds, "-f", "lavfi", "-i",
				"sine=duration=" + seconds, "-c:v", "mpeg4", "-shortest", file.getPath())
				.inheritIO().start().waitFor();
		return file;
	}

	/** The duration in seconds that ffprobe reads from the file. */
	public static double duration(File file) throws Exception {
		Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
				"format=duration", "-of", "csv=p=0", file.getPath()).start();
		String out = new String(probe.getInputStream().readAllBytes()).trim();
		probe.waitFor();
		return Double.parseDouble(out);
	}

	/** A player that the host prepared on the file, with the given duration. */
	public static MediaPlayer preparedPlayer(String path, int durationMillis) throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
				new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(path);
		player.prepare();
		return player;
	}
}
