/*
 * Hosts a PreferenceFragment filled from R.xml.syvitro_settings and checks the recovery email
 * before it is stored.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.misc;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.LogoutAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.PrefrenceManager;

/**
 * The settings screen: a preference fragment over the default shared preferences, the store
 * PrefrenceManager reads. Its last entry opens syvitro_MoveVaultAct.
 */
public class syvitro_SettingsActinaudio extends LogoutAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.syvitro_menu_settings);
		// The fragment is added only on a first create; after a recreation the fragment manager
		// restores the existing one, and adding another would show it twice.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}

	public static class SettingsFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Preferences are added before the listener is set, because findPreference finds
			// nothing until they exist.
			addPreferencesFromResource(R.xml.syvitro_settings);
			// The recovery email is kept only when it is a valid address, as in the setup.
			findPreference("recoveryEmail").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// Returning false rejects the change, so the stored email keeps its old value.
					// The cast relies on the fragment being hosted by a LogoutAct.
					if (PrefrenceManager.isValidEmail((String) newValue))
						return true;
					((LogoutAct) getActivity()).showToast(R.string.syvitro_invalid_email_address);
					return false;
				}
			});
		}
	}
}
