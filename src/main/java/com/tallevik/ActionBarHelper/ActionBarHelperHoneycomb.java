/*
 * Shows a refresh by setting a new ProgressBar as the ActionBar's custom view and hides it by
 * turning custom view display off. The ProgressBar takes its context from
 * getActionBarThemedContext, which a subclass can override.
 */
package com.tallevik.ActionBarHelper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Helper for Android v3.x: the refresh state is a progress spinner shown in the ActionBar.
 */
public class ActionBarHelperHoneycomb extends ActionBarHelper {

    protected ActionBarHelperHoneycomb(Activity activity) {
        super(activity);
    }

    @Override
    public void setRefreshActionItemState(boolean refreshing) {
        ActionBar bar = mActivity.getActionBar();
        // Stopping only hides the spinner, and the next start replaces it with a new one.
        if (refreshing) {
            bar.setCustomView(new ProgressBar(getActionBarThemedContext()));
        }
        bar.setDisplayShowCustomEnabled(refreshing);
    }

    protected Context getActionBarThemedContext() {
        return mActivity;
    }

}
