/*
 * Shows a RateAlertDialog for the given placement and entry point on the activity.
 */
package com.ralrilin.privacy;

public final class PromoLauncher {

	public static void showContentPage(DialogActivity activity, String placementName, String entryPointName) {
		activity.showDialog(new RateAlertDialog(activity, placementName, entryPointName));
	}
}
