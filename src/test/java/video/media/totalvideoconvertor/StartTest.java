/*
 * Opens the launcher in Robolectric and checks that its start image leads to the video list and
 * its album image to the album.
 */
package video.media.totalvideoconvertor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app from its launcher, as the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startButtonsOpenTheVideoListAndTheAlbum() {
		Start start = Robolectric.setupActivity(Start.class);

		start.findViewById(R.id.imgStart).performClick();
		// Each read pops the intent, so the next read sees only the album's.
		Intent list = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());

		start.findViewById(R.id.imgMyVideo).performClick();
		Intent album = shadowOf(start).getNextStartedActivity();
		assertEquals(Album.class.getName(), album.getComponent().getClassName());
	}
}
