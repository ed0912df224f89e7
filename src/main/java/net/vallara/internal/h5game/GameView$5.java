package net.vallara.internal.h5game;

import com.ralrilin.privacy.AdPreloader;
import com.ralrilin.privacy.Callback;
import com.ralrilin.privacy.GameConfig;
import com.ralrilin.privacy.VideoAd;

import java.util.List;

/**
 * 进入游戏前尝试展示插屏广告，然后执行后续操作。
 */
final class GameView$5 implements Runnable {
    final GameView gameView;
    final boolean showAd;
    final Runnable onDone;

    GameView$5(GameView gameView, boolean showAd, Runnable onDone) {
        this.gameView = gameView;
        this.showAd = showAd;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        GameConfig config = gameView.gamePlay;
        if (config != null) {
            final boolean exitAdEnabled = config.isAdEnabled("exit");
            boolean hasAd;
            if (showAd) {
                if (gameView.readyAd != null) {
                    hasAd = true;
                } else {
                    List<VideoAd> ads = AdPreloader.createAds(gameView.gamePlay == null ? null : gameView.gamePlay.getAdId(GameConfig.AdType.INTERSTITIAL));
                    if (ads.isEmpty()) {
                        hasAd = false;
                    } else {
                        gameView.readyAd = ads.get(0);
                        hasAd = true;
                    }
                }
            } else {
                hasAd = false;
            }
            if (hasAd) {
                gameView.logger.log("VendorAd", "enter show ...");
                gameView.showInterstitial(new Callback<String>() {
                    @Override
                    public void onResult(String result) {
                        onDone.run();
                        gameView.logger.log("VendorAd", "enter shown, load again?", exitAdEnabled);
                        if (exitAdEnabled) {
                            gameView.loadInterstitial(null);
                        }
                    }
                });
            } else {
                gameView.logger.log("VendorAd", "enter don't show, load exit ad?", exitAdEnabled);
                if (config.isAdEnabled("exit")) {
                    gameView.loadInterstitial(null);
                }
                onDone.run();
            }
            if (showAd) {
                config.recordShown(hasAd, GameConfig.AdType.INTERSTITIAL);
            }
        }
    }
}
