/*
 * A VideoView whose measured size can be pinned: setFixedVideoSize stores a width and height and
 * asks for a new layout, and onMeasure reports them while both are positive, otherwise measuring
 * as a plain VideoView does.
 */
package video.media.totalvideoconvertor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that measures to the size given by setFixedVideoSize.
 */
public class CustomVideoView extends VideoView {
	private int fixedWidth, fixedHeight;

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFixedVideoSize(int width, int height) {
		fixedWidth = width;
		fixedHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fixedWidth > 0 && fixedHeight > 0) {
			setMeasuredDimension(fixedWidth, fixedHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
