/*
 * Confirms that apps were locked by showing a titled dialog with a horizontal strip of their
 * icons. The constructor copies up to maxCount package names from the given app infos. onCreate
 * picks a singular or plural title from that count, attaches the inner adapter that renders the
 * names, and wires the close button to dismiss the dialog and then run the optional callback.
 * Starting the dialog logs a viewed event.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AppLockSuccessDialog extends BaseDialog {
    /**
     * Filled once in the constructor and read by both the title and the adapter; its size is the
     * adapter's item count.
     */
    private List<String> packageNames = new ArrayList<>();
    private Runnable dismissCallback;

    final class AppIconAdapter extends RecyclerView.Adapter {
        private AppIconAdapter() {

        }

        @Override
        public final int getItemCount() {
            return AppLockSuccessDialog.this.packageNames.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions past 5 have their image cleared, because a recycled holder may still carry
            // an earlier icon.
            if (holder instanceof AppIconViewHolder) {
                AppIconViewHolder realHolder = (AppIconViewHolder) holder;
                // First five slots show app icons, the sixth a placeholder, the rest stay empty
                if (position < 5) {
                    ImageLoader.buildIconRequest(AppLockSuccessDialog.this.getContext()).load(AppLockSuccessDialog.this.packageNames.get(position)).into(realHolder.iconView);
                } else if (position == 5) {
                    realHolder.iconView.setImageDrawable(VectorDrawableCompat.create(AppLockSuccessDialog.this.getContext().getResources(), R.drawable.v_, null));
                } else {
                    realHolder.iconView.setImageDrawable(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            return new AppIconViewHolder(View.inflate(AppLockSuccessDialog.this.getContext(), R.layout.gb, null));
        }

        final class AppIconViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;

            public AppIconViewHolder(View itemView) {
                super(itemView);
                this.iconView = (AppCompatImageView) itemView.findViewById(R.id.yp);
            }
        }
    }

    public AppLockSuccessDialog(Context context, List<ApplicationInfo> appInfos, int maxCount, Runnable dismissCallback) {
        super(context);
        this.dismissCallback = dismissCallback;
        // At most maxCount names are copied, e.g. 8 apps with maxCount 6 keeps the first 6; a
        // maxCount of 0 or less leaves the list empty.
        for (int i = 0; i < appInfos.size() && i < maxCount; i++) {
            this.packageNames.add(appInfos.get(i).packageName);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the layout is set, the title uses the one-app text only for exactly one name; zero
        // or several names use the other text.
        setContentView(R.layout.ep);
        ((TextView) findViewById(R.id.o4)).setText(getContext().getString(R.string.k0, this.packageNames.size() == 1 ? getContext().getString(R.string.applock_one_app) : getContext().getString(R.string.jk)));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.o7);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // A fixed size lets the strip skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true);
        AppIconAdapter adapter = new AppIconAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The dismiss callback runs only from this button and only after the dialog is dismissed;
        // other ways of closing the dialog do not run it.
        findViewById(R.id.n3).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AppLockSuccessDialog.this.dismiss();
                if (AppLockSuccessDialog.this.dismissCallback != null) {
                    AppLockSuccessDialog.this.dismissCallback.run();
                }
            }
        });
    }

    @Override
    protected final void onStart() {
        super.onStart();
        EventTracker.logEvent("AppLock_AlertLockSuccess_Viewed");
    }
}
