/*
 * Shows the compass drawable filling its parent, fitted to the centre and turned by the negated
 * angle last passed to updateData, which also triggers the redraw.
 */
package com.garrenia.live.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageCompass extends ImageView {
	private float position = 0.0f;
	private Paint paint;
	
	public ImageCompass(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.setLayoutParams(vp);
		this.setScaleType(ScaleType.FIT_CENTER);
		this.setImageResource(R.drawable.compass);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int h = this.getHeight();
		int w = this.getWidth();
		// The canvas has to be rotated about the view centre before super.onDraw paints the image,
		// or the image comes out unrotated.
		canvas.rotate(0 - position, w / 2, h / 2);
		super.onDraw(canvas);
	}
	
	public void updateData(float newPosition) {
		position = newPosition;
		invalidate();
	}
}
