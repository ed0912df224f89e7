package com.bridazo.test.module.filescan.recommend;

import com.ralrilin.privacy.DonePageCard;
import com.ralrilin.privacy.DonePageCardProducer;

/**
 * The done-page list's producer for the file scan, registered by the application. The program holds no
 * done-page card of this feature, so it gives none; the card lists of the app config name only keys
 * whose card exists.
 */
public class FileScanDoneListRule implements DonePageCardProducer {
    @Override
    public String getKey() {
        return "FileScan";
    }

    @Override
    public DonePageCard getCard() {
        return null;
    }
}
