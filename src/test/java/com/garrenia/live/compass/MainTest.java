/*
 * Robolectric tests that drive the Main activity and its compass views through fake Android
 * services. start optionally registers a fake orientation sensor, then builds the activity and
 * stores its controller. heading pushes one sensor event through the shadow SensorManager and
 * reads back the azimuth text. The sensor and controller fields carry state from start to heading
 * and to the pause and resume calls, so tests that call heading must first call start(true).
 */
package com.garrenia.live.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Set only by start(true). If a test started without a sensor, this still holds the earlier
	 * sensor or null.
	 */
	private Sensor sensor;
	private ActivityController<Main> controller;

	/** Keeps the angles by which a view's drawing turns the canvas. */
	static class TurnCanvas extends Canvas {
		/**
		 * Angles are kept in the order rotate was called, so a test can check both how many turns
		 * happened and their values.
		 */
		final List<Float> turns = new ArrayList<>();

		TurnCanvas() {
			// The bitmap gives the canvas a surface to draw on. Its size has no effect on the
			// recorded angles.
			super(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void rotate(float degrees) {
			turns.add(degrees);
			// Passing the call on keeps later drawing transformed as a real canvas would be.
			super.rotate(degrees);
		}
	}

	private ShadowSensorManager sensors() {
		return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
	}

	private Main start(boolean withSensor) {
		if (withSensor) {
			// The sensor is added before the activity is built, so it is already there while the
			// activity is created and resumed, which the listener counts on launch rely on.
			sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
			sensors().addSensor(sensor);
		}
		// setup runs the activity through create, start, resume and visible, so views exist and
		// listeners are registered when it returns.
		controller = Robolectric.buildActivity(Main.class).setup();
		return controller.get();
	}

	private String heading(Main main, float azimuth) {
		// The azimuth goes in the first value, with pitch and roll zero. The shadow delivers the
		// event at once, so the text can be read right after.
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {azimuth, 0, 0}).build());
		return ((TextView) main.findViewById(R.id.azimuthTxt)).getText().toString();
	}

	@Test
	public void launchShowsCompassAndListensOnlyWithSensor() {
		Main main = start(true);
		LinearLayout holder = main.findViewById(R.id.compassholder);
		assertTrue(holder.getChildAt(0) instanceof ImageCompass);
		assertEquals(R.id.maindiv, shadowOf(main).getContentView().getId());
		assertEquals(1, sensors().getListeners().size());
		controller.pause();
		assertEquals(0, sensors().getListeners().size());
		controller.resume();
		assertEquals(1, sensors().getListeners().size());

		// The sensor is removed before the second start, so the second activity is built with no
		// sensor available.
		sensors().removeSensor(sensor);
		Main bare = start(false);
		assertEquals(1, sensors().getListeners().size());
		assertEquals("", ((TextView) bare.findViewById(R.id.azimuthTxt)).getText().toString());
	}

	@Test
	public void headingSetsTextAndTurnsCompass() {
		Main main = start(true);
		assertEquals("123.4\u00B0 SE", heading(main, 123.4f));
		TurnCanvas canvas = new TurnCanvas();
		((LinearLayout) main.findViewById(R.id.compassholder)).getChildAt(0).draw(canvas);
		// The compass makes exactly one turn, by the negative azimuth: 123.4 gives -123.4.
		assertEquals(List.of(-123.4f), canvas.turns);
	}

	@Test
	public void sectorBoundsFollowTheCode() {
		Main main = start(true);
		// The azimuths sit on both sides of each boundary. For example, 22.5 stays N while 22.6 is
		// NE, but 67.5 is already E and 337.5 is N. 360 counts as N, and anything below 0 or above
		// 360 gives "?".
		float[] azimuths = {0, 22.5f, 22.6f, 67.4f, 67.5f, 112.5f, 112.6f, 157.4f, 157.5f, 202.5f, 202.6f, 247.5f, 292.5f, 292.6f, 337.4f, 337.5f, 360, -0.1f, 360.1f};
		String[] sectors = {"N", "N", "NE", "NE", "E", "E", "SE", "SE", "S", "S", "SW", "W", "W", "NW", "NW", "N", "N", "?", "?"};
		for (int i = 0; i < azimuths.length; i++) {
			// The assertion message is the azimuth, so a failure names the value that broke.
			assertTrue(azimuths[i] + "", heading(main, azimuths[i]).endsWith("\u00B0 " + sectors[i]));
		}
	}

	@Test
	public void profileButtonOpensBrowser() {
		Main main = start(false);
		main.findViewById(R.id.fbbtn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("http://social.example/profile/", intent.getDataString());
	}

	@Test
	public void optionsMenuHoldsSettings() {
		Main main = start(false);
		RoboMenu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(1, menu.size());
		assertEquals(R.id.menu_settings, menu.getItem(0).getItemId());
		assertEquals("Settings", menu.getItem(0).getTitle().toString());
	}

	@Test
	public void themeDialogChangesBackground() {
		Main main = start(false);
		main.findViewById(R.id.cng_theme).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] patterns = {R.id.bg_pat_a, R.id.bg_pat_b, R.id.bg_pat_c, R.id.bg_pat_d};
		// Backgrounds are not in the same order as the buttons: b gives bg_pat_a and d gives
		// bg_pat_b.
		int[] backgrounds = {R.drawable.bg_pat, R.drawable.bg_pat_a, R.drawable.bg_pat_c, R.drawable.bg_pat_b};
		for (int i = 0; i < patterns.length; i++) {
			dialog.findViewById(patterns[i]).performClick();
			assertEquals(backgrounds[i], shadowOf(main.findViewById(R.id.maindiv).getBackground()).getCreatedFromResId());
			// Choosing a pattern leaves the dialog open, and only btn_ok closes it.
			assertTrue(dialog.isShowing());
		}
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aboutDialogOpensAndCloses() {
		Main main = start(false);
		main.findViewById(R.id.btn_about).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.creditScroll));
		dialog.findViewById(R.id.btn_cls).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void compassViewDrawsItsParts() {
		CompassView view = new CompassView(start(false));
		// Exact specs fix the size at 1000 by 800. The drawn positions asserted below depend on
		// that size.
		view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.updateData(90, 100);
		Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		assertEquals(300f, drawn.getDrawnCircle(0).radius, 0.01f);
		assertEquals(1000f, drawn.getDrawnRect(0).right, 0.01f);
		assertEquals(200f, drawn.getDrawnLine(0).stopX, 0.5f);
		assertEquals(400f, drawn.getDrawnLine(0).stopY, 0.5f);
		assertTrue(drawn.getDescription().contains("drawable/compass transformed by Matrix[pre=[], set={rotate=-90.0 300.0 300.0}"));
		assertEquals("E", drawn.getDrawnTextEvent(0).text);

		view.updateData(0, 400);
		view.draw(canvas);
		// Index 1 is used because the shadow canvas keeps the text drawn during the first draw
		// call.
		assertEquals("?", drawn.getDrawnTextEvent(1).text);
	}
}
