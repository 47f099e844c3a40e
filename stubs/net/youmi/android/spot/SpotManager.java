// Stand-in for Youmi's spot ads: no ad network here, so it only logs.
package net.youmi.android.spot;

import android.content.Context;
import android.util.Log;

public class SpotManager {
	private static final String TAG = "SpotManager";

	public static SpotManager getInstance(Context context) {
		return new SpotManager();
	}

	public void loadSpotAds() {
		Log.d(TAG, "loadSpotAds");
	}

	public void showSpotAds(Context context) {
		Log.d(TAG, "showSpotAds");
	}
}
