/*
 * A Parcelable description of a file by path, name and modification time, with its parent
 * directory derived from the path. compareTo sorts the most recently modified file first. Equality
 * and hashing ignore the time.
 */
package com.bridazo.test.module.safebox;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class FileInfo implements Parcelable, Comparable {
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public final FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source);
        }

        @Override
        public final FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
    public final String name;
    public final String parentPath;
    public final String path;
    private long modifiedTime;

    private FileInfo(final Parcel in) {
        // Fields are read in the same order writeToParcel writes them: path, name, modifiedTime,
        // then parentPath. A change to either side needs the other to match.
        path = in.readString();
        name = in.readString();
        modifiedTime = in.readLong();
        parentPath = in.readString();
    }

    public FileInfo(final String path, final String name, final long modifiedTime) {
        this.path = path;
        this.name = name;
        this.modifiedTime = modifiedTime;
        // A null or empty path gives a null parentPath. Otherwise File.getParent is used, so
        // /a/b.txt gives /a.
        this.parentPath = TextUtils.isEmpty(path) ? null : new File(path).getParent();
    }

    @Override
    public int compareTo(Object another) {
        FileInfo anotherFileInfo = (FileInfo) another;
        // Sorts by time, newest first: an older file compared with a newer one returns 1, so it
        // sorts after it.
        if (modifiedTime < anotherFileInfo.modifiedTime) {
            return 1;
        } else if (modifiedTime == anotherFileInfo.modifiedTime) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileInfo fileInfo = (FileInfo) o;
        // True only when both path and name match, and TextUtils.equals treats two nulls as equal.
        // hashCode uses path alone, which stays consistent because equal objects share a path.
        if (!((!TextUtils.equals(path, fileInfo.path)) || (!TextUtils.equals(name, fileInfo.name)))) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(modifiedTime);
        dest.writeString(parentPath);
    }
}
