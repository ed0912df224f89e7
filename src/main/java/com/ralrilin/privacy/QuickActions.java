/*
 * Static actions behind the quick toggles: open a section of MainActivity, open the toggle alert
 * screen, report memory use and switch the rear flashlight. Each open method starts its activity
 * directly when UserPresentProvider reports the user present. Otherwise it registers a dynamic
 * content naming the target and starts SplashDismissActivity instead. Below Android M the
 * flashlight uses TorchController with a 1x1 overlay and a SurfaceView. From M on it uses the
 * CameraManager torch mode, with AlertManager2.isReady holding the on/off state.
 */
package com.ralrilin.privacy;

import android.view.Gravity;
import android.graphics.PixelFormat;
import android.content.pm.ActivityInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.notificationtoggle.MainUserPresentDynamicContent;
import com.bridazo.test.module.notificationtoggle.NotificationToggleCloseAlertDynamicContent;

public final class QuickActions {

	/**
	 * Total memory is read once and cached; 0 means it has not been read yet.
	 */
	private static long totalMemory = 0;

	static void openMainActivity() {
		if (UserPresentProvider.isUserPresented()) {
			Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
			// NEW_TASK lets the start work from a non-activity context; CLEAR_TOP with SINGLE_TOP
			// reuses a running MainActivity instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getContext().startActivity(intent);
		} else {
			// The registered content carries the same target that the direct path passes as an
			// extra.
			MainUserPresentDynamicContent content = new MainUserPresentDynamicContent("");
			UserPresentProvider.registerDynamicContent(content);
			openFallbackActivity();
		}
	}

	static void openMemoryPage() {
		if (UserPresentProvider.isUserPresented()) {
			Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// These extras pick the memory section inside MainActivity and tag the request as
			// coming from the toggle.
			intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
			intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");

			AppContext.getContext().startActivity(intent);
		} else {
			MainUserPresentDynamicContent content = new MainUserPresentDynamicContent("EXTRA_VALUE_MEMORY");
			UserPresentProvider.registerDynamicContent(content);
			openFallbackActivity();
		}
	}


	static void openCpuPage() {
		if (UserPresentProvider.isUserPresented()) {

			Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
			intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
			AppContext.getContext().startActivity(intent);
		} else {
			MainUserPresentDynamicContent content = new MainUserPresentDynamicContent("EXTRA_VALUE_CPU");
			UserPresentProvider.registerDynamicContent(content);
			openFallbackActivity();
		}
	}

	static void openJunkPage() {
		if (UserPresentProvider.isUserPresented()) {

			Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
			intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");

			AppContext.getContext().startActivity(intent);
		} else {
			MainUserPresentDynamicContent content = new MainUserPresentDynamicContent("EXTRA_VALUE_JUNK");
			UserPresentProvider.registerDynamicContent(content);
			openFallbackActivity();
		}
	}

	static void openBatterySaverPage() {
		if (UserPresentProvider.isUserPresented()) {

			Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
			intent.putExtra("EXTRA_ORIGIN_NAME", "Toggle");
			// Unlike the other pages, a failed start here is printed instead of thrown to the
			// caller.
			try {
				AppContext.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			MainUserPresentDynamicContent content = new MainUserPresentDynamicContent("EXTRA_VALUE_BATTERY_SAVE");
			UserPresentProvider.registerDynamicContent(content);
			openFallbackActivity();
		}
	}

	static void openNotificationToggle() {
		if (UserPresentProvider.isUserPresented()) {
			Intent intent = new Intent(AppContext.getContext(), ToggleAlertActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			AppContext.getContext().startActivity(intent);
		} else {
			// Without the user present, a NotificationToggleCloseAlertDynamicContent is registered
			// in place of starting ToggleAlertActivity.
			UserPresentProvider.registerDynamicContent(new NotificationToggleCloseAlertDynamicContent());
			openFallbackActivity();
		}
	}

	static int getMemoryUsedPercent() {
		if (totalMemory == 0) {
			totalMemory = MemoryUtils.readTotalMemory();
		}
		long available = MemoryUtils.getAvailableMemory();
		// This is the used share of total memory, rounded: total 4000 and available 1000 give 3000
		// * 100 / 4000 = 75.
		int percent = Math.round((totalMemory - available) * 100f / totalMemory);
		return percent;
	}

	/**
	 * Below M the answer needs camera permission and comes from TorchController; from M on it is
	 * the isReady flag that toggleTorch flips.
	 */
	static boolean isTorchEnabled() {
		AlertManager2 tool = AlertManager2.getInstance();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (!PermissionUtils.hasCameraPermission(AppContext.getContext())) {
				return false;
			}
			return TorchController.Holder.get().torchOn;
		} else {
			return tool.isReady;
		}

	}

	static void toggleTorch() {
		AlertManager2 tool = AlertManager2.getInstance();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (!PermissionUtils.hasCameraPermission(AppContext.getContext())) {
				return;
			}
			// Turning off stops the torch, clears its flag and releases and drops the camera
			// controller. It then removes the overlay window and clears sharedLayout, so the next
			// turn-on builds a fresh one.
			if (TorchController.Holder.get().torchOn) {
				TorchController.Holder.get().stop();
				TorchController torch = TorchController.Holder.get();
				try {
					torch.torchOn = false;
					if (torch.cameraController != null) {
						torch.cameraController.release();
					}
					torch.cameraController = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (AlertManager2.sharedLayout != null) {
					WindowManager manager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
					if (manager != null) {
						try {
							manager.removeView(AlertManager2.sharedLayout);
						} catch (Exception e) {
							e.printStackTrace();
						}
						AlertManager2.sharedLayout = null;
					}
				}
			} else {
				// A 1x1 overlay window hosts the preview surface the legacy camera needs for the flash
				WindowManager manager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				// Apps may not use TYPE_PHONE from Android O on, so the overlay type switches
				// there.
				params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
				params.format = PixelFormat.RGBA_8888;
				// The window is not focusable and not touch modal, so the tiny window takes no
				// keys and lets touches outside it pass to other windows.
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				params.gravity = Gravity.TOP | Gravity.START;
				params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				params.width = 1;
				params.height = 1;
				params.x = 0;
				params.y = 0;
				AlertManager2.sharedLayout = new RelativeLayout(AppContext.getContext());
				AlertManager2.sharedLayout.setLayoutParams(params);
				if (manager != null) {
					try {
						// A failed addView is only printed; the code continues and builds the
						// surface anyway.
						manager.addView(AlertManager2.sharedLayout, params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// With a root given, inflate attaches the layout and returns that root, so layout
				// is sharedLayout itself.
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.f8, AlertManager2.sharedLayout);
				SurfaceView surfaceView = new SurfaceView(AppContext.getContext());
				layout.addView(surfaceView, new RelativeLayout.LayoutParams(1, 1));
				TorchController.Holder.get().surfaceView = surfaceView;
				TorchController torch = TorchController.Holder.get();
				// The readiness and on flags are reset before the camera is set up for the new
				// surface.
				torch.surfaceReady = false;
				int sdkInt = Build.VERSION.SDK_INT;
				String manufacturer = Build.MANUFACTURER;
				String brand = Build.BRAND;
				String model = Build.MODEL;
				torch.torchOn = false;

				// Device-specific camera handling for a few older models
				int deviceType;
				// Model names match case-insensitively; every device not listed here, of any
				// maker, gets type 0.
				if ("samsung".equalsIgnoreCase(manufacturer)) {
					if ("GT-S5830".equalsIgnoreCase(model) || "GT-P1000".equalsIgnoreCase(model)) {
						deviceType = 4;
					} else if ("SCH-I500".equalsIgnoreCase(model)) {
						deviceType = 5;
					} else {
						deviceType = 0;
					}
				} else if ("motorola".equalsIgnoreCase(manufacturer)) {
					deviceType = "droid".equalsIgnoreCase(model) ? 3 : 0;
				} else {
					deviceType = 0;
				}

				// start runs only when both initCamera and open succeed; otherwise the overlay
				// is removed again right away.
				if (torch.initCamera(deviceType) && torch.cameraController.open()) {
					TorchController.Holder.get().start();
				} else {
					if (manager != null) {
						try {
							manager.removeView(AlertManager2.sharedLayout);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Clearing the shared reference after a failed setup lets a later call try
					// again from scratch.
					AlertManager2.sharedLayout = null;
					return;
				}
				AlertManager2.sharedLayout.invalidate();
			}
		} else {
			// Uses the first camera that has a flash and faces back, and sets its torch to the
			// opposite of isReady. The flag flips only after setTorchMode returns, so a thrown
			// error leaves it unchanged. With no such camera nothing changes.
			CameraManager camManager = (CameraManager) AppContext.getContext().getSystemService(Context.CAMERA_SERVICE);
			if (camManager != null) {
				try {
					String cameraId;
					String[] cameraArray = camManager.getCameraIdList();
					for (String id : cameraArray) {
						CameraCharacteristics cameraCharacteristics = camManager.getCameraCharacteristics(id);
						Boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
						Integer lensDirection = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
						if (flashAvailable != null && flashAvailable && lensDirection != null && lensDirection == CameraCharacteristics.LENS_FACING_BACK) {
							cameraId = id;
							camManager.setTorchMode(cameraId, !tool.isReady);
							tool.isReady = !tool.isReady;
							return;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} catch (AssertionError ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * A missing fallback activity is silently ignored.
	 */
	private static void openFallbackActivity() {
		try {
			Intent intent = new Intent(AppContext.getContext(), SplashDismissActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

}
