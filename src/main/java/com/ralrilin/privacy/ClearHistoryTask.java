/*
 * Background job that clears browser history through SecurityUtil and then sets the stored count
 * to 0, the value at which the danger module hides its card.
 */
package com.ralrilin.privacy;

final class ClearHistoryTask implements Runnable {
    final ClearHistoryClickListener listener;

    ClearHistoryTask(ClearHistoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        SecurityUtil.clearChromeHistory();
        IgnoreListStore.setIgnoreCount(AppContext.getContext(), 0);
    }
}
