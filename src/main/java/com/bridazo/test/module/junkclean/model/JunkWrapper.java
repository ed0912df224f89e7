package com.bridazo.test.module.junkclean.model;

import android.os.Parcelable;

/**
 * One entry of the junk list: what it is (getType), how big, and whether the user keeps it
 * checked for cleaning. The list travels between screens as Parcelables.
 */
public abstract class JunkWrapper implements Parcelable {
    public boolean checked = true;

    public abstract String getPackageName();

    public abstract long getSize();

    public abstract String getTitle();

    /** The paths the entry stands for, one a line. */
    public abstract String getPaths();

    public abstract String getType();

    public String getName() {
        return getTitle();
    }

    public String getDescription() {
        return getPaths();
    }

    public boolean isChecked() {
        return checked;
    }

    /** Checked entries are the ones a clean removes. */
    public boolean isCleanable() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
