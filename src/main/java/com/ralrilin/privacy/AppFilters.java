/*
 * Assembles HSAppFilter instances and supplies the package lists they use. Every builder except
 * createAllowedFilter starts from a PackageFilter rule, which accepts a package only when
 * knownAppList contains it and googleAppList does not. The lite flag then chooses between a single
 * fixed ignore entry and a longer chain of HSAppFilter calls, with an ignore list from
 * IgnoreListPrefs or MemoryBoostProvider. getIgnoreList separately restores shiftedPackageNames
 * through shiftString and appends a supplementary list from HSConfig; within this class the static
 * lists are only read.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.security.SecurityProvider;
import com.tormerio.commons.config.HSConfig;
import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public final class AppFilters {

    /**
     * Membership list for PackageFilter.isAllowedPackage, checked by exact, case-sensitive
     * contains(). The repeated entry changes nothing, and entries also present in googleAppList,
     * such as com.android.vending, com.android.chrome and com.google.android.apps.maps, are still
     * rejected.
     */
    private static final List<String> knownAppList = new ArrayList<>(
            Arrays.asList("com.yulong.ttwindow", "com.yulong.android.xtimewidget", "com.yulong.android.softmanager",
                    "com.yulong.android.showwidget", "com.yulong.android.seccenter", "com.yulong.android.savepowermanager",
                    "com.yulong.android.network.widget", "com.yulong.android.coolyou", "com.yulong.android.coolshow", "com.yulong.android.calendar.widget",
                    "com.yulong.android.bugreport.client", "com.yulong.android.blacklist", "com.xiaomi.market", "com.xiaomi.gamecenter.pad",
                    "com.xiaomi.gamecenter", "com.xiaomi.dm", "com.xiaomi.account", "com.sonymobile.playanywhere", "com.sonymobile.photoanalyzer",
                    "com.sonymobile.phoneusage", "com.sonymobile.dlna", "com.sonyericsson.usbux", "com.sonyericsson.music", "com.sonyericsson.android.camera",
                    "com.sec.spp.push", "com.sec.pcw.device", "com.sec.pcw", "com.sec.kidsplat.installer", "com.sec.factory",
                    "com.sec.android.service.health.sensor", "com.sec.android.service.cm", "com.sec.android.sCloudSync", "com.sec.android.sCloudRelayData",
                    "com.sec.android.sCloudBackupApp", "com.sec.android.provider.snote", "com.sec.android.provider.badge", "com.sec.android.Kies",
                    "com.sec.android.gallery3d", "com.sec.android.fotaclient", "com.sec.android.favoriteappwidget", "com.sec.android.daemonapp.ap.sinanews",
                    "com.sec.android.daemonapp", "com.sec.android.cloudagent", "com.sec.android.app.voicerecorder", "com.sec.android.app.videoplayer",
                    "com.sec.android.app.SPenKeeper", "com.sec.android.app.shealth", "com.sec.android.app.sbrowser", "com.sec.android.app.popupuireceiver",
                    "com.sec.android.app.parser", "com.sec.android.app.myfiles", "com.sec.android.app.music", "com.sec.android.app.GlanceView",
                    "com.sec.android.app.FileShareServer", "com.sec.android.app.controlpanel", "com.sec.android.app.camera", "com.samsung.shareshot",
                    "com.samsung.scrc.idi.server", "com.samsung.map", "com.samsung.indexservice", "com.samsung.helphub", "com.samsung.android.snote",
                    "com.samsung.android.scloud.backup", "com.samsung.android.MtpApplication", "com.samsung.android.app.pinboard",
                    "com.samsung.android.app.gestureservice", "com.samsung.android.app.filterinstaller", "com.nvwfd.server.internal.protocols", "com.nvidia.NvWFDSvc",
                    "com.nvidia.NvCPLSvc", "com.miui.video", "com.miui.securitycenter", "com.miui.providers.datahub", "com.miui.player", "com.miui.notes",
                    "com.miui.networkassistant", "com.miui.guardprovider", "com.miui.gallery", "com.miui.cloudservice", "com.miui.cloudappbackup",
                    "com.miui.bugreport", "com.lge.smartshare", "com.lge.sizechangable.musicwidget.widget", "com.lge.lockscreensettings",
                    "com.lge.email", "com.lge.dmf.admin", "com.lge.appbox.client", "com.lewa.virusdefense", "com.lewa.updater", "com.lewa.thememanager",
                    "com.lewa.systemclean", "com.lewa.spm", "com.lewa.player", "com.lewa.PIM", "com.lewa.permmanager", "com.lewa.netmgr", "com.lewa.gellary3d",
                    "com.lewa.antitheft", "com.lbe.security.miui", "com.lbe.security.miui", "com.huawei.systemmanager", "com.huawei.numberlocation",
                    "com.huawei.motionservice", "com.huawei.lcagent", "com.huawei.floatMms", "com.huawei.DiagReboot", "com.huawei.camera", "com.huawei.bd",
                    "com.huawei.appmarket", "com.huawei.android.thememanager", "com.huawei.android.pushagent", "com.huawei.android.multiscreen", "com.huawei.android.mewidget",
                    "com.htcmarket", "com.htc.sense.weiboplugin", "com.htc.sense.hsp", "com.htc.providers.settings", "com.htc.musicenhancer", "com.htc.lockscreen",
                    "com.htc.htccnfilemanager", "com.htc.cs.dm", "com.htc.china.location.service", "com.htc.backup", "com.htc.album", "com.google.android.youtube",
                    "com.google.android.tts", "com.google.android.partnersetup", "com.google.android.music", "com.google.android.location", "com.google.android.keep",
                    "com.google.android.inputmethod.latin.dictionarypack", "com.google.android.gsf.login", "com.google.android.googlequicksearchbox",
                    "com.google.android.gms", "com.google.android.gm", "com.google.android.apps.uploader", "com.google.android.apps.sem", "com.google.android.apps.maps",
                    "com.google.android.apps.genie.geniewidget", "com.google.android.apps.docs", "com.android.vending", "com.android.usbui", "com.android.updater",
                    "com.android.thememanager", "com.android.simcardmanagement", "com.android.settings.wifi", "com.android.settings", "com.android.quicksearchbox",
                    "com.android.providers.media", "com.android.providers.drm", "com.android.providers.calendar", "com.android.pagebuddynotisvc", "com.android.packageinstaller",
                    "com.android.ota", "com.android.musicfx", "com.android.mediacenter", "com.android.keychain", "com.android.gallery3d", "com.android.fileexplorer",
                    "com.android.externalstorage", "com.android.exchange", "com.android.email", "com.android.documentsui", "com.android.deskclock", "com.android.defcontainer",
                    "com.android.coolwind", "com.android.chrome", "com.android.cellbroadcastreceiver", "com.android.camera2", "com.android.calendar", "com.android.browser.provider",
                    "com.android.browser", "com.qualcomm.svi", "com.qualcomm.qcrilmsgtunnel", "com.mediatek.batterywarning", "com.mediatek.atci.service", "sstream.app",
                    "org.simalliance.openmobileapi.service", "org.cyanogenmod.voiceplus", "org.cyanogenmod.themes.provider", "org.cyanogenmod.theme.chooser", "eu.chainfire.supersu",
                    "de.robv.android.xposed.installer", "com.vlife.huawei.wallpaper", "com.trafficctr.miui", "com.svox.pico", "com.policydm", "com.osp.app.signin",
                    "com.lgespellcheckerjb.inputmethod.latin", "com.leg.music", "com.kingroot.kinguser", "com.iflytek.speechcloud", "com.icoolme.android.upgrade", "com.gsma.services.nfc",
                    "com.fmm.ds", "com.fmm.dm", "com.diotek.mini_penmemo", "com.cootek.smartdialer_oem_module", "com.birdstep.android.cm", "com.autonavi.xmgd.navigator.keyboard",
                    "com.akazam.android.wlandialer", "tv.peel.samsung.app", "fire.blue.thema.ball", "mo4apps.gamingwallpapers", "com.brit.swiftblack.layers",
                    "com.ram.transparentlivewallpaper", "live.wallpaper.for.galaxy.j2", "com.myhomescreen.sms", "us.zoom.videomeetings", "com.Slack", "com.yanflex.craigslist",
                    "com.color.call.flash.colorphone", "com.ubercab.driver", "panda.keyboard.emoji.theme", "com.edzondm.linebit", "com.jndapp.iconpack.simplicon",
                    "com.actionlauncher.adaptiveiconpack", "com.jndapp.minimal.o.iconpac", "droom.sleepIfUCan", "com.cozi.androidfree", "com.trello", "com.wunderkinder.wunderlistandroid",
                    "org.dayup.gtask.key", "com.anydo", "com.tdr3.hs.android", "com.todoist", "com.google.android.apps.chromecast.app", "com.google.android.talk",
                    "com.google.android.calendar", "com.freevpnintouch", "com.nordvpn.android", "free.vpn.unblock.proxy.turbovpn", "hotspotshield.android.vpn",
                    "com.privateinternetaccess.android", "com.avg.android.vpn", "com.mcafee.safeconnect.android", "com.appatomic.vpnhub", "com.ehawk.proxy.freevpn",
                    "com.expressvpn.vpn", "com.goldenfrog.vyprvpn.app", "free.vpn.unblock.proxy.vpn.master.pro", "com.security.xvpn.z35kb", "us.unbounded.vpn_private",
                    "com.vpnproxy.vpn.free", "com.fsecure.freedome.vpn.security.privacy.android", "com.kaspersky.secure.connection", "com.surfeasy", "com.simplexsolutionsinc.vpn_unlimited"
            ));
    /**
     * Alternation of package prefixes plus the bare word system. The dot after com is escaped, but
     * each trailing .* takes any rest, and under a whole-string match such as
     * matcher(...).matches() the system branch accepts only the exact string system.
     */
    private static final Pattern systemAppPattern = Pattern.compile("com\\.motorola.*|system|com\\.android.*|com\\.htc.*|com\\.huawei.*|com\\.lge.*|com\\.miui.*");
    /**
     * Exclusion list that wins over knownAppList in isAllowedPackage; several names here, for
     * example com.google.android.dialer, are absent from knownAppList and so are rejected either
     * way.
     */
    private static final List<String> googleAppList = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.dialer",
            "com.google.android.apps.maps", "com.google.android.apps.plus", "com.android.chrome", "com.google.android.apps.walletnfcrel",
            "com.google.android.videos", "com.google.android.apps.photos", "com.google.android.apps.books", "com.android.providers.userdictionary",
            "com.google.android.play.games", "com.google.android.apps.magazines", "com.google.android.GoogleCamera"));

    private static String shiftString(String input) {
        int shiftValue = 1;
        StringBuilder output = new StringBuilder();
        char[] chars = input.toCharArray();
        for (char aChar : chars) {
            char curChar = (char) (aChar + shiftValue);
            output.append(curChar);
        }
        return output.toString();
    }

    /**
     * Stored with every character one code below the value getIgnoreList returns, since each entry
     * passes through shiftString there, so an entry added here must already be written shifted
     * down by one.
     */
    private static final List<String> shiftedPackageNames = new ArrayList<>(Arrays.asList("bnl-hmrs`fq`l-`mcqnhc",
            "bnl-svhssdq-`mcqnhc", "bnl-vg`sr`oo", "bnl-rm`obg`s-`mcqnhc", "bnl-e`bdannj-j`s`m`", "bnl-e`bdannj-nqb`", "bnl-shmcdq", "bnl-e`bdannj-lkhsd",
            "alr-l`hm", "bnl-rxl`msdb-lnahkdrdbtqhsx", "bnl-g`vj-rdbtqhsx", "bnl-vr`mcqnhc-rthsd", "bnl-dg`vj-`mshuhqtr-`ooknbj-vheh", "bnl-`u`rs-`mcqnhc-lnahkdrdbtqhsx",
            "bnl-knnjnts", "bnl-`l`yhmf-rdbtqhsxknbj", "bnl-ia-rdbtqhsx", "bnl-a`rr-bkd`mdq-rdbtqhsx", "bnl-drds-dlr1-fo", "bnl-yqfht-`mshuhqtr", "bnl-blrdbtqhsx-khsd",
            "rdbtqhsx-`ooknbj-ehmfdqoqhms-oqnsdbsnq-oqn", "nqf-l`kv`qdaxsdr-`mshl`kv`qd", "bnl-or`ed-lrthsd", "bnl-`mshuhqtr-s`akds", "rdbtqhsx-`ooknbj-ehmfdqoqhms-oqnsdbsnq",
            "bnl-vdaqnns-rdbtqhsx", "bnl-e`rssq`bj-rdbtqhsx", "bnl-hnahs-lnahkdb`qd", "bnl-ahscdedmcdq-rdbtqhsx", "nqf-`mshuhqtr-s`akds", "bnl-bkd`ml`rsdq-rdbtqhsx",
            "bnl-phgnn-rdbtqhsx", "bnl-phgnn-rdbtqhsx-khsd", "bnl-phgnn-lr`ed^sv", "bnl-j`rodqrjx-jdr", "nqf-`mshuhqtr", "bnl-hmfq`lknv-`mshuhqtr", "bnl-hmfq`lgh-`mshuhqtr",
            "bnl-`mshuhqtr", "bnl-rjxod-onk`qhr", "bnl-ohmsdqdrs", "bn-uhmd-`mcqnhc"));

    /**
     * With lite set, only the PackageFilter rule and a one-entry ignore list are applied.
     * Otherwise the chained calls run, e() is added only when AppFilterSettings enables the extra
     * filter, and the ignore list comes from MemoryBoostProvider rather than from getIgnoreList.
     */
    public static HSAppFilter createFilter(boolean lite) {
        HSAppFilter filter = new HSAppFilter().a(new PackageFilter());
        if (lite) {
            // Arrays.asList gives a fixed-size list, so code receiving it cannot add or remove
            // entries.
            List<String> ignorePackages = Arrays.asList("com.android.chrome");
            filter.a(ignorePackages);
        } else {
            // Later calls and the return value use filter itself, not whatever this chain returns.
            filter.b().c().d().f();
            if (AppFilterSettings.isExtraFilterEnabled()) {
                filter.e();
            }
            List<String> ignorePackages = MemoryBoostProvider.getIgnoreList(AppContext.getContext());
            filter.a(ignorePackages);
        }
        return filter;
    }

    /**
     * Returns the restored shiftedPackageNames first, in stored order, followed by the HSConfig
     * SupplementedIgnoreList entries. Duplicates between the two are kept, and a fresh ArrayList
     * is built on each call, so callers may change it.
     */
    public static List<String> getIgnoreList() {
        List<String> result = new ArrayList<>();
        for (String shiftedPackage : shiftedPackageNames) {
            result.add(shiftString(shiftedPackage));
        }
        // The cast is unchecked, so a non-string element would surface only when a caller reads it
        // as a String; a null from HSConfig would make addAll throw NullPointerException.
        result.addAll((List<String>) HSConfig.getList("Application", "SupplementedIgnoreList"));
        return result;
    }

    /**
     * PackageFilter has no fields, so each new instance answers exactly like any other.
     */
    public static PackageFilter createRule() {
        return new PackageFilter();
    }

    /**
     * Same shape as createFilter, but the full branch inserts a CustomFilterAndRule between d()
     * and f() and takes its ignore list from IgnoreListPrefs.getCustomIgnoreList().
     */
    public static HSAppFilter createCustomFilter(boolean lite) {
        HSAppFilter filter = new HSAppFilter().a(new PackageFilter());
        if (lite) {
            List<String> ignorePackages = Arrays.asList("com.android.chrome");
            filter.a(ignorePackages);
        } else {
            // baseFilter is whatever d() returns; the rule and f() are applied to it, whereas e()
            // and the ignore list below are applied to filter.
            HSAppFilter baseFilter = filter.b().c().d();
            HSAppFilter.CustomFilterAndRule rule = new HSAppFilter.CustomFilterAndRule();
            // Bits 4 and 1 are ORed into a, keeping any bits already set; from 0 the field ends at
            // 5.
            rule.a |= 4;
            rule.a |= 1;
            baseFilter.a(rule).f();

            if (AppFilterSettings.isExtraFilterEnabled()) {
                filter.e();
            }
            List<String> ignorePackages = IgnoreListPrefs.getCustomIgnoreList();
            filter.a(ignorePackages);
        }
        return filter;
    }

    /**
     * Holds only the user's security white list from SecurityProvider, with no PackageFilter rule.
     */
    public static HSAppFilter createAllowedFilter() {
        List<String> whitePackages = SecurityProvider.getIgnoreList(AppContext.getContext());
        return new HSAppFilter().a(whitePackages);
    }

    /**
     * Rule object handed to HSAppFilter.a in the builders; its answer depends only on the package
     * name.
     */
    public final static class PackageFilter implements HSAppFilter.b {
        /**
         * True only for names in knownAppList and not in googleAppList: com.google.android.gms
         * gives true, com.android.chrome gives false because it is in both, and a name in neither
         * list gives false.
         */
        public static boolean isAllowedPackage(String packageName) {
            return (!googleAppList.contains(packageName)) && knownAppList.contains(packageName);
        }

        @Override
        public final boolean a(HSAppFilter.a appInfo) {
            // Delegates on the package name alone, so two app infos with the same name always get
            // the same answer.
            return isAllowedPackage(appInfo.getPackageName());
        }
    }
}
