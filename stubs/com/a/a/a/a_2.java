package com.a.a.a;

/**
 * Stand-in for the crash-reporting SDK's event-analytics kit (its shrunk names kept; no event is
 * ever sent): the app starts the SDK without this kit, so its analytics core a stays null.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** The analytics core; null while no analytics session runs. */
    public u a;

    public static a_2 c() {
        return INSTANCE;
    }
}
