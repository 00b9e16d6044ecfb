/*
 * Base activity that finishes itself when the user leaves the app, tracked by the startingScreen
 * flag. Activity's startActivity calls end in the startActivityForResult override below, which
 * sets the flag, and every onResume clears it. onUserLeaveHint therefore closes the screen only on
 * a departure this screen did not start. It also creates the shared PrefrenceManager and resources
 * handle.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.util;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Base of the vault screens. Leaving the app (Home) finishes the screen, so coming back goes
 * through the disguise and the login again; starting another screen does not.
 */
public class LogoutAct extends FragmentActivity {

    public PrefrenceManager prefs;
    protected Resources r;
    private boolean startingScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may use prefs and r only after calling super.onCreate.
        prefs = new PrefrenceManager(this);
        r = getResources();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Starting another screen also triggers onUserLeaveHint here, and the flag marks that case
        // so this screen is not finished.
        startingScreen = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on return, so a later Home press finishes this screen again.
        startingScreen = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!startingScreen)
            finish();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        // Resolves the text through r, so it needs onCreate to have run.
        showToast(r.getString(resId));
    }

    public void showError(String message) {
        Crouton.makeText(this, message, Style.ALERT).show();
    }
}
