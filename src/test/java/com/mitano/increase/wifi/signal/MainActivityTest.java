/*
 * Robolectric tests that drive MainActivity through whole launches and taps. They check AppRater's
 * rating and offers-wall rules, the boost run's progress dialog, the signal diagram, and the ad
 * stubs through the log lines they write. Each launch() builds a fresh activity over the same
 * shared preferences, so launch counts add up within a test. setUp fakes a connected Wi-Fi at -55
 * dBm, and timing comes from idling the main looper for a set number of milliseconds.
 */
package com.mitano.increase.wifi.signal;

import static android.app.AlertDialog.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.wifi.*;
import android.view.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Must match the URI that AppRater.startRate builds from the package name.
	 */
	private static final String MARKET = "market://details?id=com.mitano.increase.wifi.signal";
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		// Robolectric's frames otherwise move the clock 15 ms each, past the 10 ms steps.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
		// A connected network by default; noWifiShowsNoticeInsteadOfProgress overrides it with -1.
		wifi(1);
	}

	private void wifi(int networkId) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setNetworkId(networkId);
		shadowOf(info).setRssi(-55);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private void launch(int times) {
		// Each setup() runs create, start and resume, so it counts as one launch; controller keeps
		// only the last activity.
		while (times-- > 0) {
			controller = Robolectric.buildActivity(MainActivity.class).setup();
		}
	}

	private static void idle(long millis) {
		// Moves the looper's clock forward and runs every task that falls due within it.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps Start and returns the latest dialog after millis. */
	private AlertDialog tap(long millis) {
		view(R.id.btn_start).performClick();
		idle(millis);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private View view(int id) {
		return controller.get().findViewById(id);
	}

	private View child(int id, int index) {
		return ((ViewGroup) view(id)).getChildAt(index);
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static long logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(msg)).count();
	}

	private boolean rateDialogAfterRun() {
		// After a full run the latest dialog is the run's ProgressDialog unless a rate dialog
		// opened after it, so any other type counts as the rate dialog.
		return !(tap(3000) instanceof ProgressDialog);
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the tasks posted by the click handler without moving the clock.
		idle(0);
	}

	private Intent started() {
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	@Test
	public void rateButtonOpensMarketAndNextLaunchHasOneBigTopApps() {
		launch(1);
		child(R.id.right_container, 1).performClick();
		assertEquals(MARKET, started().getDataString());
		launch(1);
		// Once rated, the second launch leaves only one child, the big top-apps button.
		assertNull(child(R.id.right_container, 1));
		assertEquals(R.drawable.btn_topapps_big, background(child(R.id.right_container, 0)));
	}

	@Test
	public void topAppsAddsTwoAndOpensOffersWall() {
		launch(1);
		child(R.id.right_container, 0).performClick();
		// The wall showed with the countdown at 0, so AppRater stored 0 + 2.
		assertEquals(2, app.getSharedPreferences("apprater", 0).getInt("dontshowagain_appwall", 0));
		assertEquals(1, logged("OffersManager", "showOffersWall"));
	}

	@Test
	public void rateDialogFromThirdLaunchAndItsButtons() {
		launch(3);
		assertTrue(rateDialogAfterRun());
		click(BUTTON_NEUTRAL); // later
		// "Later" stored a baseline of 3, so launches 4 and 5 stay below the gap and launch 6 asks
		// again.
		launch(2);
		assertFalse(rateDialogAfterRun());
		launch(1);
		assertTrue(rateDialogAfterRun());
		click(BUTTON_NEGATIVE); // no thanks
		assertFalse(rateDialogAfterRun());

		// Clearing the preferences resets every count, so three new launches prompt once more.
		app.getSharedPreferences("apprater", 0).edit().clear().commit();
		launch(3);
		assertTrue(rateDialogAfterRun());
		click(BUTTON_POSITIVE);
		assertEquals(MARKET, started().getDataString());
	}

	@Test
	public void finishedRunsGiveAppWallThenSkipItTwice() {
		launch(1);
		// Cumulative counts: the first run shows the wall, the next two only count down, and the
		// fourth shows it again.
		for (int walls : new int[] { 1, 1, 1, 2 }) {
			tap(3000);
			assertEquals(walls, logged("OffersManager", "showOffersWall"));
		}
		assertEquals(3, logged("SpotManager", "showSpotAds")); // on resume, then for each skip
	}

	@Test
	public void bannerFromSecondLaunch() {
		launch(1);
		assertNull(child(R.id.adcontainer, 0));
		launch(1);
		assertNotNull(child(R.id.adcontainer, 0));
	}

	@Test
	public void boostRunsToStopAfterACancelledRunAndSecondTapReverts() {
		launch(1);
		ProgressDialog dialog = (ProgressDialog) tap(500);
		assertEquals("调整网络信道中...", shadowOf(dialog).getMessage());
		dialog.cancel();
		idle(3000);
		// The cancelled run stays at 50 through the idle time, and the button and diagram go back
		// to their off state.
		assertEquals(50, dialog.getProgress());
		assertEquals(R.drawable.open, background(view(R.id.btn_start)));
		assertFalse(view(R.id.wifiSingnalTestView).isEnabled());

		tap(2000);
		assertEquals(180, dialog.getProgress());
		assertFalse(dialog.isShowing());
		assertEquals(R.drawable.stop, background(view(R.id.btn_start)));
		assertTrue(view(R.id.wifiSingnalTestView).isEnabled());

		tap(2000);
		assertEquals(R.drawable.open, background(view(R.id.btn_start)));
		assertFalse(view(R.id.wifiSingnalTestView).isEnabled());

		tap(0);
		// Destroying mid-run must leave progress at 0 even after 3000 ms of idling.
		controller.destroy();
		idle(3000);
		assertEquals(0, dialog.getProgress());
	}

	@Test
	public void noWifiShowsNoticeInsteadOfProgress() {
		// A network id of -1 means the device is not connected to any Wi-Fi network.
		wifi(-1);
		launch(1);
		assertEquals(app.getString(R.string.notice_text), shadowOf(tap(0)).getMessage());
	}

	private String drawnText() {
		// A one-element array lets the anonymous Canvas hand the text back; it stays null if
		// nothing is drawn.
		final String[] text = { null };
		view(R.id.wifiSingnalTestView).draw(new Canvas() {
			@Override
			public void drawText(String drawn, float x, float y, Paint paint) {
				text[0] = drawn;
			}
		});
		return text[0];
	}

	@Test
	public void rssiBroadcastsReachTheDiagramWhileResumed() {
		launch(1);
		assertEquals("-55 dBm", drawnText());
		Intent rssi = new Intent(WifiManager.RSSI_CHANGED_ACTION);
		// The same intent is reused, and putExtra replaces the earlier value.
		app.sendBroadcast(rssi.putExtra(WifiManager.EXTRA_NEW_RSSI, -42));
		idle(0);
		assertEquals("-42 dBm", drawnText());
		controller.pause();
		// Pausing unregisters the receiver, so this -80 never reaches the diagram.
		app.sendBroadcast(rssi.putExtra(WifiManager.EXTRA_NEW_RSSI, -80));
		idle(0);
		assertEquals("-42 dBm", drawnText());
	}

	@Test
	public void backStartsHomeAndKeepsRunning() {
		launch(1);
		// Back is expected to open the home screen rather than finish the activity.
		controller.get().onBackPressed();
		assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(controller.get().isFinishing());
	}
}
