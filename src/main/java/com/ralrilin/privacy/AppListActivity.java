package com.ralrilin.privacy;

import android.os.Bundle;
import android.view.View;

import com.bridazo.test.module.privatemessage.homepage.view.PrivateMessageSelectAppsView;

/** Picks again the apps whose notifications are kept as private messages. */
public class AppListActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivateMessageSelectAppsView selectAppsView = new PrivateMessageSelectAppsView(this);
        setContentView(selectAppsView);
        selectAppsView.setOnSelectAppsButtonClickListener(new PrivateMessageSelectAppsView.OnSelectAppsButtonClickListener() {
            @Override
            public void onSelectAppsButtonClick() {
                finish();
            }
        });
        selectAppsView.setVisibility(View.VISIBLE);
    }
}
