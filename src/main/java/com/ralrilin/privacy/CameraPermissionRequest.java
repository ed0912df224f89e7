package com.ralrilin.privacy;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before the app lock guide is left with nothing locked; leaving runs the given action,
 * staying keeps the guide open.
 */
public class CameraPermissionRequest extends AlertDialogCompat {

    public CameraPermissionRequest(Context context, final Runnable onLeave) {
        super(context);
        setTitle(context.getString(R.string.applock_exit_title));
        setMessage(context.getString(R.string.applock_exit_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.applock_exit_stay), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.applock_exit_leave), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onLeave.run();
            }
        });
    }
}
