/*
 * Checks that the vault's two promo slots show the app names and icons the splash screen fetched
 * from the local stub server, and that a tap opens that app's store link through a VIEW intent.
 * The splash must run until it finishes before the vault is built, because the vault shows what
 * the splash loaded.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit;

import static com.ixbevia.starting.syvitro_SplashActivityTest.freshPicasso;
import static com.ixbevia.starting.syvitro_SplashActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevia.starting.syvitro_SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VaultPromoTest {

    @Test
    public void promoSlotsShowTheRoundAppsTheSplashLoadedAndOpenTheirLinks() throws Exception {
        StubServer.start();
        freshPicasso();
        Activity splash = Robolectric.setupActivity(syvitro_SplashActivity.class);
        waitFor(splash::isFinishing);
        // Storage is marked mounted only after the splash, right before the vault is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        syvitro_VaultAct vault = Robolectric.setupActivity(syvitro_VaultAct.class);
        assertEquals("App Locker", ((TextView) vault.findViewById(R.id.syvitro_tv_add1)).getText().toString());
        assertEquals("Private Browser", ((TextView) vault.findViewById(R.id.syvitro_tv_add2)).getText().toString());
        ImageView add1 = vault.findViewById(R.id.syvitro_img_add1), add2 = vault.findViewById(R.id.syvitro_img_add2);
        // The icons arrive later than the names, so the test waits for both drawables before
        // clicking.
        waitFor(() -> add1.getDrawable() != null && add2.getDrawable() != null);
        add2.performClick();
        Intent link = shadowOf(vault).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.example.privatebrowser", link.getDataString());
        StubServer.stop();
    }
}
