/*
 * Represents the app-lock card shown when the lock lacks usage access. A title tap or applyFix
 * shows a notification, marks the card unauthorized and registers a usage-access listener. When
 * access is granted, that listener reopens the scan result screen and removes itself. A
 * description tap gives up on app lock instead, the action view opens an ignore-or-hide popup, and
 * onHidden unregisters any pending listener.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class AppLockUnauthorizedCard implements Card {
    /**
     * False until applyFix or a title tap sets it; shouldShow returns it directly.
     */
    boolean unauthorized = false;
    /**
     * Holds the single pending usage-access listener, or null when none has been registered or
     * after it has fired.
     */
    UsageAccessMonitor.UsageAccessListener permissionListener;

    @Override
    public final String getKey() {
        return "AppLockerUnauthorized";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mb;
    }

    @Override
    public final boolean shouldShow() {
        return this.unauthorized;
    }

    @Override
    public final boolean isFixable() {
        return false;
    }

    @Override
    public final void applyFix(BaseActivity2 activity, Card.ItemResolveCallback resultCallback) {
        SecurityUtil.showNotification(activity);
        this.unauthorized = true;
        registerPermissionListener();
    }

    @Override
    public final int getViewType() {
        return 2;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(BaseActivity2 activity) {
        return new UnauthorizedViewHolder(LayoutInflater.from(activity).inflate(R.layout.mb, null));
    }

    @Override
    public final void bindViewHolder(final BaseActivity2 activity, RecyclerView.ViewHolder holder, final Card.ItemViewCallback callback) {
        if (!(holder instanceof UnauthorizedViewHolder)) {
            return;
        }
        final UnauthorizedViewHolder unauthorizedViewHolder = (UnauthorizedViewHolder) holder;
        unauthorizedViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (callback != null) {
                    callback.onBeforeAction();
                }
                SecurityUtil.showNotification(activity);
                unauthorized = true;
                registerPermissionListener();
                EventTracker.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "App Locker Unauthorized"});
            }
        });
        // Giving up turns app lock off, records the choice and asks the list to dismiss the card.
        // onBeforeAction runs before these steps and onDismiss after them.
        unauthorizedViewHolder.descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (callback != null) {
                    callback.onBeforeAction();
                }
                AppLockManager.disableAppLock();
                ScanUtils.onGiveUpClicked(activity);
                if (callback != null) {
                    callback.onDismiss();
                }
                EventTracker.logEvent("Security_PageIssuesDetail_CardAppLockFailed_BtnGiveUp_Clicked");
            }
        });
        unauthorizedViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The first popup choice only ignores the card. The second reports a fix and hides
                // this issue type under the key the card provider checks.
                new ConfirmDialog(activity).showPopup(unauthorizedViewHolder.actionView, new Runnable() {
                    @Override
                    public final void run() {
                        if (callback != null) {
                            callback.onIgnore();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public final void run() {
                        if (callback != null) {
                            callback.onFix();
                        }
                        SecurityUtil.markNeverShow("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED");
                    }
                });
            }
        });
    }

    @Override
    public final void onShown() {
    }

    @Override
    public final void onHidden() {
        // Unregisters when the card is hidden, so the pending listener stops reacting to
        // permission changes.
        if (this.permissionListener != null) {
            ((UsageAccessMonitor.SingletonHolder) null).getInstance().unregisterListener(this.permissionListener);
        }
    }

    // Reopens the scan result once usage access has been granted
    final void registerPermissionListener() {
        // A second call first removes the earlier listener, so only one stays registered.
        if (this.permissionListener != null) {
            ((UsageAccessMonitor.SingletonHolder) null).getInstance().unregisterListener(this.permissionListener);
        }
        this.permissionListener = new UsageAccessMonitor.UsageAccessListener() {
            @Override
            public final void onUsageAccessChanged(boolean hasPermission) {
                if (hasPermission) {
                    // NEW_TASK is needed because the activity is started from the application
                    // context. CLEAR_TOP together with SINGLE_TOP reuses an existing scan result
                    // screen instead of stacking a new one on top.
                    AppContext.getContext().startActivity(new Intent(AppContext.getContext(), ScanResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    ((UsageAccessMonitor.SingletonHolder) null).getInstance().unregisterListener(permissionListener);
                    // The field is cleared so a later onHidden or registration finds nothing to
                    // remove.
                    permissionListener = null;
                }
            }
        };
        ((UsageAccessMonitor.SingletonHolder) null).getInstance().registerListener(this.permissionListener);
    }
}
