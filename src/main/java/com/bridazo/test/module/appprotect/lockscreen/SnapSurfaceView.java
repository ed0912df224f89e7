package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bridazo.test.module.appprotect.AppLockProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The intruder selfie: made visible after too many wrong tries, this small preview opens the
 * front camera, takes one picture and saves it as files/Intruder Selfies/&lt;package&gt;_&lt;time&gt;.jpg
 * (the intruder pages read the app from the name), then tells its listener. Setting it invisible again releases the camera.
 */
public class SnapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private String intrudePackageName = "";
    private OnPhotoTakenListener listener;

    public SnapSurfaceView(Context context) {
        this(context, null);
    }

    public SnapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setIntrudePackageName(String packageName) {
        intrudePackageName = packageName == null ? "" : packageName;
    }

    public void setOnPhotoTakenListener(OnPhotoTakenListener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSnapStart();
        }
        try {
            camera = Camera.open(frontCameraId());
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera taken) {
                    save(data);
                }
            });
        } catch (Exception e) {
            release();
            failed();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void save(byte[] data) {
        File dir = new File(getContext().getFilesDir() + "/Intruder Selfies/");
        File photo = new File(dir, intrudePackageName + "_" + System.currentTimeMillis() + ".jpg");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(photo);
            out.write(data == null ? new byte[0] : data);
            out.close();
        } catch (Exception e) {
            release();
            failed();
            return;
        }
        release();
        AppLockProvider.setNewIntruderPhoto(true);
        if (listener != null) {
            listener.onPhotoTaken();
            listener.onPhotoSaved();
            listener.onSnapEnd();
        }
    }

    private void failed() {
        if (listener != null) {
            listener.onPhotoFailed();
            listener.onPhotoTakeFailed();
            listener.onSnapEnd();
        }
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    /** Told how the selfie went; a caller overrides the forms it uses. */
    public interface OnPhotoTakenListener {
        default void onSnapStart() {
        }

        default void onSnapEnd() {
        }

        default void onPhotoTaken() {
        }

        default void onPhotoSaved() {
        }

        default void onPhotoFailed() {
        }

        default void onPhotoTakeFailed() {
        }
    }

    public interface PhotoTakenListener extends OnPhotoTakenListener {
    }
}
