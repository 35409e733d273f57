package video.media.totalvideoconvertor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The phone's MediaStore under Robolectric: the video rows that a test gives, and those that the
 * app inserts, in a database that a requery reads again. Robolectric's own media provider refuses
 * the file path column on insert, as Android 11's scoped storage does; this one keeps it, as a
 * phone with legacy storage does.
 */
public class VideoStore extends ContentProvider {
	private static SQLiteDatabase rows;

	/** Each video as its path, size in bytes and duration in ms; the name is the file's. */
	public static void register(Object[]... videos) {
		rows = SQLiteDatabase.create(null);
		rows.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
				+ " _size INTEGER, duration INTEGER, date_added INTEGER DEFAULT 0)");
		for (Object[] video : videos) {
			addRow((String) video[0], (Integer) video[1], (Integer) video[2]);
		}
		Robolectric.setupContentProvider(VideoStore.class, MediaStore.AUTHORITY);
	}

	private static long addRow(String path, Integer size, Integer duration) {
		ContentValues row = new ContentValues();
		row.put(MediaStore.Video.Media.DATA, path);
		row.put(MediaStore.Video.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
		row.put(MediaStore.Video.Media.SIZE, size);
		row.put(MediaStore.Video.Media.DURATION, duration);
		return rows.insert("video", null, row);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return rows.query("video", projection, selection, args, null, null, order);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri,
				addRow(values.getAsString(MediaStore.Video.Media.DATA), 0, 0));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return rows.delete("video", selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
