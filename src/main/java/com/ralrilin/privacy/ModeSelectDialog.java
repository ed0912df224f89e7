package com.ralrilin.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks how a number comes onto the call blocker's list: picked from the contacts (option one) or
 * typed (option two). The blacklist's type 0 is the only type in the tree.
 */
public final class ModeSelectDialog extends AlertDialog {
    public OptionListener listener;

    public ModeSelectDialog(Context context, int type) {
        super(context);
        setTitle(context.getString(R.string.privacy_call_assistant_add_title));
        setButton(BUTTON_POSITIVE, context.getString(R.string.privacy_call_assistant_from_contacts), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onOptionOne();
                }
            }
        });
        setButton(BUTTON_NEUTRAL, context.getString(R.string.privacy_call_assistant_enter_number), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onOptionTwo();
                }
            }
        });
    }

    public interface OptionListener {
        void onOptionOne();

        void onOptionTwo();
    }
}
