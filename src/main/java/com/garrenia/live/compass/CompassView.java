/*
 * Draws a compass face by hand: a circle, a border round the whole view, a needle line, the
 * compass bitmap turned by the current position, and a direction label at the centre. updateData
 * stores the rotation angle and the label's azimuth, then invalidate schedules onDraw, which reads
 * both fields to paint the next frame.
 */
package com.garrenia.live.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public class CompassView extends View{
	
	// azimuth is horizontal angle of around z axis of Android
	private float position = 0.0f;
	private float baseAzimuth; // base azimuth angle
	private Paint paint;
	private Bitmap bmp;
	
	public CompassView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Sets up the paint object and loads the compass bitmap.
	 */
	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2.0f);
		paint.setTextSize(25f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		// onDraw reads this bitmap's size and draws it, so the compass drawable has to decode
		// here.
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int vmiddle = this.getMeasuredWidth() / 2;
		int hmiddle = this.getMeasuredHeight() / 2;
		// vmiddle holds the x centre and hmiddle the y centre; the radius is 60% of the larger
		// one, so a 480x800 view gives centre (240, 400) and radius 240.
		float radius = (float) (Math.max(vmiddle, hmiddle) * 0.6);
		
		canvas.drawCircle(vmiddle, hmiddle, radius, paint);
		canvas.drawRect(0.0f, 0.0f, this.getMeasuredWidth(), this.getMeasuredHeight(), paint);
		// The needle starts at the centre and points straight up at position 0; the angle is
		// negated, so position 90 puts its tip left of centre.
		canvas.drawLine(vmiddle, hmiddle, (float) (vmiddle + (radius * Math.sin(-position / 180.0 * 3.143))), (float) (hmiddle - (radius * Math.cos(-position / 180.0 * 3.143))), paint);
		
		String dirTxt = "";
		// Eight 45-degree sectors centred on the compass points. Exact boundaries fall to N, E, S
		// or W, so 22.5 gives N and 67.5 gives E. A value of 30 gives NE, and anything outside 0
		// to 360 gives "?".
		if (baseAzimuth <= 360.0f && baseAzimuth >= 337.5 || baseAzimuth >= 0.0f && baseAzimuth <= 22.5) { dirTxt = "N";  }
		else if (baseAzimuth > 22.5 && baseAzimuth < 67.5) { dirTxt= "NE";  }
		else if (baseAzimuth >= 67.5 && baseAzimuth <= 112.5) { dirTxt= "E";  }
		else if (baseAzimuth > 112.5 && baseAzimuth < 157.5) { dirTxt= "SE";  }
		else if (baseAzimuth >= 157.5 && baseAzimuth <= 202.5) { dirTxt= "S";  }
		else if (baseAzimuth > 202.5 && baseAzimuth < 247.5) {  dirTxt= "SW";  }
		else if (baseAzimuth >= 247.5 && baseAzimuth <= 292.5) {  dirTxt= "W";  }
		else if (baseAzimuth > 292.5 && baseAzimuth < 337.5) {  dirTxt= "NW"; }
		else { dirTxt = "?"; }
		
		Matrix matrix = new Matrix();
		matrix.setRotate(0 - position, 300, 300);
		matrix.postScale(0.6f, 0.6f);
		// After the 0.6 scale, this offset centres the bitmap: a 1000-wide view with a 600-wide
		// bitmap shifts it by (1000 - 360) / 2 = 320.
		matrix.postTranslate((this.getMeasuredWidth() - 0.6f * bmp.getWidth()) / 2, (this.getMeasuredHeight() - 0.6f * bmp.getHeight()) / 2);
		canvas.drawBitmap(bmp, matrix, null);
		canvas.drawText(dirTxt, vmiddle, hmiddle, paint);
	}
	
	/**
	 * Used to update the view.
	 * 
	 * @param newPosition The new position to rotate the image to.
	 * @param baseAzi The azimuth used for the direction text.
	 */
	public void updateData(float newPosition, float baseAzi) {
		position = newPosition;
		baseAzimuth = baseAzi;
		invalidate();
	}
}
