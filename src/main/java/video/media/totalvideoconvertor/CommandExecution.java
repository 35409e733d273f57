/*
 * Lets the user pick a time range on a video preview and converts that range with ffmpeg through
 * LoadJNI on a background thread, then opens Video_preview. onCreate copies the chosen video into
 * an external VideoConvertor folder, sets the layout for UtilData.position, and wires the slice
 * seek bar, play/pause and OK buttons. Seek bar moves update the left time label and
 * UtilData.difference, which TranscodingBackground later reads to build the -ss and -t arguments.
 * StateObserver polls playback every 50 ms so preview stops at the right thumb. onActivityResult
 * also loads a gallery image into the watermark view and saves it as a PNG.
 */
package video.media.totalvideoconvertor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class CommandExecution extends Activity {

	/****************************************************************************************************
	*																									*
	* This class is used to run FFMPEG in a background thread using AsyncTask.							*
	*																									*
	*****************************************************************************************************/
	

	String workFolder = null;
	/**
	 * External folder with a trailing slash; the copied input, the converted output and a copy of
	 * the ffmpeg log all go here.
	 */
	String demoVideoFolder = null;
	/**
	 * OK checks that a file exists here before transcoding, and the command uses it as its input.
	 */
	String demoVideoPath = null;
	/**
	 * Lives in the app's private files directory; onPostExecute reads the return code from this
	 * file.
	 */
	String vkLogPath = null;
	/**
	 * Built in doInBackground for position 2 and passed as an array to vk.run for positions 2, 8,
	 * 9 and 10.
	 */
	public String[] complexCommand;

	public int counter = 0;
	ProgressDialog progressDialog = null;
	/**
	 * Written by the background thread on a CommandValidationException and read in onPostExecute
	 * to pick the status text.
	 */
	private boolean commandValidationFailedFlag = false;

	Dialog dia;
	ImageButton btnpauseplay,btnOK;
	VideoView video_view;
	String text;
	
/**************************************************************************************************/	
// Slection Bar Decalarations...................................................
	VideoSliceSeekBar videoSliceSeekBar;
	TextView textViewLeft,textViewRight;
/**************************************************************************************************/	

// To Select Layout
		Spinner sp_video_size,sp_video_parts,sp_video_to_image,sp_video_format,sp_video_resize,sp_slowvideo_speed,sp_fastvideo_speed,sp_video_rotate;
		/**
		 * Request code that onActivityResult matches to treat the result as a gallery image.
		 */
		public static final int SELECT_PICTURE = 0;
		
		public static RelativeLayout rlVideo;

		Bitmap bitmap,b;
		String imagepath;
		public static ImageView img_watermark;
		LinearLayout lv_height_width;
		Button btn_addwatermark;
		ViewGroup inclusionViewGroup;
/**************************************************************************************************/	
		
//pauseplayState used for checking button pause-play....
		int pauseplayState=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
// Code to cerate directory named VideoConvertor on SDCARD....................................
		File f = new File(Environment.getExternalStorageDirectory() + "/VideoConvertor");
		// mkdir creates only the last level, so this relies on external storage's root already
		// existing.
		if (!f.exists()) {
			f.mkdir();
		}
/**************************************************************************************************/		
		
		demoVideoFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoConvertor/";
		demoVideoPath = demoVideoFolder + UtilData.video_name;
		// Ends with a slash so vkLogPath and the license copy can simply append a file name.
		workFolder = getApplicationContext().getFilesDir().getAbsolutePath() + "/";
		vkLogPath = workFolder + "vk.log";
		
		// copy the selected video to the VideoConvertor folder
        GeneralUtils.copyFileToFolder(UtilData.video_filepath, demoVideoFolder); 
        
        // copy the license from assets to the work folder if needed
        GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(this, workFolder);
        
        // Only position 2 sets a layout here, so the findViewById calls below need that layout's
        // ids.
        switch(UtilData.position)
        {
	        case 2:
	        	
	        	setContentView(R.layout.convert_video);
	        	
// To select video format to be formulated......................................................
				sp_video_format = (Spinner) findViewById(R.id.sp_video_format);				
				ArrayAdapter<CharSequence> adapterScreen = ArrayAdapter.createFromResource(this,R.array.format_type, android.R.layout.simple_spinner_item);
			    adapterScreen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    sp_video_format.setAdapter(adapterScreen);
			    sp_video_format.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    	
						@Override
						public void onItemSelected(AdapterView<?> parent, View view,
								int position, long id) {
							
							// The item text is appended right after the timestamp in the output
							// name, so it forms the whole end of the file name, extension
							// included.
							String video_format=sp_video_format.getSelectedItem().toString();							
							UtilData.video_format = video_format;							
						}
						
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
			    	});
/**************************************************************************************************/
				
	        	break;
				
        }
		// These views are looked up after the switch; if the current layout lacks an id, the view
		// is null and the listener calls below throw.
		videoSliceSeekBar = (VideoSliceSeekBar)findViewById(R.id.seek_bar);
		video_view=(VideoView)findViewById(R.id.finalvideo);
    	
		textViewLeft=(TextView)findViewById(R.id.tvminduration);
		textViewRight=(TextView)findViewById(R.id.tvmaxduration);
		
		btnpauseplay=(ImageButton)findViewById(R.id.btnpuaseplay);
		btnOK=(ImageButton)findViewById(R.id.btnOK);
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(GeneralUtils.checkIfFileExistAndNotEmpty(demoVideoPath))
				{
					// A new task each time, because an AsyncTask instance can execute only once.
					new TranscodingBackground(CommandExecution.this).execute();
				} 
				else
				{
					Toast.makeText(getApplicationContext(), demoVideoPath + " not found", Toast.LENGTH_LONG).show();
				}
				}
		});	
			
		
		// The seek bar is configured only here, once the duration is known; until then the
		// play/pause button has no listener and taps do nothing.
		video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				
					UtilData.videoheight = mp.getVideoHeight();
					UtilData.videowidth = mp.getVideoWidth();
										
					videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener()
			    	{
			    			@SuppressLint("DefaultLocale")
							@Override
							public void SeekBarValueChanged(int leftThumb, int rightThumb) 
							{
								// Values are in milliseconds; e.g. left 5000 and right 65000 give
								// 60000, later formatted as the duration "01:00".
								int diff = rightThumb - leftThumb;
								UtilData.difference = diff;
								textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
								textViewRight.setText(getTimeForTrackFormat(rightThumb, true)); 					
							}
			    	});	
			    				    
					// The range spans the whole clip, and the thumbs must stay a tenth of it
					// apart, e.g. 12000 ms for a 120000 ms video.
					videoSliceSeekBar.setMaxValue(mp.getDuration());
					videoSliceSeekBar.setLeftProgress(0);
					videoSliceSeekBar.setRightProgress(mp.getDuration());
					videoSliceSeekBar.setProgressMinDiff(mp.getDuration()/10);
					
					btnpauseplay.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// pauseplayState only tracks which icon is shown. Whether the video plays or
							// pauses depends on video_view.isPlaying().
							if (pauseplayState==0) {
								btnpauseplay.setBackgroundResource(R.drawable.con_pause);
								pauseplayState=1;
								performVideoViewClick();
							} else {
								pauseplayState=0;
								btnpauseplay.setBackgroundResource(R.drawable.con_play);
								performVideoViewClick();
							}
						}
					});
			}
		});
		
		video_view.setVideoPath(UtilData.video_filepath);	
	}
	/**
	 * Toggles preview playback. Starting always seeks to the left thumb, so the slice replays from
	 * its start instead of resuming. Slicing is blocked while playing so the thumbs cannot move
	 * under the progress marker.
	 */
	private void performVideoViewClick() {
		if (video_view.isPlaying()) {
			video_view.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
			
		} else {
			video_view.seekTo(videoSliceSeekBar.getLeftProgress());
			video_view.start();
			videoSliceSeekBar.setSliceBlocked(true);
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
			// Starts the polling loop that stops playback at the right thumb.
			stateObserver.startVideoProgressObserving();
		}
	}
	
	@SuppressLint("DefaultLocale")
	public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {
		// Whole minutes and seconds by integer division; e.g. 75500 ms gives 1 and 15, so "01:15"
		// with the flag or "1:15" without. Minutes are not capped at 59, so 3723000 ms gives
		// "62:03".
		int minutes = timeInMills / (1000 * 60);
		int seconds = (timeInMills - minutes * 60 * 1000) / 1000;
		String result = (display2DigitsInMinsSection && minutes < 10 ? "0" : "") + minutes + ":";
		if (seconds < 10) {
			result += "0" + seconds;
		} else {
			result += seconds;
		}

		return result;
	}
	
	/**
	 * Created with the activity, so the Handler is tied to the main thread's looper and may touch
	 * the views.
	 */
	private StateObserver stateObserver = new StateObserver();
	
	private class StateObserver extends Handler {

		/**
		 * Stops a second start request from beginning a parallel chain of messages while one is
		 * pending.
		 */
		private boolean alreadyStarted = false;

		/**
		 * Posted again after each check, which keeps the loop running through
		 * startVideoProgressObserving.
		 */
		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared first so that the postDelayed runnable below can arm the next message.
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(video_view.getCurrentPosition());
			// Keeps polling every 50 ms while the video plays and has not reached the right thumb;
			// otherwise it pauses there and frees the thumbs.
			if (video_view.isPlaying() && video_view.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				if (video_view.isPlaying()) {
					video_view.pause();
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}
	
	
	/**
	 * Runs the conversion off the UI thread. The parameters are unused, and the result is always
	 * 0, so the outcome is read from the log or the validation flag.
	 */
	public class TranscodingBackground extends AsyncTask<String, Integer, Integer> {

		Activity _act;
		
		public TranscodingBackground(Activity act) {
			_act = act;	
		}
		
		@Override
		protected void onPreExecute() {
			// Things to be done before execution of long running operation. For
			// example showing ProgesDialog
			progressDialog =new ProgressDialog(_act);
			// Indeterminate and not dismissed by outside touches; it stays up until the runnable
			// posted in onPostExecute dismisses it.
			progressDialog.setMessage("Processing Video Wait For A Minute...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... paths) {
			
			Log.i("ffmpeg4android", "doInBackground started...");
		

// To remove already logs.......................................			
			GeneralUtils.deleteFileUtil(workFolder + "/vk.log");
/**************************************************************************************************/
			
			 PowerManager powerManager = (PowerManager) _act.getSystemService(Context.POWER_SERVICE);
		        // A partial wake lock keeps the CPU running during a long conversion with the
		        // screen off; the finally block below releases it.
		        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
		        Log.d("ffmpeg4android", "Acquire wake lock");
		        wakeLock.acquire();
// Main Command For Video Formation...................................................................................................	
		        if(UtilData.position == 2) {
		        	// The start comes from the left label as "mm:ss", a duration form ffmpeg
		        	// accepts. Times are cut to whole seconds, e.g. a left thumb at 5900 ms gives
		        	// "00:05", and a difference of 60000 gives "-t 01:00".
		        	String start = textViewLeft.getText().toString();
		        	String duration = getTimeForTrackFormat(UtilData.difference, true);
		        	// The timestamp keeps names unique, e.g. "convert" plus the current
		        	// milliseconds plus the chosen format text.
		        	String outputname = "convert"+System.currentTimeMillis() +UtilData.video_format;	        	
		        	// Video_preview plays the file named here once the conversion ends.
		        	UtilData.output_filepreview_name = demoVideoFolder + outputname;

		        	// Fixed output settings: 20 fps, 352x288, 400k video bitrate, mono AAC at 8000
		        	// Hz and 24k. The -y flag overwrites an existing file. The output path points
		        	// at the same VideoConvertor folder as output_filepreview_name.
		        	complexCommand = new String[] {
		            		"ffmpeg","-y","-i",demoVideoPath,
		            		"-r","20",
		            		"-s","352x288",
		            		"-b","400k",
		            		"-acodec","aac",
		            		"-strict","experimental",
		            		"-ac","1",
		            		"-ar","8000",
		            		"-ab","24k",
		            		"-ss", start,
		            		"-t", duration,
		            		Environment.getExternalStorageDirectory().getPath()+"/VideoConvertor/"+outputname};

		        	commandText = Arrays.toString(complexCommand);
		        	// Arrays.toString gives "[ffmpeg, -y, -i, ...]", so the brackets are cut off
		        	// and every comma is removed to leave space-separated tokens. This text is
		        	// not run: the array is, so a comma or space in a path stays in its argument.
		        	commandText= commandText.substring(1, commandText.length()-1).replaceAll(",","");
		        	
		        }

		        LoadJNI vk = new LoadJNI();
          
// Command Execution..............................................................................
          
		        try {
		        	// Positions 2, 8, 9 and 10 pass the complexCommand field as an array.
		        	if((UtilData.position == 2) || (UtilData.position == 8) ||(UtilData.position == 9) || (UtilData.position == 10))
		        	{
		        		// The array is passed as it is, so each element reaches ffmpeg as one
		        		// argument.
		        		vk.run(complexCommand, workFolder, getApplicationContext());
		        	}
		        	else
		        	{
		        		vk.run(GeneralUtils.utilConvertToComplex(commandText), workFolder, getApplicationContext());
		        	}
		        	// Inside the try, so the log is copied to external storage only when run
		        	// returns without throwing.
		        	GeneralUtils.copyFileToFolder(vkLogPath, demoVideoFolder); 

		        } catch (CommandValidationException e) {
					Log.e("ffmpeg4android", "vk run exeption.", e);
					// Makes onPostExecute report a validation failure instead of parsing the log.
					commandValidationFailedFlag = true;
					
				}catch (Throwable e) {
					// Other failures are only logged; onPostExecute then reads whatever return
					// code the log holds.
					Log.e("ffmpeg4android", "vk run exeption.", e);
				} finally {
					// Checking isHeld first avoids the exception that a reference-counted wake
					// lock throws when released more often than acquired.
					if (wakeLock.isHeld()) {
						wakeLock.release();
					} else {
						Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
					}
				}
				Log.i("ffmpeg4android", "doInBackground finished");
				
				return 0;
			}
/**************************************************************************************************/

		protected void onProgressUpdate(Integer... progress) {
		}		
		
		@Override
		protected void onCancelled() {
			Log.i("ffmpeg4android", "onCancelled");
			progressDialog.show();
			super.onCancelled();
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			Log.i("ffmpeg4android", "onPostExecute");
			progressDialog.show();
			super.onPostExecute(result);
			String rc = null;
			// Validation failures skip log parsing; otherwise the status text comes from the
			// return code in vkLogPath.
			if (commandValidationFailedFlag) {
				rc = "Command Vaidation Failed";
			}else {
				rc = GeneralUtils.getReturnCodeFromLog(vkLogPath);
			}
				
			final String status = rc;
			
			// onPostExecute already runs on the UI thread, so runOnUiThread runs this runnable at
			// once rather than queueing it.
			runOnUiThread(new Runnable() {
				
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void run() {
					
					Toast.makeText(CommandExecution.this, status, Toast.LENGTH_LONG).show();
					progressDialog.dismiss();
					Intent i=new Intent(CommandExecution.this, Video_preview.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// makeCustomAnimation and startActivity with an options Bundle need API 16,
					// hence the JELLY_BEAN and NewApi annotations.
					Bundle localBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_up, R.anim.top_slide_up).toBundle();
					startActivity(i,localBundle);
				
					// Exact match against the status text from getReturnCodeFromLog; any other
					// text shows no extra hint.
					if (status.equals("Transcoding Status: Failed")) {
						Toast.makeText(CommandExecution.this, 
								"Check: " + vkLogPath + " for more information.", Toast.LENGTH_LONG).show();
					}
				}
			});
		}

	}


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
			// Decodes in two passes: first only the bounds, to choose a sample size against the
			// screen width, then the pixels from the content stream.
			case SELECT_PICTURE: // Image from Gallery

				try { 

					ImageUri = data.getData();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;

					try 
					{

						// With inJustDecodeBounds set this fills only outWidth and outHeight and
						// allocates no pixels.
						BitmapFactory.decodeFile(getRealPathFromURI(ImageUri), options);
						
						Display display = getWindowManager().getDefaultDisplay(); 
						int width = display.getWidth();
						// Integer division runs before the rounding; e.g. a 2000 px wide image on
						// a 720 px screen gives 2, so it loads at 1000 px wide.
						options.inSampleSize = Math.round(options.outWidth / width); 
						
						// An image narrower than the screen gives 0, which is raised to 1 so the
						// image loads at full size.
						if (options.inSampleSize <= 1) {
							options.inSampleSize = 1;
						}

						options.inJustDecodeBounds = false;

						// The pixels are read through the content resolver from the Uri, not from
						// the resolved file path.
						InputStream imageStream = getContentResolver().openInputStream(ImageUri);
						UtilData.bitmap = BitmapFactory.decodeStream(imageStream, null, options);
						imageStream.close();
						final BitmapDrawable background = new BitmapDrawable(UtilData.bitmap);
						
						img_watermark.setImageDrawable(background);
						img_watermark.setDrawingCacheEnabled(true);
						// Saves what the watermark view now shows, using the drawing cache enabled
						// just above.
						saveImg();

						}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_LONG).show();
					}
				}
				catch (Exception e)
				{
					Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				Log.w("ActivityHome", "got strange request code from activity: " + requestCode);
				break;
			}
		}
	}
		/**
		 * Writes the watermark view's drawing cache to watermark.png in the VideoConvertor folder,
		 * replacing any earlier file, then asks the media scanner to index it. The quality
		 * argument does not matter for PNG, which is lossless.
		 */
		private void saveImg() {
		
		Bitmap b = img_watermark.getDrawingCache();

		File mFolder = new File("/sdcard/VideoConvertor/");

		mFolder.mkdirs();
		File f = new File(mFolder, "watermark.png");
		String filepath = f.getPath();
		Toast.makeText(getApplicationContext(),"Saved Successfully", Toast.LENGTH_SHORT).show();

		if(f.exists()) f.delete();

		try {

			if (!f.exists()) {
				f.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(f);

			try {
				b.compress(Bitmap.CompressFormat.PNG, 10, fos);
			} finally {
				fos.close();
			}

			// Turning the cache off lets the next enable in onActivityResult build a fresh one
			// from the new image.
			img_watermark.setDrawingCacheEnabled(false);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The scan broadcast makes the new PNG visible to gallery apps.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f1 = new File(filepath);
		Uri contentUri = Uri.fromFile(f1);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);

	}
		
		Uri FileUri, ImageUri;

		String commandText;


		/**
		 * Reads the MediaStore DATA column of the first row and also stores it in
		 * UtilData.watermark_imagepath. When the column is absent it returns the text "null", and
		 * the bounds decode then finds no file.
		 */
		private String getRealPathFromURI(Uri contentURI)
		{
			Uri result;
			Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			System.out.println("idx = "+idx);
			if (idx == -1)
			{
				cursor.close();
				result = Uri.parse("null");
				return result.toString();
			}
			else
			{
				UtilData.watermark_imagepath = cursor.getString(idx);
				cursor.close();
				return UtilData.watermark_imagepath;
			}
		}	
		
		
		/**
		 * Goes back to MainActivity with CLEAR_TOP and a slide-down animation instead of the
		 * default back action; CLEAR_TOP closes the activities above MainActivity when it is
		 * already in the task.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onBackPressed() {
			Intent i=new Intent(getApplicationContext(), MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle localBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.top_slide_down, R.anim.slide_down).toBundle();
			startActivity(i,localBundle);
		}
	
}
