package com.ralrilin.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * The card of a listed number: the contact's name, photo and number, with three actions: close
 * (primary), unblock (secondary) and delete from the list (tertiary). The blacklist sets mode 1,
 * the only mode in the tree.
 */
public final class CallBlockCard extends AlertDialog {
    public int mode;
    public OnActionListener listener;

    public CallBlockCard(Context context, String title, String number, String iconPath) {
        super(context);
        setTitle(title);
        setMessage(number);
        if (!TextUtils.isEmpty(iconPath)) {
            try (InputStream photo = context.getContentResolver().openInputStream(Uri.parse(iconPath))) {
                setIcon(Drawable.createFromStream(photo, iconPath));
            } catch (Exception ignored) {
                // no photo: the card shows the name alone
            }
        }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.fr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPrimaryAction();
                }
            }
        });
        setButton(BUTTON_NEUTRAL, context.getString(R.string.privacy_call_assistant_unblock), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onSecondaryAction();
                }
            }
        });
        setButton(BUTTON_POSITIVE, context.getString(R.string.privacy_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onTertiaryAction();
                }
            }
        });
    }

    public interface OnActionListener {
        void onPrimaryAction();

        void onSecondaryAction();

        void onTertiaryAction();
    }
}
