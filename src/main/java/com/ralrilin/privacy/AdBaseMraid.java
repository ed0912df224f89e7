/*
 * Runs an interstitial ad in a web view, either as an MRAID creative that talks to page JavaScript
 * through a host bridge, or as plain HTML markup. load() builds the MRAID web view, loads the
 * expanded markup and reports readiness once the page finishes. initialize() then attaches the
 * view to an AdLayout, pushes the "default" state and "ready" event into the page, and schedules
 * auto-close. The bridge callbacks answer the page's queries as JSON strings from shared fields
 * (state, properties, adLayout, shown), and send clicks, video playback and orientation requests
 * to the hosting activity. onClose() and destroy() cancel timers and release the layout and, for
 * non-MRAID ads, the web view.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Patterns;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdBaseMraid extends AdBase implements MraidHostBridge.MraidBridgeListener {
   /**
    * MRAID state string returned by getState2: "loading" from load() until setState() replaces it;
    * null before an MRAID load.
    */
   private String state;
   /**
    * Orientation properties from load(), seeded with allowOrientationChange=true and
    * forceOrientation="none", updated by applyOrientationProperties and serialized by
    * getOrientationProperties2.
    */
   private JSONObject properties;
   protected AdLayout adLayout;
   protected MraidWebView webView;
   /**
    * Read from config "isMraid" in both load() and initialize(); it picks which path each of them
    * and destroy() takes.
    */
   protected boolean mraid;
   /**
    * Written only through setFallback and returned by isFallbackAvailable; load() clears it
    * directly and again through the bridge listener.
    */
   protected boolean loaded;
   /**
    * Set when initialize() must re-enable JavaScript and reload; the page-load listener clears it
    * and sends "default" and "ready" at that point.
    */
   protected boolean reloading;
   /**
    * True once the MRAID path of initialize() shows the ad, false after onHide; reported by
    * isViewable2.
    */
   protected boolean shown;
   /**
    * Cleared by load(), set by beginLoading and returned by isLoaded.
    */
   protected boolean closed;
   /**
    * Created only by a successful MRAID load(); posted on the web view by initialize() and removed
    * in onClose or when a web URL is clicked.
    */
   protected AutoCloseTask autoCloseTask;

   public AdBaseMraid(String placementId, JSONObject config, JSONObject extras) {
      super(placementId, config, extras);
   }

   /**
    * Points adLayout.adView at the frame that holds the web view. A detached web view gets a new
    * FrameLayout sized to the ad; otherwise its current parent, such as the container built in
    * load(), is reused and cast to FrameLayout. Needs adLayout to be non-null and activityRef to
    * hold an activity.
    */
   private void setupContainer() {
      if(this.webView.getParent() == null) {
         FrameLayout rl = new FrameLayout(this.activityRef.get().getApplicationContext());
         rl.addView(this.webView);
         rl.setLayoutParams(new LayoutParams(this.getAdWidth(), this.getAdHeight()));
         this.adLayout.adView = rl;
      } else {
         this.adLayout.adView = (FrameLayout)this.webView.getParent();
      }

   }

   /**
    * Clears readiness and, for MRAID ads, builds the web view, container and bridge, then loads
    * the markup; onAdReady() follows from the page-load listener. Any exception on that path ends
    * in onAssetFailed(). Non-MRAID ads are reported ready at once and their markup is loaded later
    * by initialize().
    */
   @Override
   public final void load() {
      this.ready = false;
      this.mraid = this.config.optBoolean("isMraid", false);
      if(this.mraid) {
         this.loaded = false;
         this.closed = false;
         // The view is built on the AdManager's application context; initialize() reuses it and
         // only re-wraps it if it has no parent.
         Context ctx = AdManager.getInstance().context.getApplicationContext();
         this.adLayout = new AdLayout(ctx);

         try {
            this.webView = new MraidWebView(ctx);
            this.webView.setPadding(0, 0, 0, 0);
            FrameLayout container = new FrameLayout(ctx);
            // -1 is MATCH_PARENT, so the web view fills a container that is sized to the ad's
            // width and height.
            this.webView.setLayoutParams(new LayoutParams(-1, -1));
            container.addView(this.webView);
            container.setLayoutParams(new LayoutParams(this.getAdWidth(), this.getAdHeight()));
            this.adLayout.adView = container;
            this.webView.addPageLoadListener(new MraidWebView.PageLoadedListener() {
               @Override
               public final void onPageLoaded() {
                  // The page-load listener fires again after a reload. The "ready" and
                  // "reloading" guards keep onAdReady() from being called twice for one ad.
                  if(!AdBaseMraid.this.ready && !AdBaseMraid.this.reloading) {
                     AdBaseMraid.this.onAdReady();
                  }

                  // After a reload, initialize() has skipped "default" and "ready", so they are
                  // sent here once the reloaded page is in.
                  if(AdBaseMraid.this.reloading) {
                     AdBaseMraid.this.reloading = false;
                     AdBaseMraid.this.setState("default");
                     AdBaseMraid.this.triggerEvent("ready", new JSONArray());
                  }

               }
            });
            // A missing "markup" key falls back to a bare "<html/>" document; macros are expanded
            // just before loading.
            String markup = this.config.optString("markup", "<html/>");
            this.webView.getSettings().setDefaultTextEncodingName("utf-8");
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            // Local file access is turned off; the two file-URL flags exist only from API 16,
            // hence the version check.
            this.webView.getSettings().setAllowFileAccess(false);
            if(Build.VERSION.SDK_INT >= 16) {
               this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
               this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            this.state = "loading";
            this.properties = new JSONObject();

            try {
               this.properties.put("allowOrientationChange", true);
               this.properties.put("forceOrientation", "none");
            } catch (JSONException ex) {
               ex.printStackTrace();
            }

            // The web view keeps this object as its bridge listener and a Handler bound to the
            // calling thread's Looper, so load() must run on a thread that has one. The same
            // handler goes to MraidHostBridge, which page JavaScript reaches as "mraidHostBridge".
            MraidWebView bridgeView = this.webView;
            bridgeView.bridgeListener = this;
            bridgeView.handler = new Handler();
            bridgeView.addJavascriptInterface(new MraidHostBridge(bridgeView.handler, this), "mraidHostBridge");
            // Routes back to setFallback(false) on this object, clearing loaded.
            this.webView.bridgeListener.setFallback(false);
            // JavaScript is switched on only after the bridge is attached and before the page
            // loads.
            this.webView.getSettings().setJavaScriptEnabled(true);
            // The asset base URL lets the markup refer to bundled assets by relative path.
            this.webView.loadDataWithBaseURL("file:///android_asset/", MraidMarkupBuilder.getInstance().expandMacros(markup), "text/html", "utf-8", null);
            this.fireMetric("adLoad");
            this.autoCloseTask = new AutoCloseTask();
         } catch (Exception ex) {
            this.onAssetFailed();
         }
      } else {
         this.onAdReady();
      }

   }

   /**
    * Works only while an activity is attached: reports "onAdClick" for the placement, fires the
    * click-tracking beacon, then starts an ACTION_VIEW intent only if some activity resolves it.
    * When none does, the click is still counted but nothing opens.
    */
   @Override
   public final void openUri(Uri uri) {
      if(this.activity != null) {
         AdManager.getInstance().sendEvent("onAdClick", this.placementId);
         this.sendClickTracking();
         Intent shareIntent = new Intent("android.intent.action.VIEW", uri);
         PackageManager packageManager = this.activity.getPackageManager();
         if(packageManager != null && packageManager.queryIntentActivities(shareIntent, 0).size() > 0) {
            this.activity.startActivity(shareIntent);
         }
      }

   }

   /**
    * Stores the new state and pushes a "stateChange" event whose only argument is that state; the
    * web view must exist.
    */
   @Override
   public final void setState(String state) {
      this.state = state;
      this.triggerEvent("stateChange", new JSONArray().put(this.state));
   }

   /**
    * Sends an event named "SslError: " plus the reason, with url, placement and ad id attached. A
    * JSON failure is only printed, and the event still goes out with whatever keys were added.
    */
   @Override
   public final void reportSslError(String reason, String url) {
      JSONObject m = new JSONObject();

      try {
         m.put("url", url);
         m.put("placementId", this.placementId);
         m.put("adId", this.adId);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }
      AdManager.getInstance().sendEvent("SslError: " + reason, "", m);
   }

   /**
    * Builds a script call, e.g. setState("default") yields
    * mraidController.triggerEvent("stateChange",["default"]);. The event name goes between double
    * quotes without escaping, so it must not contain a quote. From API 19 evaluateJavascript runs
    * it and ignores the result; older devices load it as a javascript: URL.
    */
   public final void triggerEvent(String event, JSONArray args) {
      String js = "mraidController.triggerEvent(\"" + event + "\"," + args.toString() + ");";
      if(Build.VERSION.SDK_INT >= 19) {
         this.webView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public final void onReceiveValue(String s) {
            }
         });
      } else {
         this.webView.loadUrl("javascript:" + js);
      }

   }

   @Override
   public final void setFallback(boolean fallback) {
      this.loaded = fallback;
   }

   /**
    * Plays the URI full screen over the ad. A view tagged "videoPlayer" left from an earlier call
    * is removed first, so only one player sits in the root layout. Start blocks closing the
    * activity; completion, error and skip each allow closing again, show the ad and close button,
    * and hide the video view. Needs activity and adLayout.rootLayout to be set.
    */
   @Override
   public final void playVideoUri(Uri uri) {
      if(this.adLayout.rootLayout.findViewWithTag("videoPlayer") != null) {
         ((ViewGroup)this.adLayout.rootLayout).removeView(this.adLayout.rootLayout.findViewWithTag("videoPlayer"));
      }

      final VideoPlayer player = new VideoPlayer();
      player.setOnStartListener(new VideoPlayer.OnStartListener() {
         @Override
         public final void onStart() {
            AdBaseMraid.this.activity.canClose = false;
         }
      });
      player.setOnCompleteListener(new VideoPlayer.OnCompleteListener() {
         @Override
         public final void onComplete() {
            AdBaseMraid.this.activity.canClose = true;
            // Visibility 0 is VISIBLE and 8 is GONE.
            AdBaseMraid.this.adLayout.adView.setVisibility(0);
            if(AdBaseMraid.this.adLayout.closeButtonContainer != null) {
               AdBaseMraid.this.adLayout.closeButtonContainer.setVisibility(0);
            }

            player.videoView.setVisibility(8);
         }
      });
      player.setOnErrorListener(new VideoPlayer.OnErrorListener() {
         @Override
         public final void onError(int errorCode, int position, String message) {
            AdBaseMraid.this.activity.canClose = true;
            AdBaseMraid.this.adLayout.adView.setVisibility(0);
            if(AdBaseMraid.this.adLayout.closeButtonContainer != null) {
               AdBaseMraid.this.adLayout.closeButtonContainer.setVisibility(0);
            }

            player.videoView.setVisibility(8);
         }
      });
      player.setOnSkipListener(new VideoPlayer.OnSkipListener() {
         @Override
         public final void onSkip() {
            AdBaseMraid.this.activity.canClose = true;
            AdBaseMraid.this.adLayout.adView.setVisibility(0);
            if(AdBaseMraid.this.adLayout.closeButtonContainer != null) {
               AdBaseMraid.this.adLayout.closeButtonContainer.setVisibility(0);
            }

            player.close();
            player.videoView.setVisibility(8);
         }
      });
      // Options shown to the player: a timer, skipping allowed after 1 (in VideoPlayer's unit), a
      // sound control and continuous play.
      player.setOption("showTimer", Boolean.valueOf(true));
      player.setOption("skippable", Boolean.valueOf(true));
      player.setOption("skipAfter", Integer.valueOf(1));
      player.setOption("soundControl", Boolean.valueOf(true));
      player.setOption("continuous", Boolean.valueOf(true));
      player.init(this.activityRef.get());
      player.videoView.setTag("videoPlayer");
      // -16777216 is 0xFF000000, opaque black.
      player.videoView.setBackgroundColor(-16777216);
      player.setBackground(new ColorDrawable(-16777216));

      try {
         // Playback starts at position 0. The player view is added and the ad hidden (4 is
         // INVISIBLE) only if play() does not throw; on VideoException the ad stays visible and no
         // player view is attached.
         player.play(uri, 0.0D);
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
         ((ViewGroup)this.adLayout.rootLayout).addView(player.videoView, params);
         this.adLayout.adView.setVisibility(4);
         if(this.adLayout.closeButtonContainer != null) {
            this.adLayout.closeButtonContainer.setVisibility(4);
         }
      } catch (VideoException ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Parses the page's JSON, where each key is optional. allowOrientationChange=false locks with 5
    * (SCREEN_ORIENTATION_NOSENSOR) and true frees it with -1 (unspecified). forceOrientation is
    * applied afterwards, so it wins when both keys are present:
    * {"allowOrientationChange":false,"forceOrientation":"portrait"} ends at 7 (sensor portrait).
    * "landscape" gives 6 (sensor landscape), and any other value, "none" included, gives -1.
    * Malformed JSON or a wrong value type stops the rest and is only printed.
    */
   @Override
   public final void applyOrientationProperties(String props) {
      try {
         JSONObject ap = new JSONObject(props);
         if(ap.has("allowOrientationChange")) {
            boolean orientation = ap.getBoolean("allowOrientationChange");

            try {
               this.properties.put("allowOrientationChange", orientation);
            } catch (JSONException ex) {
               ex.printStackTrace();
            }

            if(!orientation) {
               this.activity.setRequestedOrientation(5);
            } else {
               this.activity.setRequestedOrientation(-1);
            }
         }

         if(ap.has("forceOrientation")) {
            String forceOrientation = ap.getString("forceOrientation");

            try {
               this.properties.put("forceOrientation", forceOrientation);
               switch(forceOrientation) {
               case "portrait":
                  this.activity.setRequestedOrientation(7);
                  break;
               case "landscape":
                  this.activity.setRequestedOrientation(6);
                  break;
               default:
                  this.activity.setRequestedOrientation(-1);
                  break;
               }
            } catch (JSONException ex) {
               ex.printStackTrace();
            }
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Defines window.MRAID_ENV in the page with MRAID version "3.0" and the SDK name and version
    * fields; a failure is printed and nothing is sent.
    */
   @Override
   public final void onReady() {
      JSONObject env = new JSONObject();

      try {
         env.put("version", "3.0");
         env.put("sdk", "display.io SDK");
         env.put("sdkVersion", "1.6.6");
         String js = "window.MRAID_ENV = " + env.toString() + ";";
         if(Build.VERSION.SDK_INT >= 19) {
            this.webView.evaluateJavascript(js, new ValueCallback() {
               @Override
               public final void onReceiveValue(Object o) {
               }
            });
         } else {
            this.webView.loadUrl("javascript:" + js);
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Appends "&metric=<name>" to the "imp" URL, so that URL must already carry a query string;
    * e.g. an imp ending "?id=7" becomes "?id=7&metric=adLoad".
    */
   protected final void fireMetric(String metricName) {
      String imp = this.config.optString("imp");
      // optString returns "" for a missing key, never null, so an empty value is checked. A missing
      // "imp" sends no beacon.
      if(!imp.isEmpty()) {
         String metricBeacon = (new StringBuilder(imp)).append("&metric=").append(metricName).toString();
         (new StringBuilder("calling ")).append(metricName).append(" metric beacon on ").append(metricBeacon);
         this.fireBeacon(metricBeacon);
      }

   }

   @Override
   public final boolean isFallbackAvailable() {
      return this.loaded;
   }

   /**
    * Null before an MRAID load() has set the state.
    */
   @Override
   public final String getState2() {
      return this.state;
   }

   /**
    * The root layout's width and height in dp; "{}" when adLayout or its root layout is missing,
    * e.g. before initialize() or after destroy().
    */
   @Override
   public final String getMaxSize2() {
      JSONObject obj = new JSONObject();

      try {
         if(this.adLayout != null && this.adLayout.rootLayout != null) {
            int w = this.adLayout.pxToDp(this.adLayout.rootLayout.getWidth());
            int h = this.adLayout.pxToDp(this.adLayout.rootLayout.getHeight());
            obj.put("width", w);
            obj.put("height", h);
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      return obj.toString();
   }

   /**
    * Position and size of the ad view in dp; getLeft and getTop are relative to the view's parent.
    * Returns "{}" without a layout or ad view.
    */
   @Override
   public final String getCurrentPosition2() {
      JSONObject obj = new JSONObject();

      try {
         if(this.adLayout != null && this.adLayout.adView != null) {
            int ap = this.adLayout.pxToDp(this.adLayout.adView.getLeft());
            int at = this.adLayout.pxToDp(this.adLayout.adView.getTop());
            obj.put("x", ap);
            obj.put("y", at);
            int w = this.adLayout.pxToDp(this.adLayout.adView.getWidth());
            int h = this.adLayout.pxToDp(this.adLayout.adView.getHeight());
            obj.put("width", w);
            obj.put("height", h);
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      return obj.toString();
   }

   /**
    * Uses the root layout's bounds, so its size matches getMaxSize2 with the layout's origin
    * added.
    */
   @Override
   public final String getDefaultPosition2() {
      JSONObject obj = new JSONObject();

      try {
         if(this.adLayout != null && this.adLayout.rootLayout != null) {
            int ap = this.adLayout.pxToDp(this.adLayout.rootLayout.getLeft());
            int at = this.adLayout.pxToDp(this.adLayout.rootLayout.getTop());
            obj.put("x", ap);
            obj.put("y", at);
            int w = this.adLayout.pxToDp(this.adLayout.rootLayout.getWidth());
            int h = this.adLayout.pxToDp(this.adLayout.rootLayout.getHeight());
            obj.put("width", w);
            obj.put("height", h);
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      return obj.toString();
   }

   /**
    * Reports the full root size with useCustomClose false and isModal true, or "{}" when there is
    * no root layout.
    */
   @Override
   public final String getExpandProperties2() {
      JSONObject obj = new JSONObject();

      try {
         if(this.adLayout != null && this.adLayout.rootLayout != null) {
            int w = this.adLayout.pxToDp(this.adLayout.rootLayout.getWidth());
            int h = this.adLayout.pxToDp(this.adLayout.rootLayout.getHeight());
            obj.put("width", w);
            obj.put("height", h);
            obj.put("useCustomClose", false);
            obj.put("isModal", true);
         }
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      return obj.toString();
   }

   @Override
   public final Context getContext() {
      return this.activityRef.get();
   }

   /**
    * Subclass hook that initialize() calls on both paths after adLayout.adView is set and before
    * notifyShowListener().
    */
   public abstract void prepareView();

   @Override
   public final WebView getWebView() {
      return this.webView;
   }

   /**
    * Returns the closed flag, which load() clears and beginLoading() sets.
    */
   @Override
   public final boolean isLoaded() {
      return this.closed;
   }

   /**
    * Does nothing without an activity. Otherwise it removes any pending auto-close, cancels the
    * layout's countdown timer and its runnable, and finishes the activity. AutoCloseTask reaches
    * this through the same path.
    */
   @Override
   public void onClose() {
      if(this.activity != null) {
         if(this.webView != null && this.autoCloseTask != null) {
            this.webView.removeCallbacks(this.autoCloseTask);
            this.autoCloseTask = null;
         }

         if(this.adLayout != null) {
            AdLayout layout = this.adLayout;
            if(layout.timer != null) {
               layout.timer.cancel();
               layout.timer = null;
            }

            if(layout.rootLayout != null) {
               layout.rootLayout.removeCallbacks(layout.timerRunnable);
            }
         }

         this.activity.finish();
      }

   }

   @Override
   public final void beginLoading() {
      this.closed = true;
   }

   /**
    * Maps activity.getOrientation() 1 to "portrait" and 2 to "landscape". Any other value leaves
    * orientation null, and JSONObject.put with a null value leaves the key out of the result.
    */
   @Override
   public final String getCurrentAppOrientation2() {
      JSONObject obj = new JSONObject();
      String orientation = null;
      switch(this.activity.getOrientation()) {
      case 1:
         orientation = "portrait";
         break;
      case 2:
         orientation = "landscape";
      }

      // Unspecified (-1) and sensor (4) requests leave the orientation free
      boolean isLocked = this.activity.getRequestedOrientation() != -1 && this.activity.getRequestedOrientation() != 4;

      try {
         obj.put("orientation", orientation);
         obj.put("locked", isLocked);
      } catch (JSONException ex) {
         ex.printStackTrace();
      }

      return obj.toString();
   }

   @Override
   public final void onHide() {
      this.shown = false;
   }

   /**
    * Null until the MRAID path of load() has created the properties.
    */
   @Override
   public final String getOrientationProperties2() {
      return this.properties != null?this.properties.toString():null;
   }

   @Override
   public final boolean isViewable2() {
      return this.shown;
   }

   /**
    * Must follow load(): on the MRAID path it reuses the web view built there and does nothing
    * more until the ad is ready. It then makes sure a container exists, runs prepareView(),
    * notifies show listeners, sends "default" and "ready" unless a reload is pending, and
    * schedules auto-close. The non-MRAID path builds a new web view, layout and container here,
    * loads the markup and calls notifyReady() once the page is in. On both paths it then sets the
    * initial zoom.
    */
   public final void initialize() {
      this.mraid = this.config.optBoolean("isMraid", false);
      if(!this.mraid) {
         this.webView = new MraidWebView(this.activityRef.get().getApplicationContext());
      }

      this.webView.getSettings().setDefaultTextEncodingName("utf-8");
      this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
      this.webView.getSettings().setLoadWithOverviewMode(true);
      // On MRAID ads a well-formed web URL cancels the pending auto-close so the ad stays open;
      // every click then fires click tracking and is handed to handleClick.
      this.webView.setExternalUrlClickListener(new MraidWebView.UrlClickListener() {
         @Override
         public final void onUrlClicked(String url) {
            if(AdBaseMraid.this.mraid && Patterns.WEB_URL.matcher(url).matches()) {
               AdBaseMraid.this.webView.removeCallbacks(AdBaseMraid.this.autoCloseTask);
            }

            AdBaseMraid.this.sendClickTracking();
            AdBaseMraid.this.handleClick(url);
         }
      });
      if(this.mraid) {
         if(this.ready) {
            if(this.adLayout == null) {
               this.adLayout = new AdLayout(this.activityRef.get());
               this.setupContainer();
            } else if(this.adLayout.adView == null) {
               this.setupContainer();
            }

            this.prepareView();
            this.webView.setBackgroundColor(-16777216);
            this.adLayout.notifyShowListener();
            // destroy() turns JavaScript off but keeps the MRAID view, so showing it again goes
            // through this re-enable and reload.
            if(!this.webView.getSettings().getJavaScriptEnabled()) {
               this.webView.getSettings().setJavaScriptEnabled(true);
               this.reloading = true;
               this.webView.reload();
            }

            this.shown = true;
            if(!this.reloading) {
               this.setState("default");
               this.triggerEvent("ready", new JSONArray());
            }
            // Example: xButtonAfter 2 and xButtonCountdown 5 give cdStart 2000 and cdEnd 7000 ms;
            // autoClose 5 (5000 ms) is raised to 8000, while autoClose 10 stays 10000. A missing
            // or zero autoClose schedules nothing.
            int cdStart = this.config.optInt("xButtonAfter", 0) * 1000;
            int cdEnd = this.config.optInt("xButtonCountdown", 5) * 1000 + cdStart;
            int autoClose = this.config.optInt("autoClose", 0) * 1000;
            if(autoClose > 0) {
               // Auto-close never fires before the close button countdown has ended
               if(autoClose <= cdEnd) {
                  autoClose = cdEnd + 1000;
               }

               // Posted on the web view so that removeCallbacks on the same view in onClose and in
               // the click listener can cancel it.
               this.webView.postDelayed(this.autoCloseTask, autoClose);
            }
         }
      } else {
         this.adLayout = new AdLayout(this.activityRef.get().getApplicationContext());
         // JavaScript stays on unless the config sets "jsEnabled" to false.
         boolean jsEnabled = this.config.optBoolean("jsEnabled", true);
         this.webView.getSettings().setJavaScriptEnabled(jsEnabled);
         this.webView.addPageLoadListener(new MraidWebView.PageLoadedListener() {
            @Override
            public final void onPageLoaded() {
               MraidMarkupBuilder.getInstance().startSession(AdBaseMraid.this.webView, AdBaseMraid.this.adLayout.closeButtonContainer);
               AdBaseMraid.this.notifyReady();
            }
         });
         String markup = this.config.optString("markup", "<html/>");
         markup = MraidMarkupBuilder.getInstance().expandMacros(markup);
         // Unlike the MRAID path's asset base, this markup loads against a fixed https base URL,
         // so relative links resolve against that host.
         this.webView.loadDataWithBaseURL("https://adr.display.io/", markup, "text/html", "utf-8", null);
         this.fireMetric("adLoad");
         this.webView.setPadding(0, 0, 0, 0);
         FrameLayout adView = new FrameLayout(this.activityRef.get().getApplicationContext());
         this.webView.setLayoutParams(new LayoutParams(-1, -1));
         adView.addView(this.webView);
         adView.setLayoutParams(new LayoutParams(this.getAdWidth(), this.getAdHeight()));
         this.adLayout.adView = adView;
         this.prepareView();
         this.adLayout.notifyShowListener();
      }

      int screenHeight = AdManager.getInstance().adRequest.getScreenHeight();
      // Zoom percent is screen height over ad height: 1920 over 480 gives 400. With a zero ad
      // height the quotient is infinite, Math.round returns Long.MAX_VALUE and its int cast is -1,
      // so the check below skips it.
      int scale = (int)Math.round(Double.valueOf((new Double((double)screenHeight)).doubleValue() / (new Double((double)this.getAdHeight())).doubleValue()) * 100);
      if(scale >= 0) {
         this.webView.setInitialScale(scale);
      }

   }

   /**
    * Width comes from the request extras "w" and height from the screen height, both converted to
    * dp; returns "{}" without a layout.
    */
   @Override
   public final String getScreenSize2() {
      JSONObject obj = new JSONObject();
      if(this.adLayout != null) {
         int sw = this.adLayout.pxToDp(Integer.valueOf(AdManager.getInstance().adRequest.extras.get("w").toString()).intValue());
         int sh = this.adLayout.pxToDp(AdManager.getInstance().adRequest.getScreenHeight());

         try {
            obj.put("width", sw);
            obj.put("height", sh);
         } catch (JSONException ex) {
            ex.printStackTrace();
         }
      }

      return obj.toString();
   }

   /**
    * JavaScript is turned off first on whichever web view exists, and adLayout is null afterwards
    * on both paths.
    */
   public final void destroy() {
      if(this.webView != null) {
         this.webView.getSettings().setJavaScriptEnabled(false);
      }

      // The non-MRAID web view is destroyed and dropped so the next initialize() builds a new one.
      // The MRAID view is kept. The layout is released in both cases.
      if(!this.mraid) {
         if(this.adLayout != null && this.adLayout.adView != null) {
            this.adLayout.release();
         }
         if(this.webView != null) {
            if(this.webView.getParent() != null) {
               ((ViewGroup)this.webView.getParent()).removeView(this.webView);
            }
            this.webView.destroy();
         }
         this.webView = null;
      } else if(this.adLayout != null && this.adLayout.adView != null) {
         this.adLayout.release();
      }

      this.adLayout = null;
   }

   @Override
   public final String getPlacementType2() {
      return "interstitial";
   }

   /**
    * Used by openUri and the URL click listener; a missing "clickTracking" key means no beacon.
    */
   protected final void sendClickTracking() {
      String clickTracking = this.config.optString("clickTracking");
      // As in fireMetric, a missing key gives "", so no beacon is fired without click tracking
      // configured.
      if(!clickTracking.isEmpty()) {
         this.fireBeacon(clickTracking);
      }

   }

   /**
    * Runnable that initialize() posts on the web view; when it runs it closes the ad through
    * onClose(), which subclasses may override. The private constructor means only this class
    * creates it, in load().
    */
   public final class AutoCloseTask implements Runnable {
      private AutoCloseTask() {
      }

      @Override
      public final void run() {
         AdBaseMraid.this.onClose();
      }
   }
}
