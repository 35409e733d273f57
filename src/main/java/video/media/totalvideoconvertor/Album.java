/*
 * Lists the converted videos kept in the VideoConvertor folder on external storage as a grid and
 * opens the tapped one in Video_preview. onCreate resets the shared static count to 1 and clears
 * the name list. It then fills the list through getListFiles and hands that same list to
 * AlbumAdapter, which draws one cell per name. Back goes to Start and the OK button goes to
 * MainActivity, each with a slide animation.
 */
package video.media.totalvideoconvertor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Album extends Activity {
	
	/**
	 * Static mode flag read by both the scan and the adapter: getListFiles collects only when it
	 * is 1, and AlbumAdapter draws a video thumbnail at 1, the app icon at 2 and a decoded image
	 * at 3.
	 */
	public static int count = 1;
	List<File> files;
	ImageButton btnOK;
	Button btn_audio, btn_video, btn_image;
	GridView gv_output;
	/**
	 * Filled by getListFiles and passed by reference to AlbumAdapter, so each entry becomes one
	 * grid cell.
	 */
	ArrayList<String> name = new ArrayList<String>();
	MediaPlayer mp;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);

		btnOK = (ImageButton) findViewById(R.id.btnOK);
		gv_output = (GridView) findViewById(R.id.gv_output);

		// Banner Ads
				if (isOnline()) {

					// The banner is built only when isOnline reports a connection; offline the ad
					// container is hidden so it takes no space.
					AdView adview = new AdView(this);
					adview.setAdSize(AdSize.SMART_BANNER);
					adview.setAdUnitId(UtilData.Banner);

					RelativeLayout relative = (RelativeLayout) findViewById(R.id.adView);
					relative.addView(adview);

					AdRequest request = new AdRequest.Builder().build();
					adview.loadAd(request);

				} else {
					RelativeLayout relative = (RelativeLayout) findViewById(R.id.adView);
					relative.setVisibility(View.GONE);

				}

		btnOK.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Album.this, MainActivity.class);

				// startActivity with an options Bundle needs API 16, which is why the listener
				// carries the TargetApi annotation.
				Bundle localBundle = ActivityOptions
						.makeCustomAnimation(
								Album.this.getApplicationContext(),
								R.anim.slide_up, R.anim.top_slide_up).toBundle();
				Album.this.startActivity(i, localBundle);

			}
		});

		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/VideoConvertor");

		if (dir.exists() && dir.isDirectory()) {

			// Resetting count and clearing names before the scan makes getListFiles collect at all
			// and keeps a repeated onCreate from listing names twice.
			count = 1;
			name.clear();
			files = getListFiles(new File("/sdcard/VideoConvertor/"));
			gv_output.setAdapter(new AlbumAdapter(getApplicationContext(), name));

		} else {

			// No adapter is set on this path, so the grid stays empty.
			Toast.makeText(getApplicationContext(), "No Video Found",
					Toast.LENGTH_SHORT).show();
		}

		gv_output.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The path is rebuilt from the tapped cell's label, e.g. "convert1.mp4" gives the
				// external storage path plus "/VideoConvertor/convert1.mp4".
				TextView tv_name = (TextView) view
						.findViewById(R.id.tv_videoname);

				String filePath = Environment.getExternalStorageDirectory()
						+ "/VideoConvertor/" + tv_name.getText().toString();

				Intent in = new Intent(getApplicationContext(),
						Video_preview.class);
				// The path reaches the preview through this static field, not an intent extra, so
				// it must be set before startActivity.
				UtilData.output_filepreview_name = filePath;

				startActivity(in);
			}
		});

	}

	// Collects the converted video files (by name prefix) and their names
		private List<File> getListFiles(File parentDir) {

			ArrayList<File> inFiles = new ArrayList<File>();
			File[] files = parentDir.listFiles();

			// listFiles gives null when the path is not a readable directory; the result is then
			// empty. The caller clears the names once, so a subfolder keeps the names found before it.
			if (files == null) {
				return inFiles;
			}
			if (count == 1) {

				for (File file : files) {
					if (file.isDirectory()) {
						// Files from subfolders are added under their bare names, without the
						// subfolder in the name.
						inFiles.addAll(getListFiles(file));
					} else {
						// The prefix match is case-sensitive, e.g. "convert_01.mp4" is kept but
						// "Convert.mp4" is not.
						if (file.getName().startsWith("VideoConvertor") ||
								file.getName().startsWith("convert") ||
								file.getName().startsWith("compress") ||
								file.getName().startsWith("split") ||
								file.getName().startsWith("rotate")) {
							inFiles.add(file);
							name.add(file.getName());

						}

					}
				}
			}

			return inFiles;

		}

		public boolean isOnline() {

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo gives null when there is no active network, which counts as
			// offline here.
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				return true;
			}
			return false;
		}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {

		// super is not called, so back starts Start instead of the default finish; CLEAR_TOP
		// removes activities above an existing Start in the task.
		Intent i = new Intent(getApplicationContext(), Start.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle localBundle = ActivityOptions
				.makeCustomAnimation(getApplicationContext(),
						R.anim.top_slide_down, R.anim.slide_down)
				.toBundle();
		startActivity(i, localBundle);

	}

	// Adapter

	class AlbumAdapter extends BaseAdapter {

		LayoutInflater inflater;

		Context vContext;
		ImageView imgicon;
		ArrayList<String> name;
		TextView tv1, tv2;

		public AlbumAdapter(Context c, ArrayList<String> names) {
			vContext = c;
			// Holds the activity's list itself rather than a copy, so getCount follows its current
			// size.
			name = names;
			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return name.size();
		}

		/**
		 * Returns the position, not the file name.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View v = convertView;

			System.gc();

			// A recycled cell is reused as is; only its image and label are set again below.
			if (v == null) {
				v = inflater.inflate(R.layout.open, null);

			}

			ImageView img_btn = (ImageView) v.findViewById(R.id.iv_btn);
			
			ImageView img = (ImageView) v.findViewById(R.id.iv_img);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_videoname);

			if (count == 2) {
				img_btn.setVisibility(View.GONE);
				img.setImageResource(R.drawable.ic_launcher);
				tv_name.setText(name.get(position));

			}

			if (count == 1) {

				// MICRO_KIND asks for a small thumbnail from a frame of the video file.
				Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail("/sdcard/VideoConvertor/" + name.get(position), MediaStore.Images.Thumbnails.MICRO_KIND);
				img.setImageBitmap(bmThumbnail);
				tv_name.setText(name.get(position));

			}

			if (count == 3) {
				img_btn.setVisibility(View.GONE);
				img.setImageBitmap(BitmapFactory
						.decodeFile("/sdcard/VideoConvertor/" + name.get(position)));
				tv_name.setText(name.get(position));

			}

			return v;
		}

	}
}
