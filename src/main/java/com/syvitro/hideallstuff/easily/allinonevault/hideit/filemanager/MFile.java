/*
 * Turns a File into the fields a list row needs, reading the name, path, kind and size once when
 * built. For pictures and videos it also decodes a thumbnail at that point, so building an MFile
 * reads the file and can be slow.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.filemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.obtalix.retriever.Retriever;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.R;
import com.syvitro.hideallstuff.easily.allinonevault.hideit.imageutils.MediaFile;

import java.io.File;

/** One row of a file list: a file or folder with what the rows show of it. */
public class MFile {

	private static final int THUMB_SIZE = 96;

	public String title;
	/** The name before the last dot, and the dot with the extension (or "" when there is none, and for folders). */
	public String[] splitTitle;
	public boolean isFile;
	/** 0 for a folder. */
	public long length;
	public String fullPath;
	public int icon;
	/** A small thumbnail for a picture or a video, else null. */
	public Bitmap image;

	public MFile(File file) {
		title = file.getName();
		fullPath = file.getAbsolutePath();
		isFile = file.isFile();
		length = isFile ? file.length() : 0;
		// dot > 0 keeps a leading dot as part of the name: ".nomedia" splits as {".nomedia", ""},
		// while "a.b.jpg" splits as {"a.b", ".jpg"}.
		int dot = title.lastIndexOf('.');
		if (isFile && dot > 0)
			splitTitle = new String[]{title.substring(0, dot), title.substring(dot)};
		else
			splitTitle = new String[]{title, ""};
		icon = isFile ? R.drawable.syvitro_file : R.drawable.syvitro_folder;
		if (isFile)
			image = thumbnail();
	}

	private Bitmap thumbnail() {
		try {
			String mimeType = MediaFile.getFileType(fullPath).mimeType;
			if (mimeType.startsWith("image/")) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first decode reads only the picture's size. inSampleSize then asks for a
				// whole-number shrink: a 4000x3000 picture gives 4000 / 96 = 41.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fullPath, options);
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIZE);
				options.inJustDecodeBounds = false;
				return BitmapFactory.decodeFile(fullPath, options);
			}
			if (mimeType.startsWith("video/")) {
				Bitmap frame = Retriever.getBitmap(fullPath);
				// extractThumbnail crops the frame to a centered square and scales it to 96 by 96.
				if (frame != null)
					return ThumbnailUtils.extractThumbnail(frame, THUMB_SIZE, THUMB_SIZE);
			}
		} catch (Exception e) {
			// not a known media type, or unreadable (an encrypted file): no thumbnail
		}
		return null;
	}
}
