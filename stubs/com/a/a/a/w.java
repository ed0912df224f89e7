package com.a.a.a;

import java.util.Map;

/**
 * Stand-in for the crash-reporting SDK's session event (its shrunk names kept; no event is ever
 * sent): its type b_2 and its builder a_2, which carries a custom event's name d and attributes e.
 */
public class w {
    public enum b_2 {
        CUSTOM
    }

    public static class a_2 {
        public final b_2 type;
        public String d;
        public Map<String, Object> e;

        public a_2(b_2 type) {
            this.type = type;
        }
    }
}
