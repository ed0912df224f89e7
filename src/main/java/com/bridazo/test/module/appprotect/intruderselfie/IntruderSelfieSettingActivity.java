package com.bridazo.test.module.appprotect.intruderselfie;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bridazo.test.module.appprotect.AppLockBaseActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ralrilin.privacy.R;

/** Turns the intruder selfie on or off and sets after how many wrong tries in a row it is taken. */
public class IntruderSelfieSettingActivity extends AppLockBaseActivity {
    private static final int[] TRIES = {1, 2, 3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_intruder_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SwitchCompat enabled = (SwitchCompat) findViewById(R.id.applock_intruder_enabled);
        enabled.setChecked(AppLockProvider.isIntruderSelfieEnabled());
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                AppLockProvider.setIntruderSelfieEnabled(checked);
            }
        });
        RadioGroup tries = (RadioGroup) findViewById(R.id.applock_intruder_tries);
        for (int count : TRIES) {
            RadioButton option = new RadioButton(this);
            option.setId(count);
            option.setText(getResources().getQuantityString(R.plurals.applock_wrong_tries, count, count));
            tries.addView(option);
        }
        tries.check(AppLockProvider.getIntruderSelfieTriggerCount());
        tries.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppLockProvider.setIntruderSelfieTriggerCount(checkedId);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
