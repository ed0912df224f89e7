/*
 * Shows an alert for one flagged app and sends every way out of it through dismiss. The uninstall,
 * ignore and close buttons, the Back key and the Home key each call dismiss and then log an event
 * naming the operation. setSecurityInfo fills the labels, the icon and up to three detail rows
 * from an HSSecurityInfo, wires the three buttons and registers a receiver for
 * close-system-dialogs broadcasts. dismiss notifies the DismissListener given to setViewListener
 * and unregisters that receiver, so setSecurityInfo needs the layout's child views to exist
 * already.
 */
package com.bridazo.test.module.security.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppInfo;
import com.ralrilin.privacy.AppContext;
import com.ralrilin.privacy.AppIconLoader;
import com.ralrilin.privacy.AppInfoHolder;
import com.ralrilin.privacy.EventTracker;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ScanUtils;
import com.ralrilin.privacy.SecurityUtil;

import java.util.ArrayList;
import java.util.List;

public class VirusFoundView extends RelativeLayout {

	/**
	 * Told on every dismiss; when it is null, dismiss only unregisters the receiver.
	 */
	private DismissListener viewListener;
	/**
	 * Non-null only between registration in setSecurityInfo and the first dismiss; the null check
	 * there keeps a repeated setSecurityInfo call from registering a second receiver.
	 */
	private BroadcastReceiver closeDialogReceiver;

	public VirusFoundView(Context context) {
		super(context);
	}

	public VirusFoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VirusFoundView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Can run more than once for one alert, for example Back followed by a button; the listener
	 * hears every call, but unregister happens only the first time because the field is cleared
	 * right after it.
	 */
	private void dismiss() {
		if (viewListener != null) {
			viewListener.onDismiss();
		}

		if (closeDialogReceiver != null) {
			getContext().unregisterReceiver(closeDialogReceiver);
			closeDialogReceiver = null;
		}
	}

	/**
	 * Back is consumed for both key down and key up, but dismiss and the event log run only on key
	 * up, once per press. The nulled receiver keeps the second unregister from happening.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				dismiss();
				EventTracker.logEventWithParams("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_SYSTEM_BACK", "Type", "APP"});
			}
			result = true;
		} else {
			// Keys other than Back go through normal dispatch, so the child views still receive
			// them.
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	public void setSecurityInfo(HSSecurityInfo info) {
		((TextView) findViewById(R.id.o_)).setText(info.getAppName());
		((TextView) findViewById(R.id.ol)).setText(info.e);

		// Captured as final so the click handlers below act on the package from this call.
		final String packageName = info.getPackageName();

		((ImageView) findViewById(R.id.ok)).setImageDrawable(AppIconLoader.getAppIcon(packageName));

		String item0 = null;
		String item1 = null;
		String item2= null;

		// Only levels 0, 10 and 20 report the shown alert to ScanUtils; any other level skips the
		// report.
		switch (SecurityUtil.getSecurityLevel()) {
			case 0:
			case 10:
			case 20:
				ScanUtils.onVirusAlertShown(AppContext.getContext(), packageName);
				break;
		}

		// Takes at most the first three entries, and shorter lists leave the rest null; for
		// example, a two-entry list leaves item2 null.
		if (info.f != null) {
			item0 = info.f.size() > 0 ? info.f.get(0) : null;
			item1 = info.f.size() >= 2 ? info.f.get(1) : null;
			item2 = info.f.size() >= 3 ? info.f.get(2) : null;
		}

		ViewGroup container = (ViewGroup) findViewById(R.id.od);

		// When all three are null or empty, the whole container is hidden; otherwise each empty
		// entry hides its own text view together with the view paired with it.
		if (TextUtils.isEmpty(item0) && TextUtils.isEmpty(item1) && TextUtils.isEmpty(item2)) {
			container.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(item0)) {
				((TextView) findViewById(R.id.oc)).setText(item0);
			} else {
				findViewById(R.id.oc).setVisibility(View.GONE);
				findViewById(R.id.of).setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(item1)) {
				((TextView) findViewById(R.id.oa)).setText(item1);
			} else {
				findViewById(R.id.oa).setVisibility(View.GONE);
				findViewById(R.id.og).setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(item2)) {
				((TextView) findViewById(R.id.ob)).setText(item2);
			} else {
				findViewById(R.id.ob).setVisibility(View.GONE);
				findViewById(R.id.oh).setVisibility(View.GONE);
			}
		}

		((TextView) findViewById(R.id.pc)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// An empty package name skips the uninstall, but the alert is still dismissed and
				// the event still logged.
				if (!TextUtils.isEmpty(packageName)) {
					List<HSAppInfo> apps = new ArrayList<>();
					apps.add(new HSAppInfo(packageName));
					AppInfoHolder uninstaller = new AppInfoHolder(AppContext.getContext(), apps);
					// Takes the first remaining app, which is the one just added, and asks the
					// system uninstaller for it with ACTION_DELETE and a package: URI;
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
					// activity.
					if (uninstaller.remainingApps != null && !uninstaller.remainingApps.isEmpty()) {
						try {
							uninstaller.currentApp = uninstaller.remainingApps.remove(0);
							Intent intent = new Intent(Intent.ACTION_DELETE);
							intent.setData(Uri.parse("package:" + uninstaller.currentApp.getPackageName()));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							uninstaller.context.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				EventTracker.logEventWithParams("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_UNINSTALL", "Type", "APP"});
			}
		});

		((TextView) findViewById(R.id.pb)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (!TextUtils.isEmpty(packageName)) {
					ScanUtils.addIgnoredApp(AppContext.getContext(), packageName);
				}

				// Every level adds the app to the ignored list above, but only level 20 also
				// reports the ignore to ScanUtils.
				switch (SecurityUtil.getSecurityLevel()) {
					case 20:
						ScanUtils.onAppIgnored(AppContext.getContext(), packageName);
						break;
				}

				EventTracker.logEventWithParams("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_IGNORE", "Type", "APP"});
			}
		});

		findViewById(R.id.k9).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				EventTracker.logEventWithParams("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_ALERT_CLOSE", "Type", "APP"});
			}
		});

		// Home is detected through the close-system-dialogs broadcast whose reason extra is
		// homekey; broadcasts with any other reason, or with no reason, leave the alert open.
		if (closeDialogReceiver == null) {
			closeDialogReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
						String reason = intent.getStringExtra("reason");
						if (reason != null && reason.equals("homekey")) {
							dismiss();
							EventTracker.logEventWithParams("Security_AlertVirus_Clicked", new String[]{"Operation", "APP_SYSTEM_HOME", "Type", "APP"});
						}
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			getContext().registerReceiver(closeDialogReceiver, intentFilter);
		}
	}

	public void setViewListener(DismissListener viewListener) {
		this.viewListener = viewListener;
	}

	public interface DismissListener {
		void onDismiss();
	}
}
