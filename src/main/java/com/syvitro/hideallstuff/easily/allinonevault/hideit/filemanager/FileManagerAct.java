/*
 * Lists one directory at a time in a ListView, scanning it on an AsyncTask and swapping the result
 * into the adapter's list. A folder tap adds the folder's name to currentDir and reloads. Back
 * climbs to the parent until currentDir equals root, then falls through to the default Back
 * handling. Subclasses change getRoot and onFileClick; onCreate calls getRoot once, so root stays
 * fixed for the life of the screen. The default file action moves a media file into the vault's
 * New Album folder for its type.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.fileutils.FileUtils.IO;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.imageutils.MediaFile;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.LogoutAct;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Browses a folder tree from root: folders open, Back climbs up to root. Here root is the storage
 * and a tapped picture, video or song can be moved into the vault; the album screens reuse the
 * browsing with their own root and file action.
 */
public class FileManagerAct extends LogoutAct {

	/**
	 * root is the top the user can climb back to. currentDir starts there and changes only on a
	 * folder tap or on Back.
	 */
	protected File root;
	protected File currentDir;
	/**
	 * Belongs to the UI thread: the loader builds a new list in the background and replaces this
	 * reference only in onPostExecute.
	 */
	private ArrayList<MFile> files = new ArrayList<MFile>();
	private FilesAdapter adapter;
	/**
	 * The scan started last, kept so that the next load can cancel it.
	 */
	private FilesLoader filesLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.syvitro_files_file_manager);
		// getRoot runs here, after super.onCreate, and only once.
		root = getRoot();
		currentDir = root;
		ListView list = new ListView(this);
		adapter = new FilesAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes files directly, because the adapter shows files in the same
				// order.
				MFile file = files.get(position);
				if (file.isFile) {
					onFileClick(file);
				} else {
					// The new folder is built from currentDir and the row's title, so
					// getParentFile on Back leads to the exact path it came from.
					currentDir = new File(currentDir, file.title);
					loadDirectory();
				}
			}
		});
		setContentView(list);
		loadDirectory();
	}

	protected File getRoot() {
		return Environment.getExternalStorageDirectory();
	}

	/** Asks, then moves the file into the vault's album for its type. */
	protected void onFileClick(final MFile file) {
		new AlertDialog.Builder(this)
				.setTitle(file.title)
				.setMessage(R.string.syvitro_files_hide_msg)
				.setPositiveButton(R.string.syvitro_files_hide, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						hideFile(file);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void hideFile(MFile file) {
		// A file with no known media type stops here with a toast and is not moved.
		String folder = vaultFolder(file.fullPath);
		if (folder == null) {
			showToast(R.string.syvitro_files_not_media);
			return;
		}
		// setup builds each type folder with a "New Album"
		File album = new File(new File(prefs.getVaultLoc(), folder), "New Album");
		// mkdirs creates the type folder and the album if they are missing. Its result is not
		// checked; if the album is still missing, the rename fails instead.
		album.mkdirs();
		// overwrite is false, so when a file of the same name is already in the album the move is
		// refused and the failure toast shows.
		if (IO.renameFile(new File(file.fullPath), new File(album, file.title), false)) {
			// Only this row is removed, with no rescan, so the rest of the list keeps its sorted
			// order.
			files.remove(file);
			adapter.notifyDataSetChanged();
			showToast(R.string.syvitro_files_hidden);
		} else {
			showToast(R.string.syvitro_files_hide_failed);
		}
	}

	/** The vault folder for the file's type: Pictures, Videos or Audio; null for any other type. */
	static String vaultFolder(String path) {
		MediaFile.MediaFileType type = MediaFile.getFileType(path);
		if (type == null)
			return null;
		if (type.mimeType.startsWith("image/"))
			return "Pictures";
		if (type.mimeType.startsWith("video/"))
			return "Videos";
		if (type.mimeType.startsWith("audio/"))
			return "Audio";
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// equals compares the two paths, so the climb stops exactly at root; at root, Back goes to
		// the super handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && !currentDir.equals(root)) {
			currentDir = currentDir.getParentFile();
			loadDirectory();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** A scan still running for the folder left behind is cancelled, so it cannot replace this one's rows. */
	protected void loadDirectory() {
		if (filesLoader != null)
			filesLoader.cancel(true);
		// The list is emptied at once so the old folder's rows cannot be shown or tapped while the
		// new scan runs.
		files.clear();
		adapter.notifyDataSetChanged();
		filesLoader = new FilesLoader();
		filesLoader.execute(currentDir);
	}

	private class FilesLoader extends AsyncTask<File, Void, ArrayList<MFile>> {

		@Override
		protected ArrayList<MFile> doInBackground(File... dirs) {
			ArrayList<MFile> result = new ArrayList<MFile>();
			// listFiles returns null when the folder cannot be read, which leaves the result
			// empty.
			File[] children = dirs[0].listFiles();
			if (children != null) {
				for (File child : children) {
					// Each MFile decodes its thumbnail as it is built, which is why the scan runs
					// off the UI thread.
					result.add(new MFile(child));
				}
			}
			// folders first, then by name
			Collections.sort(result, new Comparator<MFile>() {

				@Override
				public int compare(MFile a, MFile b) {
					// A folder compared with a file gives -1, so folders come first. Two files
					// "b.jpg" and "A.png" put A.png first, because case is ignored.
					if (a.isFile != b.isFile)
						return a.isFile ? 1 : -1;
					return a.title.compareToIgnoreCase(b.title);
				}
			});
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<MFile> result) {
			// The reference is replaced rather than copied into, so the adapter switches to the
			// new list in one step on the UI thread.
			files = result;
			adapter.notifyDataSetChanged();
		}
	}

	private class FilesAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		FilesAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return files.size();
		}

		public Object getItem(int position) {
			return files.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder type comes from EncriptionFilemanager, and the row layout is inflated
			// only when there is no recycled view to reuse.
			EncriptionFilemanager.ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.syvitro_encfilemanager_listview, parent, false);
				holder = new EncriptionFilemanager.ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.syvitro_textView1);
				holder.icon = (ImageView) convertView.findViewById(R.id.syvitro_imageView1);
				holder.folder = (ImageView) convertView.findViewById(R.id.syvitro_imageView2);
				holder.data = (TextView) convertView.findViewById(R.id.syvitro_textView2);
				convertView.setTag(holder);
			} else {
				holder = (EncriptionFilemanager.ViewHolder) convertView.getTag();
			}
			MFile file = files.get(position);
			holder.title.setText(file.title);
			// A file without a thumbnail shows the plain icon.
			if (file.image == null)
				holder.icon.setImageResource(file.icon);
			else
				holder.icon.setImageBitmap(file.image);
			if (file.isFile) {
				// Recycled rows are reset in both directions, so a file row never keeps a folder
				// arrow and a folder row never keeps a size.
				holder.folder.setImageBitmap(null);
				holder.data.setText(Formatter.formatFileSize(getApplicationContext(), file.length));
				holder.data.setVisibility(View.VISIBLE);
			} else {
				holder.folder.setImageResource(R.drawable.syvitro_arrow);
				holder.data.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
