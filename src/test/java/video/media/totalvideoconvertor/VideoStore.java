package video.media.totalvideoconvertor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The phone's MediaStore under Robolectric: the video rows that a test gives, and those that the
 * app inserts. Robolectric's own media provider refuses the file path column on insert, as
 * Android 11's scoped storage does; this one keeps it, as a phone with legacy storage does.
 */
public class VideoStore extends ContentProvider {
	private static final String[] COLUMNS = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
			MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED };
	private static MatrixCursor rows;

	/** Each video as its path, size in bytes and duration in ms; the name is the file's. */
	public static void register(Object[]... videos) {
		rows = new MatrixCursor(COLUMNS);
		for (Object[] video : videos) {
			addRow((String) video[0], video[1], video[2]);
		}
		Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
	}

	private static void addRow(String path, Object size, Object duration) {
		rows.addRow(new Object[] { rows.getCount() + 1, path,
				path.substring(path.lastIndexOf('/') + 1), size, duration, 0 });
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		addRow(values.getAsString(MediaStore.Video.Media.DATA), 0, 0);
		return ContentUris.withAppendedId(uri, rows.getCount());
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
