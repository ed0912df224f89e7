/*
 * Settings screen that lists cards in a RecyclerView. onCreate builds one titled group with the
 * default and secondary cards from the CardSource singleton, appends any cards from an extra
 * provider, and hands the list to a CardAdapter. The adapter is rebound on each resume and its
 * cards are released on destroy.
 */
package com.ralrilin.privacy;

import com.bridazo.test.util.StatusBarUtils;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends DialogActivity {

    private CardAdapter adapter;
    private RecyclerView recyclerView;



    @Override
    protected final void tintStatusBarFromToolbar() {
        // Colors the status bar with a fixed color resource.
        StatusBarUtils.setStatusBarColor(this, ColorResolver.getColor(this, R.color.kd));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.co);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        String text = getString(R.string.a7v);
        toolbar.setTitle(text);
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        drawable.setColorFilter(ColorResolver.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        e().a().a(true);
        CardSource cardSource = CardSource.getInstance();
        List list = new ArrayList<>();
        CardModel wsCard = new CardModel(R.string.a5a);
        // Both cards are inner classes of CardSource, so they are created through the singleton
        // instance.
        CardSource.DefaultCard c = cardSource.new DefaultCard();
        wsCard.addCard(c);
        CardSource.SecondaryCard t = cardSource.new SecondaryCard();
        wsCard.addCard(t);
        list.add(wsCard);
        // The extra provider is optional; when it is null, only the built-in group is listed.
        if (cardSource.extraCardProvider != null) {
            list.addAll(cardSource.extraCardProvider.getCards());
        }

        // The list already holds the group added above, so its size is at least 1 and the adapter
        // receives the list itself.
        CardAdapter adapter = new CardAdapter(SettingsActivity.this, list.size() <= 0 ? null : list);
        this.adapter = adapter;
        recyclerView = (RecyclerView) findViewById(R.id.ah3);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release lets each card clean up; for example, PrivacyItemCard dismisses the dialogs of
        // its last ConfirmFlow.
        if (adapter.cards.size() > 0) {
            for (CardFactory card : adapter.cards) {
                card.release();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds all rows so each card shows current values when the screen returns to the
        // foreground.
        adapter.notifyDataSetChanged();
    }

}
