/*
 * Shows a delayed placement about a minute after the user becomes present. It subscribes to the
 * screen state monitor: each user-present event restarts a 60-second timer on the main thread, and
 * screen off cancels the timer and ends the round. When the timer fires outside a session, the
 * registered placements are selected using the three priority tables and then validated one at a
 * time in the resulting order. The first valid one is reported and dismissed, and the chain stops
 * early if the screen goes off.
 */
package com.ralrilin.privacy;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;

public class UserPresentScheduler {
    private static volatile UserPresentScheduler instance;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ContentHolder<DelayedPlacement> placements = new ContentHolder<>();
    /**
     * True while a check round may continue; it is cleared on screen off, so an in-flight
     * validation chain stops at its next step.
     */
    volatile boolean contentActive;
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing is shown while a session is running, and the check is not rescheduled, so it
            // waits for the next user-present event.
            if (!SessionReporter.isSessionStart()) {
                ContentHolder.ContentSelection<DelayedPlacement> result = placements.select(new ContentClickInfo("UserPresentDelayed", null).build(new PriorityTable.SourcePriorities(), new PriorityTable.UserPresentPriorities(), new PriorityTable.LowPriorities()));
                contentActive = true;
                Iterator it = result.items.iterator();
                UserPresentScheduler.PlacementCallback callback = new UserPresentScheduler.PlacementCallback() {
                    @Override
                    public void onPlacementReady(DelayedPlacement placement) {
                        if (placement != null) {
                            new ContentClickInfo("UserPresentDelayed", placement.getKey()).send();
                            placement.dismiss();
                        }
                    }
                };
                // Only the first candidate is validated here; each CandidateValidityCallback moves
                // on to the next one when its placement turns out to be invalid.
                if (contentActive && it.hasNext()) {
                    DelayedPlacement placement = (DelayedPlacement) it.next();
                    placement.validate(new CandidateValidityCallback(UserPresentScheduler.this, placement, callback, it));
                }
            }
        }
    };

    private UserPresentScheduler() {
        // Placements are checked one minute after the user becomes present.
        ScreenStateMonitor.getInstance().addListener(new ScreenStateMonitor.ScreenStateListener() {
            @Override
            public void onUserPresent(boolean smartLockerNormalDestroy) {
                // Removing the callback first keeps only one check pending: two unlocks 30 seconds
                // apart give a single check 60 seconds after the second unlock.
                mainHandler.removeCallbacks(checkRunnable);
                mainHandler.postDelayed(checkRunnable, 60000L);
            }

            @Override
            public void onScreenOff() {
                contentActive = false;
                mainHandler.removeCallbacks(checkRunnable);
            }
        });
    }

    public static UserPresentScheduler getInstance() {
        if (instance == null) {
            synchronized (UserPresentScheduler.class) {
                if (instance == null) {
                    instance = new UserPresentScheduler();
                }
            }
        }
        return instance;
    }

    public final void addPlacement(DelayedPlacement placement) {
        placements.registerContentCreator5(placement);
    }

    public interface PlacementCallback {
        void onPlacementReady(DelayedPlacement placement);
    }

    /**
     * Links one step of the validation chain. It holds the candidate and the shared iterator, so
     * the next step resumes where this one stopped.
     */
    static final class CandidateValidityCallback implements DelayedPlacement.ValidityCallback {
        final DelayedPlacement placement;
        final UserPresentScheduler scheduler;
        final UserPresentScheduler.PlacementCallback callback;
        final Iterator iterator;

        CandidateValidityCallback(UserPresentScheduler scheduler, DelayedPlacement placement, UserPresentScheduler.PlacementCallback callback, Iterator it) {
            this.scheduler = scheduler;
            this.placement = placement;
            this.callback = callback;
            this.iterator = it;
        }

        @Override
        public void onValidityChecked(final boolean valid) {
            new StringBuilder("UserPresentDelayedPlacement checkContentValid() callbackValid() contentName =  ").append(this.placement.getKey()).append(" isValid = ").append(valid);
            // Posting to the main handler moves the result onto the main thread, where the
            // iterator is advanced, whatever thread the validity check reported on.
            this.scheduler.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A valid placement ends the chain. An invalid one moves on only while the
                    // round is still active and candidates remain; otherwise the round ends with
                    // nothing shown.
                    if (valid) {
                        callback.onPlacementReady(placement);
                    } else if (scheduler.contentActive && iterator.hasNext()) {
                        // Try the next placement in priority order.
                        DelayedPlacement nextPlacement = (DelayedPlacement) iterator.next();
                        nextPlacement.validate(new CandidateValidityCallback(scheduler, nextPlacement, callback, iterator));
                    }
                }
            });
        }
    }
}
