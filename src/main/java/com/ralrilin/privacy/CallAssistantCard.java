/*
 * Presents the call-assistant issue as a card in a list and drives its permission request. Binding
 * fills a CardViewHolder with fixed texts and wires three click paths. The row and the action
 * button both run launchPermissionGrant between the callback's before and after hooks. The more
 * button opens a popup whose two choices either ignore the issue, or report it fixed and hide it
 * for good. launchPermissionGrant parks a success runnable on the shared OverlayPermissionManager
 * before starting the request screen, and the handled flag records that a grant flow was started.
 */
package com.ralrilin.privacy;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

public final class CallAssistantCard implements Card {
    /**
     * Set to true once a grant flow has been started from a click or from applyFix; shouldShow
     * returns it as is.
     */
    boolean handled;

    @Override
    public final int getViewType() {
        return 3;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(BaseActivity2 activity) {
        // Inflated with a null parent, so the layout parameters of the card's root are not
        // resolved against any container.
        return new CardViewHolder(LayoutInflater.from(activity).inflate(R.layout.md, null));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.md;
    }

    @Override
    public final void bindViewHolder(final BaseActivity2 activity, RecyclerView.ViewHolder viewHolder, final ItemViewCallback callback) {
        // Any other holder type is left untouched.
        if (viewHolder instanceof CardViewHolder) {
            final CardViewHolder holder = (CardViewHolder) viewHolder;
            holder.icon.setImageResource(R.drawable.ww);
            holder.iconBadge.setVisibility(View.INVISIBLE);
            holder.title.setText(R.string.e7);
            holder.subtitle.setText(R.string.h3);
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.detail.setText(R.string.e6);
            holder.actionButton.setText(R.string.wh);
            // One listener serves both the whole row and the action button, so either tap runs the
            // same sequence.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (callback != null) {
                        callback.onBeforeAction();
                    }

                    launchPermissionGrant(activity);
                    if (callback != null) {
                        callback.onAfterAction();
                    }

                    // Marked once the request screen has been started, not when the user actually
                    // grants anything.
                    handled = true;
                    EventTracker.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{
                            "Content", "Call Assistant"});
                }
            };
            holder.itemView.setOnClickListener(clickListener);
            holder.actionButton.setOnClickListener(clickListener);
            holder.moreButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    (new ConfirmDialog(activity)).showPopup(holder.moreButton, new Runnable() {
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

                            // Uses the same issue key that CallAssistantCardProvider.shouldShow
                            // checks, so the provider stops offering this card.
                            SecurityUtil.markNeverShow("SECURITY_ISSUE_TYPE_CALL_ASSISTANT");
                        }
                    });
                }
            });
        }

    }

    @Override
    public final void onShown() {
    }

    @Override
    public final void onHidden() {
    }

    @Override
    public final boolean isFixable() {
        return false;
    }

    @Override
    public final void applyFix(BaseActivity2 activity, ItemResolveCallback callback) {
        this.launchPermissionGrant(activity);
        this.handled = true;
    }

    final void launchPermissionGrant(final BaseActivity2 activity) {
        final String[] permissions;
        // From API 16 up, READ_PHONE_STATE joins the list, giving four permissions; older systems
        // get three.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE};
        } else {
            permissions = new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE};
        }

        Runnable onGranted = new Runnable() {
            @Override
            public final void run() {
                EventTracker.logEventWithParams("CallAss_PermissionGrant_Success", new String[]{
                        "SceneType", "security", "osversion", "" + Build.VERSION.SDK_INT});
                DeviceUtils.enableDefaultReminders(activity);
                Intent intent = new Intent("CALL_PERMISSION_RECEIVER_ACTION");
                // Limiting the broadcast to this package keeps other apps from receiving it.
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        };
        // The manager is a shared singleton, so these assignments replace whatever callbacks an
        // earlier request left; clearing deniedCallback means a denial runs nothing from here.
        OverlayPermissionManager manager = OverlayPermissionManager.getInstance();
        manager.grantedCallback = onGranted;
        manager.deniedCallback = null;
        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed for
        // startActivity to accept a non-activity context.
        Intent intent = (new Intent(AppContext.getContext(), PermissionRequestActivity.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("INTENT_EXTRA_EXPECTED_PERMISSIONS", permissions);
        AppContext.getContext().startActivity(intent);
    }

    @Override
    public final String getKey() {
        return "CallAssistant";
    }

    @Override
    public final boolean shouldShow() {
        return this.handled;
    }
}
