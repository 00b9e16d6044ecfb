/*
 * Shows the refresh state as the title bar's indeterminate spinner, which appears only if the
 * activity requested FEATURE_INDETERMINATE_PROGRESS before setting content.
 */
package com.tallevik.ActionBarHelper;

import android.app.Activity;

/**
 * Helper for Android v2.x, which has no ActionBar: the refresh state is the window's
 * indeterminate progress in the title bar.
 */
public class ActionBarHelperBase extends ActionBarHelper {

    protected ActionBarHelperBase(Activity activity) {
        super(activity);
    }

    @Override
    public void setRefreshActionItemState(boolean refreshing) {
        mActivity.setProgressBarIndeterminateVisibility(refreshing);
    }

}
