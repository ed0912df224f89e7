/*
 * Plays a video on a TextureView once both a URL and a surface exist; whichever arrives second
 * triggers the start. Each MediaPlayer operation is posted as a message to playerHandler (0
 * prepare, 1 release, 2 start, 3 stop), so they run one at a time on the shared player thread. A
 * start on an idle player queues a prepare. onPrepared then marks it prepared and re-sends start,
 * which plays and shows the view through mainHandler. Destroying the surface queues stop, then
 * release.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.ralrilin.privacy.Logger;

/**
 * TextureView that plays a video through a MediaPlayer that is driven only on its own handler,
 * on the player thread that all instances share. playerState 0 means idle, 1 preparing and 2
 * prepared.
 */
public class TextureVideoView extends TextureView {
    public interface OnVideoCompletionListener {
        void onVideoCompletion();
    }

    private static HandlerThread playerThread;
    private Handler playerHandler;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the view, so view
     * calls posted to it run there.
     */
    private Handler mainHandler = new Handler();
    /**
     * Written on the player thread, where onPrepared and onError also arrive because the player is
     * created on that thread.
     */
    private int playerState = 0;


    /**
     * Kept beside videoUrl so that startPlayback(true) can restore it when videoUrl is null.
     */
    private String pendingVideoUrl;
    private String videoUrl;
    private boolean looping;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private Context context;
    private OnVideoCompletionListener completionListener;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHandlers();
    }

    private void initHandlers() {
        // All instances share one player thread, started with the first, so no thread is left
        // behind by each view that goes away.
        if (playerThread == null) {
            playerThread = new HandlerThread(TextureVideoView.class.getSimpleName());
            playerThread.start();
        }

        playerHandler = new Handler(playerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Logger.i("H5GameManager", "MSG_WHAT_PREPARE_MEDIA prepare media 11");
                        prepareMedia();
                        break;
                    case 1:
                        Logger.i("H5GameManager", "MSG_WHAT_RELEASE_MEDIA release media 22 ");
                        // With no player, release only resets the state to idle.
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        playerState = 0;
                        break;
                    case 2:
                        Logger.i("H5GameManager", "MSG_WHAT_START_MEDIA start media");
                        // While preparing (state 1) nothing happens here; onPrepared sends start
                        // again once ready, so a start during preparation is not lost.
                        if (playerState == 2) {
                            Logger.i("H5GameManager", "PLAY_STATE_PREPARED start ");
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                            }
                            // setVisibility has to run on the view's own thread, hence the hop to
                            // mainHandler.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setVisibility(VISIBLE);
                                }
                            });
                        } else if (playerState != 1) {
                            // Example: surface and URL both set, state 0. Start sends 0,
                            // prepareMedia sets state 1, onPrepared sets 2 and sends 2, and the
                            // branch above then starts playback.
                            playerHandler.sendEmptyMessage(0);
                        }
                        break;
                    case 3:
                        Logger.i("H5GameManager", "MSG_WHAT_STOP_MEDIA stop media");
                        if (mediaPlayer != null) {
                            // Stop then reset leaves the player idle but reusable; prepareMedia
                            // reuses it after another reset.
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        }
                        playerState = 0;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        setSurfaceTextureListener(new SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                surface = new Surface(st);
                Logger.i("xzx", "onSurfaceTextureAvailable:" + TextureVideoView.this);
                startPlayback(false);
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            // Returning true lets the SurfaceTexture be released after this call. Messages 3 and 1
            // are queued in that order, so stop runs before release on the player thread.
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                Logger.i("xzx", "onSurfaceTextureDestroyed:" + TextureVideoView.this + "  thread:" + Thread.currentThread().getName());
                if (surface != null) {
                    surface.release();
                }
                surface = null;
                playerHandler.sendEmptyMessage(3);
                playerHandler.sendEmptyMessage(1);
                return true;
            }

            public void onSurfaceTextureUpdated(SurfaceTexture st) {

            }
        });
    }

    private void startPlayback(boolean force) {
        // Only force restores pendingVideoUrl, and only while videoUrl is null; every call shown
        // passes false.
        if (force && videoUrl == null && pendingVideoUrl != null) {
            videoUrl = pendingVideoUrl;
        }
        Logger.debug("H5GameManager", "play");
        // Both URL and surface are needed; when the missing one arrives, its own handler calls
        // this again.
        if (videoUrl == null || surface == null) {
            Logger.debug("H5GameManager", "play null >>>>>>>>>>>>>");
        } else {
            Logger.debug("H5GameManager", "play not null");
            playerHandler.sendEmptyMessage(2);
        }
    }

    private void prepareMedia() {
        Logger.i("H5GameManager", "prepareMedia");
        // A null or empty URL leaves the state unchanged, so a later start tries preparing again.
        if (TextUtils.isEmpty(videoUrl)) {
            Logger.i("H5GameManager", "prepareMedia videoUrl null return");
            return;
        }
        try {
            // An existing player is reset and reused with the listeners and looping flag it got at
            // creation; looping is applied only when a player is first built.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            } else {
                MediaPlayer mediaPlayer = new MediaPlayer();
                this.mediaPlayer = mediaPlayer;
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(looping);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        playerState = 2;
                        Logger.i("H5GameManager", "mediaPlayer prepared");
                        playerHandler.sendEmptyMessage(2);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Logger.i("H5GameManager", "prepareMedia error extra: " + extra + "what: " + what);
                        // Returning true marks the error handled, so the completion listener is
                        // not called for it; state 0 lets the next start prepare again.
                        TextureVideoView.this.mediaPlayer.reset();
                        playerState = 0;
                        return true;
                    }
                });
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(context, Uri.parse(videoUrl));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (completionListener != null) {
                        completionListener.onVideoCompletion();
                    }
                }
            });
            // Set after prepareAsync, so a start arriving before onPrepared does not queue a
            // second prepare. An exception above skips this and leaves the state as it was.
            playerState = 1;
        } catch (Exception e) {
            Logger.i("H5GameManager", "prepareMedia exception : " + e);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnVideoCompletionListener(OnVideoCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setVideoUrl(String videoUrl) {
        Logger.debug("H5GameManager", "video url " + videoUrl);
        this.videoUrl = videoUrl;
        this.pendingVideoUrl = videoUrl;
        // Playback starts at once if the surface already exists; otherwise
        // onSurfaceTextureAvailable starts it.
        startPlayback(false);
    }
}
