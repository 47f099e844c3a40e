/*
 * Tracks launches and rating choices in the private "apprater" shared preferences and uses them to
 * decide when to ask for a rating, show ads or open the offers wall. app_launched raises the
 * counter that isToShowAd and showRateDialogIfNecessary read, so it has to run on each launch
 * before those checks. The dialog's buttons write back "rated", "dontshowagain" or a "Later"
 * baseline, and showAppWallIfNecessary keeps its own countdown in the same file.
 */
package com.mitano.increase.wifi.signal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import net.youmi.android.offers.OffersManager;

public class AppRater {
	private static final String PREFS = "apprater";
	private static final int LAUNCHES_UNTIL_PROMPT = 3;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Reads and rewrites the stored count; with nothing stored yet, the first call stores 1.
	 */
	public static void app_launched(Context context) {
		setPreferenceInt(context, "launch_count",
				prefs(context).getInt("launch_count", 0) + 1);
	}

	public static boolean isRated(Context context) {
		return prefs(context).getBoolean("rated", false);
	}

	/**
	 * True from the second counted launch on, because the first app_launched call stores 1.
	 */
	public static boolean isToShowAd(Context context) {
		return prefs(context).getInt("launch_count", 0) > 1;
	}

	public static void startRate(Context context) {
		// The flag is committed before the activity starts, so it stays set even if startActivity
		// throws.
		prefs(context).edit().putBoolean("rated", true).commit();
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + context.getPackageName())));
	}

	public static void setPreferenceInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	// Asks after LAUNCHES_UNTIL_PROMPT launches, counted again after "Later".
	public static boolean showRateDialogIfNecessary(final Context context) {
		final SharedPreferences prefs = prefs(context);
		final int launches = prefs.getInt("launch_count", 0);
		// Example: with 3 launches and no "Later" baseline, 3 - 0 is not below 3, so the dialog
		// shows. After "Later" at 3, launch 5 gives 2 and is skipped, and launch 6 asks again.
		if (isRated(context) || prefs.getBoolean("dontshowagain", false)
				|| launches - prefs.getInt("launch_count_later", 0) < LAUNCHES_UNTIL_PROMPT) {
			return false;
		}
		new AlertDialog.Builder(context)
				.setTitle("Rate this app")
				.setMessage("Enjoying the app? Please rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startRate(context);
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Stores the count captured when the dialog opened, so the gap is measured
						// from that launch.
						setPreferenceInt(context, "launch_count_later", launches);
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				}).show();
		// True means only that the dialog was shown, before any button is chosen.
		return true;
	}

	public static boolean showAppWallIfNecessary(Context context) {
		// Countdown: at 0 the wall shows and 2 is stored, and the next two calls step 2 to 1 to 0
		// and return false, so the wall appears on calls 1, 4, 7 and so on.
		int showtime = prefs(context).getInt("dontshowagain_appwall", 0);
		if (showtime > 0) {
			setPreferenceInt(context, "dontshowagain_appwall", showtime - 1);
			return false;
		}
		OffersManager.getInstance(context).showOffersWall();
		setPreferenceInt(context, "dontshowagain_appwall", showtime + 2);
		return true;
	}
}
