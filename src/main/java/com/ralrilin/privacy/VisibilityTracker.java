/*
 * Tracks whether views paired with AdView2 items are on screen, per Context, using two kinds of
 * helper. A ViewTracker is created by addView and torn down by removeItem or stopTracking. A
 * VisibilityWatcher is created by addContainerView and torn down by removeContainerView. Both are
 * built on first use for a context and share the static visibilityChecker predicate; each is
 * Activity-based when the context is an Activity and default otherwise. visibilityMode chooses
 * full or partial thresholds, and container changes are routed to the listeners in viewListeners.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class VisibilityTracker {

    private static final String TAG = VisibilityTracker.class.getSimpleName();

    /**
     * These maps are keyed weakly by Context, so an entry can be dropped once its context is no
     * longer strongly reachable. They are static and shared by all instances.
     */
    static final Map<Context, ViewTracker> contextTrackers = new WeakHashMap<>();
    private static final Map<Context, VisibilityWatcher> containerTrackers = new WeakHashMap();
    /**
     * Keyed strongly by View; within this class, entries are removed only by removeContainerView.
     */
    static final Map<View, VisibilityListener> viewListeners = new HashMap<>();

    /**
     * Casts the tracked item to AdView2 and passes it the view that was reported visible.
     */
    private static final ViewTracker.VisibleCallback trackerListener = new ViewTracker.VisibleCallback() {
        @Override
        public void onVisible(View view, Object item) {
            ((AdView2) item).onViewVisible(view);
        }
    };

    private final static VisibilityWatcher.VisibilityPredicate visibilityChecker = new VisibilityWatcher.VisibilityPredicate() {
        private final Rect visibleRect = new Rect();

        public boolean isVisible(View view, View parent, int minVisiblePercent, Object item) {
            if (!(item instanceof AdView2) || ((AdView2) item).destroyed) {
                return false;
            }

            // A media-player parent counts as not visible while its player exists and its state is
            // anything other than 3.
            if (parent instanceof MediaPlayerView) {
                PooledMediaPlayer mediaPlayer = ((MediaPlayerView) parent).getMediaPlayer();
                if (mediaPlayer != null && 3 != mediaPlayer.state) {
                    return false;
                }
            }

            // A hidden parent, or a view detached from any parent, is never visible.
            if (parent == null || view == null || !parent.isShown() || view.getParent() == null) {
                return false;
            }

            // The area tested is the parent's global visible rectangle, measured against the
            // view's own width and height; one Rect is reused across calls.
            if (!parent.getGlobalVisibleRect(this.visibleRect)) {
                return false;
            }

            // The shown area must cover at least the given percentage of the view's area.
            long visibleArea = ((long) this.visibleRect.height()) * ((long) this.visibleRect.width());
            long totalViewArea = ((long) view.getWidth()) * ((long) view.getHeight());

            // A zero-sized view never passes. Otherwise the test is 100 * visible >= percent *
            // total in long arithmetic, which avoids division and int overflow. For example, a
            // 200x100 view (20000) with a 200x60 visible rect (12000) and minVisiblePercent 50
            // gives 1200000 >= 1000000, so the view counts as visible.
            if (totalViewArea <= 0) {
                return false;
            } else if (100 * visibleArea < ((long) minVisiblePercent) * totalViewArea) {
                return false;
            } else {
                return true;
            }
        }
    };

    private int visibilityMode;

    /**
     * Set when a tracker or watcher is created for an Activity on API 15 or later. Cleared when
     * the matching map of trackers becomes empty.
     */
    private boolean layerEnabled;

    VisibilityTracker(int mode) {
        visibilityMode = mode;
    }

    static void pauseTracking(Context context) {
        ViewTracker viewTracker = contextTrackers.get(context);
        if (viewTracker != null) {
            viewTracker.pause();
        }
    }

    static void resumeTracking(Context context) {
        ViewTracker viewTracker = contextTrackers.get(context);
        if (viewTracker != null) {
            viewTracker.resume();
        }
    }

    /**
     * Removes and destroys the context's ViewTracker if there is one; the flag is cleared only
     * when no ViewTracker remains for any context.
     */
    final void stopTracking(Context context) {
        ViewTracker viewTracker = contextTrackers.remove(context);
        if (viewTracker != null) {
            viewTracker.destroy();
        }
        if (context instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && contextTrackers.isEmpty()) {
            if (layerEnabled) {
                layerEnabled = false;
            }
        }
    }

    /**
     * Removes the item from the context's watcher, and destroys and drops the watcher once it
     * tracks nothing. The view's listener is removed even when no watcher exists.
     */
    final void removeContainerView(Context context, View view, AdView2 item) {
        VisibilityWatcher containerTracker = containerTrackers.get(context);
        if (containerTracker != null) {
            containerTracker.removeItem(item);
            boolean hasMoreItems = !containerTracker.trackedItems.isEmpty();
            if (!hasMoreItems) {
                containerTracker = containerTrackers.remove(context);
                if (containerTracker != null) {
                    containerTracker.destroy();
                }
                if (context instanceof Activity
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                        && containerTrackers.isEmpty()) {
                    if (layerEnabled) {
                        layerEnabled = false;
                    }
                }
            }
        }
        viewListeners.remove(view);
    }

    final void addContainerView(Context context, View view, final AdView2 item,
                                VisibilityListener visibilityListener, AdSettings.VisibilitySettings options) {
        VisibilityWatcher containerTracker = containerTrackers.get(context);
        if (containerTracker == null) {
            if (context instanceof Activity) {
                containerTracker = new ActivityVisibilityWatcher(visibilityChecker, (Activity) context);
            } else {
                containerTracker = new DefaultVisibilityWatcher(visibilityChecker, options);
            }
            // Each reported view is looked up in viewListeners and told true if visible or false
            // if invisible; views with no listener are skipped.
            containerTracker.changeListener = new VisibilityWatcher.VisibilityChangeListener() {
                public void onVisibilityChanged(List<View> visibleItems, List<View> invisibleItems) {
                    for (View visibleItem : visibleItems) {
                        VisibilityListener listener = viewListeners.get(visibleItem);
                        if (listener != null) {
                            listener.onVisibilityChanged(visibleItem, true);
                        }
                    }
                    for (View visibleItem : invisibleItems) {
                        VisibilityListener listener = viewListeners.get(visibleItem);
                        if (listener != null) {
                            listener.onVisibilityChanged(visibleItem, false);
                        }
                    }
                }
            };
            containerTrackers.put(context, containerTracker);

            if (context instanceof Activity
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                if (!layerEnabled) {
                    layerEnabled = true;
                }
            }
        }

        viewListeners.put(view, visibilityListener);

        // Mode 0 uses the full container threshold; any other mode uses the partial one.
        switch (visibilityMode) {
            case 0: {
                containerTracker.addView(view, item, options.containerFullThreshold);
                break;
            }
            default: {
                containerTracker.addView(view, item, options.containerPartialThreshold);
            }
        }

    }

    /**
     * Creates the context's ViewTracker on first use, then registers the view. Mode 0 takes the
     * full threshold and duration, and any other mode takes the partial ones.
     */
    final void addView(Context context, View view, AdView2 item, AdSettings.VisibilitySettings options) {
        ViewTracker viewTracker = contextTrackers.get(context);

        if (viewTracker == null) {
            if (context instanceof Activity) {
                viewTracker = new ViewTracker(options,
                        new ActivityVisibilityWatcher(visibilityChecker, (Activity) context),
                        trackerListener);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    if (!layerEnabled) {
                        layerEnabled = true;
                    }
                }
            } else {
                viewTracker = new ViewTracker(options,
                        new DefaultVisibilityWatcher(visibilityChecker, options),
                        trackerListener);
            }

            contextTrackers.put(context, viewTracker);
        }

        switch (visibilityMode) {
            case 0: {
                viewTracker.addView(view, item, options.fullThreshold, options.fullDuration);
                break;
            }
            default: {
                viewTracker.addView(view, item, options.partialThreshold, options.partialDuration);
            }
        }
    }

    final void removeItem(Context context, AdView2 item) {
        ViewTracker viewTracker = contextTrackers.get(context);
        if (viewTracker != null) {
            View targetView = null;
            // A linear scan finds the first tracked entry whose item equals the given one, and
            // only that view is removed.
            for (Map.Entry<View, ViewTracker.TrackedEntry> entry : viewTracker.trackedViews.entrySet()) {
                ViewTracker.TrackedEntry trackData = entry.getValue();
                if (trackData.item.equals(item)) {
                    targetView = entry.getKey();
                    break;
                }
            }
            if (targetView != null) {
                viewTracker.removeView(targetView);
            }

            // Once nothing is left tracked, stopTracking destroys the tracker and drops it from
            // contextTrackers.
            boolean hasMoreItems = !viewTracker.trackedViews.isEmpty();
            if (!hasMoreItems) {
                stopTracking(context);
            }
        }
    }

    /**
     * Receives the visible or invisible state that the container watcher reports for a registered
     * view.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(View view, boolean isVisible);
    }

}
