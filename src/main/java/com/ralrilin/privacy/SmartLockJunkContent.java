/*
 * Smart-lock junk card whose view animates a live junk-scan result. createView inflates and fades
 * in the view, and only after the fade ends registers a CleanStateCallback with BoostTaskManager.
 * Each scan event goes through postScanUpdate onto this card's handler, which runs a
 * CleanAnimationRunnable. That runnable reads and writes the view, animator and value fields
 * declared here.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Handler;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class SmartLockJunkContent extends JunkContent
{

	View contentView;
	TextView sizeText;
	TextView unitText;
	TextView descText;
	ProgressBar progressBar;
	ValueAnimator sizeAnimator;
	ValueAnimator progressAnimator;
	long cleanedSize;
	int progress;
	/**
	 * Counts intermediate updates to space out their delays; it is never reset.
	 */
	int delayCounter;
	/**
	 * Bound to the Looper of the thread that constructs the card, which must have one, so the
	 * runnables run on that thread.
	 */
	Handler handler = new Handler();
	StringConsumer listener;

	// Progress updates are staggered 300 ms apart; the final result is shown at once and drops pending updates.
	static void postScanUpdate(final SmartLockJunkContent content, final boolean finished, final long size,
			final int progress, final String label)
	{
		// The counter is read before it increments, so successive progress updates get delays of
		// 0, 300 and 600 ms. A finished update gets 0 and leaves the counter unchanged.
		final long delay = finished ? 0L : content.delayCounter++ * 300;
		if (finished) {
			// Clears everything queued on this handler. Otherwise a late progress runnable could
			// cancel the final animators after they start.
			content.handler.removeCallbacksAndMessages(null);
		}
		content.handler.postDelayed(new CleanAnimationRunnable(content, size, label, finished, progress), delay);
	}

	@Override
	public View createView(final StringConsumer listener)
	{
		// Kept for the final animation's click handler, which calls it with "Junk".
		this.listener = listener;
		contentView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.dx, null);
		progressBar = (ProgressBar) contentView.findViewById(R.id.a7t);
		sizeText = (TextView) contentView.findViewById(R.id.zo);
		unitText = (TextView) contentView.findViewById(R.id.zr);
		descText = (TextView) contentView.findViewById(R.id.mq);
		// Starts fully transparent; the scan listener is added only when the 300 ms fade-in
		// completes, so no update animates before the view is visible.
		contentView.setAlpha(0.0f);
		contentView.animate().alpha(1.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation)
			{
				BoostTaskManager.getInstance().addListener(new CleanStateCallback(SmartLockJunkContent.this));
			}
		});
		EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", "SmartLock_Clean"});
		return contentView;
	}

	@Override
	public void refresh()
	{

	}

	@Override
	public void onShown()
	{
	}
}
