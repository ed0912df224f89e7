package com.bridazo.test.module.callassistant;

import android.os.Bundle;

import com.bridazo.test.module.callassistant.blacklist.BlacklistFragment;
import com.ralrilin.privacy.R;
import com.ralrilin.privacy.ToolbarActivity;

/**
 * The call assistant's main page, opened from the side bar: the blacklist (the blocker's switches
 * and the listed numbers).
 */
public class CallAssistantActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_assistant_main);
        setUpToolbar(R.string.sm);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.call_assistant_content, new BlacklistFragment()).commit();
        }
    }
}
