package com.ralrilin.privacy;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists whitelisted apps and lets the user remove them; the adapter calls c(position) on each
 * removal.
 */
public class WhitelistActivity extends BaseActivity2 implements ekt.j {
    private RecyclerView recyclerView;
    private ekt<WhitelistItem> adapter;
    private TextView emptyView;

    @Override
    public final void c(int position) {
        // The package name is read before the item is removed from the adapter, since after
        // removal the position refers to another item.
        AlarmStore.removeFromWhitelist(this.adapter.f(position).packageName);
        this.adapter.a(position);
        // Shows the empty text once the last item is gone.
        if (this.adapter.e()) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitle(getResources().getString(R.string.ov));
        toolbar.setBackgroundColor(getResources().getColor(R.color.kc));
        a(toolbar);
        e().a().a(true);
        recyclerView = (RecyclerView) findViewById(R.id.wz);
        emptyView = (TextView) findViewById(R.id.wv);
        Button button = (Button) findViewById(R.id.bo);
        button.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                startActivity(new Intent(WhitelistActivity.this, AppPickerActivity.class));
            }
        });
        adapter = new ekt<>(null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean b;
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            b = true;
        } else {
            b = super.onOptionsItemSelected(menuItem);
        }
        return b;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so apps added in AppPickerActivity show up when returning here.
        List<WhitelistItem> arrayList = new ArrayList<>();
        List<String> whitelist = AlarmStore.getWhitelist();
        List<String> list = null;
        for (String str : whitelist) {
            ApplicationInfo info = AppLabelProvider.Holder.getInstance().getApplicationInfo(str);
            if (info == null) {
                // Package no longer installed; dropped from the whitelist below
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(str);
            } else {
                String label = AppLabelProvider.Holder.getInstance().getAppLabel(info);
                arrayList.add(new WhitelistItem(label, str));
            }
        }
        // Removal happens after the loop, since removing from whitelist while iterating over it
        // would throw.
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // This changes only the returned list; whether the stored whitelist changes
                // depends on AlarmStore.
                whitelist.remove((String) it.next());
            }
        }
        if (arrayList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        adapter.a(arrayList);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new ItemAnimator2());
        adapter.m();
    }

    final class WhitelistItem extends ele {
        private String label;
        String packageName;

        public WhitelistItem(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
            d(false);
            e(true);
        }

        public final int a() {
            return R.layout.dc;
        }

        public final RecyclerView.ViewHolder a(ekt adapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
            return new WhitelistViewHolder(layoutInflater.inflate(R.layout.dc, viewGroup, false), adapter);
        }

        public final void a(ekt adapter, RecyclerView.ViewHolder viewHolder, int i) {
            WhitelistViewHolder whitelistViewHolder = (WhitelistViewHolder) viewHolder;
            whitelistViewHolder.labelView.setText(label);
            AppIconLoader.with(WhitelistActivity.this).load(packageName).into(whitelistViewHolder.iconView);
        }

        /**
         * Equality is by package name only; label is ignored.
         */
        public final boolean equals(Object obj) {
            return this == obj || ((obj instanceof WhitelistItem) && ((WhitelistItem) obj).packageName.equals(packageName));
        }
    }

    final class WhitelistViewHolder extends eln {
        private ImageView iconView;
        private TextView labelView;

        WhitelistViewHolder(View view, ekt adapter) {
            super(view, adapter, true);
            iconView = (ImageView) view.findViewById(R.id.ww);
            labelView = (TextView) view.findViewById(R.id.wx);
        }
    }
}
