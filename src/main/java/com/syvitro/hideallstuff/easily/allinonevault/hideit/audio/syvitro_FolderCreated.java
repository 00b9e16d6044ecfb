/*
 * Reuses FileManagerAct's browsing with a vault folder as root, and opens a tapped file with
 * ACTION_VIEW instead of offering to hide it.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.audio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.filemanager.FileManagerAct;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.filemanager.MFile;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.imageutils.MediaFile;

import java.io.File;

/**
 * The albums of one vault folder, chosen by the "folderType" extra (1 Pictures, 2 Videos,
 * 3 Audio): an album opens to its files, and a tapped file opens in a viewer or player.
 */
public class syvitro_FolderCreated extends FileManagerAct {

	/**
	 * Indexed by the folderType extra: 0 and 1 both give Pictures, 2 gives Videos and 3 gives
	 * Audio, and a missing extra falls back to 1.
	 */
	private static final String[] FOLDERS = {"Pictures", "Pictures", "Videos", "Audio"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has already set root through getRoot, so it is ready here for the title.
		setTitle(root.getName());
	}

	@Override
	protected File getRoot() {
		return new File(prefs.getVaultLoc(), FOLDERS[getIntent().getIntExtra("folderType", 1)]);
	}

	@Override
	protected void onFileClick(MFile file) {
		// For an extension that MediaFile does not know, getFileType returns null and reading
		// mimeType throws. That case, or no app able to open the file, ends in the toast.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(file.fullPath)), MediaFile.getFileType(file.fullPath).mimeType);
			startActivity(intent);
		} catch (Exception e) {
			showToast(R.string.syvitro_files_cannot_open);
		}
	}
}
