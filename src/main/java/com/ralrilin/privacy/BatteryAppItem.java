/*
 * Models one app row under a BatteryAppGroup and whether that app is selected. A click on its
 * checkbox updates checked, then records the change in AlarmStore. How it is recorded depends on
 * whether the package is on the remote supplemented ignore list. The click then recomputes the
 * parent group's tri-state checkState from all its siblings. The parent is set through setHeader
 * and is dereferenced on click, so it must be set before a click can arrive.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.view.ThreeStatesCheckBox;

import java.util.List;

public final class BatteryAppItem extends AbstractItem implements ExpandableChildItem {
    public HSAppUsageInfo appInfo;
    /**
     * BatteryAppGroup's checkbox sets this flag on every child in bulk; the row's own checkbox
     * sets it singly.
     */
    public boolean checked = false;
    BatteryDetailActivity host;
    BatteryAppGroup group;
    private int type;

    public BatteryAppItem(BatteryDetailActivity host, int type, HSAppUsageInfo appInfo) {
        this.host = host;
        this.type = type;
        this.appInfo = appInfo;
        // Type 1 rows start checked, which matches a type 1 group's initial full state 2.
        checked = (type == 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.battery_app_row;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AppViewHolder(inflater.inflate(R.layout.battery_app_row, parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        // The icon is loaded by the package name, not by a drawable held in appInfo.
        ImageLoader.buildIconRequest(host).load(appInfo.getPackageName()).into(appViewHolder.appIcon);
        appViewHolder.appName.setText(appInfo.getAppName());
        appViewHolder.checkBox.setTag(this);
        // An item row only shows full or empty, never the partial state 1.
        appViewHolder.checkBox.setCheckedState(checked ? 2 : 0);
        appViewHolder.checkBox.setOnCheckBoxClickListener(
                new ThreeStatesCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(ThreeStatesCheckBox checkBox, int checkedState) {
                        // Any state other than 2 counts as unchecked.
                        checked = checkedState == 2;

                        // Apps from the remote supplemented ignore list are tracked separately
                        if (checked) {
                            // Checking a supplemented app that is not yet recorded adds it to the
                            // removed-supplemented record; otherwise, including a supplemented app
                            // already recorded, the package is taken off the ignored list.
                            List<String> AlarmList = AlarmStore.getRemovedSupplementedList();
                            List<String> supplement = RemoteConfig.getList(
                                    "Application", "SupplementedIgnoreList");
                            if (supplement.contains(appInfo.getPackageName()) && !AlarmList.contains(appInfo.getPackageName())) {
                                AlarmStore.addRemovedSupplemented(appInfo.getPackageName());
                            } else {
                                AlarmStore.removeIgnored(appInfo.getPackageName());
                            }
                        } else {
                            // Unchecking reverses this: a supplemented app that is recorded as
                            // removed is taken off that record, and any other package is added to
                            // the ignored list.
                            List<String> AlarmList = AlarmStore.getRemovedSupplementedList();
                            List<String> supplement = RemoteConfig.getList(
                                    "Application", "SupplementedIgnoreList");
                            if (supplement.contains(appInfo.getPackageName()) && AlarmList.contains(appInfo.getPackageName())) {
                                AlarmStore.deleteRemovedSupplemented(appInfo.getPackageName());
                            } else {
                                AlarmStore.addIgnored(appInfo.getPackageName());
                            }
                        }

                        // The group is read through the item in the checkbox tag, which is the
                        // item bound now.
                        BatteryAppGroup group = ((BatteryAppItem) checkBox.getTag()).group;
                        // anyChecked means at least one item is checked, anyUnchecked at least
                        // one is unchecked. Example: 3 items with 2 checked sets both, giving
                        // partial (1).
                        boolean anyChecked = false, anyUnchecked = false;
                        for (BatteryAppItem item : group.items) {
                            if (item.checked) {
                                anyChecked = true;
                            } else {
                                anyUnchecked = true;
                            }
                        }

                        if (anyChecked && !anyUnchecked) {
                            group.checkState = 2;
                        } else if (!anyChecked && anyUnchecked) {
                            group.checkState = 0;
                        } else {
                            // Both flags stay false only when items is empty, and that case also
                            // lands here, on partial 1.
                            group.checkState = 1;
                        }
                        // The whole list redraws so that the group header shows the new tri-state.
                        host.updateOptimizeButton();
                        adapter.notifyDataSetChanged();

                        EventTracker.logEvent("Battery_DetailPage_Checkbox_Clicked");
                    }
                }
        );

        // The divider color is set on every bind.
        appViewHolder.divider.setBackgroundColor(BitmapUtils.getColor(R.color.bk));
    }

    @Override
    public final ExpandableChild getHeader() {
        return this.group;
    }

    @Override
    public final void setHeader(ExpandableChild group) {
        // Any header that is not a BatteryAppGroup throws ClassCastException here.
        this.group = (BatteryAppGroup) group;
    }

    /**
     * Equal when type and package name match; TextUtils.equals counts two null names as equal, but
     * appInfo itself must be non-null on both sides.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof BatteryAppItem) {
            BatteryAppItem item = (BatteryAppItem) obj;
            return item.type == type
                    && TextUtils.equals(item.appInfo.getPackageName(), appInfo.getPackageName());
        }

        return false;
    }

    public final class AppViewHolder extends BaseViewHolder {
        ImageView appIcon;
        TextView appName;
        ThreeStatesCheckBox checkBox;
        View divider;

        public AppViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            appIcon = (ImageView) itemView.findViewById(R.id.f8);
            appName = (TextView) itemView.findViewById(R.id.e9);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.fz);
            divider = itemView.findViewById(R.id.yn);
        }

        @Override
        public void addAnimators(List<Animator> animatorList) {
            // Same slide animation and factor as the group row.
            AnimationHelper.addSlideAnimator(animatorList, itemView, adapter.getRecyclerView(), 0.2f);
        }
    }
}
