/*
 * Process-wide holder for Open Measurement settings and the single active ad session. Callers set
 * enabled, omidScript and partner on the instance from getInstance; expandMacros injects the
 * script into ad HTML, and startSession replaces any current session with a new one registered on
 * the given WebView. endSession finishes and drops the session.
 */
package com.ralrilin.privacy;

import android.view.View;
import android.webkit.WebView;

@SuppressWarnings("WeakerAccess")
public final class OmidManager {
    private static OmidManager instance;
    public boolean enabled;
    public String omidScript;
    public OmidPartner partner;
    public OmidAdSession adSession;

    private OmidManager() { }

    /**
     * Creates the instance on first call and returns that same one afterwards.
     */
    public static OmidManager getInstance() {
        if (instance == null) {
            instance = new OmidManager();
        }

        return instance;
    }

    public String expandMacros(String html) {

        return OmidScriptInjector.injectScriptContent(omidScript, html);
    }

    public void startSession(WebView webView, View mediaView) {
        if (enabled) {

            // Any previous session is finished first, so at most one session is open at a time.
            endSession();
            OmidPartner sessionPartner = this.partner;
            OmidChecks.checkNotNull(sessionPartner, "Partner is null");
            OmidChecks.checkNotNull(webView, "WebView is null");
            // the custom reference data is always empty
            if ("".length() > 256) {
                throw new IllegalArgumentException("CustomReferenceData is greater than 256 characters");
            }
            OmidAdSessionContext sessionContext = new OmidAdSessionContext(sessionPartner, webView, "");
            // Impressions are always owned natively in sessions started here.
            OmidOwner owner = OmidOwner.NATIVE;
            OmidChecks.checkNotNull(owner, "Impression owner is null");
            if (owner.equals(OmidOwner.NONE)) {
                throw new IllegalArgumentException("Impression owner is none");
            }
            OmidSessionConfig sessionConfig = new OmidSessionConfig(owner);
            // Throws when the OMID SDK is not active, after the previous session has already been
            // ended above.
            if (!OmidSdk.isActive()) {
                throw new IllegalStateException("Method called before OMID activation");
            }
            OmidChecks.checkNotNull(sessionConfig, "AdSessionConfiguration is null");
            OmidChecks.checkNotNull(sessionContext, "AdSessionContext is null");
            adSession = new OmidAdSessionImpl(sessionConfig, sessionContext);
            // The WebView is the measured ad view; a media view, when given, is registered as a
            // friendly obstruction rather than as ad content.
            adSession.registerAdView(webView);
            if (mediaView != null) {

                adSession.addFriendlyObstruction(mediaView);
            }
            adSession.start();
        }
    }

    public void endSession() {

        if (adSession != null) {
            adSession.finish();
            // Setting the field to null makes repeated endSession calls do nothing.
            adSession = null;
        }
    }
}
