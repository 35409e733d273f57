/*
 * Lists every video in the device's external MediaStore and hands the tapped one on to
 * CommandExecution. onCreate shows a banner ad only when a network is up, then runs one query
 * whose cursor and row count are shared by the list adapter and the click handler. A tap loads an
 * interstitial ad, stores the video's display name and file path in UtilData's static fields, and
 * opens CommandExecution with a slide animation. Back goes to Start instead.
 */
package video.media.totalvideoconvertor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {
	/**
	 * Holds only the thumbnail made most recently by getView; each row's ImageView keeps its own
	 * bitmap.
	 */
	Bitmap bmThumbnail;
	/**
	 * Both the adapter and the click handler move this cursor, so its position is only valid right
	 * after a moveToPosition call.
	 */
	private Cursor videocursor;
	/**
	 * Scratch column index, looked up again before every read.
	 */
	private int video_column_index;
	/**
	 * Set from the cursor after the query and again by the adapter's observer; getCount returns
	 * it.
	 */
	int count;
	ListView lv_video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// GONE also takes the empty banner container out of the layout.
		if (isOnline()) {
			AdView adview = new AdView(this);
			adview.setAdSize(AdSize.SMART_BANNER);
			adview.setAdUnitId(UtilData.Banner);
			RelativeLayout adcontainer = (RelativeLayout) findViewById(R.id.adView);
			adcontainer.addView(adview);
			AdRequest adRequest = new AdRequest.Builder().build();
			adview.loadAd(adRequest);
		} else {
			RelativeLayout adcontainer = (RelativeLayout) findViewById(R.id.adView);
			adcontainer.setVisibility(View.GONE);
		}
		// The list is built whether or not the banner was added.
		init_phone_video_grid();
	}

	@SuppressLint("NewApi")
	private void init_phone_video_grid() {
		System.gc();
		String[] proj = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.DATE_ADDED };
		// With no selection, arguments or sort order, this returns every external video in the
		// provider's default order; managedQuery lets the activity manage the cursor.
		videocursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				proj, null, null, null);
		count = videocursor.getCount();
		lv_video = (ListView) findViewById(R.id.lv_video);
		lv_video.setAdapter(new VideoAdapter(getApplicationContext()));
		lv_video.setOnItemClickListener(new OnItemClickListener() {
			@Override
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				final InterstitialAd interstitialAd = new InterstitialAd(
						MainActivity.this);
				interstitialAd.setAdUnitId(UtilData.Interstitial);
				AdRequest adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
						.build();
				interstitialAd.loadAd(adRequest);
				// loadAd is asynchronous, so this only shows an ad that is already loaded;
				// otherwise onAdLoaded below shows it when loading ends.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
					}
				});

				System.gc();
				// The list position is used as the cursor position directly, which works because
				// the adapter reports the cursor's own row count.
				video_column_index = videocursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
				videocursor.moveToPosition(position);
				UtilData.video_name = videocursor
						.getString(video_column_index);

				video_column_index = videocursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
				videocursor.moveToPosition(position);
				String filepath = videocursor.getString(video_column_index);
				UtilData.video_filepath = filepath;
				Intent inside = new Intent(MainActivity.this,
						CommandExecution.class);
				// SINGLE_TOP reuses CommandExecution if it is already at the top of the task.
				inside.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle bndlanimation = ActivityOptions.makeCustomAnimation(
						getApplicationContext(), R.anim.slide_up,
						R.anim.top_slide_up).toBundle();
				// The options Bundle needs API 16, hence the annotations; finish() takes this list
				// off the back stack.
				startActivity(inside, bndlanimation);
				finish();

			}
		});
	}

	class VideoAdapter extends BaseAdapter {
		TextView tv1;
		TextView tv2;
		ImageView imgicon;
		Context vContext;
		LayoutInflater inflater;

		/**
		 * The cursor must already be queried, because the observer is registered on it here.
		 */
		public VideoAdapter(Context c) {
			vContext = c;
			inflater = (LayoutInflater) vContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The activity requeries its managed cursor when it restarts; the rows follow it.
			videocursor.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					count = videocursor.getCount();
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * The row count taken when the query last ran, so adapter positions map one to one onto
		 * cursor positions.
		 */
		public int getCount() {
			return count;

		}

		/**
		 * No row object exists; the position itself is returned as an Integer.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Column names are looked up on each call; a missing column throws
		 * IllegalArgumentException.
		 */
		private int getInt(Cursor cursor, String column) {
			int columnIndex = cursor.getColumnIndexOrThrow(column);
			return cursor.getInt(columnIndex);
		}

		private String getString(Cursor cursor, String column) {
			int columnIndex = cursor.getColumnIndexOrThrow(column);
			return cursor.getString(columnIndex);
		}

		/**
		 * The duration column is read as whole milliseconds and formatted by TimeUtils.
		 */
		private String getTime(Cursor cursor, String column) {
			int millis = getInt(cursor, column);
			return TimeUtils.toFormattedTime(millis);
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;

			// A recycled row is refilled in place; a new one is inflated only when there is
			// nothing to reuse.
			if (convertView == null) {
				view = inflater.inflate(R.layout.video_image_view, null);
			}

			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
			videocursor.moveToPosition(position);
			String name = videocursor.getString(video_column_index);
			// Rows whose name starts with "trim" get no text or thumbnail but still count, so
			// positions stay aligned with the cursor.
			if (!name.startsWith("trim")) {
				TextView vname = (TextView) view.findViewById(R.id.tv_videoname);
				vname.setText(name);
				video_column_index = videocursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
				videocursor.moveToPosition(position);
				TextView duration = (TextView) view
						.findViewById(R.id.tv_videoduration);
				// A literal "00:" is put in front of whatever TimeUtils returns.
				duration.setText("DURATION: " + "00:"
						+ getTime(videocursor, MediaStore.Video.Media.DURATION));
				video_column_index = videocursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
				videocursor.moveToPosition(position);
				String size = videocursor.getString(video_column_index);

				// The size in bytes is divided by 1048576, so 5242880 becomes "SIZE:5.00MB"; %.2f
				// uses the default locale's decimal mark.
				float filesize = (Float.parseFloat(size)) / (1024 * 1024);
				TextView vsize = (TextView) view
						.findViewById(R.id.tv_videosize);

				vsize.setText("SIZE:" + String.format("%.2f", filesize) + "MB");

				video_column_index = videocursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
				videocursor.moveToPosition(position);
				String filepath = videocursor.getString(video_column_index);

				ImageView img_video = (ImageView) view
						.findViewById(R.id.iv_img_video);
				// A micro-size thumbnail is decoded from the file on the UI thread each time a row
				// is bound.
				bmThumbnail = ThumbnailUtils.createVideoThumbnail(filepath,
						MediaStore.Video.Thumbnails.MICRO_KIND);
				img_video.setImageBitmap(bmThumbnail);
			} else if (convertView != null) {
				// A recycled row still shows its last video, so a trim row gets a fresh one.
				view = inflater.inflate(R.layout.video_image_view, null);
			}
			return view;
		}
	}

	/**
	 * Returns true only when there is an active network that is connected or connecting, and false
	 * when none is active.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {

			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed()

	{
		// super is not called, so back does not finish this activity; CLEAR_TOP closes whatever
		// sits above Start if Start is already in the task.
		Intent inside = new Intent(getApplicationContext(), Start.class);
		inside.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bndlanimation = ActivityOptions.makeCustomAnimation(
				getApplicationContext(), R.anim.top_slide_down,
				R.anim.slide_down).toBundle();
		startActivity(inside, bndlanimation);

	}
}
