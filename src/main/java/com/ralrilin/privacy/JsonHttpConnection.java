package com.ralrilin.privacy;

import org.json.JSONObject;

import java.nio.charset.Charset;

/** An HttpConnection whose request body is a JSON object. */
public class JsonHttpConnection extends HttpConnection {

    public JsonHttpConnection(String url, HttpRequest.Method method, JSONObject body) {
        super(url, method, body == null ? null : body.toString().getBytes(Charset.forName("UTF-8")), "application/json; charset=utf-8");
    }
}
