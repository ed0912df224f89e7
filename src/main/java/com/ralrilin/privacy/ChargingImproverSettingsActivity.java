/*
 * A settings screen for the charging improver. onCreate sets up a toolbar whose tinted back icon
 * finishes the screen. onStart fills a RecyclerView with one card that holds a
 * ChargingImproverToggleItem.
 */
package com.ralrilin.privacy;

import com.bridazo.test.BaseActivity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ChargingImproverSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.co);

        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        toolbar.setTitle(getString(R.string.a56));

        // The vector icon and the title share color lw, and SRC_ATOP makes that color replace the
        // icon's own colors.
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        drawable.setColorFilter(ColorResolver.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new adapter is built on every start and rebinds the toggle, so the checkbox reflects
        // the switch state after the user returns from elsewhere.
        List<CardModel> cards = new ArrayList<>();
        CardModel cardModel = new CardModel(R.string.a56, false);
        cardModel.setFactory(new ChargingImproverToggleItem());
        cards.add(cardModel);

        CardAdapter adapter = new CardAdapter(this, cards);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ah3);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
