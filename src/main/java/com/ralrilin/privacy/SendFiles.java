package com.ralrilin.privacy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/** The files a multipart request uploads, as "file0", "file1", ... */
public final class SendFiles {
    public List<File> files;

    public SendFiles(List<File> files) {
        this.files = files;
    }

    /** The file's content, or null when it cannot be read. */
    public InputStream openStream(int index) {
        try {
            return new FileInputStream(files.get(index));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
