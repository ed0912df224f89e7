package net.vallara.internal.h5game;

import com.ralrilin.privacy.ShowCallback;
import com.ralrilin.privacy.SplashAd;

public final class GameView$15 implements SplashAd.Listener {
    final GameView gameView;
    final String name;
    final SplashAd splashAd;
    final ShowCallback callback;

    public GameView$15(GameView gameView, String name, SplashAd splashAd, ShowCallback callback) {
        this.gameView = gameView;
        this.name = name;
        this.splashAd = splashAd;
        this.callback = callback;
    }
}
