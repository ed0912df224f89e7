package com.ralrilin.privacy;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.bridazo.test.view.ThreeStatesCheckBox;

/**
 * One junk entry on the detail page, under its JunkCategoryItem2; its checkbox keeps the entry in
 * or out of the clean.
 */
public final class JunkChildItem extends AbstractItem {
    final DialogActivity context;
    public final JunkWrapper junkWrapper;
    public JunkCategoryItem2 parent;
    public JunkRemovalListener removalListener;
    public TouchInterceptor touchInterceptor;

    public JunkChildItem(DialogActivity context, JunkWrapper junkWrapper) {
        this.context = context;
        this.junkWrapper = junkWrapper;
    }

    public void setChecked(boolean checked) {
        junkWrapper.setChecked(checked);
    }

    @Override
    public int getLayoutId() {
        return R.layout.gr;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(R.layout.gr, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder viewHolder, int position) {
        ChildViewHolder holder = (ChildViewHolder) viewHolder;
        holder.sizeView.setText(junkWrapper.getName() != null ? junkWrapper.getName() : junkWrapper.getPaths().trim());
        holder.nameView.setText(new FileSize(junkWrapper.getSize()).display);
        holder.checkBox.setCheckedState(junkWrapper.isChecked() ? 2 : 0);
        holder.checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_UP && touchInterceptor != null && !junkWrapper.isChecked()
                        && touchInterceptor.consumeTouch();
            }
        });
        holder.checkBox.setOnCheckBoxClickListener(new ThreeStatesCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ThreeStatesCheckBox checkBox, int newCheckedState) {
                setChecked(newCheckedState == 2);
                if (parent != null) {
                    int checked = 0;
                    for (JunkChildItem child : parent.getChildren()) {
                        checked += child.junkWrapper.isChecked() ? 1 : 0;
                    }
                    parent.checkedState = checked == 0 ? 0 : checked == parent.getChildren().size() ? 2 : 1;
                    if (parent.changeListener != null) {
                        parent.changeListener.onChildCheckedChanged();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    static final class ChildViewHolder extends BaseViewHolder {
        final AppCompatImageView iconView;
        final TextView sizeView;
        final TextView nameView;
        final ThreeStatesCheckBox checkBox;

        ChildViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.ze);
            sizeView = (TextView) itemView.findViewById(R.id.zb);
            nameView = (TextView) itemView.findViewById(R.id.zo);
            checkBox = (ThreeStatesCheckBox) itemView.findViewById(R.id.z8);
            itemView.findViewById(R.id.a7s).setVisibility(View.GONE);
        }
    }
}
