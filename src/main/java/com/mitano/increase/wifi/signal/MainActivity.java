/*
 * Runs the main screen, where a start button switches between an on and an off state. Each switch
 * first plays a timed progress sequence in a horizontal dialog. mHanlder drives the sequence by
 * posting itself one message every 10 ms while mIndex counts past MAXVALUE. The click handler,
 * showProgressDialog and the handler all share mIndex, mIsStart and mProgressDialog. When a
 * sequence completes, the button image and the DiagramView enable flag change, and rate, app-wall
 * or full-screen ad prompts may follow. onCreate adds extra buttons depending on AppRater.isRated
 * and sets up the ad, offer and analytics libraries.
 */
package com.mitano.increase.wifi.signal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.spot.SpotManager;

public class MainActivity extends Activity implements OnClickListener, AdListener {
	private static final String TAG = "MainActivity";
	/**
	 * Ids passed to showProgressDialog: the first starts the forward sequence and the second
	 * starts the revert sequence.
	 */
	private static final int DIALOG_ACCLERATE = 1;
	private static final int DIALOG_DEACCLERATE = 2;
	private static int TOPAPP_ID = 1111111;
	private static int RATE_ID = 1111112;
	private static final int UPDATE_PROGRESS = 0;
	private static final int REVERT = 1;
	private static String MORE_MY_APP = "More my Apps";
	private DiagramView mWifiRSSIView;
	private Button mBtnStart;
	private Button mBtnRate;
	private Button mBtnTopApps;
	/**
	 * Changes only when a sequence reaches its end, so a cancelled dialog leaves the on/off state
	 * as it was.
	 */
	private boolean mIsStart = false;
	/**
	 * Step counter shared by both sequences and reset to 0 by showProgressDialog.
	 */
	private int mIndex = 0;
	/**
	 * Also the dialog maximum, so the dialog fills exactly when mIndex passes this value.
	 */
	private static final int MAXVALUE = 180;
	private AdView mAdView;
	public static int THEME = R.style.Theme_Sherlock;
	private ProgressDialog mProgressDialog;
	/**
	 * Created on the main thread with the default constructor, so messages run on the UI thread,
	 * where the dialog and views can be touched.
	 */
	Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:
				String showText = "";
				// Picks the status text from mIndex thresholds; MAXVALUE / 12 is 15, so steps 0 to
				// 14 show the first text. At step 180 no branch matches, and the text is empty.
				if (mIndex < MAXVALUE / 12) {
					showText = "初始化中...";
				} else if (mIndex < 40) {
					showText = "正在评估网络信号覆盖强度...";
				} else if (mIndex < 60) {
					showText = "调整网络信道中...";
				} else if (mIndex < 90) {
					showText = "DHCP优化中...";
				} else if (mIndex < 120) {
					showText = "优化网络信号参数中...";
				} else if (mIndex < 150) {
					showText = "网络信号调谐中...";
				} else if (mIndex < MAXVALUE) {
					showText = "保存参数中...";
				}
				mProgressDialog.setMessage(showText);
				// Post-increment: the dialog shows the old value and the check below tests the new
				// one. With MAXVALUE 180, progress runs 0..180 over 181 messages, which takes at
				// least 1.8 s at 10 ms apart.
				mProgressDialog.setProgress(mIndex++);
				if (mIndex > MAXVALUE) {
					removeMessages(UPDATE_PROGRESS);
					mProgressDialog.dismiss();
					mBtnStart.setBackgroundResource(R.drawable.stop);
					mWifiRSSIView.enable(true);
					mIsStart = true;
					// Shows at most one follow-up: the rate dialog first, then the app wall, and
					// the spot ad only when neither of them shows.
					if (!AppRater.showRateDialogIfNecessary(MainActivity.this)) {
						if (!AppRater
								.showAppWallIfNecessary(MainActivity.this)) {
							SpotManager.getInstance(MainActivity.this)
									.showSpotAds(MainActivity.this);
						}
					}

				} else {
					// Re-posts itself to keep the chain going; a cancel or a new
					// showProgressDialog call breaks it by removing the pending message.
					sendMessageDelayed(mHanlder.obtainMessage(UPDATE_PROGRESS),
							10);
				}
				break;
			// Same stepping as above but with a fixed message, and it ends by returning to the off
			// state.
			case REVERT:
				mProgressDialog.setProgress(mIndex++);
				if (mIndex > MAXVALUE) {
					removeMessages(REVERT);
					mProgressDialog.dismiss();
					mBtnStart.setBackgroundResource(R.drawable.open);
					mWifiRSSIView.enable(false);
					mIsStart = false;
					if (!AppRater.showRateDialogIfNecessary(MainActivity.this)) {
						if (!AppRater
								.showAppWallIfNecessary(MainActivity.this)) {
							SpotManager.getInstance(MainActivity.this)
									.showSpotAds(MainActivity.this);
						}
					}

				} else {
					sendMessageDelayed(mHanlder.obtainMessage(REVERT), 10);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}

	};

	AlertDialog mDialog = null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so that the inflated
		// views pick it up.
		setTheme(THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_test);

		AppRater.app_launched(this);
		mWifiRSSIView = (DiagramView) findViewById(R.id.wifiSingnalTestView);
		mWifiRSSIView.setActivity(this);
		mBtnStart = (Button) findViewById(R.id.btn_start);
		// When AppRater.isRated is true, only a larger top-apps button is added; otherwise a
		// top-apps button and a rate button share the row at equal weight.
		if (AppRater.isRated(this)) {
			mBtnTopApps = new Button(this);
			mBtnTopApps.setBackgroundResource(R.drawable.btn_topapps_big);
			LinearLayout container = (LinearLayout) findViewById(R.id.right_container);
			container.addView(mBtnTopApps, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
		} else {
			mBtnTopApps = new Button(this);
			mBtnTopApps.setBackgroundResource(R.drawable.btn_topapps);
			mBtnRate = new Button(this);
			mBtnRate.setBackgroundResource(R.drawable.btn_rate);
			LinearLayout container = (LinearLayout) findViewById(R.id.right_container);
			container.addView(mBtnTopApps, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
			container.addView(mBtnRate, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
			mBtnRate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MainActivity.this, "rate");
					AppRater.startRate(MainActivity.this);

				}
			});
		}
		mBtnStart.setOnClickListener(this);
		mBtnTopApps.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences prefs = getSharedPreferences(
						"apprater",
						MODE_PRIVATE);
				// A missing key reads as 0, so the first tap stores 2. Each tap adds 2 to the
				// stored value before the offers wall opens.
				int showtime = prefs.getInt("dontshowagain_appwall", 0);
				AppRater.setPreferenceInt(MainActivity.this,
						"dontshowagain_appwall", showtime + 2);
				OffersManager.getInstance(MainActivity.this).showOffersWall();
				MobclickAgent.onEvent(MainActivity.this, "topapp");
			}
		});
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(MAXVALUE);
		// Cancelling stops both message chains, so no later step can dismiss the dialog or flip
		// the state.
		mProgressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mHanlder.removeMessages(UPDATE_PROGRESS);
				mHanlder.removeMessages(REVERT);
			}

		});
		mAdView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		// The banner is added and loaded only when AppRater.isToShowAd allows it, but onDestroy
		// still destroys it in every case.
		if (AppRater.isToShowAd(this)) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.adcontainer);
			layout.addView(mAdView);
			AdRequest request = new AdRequest();
			mAdView.setAdListener(this);
			mAdView.loadAd(request);
		}
		AdManager.getInstance(this).init("YOUR_YOUMI_APP_ID",
				"YOUR_YOUMI_APP_SECRET", false);
		OffersManager.getInstance(this).onAppLaunch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			if (!mIsStart) {
				// A network id of -1 means the device is not on a configured Wi-Fi network; this
				// check applies only when turning on, so turning off never needs Wi-Fi.
				if (((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE))
						.getConnectionInfo().getNetworkId() == -1) {
					showConnectWifiDialog();
					break;
				}
				MobclickAgent.onEvent(MainActivity.this, "open");
				showProgressDialog(DIALOG_ACCLERATE);
			} else {
				showProgressDialog(DIALOG_DEACCLERATE);
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Opens the home screen instead of finishing, so the activity stays in the back stack with
		// its state.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	/**
	 * ****************overrides Activity***************
	 */

	
	@Override
	public void onResume() {
		super.onResume();

		// Loads and shows a spot ad on every resume, including the first one after onCreate.
		SpotManager.getInstance(this).loadSpotAds();
		SpotManager.getInstance(this).showSpotAds(this);
		mWifiRSSIView.onResume(this);
		MobclickAgent.onResume(this);
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param id
	 *            对话框的id
	 */
	public void showProgressDialog(final int id) {
		// Clears both pending message types first, so only one chain runs at a time; two chains
		// would advance the shared mIndex twice as fast.
		mHanlder.removeMessages(UPDATE_PROGRESS);
		mHanlder.removeMessages(REVERT);
		switch (id) {
		case DIALOG_ACCLERATE:
			mIndex = 0;
			mProgressDialog.setProgress(0);
			mProgressDialog.setMessage("Initializing...");
			mHanlder.sendMessage(mHanlder.obtainMessage(UPDATE_PROGRESS));
			mProgressDialog.show();

			break;
		case DIALOG_DEACCLERATE:
			mIndex = 0;
			mProgressDialog.setProgress(0);
			mProgressDialog.setMessage("Reverting Changes...");
			mHanlder.sendMessage(mHanlder.obtainMessage(REVERT));
			mProgressDialog.show();
			break;
		}
	}

	private void showConnectWifiDialog() {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.notice));
		builder.setMessage(R.string.notice_text);
		builder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mDialog.dismiss();
					}
				});
		// Kept in a field because the OK listener dismisses it through mDialog; each call replaces
		// the previous dialog.
		mDialog = builder.create();
		mDialog.show();
	}

	@Override
	public void onPause() {
		mWifiRSSIView.onPause(this);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending message, so no step fires against the dialog after
		// the activity is gone.
		mHanlder.removeCallbacksAndMessages(null);
		mAdView.destroy();
		OffersManager.getInstance(this).onAppExit();
		super.onDestroy();
	}

	@Override
	public void onDismissScreen(Ad ad) {

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
		// Only a failed banner load is logged; the other ad callbacks do nothing.
		Log.d(TAG, "failed to receive ad (" + errorCode + ")");
	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	@Override
	public void onReceiveAd(Ad ad) {

	}

}
