package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

/**
 * The Wi-Fi boost alert on a new connection: its button opens the main screen on Wi-Fi boost, the
 * close icon only closes it.
 */
public class WifiAlertActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gv);
        final String placementName = getIntent().getStringExtra("EXTRA_PLACEMENT_NAME");
        ((TextView) findViewById(R.id.t7)).setText(R.string.ack);
        findViewById(R.id.ox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button button = (Button) findViewById(R.id.jw);
        button.setText(R.string.rt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternalControl.recordClick(2);
                EventTracker.logEventWithParams("External_Content_Clicked", true,
                        "Placement_Content", placementName + "_WiFiExternalWiFiBoost",
                        "Placement_Content_Controller", placementName + "_WiFiExternalWiFiBoost_Alert");
                Intent intent = new Intent(WifiAlertActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_WIFI_BOOST");
                intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
                intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_WiFiExternalWiFiBoost");
                startActivity(intent);
                finish();
            }
        });
    }
}
