/*
 * A touch range bar over 0..maxValue: progress values map to x positions across the width less one
 * thumb radius at each end, and touches map back. Both setters clamp so right minus left stays at
 * least progressMinDiff, and each change calls the listener and redraws. Touches are swallowed
 * while the slice is blocked, and a white marker shows the playing position without notifying the
 * listener.
 */
package video.media.totalvideoconvertor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar over 0..max with a left and a right thumb that choose a slice of the video. Every
 * change of a thumb, by a setter or a drag, is reported to the listener.
 */
public class VideoSliceSeekBar extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	private static final int NO_THUMB = 0, LEFT_THUMB = 1, RIGHT_THUMB = 2;

	private SeekBarChangeListener listener;
	private int maxValue = 100;
	private int leftProgress, rightProgress;
	private int progressMinDiff;
	private boolean sliceBlocked;
	// The playing position, or -1 while nothing plays.
	private int videoPlayingProgress = -1;
	private int draggedThumb = NO_THUMB;
	private final float thumbRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VideoSliceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp in pixels; the radius also insets both ends of the track and sets the line width.
		thumbRadius = 12 * getResources().getDisplayMetrics().density;
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setProgressMinDiff(int progressMinDiff) {
		this.progressMinDiff = progressMinDiff;
	}

	public void setLeftProgress(int progress) {
		// The outer max wins: with right at 3000 and a min diff of 6000, left becomes 0, not
		// -3000. A left set before any right, while right is still 0 and the min diff is positive,
		// also lands on 0.
		leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
		notifyValueChanged();
	}

	public void setRightProgress(int progress) {
		// Here maxValue wins: with max 60000, min diff 6000 and left 0, a right set to 0 gives
		// max(0, 6000) = 6000, and one past the end gives 60000.
		rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
		notifyValueChanged();
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public int getRightProgress() {
		return rightProgress;
	}

	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	public void videoPlayingProgress(int progress) {
		videoPlayingProgress = progress;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		videoPlayingProgress = -1;
		invalidate();
	}

	/**
	 * Runs on every set, even when the clamped value did not change.
	 */
	private void notifyValueChanged() {
		if (listener != null) {
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
		invalidate();
	}

	// The width that the thumbs' centres travel.
	private float trackWidth() {
		return getWidth() - 2 * thumbRadius;
	}

	private float toX(int progress) {
		// Example: width 424, radius 12, max 100 give a 400 track, so progress 30 sits at 12 + 120
		// = 132; a max of 0 puts every value at the left inset.
		return thumbRadius + (maxValue > 0 ? trackWidth() * progress / maxValue : 0);
	}

	private int toProgress(float x) {
		float track = trackWidth();
		// Before layout the width is 0, so every touch reads as progress 0.
		if (track <= 0) {
			return 0;
		}
		// Not clamped: an x left of the inset gives a negative value and one past the track
		// exceeds maxValue, which the setters then clamp.
		return Math.round((x - thumbRadius) / track * maxValue);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setStrokeWidth(thumbRadius / 2);
		paint.setColor(Color.GRAY);
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(Color.rgb(0x33, 0x99, 0xff));
		canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
		paint.setColor(Color.rgb(0x22, 0xaa, 0x44));
		canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
		paint.setColor(Color.rgb(0xdd, 0x33, 0x33));
		canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
		if (videoPlayingProgress >= 0) {
			paint.setColor(Color.WHITE);
			float x = toX(videoPlayingProgress);
			canvas.drawLine(x, y - thumbRadius, x, y + thumbRadius, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (sliceBlocked) {
			return true;
		}
		int progress = toProgress(event.getX());
		switch (event.getAction()) {
		// On a tie, such as both thumbs at the same value, the left thumb is taken.
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is dragged.
			draggedThumb = Math.abs(progress - leftProgress) <= Math.abs(progress - rightProgress)
					? LEFT_THUMB : RIGHT_THUMB;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no thumb chosen changes nothing.
			if (draggedThumb == LEFT_THUMB) {
				setLeftProgress(progress);
			} else if (draggedThumb == RIGHT_THUMB) {
				setRightProgress(progress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			draggedThumb = NO_THUMB;
			break;
		}
		return true;
	}
}
