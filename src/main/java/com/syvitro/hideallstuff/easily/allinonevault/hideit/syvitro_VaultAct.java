/*
 * Runs the vault's home screen, with two promo tiles on top, a grid of feature tiles and a bottom
 * quick-action button. onCreate fills the promo tiles from entries 0 and 1 of
 * syvitro_Data.getround(), giving each a circle-cropped image, a name and a link. It also sets a
 * grid click handler that picks the action from the drawable id at the tapped position. onResume
 * reloads the grid's icons and titles from prefs and refreshes ImagesAdapter, so the grid stays
 * empty until the first resume. Popups are opened with showDialog(id) and built in onCreateDialog
 * from the *_POPUP ids.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.audio.syvitro_FolderCreated;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.filemanager.EncriptionFilemanager;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.filemanager.FileManagerAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.fileutils.FileUtils;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.misc.syvitro_HiddenAppsActivity;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.misc.syvitro_SettingsActinaudio;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.misc.syvitro_UserManualEntryAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.notes.syvitro_ListAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.objects.SingleTon;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.otherapps.OtherAppsActivity;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.picture.PicsBrowserNew;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.rate.syvitro_MarketRating;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.LogoutAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.SdcardUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.ixbevia.starting.syvitro_Data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Main vault screen: a grid of tiles whose icons and titles come from prefs, plus two promo slots
 * filled from syvitro_Data.
 */
public class syvitro_VaultAct extends LogoutAct {

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; id 5 has no constant but also
	 * opens the SMS popup there.
	 */
	private static final int ENC_POPUP = 1;
	private static final int BROWSER_POPUP = 2;
	private static final int LOCKED_POPUP = 3;
	private static final int ROOT_POPUP = 4;
	private static final int SMS_POPUP = 6;
	private static final String LOCKED_APPS_PLUGIN_PACKAGE = "com.example.protect";
	private static final String SMS_PLUGIN_PACKAGE = "com.example.sms";

	/**
	 * Set in onCreate from the "isCaught" intent extra and copied into SingleTon.isCaught; when
	 * true the settings tile does nothing and the help tile passes "escape".
	 */
	public static boolean isCaught = false;

	/**
	 * Drawable ids of the shown tiles; they double as the keys of the grid click switch. The array
	 * starts empty, so getCount returns 0 until onResume fills it.
	 */
	private Integer[] images = {};
	/**
	 * Titles matched to images by position; both arrays are replaced together in onResume.
	 */
	private String titles[] = new String[1];
	/**
	 * Shared by both checkbox popups; the positive button of each stores its inverse under that
	 * popup's preference key.
	 */
	boolean doNotShowMsg = false;
	private Resources r;
	private ImagesAdapter adapter;

	
	private IntentFilter intentFilter;

	/**
	 * Registered only from the media-scanner menu item and unregistered in onPause.
	 */
	private final BroadcastReceiver mReciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};
	ImageView add1,add2;
	TextView add1_tv,add2_tv;

	/**
	 * Deletes the ".temp" folder under external storage on a low-priority thread, so onCreate does
	 * not wait for the disk work.
	 */
	private void cleanupFiles() {
		Thread t = new Thread() {
			@Override
			public void run() {
				FileUtils.IO.deleteDir(new File(Environment.getExternalStorageDirectory(), ".temp"));
			}
		};
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	/**
	 * Makes sure the vault's "Extras" folder exists and copies the bundled asset into it once; if
	 * the target file already exists, nothing is copied. Any IOException reaches
	 * startBrowserActivity, which shows the browser popup instead.
	 */
	private void copyDataBase() throws IOException {
		File file = new File(prefs.getVaultLoc(), "Extras");
		String path = file.getAbsolutePath();
		new File(path).mkdirs();
		String check = new File(path, "bookmarks.mp3").getAbsolutePath();
		File file2 = new File(check);
		if (!file2.exists()) {
			InputStream inputStream = getAssets().open("bookmarks.mp3");
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(check);
				byte b[] = new byte[8192];
				int i;
				// Copies in 8192-byte chunks until read returns 0 or -1; e.g. a 20000-byte asset
				// takes writes of 8192, 8192 and 3616.
				while ((i = inputStream.read(b)) > 0) {
					outputStream.write(b, 0, i);
				}
				outputStream.flush();
			} finally {
				if (outputStream != null)
					outputStream.close();
				inputStream.close();
			}
		}

	}

	

	// Shows one of the quick actions on the bottom button, picked at random
	private void setBottomButton() {
		// Math.random() is in [0,1), so choice is 0, 1 or 2; e.g. 0.7 × 3 = 2.1 truncates to 2. A
		// new choice is made on each onResume.
		int choice = (int) (Math.random() * 3);
		Button bt = (Button) findViewById(R.id.syvitro_quick_help);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener captures choice, and the label switch below reads the same value,
				// so the button text always matches its action.
				switch (choice) {
				case 0:
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.galleryvault.hidepictures"));
					startActivity(Intent.createChooser(intent, getString(R.string.syvitro_lets_go)));
					break;

				case 1:
					Intent a = new Intent(syvitro_VaultAct.this, syvitro_SettingsActinaudio.class);
					a.putExtra("theme", true);
					startActivity(a);
					break;

				case 2:
					Intent p = new Intent(syvitro_VaultAct.this, syvitro_SettingsActinaudio.class);
					p.putExtra("webui", true);
					startActivity(p);
					break;
				}
			}
		});

		switch (choice) {
		case 0:
			bt.setText(R.string.syvitro_morelink);
			break;
		case 1:
			bt.setText(R.string.syvitro_change_theme);
			break;
		case 2:
			bt.setText(R.string.syvitro_take_backup);
			break;
		}

	}

	/**
	 * Built once per activity by onCreateDialog for BROWSER_POPUP; Yes opens a chooser for a web
	 * page and Cancel only dismisses.
	 */
	private Dialog showBrowserNotInstalledPopup() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setIcon(R.drawable.syvitro_plugin_browser);
		adb.setMessage(R.string.syvitro_vbrowser_promo);
		adb.setTitle(R.string.syvitro_vbrowser);
		adb.setPositiveButton(R.string.syvitro_get_plugin_free, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent inr = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vault-plugins.example/plugins.html#vbrowser"));
				startActivity(Intent.createChooser(inr, getString(R.string.syvitro_go)));
				dialog.dismiss();
			}
		});

		adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return adb.create();
	}

	private Dialog showEncPop() {
		// Clears the shared flag, since the checkbox below always starts unticked.
		doNotShowMsg = false;
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage(r.getString(R.string.syvitro_vault_file_encryption));
		CheckBox cb = new CheckBox(this);
		cb.setText(r.getString(R.string.syvitro_do_not_show_this_message));
		cb.setChecked(false);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				doNotShowMsg = isChecked;
			}
		});
		adb.setView(cb);

		adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A ticked box stores false, so later encryption-tile taps open
				// EncriptionFilemanager directly. The preference changes only on OK, because this
				// dialog has no other button.
				prefs.switchers("showEncPop", !doNotShowMsg);
				startActivity(new Intent(getApplicationContext(), EncriptionFilemanager.class));
				dialog.dismiss();
			}
		});

		return adb.create();
	}

	private Dialog showLockedAppsNotInstalledPopup() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.syvitro_app_locker_plugin);
		adb.setIcon(R.drawable.syvitro_plugin_locker);
		adb.setMessage(R.string.syvitro_app_locker_promo);
		adb.setPositiveButton(R.string.syvitro_get_plugin_free, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent inr = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.protect"));
				startActivity(Intent.createChooser(inr, getString(R.string.syvitro_go)));
				dialog.dismiss();
			}
		});

		adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return adb.create();
	}

	 

	/**
	 * With managed dialogs, onCreateDialog runs only the first time an id is shown, and later
	 * calls reuse that Dialog.
	 */
	private void showPopup(int i) {
		showDialog(i);
	}

	/**
	 * Same pattern as the encryption popup, stored under "showRootPop"; Yes then opens
	 * syvitro_HiddenAppsActivity.
	 */
	private Dialog showRootPopup() {
		// Same pattern as the encryption popup, but it also has a Cancel button that leaves
		// "showRootPop" unchanged.
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setMessage(r.getString(R.string.syvitro_vault_hide_apps_first));
		adb.setTitle(R.string.syvitro_got_root);
		CheckBox cb = new CheckBox(this);
		cb.setText(r.getString(R.string.syvitro_do_not_show_this_message));
		cb.setChecked(false);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				doNotShowMsg = isChecked;
			}
		});
		adb.setView(cb);

		adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.switchers("showRootPop", !doNotShowMsg);
				dialog.dismiss();
				startActivity(new Intent(getApplicationContext(), syvitro_HiddenAppsActivity.class));
			}

		});

		adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Resets the shared flag after building, so a leftover value from the encryption popup
		// does not carry into this one.
		doNotShowMsg = false;
		return adb.create();
	}

	/**
	 * Static and given the Activity as a parameter, so any screen can build this popup and start
	 * the chooser from itself.
	 */
	public static Dialog showSMSPluginNotInstalledPopup(final Activity activity) {
		AlertDialog.Builder adb = new AlertDialog.Builder(activity);
		adb.setIcon(R.drawable.syvitro_plugin_sms);
		adb.setMessage(R.string.syvitro_sms_and_call_blocker_promo);
		adb.setTitle(R.string.syvitro_sms_and_call_blocker);
		adb.setPositiveButton(R.string.syvitro_get_plugin_free, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent inr = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.sms"));
				activity.startActivity(Intent.createChooser(inr, activity.getString(R.string.syvitro_go)));
				dialog.dismiss();
			}
		});

		adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return adb.create();
	}

	/**
	 * Builds an explicit intent for cls; the grid handler uses it for tiles that need no extras.
	 */
	private void startActivity(Class cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	/**
	 * start the vBrowser
	 */
	private void startBrowserActivity() {
		System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
		// Copies the asset before launching. The browser is reached through an implicit action, so
		// if no app handles it, startActivity throws and the catch shows BROWSER_POPUP.
		try {
			System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb0000000000");
			copyDataBase();
			Intent intent = new Intent("android.intent.vbrowser");
			
			// Passes the ad setting, an origin flag and the pictures location to the browser
			// screen.
			intent.putExtra("showAds", prefs.showAds());
			intent.putExtra("fromHideItPro", true);
			intent.putExtra("myPictures", prefs.getMyPictures());
			startActivity(intent);
		} catch (Exception e) {
			showPopup(BROWSER_POPUP);
		}
	}

	public static final int LOCKED_APP_REQUEST = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.syvitro_vault);
		add1 = (ImageView)findViewById(R.id.syvitro_img_add1);
		add2 = (ImageView)findViewById(R.id.syvitro_img_add2);
		add1_tv = (TextView)findViewById(R.id.syvitro_tv_add1);
		add2_tv = (TextView)findViewById(R.id.syvitro_tv_add2);
		
		// A TextView must be selected before any marquee set in its layout will scroll.
		add1_tv.setSelected(true);
		add2_tv.setSelected(true);
		
		add1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads entry 0's "link" at click time, so it uses whatever getround() returns
				// then.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(syvitro_Data.getround().get(0).get("link")));
				startActivity(goToMarket);
			}
		});
		add2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(syvitro_Data.getround().get(1).get("link")));
				startActivity(goToMarket);
			}
		});
		
		// If getround() has fewer than two entries or a lookup throws, the catch hides all four
		// promo views. Otherwise they stay visible, with images loaded through CircleTransform.
		try
		{
			add1.setVisibility(View.VISIBLE);
			add2.setVisibility(View.VISIBLE);
			add1_tv.setVisibility(View.VISIBLE);
			add2_tv.setVisibility(View.VISIBLE);
		Picasso.with(this).load(syvitro_Data.getround().get(0).get("image")).transform(new CircleTransform()).into(add1);
		Picasso.with(this).load(syvitro_Data.getround().get(1).get("image")).transform(new CircleTransform()).into(add2);
		
		add1_tv.setText(syvitro_Data.getround().get(0).get("appname"));
		add2_tv.setText(syvitro_Data.getround().get(1).get("appname"));
		}
		catch(Exception e)
		{
			add1.setVisibility(View.GONE);
			add2.setVisibility(View.GONE);
			add1_tv.setVisibility(View.GONE);
			add2_tv.setVisibility(View.GONE);
		}
		
		
		
		
		// Clears the SingleTon.isSMS flag whenever this screen is created.
		if (SingleTon.isSMS) {
			SingleTon.isSMS = false;
		}

		SdcardUtils.doVaultCheck(prefs);

		// Must be set before onResume passes it to getVaultTitles and before the popups call
		// r.getString.
		r = getResources();
		setTitle(R.string.syvitro_vault);
		isCaught = SingleTon.isCaught = getIntent().getBooleanExtra("isCaught", false);

		GridView gv = (GridView) findViewById(R.id.syvitro_GridView01);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Dispatches on the tile's drawable id rather than its position, so prefs can
				// reorder or omit tiles freely; an id not listed here does nothing.
				switch (images[position]) {

				case R.drawable.syvitro_vault_pic:
					startActivity(PicsBrowserNew.class);
					break;

				case R.drawable.syvitro_vault_music:
					Intent a = new Intent(getApplicationContext(), syvitro_FolderCreated.class);
					// folderType 3 opens the folder screen for music; the video tile below passes
					// 2.
					a.putExtra("folderType", 3);
					startActivity(a);
					break;
				case R.drawable.syvitro_vault_video:
					Intent b = new Intent(getApplicationContext(), syvitro_FolderCreated.class);
					b.putExtra("folderType", 2);
					startActivity(b);
					break;
				case R.drawable.syvitro_vault_filemanager:
					startActivity(FileManagerAct.class);
					break;
				case R.drawable.syvitro_vault_other:
					startActivity(OtherAppsActivity.class);
					break;
				case R.drawable.syvitro_vault_settings:
					if (!isCaught) {
						startActivity(syvitro_SettingsActinaudio.class);
					}
					break;
				case R.drawable.syvitro_vault_enc:
					// The "showEncPop" preference decides between showing the explanatory popup
					// and opening the encryption screen directly.
					if (prefs.switchers("showEncPop")) {
						showPopup(ENC_POPUP);
					} else {
						startActivity(EncriptionFilemanager.class);
					}
					break;
				case R.drawable.syvitro_vault_notes:
					startActivity(syvitro_ListAct.class);
					break;
				case R.drawable.syvitro_vault_help:
					Intent h = new Intent(getApplicationContext(), syvitro_UserManualEntryAct.class);
					if (isCaught)
						h.putExtra("escape", true);
					startActivity(h);
					break;

				}
			}
		});

		// Matches media-scanner start and finish broadcasts for file: URIs; it is used only when
		// the menu item registers mReciever.
		intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addDataScheme("file");

		new syvitro_MarketRating(this, 10);

		// The adapter reads the images and titles fields at draw time, so onResume only has to
		// swap the arrays and notify it.
		adapter = new ImagesAdapter(this);
		gv.setAdapter(adapter);

		// Started last, after the UI is set up; it runs on its own thread.
		cleanupFiles();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		// An id with no matching case returns null, so no dialog is shown for it.
		Dialog dialog = null;
		switch (id) {
		case ENC_POPUP:
			dialog = showEncPop();
			break;
		case BROWSER_POPUP:
			dialog = showBrowserNotInstalledPopup();
			break;
		case LOCKED_POPUP:
			dialog = showLockedAppsNotInstalledPopup();
			break;
		case ROOT_POPUP:
			dialog = showRootPopup();
			break;
		case SMS_POPUP:
		case 5:
			dialog = showSMSPluginNotInstalledPopup(this);
			break;
		}
		return dialog;

	}

	/**
	 * Caches a cell's two views in its tag, so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		TextView tv;
		ImageView iv;
	}

	/**
	 * An inner class, so it reads the activity's current images and titles arrays directly instead
	 * of holding copies.
	 */
	public class ImagesAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		syvitro_ImageLoader loader;
		Activity act;

		public ImagesAdapter(Activity act) {
			mInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			loader = new syvitro_ImageLoader(act);
			this.act = act;
		}

		@Override
		public int getCount() {
			System.out.println("--------------get Count----------------------" + images.length);
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position; the click handler looks up images itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~!!!!ImageAdapter!!!!!!~~~~~~~~~~~~~~~~~~~~");
			ViewHolder holder;

			// Inflates and tags a cell only when the GridView has no recycled view to reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.syvitro_vault_gridview, parent, false);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.syvitro_TextView01);
				holder.iv = (ImageView) convertView.findViewById(R.id.syvitro_ImageView01);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Assumes images and titles have the same length; onResume fills both from the same
			// opts.
			loader.DisplayImage(images[position], act, holder.iv);
			holder.tv.setText(titles[position]);
			return convertView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.vault, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.syvitro_menu_help:
			startActivity(new Intent(this, syvitro_UserManualEntryAct.class));
			break;
		case R.id.syvitro_settings:
			startActivity(new Intent(this, syvitro_SettingsActinaudio.class));
			break;
		case R.id.syvitro_menu_vault_mediascanner:
			// Registers the receiver before starting the scan so it is in place for the scanner
			// broadcasts; onPause unregisters it.
			registerReceiver(mReciever, intentFilter);
			prefs.scanMedia();
			break;
		}
		return (super.onOptionsItemSelected(item));
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			unregisterReceiver(mReciever);
		} catch (Exception e) {
			// the receiver may not have been registered
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the media-scan item on API levels above JELLY_BEAN_MR2 (18), i.e. 19 and up.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			menu.findItem(R.id.syvitro_menu_vault_mediascanner).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {

		super.onResume();

		setBottomButton();
		Log.e("preferenceeee", "" + prefs);
		// Titles and icons come from the same opts array, which keeps them equal in length and
		// aligned by position for getView.
		Integer[] opts = prefs.getVaultDisplayedOpts();
		titles = prefs.getVaultTitles(r, opts);
		images = prefs.getVaultIcons(opts);
		adapter.notifyDataSetChanged();

	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen. keyCode is changed to KEYCODE_1 so the superclass does not
		// also handle it as Back, and every key is reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyCode = KeyEvent.KEYCODE_1;
			finish();
		}
		super.onKeyDown(keyCode, event);
		return true;
	}
	
	public class CircleTransform implements Transformation {
		
		
		
		@Override 
		    public Bitmap transform(Bitmap source) {
		        // Crops the centre square; e.g. a 200×120 source gives size 120, x 40 and y 0.
		        int size = Math.min(source.getWidth(), source.getHeight());

		        int x = (source.getWidth() - size) / 2;
		        int y = (source.getHeight() - size) / 2;

		        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
		        // createBitmap can return the source itself when the crop covers it all, so the
		        // source is recycled only when a new bitmap was made.
		        if (squaredBitmap != source) {
		            source.recycle();
		        }

		        Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

		        Canvas canvas = new Canvas(bitmap);
		        Paint paint = new Paint();
		        BitmapShader shader = new BitmapShader(squaredBitmap,
		                BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
		        paint.setShader(shader);
		        paint.setAntiAlias(true);

		        // The circle fills the square; for size 120 the centre is (60,60) with radius 60.
		        float r = size / 2f;
		        canvas.drawCircle(r, r, r, paint);

		        // The cropped bitmap is no longer needed once its pixels are drawn into the output
		        // through the shader.
		        squaredBitmap.recycle();
		        return bitmap;
		    }

		@Override
		 public String key() {
		        // Picasso adds this key to its cache key for transformed images, so circle results
		        // are cached apart from the plain image.
		        return "circle";
		    }
	}

}
