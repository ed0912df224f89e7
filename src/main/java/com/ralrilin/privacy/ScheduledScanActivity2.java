/*
 * Shows one card, the FrequencyCardItem, in a RecyclerView under a toolbar with a tinted up arrow;
 * the up arrow closes the screen.
 */
package com.ralrilin.privacy;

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

public class ScheduledScanActivity2 extends DialogActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.co);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        toolbar.setTitle(getString(R.string.a6t));
        // The vector icon is tinted with SRC_ATOP so it takes the same colour as the title text.
        Drawable navigationIcon = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        navigationIcon.setColorFilter(ColorResolver.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(navigationIcon);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first; otherwise getSupportActionBar has no bar on which to
        // enable the up button.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The list holds only this model, whose factory supplies the frequency row and its dialog.
        CardModel cardModel = new CardModel(R.string.a6v);
        cardModel.setFactory(new FrequencyCardItem());
        List<CardModel> cardModels = new ArrayList<>();
        cardModels.add(cardModel);
        CardAdapter cardAdapter = new CardAdapter(this, cardModels);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ah3);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cardAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home (up) item is handled here. Every other item goes to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
