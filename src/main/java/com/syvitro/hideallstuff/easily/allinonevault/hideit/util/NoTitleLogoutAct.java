/*
 * Requests the no-title window feature before super.onCreate, ahead of any setContentView, which
 * Android requires for window features.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.util;

import android.os.Bundle;
import android.view.Window;

/**
 * A LogoutAct without a title bar.
 */
public class NoTitleLogoutAct extends LogoutAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
