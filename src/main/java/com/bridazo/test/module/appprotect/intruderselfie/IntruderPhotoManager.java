/*
 * Lists and deletes intruder photos kept in a folder inside the app's internal files directory.
 * getPhotos() walks that folder recursively, wraps each file with its last-modified time, and
 * sorts the list newest first. IntruderPhoto is parcelable and compares equal by path. One shared
 * instance is created lazily with double-checked locking.
 */
package com.bridazo.test.module.appprotect.intruderselfie;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralrilin.privacy.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntruderPhotoManager {
	/**
	 * volatile lets the double-checked locking in getInstance() publish a fully built instance to
	 * other threads.
	 */
	private static volatile IntruderPhotoManager instance;

	private IntruderPhotoManager() {
	}

	public static IntruderPhotoManager getInstance() {
		if (instance == null) {
			synchronized (IntruderPhotoManager.class) {
				if (instance == null) {
					instance = new IntruderPhotoManager();
				}
			}
		}
		return instance;
	}

	private void collectPhotos(File dir, List<IntruderPhoto> result) {
		// list() gives null when dir is missing or not a directory, so such a folder adds nothing.
		String[] children = dir.list();
		if (children != null) {
			for (String s : children) {
				File f = new File(dir, s);
				if (f.isDirectory()) {
					collectPhotos(f, result);
				} else {
					// Only files are added; folders are walked into but never listed themselves.
					result.add(new IntruderPhoto(f.getAbsolutePath(), f.lastModified()));
				}
			}
		}
	}

	public static void deletePhoto(String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public static boolean hasPhotos() {
		// Counts direct entries only, so an empty subfolder alone makes this true.
		String[] children = getPhotoDir().list();
		return children != null && children.length > 0;
	}

	private static File getPhotoDir() {
		return new File(AppContext.getContext().getFilesDir() + "/Intruder Selfies/");
	}

	public final List<IntruderPhoto> getPhotos() {
		ArrayList<IntruderPhoto> result = new ArrayList<IntruderPhoto>();
		File dir = getPhotoDir();
		collectPhotos(dir, result);
		Collections.sort(result);
		return result;
	}

	public static class IntruderPhoto implements Parcelable, Comparable {
		public static final Parcelable.Creator<IntruderPhoto> CREATOR =
				new Parcelable.Creator<IntruderPhoto>() {
					@Override
					public IntruderPhoto createFromParcel(Parcel source) {
						return new IntruderPhoto(source);
					}

					@Override
					public IntruderPhoto[] newArray(int size) {
						return new IntruderPhoto[size];
					}
				};
		public final String path;
		final String directory;
		private long timestamp;

		/**
		 * Fields are read in the same order writeToParcel writes them: path, timestamp, directory.
		 */
		IntruderPhoto(Parcel in) {
			path = in.readString();
			timestamp = in.readLong();
			directory = in.readString();
		}

		IntruderPhoto(String path, long timestamp) {
			this.path = path;
			this.timestamp = timestamp;
			// Directory is the path's parent; for a bare file name with no parent it stays null.
			directory = path == null ? null : new File(path).getParent();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(path);
			out.writeLong(timestamp);
			out.writeString(directory);
		}

		@Override
		public int compareTo(Object another) {
			IntruderPhoto item = (IntruderPhoto) another;
			// Reversed order: timestamps 200 and 100 give -1 for the 200 one, so newer photos sort
			// first.
			return timestamp < item.timestamp ? 1 : timestamp > item.timestamp ? -1 : 0;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof IntruderPhoto)) {
				return false;
			}
			// Two photos that both lack a path count as equal.
			if (path == null && ((IntruderPhoto) o).path == null) {
				return true;
			}
			return path != null && path.equals(((IntruderPhoto) o).path);
		}

		@Override
		public int hashCode() {
			return path.hashCode();
		}
	}
}
