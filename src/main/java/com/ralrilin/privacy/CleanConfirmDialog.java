package com.ralrilin.privacy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Asks before a clean that includes system caches; on yes the clean screen opens with the list.
 */
final class CleanConfirmDialog extends AlertDialog {
    CleanConfirmDialog(final CleanDetailActivity activity) {
        super(activity);
        setMessage(activity.getString(R.string.clean_confirm_message));
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.ev), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ga), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, com.bridazo.test.module.junkclean.JunkCleanActivity.class);
                intent.putParcelableArrayListExtra(com.bridazo.test.module.junkclean.JunkCleanActivity.junkWrappersExtraKey, activity.junkItems);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }
}
