/*
 * Lets the user type a new vault path and moves the current vault folder there in a background
 * task. The click trims the text and hands it to MoveTask. onPreExecute hides the error and mail
 * views and shows a progress dialog. doInBackground validates and moves the folder. onPostExecute
 * either toasts and finishes or shows the reason along with a mail button. The stored vault
 * location changes only after the folder has arrived.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.fileutils.FileUtils;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.LogoutAct;

import java.io.File;

/**
 * Moves the vault folder to the path the user types, and points the settings at it.
 */
public class syvitro_MoveVaultAct extends LogoutAct {

	EditText path;
	TextView error;
	/**
	 * Shown only after a failed move, where it opens a chooser to mail support.
	 */
	View mail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.syvitro_settings_move_vault);
		setContentView(R.layout.syvitro_move_vault);
		path = (EditText) findViewById(R.id.syvitro_move_path);
		error = (TextView) findViewById(R.id.syvitro_move_error);
		mail = findViewById(R.id.syvitro_move_mail);
		// Prefilled with the current location, whether stored or the default under external
		// storage.
		path.setText(prefs.getVaultLoc());
		findViewById(R.id.syvitro_move).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MoveTask(syvitro_MoveVaultAct.this).execute(path.getText().toString().trim());
			}
		});
	}

	/**
	 * Gives null when the vault was moved, else the message telling why it was not.
	 */
	static class MoveTask extends AsyncTask<String, Void, String> {

		syvitro_MoveVaultAct owner;
		ProgressDialog pDialog;

		MoveTask(syvitro_MoveVaultAct owner) {
			this.owner = owner;
		}

		@Override
		protected void onPreExecute() {
			owner.error.setVisibility(View.GONE);
			owner.mail.setVisibility(View.GONE);
			pDialog = ProgressDialog.show(owner, null, owner.getString(R.string.syvitro_moving));
		}

		@Override
		protected String doInBackground(String... params) {
			File from = new File(owner.prefs.getVaultLoc());
			// Made absolute, so the inside-the-vault check compares two absolute paths.
			File to = new File(params[0]).getAbsoluteFile();
			if (!from.isDirectory())
				return owner.getString(R.string.syvitro_move_no_vault);
			// An existing target is accepted only as an empty directory. A file, or a folder with
			// any entry, stops the move.
			if (to.exists() && (!to.isDirectory() || to.list().length > 0))
				return owner.getString(R.string.syvitro_move_not_empty, to.getPath());
			// The added separator keeps a sibling such as /x/vault2 from counting as inside
			// /x/vault, while /x/vault/sub does.
			if (to.getPath().startsWith(from.getAbsolutePath() + File.separator))
				return owner.getString(R.string.syvitro_move_inside);
			// The parent must exist before renameTo can place the folder there.
			to.getParentFile().mkdirs();
			// A rename within one storage, else a copy, then the old folder goes.
			if (!from.renameTo(to)) {
				// Stays empty unless the copy throws, so its length separates failure from
				// success, and its text is appended to the message.
				String why = "";
				try {
					FileUtils.IO.copyDirectory(from, to, null);
				} catch (Exception e) {
					why = "\n" + e.getMessage();
				}
				// A copy that finished without an exception but left no directory also counts as
				// failed. The partial target is removed and the source stays.
				if (why.length() > 0 || !to.isDirectory()) {
					FileUtils.IO.deleteDir(to);
					return owner.getString(R.string.syvitro_move_failed, to.getPath()) + why;
				}
				// The source is deleted only after a complete copy, so every failure path above
				// keeps it.
				FileUtils.IO.deleteDir(from);
			}
			// Stored last, so any early return leaves the old location in the settings.
			owner.prefs.setVaultLoc(to.getPath());
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (result == null) {
				owner.showToast(owner.getString(R.string.syvitro_move_done, owner.prefs.getVaultLoc()));
				// Reads the location just stored, that is, the new path.
				owner.finish();
			} else {
				owner.error.setText(result);
				owner.error.setVisibility(View.VISIBLE);
				owner.mail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens a system chooser titled "Send message" for the owner's email intent, started from
						// the owning activity.
						owner.startActivity(Intent.createChooser(owner.prefs.getEmailIntent(), "Send message"));
					}
				});
				owner.mail.setVisibility(View.VISIBLE);
			}
		}
	}
}
