/*
 * Keeps notes as UTF-8 text files in the Notes folder under the vault location. loadNotes rereads
 * the whole folder after every change and fills two parallel views of it, the notes array of files
 * and the adapter's texts, in the same order, so a list position picks the matching file. showNote
 * handles both adding and editing. Saving blank text writes nothing, and Delete removes the file.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.notes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.util.LogoutAct;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The notes, one text file each in the vault's Notes folder. A tap on a note edits it or deletes
 * it.
 */
public class syvitro_ListAct extends LogoutAct {

	private File folder;
	/**
	 * Must stay in step with the adapter: entry i is the file whose text is shown in row i.
	 */
	private File[] notes = {};
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.syvitro_notes);
		setContentView(R.layout.syvitro_notes);
		folder = new File(prefs.getVaultLoc(), "Notes");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView lv = (ListView) findViewById(R.id.syvitro_notes_list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showNote(notes[position]);
			}
		});
		findViewById(R.id.syvitro_add_note).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showNote(null);
			}
		});
		loadNotes();
	}

	/** Lists the note files, oldest first, as their names are the times they were made. */
	private void loadNotes() {
		File[] files = folder.listFiles();
		// A missing Notes folder makes listFiles return null, which gives an empty list.
		notes = files == null ? new File[0] : files;
		// Files sort by path, and the names are millisecond counts ending in .txt, so the order
		// follows creation while all names have the same number of digits; for example, 100.txt
		// comes before 101.txt.
		Arrays.sort(notes);
		// The adapter is cleared and refilled from the same sorted array, so each row matches
		// notes by index.
		adapter.clear();
		for (File note : notes)
			adapter.add(read(note));
	}

	/** The edit dialog: a new note when note is null, else that note with a Delete button. */
	private void showNote(final File note) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		View dialogView = getLayoutInflater().inflate(R.layout.syvitro_edittext, null);
		final EditText input = (EditText) dialogView.findViewById(R.id.syvitro_editText1);
		// An existing note is read again from disk, so the dialog shows the last saved text.
		if (note != null)
			input.setText(read(note));
		adb.setView(dialogView);
		adb.setTitle(note == null ? R.string.syvitro_add_note : R.string.syvitro_notes);
		adb.setPositiveButton(R.string.syvitro_Save, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text = input.getText().toString();
				// Blank or whitespace-only text is not saved; an existing note cleared this way
				// keeps its old file and text.
				if (text.trim().length() > 0) {
					File file = note;
					if (file == null) {
						// The Notes folder may not exist before the first note is saved.
						folder.mkdirs();
						long time = System.currentTimeMillis();
						// The name is the current time in milliseconds, raised by one while that
						// name is taken: if 500.txt exists, the note becomes 501.txt.
						while ((file = new File(folder, time + ".txt")).exists())
							time++;
					}
					write(file, text);
				}
				// The list is reloaded even when nothing was saved.
				loadNotes();
			}
		});
		if (note != null)
			adb.setNeutralButton(R.string.syvitro_delete, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The delete result is not checked; the reload shows whether the file is gone.
					note.delete();
					loadNotes();
				}
			});
		adb.setNegativeButton(android.R.string.cancel, null);
		adb.create().show();
	}

	private String read(File file) {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			// The buffer is sized to the file's whole length, and readFully throws if the file
			// ends before the buffer is full.
			byte[] b = new byte[(int) file.length()];
			in.readFully(b);
			in.close();
			return new String(b, "UTF-8");
		} catch (IOException e) {
			// An unreadable note shows as an empty row but keeps its place in notes.
			return "";
		}
	}

	private void write(File file, String text) {
		try {
			// FileOutputStream replaces the old contents, so an edit rewrites the whole note.
			FileOutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// A failed write shows the error message, and the save handler still calls loadNotes
			// afterwards.
			showError(e.getMessage());
		}
	}
}
