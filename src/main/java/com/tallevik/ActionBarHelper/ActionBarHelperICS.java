/*
 * Overrides only the context used for the refresh spinner, taking the ActionBar's themed context
 * so the spinner is styled like the bar.
 */
package com.tallevik.ActionBarHelper;

import android.app.Activity;
import android.content.Context;

/**
 * Helper for Android v4.x and up: as on v3.x, with the spinner drawn in the ActionBar's own theme.
 */
public class ActionBarHelperICS extends ActionBarHelperHoneycomb {

    protected ActionBarHelperICS(Activity activity) {
        super(activity);
    }

    @Override
    protected Context getActionBarThemedContext() {
        return mActivity.getActionBar().getThemedContext();
    }

}
