/*
 * Shows the safe-browsing settings screen. Two labels show the current search engine and the
 * history-erase schedule, and tapping either row opens a radio-button dialog. On creation the
 * labels are filled from SafeBrowsingHelper, and each dialog pre-checks the stored choice the same
 * way. When the user picks an option, the dialog's listener updates the label, dismisses the
 * dialog through the base activity and writes the integer code into the "optimizer_safe_browsing"
 * PreferenceStore. Engine codes run 1 to 3 and erase codes 1 to 4; labels, dialogs and stored
 * values all use the same codes.
 */
package com.bridazo.test.module.safebrowsing;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

public class SafeBrowsingSettingActivity extends BaseSafeBrowsingActivity {

    private TextView eraseTimeLabel;

    private TextView engineLabel;

    /**
     * Maps an engine code to label text: 1, 2 and 3 pick the Google, Bing and Yahoo strings. Any
     * other code, such as 0, matches no case and leaves the current text untouched. It must not
     * run before engineLabel is assigned in onCreate, or setText fails on null.
     */
    private void updateEngineLabel(final int engineType) {
        switch (engineType) {
            case 1: {
                engineLabel.setText(getString(R.string.safe_browsing_google));
                break;
            }
            case 2: {
                engineLabel.setText(getString(R.string.safe_browsing_bing));
                break;
            }
            case 3: {
                engineLabel.setText(getString(R.string.safe_browsing_yahoo));
                break;
            }
        }
    }

    /**
     * Maps erase codes 1 to 4 to the on-exit, daily, weekly and fourth strings. A code outside
     * that range changes nothing, so the label keeps whatever the layout or an earlier call set.
     */
    final void updateEraseTimeLabel(final int timeType) {
        switch (timeType) {
            case 1: {
                eraseTimeLabel.setText(getString(R.string.safe_browsing_erase_on_exit));
                break;
            }
            case 2: {
                eraseTimeLabel.setText(getString(R.string.safe_browsing_erase_daily));
                break;
            }
            case 3: {
                eraseTimeLabel.setText(getString(R.string.safe_browsing_erase_weekly));
                break;
            }
            case 4: {
                eraseTimeLabel.setText(getString(R.string.ng));
                break;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as);
        // Drops the window's own background drawable, so only the layout is painted behind the
        // content.
        getWindow().setBackgroundDrawable(null);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.p1));
        toolbar.setTitle(getString(R.string.a4r));
        VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(getResources(), R.drawable.i0, null);
        // Tints the back icon with the same colour as the title text.
        vectorDrawable.setColorFilter(getResources().getColor(R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(vectorDrawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up button just closes this screen; no parent activity is started here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // Both labels must be looked up before the two update calls below, which write into them.
        engineLabel = (TextView) findViewById(R.id.aue);
        eraseTimeLabel = (TextView) findViewById(R.id.aug);

        // For example, if the helper reports 2 the label shows the Bing string; an unknown code
        // leaves the layout's default text.
        updateEngineLabel(SafeBrowsingHelper.getEngineType());
        updateEraseTimeLabel(SafeBrowsingHelper.getEraseTimeType());

        findViewById(R.id.auf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog and stores it in the field, replacing any earlier
                // one. The listener is attached only after displayDialog. This works because the
                // dialog reads listener when a radio button changes, not when it is shown.
                eraseTimeDialog = new EraseTimeDialog(SafeBrowsingSettingActivity.this);
                displayDialog(eraseTimeDialog);
                if (eraseTimeDialog != null) {
                    eraseTimeDialog.listener = new EraseTimeDialog.EraseTimeListener() {
                        @Override
                        public void onEraseTimeSelected(final int eraseTimeType) {
                            updateEraseTimeLabel(eraseTimeType);
                            dismissCurrentDialog();
                            PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_safe_browsing").putInt("PREF_KEY_ERASE_TIME_TYPE", eraseTimeType);
                        }
                    };
                }
            }
        });

        findViewById(R.id.avi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the erase row: create, show, then attach the listener that
                // updates the label, dismisses the dialog and saves under PREF_KEY_ENGINE_TYPE.
                engineTypeDialog = new EngineTypeDialog(SafeBrowsingSettingActivity.this);
                displayDialog(engineTypeDialog);
                if (engineTypeDialog != null) {
                    engineTypeDialog.listener = new EngineTypeDialog.EngineTypeListener() {
                        @Override
                        public void onEngineTypeSelected(final int engineType) {
                            updateEngineLabel(engineType);
                            dismissCurrentDialog();
                            PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_safe_browsing").putInt("PREF_KEY_ENGINE_TYPE", engineType);
                        }
                    };
                }
            }
        });
    }

    /**
     * Hold the most recently created dialogs; each row click overwrites its field.
     */
    EngineTypeDialog engineTypeDialog;
    EraseTimeDialog eraseTimeDialog;

    /**
     * Four-option radio dialog for the erase schedule. It reports a code through listener each
     * time the checked button changes.
     */
    final static class EraseTimeDialog extends AppCompatDialog {

        EraseTimeListener listener;

        private RadioGroup timeGroup;
        private RadioButton optionOneButton;
        private RadioButton optionTwoButton;
        private RadioButton optionThreeButton;
        private RadioButton optionFourButton;

        /**
         * Last code picked. It stays 0 until a known button is checked, and an unmatched id
         * reports the previous value again.
         */
        private int selectedOption;

        EraseTimeDialog(final Context context) {
            super(context);
        }

        @Override
        protected final void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.safe_browsing_erase_time);

            timeGroup = (RadioGroup) findViewById(R.id.u8);
            optionOneButton = (RadioButton) findViewById(R.id.amt);
            optionTwoButton = (RadioButton) findViewById(R.id.amu);
            optionThreeButton = (RadioButton) findViewById(R.id.amv);
            optionFourButton = (RadioButton) findViewById(R.id.amw);

            // Pre-checks the stored choice before the change listener is registered below. That
            // way this initial check fires no callback and does not dismiss the dialog at once. A
            // stored code outside 1 to 4 leaves no button checked.
            switch (SafeBrowsingHelper.getEraseTimeType()) {
                case 1: {
                    optionOneButton.setChecked(true);
                    break;
                }
                case 2: {
                    optionTwoButton.setChecked(true);
                    break;
                }
                case 3: {
                    optionThreeButton.setChecked(true);
                    break;
                }
                case 4: {
                    optionFourButton.setChecked(true);
                    break;
                }
            }

            timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final RadioGroup group, int checkedId) {
                    // Tapping the button with id amv sets selectedOption to 3 and passes 3 on.
                    // Tapping the button that is already checked causes no change, so this
                    // callback does not run.
                    switch (checkedId) {
                        case R.id.amt: {
                            selectedOption = 1;
                            break;
                        }
                        case R.id.amu: {
                            selectedOption = 2;
                            break;
                        }
                        case R.id.amv: {
                            selectedOption = 3;
                            break;
                        }
                        case R.id.amw: {
                            selectedOption = 4;
                            break;
                        }
                    }
                    // listener stays null until the activity assigns it after showing the dialog;
                    // a choice made before then is recorded but not reported.
                    if (listener != null) {
                        listener.onEraseTimeSelected(selectedOption);
                    }
                }
            });
        }

        interface EraseTimeListener {
            void onEraseTimeSelected(int eraseTimeType);
        }
    }

    /**
     * Three-option counterpart for the search engine. Its constructor is private, but the
     * enclosing activity can still call it.
     */
    final static class EngineTypeDialog extends AppCompatDialog {

        EngineTypeListener listener;
        
        private RadioGroup engineGroup;
        private RadioButton engineOneButton;
        private RadioButton engineTwoButton;
        private RadioButton engineThreeButton;

        private EngineTypeDialog(Context context) {
            super(context);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.g0);

            engineGroup = (RadioGroup) findViewById(R.id.tm);
            engineOneButton = (RadioButton) findViewById(R.id.amr);
            engineTwoButton = (RadioButton) findViewById(R.id.amq);
            engineThreeButton = (RadioButton) findViewById(R.id.ams);

            // Same order as the erase dialog: check first, then listen. The ids do not follow code
            // order: amr is 1, amq is 2 and ams is 3, and the listener below uses the same
            // mapping.
            switch (SafeBrowsingHelper.getEngineType()) {
                case 1: {
                    engineOneButton.setChecked(true);
                    break;
                }
                case 2: {
                    engineTwoButton.setChecked(true);
                    break;
                }
                case 3: {
                    engineThreeButton.setChecked(true);
                    break;
                }
            }

            engineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.amr: {
                            selectedEngine = 1;
                            break;
                        }
                        case R.id.amq: {
                            selectedEngine = 2;
                            break;
                        }
                        case R.id.ams: {
                            selectedEngine = 3;
                            break;
                        }
                    }
                    if (listener != null) {
                        listener.onEngineTypeSelected(selectedEngine);
                    }
                }
            });
        }

        /**
         * Defaults to 0; an unmatched checked id reports whatever was last set.
         */
        private int selectedEngine;

        interface EngineTypeListener {
            void onEngineTypeSelected(int engineType);
        }
    }
}
