/*
 * Static helpers for files on external storage. getPath turns a relative path into an absolute
 * one, and createDirectory and deleteFile build on it, while saveImage and copyFile take a full
 * path or File objects. Failures come back as false or, for copyFile, as an IOException.
 */
package mu.reefcube.btheretravel.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files under the external storage directory. A relative path such as "/bthere/images/" is
 * appended to that directory's path, so it starts with "/".
 */
public class FileUtil {

	public static String getPath(String relativePath) {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ relativePath;
	}

	/**
	 * True when external storage is mounted for reading and writing.
	 */
	public static boolean isSdCardPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * Creates the directory and any missing parents. True when it exists afterwards.
	 */
	public static boolean createDirectory(String relativePath) {
		File directory = new File(getPath(relativePath));
		// An existing directory counts as success without calling mkdirs, which would return false
		// for it.
		return directory.isDirectory() || directory.mkdirs();
	}

	/**
	 * Deletes the file, or the directory with everything in it. True when nothing is left there.
	 */
	public static boolean deleteFile(String relativePath) {
		File file = new File(getPath(relativePath));
		delete(file);
		// The result is read back from disk, because failed single deletes are ignored; a path
		// that never existed also gives true.
		return !file.exists();
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, so the recursion stops there.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children go first because File.delete removes a directory only when it is empty.
		file.delete();
	}

	/**
	 * Writes the bitmap as PNG to the full path (see getPath), in a directory that exists (see
	 * createDirectory). Returns false, after logging, when it cannot be written.
	 */
	public static boolean saveImage(String path, Bitmap bitmap) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// PNG ignores the quality value of 100; compress returns false when encoding fails.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on every path, including after a failed compress.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies src over dst.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			// Opening dst truncates it, so its old content is lost even if the copy then fails.
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buffer = new byte[8192];
				int length;
				// read returns -1 at the end; the loop copies in chunks of up to 8192 bytes.
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			} finally {
				// The nested finally blocks close dst even when a write fails, and close src even
				// when dst cannot be opened.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
