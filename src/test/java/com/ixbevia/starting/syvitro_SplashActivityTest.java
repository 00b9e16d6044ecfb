/*
 * Robolectric tests that run syvitro_SplashActivity against StubServer and check what it loads,
 * caches and opens. Before each test the stub server starts and Picasso's singleton is reset, and
 * after each test the server stops. The splash's cache is the preferences file named after the
 * package, which cacheVersion seeds with a version and one cached slide. waitFor moves the main
 * looper's clock forward until a condition holds.
 */
package com.ixbevia.starting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.disguise.syvitro_DisguisAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The splash as the launcher starts it, and the slides it opens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class syvitro_SplashActivityTest {
	private Context app = RuntimeEnvironment.getApplication();
	/**
	 * The splash keeps its lists under the keys slide and round, and the version they came with
	 * under update.
	 */
	private SharedPreferences cache = app.getSharedPreferences(app.getPackageName(), 0);

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		freshPicasso();
	}

	/**
	 * Picasso's singleton outlives a test, and a batch it had posted on the clock of an earlier test
	 * is dropped with that test's loopers, which stalls its later images: each test gets a new one.
	 */
	public static void freshPicasso() throws Exception {
		Field singleton = Picasso.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		// With the static field null, the next Picasso access builds a new instance.
		singleton.set(null, null);
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/** Picasso batches on its own looper, which waits on the clock: so the clock goes on too. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 50 ms of clock time, about 25 simulated seconds. Each round sleeps
		// 10 ms of real time so background threads such as the HTTP fetch can finish. The final
		// assert fails the test if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Runs the splash until it opens the slides; returns that intent. */
	private Intent runSplash() throws InterruptedException {
		Activity splash = Robolectric.setupActivity(syvitro_SplashActivity.class);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(syvitro_One_Activity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		return next;
	}

	private static List<String> names(ArrayList<HashMap<String, String>> apps) {
		List<String> names = new ArrayList<String>();
		for (HashMap<String, String> app : apps)
			names.add(app.get("appname"));
		return names;
	}

	private void cacheVersion(String version) {
		// Seeds one slide named Cached and an empty round list, so cached lists can be told apart
		// from the server's.
		cache.edit().putString("update", version).putString("slide", "[{\"appname\":\"Cached\"}]")
				.putString("round", "[]").commit();
	}

	@Test
	public void newStartTypesNameLoadsListsAndSlidesOpenLinksAndDisguise() throws Exception {
		Intent next = runSplash();
		// the lists of the server's apps.xml; its <app> under <retired> is in neither
		assertEquals(List.of("Photo Vault", "Call Blocker"), names(syvitro_Data.getSlide()));
		assertEquals(List.of("App Locker", "Private Browser"), names(syvitro_Data.getround()));
		// A fetch stores the server's version, which a later start compares against.
		assertEquals("2", cache.getString("update", null));
		assertTrue(cache.getString("round", "").contains("Private Browser"));

		Activity slides = Robolectric.buildActivity(syvitro_One_Activity.class, next).setup().get();
		View progress = slides.findViewById(R.id.syvitro_syvitro_syvitro_shiv_progressBar);
		// The progress bar is hidden once the first slide's image has loaded, which the next
		// assert checks.
		waitFor(() -> progress.getVisibility() == View.GONE);
		View image = slides.findViewById(R.id.syvitro_syvitro_syvitro_shiv_img_tatto);
		assertNotNull(((android.widget.ImageView) image).getDrawable());
		((View) image.getParent()).performClick();
		// The click went to the image's parent, which carries the slide's listener, and it opens
		// that app's market link.
		Intent link = shadowOf(slides).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("market://details?id=com.example.photovault", link.getDataString());

		slides.findViewById(R.id.syvitro_enter).performClick();
		assertEquals(syvitro_DisguisAct.class.getName(),
				shadowOf(slides).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cacheKeptOnSameVersionAndReplacedOnNewOne() throws Exception {
		// Cached version 2 equals the server's, so the cached list is kept and nothing is
		// downloaded.
		cacheVersion("2");
		runSplash();
		assertEquals(List.of("Cached"), names(syvitro_Data.getSlide()));

		// An older cached version makes the splash download and store the server's lists and
		// version.
		cacheVersion("1");
		runSplash();
		assertEquals(List.of("Photo Vault", "Call Blocker"), names(syvitro_Data.getSlide()));
		assertEquals("2", cache.getString("update", null));
		assertTrue(cache.getString("slide", "").contains("Photo Vault"));
	}

	@Test
	public void updateServerDownStillOpensTheSlidesAndKeepsTheCache() throws Exception {
		cacheVersion("1");
		// With the server down the fetch fails, yet the slides still open and version 1 with its
		// cached slide stays.
		StubServer.stop();
		runSplash();
		assertEquals("1", cache.getString("update", null));
		assertTrue(cache.getString("slide", "").contains("Cached"));
	}

	@Test
	public void offlineGoesOnFromCacheAfterTypingOrAsksForConnection() throws Exception {
		// Without an active network and without a cache, the splash asks for a connection, and the
		// dialog's negative button ends it.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity splash = Robolectric.setupActivity(syvitro_SplashActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Internet Connection"));
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());

		// With a cache the splash goes on offline. Nothing opens within the first second, the app
		// name is fully typed by the second, and then the slides open with the cached list.
		cacheVersion("2");
		Activity cached = Robolectric.setupActivity(syvitro_SplashActivity.class);
		TextView name = cached.findViewById(R.id.syvitro_syvitro_syvitro_shiv_t1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNull(shadowOf(cached).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(app.getString(R.string.syvitro_app_name), name.getText().toString());
		assertEquals(syvitro_One_Activity.class.getName(),
				shadowOf(cached).getNextStartedActivity().getComponent().getClassName());
		assertEquals(List.of("Cached"), names(syvitro_Data.getSlide()));
	}
}
