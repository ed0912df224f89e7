/*
 * Settings screen for scanning. A switch saves the enabled flag to AppLockManager on every toggle.
 * A row opens a dialog that lists the intervals in choices. The dialog edits a draft in
 * selectedValue, which is reloaded from the stored interval each time the dialog opens. Tapping a
 * row changes only the draft and redraws the checkboxes, the nu button stores the draft and
 * refreshes the summary, and the ns button discards it. updateSummary and ChoiceAdapter share one
 * text rule: 1 uses scan_interval_every_day and every other value uses R.string.ps.
 */
package com.ralrilin.privacy;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScanIntervalActivity extends AppLockGuardActivity {

    private SwitchCompat switchView;
    /**
     * The offered values in list order. A row's position indexes this array directly.
     */
    private final int[] choices = new int[]{1, 2, 3, 4, 5};
    /**
     * The draft shown as checked in the dialog. It reaches AppLockManager only through the nu
     * button.
     */
    private int selectedValue;
    private TextView summaryView;

    /**
     * Reads the stored interval, not the draft, so the summary always shows what was saved.
     */
    private void updateSummary() {
        int val = AppLockManager.getScanInterval();
        // 1 uses the singular string scan_interval_every_day. Every other value, for example 3, uses
        // R.string.ps.
        if (val == 1) {
            this.summaryView.setText(this.getString(R.string.scan_interval_every_day, val));
        } else {
            this.summaryView.setText(this.getString(R.string.ps, val));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_interval);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.and);
        setSupportActionBar(mToolbar);
        ActionBar mActionBarCompat = getSupportActionBar();
        mActionBarCompat.setDisplayHomeAsUpEnabled(true);
        mActionBarCompat.setTitle(getString(R.string.scan_interval_title));
        mToolbar.setNavigationIcon(R.drawable.td);

        switchView = (SwitchCompat) findViewById(R.id.z1);
        if (AppLockManager.isScanEnabled()) {
            switchView.setChecked(true);
        } else {
            switchView.setChecked(false);
        }
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle is saved at once, with no confirm step.
                AppLockManager.setScanEnabled(isChecked);
            }
        });
        ((RelativeLayout) findViewById(R.id.ag1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                View dialogView = View.inflate(ScanIntervalActivity.this, R.layout.em, null);
                // The draft is reset from the stored value on each opening, so a choice left by an
                // earlier cancel is not carried over.
                ScanIntervalActivity.this.selectedValue = AppLockManager.getScanInterval();
                final ChoiceAdapter adapter = new ScanIntervalActivity.ChoiceAdapter();
                ((ListView) dialogView.findViewById(R.id.nt)).setAdapter(adapter);
                ((ListView) dialogView.findViewById(R.id.nt)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position maps straight into choices. For example, tapping the third
                        // row sets the draft to 3.
                        ScanIntervalActivity.this.selectedValue = choices[position];
                        // Redraws the rows so the checkbox moves to the new draft.
                        adapter.notifyDataSetChanged();
                    }
                });
                AlertDialog dialog = new AlertDialog.Builder(ScanIntervalActivity.this).setView(dialogView).create();
                final AlertDialog baseDialog = dialog;
                (dialogView.findViewById(R.id.nu)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Stores the draft first, so the updateSummary call that follows reads the
                        // new value.
                        AppLockManager.setScanInterval(ScanIntervalActivity.this.selectedValue);
                        baseDialog.dismiss();
                        ScanIntervalActivity.this.updateSummary();
                    }
                });
                (dialogView.findViewById(R.id.ns)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        baseDialog.dismiss();
                    }
                });
                ScanIntervalActivity.this.showDialog(dialog);
            }
        });
        // This is assigned after the click listeners are set. That is fine because the dialog, and
        // so its handler's updateSummary call, can only run after onCreate returns.
        summaryView = (TextView) findViewById(R.id.ag2);
        updateSummary();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Feeds choices to the dialog's list and marks the row whose value equals selectedValue.
     */
    final class ChoiceAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return ScanIntervalActivity.this.choices.length;
        }

        @Override
        public final Object getItem(int position) {
            return ScanIntervalActivity.this.choices[position];
        }

        @Override
        public final long getItemId(int position) {
            // The position doubles as the row id, because each value appears once in choices.
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder stored in the view's tag. The checkbox and the
         * label are set on every call because a recycled row still holds its previous state.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(ScanIntervalActivity.this, R.layout.h6, null);
                viewHolder = new ViewHolder();
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.jf);
                viewHolder.label = (TextView) convertView.findViewById(R.id.jh);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (ScanIntervalActivity.this.choices[position] == ScanIntervalActivity.this.selectedValue) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            // Uses the same singular-or-other string rule as updateSummary, so the labels match
            // the summary text.
            if (ScanIntervalActivity.this.choices[position] == 1) {
                viewHolder.label.setText(ScanIntervalActivity.this.getString(R.string.scan_interval_every_day, ScanIntervalActivity.this.choices[position]));
            } else {
                viewHolder.label.setText(ScanIntervalActivity.this.getString(R.string.ps, ScanIntervalActivity.this.choices[position]));
            }
            return convertView;
        }

        final class ViewHolder {
            CheckBox checkBox;
            TextView label;

        }
    }
}
