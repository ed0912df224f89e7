/*
 * Shows a settings screen with one master switch for the charging report and two dependent option
 * switches, all read from and written to SettingProvider. onCreate sets up the toolbar and click
 * handlers on the rows. Each tap flips a switch first and then saves the switch's new checked
 * state. onResume reloads all three switches from SettingProvider and enables or greys out the two
 * option rows according to the stored master value. The option-row fields are assigned after the
 * master row's listener is registered, which works because that listener reads them only when
 * clicked, after onCreate has finished.
 */
package com.bridazo.test.module.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.util.AdPlacementHelper;
import com.ralrilin.privacy.R;

import net.vallara.autopilot.c_2;

public class ChargingReportSettingActivity extends BaseActivity2
{

    /**
     * Master switch; after onResume its checked state matches
     * SettingProvider.isChargingReportEnabled.
     */
    private SwitchCompat reportSwitch;
    private SwitchCompat subOptionOneSwitch;
    private SwitchCompat subOptionTwoSwitch;
    /**
     * Containers for the option switches. While the report is off they are made unclickable and
     * drawn at 0.38 alpha, so taps on them do nothing.
     */
    private View subOptionOneRow;
    private View subOptionTwoRow;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);

        Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.p1));
        toolbar.setTitle(getString(R.string.ga));
        Drawable leftIcon = VectorDrawableCompat.create(getResources(),R.drawable.i0,null);
        // The icon is tinted with the same color as the title so the back arrow matches the
        // toolbar text.
        leftIcon.setColorFilter(ContextCompat.getColor(ChargingReportSettingActivity.this,R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(leftIcon);
        setSupportActionBar(toolbar);
        c().a().a(true);

        this.reportSwitch = findViewById(R.id.azi);
        this.subOptionOneSwitch = findViewById(R.id.azd);
        this.subOptionTwoSwitch = findViewById(R.id.aze);

        // The whole master row is the touch target; the listener flips the switch itself rather
        // than relying on the switch's own toggle.
        findViewById(R.id.ao0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // The switch is flipped before it is read, so checked holds the new state: tapping
                // a switch that showed on gives checked == false.
                ChargingReportSettingActivity.this.reportSwitch.setChecked(!ChargingReportSettingActivity.this.reportSwitch.isChecked());
                final boolean checked = ChargingReportSettingActivity.this.reportSwitch.isChecked();
                // Only the off transition reaches this call; turning the report on skips it.
                if (!checked)
                {
                    c_2.a("topic-1510727292418", "chargingreport_close");
                }
                SettingProvider.setChargingReportEnabled(ChargingReportSettingActivity.this, checked);
                // Sub-options are only editable while the report itself is enabled
                if (SettingProvider.isChargingReportEnabled(ChargingReportSettingActivity.this))
                {
                    ChargingReportSettingActivity.this.subOptionOneRow.setClickable(true);
                    ChargingReportSettingActivity.this.subOptionOneRow.setAlpha(1.0F);
                    ChargingReportSettingActivity.this.subOptionTwoRow.setClickable(true);
                    ChargingReportSettingActivity.this.subOptionTwoRow.setAlpha(1.0F);
                    // Enabling the report also forces both options on, in the switches and in
                    // storage, which overwrites any earlier off choice for either option.
                    ChargingReportSettingActivity.this.subOptionOneSwitch.setChecked(true);
                    SettingProvider.setChargingReportOptionOneEnabled(ChargingReportSettingActivity.this,true);
                    ChargingReportSettingActivity.this.subOptionTwoSwitch.setChecked(true);
                    SettingProvider.setChargingReportOptionTwoEnabled(ChargingReportSettingActivity.this,true);
                } else
                {
                    // Disabling leaves the options' stored values untouched; only the rows become
                    // inert and faded.
                    ChargingReportSettingActivity.this.subOptionOneRow.setClickable(false);
                    ChargingReportSettingActivity.this.subOptionOneRow.setAlpha(0.38F);
                    ChargingReportSettingActivity.this.subOptionTwoRow.setClickable(false);
                    ChargingReportSettingActivity.this.subOptionTwoRow.setAlpha(0.38F);
                }

            }
        });
        // Assigned after the master listener is registered; that listener only touches these rows
        // on click, by which time both are set.
        subOptionOneRow = findViewById(R.id.a9k);
        subOptionOneRow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public final void onClick(View v)
            {
                // Same flip-then-read order as the master row, so the saved value is the switch's
                // new state.
                ChargingReportSettingActivity.this.subOptionOneSwitch.setChecked(!ChargingReportSettingActivity.this.subOptionOneSwitch.isChecked());
                SettingProvider.setChargingReportOptionOneEnabled(ChargingReportSettingActivity.this,ChargingReportSettingActivity.this.subOptionOneSwitch.isChecked());
            }
        });
        subOptionTwoRow = findViewById(R.id.a9l);
        subOptionTwoRow.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public final void onClick(View v)
            {
                ChargingReportSettingActivity.this.subOptionTwoSwitch.setChecked(!ChargingReportSettingActivity.this.subOptionTwoSwitch.isChecked());
                SettingProvider.setChargingReportOptionTwoEnabled(ChargingReportSettingActivity.this,ChargingReportSettingActivity.this.subOptionTwoSwitch.isChecked());
            }
        });

        // The ad container is hidden when the "ChargingReport" placement is disabled and shown
        // otherwise.
        findViewById(R.id.aaz).setVisibility(AdPlacementHelper.isPlacementDisabled("ChargingReport") ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // The toolbar's navigation icon is delivered as android.R.id.home; here it simply closes
        // this screen.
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

        // Reloading in onResume rather than only in onCreate keeps the switches in step with
        // values changed on other screens while this one was paused.
        reportSwitch.setChecked(SettingProvider.isChargingReportEnabled(this));
        subOptionOneSwitch.setChecked(SettingProvider.isChargingReportOptionOneEnabled(this));
        subOptionTwoSwitch.setChecked(SettingProvider.isChargingReportOptionTwoEnabled(this));

        // Repeats the row styling from the master listener but does not force the options on, so
        // the stored option values are shown as they are.
        if (SettingProvider.isChargingReportEnabled(this))
        {
            subOptionOneRow.setClickable(true);
            subOptionOneRow.setAlpha(1.0F);
            subOptionTwoRow.setClickable(true);
            subOptionTwoRow.setAlpha(1.0F);
        } else
        {
            subOptionOneRow.setClickable(false);
            subOptionOneRow.setAlpha(0.38F);
            subOptionTwoRow.setClickable(false);
            subOptionTwoRow.setAlpha(0.38F);
        }
    }
}
