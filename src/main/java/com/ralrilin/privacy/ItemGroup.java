package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

/**
 * A key (an app's package) with its value (the app's name or folder) and the entries kept under
 * it.
 */
public final class ItemGroup {
    private final String key;
    private final String value;
    private final List<String> items = new ArrayList<>();

    public ItemGroup(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public void add(String item) {
        items.add(item);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public List<String> getItems() {
        return items;
    }
}
