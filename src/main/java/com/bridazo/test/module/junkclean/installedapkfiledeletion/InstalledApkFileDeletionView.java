package com.bridazo.test.module.junkclean.installedapkfiledeletion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrilin.privacy.InstalledApkFileDeletionPlacement;
import com.ralrilin.privacy.JunkScanSource;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.StringConsumer;

import java.io.File;

/**
 * Window shown after an install when the app's downloaded APK file is still on storage: Delete
 * removes the file, Keep, Back, Home or a tap on the ad close the window.
 */
public class InstalledApkFileDeletionView extends LinearLayout {
    /** Only one window at a time. */
    public static boolean isShowing;

    public String filePath;
    public String fileSizeText;
    public TextView messageView;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public final BroadcastReceiver closeDialogsReceiver;
    private InstalledApkFileDeletionPlacement placement;

    public InstalledApkFileDeletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        closeDialogsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    dismiss();
                }
            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = (TextView) findViewById(R.id.apk_deletion_message);
        findViewById(R.id.apk_deletion_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JunkScanSource.delete(new File(filePath));
                Toast.makeText(getContext(), getContext().getString(R.string.q0, fileSizeText), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        findViewById(R.id.apk_deletion_keep).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Holds the ad placement under the message; the ad shows once it arrives. */
    public void setPlaceHandleView(InstalledApkFileDeletionPlacement placement) {
        this.placement = placement;
        ((ViewGroup) findViewById(R.id.apk_deletion_ad)).addView(placement);
        placement.setCallBack(new StringConsumer() {
            @Override
            public void accept(String s) {
                dismiss();
            }
        });
        placement.waitingToShow = true;
        if (placement.ad != null) {
            placement.showAd(placement.ad);
        }
    }

    public void dismiss() {
        if (isShowing && isAttachedToWindow()) {
            getContext().unregisterReceiver(closeDialogsReceiver);
            windowManager.removeView(this);
            isShowing = false;
            placement.released = true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
