/*
 * Keeps an open counter in the default shared preferences and shows a rate dialog only on the call
 * whose new count equals the given number. The dialog's positive button opens the app's market
 * page.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;

/**
 * Counts the openings of the screen that makes it and, at the given count, asks the user to rate
 * the app on the market.
 */
public class syvitro_MarketRating {

	public syvitro_MarketRating(final Activity activity, int count) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		// The stored count starts at 0, so the first construction stores 1. With count 5 the
		// dialog shows on the fifth construction only, because later counts pass 5.
		int opened = sp.getInt("rateCount", 0) + 1;
		sp.edit().putInt("rateCount", opened).commit();
		if (opened != count)
			return;

		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setTitle(R.string.syvitro_rate_title);
		adb.setMessage(R.string.syvitro_rate_message);
		adb.setPositiveButton(R.string.syvitro_rate_now, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			}
		});
		// A null listener just closes the dialog, and the counter has already passed count, so the
		// dialog does not appear again.
		adb.setNegativeButton(R.string.syvitro_rate_later, null);
		adb.create().show();
	}
}
