/*
 * Builds the main settings list and shows it in a RecyclerView through SettingAdapter. The list
 * holds a first group with two cells created from the SettingManager singleton, followed by any
 * groups its groupProvider supplies. onResume asks the adapter to rebind all rows so values
 * changed on sub-screens are redrawn. onDestroy calls destroy on each cell the adapter holds.
 */
package com.bridazo.test.module.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.setting.b.SettingCell;
import com.bridazo.test.module.setting.group.SettingGroup;
import com.bridazo.test.module.setting.group.SettingManager;
import com.bridazo.test.module.setting.list.SettingAdapter;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity2
{

    private SettingAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected final void tintStatusBarFromToolbar()
    {
        // The status bar gets the fixed n7 color resource.
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.n7));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de);

        Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.p1));
        toolbar.setTitle(getString(R.string.aat));
        Drawable leftIcon = VectorDrawableCompat.create(getResources(),R.drawable.hz,null);
        leftIcon.setColorFilter(ContextCompat.getColor(SettingActivity.this,R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(leftIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SettingManager settingManager = SettingManager.getInstance();
        // Declared as a raw List so the provider's groups can be added without generic checks; it
        // is used as List<SettingGroup> below.
        List dataList = new ArrayList<>();


        SettingGroup first = new SettingGroup(R.string.a98);
        // The cells are inner classes of SettingManager, so they are created through the singleton
        // instance and have access to its fields.
        first.addItem(settingManager.new DefaultSettingCell());
        first.addItem(settingManager.new ExtraSettingCell());
        dataList.add(first);


        // Extra groups follow the first group in their own order, and only when groupProvider
        // exists.
        if( settingManager.groupProvider !=null ){
            dataList.addAll(settingManager.groupProvider.getGroups());
        }

        // dataList always holds at least the first group at this point, so the null branch is not
        // taken.
        List<SettingGroup> settingGroups =  dataList.size() > 0 ? dataList : null;

        adapter = new SettingAdapter(SettingActivity.this,settingGroups );

        recyclerView = findViewById(R.id.avf);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Runs after the activity's own teardown. Each cell in the adapter's cells list gets
        // destroy so it can release whatever it holds.
        if( adapter.cells.size() > 0 ){
            for( SettingCell settingCell : adapter.cells ){
                settingCell.destroy();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebinds every row each time the screen returns, so a setting changed on a sub-screen is
        // redrawn here.
        adapter.notifyDataSetChanged();
    }
}
