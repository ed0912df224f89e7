/*
 * Keeps SDK configuration as an in-memory key/value map, backed by an encrypted file sdk.conf and
 * a copy sdk.conf.backup in the given directory. get loads the file lazily. update writes the map
 * as JSON to a temp file, backs up the current file, writes an encrypted copy, and restores the
 * backup if that write fails. The preference use_sdk_backup_file marks the main file as possibly
 * unusable, so the next load reads or restores the backup. get, update, load and isLoaded are
 * synchronized on the instance.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;
import android.util.Base64;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.CipherOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkConf implements ConfReader {
    private final String confPath;
    public final Map values;
    private final String backupPath;
    public final List listeners;
    private final PrefsStore prefs;

    /**
     * A trailing separator is not doubled: "/data/x/" and "/data/x" both give "/data/x/sdk.conf".
     * AvlContext.getInstance must return non-null here, or the PrefsStore constructor throws
     * NullPointerException.
     */
    public SdkConf(String basePath) {
        // A copy-on-write list lets notifyListeners iterate a snapshot while other threads add or
        // remove listeners.
        this.listeners = new CopyOnWriteArrayList();
        if (basePath.endsWith(File.separator)) {
            this.confPath = basePath + "sdk.conf";
        } else {
            this.confPath = basePath + File.separator + "sdk.conf";
        }
        this.values = new HashMap();
        this.backupPath = this.confPath + ".backup";
        this.prefs = new PrefsStore(AvlContext.getInstance());
    }

    /**
     * Writes the map as compact JSON to a new temp file in parent. It returns that file, or null
     * after deleting any partial file if JSON building or I/O failed.
     */
    private File writeTempFile(String prefix, File parent) {
        boolean success = false;
        File result = null;
        FileOutputStream fos = null;
        try {
            JSONObject json = new JSONObject();
            // putOpt skips entries whose key or value is null, so those entries never reach the
            // file.
            for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
                json.putOpt((String) entry.getKey(), entry.getValue());
            }
            (new Object[1])[0] = json.toString(4);
            // A null suffix makes createTempFile use ".tmp".
            result = File.createTempFile(prefix, null, parent);
            fos = new FileOutputStream(result);
            fos.write(json.toString().getBytes());
            success = true;
        } catch (JSONException e) {
        } catch (IOException e2) {
        } finally {
            closeQuietly(fos);
        }
        if (!success) {
            if (result != null && !result.delete()) {
                (new Object[1])[0] = result.getAbsolutePath();
            }
            result = null;
        }
        return result;
    }

    /**
     * Close failures are only logged, so cleanup in finally blocks cannot throw.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger3.error("safeClose fail");
            }
        }
    }

    /**
     * Replaces targetFile with the encrypted source, then prefixes a header and an encoded path
     * digest. Returns false without writing if an existing target cannot be deleted, or the target
     * cannot be created.
     */
    private boolean encryptCopy(File sourceFile, File targetFile) {
        RandomAccessFile randomAccessFile = null;
        FileInputStream fileInputStream = null;
        FileInputStream fis = null;
        CipherOutputStream cos = null;
        try {
            if ((!targetFile.exists() || targetFile.delete()) && targetFile.createNewFile()) {
                CipherHolder cipherHolder = new CipherHolder(CipherHolder.MODE);
                fis = new FileInputStream(sourceFile);
                FileOutputStream fos = new FileOutputStream(targetFile);
                cos = new CipherOutputStream(fos, cipherHolder.cipher);
                int read;
                // Copies one byte at a time through the cipher; read returns 0 to 255 and
                // write(int) keeps the low eight bits.
                while ((read = fis.read()) != -1) {
                    cos.write((char) read);
                    cos.flush();
                }
                fis.close();
                // Closing the cipher stream finalizes the cipher and writes any final block, so
                // the length read next covers the whole ciphertext.
                cos.close();
                long length = targetFile.length();
                byte[] buf = new byte[Long.valueOf(length).intValue()];
                fileInputStream = new FileInputStream(targetFile);
                int count = fileInputStream.read(buf);
                (new Object[1])[0] = count;
                // The digest is taken of the conf path string, not the file contents. It is
                // encrypted with Crypto's key and Base64-encoded with DEFAULT, which wraps lines
                // and ends with a newline.
                String md5 = Md5Util.digest(this.confPath);
                byte[] encrypted = Crypto.encrypt(Crypto.getKey(), md5.getBytes());
                encrypted = Base64.encode(encrypted, Base64.DEFAULT);
                String encoded = new String(encrypted);
                String header = "";
                // The header is a fixed value: the XOR of two constants written in hex,
                // independent of the input.
                if ("0000001-RSA2048".length() != 0) {
                    BigInteger bigInteger = new BigInteger("0000001-RSA2048".getBytes());
                    BigInteger bigInteger2 = new BigInteger("0933910847463829232312312");
                    BigInteger bigInteger3 = bigInteger2.xor(bigInteger);
                    header = bigInteger3.toString(16);
                }
                // "rw" opens at offset 0, so the prefix and the buffer overwrite the file from its
                // start. Because the prefix adds bytes, the new content fully covers the old
                // ciphertext.
                randomAccessFile = new RandomAccessFile(targetFile, "rw");
                // file layout: header, encoded path digest, encrypted contents
                randomAccessFile.write(header.getBytes());
                randomAccessFile.write(encoded.getBytes());
                randomAccessFile.write(buf);
                return true;
            }
            return false;
        } catch (Exception e) {
            // Any failure removes the partly written target; update then falls back to restoring
            // the backup.
            if (!targetFile.delete()) {
                Logger3.info("AVLSdkConf", "fail to delete file: %s", targetFile.getAbsoluteFile());
            }
            return false;
        } finally {
            closeQuietly(fis);
            closeQuietly(cos);
            closeQuietly(fileInputStream);
            closeQuietly(randomAccessFile);
        }
    }

    @Override
    public final synchronized Object get(String key) {
        if (!isLoaded()) {
            load(false);
        }
        return this.values.get(key);
    }

    /**
     * Returns true only when the encrypted write succeeded; a restore from backup still returns
     * false.
     */
    public final synchronized boolean update() {
        boolean result = false;
        boolean loaded = false;
        if (!isLoaded()) {
            load(loaded);
        }
        // Listeners run before the file is written, so they are called even when the write later
        // fails.
        notifyListeners();
        File confFile = new File(this.confPath);
        // The temp file is created in the conf file's directory, with a name starting with
        // "sdk.conf".
        File tmpFile = writeTempFile(confFile.getName(), confFile.getParentFile());
        if (tmpFile == null) {
            Logger3.error("can't create tmpFile, updateSdkConf fail");
        } else {
            File backupFile = new File(this.backupPath);
            // An existing file is backed up first, so a failed write cannot lose it; with no file
            // yet (first run) there is nothing to back up.
            if (!confFile.exists() || FileUtils.copyFile(confFile, backupFile)) {
                loaded = encryptCopy(tmpFile, confFile);
                if (loaded) {
                    // The flag is cleared with a synchronous commit so the next load trusts the
                    // main file.
                    prefs.putBoolean("use_sdk_backup_file", false, false);
                    result = true;
                } else {
                    // Encryption failed, so the previous file is restored from backup; the backup
                    // is deleted only after the restore succeeds.
                    loaded = FileUtils.copyFile(backupFile, confFile);
                    if (loaded) {
                        prefs.putBoolean("use_sdk_backup_file", false, false);
                        backupFile.delete();
                    } else {
                        // Neither encrypting nor restoring worked, so the main file is removed. If
                        // it is deleted, its absence already sends load to the backup; if it
                        // cannot be deleted, the flag does that.
                        loaded = confFile.delete();
                        if (!loaded) {
                            prefs.putBoolean("use_sdk_backup_file", true, false);
                        }
                    }
                }
            } else {
                Logger3.error("can't create backup file, updateSdkConf fail");
            }
            // The temp file is removed on every path once it was created.
            loaded = tmpFile.delete();
            if (!loaded) {
                (new Object[1])[0] = tmpFile.getAbsolutePath();
            }
        }
        return result;
    }

    /**
     * With skipBackup true, only the main file is read. Returns false if no text was read or
     * parsing returned null.
     */
    public final synchronized boolean load(boolean skipBackup) {
        Map parse = null;
        String path = confPath;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String sourcePath = confPath;
        File confFile = new File(confPath);
        // A missing main file or a set flag sends load to the backup: it first tries to copy the
        // backup over the main file, and if that copy fails it reads the backup in place.
        if (!skipBackup && (!confFile.exists() || prefs.getBoolean("use_sdk_backup_file", false))) {
            File backupFile = new File(backupPath);
            if (!backupFile.exists()) {
                Logger3.info("both conf and conf.backup missing");
                return false;
            } else if (FileUtils.copyFile(backupFile, new File(confPath))) {
                // The restore worked, so the flag is cleared and the backup, now a duplicate of
                // the main file, is deleted.
                prefs.putBoolean("use_sdk_backup_file", false, false);
                backupFile.delete();
            } else {
                // restoring failed: read the backup directly
                sourcePath = backupPath;
                File conffile = new File(confPath);
                // The stale main file is deleted; if it cannot be removed, the flag stays set so
                // later loads keep using the backup.
                if (conffile.exists() && !conffile.delete()) {
                    prefs.putBoolean("use_sdk_backup_file", true, false);
                }
            }
        }
        // Clearing first means a failed read leaves the map empty and isLoaded false.
        this.values.clear();
        new ConfParser();
        String text;
        if (TextUtils.isEmpty(sourcePath)) {
            text = null;
        } else if (!new File(sourcePath).exists()) {
            text = null;
        } else {
            text = FileText.read(sourcePath);
        }
        // Empty or missing text skips parsing, so the method ends with false.
        if (!TextUtils.isEmpty(text)) {
            parse = ConfParser.parse(text);
        }
        if (parse == null) {
            return false;
        }
        this.values.putAll(parse);
        (new Object[1])[0] = this.values.toString();
        return true;
    }

    /**
     * Loaded means non-empty, so a valid but empty configuration counts as not loaded.
     */
    public final synchronized boolean isLoaded() {
        return !this.values.isEmpty();
    }

    /**
     * Not synchronized. Each listener runs on the caller's thread, over a snapshot of the
     * copy-on-write list.
     */
    public final void notifyListeners() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((ConfListener) it.next()).onChanged();
        }
    }
}
