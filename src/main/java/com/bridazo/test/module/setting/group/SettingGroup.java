package com.bridazo.test.module.setting.group;

import com.bridazo.test.module.setting.b.SettingCell;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of rows on the settings screen.
 */
public class SettingGroup {
    public final int titleRes;
    public final boolean showTitle;
    public final List<SettingCell> cells = new ArrayList<>();

    public SettingGroup(int titleRes) {
        this(titleRes, true);
    }

    public SettingGroup(int titleRes, boolean showTitle) {
        this.titleRes = titleRes;
        this.showTitle = showTitle;
    }

    public void addItem(SettingCell cell) {
        cells.add(cell);
    }
}
