/*
 * Maps lower-case file extensions to MIME types in a static table filled once when the class
 * loads; getFileType looks up the text after the last dot.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.imageutils;

import java.util.HashMap;

/** The picture, video and audio types the vault knows, by file extension. */
public class MediaFile {

	public static class MediaFileType {
		public final String mimeType;

		MediaFileType(String mimeType) {
			this.mimeType = mimeType;
		}
	}

	/**
	 * Filled only by the static block and read-only after that.
	 */
	private static final HashMap<String, MediaFileType> TYPES = new HashMap<String, MediaFileType>();

	private static void add(String extension, String mimeType) {
		TYPES.put(extension, new MediaFileType(mimeType));
	}

	static {
		add("jpg", "image/jpeg");
		add("jpeg", "image/jpeg");
		add("png", "image/png");
		add("gif", "image/gif");
		add("bmp", "image/bmp");
		add("webp", "image/webp");
		add("mp4", "video/mp4");
		add("m4v", "video/mp4");
		add("3gp", "video/3gpp");
		add("3gpp", "video/3gpp");
		add("webm", "video/webm");
		add("mkv", "video/x-matroska");
		add("avi", "video/avi");
		add("mov", "video/quicktime");
		add("wmv", "video/x-ms-wmv");
		add("mp3", "audio/mpeg");
		add("m4a", "audio/mp4");
		add("aac", "audio/aac");
		add("wav", "audio/x-wav");
		add("ogg", "audio/ogg");
		add("flac", "audio/flac");
		add("amr", "audio/amr");
		add("mid", "audio/midi");
		add("midi", "audio/midi");
		add("wma", "audio/x-ms-wma");
	}

	/** The type of the file at path by its extension, or null when it is not a known media type. */
	public static MediaFileType getFileType(String path) {
		// "/x/Photo.JPG" gives "jpg" and so image/jpeg. "/x/file" has no dot and gives null.
		// "/x/a.tar.gz" looks up "gz", which is not in the table, and gives null.
		int dot = path.lastIndexOf('.');
		if (dot < 0)
			return null;
		return TYPES.get(path.substring(dot + 1).toLowerCase());
	}
}
