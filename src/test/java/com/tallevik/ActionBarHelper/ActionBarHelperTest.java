package com.tallevik.ActionBarHelper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarHelperTest {

    @Test
    public void refreshStateShowsThenHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBarHelper helper = ActionBarHelper.createInstance(activity);
        assertTrue(helper instanceof ActionBarHelperICS);

        helper.setRefreshActionItemState(true);
        View spinner = activity.getActionBar().getCustomView();
        assertTrue(spinner instanceof ProgressBar && spinner.isShown());

        helper.setRefreshActionItemState(false);
        assertFalse(spinner.isShown());
    }

}
