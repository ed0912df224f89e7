package net.vallara.internal.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.privacy.AdPreloader;
import com.ralrilin.privacy.Callback;
import com.ralrilin.privacy.GameConfig;
import com.ralrilin.privacy.GameInfo;
import com.ralrilin.privacy.NativeAd;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.SplashAd;
import com.ralrilin.privacy.VideoAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private static ActivityController<GameActivity> open(GameConfig config) {
        GameActivity.start2(config);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GameActivity.class, started).setup();
    }

    private static GameConfig game(String json) throws Exception {
        return new GameConfig(new GameInfo(new JSONObject(json)));
    }

    @Test
    public void theGamePageLoadsAndQuitsOnlyWhenTheUserConfirms() throws Exception {
        GameConfig config = game("{\"id\":\"g1\",\"title\":\"Puzzle\",\"url\":\"https://games.example/puzzle/\"}");
        config.iconBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        GameActivity activity = open(config).get();

        assertEquals("Puzzle", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_toolbar).getVisibility());
        assertSame(config.iconBitmap, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_logo)).getDrawable()).getBitmap());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals("https://games.example/puzzle/", shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals("about:blank", shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void aDownloadedCopyIsPlayedFromItsFileWhenOfflinePlayIsOnAndTheToolbarMayBeHidden() throws Exception {
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.html");
        FileWriter writer = new FileWriter(page);
        writer.write("<html></html>");
        writer.close();
        String json = "{\"id\":\"g2\",\"url\":\"https://games.example/run/\",\"show_toolbar\":false,\"local_path\":\"" + page.getAbsolutePath() + "\"}";

        GameConfig offline = game(json);
        offline.offlineEnabled = true;
        GameActivity activity = open(offline).get();
        WebView web = (WebView) activity.findViewById(R.id.web);
        assertEquals("file://" + page.getAbsolutePath(), shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_toolbar).getVisibility());

        activity = open(game(json)).get();
        assertEquals("https://games.example/run/", shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void aPageThatFailsToLoadReportsTheErrorAndClosesTheGame() throws Exception {
        GameConfig config = game("{\"id\":\"g3\",\"url\":\"https://games.example/down/\"}");
        GameActivity activity = open(config).get();
        WebView web = (WebView) activity.findViewById(R.id.web);

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup failed", "https://games.example/other.js");
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup failed", web.getUrl());
        ShadowLooper.idleMainLooper();
        assertEquals("network_connection_failed", config.error.code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withTheGameAdsOnButNoAdFilledTheGameStartsAndQuits() throws Exception {
        GameConfig config = game("{\"id\":\"g7\",\"url\":\"https://games.example/ads/\"}");
        config.adIds.put(GameConfig.AdType.INTERSTITIAL, "h5_interstitial");
        config.adPlaces.add("enter");
        config.adPlaces.add("exit");
        GameActivity activity = open(config).get();
        assertEquals("https://games.example/ads/", shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quittingAValidGameWithTheExitAdOnShowsTheReadyInterstitialFirst() throws Exception {
        GameConfig config = game("{\"id\":\"g4\",\"url\":\"https://games.example/exit/\"}");
        config.adIds.put(GameConfig.AdType.INTERSTITIAL, "h5_interstitial");
        config.adPlaces.add("exit");
        GameActivity activity = open(config).get();
        final boolean[] shown = {false};
        ((GameView) activity.findViewById(R.id.h5_game_view)).readyAd = new VideoAd() {
            @Override
            public void show() {
                shown[0] = true;
                listener.onClosed();
            }
        };

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsThatLoadAreReportedToTheCallerAndASplashShowsOnlyWhenOneIsThere() throws Exception {
        GameConfig config = game("{\"id\":\"g5\",\"url\":\"https://games.example/ads/\"}");
        config.adIds.put(GameConfig.AdType.INTERSTITIAL, "h5_interstitial");
        GameView view = (GameView) open(config).get().findViewById(R.id.h5_game_view);
        final List<String> results = new ArrayList<>();
        Callback<String> callback = new Callback<String>() {
            @Override
            public void onResult(String result) {
                results.add(String.valueOf(result));
            }
        };
        ShadowLooper adLooper = shadowOf(view.getAdHandler().getLooper());
        adLooper.pause();
        view.loadInterstitial(callback);
        view.loadingAd = new AdPreloader.AdLoader() {
            @Override
            public void load(Listener listener) {
                listener.onLoaded(Collections.<VideoAd>singletonList(new VideoAd()));
            }
        };
        final boolean[] splashShown = {false};
        view.secondaryAdLoader = new NativeAd() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void load(Listener<T> listener) {
                listener.onLoaded(Collections.singletonList((T) new SplashAd() {
                    @Override
                    public void show() {
                        splashShown[0] = true;
                    }
                }));
            }
        };
        view.loadSecondaryAd(callback);
        adLooper.idle();
        assertEquals(Arrays.asList("null", "null"), results);

        view.showSecondaryAd("splash", null);
        view.showSecondaryAd("splash", null);
        ShadowLooper.idleMainLooper();
        assertTrue(splashShown[0]);
    }

    @Test
    public void theFinishResultReachesThePageAsOneStringWhateverItHolds() throws Exception {
        GameView view = (GameView) open(game("{\"id\":\"g6\",\"url\":\"https://games.example/end/\"}")).get().findViewById(R.id.h5_game_view);
        view.invokeDidFinish("it's C:\\games", null);
        ShadowLooper.idleMainLooper();
        assertEquals("HighFive._invokeDidFinish(\"it's C:\\\\games\",null)", shadowOf(view.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void withNoGameHandedOverTheScreenClosesAtOnce() {
        assertTrue(Robolectric.buildActivity(GameActivity.class).create().get().isFinishing());
    }
}
