package com.syvitro.hideallstuff.easily.allinonevault.hideit.rate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.syvitro_VaultAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class syvitro_MarketRatingTest {

    @Test
    public void theTenthVaultOpeningAndNoOtherAsksForARating() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Dialog shown = null;
        for (int i = 1; i <= 11; i++) {
            syvitro_VaultAct vault = Robolectric.buildActivity(syvitro_VaultAct.class).setup().get();
            assertEquals(i >= 10, ShadowDialog.getLatestDialog() != null);
            if (i == 10) {
                shown = ShadowDialog.getLatestDialog();
                ((AlertDialog) shown).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Intent market = shadowOf(vault).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, market.getAction());
                assertEquals("market://details?id=" + vault.getPackageName(), market.getDataString());
            }
        }
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
