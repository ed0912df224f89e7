/*
 * Builds the usage-access promotion card in two forms: one for fast-boost results, tracked under
 * the listener's placement name, and one for the uninstall alert, tracked under UninstallAlert.
 * Both inflate the same layout, start the button flashing, count a promotion through
 * UsageAccessHelper and wire the button to a click listener that starts the grant flow. The button
 * field holds the button of the most recently built view, which refresh stops.
 */
package com.ralrilin.privacy;

import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.Random;

public final class UsageAccessCard implements FastBoostContent, ExternalContentView {

	private FlashButton button;

	@Override
	public final View createView(FastBoostContentListener listener) {
		View rootView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.iv, null);
		((AppCompatImageView) rootView.findViewById(R.id.a95)).setImageResource(R.drawable.vo);
		((TextView) rootView.findViewById(R.id.a9h)).setText(AppContext.getContext().getString(R.string.ik));
		((TextView) rootView.findViewById(R.id.a8y)).setText(AppContext.getContext().getString(R.string.id));
		button = (FlashButton) rootView.findViewById(R.id.a8x);
		button.setText(AppContext.getContext().getString(R.string.vy));

		// sans-serif-medium is requested from Lollipop on; older releases fall back to the plain
		// sans-serif face.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		} else {
			button.setTypeface(Typeface.SANS_SERIF);
		}

		button.setRepeatCount(10);
		button.startFlash();
		button.setOnClickListener(new FastBoostClickListener(this, listener));

		UsageAccessHelper.markUsageAccessPromoShown();
		EventTracker.logEventWithParams("Content_Viewed", "Placement_Content", listener.getPlacementName() + "_UsageAccess");

		return rootView;
	}

	@Override
	public final View createView(final StringConsumer consumer) {
		// The description gets a random figure: nextInt(300) yields 0 to 299, so after adding 200
		// the shown value lies between 200 and 499.
		View rootView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.iv, null);
		((AppCompatImageView) rootView.findViewById(R.id.a95)).setImageResource(R.drawable.vo);
		((TextView) rootView.findViewById(R.id.a9h)).setText(AppContext.getContext().getString(R.string.il));
		((TextView) rootView.findViewById(R.id.a8y)).setText(AppContext.getContext()
				.getString(R.string.ie, String.valueOf(new Random().nextInt(300) + 200)));
		button = (FlashButton) rootView.findViewById(R.id.a8x);
		button.setText(AppContext.getContext().getString(R.string.vy));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
		} else {
			button.setTypeface(Typeface.SANS_SERIF);
		}

		button.setRepeatCount(10);
		button.startFlash();
		button.setOnClickListener(new UsageAccessClickListener(this, consumer));

		UsageAccessHelper.markUsageAccessPromoShown();
		EventTracker.logEventWithParams("Content_Viewed", "Placement_Content", "UninstallAlert_UsageAccess");

		return rootView;
	}

	@Override
	public final void refresh() {
		// Before any createView call, button is null and refresh does nothing; otherwise it stops
		// only the last built card's button.
		if (button != null) {
			button.flashing = false;
		}
	}

	@Override
	public final String getKey() {
		return "UsageAccess";
	}
}
