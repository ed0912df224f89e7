/*
 * Shows a settings screen with a toolbar and a one-group list of smart dock settings. onCreate
 * sets up the toolbar, and its back arrow finishes the activity. onStart builds the list and
 * adapter. Because onStart runs each time the screen becomes visible again, the rows are rebuilt
 * from new item objects on every return.
 */
package com.bridazo.test.module.smartdock.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.module.setting.list.SettingAdapter;
import com.bridazo.test.module.setting.group.SettingGroup;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class SmartDockSettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.de);

        // Setup toolbar title &navigation icon
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.p1));
        toolbar.setTitle(getString(R.string.aat));
        // The vector arrow is tinted with the same color as the title. SRC_ATOP keeps the
        // drawable's shape and replaces only its color, so the icon and title match.
        Drawable upArrow = VectorDrawableCompat.create(getResources(), R.drawable.hz, null);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Setup setting adapter with a single group of dock settings
        List<SettingGroup> settings = new ArrayList<>();
        // The order of addItem calls sets the row order: the switch item comes first, then the
        // option item.
        SettingGroup dockModuleGroup = new SettingGroup(R.string.aai);
        dockModuleGroup.addItem(new SmartDockSwitchItem());
        dockModuleGroup.addItem(new SmartDockOptionItem());
        settings.add(dockModuleGroup);
        SettingAdapter settingAdapter = new SettingAdapter(this, settings);

        // Setup recycler view
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.avf);
        // A LinearLayoutManager lays the rows out as a vertical list. The RecyclerView needs a
        // layout manager before it can show the adapter's rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(settingAdapter);
    }

}
