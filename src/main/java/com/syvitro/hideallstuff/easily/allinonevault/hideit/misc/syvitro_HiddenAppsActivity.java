/*
 * Builds the list once in onCreate from the package manager. Each installed application whose
 * enabled flag is false becomes a row of its label and package name, and a single placeholder row
 * shows when there are none.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.misc;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.LogoutAct;

import java.util.ArrayList;

/**
 * Lists the apps that are hidden, that is disabled, on the device.
 */
public class syvitro_HiddenAppsActivity extends LogoutAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.syvitro_hidden_apps);
		PackageManager pm = getPackageManager();
		ArrayList<String> apps = new ArrayList<String>();
		// MATCH_DISABLED_COMPONENTS makes disabled apps appear in the result, so the enabled check
		// below can find them.
		for (ApplicationInfo ai : pm.getInstalledApplications(PackageManager.MATCH_DISABLED_COMPONENTS)) {
			if (!ai.enabled)
				apps.add(pm.getApplicationLabel(ai) + "\n" + ai.packageName);
		}
		if (apps.isEmpty())
			apps.add(getString(R.string.syvitro_no_hidden_apps));
		ListView lv = new ListView(this);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, apps));
		setContentView(lv);
	}
}
