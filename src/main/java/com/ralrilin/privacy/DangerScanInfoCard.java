package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.module.security.ScanResultHolder;
import com.bridazo.test.module.security.SecurityProvider;
import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.ArrayList;

/**
 * Virus card for one app the scan found: fixing it asks the system to uninstall the app, ignoring
 * it puts the app on the ignore list so that later scans skip it.
 */
public class DangerScanInfoCard implements Card {
    final HSSecurityInfo info;

    public DangerScanInfoCard(HSSecurityInfo info) {
        this.info = info;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(BaseActivity2 context) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.md, null));
    }

    @Override
    public void bindViewHolder(final BaseActivity2 context, RecyclerView.ViewHolder viewHolder, final ItemViewCallback callback) {
        if (!(viewHolder instanceof CardViewHolder)) {
            return;
        }
        CardViewHolder holder = (CardViewHolder) viewHolder;
        try {
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(info.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageResource(R.drawable.wl);
        }
        holder.iconBadge.setVisibility(View.VISIBLE);
        holder.title.setText(info.getAppName());
        holder.subtitle.setVisibility(View.VISIBLE);
        holder.subtitle.setText(info.e);
        holder.detail.setText(info.f == null ? "" : TextUtils.join("\n", info.f));
        holder.actionButton.setText(R.string.security_uninstall);
        View.OnClickListener fix = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onBeforeAction();
                }
                fix(context);
            }
        };
        holder.itemView.setOnClickListener(fix);
        holder.actionButton.setOnClickListener(fix);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IgnoreListStore.addIgnoreApp(context, info.getPackageName());
                SecurityProvider.removeVirusAppPackageName(context, info.getPackageName());
                ScanResultHolder.getInstance().threats.remove(info);
                ScanResultHolder.getInstance().ignored.add(info);
                if (callback != null) {
                    callback.onIgnore();
                }
            }
        });
    }


    /** Opens the system's uninstall screen for the app; it stays a found virus until it is really removed. */
    void fix(BaseActivity2 context) {
        context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.getPackageName())));
    }

    /**
     * Forgets the found viruses whose apps are no longer installed and drops their cards (the result
     * screen checks on resume, after the uninstaller answered).
     */
    static void forgetRemovedApps(Context context, DangerItemAdapter adapter) {
        for (HSSecurityInfo threat : new ArrayList<>(ScanResultHolder.getInstance().threats)) {
            if (!SecurityUtil.isAppInstalled(threat.getPackageName())) {
                SecurityProvider.removeVirusAppPackageName(context, threat.getPackageName());
                ScanResultHolder.getInstance().threats.remove(threat);
            }
        }
        for (Card card : new ArrayList<>(adapter.virusItems)) {
            if (card instanceof DangerScanInfoCard && !SecurityUtil.isAppInstalled(((DangerScanInfoCard) card).info.getPackageName())) {
                adapter.removeDangerItem(card, false);
            }
        }
    }

    @Override
    public void applyFix(BaseActivity2 context, ItemResolveCallback callback) {
        fix(context);
        callback.onResult(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.md;
    }

    @Override
    public String getKey() {
        return "VirusApp:" + info.getPackageName();
    }

    @Override
    public boolean shouldShow() {
        return true;
    }

    @Override
    public boolean isFixable() {
        return true;
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onHidden() {
    }
}
