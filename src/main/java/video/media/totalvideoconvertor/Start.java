/*
 * The launcher screen: its two images open the video list (MainActivity) and the album, each
 * through open, which starts the chosen screen with a custom slide animation.
 */
package video.media.totalvideoconvertor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: start opens the video list, my album opens the converted files.
 */
public class Start extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);

		findViewById(R.id.imgStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(MainActivity.class);
			}
		});
		findViewById(R.id.imgMyVideo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(Album.class);
			}
		});
	}

	@SuppressLint("NewApi")
	private void open(Class<?> screen) {
		Intent i = new Intent(Start.this, screen);
		// The options bundle gives the incoming screen the slide_up animation and the screen being
		// left top_slide_up.
		Bundle localBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),
				R.anim.slide_up, R.anim.top_slide_up).toBundle();
		startActivity(i, localBundle);
	}
}
