/*
 * Shows the manual string resource in a padded TextView inside a ScrollView, built in code without
 * a layout file, so a long text scrolls.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.misc;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.LogoutAct;

/**
 * The user manual, one scrolling text.
 */
public class syvitro_UserManualEntryAct extends LogoutAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.syvitro_menu_help);
		TextView tv = new TextView(this);
		tv.setPadding(16, 16, 16, 16);
		tv.setText(R.string.syvitro_manual);
		ScrollView sv = new ScrollView(this);
		sv.addView(tv);
		setContentView(sv);
	}
}
