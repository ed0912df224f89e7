package com.ralrilin.privacy;

import java.util.Iterator;

/**
 * Validity result for one candidate. On failure it walks the shared iterator on to the next
 * candidate.
 */
final class UserPresentScheduler$3 implements DelayedPlacement.ValidityCallback {
    final DelayedPlacement placement;
    final UserPresentScheduler scheduler;
    final UserPresentScheduler.PlacementCallback callback;
    final Iterator iterator;

    UserPresentScheduler$3(UserPresentScheduler scheduler, DelayedPlacement placement, UserPresentScheduler.PlacementCallback callback, Iterator it) {
        this.scheduler = scheduler;
        this.placement = placement;
        this.callback = callback;
        this.iterator = it;
    }

    @Override
    public void onValidityChecked(final boolean valid) {
        new StringBuilder("UserPresentDelayedPlacement checkContentValid() callbackValid() contentName =  ").append(this.placement.getKey()).append(" isValid = ").append(valid);
        // Results may come in on any thread; posting to the main handler keeps the iterator and
        // callbacks on one thread.
        this.scheduler.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    // The first valid candidate wins, and no later ones are checked.
                    callback.onPlacementReady(placement);
                } else if (scheduler.contentActive && iterator.hasNext()) {
                    // Try the next placement in priority order.
                    DelayedPlacement nextPlacement = (DelayedPlacement) iterator.next();
                    nextPlacement.validate(new UserPresentScheduler$3(scheduler, nextPlacement, callback, iterator));
                }
            }
        });
    }
}
