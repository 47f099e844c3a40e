// Stand-in for Youmi's offers wall: no ad network here, so it only logs.
package net.youmi.android.offers;

import android.content.Context;
import android.util.Log;

public class OffersManager {
	private static final String TAG = "OffersManager";

	public static OffersManager getInstance(Context context) {
		return new OffersManager();
	}

	public void onAppLaunch() {
		Log.d(TAG, "onAppLaunch");
	}

	public void showOffersWall() {
		Log.d(TAG, "showOffersWall");
	}

	public void onAppExit() {
		Log.d(TAG, "onAppExit");
	}
}
