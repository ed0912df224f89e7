package com.ralrilin.privacy;

import android.hardware.Camera;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The flashlight below API 23: the back camera in torch mode, previewing into a 1x1 surface.
 */
final class TorchController {
    boolean torchOn;
    boolean surfaceReady;
    SurfaceView surfaceView;
    CameraController cameraController;

    static final class Holder {
        private static final TorchController INSTANCE = new TorchController();

        static TorchController get() {
            return INSTANCE;
        }
    }

    boolean initCamera(int deviceType) {
        cameraController = new CameraController(deviceType);
        return true;
    }

    void start() {
        Camera camera = cameraController.camera;
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        setFlashMode(camera, Camera.Parameters.FLASH_MODE_TORCH);
        camera.startPreview();
        surfaceReady = true;
        torchOn = true;
    }

    void stop() {
        if (cameraController != null && cameraController.camera != null) {
            setFlashMode(cameraController.camera, Camera.Parameters.FLASH_MODE_OFF);
            cameraController.camera.stopPreview();
        }
        torchOn = false;
    }

    private static void setFlashMode(Camera camera, String mode) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    static final class CameraController {
        /** The model quirk the caller picked (0 for none). */
        final int deviceType;
        Camera camera;

        CameraController(int deviceType) {
            this.deviceType = deviceType;
        }

        boolean open() {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
            return camera != null;
        }

        void release() {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }
}
