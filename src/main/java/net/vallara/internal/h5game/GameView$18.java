package net.vallara.internal.h5game;

import com.ralrilin.privacy.BannerAdView;

final class GameView$18 implements BannerAdView.DisplayListener {
    final GameView gameView;

    GameView$18(GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public final void onClicked() {
        gameView.logger.log("VendorAd", "banner clicked");
    }

    @Override
    public final void onShown() {
        gameView.logger.log("VendorAd", "banner shown");
    }
}
