package com.ralrilin.privacy;

import android.accounts.Account;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;

import com.bridazo.test.module.appprotect.AppLockManager2;

import com.tormerio.commons.utils.ConfigMapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Google account and the suggested apps to lock, under the names this package's screens use. */
public class GoogleAccountHelper extends AppLockManager2 {

    public static Account getAccount() {
        return getGoogleAccount();
    }

    public static List<Map<String, String>> getSuggestLockAppList() {
        return getSuggestLockConfigList();
    }

    /** The package names of the suggested apps to lock, installed or not. */
    public static List<String> getRecommendPackages() {
        List<String> packages = new ArrayList<>();
        for (Map<String, String> suggest : getSuggestLockConfigList()) {
            packages.add(ConfigMapUtils.optString(suggest, "", "PackageName"));
        }
        return packages;
    }

    public static int getMaxSuggestCount() {
        return getMaxSuggestLockCount();
    }

    /** Whether a phone call is going on (the lock spares the in-call apps then). */
    public static boolean isSignedIn() {
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager == null ? AudioManager.MODE_NORMAL : audioManager.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    /** The most frequent opaque colour of the bitmap, counted in steps of 16 per channel; 0 for none. */
    public static int calculateDominantColor(Bitmap bitmap) {
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        int best = 0;
        int bestCount = 0;
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 32);
        for (int x = 0; x < bitmap.getWidth(); x += step) {
            for (int y = 0; y < bitmap.getHeight(); y += step) {
                int pixel = bitmap.getPixel(x, y);
                if ((pixel >>> 24) < 128) {
                    continue;
                }
                int key = pixel | 0xFF0F0F0F;
                Integer count = counts.get(key);
                count = count == null ? 1 : count + 1;
                counts.put(key, count);
                if (count > bestCount) {
                    bestCount = count;
                    best = pixel | 0xFF000000;
                }
            }
        }
        return best;
    }
}
