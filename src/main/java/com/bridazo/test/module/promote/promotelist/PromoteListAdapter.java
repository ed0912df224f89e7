package com.bridazo.test.module.promote.promotelist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.module.promote.data.PromoteItem;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.NativeAd;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The promote list's cards. A card's button switches its feature on and takes the card away.
 * No ad service is served to this build, so no ad card joins the list.
 */
public class PromoteListAdapter extends RecyclerView.Adapter<PromoteListAdapter.CardHolder> {
    /** The list position an ad card was cached for; -1 for none. */
    public static int cachedPosition = -1;

    public interface OnAdapterEventListener {
    }

    public final List<PromoteItem> items = new ArrayList<>();
    public final List<PromoteItem> displayedItems = new ArrayList<>();
    public final List<NativeAd> ads = new ArrayList<>();
    public boolean positionCached;
    public Future<?> adLoader;
    private final Activity activity;

    public PromoteListAdapter(Activity activity, List<PromoteItem> items, OnAdapterEventListener listener) {
        this.activity = activity;
        this.items.addAll(items);
        displayedItems.addAll(items);
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(activity).inflate(R.layout.flow_promote_card, parent, false));
    }

    @Override
    public void onBindViewHolder(final CardHolder holder, int position) {
        final PromoteItem item = displayedItems.get(position);
        holder.title.setText(item.titleRes);
        holder.body.setText(item.descriptionRes);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.launch(activity);
                AnalyticsLogger.logEvent("DonePage_Card_Clicked", "Module", String.valueOf(item.moduleType));
                int index = displayedItems.indexOf(item);
                if (index >= 0) {
                    items.remove(item);
                    displayedItems.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView body;
        final Button action;

        CardHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.flow_card_title);
            body = (TextView) view.findViewById(R.id.flow_card_body);
            action = (Button) view.findViewById(R.id.flow_card_action);
        }
    }
}
