package com.ralrilin.privacy;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Asks, before the bookmarks open without a password, whether to go on; confirming calls the
 * callback. Not cancelable when the caller says so.
 */
public class ProtectDialog extends BaseDialog {
    public ProtectDialogCallback callback;

    public interface ProtectDialogCallback {
        void onConfirm();
    }

    public ProtectDialog(Activity activity, boolean cancelable) {
        super(activity);
        setTitle(R.string.safe_browsing_protect_title);
        setMessage(activity.getString(R.string.safe_browsing_protect_message));
        setCancelable(cancelable);
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
