/*
 * Loads a clickable ad by handing the config's "ctv" string to an AdController, sending the
 * controller's opened event to onAdFinished and its failed event to onAdFailed, and then starting
 * the load.
 */
package com.ralrilin.privacy;

import org.json.JSONObject;

public abstract class ClickableAdBase extends AdRequestBase {

    protected AdController adController;

    public ClickableAdBase(String reason, JSONObject config, JSONObject extras) {
        super(reason,config,extras);
        adController = new AdController();
    }

    @Override
    public final void loadAd() {
        try {
            adController.ctvValue = adConfig.getString("ctv");

            adController.openCallback = new AdController.AdOpenCallback() {
                @Override
                public void onOpened() {
                    onAdFinished();
                }
            };

            adController.failCallback = new AdController.AdFailCallback() {
                @Override
                public void onFailed() {
                    onAdFailed();
                }
            };

            adController.load();
        }
        catch (Exception e) {
            // Any exception here ends the ad as finished, not failed. This includes a missing
            // "ctv" key, which makes getString throw.
            onAdFinished();
        }
    }
}
