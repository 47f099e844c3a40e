// Stand-in for Youmi's AdManager: no ad network here, so it only logs.
package net.youmi.android;

import android.content.Context;
import android.util.Log;

public class AdManager {

	public static AdManager getInstance(Context context) {
		return new AdManager();
	}

	public void init(String appId, String appSecret, boolean testMode) {
		Log.d("AdManager", "init " + appId);
	}
}
