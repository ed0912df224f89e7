package net.vallara.internal.h5game;

import com.ralrilin.privacy.AdError;
import com.ralrilin.privacy.Callback;
import com.ralrilin.privacy.JsBridge;
import com.ralrilin.privacy.NativeAd;
import com.ralrilin.privacy.SplashAd;

import java.util.List;

public final class GameView$14 implements Runnable {
    final GameView view;
    final Callback callback;

    public GameView$14(GameView view, Callback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        view.secondaryAdLoader.load(new NativeAd.Listener() {
            @Override
            public void onError(AdError error) {
                view.secondaryAdLoader = null;
                if (callback != null) {
                    callback.onResult(view.secondaryAd == null
                            ? JsBridge.toErrorJson(error == null ? "no_ad_loaded" : error.message) : null);
                }
            }

            @Override
            public void onLoaded(List<SplashAd> ads) {
                view.secondaryAdLoader = null;
                view.secondaryAd = ads.size() > 0 ? ads.get(0) : null;
            }
        });
    }
}
