/*
 * Drives the converter screen the way a user reaches it: a VideoStore row, a tap in MainActivity's
 * list, and CommandExecution built from the intent the list started, with its player prepared by
 * hand. The conversion test runs the ffmpeg and ffprobe programs on the host, through Phone, to
 * make a real clip and to measure the output. The other tests check the failure toasts, a missing
 * album copy, and the slice bar's min diff and its blocking while playing.
 */
package video.media.totalvideoconvertor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CommandExecutionTest {
	@Rule
	public TemporaryFolder cameraFolder = new TemporaryFolder();

	@Before
	public void setUp() {
		Phone.useSdcard();
		// The background task runs as soon as it is started; its result still goes through the
		// main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Picks the video in the list and opens the converter that the list starts, prepared. */
	private CommandExecution open(File video, int durationMillis) throws Exception {
		// The size is cast to int because VideoStore reads size and duration as Integer.
		VideoStore.register(new Object[] { video.getPath(), (int) video.length(), durationMillis });
		MainActivity list = Robolectric.setupActivity(MainActivity.class);
		// Idled so the list's rows exist before row 0 is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = list.findViewById(R.id.lv_video);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		CommandExecution convert = Robolectric.buildActivity(CommandExecution.class, intent)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		VideoView player = convert.findViewById(R.id.finalvideo);
		// Calls the prepared listener that the screen set on its player, handing it a player whose
		// duration is durationMillis; the max time labels and the bar's 60000 in the tests follow
		// from this duration.
		shadowOf(player).getOnPreparedListener()
				.onPrepared(Phone.preparedPlayer(video.getPath(), durationMillis));
		return convert;
	}

	private static String text(CommandExecution convert, int id) {
		return ((TextView) convert.findViewById(id)).getText().toString();
	}

	/**
	 * Down at fromX chooses the nearer thumb, the move sets it to toX, and up releases it, all at
	 * the bar's mid-height.
	 */
	private static void drag(VideoSliceSeekBar bar, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void convertsTheChosenSliceAndOpensThePreviewOnTheNewFile() throws Exception {
		// A space and a comma in the name reach ffmpeg unchanged.
		File clip = Phone.makeClip(new File(cameraFolder.getRoot(), "my clip, 2.mp4"), 3);
		CommandExecution convert = open(clip, 3000);
		assertEquals("00:00", text(convert, R.id.tvminduration));
		assertEquals("00:03", text(convert, R.id.tvmaxduration));

		((Spinner) convert.findViewById(R.id.sp_video_format)).setSelection(1);
		// Idled so the spinner's selection handler has run before the format is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(".3gp", UtilData.video_format);
		((VideoSliceSeekBar) convert.findViewById(R.id.seek_bar)).setLeftProgress(1000);
		assertEquals("00:01", text(convert, R.id.tvminduration));

		convert.findViewById(R.id.btnOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The output is named convert plus digits with the chosen extension, inside the album
		// folder.
		File[] converted = Phone.ALBUM.listFiles((dir, name) -> name.matches("convert\\d+\\.3gp"));
		assertEquals(1, converted.length);
		assertEquals(2.0, Phone.duration(converted[0]), 0.3);
		assertEquals("Transcoding Status: Finished OK", ShadowToast.getTextOfLatestToast());
		Intent preview = shadowOf(convert).getNextStartedActivity();
		assertEquals(Video_preview.class.getName(), preview.getComponent().getClassName());
		assertEquals(converted[0].getPath(), UtilData.output_filepreview_name);
	}

	@Test
	public void unreadableInputFailsAndAMissingCopyIsNotConverted() throws Exception {
		File broken = new File(cameraFolder.getRoot(), "broken.mp4");
		Files.writeString(broken.toPath(), "not a video");
		CommandExecution convert = open(broken, 3000);

		convert.findViewById(R.id.btnOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// showedToast is used because a second toast, with the log path, follows the failure one.
		assertTrue(ShadowToast.showedToast("Transcoding Status: Failed"));
		assertEquals("Check: " + convert.getFilesDir() + "/vk.log for more information.",
				ShadowToast.getTextOfLatestToast());
		// Discards whatever the failed run started, so the assertNull below sees only the second
		// attempt.
		shadowOf(convert).getNextStartedActivity();

		// A copy named after the input exists in the album by now; removing it makes the second
		// attempt stop with a not-found toast before starting any screen.
		File copy = new File(Phone.ALBUM, "broken.mp4");
		assertTrue(copy.delete());
		convert.findViewById(R.id.btnOK).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(copy.getPath() + " not found", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(convert).getNextStartedActivity());
	}

	@Test
	public void sliceKeepsTheMinDiffAndIsBlockedWhilePlaying() throws Exception {
		File video = cameraFolder.newFile("long.mp4");
		Files.writeString(video.toPath(), "frames");
		CommandExecution convert = open(video, 60000);
		VideoSliceSeekBar bar = convert.findViewById(R.id.seek_bar);
		// The bar must be laid out: with zero width every touch reads as progress 0.
		assertTrue(bar.getWidth() > 0);

		// The right thumb dragged onto the left one stops a tenth of the clip from it.
		drag(bar, bar.getWidth(), 0);
		assertEquals(0, bar.getLeftProgress());
		assertEquals(6000, bar.getRightProgress());
		assertEquals("00:06", text(convert, R.id.tvmaxduration));
		assertEquals(6000, UtilData.difference);

		// Playing blocks the slice, so the next drag leaves both thumbs where they are.
		convert.findViewById(R.id.btnpuaseplay).performClick();
		assertTrue(((VideoView) convert.findViewById(R.id.finalvideo)).isPlaying());
		drag(bar, 0, bar.getWidth());
		assertEquals(0, bar.getLeftProgress());
		assertEquals(6000, bar.getRightProgress());

		convert.findViewById(R.id.btnpuaseplay).performClick();
		assertFalse(((VideoView) convert.findViewById(R.id.finalvideo)).isPlaying());
		// A touch at the right edge reads as maxValue, is nearer the right thumb, and takes it to
		// 60000.
		drag(bar, bar.getWidth(), bar.getWidth());
		assertEquals(60000, bar.getRightProgress());
	}
}
