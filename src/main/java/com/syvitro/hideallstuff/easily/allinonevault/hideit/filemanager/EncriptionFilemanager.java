/*
 * Runs a two-page file manager: the first page browses external storage one folder at a time, and
 * the second lists the files kept in one fixed encrypted folder. Tapping a folder row moves
 * currentDir and starts FilesLoader, which scans in the background and hands a sorted list to
 * MyAdapter. Tapping a file row stores its index in selectedPos and opens an options dialog.
 * Encrypt and decrypt run as AsyncTasks that call EncriptionUtils and then move the row between
 * the files and encFiles lists that the two adapters read. Each dialog is built once and reused,
 * and selectedPos and the optWhich fields carry state between list clicks, dialogs and tasks.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.filemanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.fileutils.FileUtils.IO;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.imageutils.MediaFile;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.EncriptionUtils;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.LogoutAct;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EncriptionFilemanager extends LogoutAct {

	private InterstitialAd interstitial;

	private FilesLoader filesLoader;
	/**
	 * Static, so all instances share it, and onCreate reassigns it on every creation; the same
	 * holds for encryptedFolder.
	 */
	private static File sdcard;
	private File currentDir;
	private static File encryptedFolder;
	private MyAdapter adapter;
	private EncAdapter encAdapter;
	ListView fileManagerList, encFilesList;
	/**
	 * files backs the All Files page and encFiles the Encrypted Files page. The adapters read
	 * these fields on every call, so a list object replaced by FilesLoader is picked up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<MFile> files = new ArrayList<MFile>();
	private ArrayList<MFile> encFiles = new ArrayList<MFile>();
	private EncriptionUtils enc;
	ProgressDialog pDialog;
	ViewPager viewPager;
	/**
	 * Index of the last tapped row in either list. Whether it indexes files or encFiles depends on
	 * which list set it, and dialogs and tasks read it later, so it must still point at the same
	 * row when they run.
	 */
	int selectedPos;
	AlertDialog optsDialog, encDialog, renameDialog, encRenameDialog;
	EditText renText, encRenText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Encryption");
		enc = new EncriptionUtils();
		setContentView(R.layout.syvitro_enc_filemanager);
		//.....................Banner AD
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.syvitro_AD_Banner));
		// The banner is added in code to syvitro_linearLayout, so that layout must contain a
		// LinearLayout with this id.
		LinearLayout layout = (LinearLayout) findViewById(R.id.syvitro_linearLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		//. for Interstitial ad
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.syvitro_AD_Inter));
		// Create ad request.
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		// Begin loading your interstitial.
		interstitial.loadAd(interstitialRequest);

		// Set Ad Listener to use the callbacks below
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The interstitial is shown as soon as it finishes loading, with no user action
				// needed.
				if (interstitial.isLoaded()) {
					interstitial.show();
				} else {
					Log.d("errorrrrrrrrr", "Interstitial ad was not ready to be shown.");
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});

		sdcard = Environment.getExternalStorageDirectory();
		currentDir = sdcard;
		// mkdirs also creates any missing parent folders. Its false result, returned for example
		// when the folder already exists, is ignored.
		encryptedFolder = new File(sdcard + "//ProgramData/Android/Language/.fr/Encrypted/");
		encryptedFolder.mkdirs();
		// Both adapters must exist before setupView, which attaches them to the lists.
		adapter = new MyAdapter(this);
		encAdapter = new EncAdapter(this);
		setupView();
		// One progress dialog is shared by EncryptFiles and DecryptFiles, and each task resets its
		// title and message in onPreExecute.
		pDialog = new ProgressDialog(this);
		// A retained list and its folder exist only after a configuration change; reusing them
		// skips a second directory scan. The encrypted list is always reread from disk because it
		// is not retained.
		Object[] retained = (Object[]) getLastCustomNonConfigurationInstance();
		if (retained != null) {
			files = (ArrayList) retained[0];
			currentDir = (File) retained[1];
		} else {
			loadDirectory();
		}
		loadEncFiles();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first returns from the Encrypted Files page to page 0. On page 0 it climbs
				// one folder per press until currentDir equals the storage root, for example from
				// root/DCIM/Camera to root/DCIM and then to the root. Only at the root does the
				// default back handling run.
				if (viewPager.getCurrentItem() == 1) {
					showFileList();
				} else {
					if (!currentDir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
						currentDir = currentDir.getParentFile();
						loadDirectory();
					} else {
						ret = super.onKeyDown(keyCode, event);
					}
				}
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	public Object onRetainCustomNonConfigurationInstance() {
		// The order matters, because onCreate unpacks index 0 as the list and index 1 as the
		// folder.
		return new Object[]{files, currentDir};
	}

	protected void setupView() {
		viewPager = (ViewPager) findViewById(R.id.syvitro_viewPager1);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The title follows the page, matching the names that getPageTitle gives.
				switch (arg0) {
					case 0:
						setTitle("All Files");
						break;
					case 1:
						setTitle("Encrypted Files");
						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Both ListViews are created in code and kept as fields, so the pager shows these same
		// instances every time a page is instantiated.
		fileManagerList = new ListView(this);
		fileManagerList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		encFilesList = new ListView(this);
		encFilesList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		encFilesList.setAdapter(encAdapter);
		encFilesList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {
				selectedPos = position;
				encOptsDialog();
			}
		});
		fileManagerList.setAdapter(adapter);
		fileManagerList
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(final AdapterView<?> parent, View view,
							final int position, long id) {
						// A folder row never opens a dialog; it descends into the child folder
						// named by the row title and starts a rescan.
						MFile file = files.get(position);
						if (file.isFile) {
							selectedPos = position;
							showOptsDialog();
						} else {
							currentDir = new File(currentDir, file.title);
							loadDirectory();
						}
					}
				});
	}

	private void loadDirectory() {
		try {
			// On the first call filesLoader is still null, so getStatus throws and the empty catch
			// lets the first loader start. Later calls cancel a scan still running so that its
			// result cannot overwrite the newer folder.
			if (filesLoader.getStatus().equals(Status.RUNNING)) {
				filesLoader.cancel(true);
			}
		} catch (Exception e) {
		}
		filesLoader = new FilesLoader();
		filesLoader.execute(currentDir.getAbsolutePath());
	}

	private void showFileList() {
		viewPager.setCurrentItem(0);
	}

	private void showEncList() {
		viewPager.setCurrentItem(1);
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Exactly two pages: 0 holds fileManagerList and 1 holds encFilesList.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "";
			switch (position) {
				case 0:
					title = "All Files";
					break;
				case 1:
					title = "Encrypted Files";
					break;
				default:
					break;
			}
			return title;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = null;
			switch (position) {
				case 0:
					v = fileManagerList;
					break;
				case 1:
					v = encFilesList;
					break;
				default:
					break;
			}
			((ViewPager) container).addView(v, 0);
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private class EncryptFiles extends AsyncTask<String, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The encrypted copy keeps the source title and goes into encryptedFolder.
				boolean iscopied = enc.encryptAndCopy(new File(currentDir,
						files.get(selectedPos).title), new File(
						encryptedFolder, files.get(selectedPos).title));

				System.out.println("~~~~~~~~~~~~~~~~~>>>>>>>>>>>>>>>>File Encryption<<<<<<<<<<<1111<<<<<<<<<" + files.size());
				System.out.println("~~~~~~~~~~~~~~~~~>>>>>>>>>>>>>>>>File Encryption<<<<<<<<<<<2222<<<<<<<<<" + selectedPos);
				System.out.println("~~~~~~~~~~~~~~~~~>>>>>>>>>>>>>>>>File Encryption<<<<<<<<<<<3333<<<<<<<<<" + encryptedFolder);
				return iscopied;
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.hide();
			System.out.println("===========================onpost=====================");
			if (!result) {
				Toast.makeText(getApplicationContext(), "File could not be encrypted",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "File Encrypted",
					Toast.LENGTH_SHORT).show();
			// The title is read here, before files.remove(selectedPos) below; removing first would
			// shift the list and give the next row's title.
			encFiles.add(new MFile(new File(encryptedFolder, files.get(selectedPos).title)));
			encAdapter.notifyDataSetChanged();
			System.out.println("===========================onpost=======Remove==============");
			// The plain row is dropped from the list without a rescan, and nothing in this class
			// deletes the source file.
			files.remove(selectedPos);
			adapter.notifyDataSetChanged();
			System.out.println("<<<<<<<<<<<<<<<<<<<<<<<onpost Execute>>>>>>>>>>>>>>");
		}

		@Override
		protected void onPreExecute() {
			pDialog.setTitle("Encrypting");
			pDialog.setMessage("Encrypting file... Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

	private class DecryptFiles extends AsyncTask<String, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The decrypted file keeps its title and is written to the storage root, whatever
				// folder is being browsed.
				return enc.decryptAndCopy(
						new File(encryptedFolder, encFiles.get(selectedPos).title),
						new File(Environment.getExternalStorageDirectory(), encFiles.get(selectedPos).title));
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.hide();
			System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + result);
			if (!result) {
				Toast.makeText(getApplicationContext(), "File could not be decrypted",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "File Decrypted to /sdcard/",
					Toast.LENGTH_SHORT).show();
			// The same ordering applies here: read the encrypted entry first, then remove it from
			// encFiles. The file lands in the storage root, so only that listing gets its row.
			if (currentDir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
				files.add(new MFile(new File(Environment.getExternalStorageDirectory(), encFiles.get(selectedPos).title)));
				adapter.notifyDataSetChanged();
			}
			// The encrypted row is removed only after the title was read above, and disk contents
			// are not rechecked.
			encFiles.remove(selectedPos);
			encAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPreExecute() {
			pDialog.setTitle("Decrypting");
			pDialog.setMessage("Decrypting file... Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
	}

	/**
	 * Adapter for the All Files page, reading the files field. getItem returns the position, so
	 * click handlers look rows up in files themselves.
	 */
	public class MyAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater =
					(LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return files.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when none is recycled. The ViewHolder kept in its tag
			// saves repeating findViewById on reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.syvitro_encfilemanager_listview, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.syvitro_textView1);
				holder.icon = (ImageView) convertView.findViewById(R.id.syvitro_imageView1);
				holder.folder = (ImageView) convertView.findViewById(R.id.syvitro_imageView2);
				holder.data = (TextView) convertView.findViewById(R.id.syvitro_textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MFile file = files.get(position);
			// Only splitTitle[0] is displayed; the rename dialogs append splitTitle[1] back
			// unchanged.
			holder.title.setText(file.splitTitle[0]);
			// A row bitmap takes priority, and the icon resource is used only when it is null.
			if (file.image == null)
				holder.icon.setImageResource(file.icon);
			else
				holder.icon.setImageBitmap(file.image);
			// File rows show their size and no arrow. Folder rows show the arrow, and their size
			// view is hidden so it takes no space.
			if (file.isFile) {
				holder.folder.setImageBitmap(null);
				holder.data.setText(Formatter.formatFileSize(
						getApplicationContext(), file.length));
				holder.data.setVisibility(View.VISIBLE);
			} else {
				holder.folder.setImageResource(R.drawable.syvitro_arrow);
				holder.data.setText("");
				holder.data.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Same layout and binding as MyAdapter, but reading encFiles for the Encrypted Files page.
	 */
	public class EncAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		public EncAdapter(Context context) {
			mInflater =
					(LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return encFiles.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.syvitro_encfilemanager_listview, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.syvitro_textView1);
				holder.icon = (ImageView) convertView.findViewById(R.id.syvitro_imageView1);
				holder.folder = (ImageView) convertView.findViewById(R.id.syvitro_imageView2);
				holder.data = (TextView) convertView.findViewById(R.id.syvitro_textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MFile file = encFiles.get(position);
			holder.title.setText(file.splitTitle[0]);
			if (file.image == null)
				holder.icon.setImageResource(file.icon);
			else
				holder.icon.setImageBitmap(file.image);
			if (file.isFile) {
				holder.folder.setImageBitmap(null);
				holder.data.setText(Formatter.formatFileSize(
						getApplicationContext(), file.length));
				holder.data.setVisibility(View.VISIBLE);
			} else {
				holder.folder.setImageResource(R.drawable.syvitro_arrow);
				holder.data.setText("");
				holder.data.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	private void showOptsDialog() {
		// The dialog is built only on first use, and later calls reuse it and update only its
		// title.
		if (optsDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			OnClickListener clistener = new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Each option dialog keeps its own choice, matching the radio state it shows.
					optWhich = which;
				}
			};
			// The item order fixes the case numbers in the Okay handler: 0 view, 1 encrypt, 2
			// rename, 3 delete.
			builder.setSingleChoiceItems(new CharSequence[]{"View", "Encrypt",
					"Rename", "Delete"}, 0, clistener);
			builder.setPositiveButton("Okay", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (optWhich) {
						case 0:
							try {
								// The MIME type comes from MediaFile looked up by fullPath. Any
								// exception, including a failed lookup or no matching app, ends in
								// the toast below.
								Uri uri = Uri.fromFile(new File(currentDir,
										files.get(selectedPos).title));
								Intent mediaIntent =
										new Intent(Intent.ACTION_VIEW);

								mediaIntent
										.setDataAndType(
												uri,
												MediaFile.getFileType(files
														.get(selectedPos).fullPath).mimeType);
								startActivity(Intent.createChooser(mediaIntent,
										"View"));
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "Cannot open this file",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							// Encryption reads selectedPos and files in the task, so both must
							// stay unchanged until it finishes.
							new EncryptFiles().execute();
							break;
						case 2:
							fileRenameDialog();
							break;
						case 3:
							// A delete removes the row directly, with no rescan, once the file is gone.
							if (new File(currentDir,
									files.get(selectedPos).title).delete()) {
								files.remove(selectedPos);
								adapter.notifyDataSetChanged();
							}
							break;
						default:
							break;
					}
				}
			});
			builder.setNegativeButton("Cance",
					new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			optsDialog = builder.create();
		}
		// Refreshed on every show, because the reused dialog would otherwise keep the first file's
		// title.
		optsDialog.setTitle(files.get(selectedPos).title);
		optsDialog.show();
	}

	private void encOptsDialog() {
		if (encDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The checked item is fixed when this dialog is first built. Later shows keep the
			// dialog's own radio state, which encOptWhich follows.
			int checkedItem = encOptWhich;
			OnClickListener clistener = new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					encOptWhich = which;
				}
			};
			// Index 0 decrypts and index 1 renames, matching the switch in the Okay handler.
			builder.setSingleChoiceItems(new CharSequence[]{"Decrypt",
					"Rename"}, checkedItem, clistener);
			builder.setPositiveButton("Okay", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (encOptWhich) {
						case 0:
							new DecryptFiles().execute();
							break;
						case 1:
							encRenameDialog();
							break;
						default:
							break;
					}
				}
			});
			builder.setNegativeButton("Cance",
					new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			encDialog = builder.create();
		}
		// The title is set on every show, because the dialog object is reused.
		encDialog.setTitle(encFiles.get(selectedPos).title);
		encDialog.show();
	}

	private void fileRenameDialog() {
		// The EditText is made together with the dialog and reused. Its text is reset to the
		// current name before each show.
		if (renameDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			renText = new EditText(this);
			renText.setMaxLines(1);
			renText.setInputType(InputType.TYPE_CLASS_TEXT);
			builder.setView(renText);
			builder.setMessage("Enter new name of the file and click save");
			builder.setPositiveButton("Save", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The new name is the typed text followed by the row's splitTitle[1], in
					// currentDir. For example, with splitTitle[1] ".jpg" and typed "trip", the
					// target is trip.jpg.
					IO.renameFile(new File(currentDir,
							files.get(selectedPos).title),
							new File(
									currentDir,
									renText.getText().toString()
											+ files.get(selectedPos).splitTitle[1]),
							false);
					// The list is rescanned rather than edited, so it shows the name the file
					// actually has on disk.
					loadDirectory();
				}
			});
			builder.setNegativeButton("Cancel", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			renameDialog = builder.create();
		}
		// Prefilled with only the first part of the title, so the user edits the name without its
		// splitTitle[1] suffix.
		renText.setText(files.get(selectedPos).splitTitle[0]);
		renameDialog.show();
	}

	private void encRenameDialog() {
		if (encRenameDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			encRenText = new EditText(this);
			encRenText.setMaxLines(1);
			encRenText.setInputType(InputType.TYPE_CLASS_TEXT);
			builder.setView(encRenText);
			builder.setMessage("Enter new name of the file and click save");
			builder.setPositiveButton("Save", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String name = encRenText.getText().toString();
					// An empty name gives a toast, and nothing is renamed; the Okay button still
					// closes the dialog.
					if (name.length() > 0) {
						IO.renameFile(new File(encryptedFolder,
								encFiles.get(selectedPos).title),
								new File(
										encryptedFolder,
										name
												+ encFiles.get(selectedPos).splitTitle[1]),
								false);
						// The encrypted list is rebuilt from the folder, so the row shows the name
						// as it exists on disk.
						loadEncFiles();
					} else {
						Toast.makeText(getApplicationContext(),
								"Please enter a file name", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			builder.setNegativeButton("Cancel", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			encRenameDialog = builder.create();
		}
		encRenText.setText(encFiles.get(selectedPos).splitTitle[0]);
		encRenameDialog.show();
	}

	/**
	 * Sorts the list in place and returns the same object. Entries of length 0 come before all
	 * others, and within each group rows are ordered by splitTitle[0], ignoring case.
	 */
	public ArrayList<MFile> specialSortFolderFileName(ArrayList<MFile> arrayLis) {
		Collections.sort(arrayLis, new Comparator<MFile>() {

			@Override
			public int compare(MFile arg0, MFile arg1) {
				int ret = 0;
				// ret gets -1 for an empty arg0 and +1 for an empty arg1. Two empty entries give 0
				// and fall through to the name check. For example, an empty "Music" against a
				// 10-byte "a.txt" gives -1, so "Music" sorts first.
				if (arg0.length == 0) {
					ret -= 1;
				}
				if (arg1.length == 0) {
					ret += 1;
				}
				if (ret != 0)
					return ret;
				if (arg0.splitTitle[0].compareToIgnoreCase(arg1.splitTitle[0]) > 0) {
					ret += 1;
				} else if (arg0.splitTitle[0].compareToIgnoreCase(arg1.splitTitle[0]) < 0) {
					ret -= 1;
				}
				return ret;
			}
		});
		return arrayLis;
	}

	/**
	 * Caches a row's four child views; both adapters use it with the same layout.
	 */
	static class ViewHolder {
		TextView title;
		ImageView icon;
		ImageView folder;
		TextView data;
	}

	private class FilesLoader extends AsyncTask<String, Void, ArrayList<MFile>> {

		@Override
		protected void onPostExecute(ArrayList<MFile> result) {
			// A null result means the folder could not be read, and files then stays as cleared in
			// onPreExecute.
			if (result == null) {
				Toast.makeText(getApplicationContext(),
						"Cannot read this directory", Toast.LENGTH_SHORT).show();
			} else {
				files = result;
				// Sorting happens on the UI thread once the background scan has finished.
				files = specialSortFolderFileName(files);
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Kept as task fields. count starts at 0, so when the folder is unreadable the loop below
		 * is skipped and null is returned.
		 */
		String[] names;
		int count;

		@Override
		protected void onPreExecute() {
			// Empties the visible list at once, so old rows are not shown while the new folder is
			// being scanned.
			files.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		protected ArrayList<MFile> doInBackground(String... params) {
			File curDir = new File(params[0]);
			ArrayList<MFile> files = null;
			if (curDir != null && curDir.canRead()) {
				files = new ArrayList<MFile>();
				names = curDir.list();
				count = names.length;
			}
			for (int i = 0; i < count; i++) {
				// Entries are resolved against currentDir, not against the path passed in params.
				files.add(new MFile(new File(currentDir, names[i])));
			}
			return files;
		}
	}

	/**
	 * Rebuilds encFiles synchronously on the calling thread from the folder contents. A null
	 * result from list() leaves the list empty.
	 */
	private void loadEncFiles() {
		System.out.println("loadddddddddddddddddddd");
		encFiles.clear();
		String names[];
		if (encryptedFolder != null) {
			names = encryptedFolder.list();
			if (names != null) {
				int count = names.length;
				for (int i = 0; i < count; i++) {
					String name = names[i];
					encFiles.add(new MFile(new File(encryptedFolder, name)));
				}
			}
		}
		encAdapter.notifyDataSetChanged();
	}

	/**
	 * The selected indices of the two option dialogs. Both start at 0, the item each dialog first
	 * shows checked, and they keep their values between shows because the dialogs are reused.
	 */
	int optWhich = 0;
	int encOptWhich = 0;
}
