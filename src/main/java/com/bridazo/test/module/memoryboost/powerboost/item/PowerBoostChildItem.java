package com.bridazo.test.module.memoryboost.powerboost.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.memoryboost.powerboost.PowerBoostDetailsActivity;
import com.ralrilin.privacy.AppIconLoader;
import com.ralrilin.privacy.PackageUtils;
import com.ralrilin.privacy.R;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * One running app on the power boost details list; a tap checks or unchecks it, and the page's
 * count and boost button follow.
 */
public class PowerBoostChildItem extends AbstractFlexibleItem<PowerBoostChildItem.ViewHolder>
        implements ISectionable<PowerBoostChildItem.ViewHolder, PowerBoostGroupItem> {
    private final Context context;
    public final String packageName;
    public boolean isChecked;
    private PowerBoostGroupItem header;

    public PowerBoostChildItem(Context context, String packageName, boolean isChecked) {
        this.context = context;
        this.packageName = packageName;
        this.isChecked = isChecked;
    }

    @Override
    public PowerBoostGroupItem getHeader() {
        return header;
    }

    @Override
    public void setHeader(PowerBoostGroupItem header) {
        this.header = header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.power_boost_child_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder, int position, List<Object> payloads) {
        holder.icon.setImageDrawable(AppIconLoader.getIcon(packageName));
        android.content.pm.ApplicationInfo info = PackageUtils.getApplicationInfo(context, packageName);
        holder.name.setText(info == null ? packageName : PackageUtils.getAppLabel(context.getPackageManager(), info));
        holder.checkBox.setChecked(isChecked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChecked = !isChecked;
                holder.checkBox.setChecked(isChecked);
                adapter.updateItem(header);
                if (context instanceof PowerBoostDetailsActivity) {
                    ((PowerBoostDetailsActivity) context).refreshViews();
                }
            }
        });
    }

    static class ViewHolder extends FlexibleViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox checkBox;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            icon = (ImageView) view.findViewById(R.id.power_boost_child_icon);
            name = (TextView) view.findViewById(R.id.power_boost_child_name);
            checkBox = (CheckBox) view.findViewById(R.id.power_boost_child_check);
        }
    }
}
