package com.bridazo.test.module.setting.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.setting.b.SettingCell;
import com.bridazo.test.module.setting.group.SettingGroup;
import com.bridazo.test.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings list: each group's title (when it shows one) followed by its rows that have a
 * title. Tapping a row runs it.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.RowHolder> {
    public final List<SettingCell> cells = new ArrayList<>();
    /** A row is either a group title (CharSequence) or a cell. */
    private final List<Object> rows = new ArrayList<>();
    private final Activity activity;

    public SettingAdapter(Activity activity, List<SettingGroup> groups) {
        this.activity = activity;
        if (groups == null) {
            return;
        }
        for (SettingGroup group : groups) {
            List<SettingCell> shown = new ArrayList<>();
            for (SettingCell cell : group.cells) {
                cells.add(cell);
                if (cell.getTitle(activity) != null) {
                    shown.add(cell);
                }
            }
            if (!shown.isEmpty()) {
                if (group.showTitle) {
                    rows.add(activity.getString(group.titleRes));
                }
                rows.addAll(shown);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof SettingCell ? 1 : 0;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(activity);
        int padding = DimenUtils.dpToPx(16);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, viewType == 1 ? 16 : 13);
        view.setTextColor(viewType == 1 ? 0xFF212121 : 0xFF1E88E5);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof SettingCell) {
            final SettingCell cell = (SettingCell) row;
            holder.text.setText(cell.getTitle(activity));
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cell.onClick(activity);
                    // A switch row shows its new state at once.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        } else {
            holder.text.setText((CharSequence) row);
            holder.text.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView view) {
            super(view);
            text = view;
        }
    }
}
