package com.ralrilin.privacy;

/** The request methods of the app's HTTP stack. */
public final class HttpMethod {
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int HEAD = 2;

    public static String name(int method) {
        return method == POST ? "POST" : method == HEAD ? "HEAD" : "GET";
    }
}
