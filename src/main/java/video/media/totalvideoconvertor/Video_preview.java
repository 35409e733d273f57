/*
 * Plays one video, whose path is held in UtilData.output_filepreview_name, in a full-screen
 * CustomVideoView. It adds overlay controls for play and pause, 5-second skips, seeking, music
 * volume, system brightness, sharing, deleting and leaving the screen, and it requests an
 * interstitial ad. onCreate wires every control, then sets the path. When the player is prepared,
 * it starts playback, sizes the seek bar to the duration and posts onEverySecond. That runnable
 * keeps the bar and the elapsed-time label current and restarts the video from zero whenever it
 * stops, unless the pause button has set UtilData.stopsongstop to 1. The static UtilData flags
 * slideshow and stopsongstop hold the overlay and pause state, and onStop removes the pending
 * runnable.
 */
package video.media.totalvideoconvertor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Video_preview extends Activity {
	ImageButton btnpauseplay,btnbackward,btnforward,btnvolume,btnbrigthness,btnshare,btnhome,btnzoom,btndelete;
	View dialogView;
	private AudioManager audio;
	SeekBar seekbarvideo;
	TextView textViewLeft,textViewRight,tvmax,tvmin;
	AlertDialog alertDialogbrithness,alertDialogvolume;
	/**
	 * Skip step in milliseconds, so each forward tap moves 5 seconds, clamped to the duration.
	 */
	private int seekForwardTime = 5000;
	LayoutInflater inflater;
	/**
	 * Backward step in milliseconds, clamped at zero.
	 */
	private int seekBackwardTime = 5000;
	Button btn;
	VideoView videoview;
	LinearLayout top,bottum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_preview);
		btnpauseplay =(ImageButton)findViewById(R.id.btnpuaseplay);
		btnforward =(ImageButton)findViewById(R.id.btnforword);
		btnbackward =(ImageButton)findViewById(R.id.btnbackword);
		btnvolume =(ImageButton)findViewById(R.id.btnvolume);
		btnbrigthness =(ImageButton)findViewById(R.id.btnbri);
		btnhome =(ImageButton)findViewById(R.id.btnhome);
		top =(LinearLayout)findViewById(R.id.top);
		bottum =(LinearLayout)findViewById(R.id.bottum);
		// The cast to CustomVideoView matters, because setFixedVideoSize below is called on that
		// type.
		videoview = (CustomVideoView)findViewById(R.id.finalvideo);
	       InterstitialAd interstitialAd;
	       interstitialAd = new InterstitialAd(Video_preview.this);
	     
	       interstitialAd.setAdUnitId(UtilData.Interstitial);
	       AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    			   .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
	    			   .build();
	       interstitialAd.loadAd(adRequest);
	       // This check runs straight after loadAd. The listener set below also shows the ad once
	       // loading finishes, so either path can display it.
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
	    	   // Called when an ad request failed.
	    	   @Override
	    	   public void onAdFailedToLoad(int errorCode) {
	    	   }
	       });
	        // Reads the display's pixel width and height and hands them to the custom view as its
	        // fixed video size.
	        DisplayMetrics dm = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(dm);
		    final int height = dm.heightPixels;
		    final int width = dm.widthPixels;
		    ((CustomVideoView)videoview).setFixedVideoSize(width, height); 
		        
		    textViewLeft = (TextView) findViewById(R.id.start);
            textViewRight = (TextView) findViewById(R.id.end);
            seekbarvideo = (SeekBar) findViewById(R.id.seekBarvideo);
            btnshare =(ImageButton)findViewById(R.id.btnshare);
            btndelete =(ImageButton)findViewById(R.id.btndelete);
          
                videoview.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Toggles playback when the player becomes ready. The seek bar max is the
					// duration in milliseconds, so bar progress and seekTo positions share one
					// unit; a 95000 ms clip sets max 95000 and shows "01:35" on the right.
					if(videoview.isPlaying()) {  
						videoview.pause();       
					} else {                    
						videoview.start();       
					}                           
					        seekbarvideo.setMax(videoview.getDuration());
					        textViewRight.setText(getTimeForTrackFormat(videoview.getDuration(), true));
		                    // Starts the once-a-second update chain; onStop removes it and the
		                    // next prepare posts it again.
		                    seekbarvideo.postDelayed(onEverySecond, 1000);
				}
			});
            	// The prepared listener is registered before the path is set, so it is in place
            	// when preparation of this file completes.
            	videoview.setVideoPath(UtilData.output_filepreview_name);
		       videoview.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// UtilData.slideshow chooses the animation pair and flips after every
						// touch: at 0 the bottom bar slides up and the top bar slides down, and at
						// 1 the reverse. Each bar's visibility is toggled on its own, whatever the
						// flag.
						if(UtilData.slideshow==0){
							
			    	   Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
			                   R.anim.slide_up);
			    	   bottum.startAnimation(slide_up); 
			    	   int visibilityone = bottum.getVisibility();
			    	   switch (visibilityone) {
			   		case View.VISIBLE:
			   			bottum.setVisibility(View.GONE);
			   			break;
			   		default:
			   			bottum.setVisibility(View.VISIBLE);
			   			break;
			   		}
			    	   Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
			                   R.anim.top_slide_down);          
			    	   top.startAnimation(slide_down);
			    	   int visibilitytwo = top.getVisibility();
			    	   switch (visibilitytwo) {
			   		case View.VISIBLE:
			   			top.setVisibility(View.GONE);
			   			break;
			   		default:
			   			top.setVisibility(View.VISIBLE);
			   			break;
			   		}
			    	   UtilData.slideshow = 1;
						}
						else{
							
						 Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
				                   R.anim.slide_down);
				    	   bottum.startAnimation(slide_down); 
				    	   int visibilityone = bottum.getVisibility();
				    	   switch (visibilityone) {
				   		case View.VISIBLE:
				   			bottum.setVisibility(View.GONE);
				   			break;
				   		default:
				   			bottum.setVisibility(View.VISIBLE);
				   			break;
				   		}
				    	   Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
				                   R.anim.top_slide_up);          
				    	   top.startAnimation(slide_up);
				    	   int visibilitytwo = top.getVisibility();
				    	   switch (visibilitytwo) {
				   		case View.VISIBLE:
				   			top.setVisibility(View.GONE);
				   			break;
				   		default:
				   			top.setVisibility(View.VISIBLE);
				   			break;
				   		}
				    	   UtilData.slideshow = 0;
						}
					
					
					// Returning false leaves the event to the VideoView's own touch handling.
					return false;
							      
					}
				});
		       //seekbar
		       seekbarvideo.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			        @Override
			        public void onStopTrackingTouch(SeekBar seekBar) {
			        }

			        @Override
			        public void onStartTrackingTouch(SeekBar seekBar) {
			        }

			        @Override
			        public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			            // Only drags by the user seek. The update loop and the skip buttons call
			            // setProgress, which arrives with fromUser false, so they never seek the
			            // player a second time.
			            if(fromUser){
			                videoview.seekTo(progress);
			            }
			        }
			    });
		       //pause play button
		        btnpauseplay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Pausing sets stopsongstop to 1, so the posted runnable updates the bar once,
					// sees the player stopped and ends the chain instead of restarting. Playing
					// sets it to 0 and posts the chain again.
					if(videoview.isPlaying()){
						 if (videoview != null) {    
							 UtilData.stopsongstop = 1;
							 videoview.pause(); 
							 seekbarvideo.postDelayed(onEverySecond, 1000);
							 BitmapDrawable bg = (BitmapDrawable)getResources().getDrawable(R.drawable.play);
		                     btnpauseplay.setBackgroundDrawable(bg);
						 }
					}
					else{
						 if (videoview != null) {               
							 UtilData.stopsongstop = 0;
							 videoview.start();
							 BitmapDrawable bg = (BitmapDrawable)getResources().getDrawable(R.drawable.pause);
		                     btnpauseplay.setBackgroundDrawable(bg);
		                     seekbarvideo.postDelayed(onEverySecond, 1000);
						 }
					}
				}
			});
		     //forword button
		        btnforward.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int currentPosition = videoview.getCurrentPosition();
					// At 58000 ms of a 60000 ms clip, 58000 + 5000 exceeds the duration, so it
					// jumps to exactly 60000 and the bar matches.
					if(currentPosition + seekForwardTime <= videoview.getDuration()){
						videoview.seekTo(currentPosition + seekForwardTime);
						seekbarvideo.setProgress(currentPosition + seekForwardTime);
					}else{
						videoview.seekTo(videoview.getDuration());
						seekbarvideo.setProgress(videoview.getDuration());
					}
				}
			});
		        //backward button
		        btnbackward.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int currentPosition = videoview.getCurrentPosition();
						
                        // At 3000 ms, 3000 - 5000 is negative, so playback and the bar go to 0.
                        if(currentPosition - seekBackwardTime >= 0){
                        	videoview.seekTo(currentPosition - seekBackwardTime);
                        	seekbarvideo.setProgress(currentPosition - seekBackwardTime);
                        }else{
                        	videoview.seekTo(0);
                        	seekbarvideo.setProgress(0);
                        }
					}
				});
		      //volume button-----------------------------
		        btnvolume.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds a new volume dialog on every tap. The bar spans 0 to the music
					// stream's maximum and starts at its current level. Each change sets the level
					// at once, with flags 0, and lifting the finger dismisses the dialog through
					// alertDialogvolume.
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					dialogView = inflater.inflate(R.layout.volume_xml, null);
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Video_preview.this);
					dialogBuilder.setView(dialogView);
					final SeekBar sb = (SeekBar) dialogView.findViewById(R.id.seekBar12);
					audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					sb.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
					sb.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
			       sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {      
			            
			            @Override
			             public void onProgressChanged(SeekBar seekBar, int progresValue,
			                      boolean fromUser) {
			                 audio.setStreamVolume(AudioManager.STREAM_MUSIC, progresValue, 0);
			             }

			            @Override
			             public void onStartTrackingTouch(SeekBar seekBar) {
			             }

			            @Override
			             public void onStopTrackingTouch(SeekBar seekBar) {
			            	 alertDialogvolume.dismiss();
			            	 
			             }
			         });
			    	  
					
						AlertDialog dialog = dialogBuilder.create();
						// Stored in a field so the seek bar's stop-tracking callback, created
						// before the dialog, can dismiss it.
						alertDialogvolume = dialog;
				        dialog.show();
					
				}
			});
		       //home button   
		       btnhome.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Video_preview.this,MainActivity.class);
						// SINGLE_TOP reuses MainActivity instead of creating another instance when
						// it is already on top of the task.
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			            startActivity(i);
					}
				});
		     //brithness button  
		       btnbrigthness.setOnClickListener(new OnClickListener() {
				
					@Override
					public void onClick(View v) {
						inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						dialogView = inflater.inflate(R.layout.brithness_xml, null);
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Video_preview.this);
						dialogBuilder.setView(dialogView);
						SeekBar sb1 = (SeekBar) dialogView.findViewById(R.id.seekBar12);
						// If the brightness setting is not found, the exception is printed and the
						// bar starts at 0. The bar's maximum is not set here, so it comes from the
						// layout.
						float curBrightnessValue = 0;
						try {
							curBrightnessValue = android.provider.Settings.System.getInt(
							getContentResolver(),
						    Settings.System.SCREEN_BRIGHTNESS);
						} catch (SettingNotFoundException e) {
							e.printStackTrace();
						}
						int screen_brightness = (int) curBrightnessValue;
						sb1.setProgress(screen_brightness);
						
						sb1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				            // Starts at the current brightness, so releasing without moving writes
				            // the same value back.
				            int progresValue = screen_brightness;
				            @Override
				             public void onProgressChanged(SeekBar seekBar, int progress,
				                      boolean fromUser) {
				                 progresValue = progress;
				             }

				            @Override
				             public void onStartTrackingTouch(SeekBar seekBar) {
				             }

				            @Override
				             public void onStopTrackingTouch(SeekBar seekBar) {
				            	 // The system setting is written only when the touch ends, not on
				            	 // each change. Writing Settings.System values requires the app to
				            	 // have permission to modify system settings.
				            	 android.provider.Settings.System.putInt(getContentResolver(),
									      Settings.System.SCREEN_BRIGHTNESS, progresValue);
				            	 alertDialogbrithness.dismiss();
				            	 
				             }
				         });
				    	  
						
							AlertDialog dialog = dialogBuilder.create();
							alertDialogbrithness = dialog;
					        dialog.show();
						
					}
				});
		       btnshare.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each tap inserts a new MediaStore video row that points at the file path,
					// with a fixed title and MIME type. The returned content Uri is what the
					// chooser's target app receives as EXTRA_STREAM.
					ContentValues content = new ContentValues(4);  
				   	    content.put(Video.VideoColumns.TITLE, "My Test");  

				   	    // Add a date
				   	    content.put(Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000);  
				   	    content.put(Video.Media.MIME_TYPE, "video/mp4");  

				   	    // Put the path of the video   
				   	    content.put(MediaStore.Video.Media.DATA, UtilData.output_filepreview_name);  

				   	    ContentResolver resolver = getContentResolver();  
				   	    Uri videoURI = resolver.insert(Video.Media.EXTERNAL_CONTENT_URI, content);  

				   	    Intent intent =new Intent(Intent.ACTION_SEND);   
				   	    intent.setType("video/*");   
				   	    intent.putExtra(Intent.EXTRA_STREAM, videoURI);
				   	    startActivity(Intent.createChooser(intent, "Share using"));
				   	    
				   	}
				});
		       
		       btndelete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Deletes only the file on disk; the activity stays open, and the toast
						// reports the boolean result.
						File file = new File(UtilData.output_filepreview_name);
						boolean deleted = file.delete();
						Toast.makeText(getApplicationContext(), deleted ? "Successfullydeleted" : "Not deleted", Toast.LENGTH_LONG).show();
					}
				});
		     }

	@Override
	protected void onStop() {
		super.onStop();
		// Without its surface the player is not playing, so the loop would restart it for ever.
		// The player is prepared again when the screen comes back, and onPrepared posts the loop.
		seekbarvideo.removeCallbacks(onEverySecond);
	}
	
	// Updates the seek bar every second and restarts playback at the end unless paused
	private Runnable onEverySecond = new Runnable() {
		// Each run copies the current position to the bar and label. While the player is playing,
		// it reposts itself one second later. Once the player stops, it seeks to 0 and restarts
		// unless stopsongstop is 1, which loops the video at its end. When stopsongstop is 1, the
		// chain ends until the play button posts it again.
		@Override
		public void run() {
			if(seekbarvideo != null) {
				seekbarvideo.setProgress(videoview.getCurrentPosition());
				textViewLeft.setText(getTimeForTrackFormat(videoview.getCurrentPosition(), true));
			}   
			if(videoview.isPlaying()) {
				seekbarvideo.postDelayed(onEverySecond, 1000);
			}else{
				if(UtilData.stopsongstop!=1){
					videoview.seekTo(0);
					videoview.start();
					seekbarvideo.postDelayed(onEverySecond, 1000);
				}
			}
		}
	};
	
	//--------This function for text show of seekbar time----------//
		public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {                       
			// The minutes value is not capped at 60: 3900000 ms gives "65:00". Leftover
			// milliseconds below a whole second are dropped.
			int minutesInMilli = 60*1000 ;                                                                                                                 
			int minutes = timeInMills / minutesInMilli;
			timeInMills = timeInMills - minutes * minutesInMilli;                                                                              

			// Example: 125500 ms gives 2 minutes with 5500 ms left, so 5 seconds and "02:05". With
			// the flag false it becomes "2:05".
			int seconds = timeInMills/1000;                                                                                    
			String time = "";
			if (display2DigitsInMinsSection && minutes < 10) {           
				time += "0";
			}
			time += minutes;                     
			time += ":";
			if (seconds < 10)               
				time += "0";                     
			time += seconds;      
			return time;  
		}
		//---------------back button-------------------//
	    @SuppressLint("NewApi")
		@Override
	    public void onBackPressed() {
	    	// Super is not called. CLEAR_TOP brings an existing Album to the front and finishes
	    	// the activities above it, this one included.
	    	Intent i = new Intent(getApplicationContext(),Album.class);
	    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(i);
	     
	    }
}
