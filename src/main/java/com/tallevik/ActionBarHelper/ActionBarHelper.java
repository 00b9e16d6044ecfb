package com.tallevik.ActionBarHelper;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * Abstract class that takes care of background management of the ActionBar. This class defines the
 * basic API; the concrete implementations for Android v2.x, v3.x and v4.x are called
 * {@link ActionBarHelperBase}, {@link ActionBarHelperHoneycomb} and {@link ActionBarHelperICS}, respectively.
 */
public abstract class ActionBarHelper {

    protected Activity mActivity;

    /**
     * Chooses the helper by platform level. Level 14 and up gets ICS, levels 11 to 13 get
     * Honeycomb, and anything lower gets the base helper.
     */
    public static ActionBarHelper createInstance(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new ActionBarHelperICS(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new ActionBarHelperHoneycomb(activity);
        } else {
            return new ActionBarHelperBase(activity);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true by default so the menu is shown.
        return true;
    }

    protected void onTitleChanged(CharSequence title, int color) {
    }

    public MenuInflater getMenuInflater(MenuInflater superMenuInflater) {
        return superMenuInflater;
    }

    public static Drawable getDrawableFromAttr(Activity activity, int attr) {
        // Resolves one theme attribute. Index 0 is the only entry in the requested array.
        TypedArray a = activity.obtainStyledAttributes(new int[] { attr });
        Drawable d = a.getDrawable(0);
        // The array is recycled once the drawable has been read out of it.
        a.recycle();
        return d;
    }

    protected ActionBarHelper(Activity activity) {
        mActivity = activity;
    }

    public abstract void setRefreshActionItemState(boolean refreshing);

}
