/*
 * Lets the user turn clipboard-content logging on or off through one switch whose state is stored
 * as a boolean in a named PreferenceStore. Turning the switch on stores true at once, while
 * turning it off opens a confirmation dialog and stores false only when the positive button is
 * tapped. The dialog's negative button and Back both put the switch back on. Each path that stores
 * a value sets RESULT_OK, so the calling screen can tell a change may have been made.
 */
package com.bridazo.test.module.clipboardmanager;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;

import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.BaseActivity2;
import com.ralrilin.privacy.R;

import net.vallara.autopilot.AutopilotEvents;

public class ClipboardManagerSettingActivity extends BaseActivity2 {

    /**
     * Held as a field so the dialog's button and cancel listeners, created later, can reset it to
     * checked.
     */
    SwitchCompat logSwitch;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.b1 );

        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        toolbar.setTitleTextColor( ContextCompat.getColor( this, R.color.p1 ) );
        toolbar.setTitle( getString( R.string.aat ) );
        Drawable drawable = VectorDrawableCompat.create( getResources(), R.drawable.hz, null );
        drawable.setColorFilter( ContextCompat.getColor( this, R.color.p1 ), PorterDuff.Mode.SRC_ATOP );
        toolbar.setNavigationIcon( drawable );
        setSupportActionBar( toolbar );
        // The up arrow this enables arrives as android.R.id.home in onOptionsItemSelected, which
        // finishes the activity.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        // The positive button's listener opens the store again by this same name and key, so both
        // paths write one stored value.
        final PreferenceStore preferenceStore = PreferenceStore
                .getInstance( this, "optimizer_log_clipboard_content" );
        logSwitch = (SwitchCompat) findViewById( R.id.azj );
        // When no value has been stored yet, the switch starts checked, so logging counts as on by
        // default.
        logSwitch.setChecked( preferenceStore.getBoolean( "PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH", true ) );
        logSwitch.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The switch has already toggled before its click listener runs, so isChecked
                // gives the state the user just chose.
                final boolean checked = ( (SwitchCompat) v ).isChecked();
                if ( checked ) {
                    preferenceStore.putBoolean( "PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH", true );
                    // Enabling needs no confirmation and leaves the activity open; the result is
                    // set now so it holds however the user leaves.
                    setResult( RESULT_OK );
                } else {
                    // ask for confirmation before turning logging off
                    AlertDialog.Builder builder = new AlertDialog.Builder( ClipboardManagerSettingActivity.this );
                    builder.setMessage( getString( R.string.clipboard_log_off_message ) );
                    String positiveBtnText = getString( R.string.clipboard_log_off_button );
                    SpannableString spannableString = new SpannableString( positiveBtnText );
                    // The span covers the whole label, from index 0 to its length, so the entire
                    // button text uses the medium sans-serif face.
                    spannableString.setSpan( new TypefaceSpan( "sans-serif-medium" ), 0,
                            positiveBtnText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                    builder.setPositiveButton( spannableString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialogInterface, int i ) {
                            // The event is logged only after the user confirms, not when the
                            // switch is first flipped off.
                            AutopilotEvents.logEvent( "topic-1519626954825-5", "clipboard_disabled" );

                            PreferenceStore
                                    .getInstance( ClipboardManagerSettingActivity.this, "optimizer_log_clipboard_content" )
                                    .putBoolean( "PREF_KEY_LOG_CLIPBOARD_CONTENT_SWITCH", false );
                            setResult( RESULT_OK );
                            // The activity closes right after disabling, so the caller gets
                            // RESULT_OK at once.
                            finish();
                        }
                    } );

                    String negativeBtnText = getString( R.string.fr );
                    spannableString = new SpannableString( negativeBtnText );
                    spannableString.setSpan( new TypefaceSpan( "sans-serif-medium" ), 0,
                            negativeBtnText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                    builder.setNegativeButton( spannableString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialogInterface, int i ) {
                            // setChecked does not fire the switch's click listener, so putting it
                            // back on neither stores a value nor opens another dialog.
                            logSwitch.setChecked( true );
                            onCancelled();
                        }
                    } );

                    AlertDialog alertDialog = builder.create();
                    // A tap outside doesn't close the dialog, and Back puts the switch back as the
                    // negative button does, so the switch never stays off while the stored value
                    // is on.
                    alertDialog.setCanceledOnTouchOutside( false );
                    alertDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel( DialogInterface dialogInterface ) {
                            logSwitch.setChecked( true );
                        }
                    } );

                    showDialog( alertDialog );
                }
            }
        } );
    }

    /**
     * Called by the negative button after the switch is reset; it calls the base class's
     * dismissDialog.
     */
    void onCancelled() {
        dismissDialog();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem menuItem ) {
        // Any other menu item goes to the superclass, and its result is returned.
        if ( menuItem.getItemId() == android.R.id.home ) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected( menuItem );
    }
}
