package com.bridazo.test.module.gameboost;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrilin.privacy.BaseActivity2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the launchable apps that are not in the game list yet; a tap adds one and closes.
 */
public class GameBoostAddGameActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> packages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> games = GameBoostProvider.getGames();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : getPackageManager().queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!games.contains(packageName) && !packages.contains(packageName) && !packageName.equals(getPackageName())) {
                packages.add(packageName);
                names.add(String.valueOf(info.loadLabel(getPackageManager())));
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameBoostProvider.saveGames(Collections.singletonList(packages.get(position)));
                GameBoostProvider.commit();
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(listView);
    }
}
