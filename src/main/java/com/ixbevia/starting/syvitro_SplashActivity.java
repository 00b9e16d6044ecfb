/*
 * Types the app name while deciding where the slide and round lists come from. Online, CheckUpdate
 * reads one version line. If it equals the cached KEY_update value, the cached JSON lists go into
 * syvitro_Data; otherwise LoadApps downloads and parses the XML, caches it when parsing worked,
 * and fills syvitro_Data. Both paths then start syvitro_One_Activity themselves. Offline, the
 * cache is loaded at once and got is set to 1, so the typing Runnable opens the next screen after
 * the last character. Without any cache, a dialog either sends the user to settings or closes the
 * activity.
 */
package com.ixbevia.starting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Types the app name one character at a time while the slide and round lists are loaded. Then it
 * opens syvitro_One_Activity.
 */
public class syvitro_SplashActivity extends Activity {
	private TextView textView;
	/**
	 * Set to 1 only on the offline cache path; characterAdder checks it after the last character,
	 * starts the next screen and resets it.
	 */
	private int got;
	private CharSequence mText;
	private int mIndex;
	/**
	 * The 500 ms start value is replaced by setCharacterDelay(150) in onCreate before animateText
	 * posts anything.
	 */
	private long mDelay = 500;
	private Handler mHandler = new Handler();
	syvitro_Connection connection;
	SharedPreferences ad,preferences;
	ArrayList<HashMap<String, String>> slide, round;
	public static final String KEY_app = "app";
	public static final String KEY_appname = "appname";
	public static final String KEY_image = "image";
	public static final String KEY_link = "link";
	public static final String KEY_slide = "slide";
	public static final String KEY_round = "round";
	public static final String KEY_update = "update";
	static final String KEY = "key";
	String update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syvitro_activity_splash);
		got=0;
		 textView = (TextView)findViewById(R.id.syvitro_syvitro_syvitro_shiv_t1);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
               "dark.ttf");
       textView.setTypeface(myTypeface);
		// Must run before animateText, because animateText posts its first step with the current
		// mDelay.
		setCharacterDelay(150);
		animateText(getString(R.string.syvitro_app_name));
		preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		syvitro_Connection connect = new syvitro_Connection(getApplicationContext());
		if (connect.isConnectingToInternet()) {
			new CheckUpdate().execute();

		} else {

			// When offline, this reuses the lists that LoadApps saved with a version. Without a saved
			// version the app cannot continue.
			if (preferences.contains(KEY_update)) {
				Gson gson = new Gson();
				Type genericType = new TypeToken<ArrayList<HashMap<String, String>>>() {
				}.getType();

				ArrayList<HashMap<String, String>> slide = gson.fromJson(
						preferences.getString(KEY_slide, "Errormessage"), genericType);
				ArrayList<HashMap<String, String>> round = gson.fromJson(
						preferences.getString(KEY_round, "Errormessage"), genericType);
				syvitro_Data.setSlide(slide);
				syvitro_Data.setround(round);
				got=1;

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage("This App Requires Internet Connection. Please Connect to Working Internet Connection!");
		        builder.setCancelable(false)
		              .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                 public void onClick(DialogInterface dialog, int id) {
		                		dialog.dismiss();
		                		// finish() follows straight after opening settings, so the
		                		// activity does not wait for any result from that screen.
		                		startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
								finish();

		                 }
		              })
		              .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                 public void onClick(DialogInterface dialog, int id) {
		                      finish();
		                 }
		              });
		         builder.create().show();
			}
		}

	}

	/**
	 * Serialising with the explicit generic type keeps the list-of-maps shape, so fromJson with
	 * the same TypeToken reads it back.
	 */
	public static String serializeWithJSON(Object object, Type genericType) {
		Gson gson = new Gson();
		return gson.toJson(object, genericType);
	}

	public void animateText(CharSequence text) {
		mText = text;
		mIndex = 0;

		textView.setText("");
		// Dropping any pending step first means a second call restarts the typing instead of
		// running two typers at once.
		mHandler.removeCallbacks(characterAdder);
		mHandler.postDelayed(characterAdder, mDelay);
	}

	public void setCharacterDelay(long millis) {
		mDelay = millis;
	}

	private Runnable characterAdder = new Runnable() {
		@Override
		public void run() {
			// Shows the first mIndex characters, then advances. For "abc" the runs show "", "a",
			// "ab", "abc"; after the last run mIndex is 4, 4 <= 3 fails, and the got check runs
			// once.
			textView.setText(mText.subSequence(0, mIndex++));
			if (mIndex <= mText.length()) {
				mHandler.postDelayed(characterAdder, mDelay);
			} else if (got == 1) {
				Intent i = new Intent(syvitro_SplashActivity.this,
						syvitro_One_Activity.class);
				// Clear all previous Activity related to App
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				// Reset so that a later run of the Runnable cannot start the next activity a
				// second time.
				got = 0;
			}
		}
	};

	/**
	 * Downloads XML from args[0], reads the update version and sorts each app entry by its parent
	 * element's name. Returns null when the XML could not be had.
	 */
	class LoadApps extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
		

		protected ArrayList<HashMap<String, String>> doInBackground(
				String... args) {
			// The fields are replaced on the worker thread; onPostExecute reads them only after
			// doInBackground has returned.
			slide = new ArrayList<HashMap<String, String>>();
			round = new ArrayList<HashMap<String, String>>();
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(args[0]);
			Document doc = parser.getDomElement(xml);
			// With the update server out of reach the lists stay empty and the cache is kept.
			if (doc == null)
				return null;
			NodeList nl = doc.getElementsByTagName(KEY_app);
			// The first update element supplies the version string that CheckUpdate later compares
			// against the remote line.
			org.w3c.dom.Node title = doc.getElementsByTagName(KEY_update)
			.item(0);
			update = parser.getElementValue(title);
			for (int i = 0; i < nl.getLength(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				Element e = (Element) nl.item(i);
				map.put(KEY_appname, parser.getValue(e, KEY_appname));
				map.put(KEY_image, parser.getValue(e, KEY_image));
				map.put(KEY_link, parser.getValue(e, KEY_link));
				// Entries are sorted by their parent's tag: an app inside a slide element goes to
				// slide, one inside round goes to round, and any other is dropped.
				if (e.getParentNode().getNodeName().equals(KEY_slide)) {
					slide.add(map);
				} else if (e.getParentNode().getNodeName().equals(KEY_round)) {
					round.add(map);
				}
			}
			// The returned list serves only as a non-null signal of success; onPostExecute works
			// with the slide and round fields.
			return round;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			super.onPostExecute(result);
			Type genericType = new TypeToken<ArrayList<HashMap<String, String>>>() {
			}.getType();
			String slideJson = serializeWithJSON(slide, genericType);
			String roundJson = serializeWithJSON(round, genericType);
			
			// Even with a null result the empty lists are handed to syvitro_Data and the next
			// activity still starts.
			if (result != null)
				preferences.edit().putString(KEY_update, update).putString(KEY_slide, slideJson).putString(KEY_round, roundJson).commit();
			syvitro_Data.setSlide( slide);
			syvitro_Data.setround(round);
			Intent i = new Intent(syvitro_SplashActivity.this, syvitro_One_Activity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			
		}
	}

	class CheckUpdate extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Reads only the first line of the response; a malformed URL or any I/O error leaves the
		 * result null.
		 */
		protected String doInBackground(Void... voids) {

			String url;
			String lin = null;
			try {
				
					url = "https://updates.example/update.txt";

				final URL urlLink = new URL(url);
				final BufferedReader in = new BufferedReader(
						new InputStreamReader(urlLink.openStream()));
				try {
					lin = in.readLine();
				} finally {
					in.close();
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			return lin;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// If the remote version matches the cached one, the cache is used. Otherwise, or with
			// no cache, LoadApps fetches fresh XML from syvitro_Data.APPS_XML_URL.
			if (preferences.contains(KEY_update)) {
				// equalsIgnoreCase(null) is false, so a failed version read never matches the
				// cache and sends the flow to LoadApps.
				if (preferences.getString(KEY_update, null).equalsIgnoreCase(result)) {
					Gson gson = new Gson();
					Type genericType = new TypeToken<ArrayList<HashMap<String, String>>>() {
					}.getType();

					ArrayList<HashMap<String, String>> slide = gson.fromJson(
							preferences.getString(KEY_slide, "Errormessage"), genericType);
					ArrayList<HashMap<String, String>> round = gson.fromJson(
							preferences.getString(KEY_round, "Errormessage"), genericType);
					syvitro_Data.setSlide(slide);
					syvitro_Data.setround(round);
					Intent i = new Intent(syvitro_SplashActivity.this, syvitro_One_Activity.class);
					// Clear all previous Activity related to App
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();

				} else {
					new LoadApps().execute(syvitro_Data.APPS_XML_URL);
				}
			} else {
				new LoadApps().execute(syvitro_Data.APPS_XML_URL);

			}
		}

	}

}
