/*
 * Checks the video list against rows given to VideoStore: what each row shows, empty text for the
 * trim_party.mp4 row even on a recycled view, the ad container online and offline, what a tap
 * stores and starts, where back leads, and that a row deleted while the screen is stopped is gone
 * after it returns.
 */
package video.media.totalvideoconvertor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsEachVideoAndATapOpensTheConverter() {
		// 5242880 bytes is 5 × 1024 × 1024, shown as 5.00MB; 75500 ms is 75 s, shown as 00:01:15
		// with the 500 ms dropped; 1048576 bytes shows as 1.00MB.
		VideoStore.register(new Object[] { "/sdcard/DCIM/holiday.mp4", 5242880, 75500 },
				new Object[] { "/sdcard/DCIM/party.mp4", 1048576, 2000 },
				new Object[] { "/sdcard/DCIM/trim_party.mp4", 1048576, 1000 });
		MainActivity list = Robolectric.setupActivity(MainActivity.class);
		// Idled so the list's rows exist before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// The rows as the screen shows them.
		ListView lv = (ListView) list.findViewById(R.id.lv_video);
		assertEquals(3, lv.getChildCount());

		View first = lv.getChildAt(0);
		assertEquals("holiday.mp4", text(first, R.id.tv_videoname));
		assertEquals("DURATION: 00:01:15", text(first, R.id.tv_videoduration));
		assertEquals("SIZE:5.00MB", text(first, R.id.tv_videosize));
		View second = lv.getChildAt(1);
		assertEquals("party.mp4", text(second, R.id.tv_videoname));
		assertEquals("DURATION: 00:00:02", text(second, R.id.tv_videoduration));
		assertEquals("SIZE:1.00MB", text(second, R.id.tv_videosize));
		// The third row, from trim_party.mp4, shows an empty name.
		assertEquals("", text(lv.getChildAt(2), R.id.tv_videoname));
		// The trim row bound on a recycled row shows nothing of the video that row showed.
		View trim = lv.getAdapter().getView(2, first, lv);
		assertEquals("", text(trim, R.id.tv_videoname));
		assertEquals("", text(trim, R.id.tv_videosize));

		// Online, the banner stand-in sits in the ad container.
		RelativeLayout ads = (RelativeLayout) list.findViewById(R.id.adView);
		assertTrue(ads.getChildAt(0) instanceof AdView);

		// The tap's view, position and id all point at the second row, party.mp4.
		lv.performItemClick(second, 1, 1);
		assertEquals("party.mp4", UtilData.video_name);
		assertEquals("/sdcard/DCIM/party.mp4", UtilData.video_filepath);
		Intent convert = shadowOf(list).getNextStartedActivity();
		assertEquals(CommandExecution.class.getName(), convert.getComponent().getClassName());

		// Back starts the launcher screen.
		list.onBackPressed();
		assertEquals(Start.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void videosDeletedWhileTheListIsStoppedLeaveItOnReturn() {
		VideoStore.register(new Object[] { "/sdcard/DCIM/holiday.mp4", 5242880, 75500 },
				new Object[] { "/sdcard/DCIM/party.mp4", 1048576, 2000 });
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		// Stopped before the delete, so the change happens while the list is not showing.
		screen.pause().stop();
		// The delete reaches VideoStore's delete, which removes holiday.mp4's row from its
		// database.
		screen.get().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.Media.DISPLAY_NAME + " = ?", new String[] { "holiday.mp4" });
		screen.restart().start().resume().visible();
		// A phone requeries the managed cursor on restart; Robolectric's activity only keeps it.
		shadowOf(screen.get()).getManagedCursors().get(0).requery();
		// Lets the list redraw from the requeried cursor before its rows are counted.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) screen.get().findViewById(R.id.lv_video);
		assertEquals(1, lv.getChildCount());
		assertEquals("party.mp4", text(lv.getChildAt(0), R.id.tv_videoname));
	}

	@Test
	public void offlineTheAdContainerIsGone() {
		// No rows: only the ad container is checked, but the provider must still be registered for
		// the list's query.
		VideoStore.register();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network is how this test makes the app offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity list = Robolectric.setupActivity(MainActivity.class);
		assertEquals(View.GONE, list.findViewById(R.id.adView).getVisibility());
	}
}
