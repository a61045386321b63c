/*
 * Runs the compass screen. It places an ImageCompass in the layout and listens to the orientation
 * sensor. Each event turns the image and writes the azimuth with its compass point. The sensor
 * listener is registered in onCreate and onResume and removed in onPause. Two buttons open
 * dialogs, one for the background pattern and one for credits, and a third opens a web page.
 */
package com.garrenia.live.compass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class Main extends Activity implements View.OnClickListener  {

	private ImageView compassImg;
	private CompassView compassView;
	private ImageCompass imageCompass;
	private ImageButton cngThemeBtn;
	private TextView fieldBearing;
	private ImageView fbBtn;
	private ImageView aboutBtn;
	private LinearLayout mainLL, ll;
	private TextView aziTxt;
	
	private float[] matrixI;
	private float[] matrixR;
	private float[] matrixValues;
	private float[] valuesAccelerometer;
	private float[] valuesMagneticField;
	
	private SensorManager sensorManager;
	private Sensor sensor;
	
	/**
	 * A swatch click restyles the main layout at once while the dialog stays open. The pairing is
	 * set here, not by letter: bg_pat_b shows bg_pat_a, bg_pat_d shows bg_pat_b, and any other id
	 * does nothing.
	 */
	View.OnClickListener bgThemeChangeListener = new View.OnClickListener() {
		public void onClick(View v) {
			int tagId = v.getId();
			switch(tagId) {
				case R.id.bg_pat_a:
				mainLL.setBackgroundResource(R.drawable.bg_pat);
				break;
				case R.id.bg_pat_b:
				mainLL.setBackgroundResource(R.drawable.bg_pat_a);
				break;
				case R.id.bg_pat_c:
				mainLL.setBackgroundResource(R.drawable.bg_pat_c);
				break;
				case R.id.bg_pat_d:
				mainLL.setBackgroundResource(R.drawable.bg_pat_b);
				break;
			}
		}
	};
	
	private SensorEventListener sensorEventListener = new SensorEventListener () {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		
		public void onSensorChanged(SensorEvent event) {
			// For an orientation sensor the first value is the azimuth in degrees, sorted into the
			// same eight sectors that CompassView uses.
			float baseAzimuth = event.values[0];
			String dirTxt = "";
			
			if (baseAzimuth <= 360.0f && baseAzimuth >= 337.5 || baseAzimuth >= 0.0f && baseAzimuth <= 22.5) { dirTxt = "N";  }
			else if (baseAzimuth > 22.5 && baseAzimuth < 67.5) { dirTxt= "NE";  }
			else if (baseAzimuth >= 67.5 && baseAzimuth <= 112.5) { dirTxt= "E";  }
			else if (baseAzimuth > 112.5 && baseAzimuth < 157.5) { dirTxt= "SE";  }
			else if (baseAzimuth >= 157.5 && baseAzimuth <= 202.5) { dirTxt= "S";  }
			else if (baseAzimuth > 202.5 && baseAzimuth < 247.5) {  dirTxt= "SW";  }
			else if (baseAzimuth >= 247.5 && baseAzimuth <= 292.5) {  dirTxt= "W";  }
			else if (baseAzimuth > 292.5 && baseAzimuth < 337.5) {  dirTxt= "NW"; }
			else { dirTxt = "?"; }
			
			// Formats with one decimal in the default locale and appends a degree sign, so 123.4
			// reads "123.4° SE"; the same raw value turns the image.
			aziTxt.setText(String.format("%.1f", baseAzimuth)+ '\u00B0'+ " " + dirTxt);
			imageCompass.updateData(baseAzimuth);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The compass view is built before the layout is set, then added to the compassholder
		// container. The main layout must hold maindiv, compassholder and every button and text id
		// looked up below, or the later calls on them fail on null.
		imageCompass = new ImageCompass(this);
		setContentView(R.layout.main);
		mainLL = (LinearLayout) findViewById(R.id.maindiv);
		ll = (LinearLayout) findViewById(R.id.compassholder);
		cngThemeBtn = (ImageButton) findViewById(R.id.cng_theme);
		aboutBtn = (ImageButton) findViewById(R.id.btn_about);
		fbBtn = (ImageButton) findViewById(R.id.fbbtn);
		aziTxt = (TextView) findViewById(R.id.azimuthTxt);
		ll.addView(imageCompass);
		
		
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		
		// Register only when an orientation sensor is available.
		if (sensor != null) {
			sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		
		
		cngThemeBtn.setOnClickListener(this);
		aboutBtn.setOnClickListener(this);
		// Sends a browsable VIEW intent for a fixed address, so whichever app handles web links
		// opens it.
		fbBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i= new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse("http://social.example/profile/"));
				startActivity(i);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs after each return from onPause, which dropped the listener; the null
		// check covers devices without an orientation sensor.
		if (sensor != null) {
			sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops sensor updates while the activity is out of the foreground.
		sensorManager.unregisterListener(sensorEventListener);
	}
	
	private void chooseThemeDlg() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bg_theme);
		dialog.show();
		// findViewById works here because setContentView has already given the dialog its layout.
		ImageButton ok_btn = (ImageButton) dialog.findViewById(R.id.btn_ok);
		ImageView bgpatA = (ImageView) dialog.findViewById(R.id.bg_pat_a);
		ImageView bgpatB = (ImageView) dialog.findViewById(R.id.bg_pat_b);
		ImageView bgpatC = (ImageView) dialog.findViewById(R.id.bg_pat_c);
		ImageView bgpatD = (ImageView) dialog.findViewById(R.id.bg_pat_d);
		// OK only closes the dialog; the background picked from a swatch stays in place.
		ok_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		bgpatA.setOnClickListener(bgThemeChangeListener);
		bgpatB.setOnClickListener(bgThemeChangeListener);
		bgpatC.setOnClickListener(bgThemeChangeListener);
		bgpatD.setOnClickListener(bgThemeChangeListener);
	}
	
	private void creditDlg() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.credit);
		dialog.show();
		ImageButton close_btn = (ImageButton) dialog.findViewById(R.id.btn_cls);
		ScrollView view = (ScrollView) dialog.findViewById(R.id.creditScroll);
		close_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Handles the theme and about buttons registered in onCreate; any other id passes through with
	 * no action.
	 */
	public void onClick(View v) {
		int tagId = v.getId();
		switch(tagId) {
			case R.id.cng_theme:
			chooseThemeDlg();
			break;
			case R.id.btn_about:
			creditDlg();
			break;
		}
		
	}
	
}
