/*
 * Shows a game from a GameConfig in a GameView under an optional toolbar. A caller hands over the
 * config through the static start2, which parks it in pendingGame and launches this activity.
 * onCreate and onNewIntent then call loadGame, which takes the config once, binds it to the view
 * and fills in the toolbar title and icon. The icon comes from an in-memory bitmap, else from a
 * file decoded on a worker thread, else from a download that is then decoded the same way. The
 * view's pause and resume follow onStop and onStart, and both back and the toolbar close item ask
 * before quitting.
 */
package net.vallara.internal.h5game;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.Callback;
import com.ralrilin.privacy.DownloadError;
import com.ralrilin.privacy.GameConfig;
import com.ralrilin.privacy.GameInfo;
import com.ralrilin.privacy.ImageRequest;
import com.ralrilin.privacy.Logger;
import com.ralrilin.privacy.R;

public class GameActivity extends AppCompatActivity {
    // Game handed over by start2() and taken once by loadGame()
    private static GameConfig pendingGame;

    /**
     * Stores the config before starting the activity so that loadGame can pick it up in onCreate
     * or onNewIntent; the context comes from AppContextHolder and need not be an Activity.
     */
    public static void start2(GameConfig gamePlay) {
        pendingGame = gamePlay;
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(context, GameActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as the application, and throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    Logger logger;
    private GameView gameView;
    private Toolbar toolbar;

    /**
     * Quitting is passed to gameView.touchUpClose instead of finishing here, while cancel only
     * dismisses the dialog and leaves the game running.
     */
    private void showCloseDialog() {
        final Resources resources = getResources();
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .create();
        alertDialog.setTitle(R.string.game_close_alert_message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.game_close_alert_quit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        gameView.touchUpClose();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.game_close_alert_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        showCloseDialog();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = new Logger(this, getClass().getSimpleName());
        setContentView(R.layout.h5_game_activity);
        gameView = (GameView) findViewById(R.id.h5_game_view);
        toolbar = (Toolbar) findViewById(R.id.h5_game_toolbar);
        setSupportActionBar(toolbar);
        // Returns true only for action_close, so any other menu item falls through to default
        // handling.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean ret = false;
                if (item.getItemId() == R.id.action_close) {
                    showCloseDialog();
                    ret = true;
                }
                return ret;
            }
        });
        logger.log("onCreate()");
        // Runs only after gameView and the toolbar are bound, since loadGame reads both.
        loadGame();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Detaches the menu listener, which holds this activity, and releases the game view before
        // the superclass teardown.
        toolbar.setOnMenuItemClickListener(null);
        gameView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        logger.log("onNewIntent()");
        // The view is paused while the replacement game is bound, then resumed.
        gameView.pause();
        loadGame();
        gameView.resume();
    }

    /**
     * Running state follows visibility: the view resumes here and pauses in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        gameView.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameView.pause();
    }

    private void loadGame() {
        // pendingGame is used up once; a creation or new intent with no fresh start2 finds it null
        // and closes the activity.
        if (pendingGame == null) {
            finish();
        } else {
            final GameConfig gamePlay = pendingGame;
            pendingGame = null;

            // The listener's onClose finishes the activity, which gives the game view a way to end
            // it.
            gameView.loadGame(gamePlay, new GameView.Listener() {
                @Override
                public void onClose() {
                    finish();
                }
            });

            GameInfo gameInfo = gamePlay.getGameInfo();
            boolean per = gameInfo.showsToolbar();
            // showsToolbar decides whether the whole layout_toolbar container is shown or removed
            // from layout (GONE).
            findViewById(R.id.layout_toolbar).setVisibility(per ? View.VISIBLE : View.GONE);
            ((TextView) findViewById(R.id.tv_title)).setText(gameInfo.getTitle());
            // A missing key gives the empty default, so the download branch below is skipped.
            String iconUrl = gameInfo.json.optString("small_icon_url", "");
            Bitmap iconBitmap = gamePlay.iconBitmap;
            // Icon sources are tried in this order: a ready bitmap, then a local file, then a
            // download; if all three are absent, no icon is set.
            if (iconBitmap != null) {
                showLogo(iconBitmap);
            } else {
                String bitmapFileName = gamePlay.iconFilePath;
                if (!TextUtils.isEmpty(bitmapFileName)) {
                    loadIconFromFile(bitmapFileName);
                } else if (!TextUtils.isEmpty(iconUrl)) {
                    ImageRequest request = new ImageRequest(this, iconUrl);
                    request.interrupt = true;
                    request.forceRefresh = false;
                    request.free = true;
                    request.start(new Callback() {
                        @Override
                        public void onComplete(final Object result, final Object error) {
                            DownloadError err = (DownloadError) error;
                            ImageRequest resultRequest = (ImageRequest) result;
                            // A failure or a null result is only logged, and the logo stays empty.
                            if (err != null || resultRequest == null) {
                                logger.log("download icon failed", err);
                            } else {
                                // The downloaded file goes through the same background decode as a
                                // local path.
                                loadIconFromFile(resultRequest.filePath);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Decodes on a new thread to keep file I/O off the main thread, then posts to the UI thread
     * because views may only be touched there. A null decode is logged and otherwise ignored. Only
     * this path also sets gameView's loading icon; a ready bitmap from the config reaches only the
     * toolbar logo.
     */
    private void loadIconFromFile(final String bitmapFileName) {
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(bitmapFileName);
                logger.log("decoded icon", bitmap, "from", bitmapFileName);
                if (bitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLogo(bitmap);
                            gameView.setLoadingIconImage(bitmap);
                        }
                    });
                }
            }
        }.start();
    }

    private void showLogo(final Bitmap bitmap) {
        ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);
        // The inflated layout may lack iv_logo, so a missing view is skipped.
        if (ivLogo != null) {
            ivLogo.setImageBitmap(bitmap);
        }
    }
}
