/*
 * Shows a post-call alert screen for the number carried in the launching intent, then closes
 * itself when the user acts, leaves the screen or the watched block-list preference changes.
 * onCreate binds the views, registers the block-list observer and calls populateCallInfo.
 * populateCallInfo fills the name, avatar and time, and picks the handlers for the contact, block
 * and action buttons from the intent extras and the current block list. It also decides between a
 * tagging mode and a call-back mode and may attach an express ad. onNewIntent swaps in the new
 * intent and repeats the same pass. onDestroy releases the ad objects, the observer and any
 * pending handler work.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.ads.AdStatusHelper;
import com.bridazo.test.card.CardClickListener;
import com.bridazo.test.util.AnalyticsLogger;
import com.bridazo.test.util.AdPlacementHelper;
import com.bridazo.test.util.DimenUtils;
import com.ralrilin.privacy.IntentUtils;
import com.bridazo.test.utils.NetworkUtils2;
import com.bridazo.test.util.StatusBarUtils;
import com.bridazo.test.module.callassistant.service.CallAssistantManager;
import com.bridazo.test.module.callassistant.CallAssistantUtils;
import com.ralrilin.privacy.PrivacyConsent;
import com.ralrilin.privacy.JsonHttpRequest;
import com.ralrilin.privacy.HttpRequest;
import com.ralrilin.privacy.AutopilotError;
import com.ralrilin.privacy.PreferenceStore;
import com.google.gson.JsonObject;
import com.tormerio.app.framework.HSApplication;
import com.tormerio.commons.config.HSConfig;
import net.vallara.ads.expressad.ExpressAdView;
import net.vallara.autopilot.AutopilotEvents;
import com.bridazo.test.module.setting.SettingProvider;
import com.ralrilin.privacy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;


import org.json.JSONArray;
import org.json.JSONObject;

public class CallIdleAlertActivity extends BaseActivity {

    private TextView numberText;
    private View moreButton;
    private View closeButton;
    private View dismissView;
    private ImageView avatarImage;
    private TextView nameText;
    private TextView descText;
    private TextView timeText;
    private View actionButton;
    private TextView actionText;
    private View blockButton;
    private View contactButton;
    private ImageView contactIcon;
    private ImageView blockIcon;
    private RelativeLayout adContainer;
    private View tagPanel;
    private RelativeLayout mainLayout;
    private EditText tagInput;
    private LinearLayout contentLayout;
    private RelativeLayout adLayout;
    private AnimatorSet animatorSet;
    private ExpressAdView.AdLoader adLoader;
    private ExpressAdView.ExpressAd adObject;
    /**
     * Created while the activity is constructed, so it posts to the main thread; it runs the
     * avatar update and the delayed keyboard request, and onDestroy clears all of its pending
     * messages.
     */
    private Handler handler = new Handler();
    /**
     * Makes the automatic first tag report (sent with an empty tag) go out at most once per
     * activity instance; populateCallInfo never resets it, so a new intent delivered to the same
     * instance does not send it again.
     */
    private boolean hasTagged;
    private ExpressAdView expressAdView;

    /**
     * Registered in onCreate on the "PREF_KEY_BLACK_LIST" key and unregistered in onDestroy; any
     * change while the screen is alive shows a toast and closes the screen. Its Handler uses the
     * main looper, so onChange can touch the UI.
     */
    private ContentObserver blackListObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Toast.makeText(getApplicationContext(), R.string.fc, Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * Logs two click events under the same topic id, then closes the screen.
     */
    private CardClickListener cardListener = new CardClickListener() {
        @Override
        public void onCardClick(String cardName) {
            AutopilotEvents.logEvent("CALLASSCHARGING_RECOMMENDCARD_TOPIC_ID", "xy_callcard_clicked");
            AutopilotEvents.logEvent("CALLASSCHARGING_RECOMMENDCARD_TOPIC_ID", "xy_card_clicked");
            finish();
        }
    };

    /**
     * Declared final so subclasses cannot replace the theme chosen for this screen.
     */
    @Override
    protected final int getThemeId() {
        return R.style.e1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_idle_alert);

        // The translucent status bar flag only exists from API 19, so older devices keep the
        // normal bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
        }

        View llTransparent = findViewById(R.id.ds);
        llTransparent.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_launcher));

        contentLayout = (LinearLayout) findViewById(R.id.kh);
        adLayout = (RelativeLayout) findViewById(R.id.ya);

        numberText = (TextView) findViewById(R.id.cm);

        moreButton = findViewById(R.id.cl);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup();
            }
        });

        closeButton = findViewById(R.id.cg);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hides only the dismiss control itself; INVISIBLE keeps its layout space, while GONE
        // removes the ad container from layout. The adContainer field is assigned further down in
        // onCreate, and the listener only reads it when clicked.
        dismissView = findViewById(R.id.k_);
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissView.setVisibility(View.INVISIBLE);
                adContainer.setVisibility(View.GONE);
            }
        });

        avatarImage = (ImageView) findViewById(R.id.fy);

        nameText = (TextView) findViewById(R.id.b53);

        descText = (TextView) findViewById(R.id.axy);

        timeText = (TextView) findViewById(R.id.l3);

        actionButton = findViewById(R.id.kc);
        actionText = (TextView) findViewById(R.id.kf);

        blockButton = findViewById(R.id.hn);
        contactButton = findViewById(R.id.c3);
        contactIcon = (ImageView) findViewById(R.id.c4);
        blockIcon = (ImageView) findViewById(R.id.ho);

        mainLayout = (RelativeLayout) findViewById(R.id.ka);
        adContainer = (RelativeLayout) findViewById(com.facebook.ads.R.id.ad_container);

        tagPanel = findViewById(R.id.aoc);
        tagInput = (EditText) findViewById(R.id.aob);
        // Done or Enter only hides the keyboard and consumes the event; any other editor action
        // returns false so the default handling still runs.
        tagInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(tagInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // Registered before populateCallInfo, which may finish at once; the finish path still
        // reaches onDestroy, which unregisters the observer.
        PreferenceStore.registerObserver(blackListObserver, "optimizer_call_assistant", "PREF_KEY_BLACK_LIST");
        populateCallInfo();
    }

    /**
     * Builds a new popup on every click of the more button. The turn-off entry switches the call
     * reminder setting off and closes the screen. A background drawable is set so that touches
     * outside the popup dismiss it. The popup is shifted 40dp left of the anchor.
     */
    private void showMorePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.call_idle_alert_menu, null);
        View turnOffButton = contentView.findViewById(R.id.p1);
        turnOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("CallAss_Alert_TurnOff_Clicked");
                SettingProvider.setCallReminderSwitch(CallIdleAlertActivity.this, false);
                finish();
            }
        });
        View switchButton = contentView.findViewById(R.id.km);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(moreButton, -DimenUtils.dpToPx(40), 0);
    }

    /**
     * Unregisters the observer first so a late preference change cannot call finish during
     * teardown. Each ad or animator object is released only if it was created. Passing null to
     * removeCallbacksAndMessages drops every pending post, including the avatar update and the
     * delayed keyboard request.
     */
    @Override
    protected void onDestroy() {
        PreferenceStore.unregisterObserver(blackListObserver);

        if (adLoader != null) {
            adLoader.cancel();
        }
        if (adObject != null) {
            adObject.release();
        }
        if (expressAdView != null) {
            expressAdView.destroy();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Back closes the screen and consumes the key; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * setIntent must run before populateCallInfo, because populateCallInfo, getIdleTypeLabel and
     * the ad listener all read getIntent() and would otherwise see the first call's extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        populateCallInfo();
    }

    /**
     * Finishing in onStop means the screen never stays in the background; pressing Home or opening
     * another activity over it ends it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Applies the same fade used on entry, so leaving the screen also fades.
     */
    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Called from onCreate and from onNewIntent, so every listener and text is reassigned from the
     * current intent. Because of this, nothing set by an earlier call survives unless a branch
     * below leaves it untouched.
     */
    private void populateCallInfo() {
        Intent intent = getIntent();

        // Without the call info extra there is nothing to show, so the screen finishes before any
        // view is filled.
        final CallIdleActivityHelper.CallIdleInfo callIdleInfo = intent.getParcelableExtra("EXTRA_CALL_IDLE_INFO");
        if (callIdleInfo == null) {
            finish();
            return;
        }

        boolean phoneInWhiteList = false;
        final String number = callIdleInfo.phoneNumber;
        String name = callIdleInfo.callerName;

        // A known caller name means the contact already exists, so the contact button only logs
        // the click. Without a name the number is shown in its place, and the button opens the
        // system insert-contact screen with the number prefilled as a mobile phone.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
            Drawable drawableContact = VectorDrawableCompat.create(getResources(), R.drawable.aj, null);
            contactIcon.setImageDrawable(drawableContact);
            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("CallAss_Alert_Button_Clicked", "ButtonType", "Contact");
                }
            });
        } else {
            nameText.setText(number);

            Drawable drawableContact = VectorDrawableCompat.create(getResources(), R.drawable.c7, null);
            contactIcon.setImageDrawable(drawableContact);
            contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("CallAss_Alert_Button_Clicked", "ButtonType", "Contact");
                    Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType("vnd.android.cursor.dir/person");
                    intent.setType("vnd.android.cursor.dir/contact");
                    intent.setType("vnd.android.cursor.dir/raw_contact");
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
                    // The insert screen is started only if some activity can handle it, and a
                    // failure to start it is printed and ignored. The screen finishes whether or
                    // not the contact editor opened.
                    if (IntentUtils.isIntentAvailable(intent)) {
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    finish();
                }
            });
        }

        timeText.setText(getString(R.string.fe, new SimpleDateFormat("").format(System.currentTimeMillis())));

        // PhoneNumberUtils.compare matches loosely across formatting, so a stored "(650) 555-1234"
        // matches a call from "6505551234". The loop stops at the first match.
        List<String> blockList = CallAssistantManager.getBlockList();
        for (String phoneNumber : blockList) {
            if (PhoneNumberUtils.compare(phoneNumber, number)) {
                phoneInWhiteList = true;
                break;
            }
        }

        // If the number is already on the block list, the block button only logs the click.
        // Otherwise it opens a confirmation dialog whose OK button adds a one-element list holding
        // this number; Cancel does nothing.
        if (phoneInWhiteList) {
            Drawable blockDrawable = VectorDrawableCompat.create(getResources(), R.drawable.c_, null);
            blockIcon.setImageDrawable(blockDrawable);
            blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("CallAss_Alert_Button_Clicked", "ButtonType", "Block");
                }
            });
        } else {
            Drawable blockDrawable = VectorDrawableCompat.create(getResources(), R.drawable.c9, null);
            blockIcon.setImageDrawable(blockDrawable);
            blockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("CallAss_Alert_Button_Clicked", "ButtonType", "Block");
                    AlertDialog.Builder builder = new AlertDialog.Builder(CallIdleAlertActivity.this);
                    builder.setTitle(R.string.fb).setMessage(R.string.fa).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<String> phoneList = new ArrayList<>();
                            phoneList.add(number);
                            CallAssistantManager.addToBlockList(phoneList);
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // Any exception raised while showing the dialog is swallowed, so the click
                    // cannot crash the screen.
                    try {
                        showDialog(builder.create());
                    } catch (Exception e) {
                        // Ignore
                    }

                }
            });
        }

        // The photo lookup runs on a new background thread each time populateCallInfo runs. The
        // result is handed back through the handler so that loadAvatar touches the ImageView on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = CallAssistantUtils.getPhotoUri(number);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CallAssistantUtils.loadAvatar(avatarImage, url);
                    }
                });
            }
        }).start();

        // A missing extra defaults to 0. The mapping is 0 missed, 1 outgoing, 2 incoming and 3
        // blocked, the same as in getIdleTypeLabel. Any other value leaves both texts as they
        // were, so after onNewIntent they keep the earlier call's wording.
        int showIdleCallType = intent.getIntExtra("EXTRA_IDLE_TYPE", 0);

        if (showIdleCallType == 0) {
            numberText.setText(R.string.fl);
            actionText.setText(R.string.f8);
        } else if (showIdleCallType == 1) {
            numberText.setText(R.string.f_);
            actionText.setText(R.string.et);
        } else if (showIdleCallType == 2) {
            numberText.setText(R.string.f_);
            actionText.setText(R.string.f8);
        } else if (showIdleCallType == 3) {
            numberText.setText(R.string.fm);
            actionText.setText(R.string.f8);
        }

        // The panel is reset to hidden on every pass, so a new intent always starts with the tag
        // entry collapsed.
        tagPanel.setVisibility(View.GONE);

        // Tag mode needs a positive duration, the config flag and satisfied privacy consent. A
        // call with no duration extra reads 0, so for example a missed call always gets the
        // call-back button.
        long duration = getIntent().getLongExtra("EXTRA_CALL_DURATION", 0);
        boolean showTag = duration > 0 && HSConfig.getBoolean(false, new String[]{}) && PrivacyConsent.isConsentSatisfied();

        // Tag mode replaces the call-back label and icon, and the action button opens the tag
        // panel instead of dialing.
        if (showTag) {
            actionText.setText(R.string.uu);
            ((ImageView) findViewById(R.id.kd)).setImageResource(R.drawable.a1n);

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AnalyticsLogger.logEvent("CallAss_Alert_Button_Clicked", "ButtonType", "Tag");

                    // The first click reports the number with an empty tag and no toast; reportTag
                    // turns the empty tag into "Spam". Later clicks only reopen the panel.
                    if (!hasTagged) {
                        hasTagged = true;
                        reportTag(number, "", false);
                    }

                    tagPanel.setVisibility(View.VISIBLE);
                    tagInput.requestFocus();

                    // The 300 ms delay lets the panel become visible and take focus before the
                    // keyboard is forced open. showSoftInput is followed by toggleSoftInput with
                    // SHOW_FORCED.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.showSoftInput(tagInput, InputMethodManager.SHOW_FORCED);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                    }, 300);
                }
            });

            View tag = findViewById(R.id.aoa);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Blank or whitespace-only input shows a hint toast and leaves the panel open.
                    // Otherwise the untrimmed text is reported with a result toast and the panel
                    // closes. In both cases the keyboard is hidden and the field is cleared.
                    if (TextUtils.isEmpty(tagInput.getText().toString().trim())) {
                        AnalyticsLogger.logEvent("CallAss_Alert_Tag_UploadClicked", "TagValue", "Null");
                        Toast.makeText(HSApplication.getContext(), R.string.uv, Toast.LENGTH_SHORT).show();
                    } else {
                        String tag = tagInput.getText().toString();
                        AnalyticsLogger.logEvent("CallAss_Alert_Tag_UploadClicked", "TagValue", tag);

                        reportTag(number, tag, true);
                        tagPanel.setVisibility(View.GONE);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tagInput.getWindowToken(), 0);
                    tagInput.setText("");
                }
            });

        } else {
            // Call-back mode dials the number through CallAssistantUtils and closes the screen.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsLogger.logEvent("CallAss_Alert_Button_Clicked", "ButtonType", "Call");
                    CallAssistantUtils.callNumber(number);
                    finish();
                }
            });
        }

        AdStatusHelper.getInstance();
        // The ad is shown only when the user is not ad-free and the "CallAssistant" placement is
        // enabled. The container looked up here is the same view held in adLayout. removeAllViews
        // runs before addView, so a repeated pass from onNewIntent replaces the ad view instead of
        // stacking a second one.
        if (!AdStatusHelper.isAdFree() && !AdPlacementHelper.isAdDisabled("CallAssistant")) {
            ViewGroup adContainer = (ViewGroup) findViewById(R.id.ya);
            adContainer.setVisibility(View.VISIBLE);
            expressAdView = new ExpressAdView(this, "LumenExpress");
            expressAdView.setAutoSwitchAd(0);

            expressAdView.setBackgroundResource(R.drawable.dg);

            expressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
                @Override
                public void onAdViewed() {
                    // getIntent() is read when the callback fires, so the event reports the intent
                    // current at that moment rather than the one present when the ad was created.
                    AnalyticsLogger.logEvent("CallAss_Alert_Ads_Viewed", "SceneType", getIdleTypeLabel(), "FromUserPresent", getIntent().getBooleanExtra("EXTRA_FROM_USER_PRESENT", false) ? "True" : "False");
                }

                @Override
                public void onAdClicked() {
                    AnalyticsLogger.logEvent("CallAss_Alert_Ads_Clicked");
                }
            });
            adContainer.removeAllViews();
            adContainer.addView(expressAdView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            expressAdView.showAd();
        }

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // IfContact is "YES" only when a caller name was supplied. ViewType records whether tag
        // mode or call-back mode was chosen above.
        AnalyticsLogger.logEvent("CallAss_Alert_Viewed", "SceneType", getIdleTypeLabel(), "IfContact", TextUtils.isEmpty(name) ? "" : "YES", "ViewType", showTag ? "Tag" : "Recall", "FromUserPresent", intent.getBooleanExtra("EXTRA_FROM_USER_PRESENT", false) ? "True" : "False");

    }

    // Sends the tag for the phone number to the configured tagging service
    private void reportTag(final String phoneNumber, final String tag, final boolean showToast) {
        // When the configured endpoint is empty, nothing is sent and no toast appears, even for a
        // user-initiated report.
        final String urlStr = HSConfig.optString("", new String[]{});
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }
        // Offline reports are dropped. Only a user-initiated report (showToast true) tells the
        // user, so the automatic first "Spam" report fails silently.
        if (!NetworkUtils2.isNetworkAvailable()) {
            if (showToast) {
                Toast.makeText(HSApplication.getContext(), getString(R.string.w4), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        JSONObject requestBody = new JSONObject();
        try {
            String countryCode = "";
            // The country code comes from the SIM ISO code upper-cased, for example "us" becomes
            // "US". If that is empty, the network ISO code is used, and if that is also empty or
            // no TelephonyManager exists, the default locale's country is used.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                countryCode = telephonyManager.getSimCountryIso().toUpperCase();
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = telephonyManager.getNetworkCountryIso().toUpperCase();
                }
            }

            if (TextUtils.isEmpty(countryCode)) {
                countryCode = Locale.getDefault().getCountry();
            }

            // Exactly one tag is sent; an empty tag, which comes from the automatic first report,
            // is sent as "Spam".
            JSONArray tagArray = new JSONArray();
            if (TextUtils.isEmpty(tag)) {
                tagArray.put("Spam");
            } else {
                tagArray.put(tag);
            }

            requestBody.put("phone_number", phoneNumber);
            requestBody.put("country_code", countryCode);
            requestBody.put("tags", tagArray);

            // The unique id is generated once, saved, and reused by every later report from this
            // install.
            final PreferenceStore store = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_app_info_utils");
            String uniqueId = store.getString("PREF_KEY_UUID", "");
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = UUID.randomUUID().toString();
                store.putString("PREF_KEY_UUID", uniqueId);
            }
            requestBody.put("unique_id", uniqueId);
            requestBody.put("app_id", HSConfig.optString("", new String[]{}));
            requestBody.put("bundle_id", getPackageName());
            requestBody.put("app_version", "1.7.2");
            requestBody.put("", "android");
            requestBody.put("os_version", Build.VERSION.RELEASE);

            StringBuilder stringBuilder = new StringBuilder("start report json:");
            stringBuilder.append(requestBody.toString());
        } catch (Exception e) {
            // Ignore
        }

        // The request is sent even if building the body threw partway, and it carries whatever
        // fields were added before the failure.
        JsonHttpRequest reportRequest = new JsonHttpRequest(HSApplication.getContext(), urlStr, HttpRequest.Method.POST, requestBody);
        reportRequest.connectionListener = new JsonHttpRequest.ConnectionListener() {
            @Override
            public void onConnectionSuccess(JsonObject bodyJson) {
                // Only user-initiated reports confirm success with a toast; the automatic report
                // stays silent.
                if (showToast) {
                    Toast.makeText(HSApplication.getContext(), getString(R.string.uw, getString(R.string.ct)), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onConnectionFailed(AutopilotError hsError) {
                StringBuilder errorString = new StringBuilder("report  onConnectionFailed, hsError:");
                errorString.append(hsError.toString());
            }
        };
        reportRequest.startAsync();
    }

    /**
     * Reads the current intent on each call, so after onNewIntent it labels the new call. Types
     * outside 0 to 3 are reported as "Unknown".
     */
    final String getIdleTypeLabel() {
        switch (getIntent().getIntExtra("EXTRA_IDLE_TYPE", 0)) {
            case 0:
                return "CallMissed";
            case 1:
                return "CallOut";
            case 2:
                return "CallIn";
            case 3:
                return "CallBlock";
            default:
                return "Unknown";
        }
    }
}
