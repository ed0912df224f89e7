/*
 * Hosts an HTML5 game in a WebView, with a loading page, interstitial video ads on entry and exit,
 * an optional splash ad and a bottom banner. loadGame posts a step that may show the enter
 * interstitial and then loads the game from a local file or a URL, moving the state to LOADING.
 * exit may show the exit interstitial, then removes the bridge, blanks the page, notifies the
 * listener and ends the session. Ad loads run on a background handler thread created on first use,
 * and report through string callbacks where null means success. A depth counter shared by
 * resume/pause and ad show/close marks when a session starts and when it ends.
 */
package net.vallara.internal.h5game;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ralrilin.privacy.Ad;
import com.ralrilin.privacy.AdError;
import com.ralrilin.privacy.AdPreloader.AdLoader;
import com.ralrilin.privacy.AdPreloader;
import com.ralrilin.privacy.BannerAdView;
import com.ralrilin.privacy.Callback;
import com.ralrilin.privacy.CountdownTimer;
import com.ralrilin.privacy.DownloadError;
import com.ralrilin.privacy.EventFactory;
import com.ralrilin.privacy.GameConfig;
import com.ralrilin.privacy.GameInfo;
import com.ralrilin.privacy.GameSession;
import com.ralrilin.privacy.JsBridge;
import com.ralrilin.privacy.Logger;
import com.ralrilin.privacy.NativeAd;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ShowCallback;
import com.ralrilin.privacy.SplashAd;
import com.ralrilin.privacy.VideoAd;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns one WebView and the ad objects around it; the game, ad and listener fields are replaced on
 * each loadGame and dropped on exit.
 */
public class GameView extends RelativeLayout {

    String gameId;
    public boolean loadedFromFile;
    public Logger logger;

    Listener listener;
    /**
     * Set by loadGame and set back to null by exit's teardown, so most callers check it for null
     * first.
     */
    public GameConfig gamePlay;

    WebView webView;
    /**
     * Name of the page's JavaScript object whose _resumed, _paused, _sessionEnded and
     * _invokeDidFinish methods are called; setJSHandlerName can change it.
     */
    String jsHandlerName = "HighFive";
    /**
     * Exposed to the page as H5GameBridge and holds a back-reference to this view until exit
     * clears both sides.
     */
    private JsBridge jsBridge = new JsBridge();

    /**
     * An interstitial loaded and waiting; showInterstitial takes it and clears the field, so each
     * ad is shown at most once.
     */
    VideoAd readyAd;
    BannerAdView bannerAd;
    ViewGroup bottomWrapper;
    GameLoadingView loadingView;
    /**
     * 当前进行中的广告加载任务，一次只加载一个。完成时，如果成功则有{@link #readyAd}非空，否则为空。
     */
    AdLoader loadingAd;

    /**
     * 当前显示的全屏广告ID，一次只显示一个。非展示中时为null。
     */
    private String adTag;

    /**
     * 游戏页面状态：开始加载游戏地址后为LOADING，退出时回到IDLE。IDLE时不执行JavaScript。
     */
    public int state = State.IDLE;

    /**
     * Plain int constants instead of an enum; values returns a copy, so callers cannot change the
     * shared array.
     */
    public static final class State {
        public static final int IDLE = 1;
        public static final int LOADING = 2;
        public static final int PLAYING = 3;
        public static final int ENDED = 4;

        public static int[] values() {
            return VALUES.clone();
        }

        protected State() {
        }

        private static final int[] VALUES = new int[] {IDLE, LOADING, PLAYING, ENDED};
    }
    public boolean paused = false;

    public SplashAd secondaryAd;
    public NativeAd secondaryAdLoader;
    /**
     * Created together with adHandler by getAdHandler on first use; destroy quits it if it exists.
     */
    HandlerThread adThread;
    Handler adHandler;

    /**
     * Set right after loadUrl; onPageFinished and pause measure load time from it.
     */
    public long loadStartTime;

    public int pendingCount;
    public CountdownTimer statsTracker;

    public GameView(Context context) {
        super(context);
        init(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the layout, configures the WebView, installs the bridge and both clients, then
     * finds the bottom wrapper and loading page.
     */
    private void init(Context context) {
        logger = new Logger(context, getClass().getSimpleName());

        LayoutInflater.from(context).inflate(R.layout.h5_game_view, this);

        //region View实例
        webView = (WebView) findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);      // scripts of a file page read no other local file and no other origin
        }
        settings.setAllowContentAccess(true);
        // The app cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and kept in the app's cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);    // allow load subframe from http when page in https
        }

        // inject jsBridge to JS
        jsBridge.view = this;
        // The page's scripts can call the bridge under the name H5GameBridge until exit removes
        // it.
        webView.addJavascriptInterface(jsBridge, "H5GameBridge");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logger.log(consoleMessage.sourceId(), "#", consoleMessage.lineNumber(), ":", consoleMessage.message());
                // Returning true marks the console message as handled, so it goes only to this
                // view's logger.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                logger.log("costTime", System.currentTimeMillis() - loadStartTime, "onPageFinished()");
                trackEvent("h5_game_page_loaded", null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, final String description, String failingUrl) {
                // Only a failure of the main page URL ends the game; failed sub-resources with
                // other URLs are ignored.
                if (failingUrl.equalsIgnoreCase(view.getUrl())) {
                    final DownloadError error = new DownloadError("network_connection_failed", description);
                    // Posted to this view's queue, where the error is reported to the session and
                    // the listener is told the game closed.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            GameSession session = getGamePlay();
                            if (session != null) {
                                session.reportError(error);
                            }
                            if (listener != null) {
                                listener.onClose();
                            }
                        }
                    });
                }
            }
        });
        bottomWrapper = (ViewGroup) findViewById(R.id.bottom_wrapper);
        loadingView = (GameLoadingView) findViewById(R.id.loading_view);
        //endregion
    }

    /**
     * Upper bounds are inclusive: 1000 gives "0-1s", 3000 gives "1-3s", 3001 gives "3-5s" and
     * 20000 gives "15s+"; negative durations fall into "0-1s".
     */
    static String durationBucket(long duration) {
        return duration <= 1000 ? "0-1s"
                : duration <= 3000 ? "1-3s"
                : duration <= 5000 ? "3-5s"
                : duration <= 8000 ? "5-8s"
                : duration <= 15000 ? "8-15s"
                : "15s+";
    }

    /**
     * Returns null when the ad may be shown; an ad already showing is reported before a missing
     * ad.
     */
    public final String getNotShowReason(Ad ad) {
        if (adTag != null) return "ad_is_showing";
        if (ad == null) return "no_ad_loaded";
        return null;
    }

    //region Actions

    /**
     * Shows the loading page, then the enter interstitial where the game has one, then the game
     * page; the listener hears when the game window closes.
     */
    public final void loadGame(GameConfig config, Listener listener) {
        // Both posted runnables read these fields when they run, not the arguments, so a later
        // exit that clears gamePlay stops them.
        gamePlay = config;
        this.listener = listener;
        loadingView.setVisibility(VISIBLE);
        // Animates the icon, title, description and progress bar back to full opacity and their
        // resting position.
        for (View part : new View[] {loadingView.getIconView(), loadingView.getTitleView(), loadingView.getDescriptionView(), loadingView.getProgressBar()}) {
            part.animate().alpha(1f).translationY(0f);
        }
        // Run either from the enter interstitial's callback or directly when no ad is shown.
        final Runnable startGame = new Runnable() {
            // Hides the loading page and starts loading the game page.
            @Override
            public void run() {
                loadingView.setVisibility(GONE);
                if (gamePlay != null) {
                    GameInfo game = gamePlay.getGameInfo();
                    // Preloads an interstitial for later use when the game is valid and preloading
                    // is on.
                    if (game.isValid() && gamePlay.preloadAd) {
                        loadInterstitial(null);
                    }
                    gameId = game.getId();
                    loadedFromFile = gamePlay.offlineEnabled && game.isDownloaded();
                    String url;
                    // For example, offline enabled but not downloaded loads game.getUrl() over the
                    // network.
                    if (loadedFromFile) {
                        url = "file://" + game.getLocalPath();
                    } else {
                        url = game.getUrl();
                    }
                    logger.log("loading game from", url, "costTime", System.currentTimeMillis() - gamePlay.startTime, "since start play");
                    webView.loadUrl(url);
                    loadStartTime = System.currentTimeMillis();
                    // Only from here does evaluateJs start running scripts, since it skips them
                    // while IDLE.
                    state = State.LOADING;
                }
            }
        };
        // Posted so the ad decision runs after the loading page has been made visible.
        post(new Runnable() {
            // Tries the interstitial before entering the game, then goes on.
            @Override
            public void run() {
                GameConfig config = gamePlay;
                if (config != null) {
                    final boolean showAd = config.isAdEnabled("enter");
                    final boolean exitAdEnabled = config.isAdEnabled("exit");
                    boolean hasAd;
                    if (showAd) {
                        // An already loaded ad is used first; otherwise the preloader is asked for
                        // ready ads for the interstitial id and the first one is kept.
                        if (readyAd != null) {
                            hasAd = true;
                        } else {
                            List<VideoAd> ads = AdPreloader.createAds(gamePlay == null ? null : gamePlay.getAdId(GameConfig.AdType.INTERSTITIAL));
                            if (ads.isEmpty()) {
                                hasAd = false;
                            } else {
                                readyAd = ads.get(0);
                                hasAd = true;
                            }
                        }
                    } else {
                        hasAd = false;
                    }
                    // With an ad, the game starts only in the callback, which comes whether the ad
                    // closed, failed to show or was refused.
                    if (hasAd) {
                        logger.log("VendorAd", "enter show ...");
                        showInterstitial(new Callback<String>() {
                            @Override
                            public void onResult(String result) {
                                startGame.run();
                                logger.log("VendorAd", "enter shown, load again?", exitAdEnabled);
                                if (exitAdEnabled) {
                                    loadInterstitial(null);
                                }
                            }
                        });
                    } else {
                        logger.log("VendorAd", "enter don't show, load exit ad?", exitAdEnabled);
                        // With no enter ad, an exit ad is loaded in advance before the game
                        // starts.
                        if (config.isAdEnabled("exit")) {
                            loadInterstitial(null);
                        }
                        startGame.run();
                    }
                    // Recorded only when the enter ad is enabled; hasAd means an ad was available,
                    // not that it was displayed.
                    if (showAd) {
                        config.recordShown(hasAd, GameConfig.AdType.INTERSTITIAL);
                    }
                }
            }
        });
    }

    /**
     * The user confirmed quitting: leaves the game.
     */
    public final void touchUpClose() {
        exit();
    }

    /**
     * Ends the ad thread and the page when the window goes away.
     */
    public final void destroy() {
        // The thread exists only if some ad load was requested.
        if (adThread != null) {
            adThread.quit();
        }
        webView.destroy();
    }

    /**
     * 手动准备一个开屏广告，与{@link #loadInterstitial}相同，由{@link #secondaryAdLoader}在广告线程加载。
     */
    public final void loadSecondaryAd(final Callback<String> callback) {
        // Expects secondaryAdLoader to be set before the call; it is dereferenced on the ad thread
        // and set to null once the load reports.
        getAdHandler().post(new Runnable() {
            @Override
            public void run() {
                secondaryAdLoader.load(new NativeAd.Listener<SplashAd>() {
                    @Override
                    public void onError(AdError error) {
                        secondaryAdLoader = null;
                        if (callback != null) {
                            // On error the callback gets null if an earlier splash ad is still
                            // held, otherwise error JSON with the error message or "no_ad_loaded".
                            callback.onResult(secondaryAd == null
                                    ? JsBridge.toErrorJson(error == null ? "no_ad_loaded" : error.message) : null);
                        }
                    }

                    @Override
                    public void onLoaded(List<SplashAd> ads) {
                        secondaryAdLoader = null;
                        // An empty result leaves secondaryAd null and reports "no_ad_loaded".
                        secondaryAd = ads.size() > 0 ? ads.get(0) : null;
                        if (callback != null) {
                            callback.onResult(secondaryAd == null ? JsBridge.toErrorJson("no_ad_loaded") : null);
                        }
                    }
                });
            }
        });
    }

    /**
     * 展示已准备好的开屏广告。
     */
    public final void showSecondaryAd(final String name, final ShowCallback callback) {
        // Takes and clears the held splash ad so it shows once; with none held it returns without
        // doing anything.
        final SplashAd splashAd = secondaryAd;
        if (splashAd == null) {
            return;
        }
        secondaryAd = null;
        splashAd.listener = new SplashAd.Listener() {
        };
        // The show itself runs later on this view's queue.
        post(new Runnable() {
            @Override
            public final void run() {
                splashAd.show();
            }
        });
    }

    /**
     * 在游戏下方准备并显示横幅广告。
     */
    public final void showBanner() {
        // Each call creates a new banner and adds it to the bottom wrapper.
        bannerAd = new BannerAdView(getContext());
        bottomWrapper.addView(bannerAd);
        bannerAd.displayListener = new BannerAdView.DisplayListener() {
            @Override
            public final void onClicked() {
                logger.log("VendorAd", "banner clicked");
            }

            @Override
            public final void onShown() {
                logger.log("VendorAd", "banner shown");
            }
        };
        // The banner shows itself as soon as it is prepared; a failure is only logged.
        bannerAd.prepare(new BannerAdView.PrepareListener() {
            @Override
            public final void onPrepareFailed(AdError error) {
                logger.log("VendorAd", "banner prepare failed", error);
            }

            @Override
            public final void onReady(BannerAdView bannerAdView) {
                logger.log("VendorAd", "banner ready");
                bannerAdView.show();
            }
        });
    }

    /**
     * 通知JavaScript当前页面已恢复。
     */
    public final void resume() {
        // Raises the session depth; pause lowers it, so each pause should be matched by a resume.
        paused = false;
        webView.onResume();
        evaluateJs(jsHandlerName + "._resumed()");
        onSessionChanged(true);
    }

    /**
     * 手动准备一个插屏广告。
     *
     * Callback的参数是一个错误说明。
     */
    public final void loadInterstitial(final Callback<String> callback) {
        // Answers at once when an ad is ready (null), a load is running ("ad_is_loading") or there
        // is no interstitial id ("no_ad"); these are plain strings, while loader results come as
        // error JSON.
        String adId = null;
        if (readyAd != null) {
            if (callback != null) callback.onResult(null);
        } else if (loadingAd != null) {
            if (callback != null) callback.onResult("ad_is_loading");
        } else {
            if (gamePlay != null) {
                adId = gamePlay.getAdId(GameConfig.AdType.INTERSTITIAL);
            }
            if (TextUtils.isEmpty(adId)) {
                if (callback != null) callback.onResult("no_ad");
            } else {
                // Assigned before posting, so a second call made while loading sees the load in
                // progress.
                loadingAd = AdPreloader.createLoader(adId);
                getAdHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadingAd.load(new AdLoader.Listener() {
                            @Override
                            public void onLoaded(List<VideoAd> ads) {
                                // Cleared before the callback, so the callback may start another
                                // load.
                                loadingAd = null;
                                readyAd = ads.size() > 0 ? ads.get(0) : null;
                                if (callback != null) {
                                    callback.onResult(readyAd == null ? JsBridge.toErrorJson("no_ad_loaded") : null);
                                }
                            }

                            @Override
                            public void onError(AdError error) {
                                loadingAd = null;
                                if (callback != null) {
                                    // An error still reports success when an ad is already held in
                                    // readyAd.
                                    callback.onResult(readyAd == null ? JsBridge.toErrorJson(error == null ? "no_ad_loaded" : error.message) : null);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * While IDLE the script is only logged; otherwise it is posted and run through
     * evaluateJavascript where available, or as a javascript: URL on older versions.
     */
    final void evaluateJs(final String script) {
        if (state == State.IDLE) {
            logger.log("eval in idle:", script);
        } else {
            logger.log("eval:", script);
            post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(script, null);
                    } else {
                        webView.loadUrl("javascript:" + script);
                    }
                }
            });
        }
    }

    public final void invokeDidFinish(String data, String xCoin) {
        // data is quoted as a JSON string literal, so a"b becomes "a\"b"; xCoin is inserted as
        // written, or as null.
        evaluateJs(jsHandlerName + "._invokeDidFinish(" + JSONObject.quote(data) + "," + (xCoin == null ? "null" : xCoin) + ")");
    }

    /**
     * Events are sent only for a valid game, tagged with its id and the session id, with a value
     * of 0.0.
     */
    public final void trackEvent(String event, Map<String, Object> values) {
        GameConfig gamePlay = getGamePlay();
        GameInfo game = gamePlay == null ? null : gamePlay.getGameInfo();
        if (game != null && game.isValid()) {
            gamePlay.sendEvent(EventFactory.getInstance().build(game.getId(), gamePlay.sessionId, event, 0.0, values));
        }
    }

    /**
     * 通知JavaScript当前页面已暂停。
     */
    public final void pause() {
        // Notifies the page, pauses the WebView and lowers the session depth that resume raised.
        paused = true;
        evaluateJs(jsHandlerName + "._paused()");
        webView.onPause();

        GameInfo game = getGame();
        // Tracked only while still loading; for example, a pause 4.2 seconds after loadStartTime
        // is recorded as "3-5s".
        if (state == State.LOADING && game != null && game.isValid()) {
            Map<String, Object> event = new HashMap<String, Object>();
            event.put("time", durationBucket(System.currentTimeMillis() - loadStartTime));
            trackEvent("h5_game_stop_before_initialize", event);
        }
        onSessionChanged(false);
    }

    /**
     * 尝试显示一个全屏广告。
     *
     * @param callback 播放结束的回调。
     */
    public final void showInterstitial(final Callback<String> callback) {
        // 条件保护
        final VideoAd ad = readyAd;
        // When the ad cannot be shown, the callback is called at once with the reason and nothing
        // else changes.
        String reason = getNotShowReason(ad);
        if (reason != null) {
            callback.onResult(reason);
            return;
        }

        // Cleared before showing, so a later load or show does not reuse this ad.
        readyAd = null;

        //　开始展示广告
        setAdTag(gamePlay == null ? null : gamePlay.getAdId(GameConfig.AdType.INTERSTITIAL));
        ad.listener = new VideoAd.Listener() {
            @Override
            public void onShown() {
                getGamePlay();
            }

            @Override
            public void onShowFailed(AdError error) {
                // A failed show releases the ad, clears the tag, lowers the depth and reports
                // "ad_display_failed".
                ad.release();
                getGamePlay();
                adTag = null;
                onSessionChanged(false);
                if (callback != null) {
                    callback.onResult("ad_display_failed");
                }
            }

            @Override
            public void onClicked() {
                getGamePlay();
            }

            @Override
            public void onClosed() {
                // After a normal close the same cleanup runs and the callback gets null for
                // success.
                ad.release();
                getGamePlay();
                adTag = null;
                onSessionChanged(false);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        };
        post(new Runnable() {
            @Override public void run() {
                ad.show();
            }
        });
    }

    //endregion

    //region Properties

    public final void setAdTag(String tag) {
        // Every call raises the depth, so it must be paired with a later lowering when the ad
        // ends.
        adTag = tag;
        onSessionChanged(true);
    }

    /**
     * Teardown is posted either directly or after the exit interstitial's callback, which runs
     * whether the ad showed, failed or was refused.
     */
    public final void exit() {
        final Runnable posted = new Runnable() {
            @Override public void run() {
                // Going back to IDLE first means scripts requested during teardown, such as
                // _sessionEnded, are only logged.
                state = State.IDLE;
                if (jsBridge != null) {
                    jsBridge.view = null;
                    jsBridge = null;
                }
                webView.removeJavascriptInterface("H5GameBridge");
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                // Loading a blank page stops the game page while keeping the WebView for destroy.
                webView.loadUrl("about:blank");
                if (listener != null) listener.onClose();
                GameSession it = gamePlay;
                if (it != null) {
                    // The session is ended and cleared before the config is dropped, so later
                    // getGamePlay calls return null.
                    it.end();
                    it.clear();
                    gamePlay = null;
                }
            }
        };
        GameConfig it = gamePlay;
        if (it != null && it.getGameInfo().isValid() && it.isAdEnabled("exit")) {
            logger.log("VendorAd", "quit show ...");
            // Records whether an exit ad was available before trying to show it.
            it.recordShown(readyAd != null, GameConfig.AdType.INTERSTITIAL);
            showInterstitial(new Callback<String>() {
                @Override
                public void onResult(String error) {
                    logger.log("VendorAd", "quit shown", error);
                    post(posted);
                }
            });
        } else {
            post(posted);
        }
    }

    /**
     * Creates the thread, starts it and binds a handler to its looper once; later calls reuse the
     * same handler.
     */
    public Handler getAdHandler() {
        if (adHandler == null) {
            adThread = new HandlerThread("GameAdLoader");
            adThread.start();
            adHandler = new Handler(adThread.getLooper());
        }
        return adHandler;
    }

    public GameInfo getGame() {
        return gamePlay == null ? null : gamePlay.getGameInfo();
    }

    public GameConfig getGamePlay() {
        return gamePlay;
    }

    public void setJSHandlerName(String jsHandlerName) {
        this.jsHandlerName = jsHandlerName;
    }

    public void setLoadingIconImage(Bitmap value) {
        loadingView.setIconImage(value);
    }
    //endregion

    private int sessionDepth = 0;
    /**
     * For example, resume (0 to 1) stamps sessionStart, an ad show (1 to 2) does nothing, the ad
     * closing (2 to 1) does nothing, and pause (1 to 0) tells the page _sessionEnded and ends the
     * session.
     */
    private void onSessionChanged(boolean isDepthUp) {
        sessionDepth = isDepthUp ? ++sessionDepth : --sessionDepth;
        GameSession it = getGamePlay();
        if (isDepthUp && sessionDepth == 1) {
            if (it != null) it.sessionStart = System.currentTimeMillis();
        } else if (!isDepthUp && sessionDepth == 0) {
            evaluateJs(jsHandlerName + "._sessionEnded()");
            if (it != null) it.end();
        }
    }

    /**
     * Called from exit's teardown and when the main page fails to load.
     */
    public static interface Listener {

        /**
         * 游戏窗口关闭时回调。
         */
        public abstract void onClose();
    }

}
