package com.ralrilin.privacy;

import org.json.JSONObject;

import java.io.File;

/**
 * One H5 game as its description gives it: id, title, page address, the folder copy of the page
 * where one was downloaded, and whether the game page wants the toolbar.
 */
public class GameInfo {

    public final JSONObject json;

    public GameInfo(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id", "");
    }

    public String getTitle() {
        return json.optString("title", "");
    }

    public String getUrl() {
        return json.optString("url", "");
    }

    public String getLocalPath() {
        return json.optString("local_path", "");
    }

    public boolean showsToolbar() {
        return json.optBoolean("show_toolbar", true);
    }

    public boolean isDownloaded() {
        return !getLocalPath().isEmpty() && new File(getLocalPath()).isFile();
    }

    public boolean isValid() {
        return !getId().isEmpty() && !getUrl().isEmpty();
    }
}
