/*
 * Static file helpers: a recursive copy, a recursive delete, and a rename that can refuse to
 * replace an existing file.
 */
package com.syvitro.hideallstuff.easily.allinonevault.hideit.fileutils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static class IO {

		/**
		 * Copies a file, or a folder with everything under it, to targetLocation. A null filter
		 * copies all files.
		 */
		public static void copyDirectory(File sourceLocation, File targetLocation, FileFilter filter) throws IOException {
			// A directory is created at the target and each child is copied into it under the same
			// name with the same filter. A filter that rejects folders therefore also stops the
			// copy from going down into them.
			if (sourceLocation.isDirectory()) {
				targetLocation.mkdirs();
				File[] children = sourceLocation.listFiles(filter);
				// listFiles returns null when the folder cannot be read; the copy then stops,
				// leaving only the empty target folder.
				if (children == null)
					return;
				for (File child : children) {
					copyDirectory(child, new File(targetLocation, child.getName()), filter);
				}
			} else {
				InputStream in = new FileInputStream(sourceLocation);
				OutputStream out = new FileOutputStream(targetLocation);
				byte[] buf = new byte[8192];
				int len;
				// read returns -1 at the end of the file, which ends the loop.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			}
		}

		/** Deletes a file, or a folder with everything under it. */
		public static boolean deleteDir(File dir) {
			// Children are deleted first because File.delete fails on a folder that is not empty.
			// For a plain file, listFiles returns null and the file itself is deleted.
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteDir(child);
				}
			}
			// Only the top-level delete's result is returned, and it is false if any child could
			// not be removed.
			return dir.delete();
		}

		/** Renames (or moves) from to to; an existing file at to is replaced only when overwrite is true. */
		public static boolean renameFile(File from, File to, boolean overwrite) {
			if (to.exists() && !overwrite)
				return false;
			return from.renameTo(to);
		}
	}
}
