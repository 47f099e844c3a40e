// Stand-in for the AdMob SDK's AdView: an empty view; with no ad network, loads fail.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
	private static final String TAG = "AdView";
	private AdListener mListener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.d(TAG, "loadAd");
		// Always reports NO_FILL at once, on the caller's thread; the real AdView requests an ad
		// over the network and calls the listener later.
		mListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
	}

	public void destroy() {
		Log.d(TAG, "destroy");
	}
}
