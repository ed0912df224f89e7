package net.vallara.internal.h5game;

import com.ralrilin.privacy.GameInfo;

/**
 * 隐藏加载界面并开始加载游戏页面。
 */
final class GameView$4 implements Runnable {
    final GameView gameView;

    GameView$4(GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public final void run() {
        gameView.loadingView.setVisibility(8);
        if (gameView.gamePlay != null) {
            GameInfo game = gameView.gamePlay.getGameInfo();
            if (game.isValid() && gameView.gamePlay.preloadAd) {
                gameView.loadInterstitial(null);
            }
            gameView.gameId = game.getId();
            gameView.loadedFromFile = gameView.gamePlay.offlineEnabled && game.isDownloaded();
            String url;
            if (gameView.loadedFromFile) {
                url = "file://" + game.getLocalPath();
            } else {
                url = game.getUrl();
            }
            gameView.logger.log("loading game from", url, "costTime", System.currentTimeMillis() - gameView.gamePlay.startTime, "since start play");
            gameView.webView.loadUrl(url);
            gameView.loadStartTime = System.currentTimeMillis();
            gameView.state = GameView.State.LOADING;
        }
    }
}
