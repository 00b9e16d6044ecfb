package com.syvitro.hideallstuff.easily.allinonevault.hideit.otherapps;

import static com.ixbevia.starting.syvitro_SplashActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsActivityTest {

    private static String shown(OtherAppsActivity activity) {
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void showsTheAssetPageThenTheCatalogCachedForNextTime() throws Exception {
        OtherAppsActivity offline = Robolectric.setupActivity(OtherAppsActivity.class);
        offline.getAssets().open("otherapps.html").close();
        assertEquals("file:///android_asset/otherapps.html", shown(offline));

        StubServer.start();
        OtherAppsActivity online = Robolectric.setupActivity(OtherAppsActivity.class);
        File cache = new File(online.getCacheDir(), "otherapps.html");
        waitFor(() -> Uri.fromFile(cache).toString().equals(shown(online)));
        assertTrue(new String(Files.readAllBytes(cache.toPath()))
                .contains("<a href=\"market://details?id=com.example.applocker\">App Locker</a>"));

        StubServer.stop();
        assertEquals(Uri.fromFile(cache).toString(), shown(Robolectric.setupActivity(OtherAppsActivity.class)));
    }
}
