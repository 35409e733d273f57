/*
 * Robolectric tests of the album screen over /sdcard/VideoConvertor: which of the written files
 * the grid shows, that a tap stores the file's path for the preview and opens it, where OK and
 * back lead, and the toast and empty grid when the folder is absent.
 */
package video.media.totalvideoconvertor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	@Before
	public void setUp() {
		// Deletes the album folder, so each test starts without it; the second test depends on
		// that.
		Phone.useSdcard();
	}

	private static String startedScreen(Album album) {
		return shadowOf(album).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void gridShowsTheConvertedFilesAndATapOpensThePreview() throws Exception {
		Phone.ALBUM.mkdirs();
		for (String name : new String[] { "convert1.mp4", "split2.mp4", "other.mp4" }) {
			Files.writeString(new File(Phone.ALBUM, name).toPath(), name);
		}
		Album album = Robolectric.setupActivity(Album.class);
		// Runs what the screen posted to the main looper before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The cells as the screen shows them.
		GridView grid = (GridView) album.findViewById(R.id.gv_output);
		// Of the three files written, other.mp4 gets no cell.
		assertEquals(2, grid.getChildCount());
		View split = null;
		// The order of the two cells is not asserted, so either may come first.
		for (int i = 0; i < 2; i++) {
			View cell = grid.getChildAt(i);
			String name = ((TextView) cell.findViewById(R.id.tv_videoname)).getText().toString();
			if (name.equals("split2.mp4")) {
				split = cell;
			} else {
				assertEquals("convert1.mp4", name);
			}
		}

		grid.performItemClick(split, 0, 0);
		assertEquals("/sdcard/VideoConvertor/split2.mp4", UtilData.output_filepreview_name);
		assertEquals(Video_preview.class.getName(), startedScreen(album));

		album.findViewById(R.id.btnOK).performClick();
		assertEquals(MainActivity.class.getName(), startedScreen(album));
		album.onBackPressed();
		assertEquals(Start.class.getName(), startedScreen(album));
	}

	@Test
	public void withoutTheFolderNoVideoIsFound() {
		Album album = Robolectric.setupActivity(Album.class);
		assertEquals("No Video Found", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((GridView) album.findViewById(R.id.gv_output)).getCount());
	}
}
