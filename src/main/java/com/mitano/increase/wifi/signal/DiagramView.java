/*
 * Keeps a rolling list of Wi-Fi signal samples and draws them as a line graph, with the newest
 * value as text. Samples come from one connection-info read in onResume and from RSSI-changed
 * broadcasts while the receiver is registered. setActivity must run before onResume, which reads
 * mActivity, and each onResume needs a matching onPause. The enabled state only picks the line
 * colour.
 */
package com.mitano.increase.wifi.signal;

import java.util.LinkedList;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.View;

// Draws the last MAX_SAMPLES Wi-Fi signal readings (RSSI, in dBm) as a line.
public class DiagramView extends View {
	private static final int MAX_SAMPLES = 60;
	/**
	 * Values outside MIN_RSSI..MAX_RSSI are clamped, so this range maps exactly onto the view's
	 * height.
	 */
	private static final int MIN_RSSI = -100;
	private static final int MAX_RSSI = -30;
	private final LinkedList<Integer> mRssiList = new LinkedList<Integer>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Activity mActivity;
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the extra counts as MIN_RSSI and is drawn at the bottom.
			addRssi(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, MIN_RSSI));
		}
	};

	public DiagramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeWidth(3);
		mPaint.setTextSize(32);
		// Starts disabled, so the line is grey until enable(true).
		setEnabled(false);
	}

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void onResume(Activity activity) {
		activity.registerReceiver(mReceiver, new IntentFilter(
				WifiManager.RSSI_CHANGED_ACTION));
		WifiManager wifi = (WifiManager) mActivity.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		addRssi(wifi.getConnectionInfo().getRssi());
	}

	public void onPause(Activity activity) {
		activity.unregisterReceiver(mReceiver);
	}

	public void enable(boolean enabled) {
		setEnabled(enabled); // redraws in the other colour
	}

	private void addRssi(int rssi) {
		mRssiList.add(rssi);
		// Drops the oldest sample, so the list never holds more than MAX_SAMPLES.
		if (mRssiList.size() > MAX_SAMPLES) {
			mRssiList.removeFirst();
		}
		invalidate();
	}

	private float toY(int rssi) {
		int clamped = Math.max(MIN_RSSI, Math.min(MAX_RSSI, rssi));
		// Example: with height 700, -55 gives 700 * 25 / 70 = 250; -30 is drawn at the top and
		// -100 at the bottom.
		return getHeight() * (MAX_RSSI - clamped) / (float) (MAX_RSSI - MIN_RSSI);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRssiList.isEmpty()) {
			return;
		}
		mPaint.setColor(isEnabled() ? Color.GREEN : Color.GRAY);
		// Spaces 60 points across the full width, so fewer samples fill only the left part; a
		// width of 590 gives a step of 10.
		float step = getWidth() / (float) (MAX_SAMPLES - 1);
		for (int i = 1; i < mRssiList.size(); i++) {
			canvas.drawLine((i - 1) * step, toY(mRssiList.get(i - 1)), i * step,
					toY(mRssiList.get(i)), mPaint);
		}
		canvas.drawText(mRssiList.getLast() + " dBm", 10, 40, mPaint);
	}
}
