/*
 * Tests of the preview screen on a small file in the album folder: playback and 5-second skips
 * kept within 0..20 s, the refresh loop across leaving and returning, the volume and brightness
 * dialogs, and share, delete, home, back and tap-to-hide. Each test starts from setUp, which opens
 * the screen the way the album does, through UtilData.output_filepreview_name, and prepares its
 * player.
 */
package video.media.totalvideoconvertor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Video_previewTest {
	private File video;
	private ActivityController<Video_preview> screen;
	private Video_preview preview;
	private CustomVideoView player;

	/** Opens the preview on a file, as the album does, with the player prepared on 20 s. */
	@Before
	public void setUp() throws Exception {
		// Clears the album folder before the file is written into it.
		Phone.useSdcard();
		Phone.ALBUM.mkdirs();
		video = new File(Phone.ALBUM, "convert1.mp4");
		// A few bytes of text: the durations here come from the player setup, not from the file.
		Files.writeString(video.toPath(), "frames");
		// The screen takes the file to play from this field, so it is set before the screen is
		// built.
		UtilData.output_filepreview_name = video.getPath();
		screen = Robolectric.buildActivity(Video_preview.class).setup();
		preview = screen.get();
		player = preview.findViewById(R.id.finalvideo);
		// Together with the prepared player's 20000 ms, this fixes the 00:20 end label and the 20
		// s limit of the skips.
		shadowOf(player).setDuration(20000);
		prepare();
	}

	/** The host prepares the player, as it does again when the screen comes back. */
	private void prepare() throws Exception {
		// Calls the listener the screen set on its player, with a player prepared on the same file
		// at 20000 ms; the second test calls this again after the screen returns.
		shadowOf(player).getOnPreparedListener()
				.onPrepared(Phone.preparedPlayer(video.getPath(), 20000));
	}

	private void click(int id) {
		preview.findViewById(id).performClick();
	}

	private SeekBar dialogBar() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails unless the latest dialog is still open.
		assertTrue(dialog.isShowing());
		return dialog.findViewById(R.id.seekBar12);
	}

	private String startedScreen() {
		return shadowOf(preview).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void playsTheFileAndSkipsWithinIt() {
		assertEquals(video.getPath(), shadowOf(player).getVideoPath());
		assertTrue(player.isPlaying());
		assertEquals("00:20", ((TextView) preview.findViewById(R.id.end)).getText().toString());

		click(R.id.btnpuaseplay);
		assertFalse(player.isPlaying());
		click(R.id.btnpuaseplay);
		assertTrue(player.isPlaying());

		player.seekTo(12000);
		// Forward adds 5000 ms: 12000 becomes 17000, then 22000 is held at 20000, which the
		// position bar follows.
		click(R.id.btnforword);
		assertEquals(17000, player.getCurrentPosition());
		click(R.id.btnforword);
		assertEquals(20000, player.getCurrentPosition());
		assertEquals(20000, ((SeekBar) preview.findViewById(R.id.seekBarvideo)).getProgress());
		click(R.id.btnbackword);
		assertEquals(15000, player.getCurrentPosition());
		player.seekTo(3000);
		// Backward takes 5000 ms off: 20000 becomes 15000, and 3000 stops at 0.
		click(R.id.btnbackword);
		assertEquals(0, player.getCurrentPosition());
	}

	@Test
	public void leavingTheScreenStopsTheRefreshLoopUntilThePlayerIsPreparedAgain() throws Exception {
		screen.pause().stop();
		// The host releases the player with the screen's surface.
		player.seekTo(7000);
		player.pause();
		// After three idle seconds neither playback nor position has moved, so nothing from the
		// stopped screen resumes or seeks the player.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(player.isPlaying());
		assertEquals(7000, player.getCurrentPosition());

		screen.restart().start().resume();
		prepare();
		player.seekTo(4000);
		// After a new prepare the player plays again, and within a second the position bar has
		// taken up 4000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(player.isPlaying());
		assertEquals(4000, ((SeekBar) preview.findViewById(R.id.seekBarvideo)).getProgress());
	}

	@Test
	public void volumeAndBrightnessDialogsSetTheSystem() throws Exception {
		click(R.id.btnvolume);
		// The volume dialog's slider sets the music stream volume directly.
		dialogBar().setProgress(4);
		AudioManager audio = (AudioManager) preview.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// A release without a change keeps the brightness that the slider showed.
		Settings.System.putInt(preview.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 80);
		click(R.id.btnbri);
		SeekBar brightness = dialogBar();
		shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
		assertEquals(80, Settings.System.getInt(preview.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS));

		click(R.id.btnbri);
		brightness = dialogBar();
		// A changed slider, once released, writes 100 to the system brightness and closes the
		// dialog.
		brightness.setProgress(100);
		shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
		assertEquals(100, Settings.System.getInt(preview.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void shareDeleteHomeBackAndTapOnTheVideo() {
		// An empty store: share inserts the file as a new row, which is read back below.
		VideoStore.register();
		click(R.id.btnshare);
		Cursor shared = preview.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null, null, null, null);
		assertTrue(shared.moveToFirst());
		// Column 1 of VideoStore's table is _data, the file path.
		assertEquals(video.getPath(), shared.getString(1));
		Intent chooser = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());

		click(R.id.btndelete);
		assertFalse(video.exists());
		assertEquals("Successfullydeleted", ShadowToast.getTextOfLatestToast());

		click(R.id.btnhome);
		// Home opens the video list; back then opens the album.
		assertEquals(MainActivity.class.getName(), startedScreen());
		preview.onBackPressed();
		assertEquals(Album.class.getName(), startedScreen());

		long now = SystemClock.uptimeMillis();
		MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
		// Each tap on the video toggles both the top and the bottom bars.
		player.dispatchTouchEvent(tap);
		assertEquals(View.GONE, preview.findViewById(R.id.top).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.bottum).getVisibility());
		player.dispatchTouchEvent(tap);
		assertEquals(View.VISIBLE, preview.findViewById(R.id.top).getVisibility());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.bottum).getVisibility());
	}
}
