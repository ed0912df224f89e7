// Stand-in for the maker's device SDK (not served by any registry): which apps a scan skips.
package com.tormerio.device.common;

import java.util.ArrayList;
import java.util.List;

public class HSAppFilter {
    public static final int SYSTEM = 1, LAUNCHER = 2, INPUT = 4, MUSIC = 8, ALARM = 16;

    /** What a rule sees of an app. */
    public interface a {
        String getPackageName();
    }

    /** A rule that picks the apps a scan skips: true skips the app. */
    public interface b {
        boolean a(a appInfo);
    }

    /** Skips an app only when it has all the kinds set in a (SYSTEM, LAUNCHER, ...). */
    public static class CustomFilterAndRule implements b {
        public int a;

        @Override
        public boolean a(HSAppFilter.a appInfo) {
            return a != 0 && (kinds(appInfo) & a) == a;
        }
    }

    private final List<b> rules = new ArrayList<>();
    private final List<String> ignoreList = new ArrayList<>();
    private int skippedKinds;

    public HSAppFilter a(b rule) {
        rules.add(rule);
        return this;
    }

    public HSAppFilter a(List<String> ignorePackages) {
        if (ignorePackages != null) {
            ignoreList.addAll(ignorePackages);
        }
        return this;
    }

    /** Skips system apps. */
    public HSAppFilter b() {
        skippedKinds |= SYSTEM;
        return this;
    }

    /** Skips launchers. */
    public HSAppFilter c() {
        skippedKinds |= LAUNCHER;
        return this;
    }

    /** Skips input methods. */
    public HSAppFilter d() {
        skippedKinds |= INPUT;
        return this;
    }

    /** Skips music players. */
    public HSAppFilter e() {
        skippedKinds |= MUSIC;
        return this;
    }

    /** Skips alarm clocks. */
    public HSAppFilter f() {
        skippedKinds |= ALARM;
        return this;
    }

    public boolean accept(HSAppInfo appInfo) {
        if (ignoreList.contains(appInfo.getPackageName()) || (skippedKinds != 0 && (kinds(appInfo) & skippedKinds) != 0)) {
            return false;
        }
        for (b rule : rules) {
            if (rule.a(appInfo)) {
                return false;
            }
        }
        return true;
    }

    static int kinds(a app) {
        HSAppInfo info = app instanceof HSAppInfo ? (HSAppInfo) app : new HSAppInfo(app.getPackageName());
        return (info.isSysApp() ? SYSTEM : 0) | (info.isLauncherApp() ? LAUNCHER : 0) | (info.isInputApp() ? INPUT : 0)
                | (info.isMusicPlayer() ? MUSIC : 0) | (info.isAlarmApp() ? ALARM : 0);
    }
}
