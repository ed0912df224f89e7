/*
 * Shows one incoming text message as a popup card with the sender, the time and the body, and
 * offers an inline reply, a link to the messaging app, an action button, a dismiss control and an
 * optional express ad. setMessageInfo wires all of this once the child views exist. A reply is
 * split into SMS parts and sent through SmsManager. A short-lived broadcast receiver waits for the
 * sent status and is removed when that status arrives or when a 5-second timeout fires through the
 * handler. The contact name and photo are looked up on a worker thread and applied through the
 * same handler. Callers set a Listener to hear about clicks and call destroy to release the ad
 * objects.
 */
package com.bridazo.test.module.callassistant.messageassistant;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentRelativeLayout;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.ads.AdStatusHelper;
import com.bridazo.test.module.callassistant.CallAssistantUtils;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.CallAssistantSupport;
import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.util.AdPlacementHelper;
import com.ralrilin.privacy.ToastUtils;
import com.ralrilin.privacy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.expressad.ExpressAdView;

/**
 * Extends a percent-based RelativeLayout. The views it looks up by id must already be inflated as
 * its children before setMessageInfo runs.
 */
public class MessageAssistantLayout extends PercentRelativeLayout {

    View dismissView;
    /**
     * Assigned in setMessageInfo after the dismiss click handler is set, which works because that
     * handler reads this field only when clicked.
     */
    LinearLayout bottomBar;
    private View actionButton;
    private ExpressAdView adView;
    private ExpressAdView.AdLoader adManager;
    MessageAssistantLayout.Listener listener;
    /**
     * Null means no sent-status receiver is registered. At most one is held at a time, always
     * registered on the application context.
     */
    BroadcastReceiver smsSentReceiver;
    private List<ExpressAdView.ExpressAd> ads = new ArrayList<>();
    /**
     * A constant final int, so it can be used as a case label in the handler switch and as the
     * what code of the timeout message.
     */
    private final int timeoutMessage = 100;
    // Drops the sent-status receiver when no result arrived in time
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case timeoutMessage:
                    // The receiver may already have handled the status and cleared itself, so only
                    // a receiver still waiting is unregistered here.
                    if (smsSentReceiver != null) {
                        HSApplication.getContext().unregisterReceiver(smsSentReceiver);
                        smsSentReceiver = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    Context context;

    public MessageAssistantLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MessageAssistantLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public MessageAssistantLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Cancels the ad loader if present, releases every ad kept in the list, then destroys the ad
     * view if one was created.
     */
    public final void destroy() {
        if (adManager != null) {
            adManager.cancel();
        }
        for (ExpressAdView.ExpressAd ad : ads) {
            ad.release();
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Callbacks for the record button, the action button and a reply handed to SmsManager without
     * an exception.
     */
    public interface Listener {

        void onRecordClicked();

        void onActionClicked();

        void onMessageSent();
    }

    public void setListener(MessageAssistantLayout.Listener listener) {
        this.listener = listener;
    }

    /**
     * Binds one message to the card. It attaches every click handler, may create and show the ad,
     * fills in the time and body, and starts the contact lookup.
     */
    public void setMessageInfo(final MessageInfo msgInfo) {
        ((Button) findViewById(R.id.akc)).setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                // The reply overlay stays hidden until the reply button is pressed, and each of
                // its close paths sets it back to GONE.
                final FrameLayout inputLayer = (FrameLayout) findViewById(R.id.apg);
                inputLayer.setVisibility(View.VISIBLE);
                ((ViewGroup) inputLayer.findViewById(R.id.a63)).setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        inputLayer.setVisibility(View.GONE);
                    }
                });

                // The input scrolls for long text and takes focus so that showSoftInput can open
                // the keyboard on it at once.
                final EditText editText = ((EditText) inputLayer.findViewById(R.id.a_a));
                editText.setMovementMethod(new ScrollingMovementMethod());
                editText.setFocusable(true);
                editText.requestFocus();
                final InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);

                // Tapping the overlay outside the input hides the keyboard, using the window token
                // of the focused view, and then closes the overlay.
                inputLayer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = (Activity) context;
                        if (inputManager.isActive() && activity.getCurrentFocus() != null) {
                            if (activity.getCurrentFocus().getWindowToken() != null) {
                                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                                        inputManager.HIDE_NOT_ALWAYS);
                            }
                        }
                        inputLayer.setVisibility(View.GONE);
                    }
                });
                inputLayer.findViewById(R.id.apf).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = editText.getText().toString();
                        // Empty input does nothing: no receiver, no timeout, no send, and the
                        // overlay stays open.
                        if (!TextUtils.isEmpty(content)) {
                            // The time suffix gives each send its own action, so a broadcast fired
                            // by an earlier send cannot reach the receiver made for this one.
                            final String ACTION_SMS_IS_SEND = "ACTION_SMS_IS_SEND_" + System.currentTimeMillis();
                            // If a receiver is still registered from an earlier send, it is
                            // dropped first, so a new one is made that listens for the new action
                            // used by the PendingIntent built below.
                            if (smsSentReceiver != null) {
                                handler.removeMessages(timeoutMessage);
                                HSApplication.getContext().unregisterReceiver(smsSentReceiver);
                                smsSentReceiver = null;
                            }
                            // Always true at this point, because any older receiver was just
                            // cleared above.
                            if (smsSentReceiver == null) {
                                smsSentReceiver = new BroadcastReceiver() {
                                    @Override
                                    public final void onReceive(Context context, Intent intent) {
                                        // The sent PendingIntent carries RESULT_OK on success. Any
                                        // other result code, such as a radio or service error,
                                        // shows the failure text.
                                        switch (getResultCode()) {
                                            case Activity.RESULT_OK:
                                                ToastUtils.showToast(context.getString(R.string.uq));
                                                break;
                                            default:
                                                ToastUtils.showToast(context.getString(R.string.up));
                                                break;
                                        }
                                        // Cancelling the timeout and unregistering makes the
                                        // receiver one-shot, so the status toast appears once per
                                        // send.
                                        handler.removeMessages(timeoutMessage);
                                        if (smsSentReceiver != null) {
                                            HSApplication.getContext().unregisterReceiver(smsSentReceiver);
                                            smsSentReceiver = null;
                                        }
                                    }
                                };
                                HSApplication.getContext().registerReceiver(smsSentReceiver,
                                        new IntentFilter(ACTION_SMS_IS_SEND));
                            }
                            // If no status arrives within 5000 ms, the handler unregisters the
                            // receiver and any later status for this send is dropped without a
                            // toast.
                            handler.sendEmptyMessageDelayed(timeoutMessage, 5000);
                            SmsManager smsManager = SmsManager.getDefault();
                            // divideMessage splits text too long for one SMS into parts. For
                            // example, three parts are sent in order at index 0, 1 and 2, and only
                            // index 2 carries sentPI.
                            ArrayList<String> divideContent = smsManager.divideMessage(content);
                            PendingIntent sentPI =
                                    PendingIntent.getBroadcast(getContext(), 0, new Intent(ACTION_SMS_IS_SEND), 0);
                            boolean sendFailed = false;
                            for (int index = 0; index < divideContent.size(); ++index) {
                                boolean isEmptyPart = TextUtils.isEmpty(divideContent.get(index));
                                // Errors from sendTextMessage are caught part by part, so one
                                // part that fails doesn't stop the rest; a failure is shown and
                                // the listener isn't told the message was sent.
                                try {
                                    if (!isEmptyPart) {
                                        if (index == divideContent.size() - 1) {
                                            // Only the last part reports the sent status
                                            smsManager.sendTextMessage(msgInfo.phoneNumber, null, divideContent.get(index), sentPI,
                                                    null);
                                        } else {
                                            smsManager.sendTextMessage(msgInfo.phoneNumber, null, divideContent.get(index),
                                                    null, null);
                                        }
                                    }
                                } catch (Exception e) {
                                    sendFailed = true;
                                }
                            }
                            // One part throwing is enough to show the failure toast, even though
                            // the other parts may already have gone out.
                            if (sendFailed) {
                                ToastUtils.showToast(getContext().getString(R.string.up));
                            }
                            // This counts as success when SmsManager accepted every part without
                            // throwing. The real sent status reaches the user later through the
                            // receiver toast.
                            if (listener != null && !sendFailed) {
                                listener.onMessageSent();
                            }
                            inputLayer.setVisibility(View.GONE);
                            // The overlay closes and the keyboard is hidden in the same way as on
                            // an outside tap.
                            Activity activity = (Activity) context;
                            if (inputManager.isActive() && activity.getCurrentFocus() != null) {
                                if (activity.getCurrentFocus().getWindowToken() != null) {
                                    inputManager.hideSoftInputFromWindow(
                                            activity.getCurrentFocus().getWindowToken(),
                                            inputManager.HIDE_NOT_ALWAYS);
                                }
                            }
                        }
                    }
                });
                AnalyticsLogger.logEvent("MessageAss_Alert_Button_Clicked");
            }
        });
        // Opens the messaging app chosen by the system, addressed through an smsto: URI to the
        // sender, then tells the listener and logs the click.
        findViewById(R.id.d4).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                Uri data = Uri.parse("smsto:" + msgInfo.phoneNumber);
                intent.setData(data);
                context.startActivity(intent);

                if (listener != null) {
                    listener.onRecordClicked();
                }

                AnalyticsLogger.logEvent("MessageAss_Alert_Record_Clicked");

            }
        });
        // The action is left entirely to the listener, and nothing happens if none is set.
        actionButton = findViewById(R.id.d5);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {

                if (listener != null) {
                    listener.onActionClicked();
                }

            }
        });

        dismissView = findViewById(R.id.a_7);
        // Dismissing hides only the dismiss view and the bottom bar, not the whole card.
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismissView.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(GONE);
            }
        });

        bottomBar = (LinearLayout) findViewById(R.id.bv);

        AdStatusHelper.getInstance();
        // The ad appears only when the user is not ad-free and the MessageAssistant placement is
        // not disabled, and otherwise its container keeps its layout visibility.
        if (!AdStatusHelper.isAdFree() && !AdPlacementHelper.isAdDisabled("MessageAssistant")) {
            ViewGroup adViewLayout = (ViewGroup) findViewById(R.id.xx);
            adViewLayout.setVisibility(VISIBLE);

            adView = new ExpressAdView(context, "LumenExpress");
            adView.setAutoSwitchAd(0);
            adView.setBackgroundResource(R.drawable.d7);

            adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
                        @Override
                        public void onAdViewed() {
                            AnalyticsLogger.logEvent("MessageAss_Alert_Ads_Viewed");
                        }

                        @Override
                        public void onAdClicked() {
                            AnalyticsLogger.logEvent("MessageAss_Alert_Ads_Clicked");
                        }
                    });

            // Clearing the container first keeps a repeated call from stacking a second ad view
            // beside the first.
            adViewLayout.removeAllViews();
            adViewLayout.addView(adView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            adView.showAd();
        }

        ImageView adIcon = (ImageView) findViewById(R.id.ea);

        adIcon.setImageResource(R.mipmap.ic_launcher);

        ((TextView) findViewById(R.id.lc)).setText(new SimpleDateFormat("HH:mm").format(Long.valueOf(msgInfo.time)));
        TextView textView = (TextView) findViewById(R.id.aa3);
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setText(msgInfo.body);

        // The photo and name lookups run off the calling thread, and their results are posted back
        // through the handler so the views are changed on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                final String imgUri = (CallAssistantUtils.getPhotoUri(msgInfo.phoneNumber));
                final String contactName = CallAssistantSupport.getCallerName(msgInfo.phoneNumber);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CallAssistantUtils.loadAvatar((ImageView) findViewById(R.id.gf), imgUri);
                        final TextView title = ((TextView) findViewById(R.id.azq));
                        // With no contact name found, an empty or null name falls back to showing
                        // the raw phone number as the title.
                        if (TextUtils.isEmpty(contactName)) {
                            title.setText(msgInfo.phoneNumber);
                        } else {
                            title.setText(contactName);
                        }
                    }
                });
            }
        }).start();
    }

}
