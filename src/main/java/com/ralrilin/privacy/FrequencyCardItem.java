/*
 * Shows the scheduled-scan frequency as a single card row and lets the user change it through a
 * radio-button dialog. bindViewHolder fills the row from ScheduledScanPrefs.getScanMode() and
 * builds the dialog when the row is tapped. The dialog's positive button stores the new mode, logs
 * analytics, cancels or re-arms a repeating AlarmManager broadcast to ScheduledScanReceiver,
 * refreshes the row summary and shows a custom toast. Modes are ints: 1, 2 and 3 mean every one,
 * two or three days, and 0 means off. The last built dialog is kept in a field so dismissDialog
 * can close it.
 */
package com.ralrilin.privacy;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public final class FrequencyCardItem implements CardFactory {
    /**
     * Holds the most recent dialog built by a row tap. It is replaced on every tap and cleared by
     * dismissDialog.
     */
    BaseDialog dialog;

    /**
     * Maps a scan mode to its summary text. Modes 1, 2 and 3 each have their own string, and every
     * other value falls to the default string, including 0 for off and any unexpected stored
     * number such as 7.
     */
    static String getFrequencyLabel(Context context, int frequency) {
        switch (frequency) {
            case 1:
                return context.getString(R.string.a6f);
            case 2:
                return context.getString(R.string.a6j);
            case 3:
                return context.getString(R.string.a6h);
            default:
                return context.getString(R.string.a6l);
        }
    }

    /**
     * Delegates to FrequencyViewHolder so the reported view type matches the holder that
     * createViewHolder builds.
     */
    @Override
    public final int getViewType() {
        return FrequencyViewHolder.getViewType();
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new FrequencyViewHolder(FrequencyViewHolder.createItemView(context));
    }

    /**
     * Holders of any other type are ignored, so a mismatched view type leaves the row untouched.
     * The click listener captures the context and this holder so the dialog can later update this
     * same row's summary.
     */
    @Override
    public final void bindViewHolder(final Context context, CardAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof FrequencyViewHolder) {
            final FrequencyViewHolder frequencyViewHolder = (FrequencyViewHolder) viewHolder;
            frequencyViewHolder.title.setText(context.getResources().getString(R.string.scan_frequency_title));
            // The summary reflects the stored mode at bind time. The positive button below updates
            // it directly instead of waiting for a rebind.
            frequencyViewHolder.summary.setText(getFrequencyLabel(context, ScheduledScanPrefs.getScanMode()));
            frequencyViewHolder.divider.setVisibility(View.GONE);
            frequencyViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Each tap builds a fresh dialog and view, so the radio state always starts
                    // from the stored mode rather than from an earlier, cancelled choice.
                    FrequencyCardItem frequencyCardItem = FrequencyCardItem.this;
                    final Context dialogContext = context;
                    final FrequencyViewHolder holder = frequencyViewHolder;
                    BaseDialog.Builder builder = new BaseDialog.Builder(dialogContext);
                    builder.setTitle(dialogContext.getString(R.string.a6t));
                    View dialogView = LayoutInflater.from(dialogContext).inflate(R.layout.mt, null);
                    // The four radio buttons are managed by hand. The initial switch and the row
                    // listeners keep exactly one checked, and the positive button's if-chain
                    // relies on that.
                    final RadioButton dailyButton = (RadioButton) dialogView.findViewById(R.id.aa4);
                    final RadioButton everyTwoDaysButton = (RadioButton) dialogView.findViewById(R.id.aa6);
                    final RadioButton everyThreeDaysButton = (RadioButton) dialogView.findViewById(R.id.aa5);
                    final RadioButton offButton = (RadioButton) dialogView.findViewById(R.id.aa7);
                    final View dailyRow = dialogView.findViewById(R.id.a08);
                    final View everyTwoDaysRow = dialogView.findViewById(R.id.a0_);
                    final View everyThreeDaysRow = dialogView.findViewById(R.id.a09);
                    final View offRow = dialogView.findViewById(R.id.a0a);
                    // Captured once when the dialog opens. The positive button compares it with
                    // the new choice to decide which on/off switch event to log.
                    final int scanMode = ScheduledScanPrefs.getScanMode();
                    // Any stored value outside 1 to 3 preselects off, matching how
                    // getFrequencyLabel labels it.
                    switch (scanMode) {
                        default:
                            dailyButton.setChecked(false);
                            everyTwoDaysButton.setChecked(false);
                            everyThreeDaysButton.setChecked(false);
                            offButton.setChecked(true);
                            break;
                        case 1:
                            dailyButton.setChecked(true);
                            everyTwoDaysButton.setChecked(false);
                            everyThreeDaysButton.setChecked(false);
                            offButton.setChecked(false);
                            break;
                        case 2:
                            dailyButton.setChecked(false);
                            everyTwoDaysButton.setChecked(true);
                            everyThreeDaysButton.setChecked(false);
                            offButton.setChecked(false);
                            break;
                        case 3:
                            dailyButton.setChecked(false);
                            everyTwoDaysButton.setChecked(false);
                            everyThreeDaysButton.setChecked(true);
                            offButton.setChecked(false);
                            break;
                    }
                    builder.setView(dialogView);
                    // Reads the checked button in the order daily, two days, three days, and
                    // otherwise falls back to off. The else branch therefore also covers the case
                    // where none is checked.
                    builder.setPositiveButton(dialogContext.getString(R.string.vy), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                            View toastView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.hl, null);
                            int frequency;
                            if (dailyButton.isChecked()) {
                                ((TextView) toastView.findViewById(R.id.m4)).setText(dialogContext.getString(R.string.a6g));
                                EventTracker.logEventWithParams("ScheduledScan_Frequency", new String[]{"Frequency", "Every day"});
                                frequency = 1;
                            } else if (everyTwoDaysButton.isChecked()) {
                                ((TextView) toastView.findViewById(R.id.m4)).setText(dialogContext.getString(R.string.a6k));
                                EventTracker.logEventWithParams("ScheduledScan_Frequency", new String[]{"Frequency", "Every 2 days"});
                                frequency = 2;
                            } else if (everyThreeDaysButton.isChecked()) {
                                ((TextView) toastView.findViewById(R.id.m4)).setText(dialogContext.getString(R.string.a6i));
                                EventTracker.logEventWithParams("ScheduledScan_Frequency", new String[]{"Frequency", "Every 3 days"});
                                frequency = 3;
                            } else {
                                ((TextView) toastView.findViewById(R.id.m4)).setText(dialogContext.getString(R.string.a6m));
                                EventTracker.logEventWithParams("ScheduledScan_Frequency", new String[]{"Frequency", "Off"});
                                frequency = 0;
                            }
                            // Logs a switch event only when the mode crosses off. Going from 0 to
                            // 2 logs open plus Scheduled_Enabled, 3 to 0 logs close, and 1 to 3 or
                            // 0 to 0 logs neither.
                            if (scanMode == 0 && frequency != 0) {
                                EventTracker.logEventWithParams("ScheduledScan_Switch", new String[]{"switch", "open"});
                                EventTracker.logEvent("Scheduled_Enabled");
                            } else if (scanMode != 0 && frequency == 0) {
                                EventTracker.logEventWithParams("ScheduledScan_Switch", new String[]{"switch", "close"});
                            }
                            // The new mode is saved before the alarm is touched, so it is stored
                            // even when no AlarmManager is available.
                            ScheduledScanPrefs.setScanMode(frequency);
                            // ScheduledScan_Active is logged only while ScheduledScanPrefs reports
                            // a first launch, and markFirstTimeLaunchDone is called right after.
                            if (ScheduledScanPrefs.isFirstTimeLaunch()) {
                                EventTracker.logEvent("ScheduledScan_Active");
                                ScheduledScanPrefs.markFirstTimeLaunchDone();
                            }
                            // When the alarm service is null, only scheduling is skipped; the
                            // summary and the toast still update.
                            AlarmManager alarmManager = (AlarmManager) dialogContext.getSystemService(Context.ALARM_SERVICE);
                            if (alarmManager != null) {
                                // Both branches use request code 0 and the same explicit
                                // ScheduledScanReceiver intent, so cancel and setRepeating address
                                // the same PendingIntent identity.
                                PendingIntent broadcast = PendingIntent.getBroadcast(dialogContext, 0, new Intent(dialogContext, ScheduledScanReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
                                if (frequency == 0) {
                                    alarmManager.cancel(broadcast);
                                } else {
                                    // Stores the number of whole UTC days since the epoch by
                                    // integer division. For example, 129600000 ms (a day and a
                                    // half) gives 1.
                                    ScheduledScanPrefs.PrefsStore.putLong("PREF_KEY_LAUNCH_SCAN_DATE", System.currentTimeMillis() / 86400000L);
                                    // Repeats hourly, starting today at 09:50
                                    Calendar calendar = Calendar.getInstance();
                                    // If 09:50 has already passed today, AlarmManager
                                    // fires right away and then every hour.
                                    calendar.set(Calendar.HOUR_OF_DAY, 9);
                                    calendar.set(Calendar.MINUTE, 50);
                                    calendar.set(Calendar.SECOND, 0);
                                    calendar.set(Calendar.MILLISECOND, 0);
                                    // The hourly tick does not apply the
                                    // chosen frequency, so the receiver has to check the mode and
                                    // the stored day.
                                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 3600000L, broadcast);
                                }
                            }
                            // The row text is recomputed with the same mapping used at bind time,
                            // so 0 and any out-of-range mode show the default string.
                            String frequencyLabel = FrequencyCardItem.getFrequencyLabel(dialogContext, frequency);
                            holder.summary.setText(frequencyLabel);
                            // A failure to build or show the toast is printed and swallowed. By
                            // this point the mode, the alarm and the summary are already updated.
                            try {
                                Toast toast = new Toast(AppContext.getContext());
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setView(toastView);
                                toast.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The negative button's handler is empty, so cancelling leaves the stored mode
                    // and the alarm unchanged.
                    builder.setNegativeButton(dialogContext.getString(R.string.ev), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int which) {
                        }
                    });
                    // Kept in the field so dismissDialog can close it. A dialog from an earlier
                    // tap is simply overwritten.
                    frequencyCardItem.dialog = builder.create();
                    // Row listeners and button colours are set once the dialog is shown. Tapping
                    // anywhere on a row checks its radio and unchecks the other three.
                    frequencyCardItem.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public final void onShow(final DialogInterface dialogInterface) {
                            dailyRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    dailyButton.setChecked(true);
                                    everyTwoDaysButton.setChecked(false);
                                    everyThreeDaysButton.setChecked(false);
                                    offButton.setChecked(false);
                                }
                            });
                            everyTwoDaysRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    dailyButton.setChecked(false);
                                    everyTwoDaysButton.setChecked(true);
                                    everyThreeDaysButton.setChecked(false);
                                    offButton.setChecked(false);
                                }
                            });
                            everyThreeDaysRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    dailyButton.setChecked(false);
                                    everyTwoDaysButton.setChecked(false);
                                    everyThreeDaysButton.setChecked(true);
                                    offButton.setChecked(false);
                                }
                            });
                            offRow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    dailyButton.setChecked(false);
                                    everyTwoDaysButton.setChecked(false);
                                    everyThreeDaysButton.setChecked(false);
                                    offButton.setChecked(true);
                                }
                            });
                            ((BaseDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeUtils2.getThemeColor());
                            ((BaseDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ColorResolver.getColor(AppContext.getContext(), R.color.k8));
                        }
                    });
                    frequencyCardItem.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialogInterface) {
                        }
                    });
                    // show runs last so that the show and dismiss listeners are already attached
                    // when the dialog appears.
                    frequencyCardItem.dialog.show();
                }
            });
        }
    }

    /**
     * The card is offered only when ScheduledScanConfig enables the feature, whatever the stored
     * mode is.
     */
    @Override
    public final boolean isVisible() {
        return ScheduledScanConfig.isScheduledScanEnabled();
    }

    /**
     * Can be called repeatedly: after the first call the field is null, and later calls do
     * nothing. The dialog is dismissed only if it is showing, but the reference is dropped either
     * way.
     */
    @Override
    public final void dismissDialog() {
        if (this.dialog != null) {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialog = null;
        }
    }
}
