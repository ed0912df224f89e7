/*
 * Decides whether the user falls under GDPR and whether consent was granted, and derives a single
 * ConsentState from the two. Both values are held as three-valued Booleans and persisted as
 * integers in one shared preference file. initConsent loads the stored values, sets the GDPR flag
 * from the country in the main process, and watches both preference keys so that writes made
 * elsewhere reload the fields. setGranted and setGdprUser change a field, persist it on a
 * background thread and recompute the state. Any recomputation that changes the state is reported
 * to the registered listeners. showConsentAlert shows the dialog through which the user grants or
 * declines.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormerio.app.framework.GdprConsentReadActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class GdprConsentManager {
    /**
     * Until this or a setter runs, getConsentState returns UNKNOWN and isGdprUser returns false,
     * because the fields keep their initial null and UNKNOWN values.
     */
    static void initConsent() {
        new StringBuilder("init() processName=").append(AppContext.getProcessName());
        loadGdprUserState();
        loadGrantedState();
        // Only the main process decides the GDPR flag; other processes keep the stored value and
        // pick up changes through the observers below. A device locale country in the EU list
        // settles it; otherwise the code from CountryProvider decides, e.g. locale country US with
        // provider code FR gives true.
        if (AppContext.isMainProcess()) {
            if (isEuCountry(Locale.getDefault().getCountry())) {
                setGdprUser(true);
            } else {
                setGdprUser(isEuCountry(CountryProvider.getInstance().getCountryCode()));
            }
        }

        // Needed because the loads above set the fields directly without updating the state; when
        // setGdprUser changed the flag, it has already recomputed and notified.
        updateConsentState();

        // A ContentObserver built with mainHandler receives onChange on the main thread. Each
        // observer reloads its key, recomputes, and notifies only when the derived state differs,
        // so a write of an unchanged value is silent.
        PreferenceStore.registerObserver(new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                new StringBuilder("ContentObserver PREFS_KEY_GDPR_USER_STATE old consentState=").append(consentState);
                ConsentState oldConsentState = consentState;

                loadGdprUserState();
                updateConsentState();

                new StringBuilder("ContentObserver PREFS_KEY_GDPR_USER_STATE new consentState=").append(consentState);
                if (consentState != oldConsentState) {
                    notifyListeners(oldConsentState, consentState);
                }
            }
        }, HOMESDK_SHARE_PREF_FILE, PREFS_KEY_GDPR_USER_STATE);

        PreferenceStore.registerObserver(new ContentObserver(mainHandler) {
            @Override
            public void onChange(boolean selfChange) {
                new StringBuilder("ContentObserver PREFS_KEY_GRANTED_STATE old consentState=").append(consentState);
                ConsentState oldConsentState = consentState;

                loadGrantedState();
                updateConsentState();

                new StringBuilder("ContentObserver PREFS_KEY_GRANTED_STATE new consentState=").append(consentState);
                if (consentState != oldConsentState) {
                    notifyListeners(oldConsentState, consentState);
                }
            }
        }, HOMESDK_SHARE_PREF_FILE, PREFS_KEY_GRANTED_STATE);
    }

    public static void showConsentAlert(final Activity hostActivity, final AlertStyle style, final String url,
                                 final GdprConsentCallback callback) {
        // The dialog cannot be cancelled by back or by an outside touch (set below), so it closes
        // only through the continue button or a decision made in the read activity.
        final BaseDialog dialog = new BaseDialog.DialogBuilder(hostActivity, 0).create();
        dialog.setTitle(R.string.gdpr_alert_title);
        View contentView = LayoutInflater.from(hostActivity).inflate(R.layout.gdpr_consent_alert, null);
        // Continue grants consent before dismissing and calling back, so for a GDPR user with no
        // prior grant, listeners see the change to ACCEPTED before the caller's onAccept runs.
        contentView.findViewById(R.id.button_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setGranted(true);
                dialog.dismiss();
                if (callback != null) {
                    callback.onAccept();
                }
            }
        });

        TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_message);
        // CONTINUE_STYLE picks the continue wording; any other style, including AGREE_STYLE, picks
        // the agree wording.
        int resId = style == AlertStyle.CONTINUE_STYLE ? R.string.gdpr_alert_content_continue : R.string.gdpr_alert_content_agree;
        String content = hostActivity.getResources().getString(resId);
        // "$1" and "$2" mark the start and end of the clickable link text
        int pos0 = content.indexOf("$1");
        content = content.replace("$1", "");
        // pos1 is measured after the first marker is removed, so both offsets refer to the final
        // text. Example: "Read $1our policy$2." gives pos0 5 and pos1 15, and the span covers "our
        // policy" in "Read our policy.".
        int pos1 = content.indexOf("$2");
        content = content.replace("$2", "");

        SpannableString ss = new SpannableString(content);
        // A missing marker (-1) or one at the very start (0) skips the link, leaving plain text
        // with any markers removed.
        if (pos0 > 0 && pos1 > 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    // The read activity is started by intent, so its callback cannot be passed
                    // directly; this application-wide listener waits for the activity's creation
                    // and assigns the callback to its field.
                    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            if (activity instanceof GdprConsentReadActivity) {
                                ((GdprConsentReadActivity) activity).consentCallback = new GdprConsentCallback() {
                                    // Accept and decline both record the decision, inform the
                                    // caller, then close the alert, so choosing in the read
                                    // activity also removes the dialog underneath.
                                    @Override
                                    public void onAccept() {
                                        setGranted(true);
                                        if (callback != null) {
                                            callback.onAccept();
                                        }
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDecline() {
                                        setGranted(false);
                                        if (callback != null) {
                                            callback.onDecline();
                                        }
                                        dialog.dismiss();
                                    }
                                };
                            }
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {

                        }

                        @Override
                        public void onActivityResumed(Activity activity) {

                        }

                        @Override
                        public void onActivityPaused(Activity activity) {

                        }

                        @Override
                        public void onActivityStopped(Activity activity) {

                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            if (activity instanceof GdprConsentReadActivity && !activity.isChangingConfigurations()) {
                                // Unregisters itself once the read activity is destroyed and not
                                // recreated for a configuration change, so later instances of that
                                // activity do not receive this dialog's callback.
                                AppContext.get().unregisterActivityLifecycleCallbacks(this);
                            }
                        }
                    };
                    AppContext.get().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

                    Intent intent = new Intent(hostActivity, GdprConsentReadActivity.class);
                    // The style travels as its int value; AlertStyle.fromValue turns it back,
                    // mapping every value other than 0 to AGREE_STYLE.
                    intent.putExtra("alertStyle", style.value);
                    intent.putExtra("url", url);
                    hostActivity.startActivity(intent);
                }
            };
            ss.setSpan(clickableSpan, pos0, pos1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tvMessage.setText(ss);
        // LinkMovementMethod lets the ClickableSpan receive taps.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.setView(contentView);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * There is no duplicate check, so adding the same listener twice makes it called twice per
     * change.
     */
    public static void addListener(GdprConsentListener listener) {
        listeners.add(listener);
    }

    /**
     * Acts only when the value is unset or differs, so repeating the current choice neither writes
     * nor notifies. The preference write runs on a new thread, while the state recomputation and
     * listener calls happen on the calling thread.
     */
    public static void setGranted(final boolean isGranted) {
        if (granted == null || granted != isGranted) {
            granted = isGranted;

            new Thread() {
                @Override
                public void run() {
                    getPrefs().putInt("GrantedState", granted ? STATE_TRUE : STATE_FALSE);
                }
            }.start();

            ConsentState oldConsentState = consentState;
            updateConsentState();
            new StringBuilder("setGranted consentState: old=").append(oldConsentState).append(" new=").append(consentState);
            if (consentState != oldConsentState) {
                notifyListeners(oldConsentState, consentState);
            }
        }
    }

    /**
     * Main-looper handler on which the preference observers deliver onChange.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ArrayList<GdprConsentListener> listeners = new ArrayList<GdprConsentListener>();

    /**
     * For both fields, null means unknown, matching STATE_UNSET in the preference file; true and
     * false map to STATE_TRUE and STATE_FALSE.
     */
    private static Boolean gdprUser = null;
    private static Boolean granted = null;
    private static ConsentState consentState = ConsentState.UNKNOWN;

    private static boolean initialized = false;

    private static boolean isEuCountry(String country) {
        // The country must be non-null; after upper-casing the comparison is exact, so "de"
        // matches DE but "Germany" does not.
        country = country.toUpperCase();
        for (String countryCode : EU_COUNTRY_CODES) {
            if (TextUtils.equals(country, countryCode)) {
                return true;
            }
        }
        return false;
    }

    private static void notifyListeners(ConsentState oldState, ConsentState newState) {
        // Iterates a copy so a listener may add listeners during notification without a
        // ConcurrentModificationException; listeners added this way are first called on the next
        // change.
        for (GdprConsentListener listener : new ArrayList<GdprConsentListener>(listeners)) {
            listener.onConsentStateChanged(oldState, newState);
        }
    }

    /**
     * Same change check, background write and notification as setGranted, applied to the GDPR
     * flag.
     */
    private static void setGdprUser(final boolean isGdprUser) {
        if (gdprUser == null || gdprUser != isGdprUser) {
            gdprUser = isGdprUser;

            new Thread() {
                @Override
                public void run() {
                    getPrefs().putInt("GdprUserState", gdprUser ? STATE_TRUE : STATE_FALSE);
                }
            }.start();

            ConsentState oldConsentState = consentState;
            updateConsentState();
            new StringBuilder("setGdprUser consentState: old=").append(oldConsentState).append(" new=").append(consentState);
            if (consentState != oldConsentState) {
                notifyListeners(oldConsentState, consentState);
            }
        }
    }

    public static boolean isGdprUser() {
        // An unknown flag counts as not a GDPR user.
        return gdprUser != null && gdprUser;
    }

    public static ConsentState getConsentState() {
        return consentState;
    }

    public enum ConsentState {
        UNKNOWN(0), TO_BE_CONFIRMED(1), ACCEPTED(2), DECLINED(3);

        ConsentState(int e) {
            code = e;
        }

        private int code;
    }

    public enum AlertStyle {
        CONTINUE_STYLE(0), AGREE_STYLE(1);

        int value;

        AlertStyle(int v) {
            this.value = v;
        }

        public static AlertStyle fromValue(int v) {
            switch (v) {
                case 0:
                    return CONTINUE_STYLE;
                default:
                    return AGREE_STYLE;
            }
        }
    }

    public interface GdprConsentCallback {
        void onAccept();

        void onDecline();
    }

    public interface GdprConsentListener {
        void onConsentStateChanged(ConsentState oldState, ConsentState newState);
    }

    static final String HOMESDK_SHARE_PREF_FILE = "HSGdprConsent";

    static PreferenceStore getPrefs() {
        // Both preference keys are stored in this one file, which the observers in initConsent
        // watch.
        return PreferenceStore.of(AppContext.getContext(), HOMESDK_SHARE_PREF_FILE);
    }

    private static final String PREFS_KEY_GDPR_USER_STATE = "GdprUserState";

    private static final String PREFS_KEY_GRANTED_STATE = "GrantedState";

    private static final String[] EU_COUNTRY_CODES = new String[]{
            "AT", "BE", "BG", "CY", "CZ", "DK", "EE", "FI", "DE", "HR", "FR", "GR", "HU", "IE", "IT", "LV", "LT", "LU",
            "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB",
    };

    /**
     * Stored integers; STATE_UNSET is also the default for a missing key.
     */
    static final int STATE_UNSET = 0;
    static final int STATE_TRUE = 1;
    static final int STATE_FALSE = 2;

    private static void loadGdprUserState() {
        // Any stored value other than STATE_TRUE or STATE_FALSE, including a missing key, loads as
        // null.
        final int state = getPrefs().getInt(PREFS_KEY_GDPR_USER_STATE, STATE_UNSET);
        if (state == STATE_TRUE) {
            gdprUser = true;
        } else if (state == STATE_FALSE) {
            gdprUser = false;
        } else {
            gdprUser = null;
        }
    }

    private static void loadGrantedState() {
        final int state = getPrefs().getInt(PREFS_KEY_GRANTED_STATE, STATE_UNSET);
        if (state == STATE_TRUE) {
            granted = true;
        } else if (state == STATE_FALSE) {
            granted = false;
        } else {
            granted = null;
        }
    }

    /**
     * An unknown flag gives UNKNOWN, and a non-GDPR user is ACCEPTED whatever granted holds. A
     * GDPR user is TO_BE_CONFIRMED with no grant, DECLINED when refused and ACCEPTED when granted.
     * Callers compare the state before and after this call to decide whether to notify.
     */
    private static void updateConsentState() {
        if (gdprUser == null) {
            consentState = ConsentState.UNKNOWN;
        } else if (gdprUser) {
            if (granted == null) {
                consentState = ConsentState.TO_BE_CONFIRMED;
            } else if (!granted) {
                consentState = ConsentState.DECLINED;
            } else {
                consentState = ConsentState.ACCEPTED;
            }
        } else {
            consentState = ConsentState.ACCEPTED;
        }

        new StringBuilder("updateConsentState: consentState=").append(consentState);
    }
}
