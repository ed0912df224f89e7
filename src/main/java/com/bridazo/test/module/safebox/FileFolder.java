package com.bridazo.test.module.safebox;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one folder, newest first; path is the folder's own path.
 */
public class FileFolder {
    public final String path;
    public final List<FileInfo> files = new ArrayList<>();

    public FileFolder(String path) {
        this.path = path;
    }
}
