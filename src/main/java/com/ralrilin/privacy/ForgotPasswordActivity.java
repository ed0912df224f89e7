/*
 * Lets a locked-out user regain access through the stored recovery email. The screen shows that
 * address and has two buttons. One POSTs a JSON request asking a remote service to send a token to
 * the address. The other POSTs the token the user typed, with the same identity, to a verify
 * endpoint. Both requests use the email read once in onCreate, and both endpoint URLs and the app
 * id are looked up in RemoteConfig by key path. Each response is checked in layers: transport
 * success, then meta.code, then (for verification) data.status. Every failed layer ends in a
 * one-button dialog. Only a verified token goes on to checkPassword in forgot-password mode and
 * closes this screen.
 */
package com.ralrilin.privacy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits checkPassword and the result handling from PasswordGuardActivity; that handling runs
 * the success Runnable once the password screen reports success.
 */
public class ForgotPasswordActivity extends PasswordGuardActivity
{
    /**
     * Read once in onCreate and reused as the identity id in both requests. A recovery address
     * changed elsewhere while this screen is open is therefore not picked up until it is
     * recreated.
     */
    private String email;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.applock_forgot_password);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        // The toolbar acts as the action bar, so the title and home-as-up settings that follow
        // apply to it.
        setSupportActionBar(toolbar);
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.applock_mj));
        toolbar.setNavigationIcon(R.drawable.td);
        // Back navigation from the toolbar only finishes this screen; it sets no result and starts
        // no request.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                finish();
            }
        });

        // The same value is displayed and sent as the identity id, so the address the user sees is
        // the one the send and verify requests name.
        email = AppLockSettings.getRecoveryEmail();
        ((TextView) findViewById(R.id.tf)).setText(email);

        // mail senden
        ((TextView) findViewById(R.id.ti)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // Body shape: {identity:{id:<email>, type:"email"}, app_id:<value found under
                // libCommons/AppID>}.
                JSONObject request = new JSONObject();
                try
                {
                    final JSONObject mIdentity = new JSONObject()
                            .put("id", email)
                            .put("type", "email");
                    request.put("identity", mIdentity);
                    // The app id is looked up in RemoteConfig under the key path libCommons/AppID,
                    // with the literal passed as the first argument.
                    request.put("app_id", RemoteConfig.getString("YOUR_APP_ID", new String[]{
                            "libCommons", "AppID"
                    }));
                } catch (JSONException e)
                {
                    // If building the body throws, the tap ends here with only a stack trace: no
                    // request is sent and the user sees nothing.
                    e.printStackTrace();
                    return;
                }
                // The send URL is looked up in RemoteConfig under
                // Application/Modules/AppLock/ForgotPasswordSendEmailUrl, and the body is POSTed
                // as JSON.
                JsonHttpConnection connection = new JsonHttpConnection(RemoteConfig.getString("https://verify.example/YOUR_APP_ID/userverify/token/send", new String[]{
                        "Application", "Modules", "AppLock", "ForgotPasswordSendEmailUrl"
                }), HttpRequest.Method.POST, request);
                // The result of the send request arrives only through these two callbacks, so the
                // listener is attached before start() below.
                connection.setConnectionListener(new HttpConnection.ConnectionListener()
                {
                    @Override
                    public final void onConnectionFailed(HttpError error)
                    {
                        new StringBuilder("SendEmail onConnectionFailed() hsError = ").append(error);
                        // Every dialog in this class follows one pattern: no title, one message, a
                        // positive button that only dismisses, and a negative button with a null
                        // label whose listener also only dismisses.
                        showDialog(new AlertDialogCompat.AlertDialogCompatBuilder(ForgotPasswordActivity.this)
                                .setTitle((CharSequence) null)
                                .setMessage(getString(R.string.sy))
                                .setPositiveButton(getString(R.string.vy), new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(null, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                }).create());
                    }

                    @Override
                    public final void onConnectionFinished(HttpConnection hsHttpConnection)
                    {
                        new StringBuilder("SendEmail onConnectionFinished() hsHttpConnection.isSucceeded() = ").append(hsHttpConnection.isSucceeded());
                        new StringBuilder("SendEmail onConnectionFinished() resultString = ").append(hsHttpConnection.getResultString());
                        // Three outcomes are told apart: a connection that did not succeed, a body
                        // whose raw text contains "After seconds", and a JSON body whose meta.code
                        // decides the result.
                        if (hsHttpConnection.isSucceeded())
                        {
                            final String mResultString = hsHttpConnection.getResultString();
                            // This plain-text check runs before any JSON parsing. A body
                            // containing that phrase therefore gets the R.string.m1 dialog even if
                            // it would also parse with code 200.
                            if (mResultString.contains("After seconds"))
                            {
                                showDialog(new AlertDialogCompat.AlertDialogCompatBuilder(ForgotPasswordActivity.this)
                                        .setTitle((CharSequence) null)
                                        .setMessage(getString(R.string.m1))
                                        .setPositiveButton(getString(R.string.vy), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton(null, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                            }
                                        }).create());
                            } else
                            {
                                // The body is parsed only after the text check above has failed.
                                JSONObject resultJSON = hsHttpConnection.getResultJSON();
                                new StringBuilder("SendEmail onConnectionFinished() resultJSON = ").append(resultJSON);
                                try
                                {
                                    // getJSONObject and getInt throw JSONException when meta or
                                    // code is missing or of the wrong type; that case goes to the
                                    // applock_m9 dialog in the catch below.
                                    int mCode = resultJSON.getJSONObject("meta").getInt("code");
                                    // Only exactly 200 counts as sent and gets the R.string.m0
                                    // toast. Any other code, for example 400 or 429, shows the
                                    // R.string.m3 dialog.
                                    if (mCode == 200)
                                    {
                                        ToastUtils.showToast(getString(R.string.m0));
                                    } else
                                    {
                                        showDialog(new AlertDialogCompat.AlertDialogCompatBuilder(ForgotPasswordActivity.this)
                                                .setTitle((CharSequence) null)
                                                .setMessage(getString(R.string.m3))
                                                .setPositiveButton(getString(R.string.vy), new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public final void onClick(DialogInterface dialog, int which)
                                                    {
                                                        dialog.dismiss();
                                                    }
                                                }).setNegativeButton(null, new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public final void onClick(DialogInterface dialog, int which)
                                                    {
                                                        dialog.dismiss();
                                                    }
                                                }).create());
                                    }
                                } catch (JSONException e)
                                {
                                    // A body that parses but lacks meta.code ends here with the
                                    // applock_m9 message rather than m3.
                                    e.printStackTrace();
                                    showDialog(new AlertDialogCompat.AlertDialogCompatBuilder(ForgotPasswordActivity.this)
                                            .setTitle((CharSequence) null)
                                            .setMessage(getString(R.string.applock_m9))
                                            .setPositiveButton(getString(R.string.vy), new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public final void onClick(DialogInterface dialog, int which)
                                                {
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton(null, new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public final void onClick(DialogInterface dialog, int which)
                                                {
                                                    dialog.dismiss();
                                                }
                                            }).create());
                                }
                            }
                        } else
                        {
                            // Connection finished but isSucceeded() is false: this shows the same
                            // R.string.sy message as onConnectionFailed, so the user sees both
                            // cases the same way.
                            showDialog(new AlertDialogCompat.AlertDialogCompatBuilder(ForgotPasswordActivity.this)
                                    .setTitle((CharSequence) null)
                                    .setMessage(getString(R.string.sy))
                                    .setPositiveButton(getString(R.string.vy), new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(null, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    }).create());
                        }
                    }
                });
                // Each tap builds a new body, connection and listener, so every dialog or toast
                // belongs to the request started by that tap.
                connection.start();
            }
        });

        // Looked up once here; the verify listener reads the field's text at click time, so it
        // sees whatever the user typed last.
        final EditText emailConfirmationInput = (EditText) findViewById(R.id.th);

        // verifizieren
        ((TextView) findViewById(R.id.tg)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // Trimmed so that spaces around a pasted token never reach the server, and so that
                // input made only of spaces counts as empty.
                final String inputText = emailConfirmationInput.getText().toString().trim();

                // An empty token is rejected on the device with the applock_m4 toast, and no
                // request is made.
                if (TextUtils.isEmpty(inputText))
                {
                    ToastUtils.showToast(getString(R.string.applock_m4));
                } else
                {
                    // Same body as the send request plus the token: {token:<trimmed input>,
                    // identity:{id:<email>, type:"email"}, app_id:<value found under
                    // libCommons/AppID>}.
                    JSONObject request = new JSONObject();
                    try
                    {
                        request.put("token", inputText);
                        final JSONObject mIdentity = new JSONObject()
                                .put("id", email)
                                .put("type", "email");
                        request.put("identity", mIdentity);
                        request.put("app_id", RemoteConfig.getString("YOUR_APP_ID", new String[]{
                                "libCommons", "AppID"
                        }));
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                        // As in the send flow, a body that cannot be built ends the tap silently.
                        return;
                    }
                    // The verify URL is looked up in RemoteConfig under
                    // Application/Modules/AppLock/ForgotPasswordVerifyUrl.
                    JsonHttpConnection connection = new JsonHttpConnection(RemoteConfig.getString("https://verify.example/YOUR_APP_ID/userverify/token/verify", new String[]{
                            "Application", "Modules", "AppLock", "ForgotPasswordVerifyUrl"
                    }), HttpRequest.Method.POST, request);
                    connection.setConnectionListener(new HttpConnection.ConnectionListener()
                    {
                        @Override
                        public final void onConnectionFailed(HttpError error)
                        {
                            // A transport failure here shows applock_m9. The send flow uses
                            // R.string.sy for the same case, and this flow uses sy only when the
                            // connection finishes unsuccessfully.
                            new StringBuilder("Verify onConnectionFailed() hsError = ").append(error);
                            showDialog(new AlertDialogCompat.AlertDialogCompatBuilder(ForgotPasswordActivity.this)
                                    .setTitle((CharSequence) null)
                                    .setMessage(getResources().getString(R.string.applock_m9))
                                    .setPositiveButton(getResources().getString(R.string.vy), new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(null, new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create());
                        }

                        @Override
                        public final void onConnectionFinished(HttpConnection hsHttpConnection)
                        {
                            new StringBuilder("Verify onConnectionFinished() hsHttpConnection.isSucceeded() = ").append(hsHttpConnection.isSucceeded());
                            new StringBuilder("Verify onConnectionFinished() resultString = ").append(hsHttpConnection.getResultString());
                            // A token counts as verified only when all three hold: isSucceeded()
                            // is true, meta.code equals 200, and data.status equals "OK".
                            if (hsHttpConnection.isSucceeded())
                            {
                                JSONObject resultJSON = hsHttpConnection.getResultJSON();
                                try
                                {
                                    int mCode = resultJSON.getJSONObject("meta").getInt("code");
                                    // Any code other than 200 gets the mk dialog with the aad
                                    // button label, the same as a non-OK status, so the user
                                    // cannot tell the two apart.
                                    if (mCode == 200)
                                    {
                                        // data and data.status must both be present. If either is
                                        // missing, getJSONObject or getString throws and the
                                        // applock_m9 dialog appears instead of mk.
                                        JSONObject rspData = resultJSON.getJSONObject("data");
                                        String status = rspData.getString("status");
                                        // TextUtils.equals compares exactly, so a status such as
                                        // "ok" in lower case falls through to the mk dialog.
                                        if (TextUtils.equals(status, "OK"))
                                        {
                                            // Opens the password screen in forgot-password mode.
                                            // The Runnable becomes the success callback that
                                            // PasswordGuardActivity runs when that screen returns
                                            // RESULT_OK, and it shows the R.string.bk toast.
                                            checkPassword(new Runnable()
                                            {
                                                @Override
                                                public final void run()
                                                {
                                                    Toast.makeText(getApplicationContext(), R.string.bk, Toast.LENGTH_SHORT).show();
                                                }
                                            }, true);
                                            // finish() is called right after the password screen
                                            // is launched, so the user does not come back to this
                                            // screen from it.
                                            finish();
                                        } else
                                        {
                                            // status is not OK
                                            showDialog(new AlertDialogCompat.AlertDialogCompatBuilder(ForgotPasswordActivity.this)
                                                    .setTitle((CharSequence) null)
                                                    .setMessage(getString(R.string.mk))
                                                    .setPositiveButton(getString(R.string.aad), new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public final void onClick(DialogInterface dialog, int which)
                                                        {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setNegativeButton(null, new DialogInterface.OnClickListener()
                                                    {
                                                        @Override
                                                        public final void onClick(DialogInterface dialog, int which)
                                                        {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .create());
                                        }
                                    } else
                                    {
                                        // code is not 200
                                        showDialog(new AlertDialogCompat.AlertDialogCompatBuilder(ForgotPasswordActivity.this)
                                                .setTitle((CharSequence) null)
                                                .setMessage(getString(R.string.mk))
                                                .setPositiveButton(getString(R.string.aad), new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public final void onClick(DialogInterface dialog, int which)
                                                    {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setNegativeButton(null, new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public final void onClick(DialogInterface dialog, int which)
                                                    {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .create());
                                    }
                                } catch (JSONException e)
                                {
                                    // Reached when meta, code, data or status is missing or of the
                                    // wrong type; this is the same applock_m9 message used for a
                                    // transport failure.
                                    e.printStackTrace();
                                    showDialog(new AlertDialogCompat.AlertDialogCompatBuilder(ForgotPasswordActivity.this)
                                            .setTitle((CharSequence) null)
                                            .setMessage(getString(R.string.applock_m9))
                                            .setPositiveButton(getString(R.string.vy), new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public final void onClick(DialogInterface dialog, int which)
                                                {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setNegativeButton(null, new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public final void onClick(DialogInterface dialog, int which)
                                                {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create());
                                }
                            } else
                            {
                                // request fail
                                showDialog(new AlertDialogCompat.AlertDialogCompatBuilder(ForgotPasswordActivity.this)
                                        .setTitle((CharSequence) null)
                                        .setMessage(getString(R.string.sy))
                                        .setPositiveButton(getString(R.string.vy), new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton(null, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which)
                                            {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create());
                            }

                        }
                    });
                    // Each tap starts its own verify connection with its own listener; nothing
                    // here waits for an earlier request.
                    connection.start();
                }

            }
        });
    }
}
