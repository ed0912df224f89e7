package com.bridazo.test.module.applockthemepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bridazo.test.module.applockthemepage.receiver.ThemeUpdateDBBroadcastReceiver;
import com.bridazo.test.module.applockthemepage.themepage.AppLockThemesActivity;
import com.bridazo.test.module.applockthemepage.themepage.InstalledThemesFragment;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.RemoteConfig;
import com.ralrilin.privacy.ThemeUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import com.ralrilin.privacy.Waits;

@RunWith(RobolectricTestRunner.class)
public class AppLockThemesTest {

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/themes.joa", exchange -> {
            requests.incrementAndGet();
            byte[] body = "{\"Data\":{\"AppLockThemes\":[{\"PackageName\":\"com.oneapp.max.applock.theme.neon\"}]}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/themes.joa";
        Field config = RemoteConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, Collections.singletonMap("Application", Collections.singletonMap("Modules",
                Collections.singletonMap("ApplockThemes", Collections.singletonMap("ThemesConfigUrl", url)))));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The receiver fetches the theme list from the configured server, at most once a day; the themes page's store tab lists it. */
    @Test
    public void fetchedThemeListShowsInStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, ThemeUpdateDBBroadcastReceiver.class));
        SharedPreferences page = app.getSharedPreferences("optimizer_app_lock_theme_page", Context.MODE_PRIVATE);
        Waits.until(() -> page.getLong("PREF_KEY_LOAD_THEME_LAST_TIME", 0) != 0);

        // A request would go out on a thread of its own: the check waits for any that the receiver starts.
        Waits.forThreadsStartedBy(() -> {
            app.sendBroadcast(new Intent(app, ThemeUpdateDBBroadcastReceiver.class));
            ShadowLooper.idleMainLooper();
        });
        assertEquals(1, requests.get());

        AppLockThemesActivity themes = Robolectric.buildActivity(AppLockThemesActivity.class).setup().get();
        ((ViewPager) themes.findViewById(R.id.b23)).setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        ListView store = (ListView) themes.getSupportFragmentManager().findFragmentByTag("android:switcher:2131364221:0").getView();
        assertEquals(1, store.getAdapter().getCount());
        assertEquals("Neon", store.getAdapter().getItem(0));
    }

    /** An installed theme app is listed; picking it makes it the lock screen's theme when the page closes. */
    @Test
    public void pickedInstalledThemeIsApplied() {
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.oneapp.max.applock.theme.neon";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(theme);

        ActivityController<AppLockThemesActivity> controller = Robolectric.buildActivity(AppLockThemesActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ListView installed = (ListView) controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:2131364221:1").getView();
        assertEquals(2, installed.getAdapter().getCount());
        installed.performItemClick(null, 1, 1);
        controller.pause();
        assertEquals("com.oneapp.max.applock.theme.neon", ThemeUtils.getThemePackageName());
    }

    /** On the first visit the page opens on the installed tab; there back leaves edit mode before it closes the page. */
    @Test
    public void backOnFirstVisitLeavesEditMode() {
        AppLockThemesActivity themes = Robolectric.buildActivity(AppLockThemesActivity.class).setup().get();
        assertEquals(1, ((ViewPager) themes.findViewById(R.id.b23)).getCurrentItem());
        shadowOf(themes).clickMenuItem(R.id.ab8);
        themes.onBackPressed();
        assertFalse(themes.isFinishing());
        assertFalse(((InstalledThemesFragment) themes.getSupportFragmentManager().findFragmentByTag("android:switcher:2131364221:1")).editing);
    }
}
