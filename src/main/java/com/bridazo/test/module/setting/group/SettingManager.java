package com.bridazo.test.module.setting.group;

import java.util.List;

/**
 * Holds the provider of the settings screen's groups, which the application sets at start.
 */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();
    public GroupProvider groupProvider;

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public interface GroupProvider {
        List<SettingGroup> getGroups();
    }
}
