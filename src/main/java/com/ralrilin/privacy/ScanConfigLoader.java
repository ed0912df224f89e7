/*
 * Base scan engine that loads its scan configuration lazily, from an encrypted XML file in the
 * module's sdk_conf directory. The constructor starts the load through getConfig. loadConfig
 * decrypts the file with CipherHolder and parses it with ScanConfigParser. Subclasses supply the
 * mode and the scan operations.
 */
package com.ralrilin.privacy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.crypto.CipherInputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class ScanConfigLoader extends AbstractScanEngine {
    private ExtraData config;

    public ScanConfigLoader(SdkModule sdkModule, TimingParams timingParams) {
        super(sdkModule, timingParams);
        // This runs inside the superclass constructor, before any subclass constructor body has
        // run.
        getConfig();
    }

    /**
     * Returns null when the file is missing or when reading, decrypting or parsing fails; each
     * failure is printed and logged.
     */
    private ExtraData loadConfig() {
        ExtraData result = null;
        File file = new File(module.getDirectory("sdk_conf"), "scan_config.xml");
        String absolutePath = file.getAbsolutePath();
        Object[] objArr = new Object[1];
        objArr[0] = absolutePath;
        file = new File(absolutePath);
        if (!file.exists()) {
            Logger3.d("scanConf file is not found!");
        } else {
            FileInputStream fileInputStream = null;
            CipherInputStream cipherInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                cipherInputStream = new CipherHolder().decrypt(fileInputStream);
                result = ScanConfigParser.parse(cipherInputStream);
                // The finally block still closes both streams after this return.
                return result;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            } finally {
                IOUtils.closeQuietly(cipherInputStream);
                IOUtils.closeQuietly(fileInputStream);
            }
            Logger3.d("load scanConf file failed!");
        }
        return result;
    }

    public abstract int getMode();

    public abstract ScanOutput scan(String str, ScanTarget scanTarget);

    public abstract int scanWithRules(String str, AppSource appSource, ScanProgressHandler scanProgressHandler);

    /**
     * Synchronized on the instance so that concurrent first calls load the file once. A null load
     * is not kept, so a later call tries the file again.
     */
    public final ExtraData getConfig() {
        synchronized (this) {
            if (this.config == null) {
                this.config = loadConfig();
            }
        }
        return this.config;
    }
}
