package com.ralrilin.privacy;

import net.vallara.internal.h5game.GameView;

import org.json.JSONException;
import org.json.JSONObject;

/** The object the game page reaches as H5GameBridge; it acts on the game view it is bound to. */
public class JsBridge {

    public GameView view;

    /** The error as the page reads it: {"error":"no_ad_loaded"}. */
    public static String toErrorJson(String error) {
        try {
            return new JSONObject().put("error", error).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
