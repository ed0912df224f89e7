package net.vallara.internal.h5game;

import com.ralrilin.privacy.AdError;
import com.ralrilin.privacy.BannerAdView;

final class GameView$17 implements BannerAdView.PrepareListener {
    final GameView gameView;

    GameView$17(GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public final void onPrepareFailed(AdError error) {
        gameView.logger.log("VendorAd", "banner prepare failed", error);
    }

    @Override
    public final void onReady(BannerAdView bannerAdView) {
        gameView.logger.log("VendorAd", "banner ready");
        bannerAdView.show();
    }
}
