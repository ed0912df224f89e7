package com.ralrilin.privacy;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.Collections;

/**
 * Lists a typed number on the call blocker's list. Its callers pass EXTRA_MODE_TYPE 3 (the
 * blacklist's add dialog) or 4 (the blacklist's add row); nothing in the tree tells the two modes
 * apart, so both take a typed number.
 */
public class CallModeActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_assistant_number);
        setUpToolbar(R.string.privacy_call_assistant_enter_number);
        final EditText number = (EditText) findViewById(R.id.call_assistant_number_input);
        findViewById(R.id.call_assistant_number_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String typed = number.getText().toString().trim();
                if (!typed.isEmpty()) {
                    BlockListManager.addToBlackList(Collections.singletonList(typed));
                    finish();
                }
            }
        });
    }
}
