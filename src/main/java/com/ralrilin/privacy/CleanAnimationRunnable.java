/*
 * Animates the smart-lock junk card's size readout and progress bar from their current values to
 * the values of one scan update. Any animators already running on the shared SmartLockJunkContent
 * are cancelled first. New size and progress animators then write each frame back into
 * content.cleanedSize and content.progress, and the two play together. For the final update, the
 * size animator's end listener does one of two things. If nothing was found it switches the card
 * to its empty state. Otherwise it makes the progress bar a button that records the clean and logs
 * a click.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.junkclean.recommendrule.TotalJunkCleanUserPresentContent;

import java.util.List;

/**
 * One scan update, posted by SmartLockJunkContent.postScanUpdate; finished is true only for the
 * scan's final result.
 */
final class CleanAnimationRunnable implements Runnable
{
	final SmartLockJunkContent content;
	final long targetSize;
	final String label;
	final boolean finished;
	final int targetProgress;

	CleanAnimationRunnable(final SmartLockJunkContent content, final long osTotalSize, final String label,
			final boolean isFinished, int osProgress)
	{
		this.content = content;
		this.targetSize = osTotalSize;
		this.label = label;
		this.finished = isFinished;
		this.targetProgress = osProgress;
	}

	@Override
	public void run()
	{
		// Cancelling lets a newer update take over from wherever the old one stopped. Removing the
		// update listeners keeps the cancelled animator from writing another frame into the shared
		// fields.
		if (content.sizeAnimator != null) {
			content.sizeAnimator.cancel();
			content.sizeAnimator.removeAllUpdateListeners();
		}
		if (content.progressAnimator != null) {
			content.progressAnimator.cancel();
			content.progressAnimator.removeAllUpdateListeners();
		}
		// Starts from the last value a previous animator wrote. For example, updates of 40 MB then
		// 60 MB animate 40→60 rather than restarting from zero.
		content.sizeAnimator = ValueAnimator.ofObject(new LongEvaluator(),
				content.cleanedSize, this.targetSize);
		content.sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator valueAnimator)
			{
				// cleanedSize is kept current every frame, so the next runnable and the click
				// handler below both read the value last shown.
				content.cleanedSize = (Long) valueAnimator.getAnimatedValue();
				final FileSize fileSize = new FileSize(content.cleanedSize);
				content.sizeText.setText(fileSize.number);
				content.unitText.setText(fileSize.unit);
				content.descText.setText(AppContext.getContext().getString(R.string.a1n, CleanAnimationRunnable.this.label));
			}
		});
		// Only the final update gets an end listener; intermediate updates just animate.
		if (this.finished) {
			content.sizeAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(final Animator animator)
				{
					// A final size of zero or less counts as nothing found, so the card swaps to
					// its empty-state views instead of offering a clean.
					if (content.cleanedSize <= 0L) {
						content.contentView.findViewById(R.id.zn).setVisibility(View.INVISIBLE);
						content.contentView.findViewById(R.id.abm).setVisibility(View.VISIBLE);
						content.contentView.findViewById(R.id.a5y).setVisibility(View.VISIBLE);
					} else {
						((ImageView) content.contentView.findViewById(R.id.aq8)).setVisibility(View.GONE);
						content.descText.setText(AppContext.getContext().getString(R.string.g_));
						content.progressBar.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View view)
							{
								// The listener is the one passed to createView and may be null.
								if (content.listener != null) {
									content.listener.accept("Junk");
								}
								AppContext.getContext().getContentResolver().notifyChange(Uri.parse(SmartLockerActivity.clickContentUri), null);
								final FileSize fileSize = new FileSize(content.cleanedSize);
								UserPresentProvider.registerDynamicContent(new TotalJunkCleanUserPresentContent(AppContext.getContext().getString(R.string.q0, fileSize.display)));
								// Persists the cleaned amount and completion flags, then resets
								// the stored junk size and rate. After this,
								// CleanTimeStore.hasJunk decides how the done-page card and
								// content provider behave.
								CleanTimeStore.saveCleanedAmount(content.cleanedSize);
								CleanTimeStore.saveLastCleanedSize(content.cleanedSize);
								CleanTimeStore.setCleanCompleted(true);
								CleanTimeStore.setCleanNotified(true);
								CleanTimeStore.resetJunkSize();
								CleanTimeStore.resetJunkRate();
								JunkStatsRecorder.recordCacheFiles(BoostTaskManager.getInstance().scanResult.systemCaches);
								JunkStatsRecorder.recordResidualFiles(BoostTaskManager.getInstance().scanResult.appCaches);
								JunkStatsRecorder.recordApkFiles(BoostTaskManager.getInstance().scanResult.apkFiles);
								final List<HSAppMemory> appMemories = BoostTaskManager.getInstance().scanResult.memoryItems;
								// App memory is recorded only when the feature is enabled and the
								// scan found at least one memory item.
								if (CleanTimeStore.isAppMemoryEnabled() && appMemories.size() > 0) {
									CleanTimeStore.markAppMemoryCleaned();
									JunkStatsRecorder.recordAppMemories(appMemories);
								}
								EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", "SmartLock_Clean"});
							}
						});
					}
				}
			});
		}
		// Chained from content.progress in the same way as the size.
		content.progressAnimator = ValueAnimator.ofInt(content.progress, this.targetProgress);
		content.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator valueAnimator)
			{
				content.progress = (Integer) valueAnimator.getAnimatedValue();
				content.progressBar.setProgress(content.progress);
			}
		});
		final AnimatorSet set = new AnimatorSet();
		set.playTogether(content.sizeAnimator, content.progressAnimator);
		// Intermediate updates are posted 300 ms apart but animate for 500 ms. Each one is
		// therefore cancelled by the next after about 300 ms, and the next continues from the
		// partly reached values. The final update runs a shorter 200 ms.
		set.setDuration(this.finished ? 200L : 500L).start();
	}
}
