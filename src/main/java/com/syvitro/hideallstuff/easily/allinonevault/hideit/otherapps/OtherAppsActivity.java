/*
 * Shows a page of other apps in a full-screen WebView. It first loads a cached copy from the cache
 * directory if that copy is non-empty, and otherwise a bundled asset page. onCreate then adds the
 * launching intent's "from" extra to the query URL and starts AsyncLoader. AsyncLoader fetches
 * that URL off the main thread, overwrites the cache file with the reply, and reloads the WebView
 * from it. MyChromeClient copies load progress and the site icon into the title bar.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.otherapps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.http.HttpUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class OtherAppsActivity extends Activity {

	private WebView w;
	private String path = null;
	private String url = "http://catalog.example/index.php?app=";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the progress bar driven by
		// onProgressChanged cannot appear.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setTitle("Our other awesome apps");
		path = getCacheDir() + "/otherapps.html";

		w = new WebView(this);
		w.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		w.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		w.setWebChromeClient(new MyChromeClient());
		File f = new File(path);
		if (f != null && f.exists() && f.canRead() && f.length() > 0) {
			// This local shadows the url field, so the fetch URL used by AsyncLoader stays
			// unchanged.
			String url = Uri.fromFile(f).toString();
			w.loadUrl(url);
		} else {
			w.loadUrl("file:///android_asset/otherapps.html");
		}
		setContentView(w);
		String from = this.getIntent().getStringExtra("from");
		if (from != null) {
			// Appends the caller's extra after the query key, so a "from" of abc ends the query
			// with app=abc; with no extra the key is sent empty.
			url = url.concat(from);
		}
		Log.i("OtherApps", url);

		new AsyncLoader().execute();
	}

	private class MyChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Window progress runs from 0 to 10000
			OtherAppsActivity.this.setProgress(progress * 100);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			// Sets the Icon of the Title Bar to the favicon of the site
			OtherAppsActivity.this.setFeatureDrawable(Window.FEATURE_RIGHT_ICON,
					new BitmapDrawable(icon));

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
	}

	private class AsyncLoader extends AsyncTask<Void, Void, String> {

		private void writeStringAsFile(final String fileContents,
				String fileName) throws IOException {
			BufferedWriter out = new BufferedWriter(new FileWriter(fileName));
			try {
				out.write(fileContents);
			} finally {
				out.close();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			return new HttpUtils().getPage(url);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Replies of 10 characters or fewer are not written, so an earlier cache file
				// survives.
				if (result != null && result.length() > 10) {
					writeStringAsFile(result, path);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reloads from the cache even when nothing new was written, which shows the earlier
			// cached page again.
			File f = new File(path);
			if (f != null && f.exists() && f.canRead() && f.length() > 0) {
				String url = Uri.fromFile(f).toString();
				w.loadUrl(url);
			}
		}
	}
}
