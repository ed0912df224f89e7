package net.vallara.internal.h5game;

import com.ralrilin.privacy.SplashAd;

public final class GameView$16 implements Runnable {
    final GameView gameView;
    final SplashAd splashAd;

    public GameView$16(GameView gameView, SplashAd splashAd) {
        this.gameView = gameView;
        this.splashAd = splashAd;
    }

    @Override
    public final void run() {
        splashAd.show();
    }
}
