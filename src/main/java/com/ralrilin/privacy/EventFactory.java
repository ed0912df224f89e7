package com.ralrilin.privacy;

import java.util.HashMap;
import java.util.Map;

/** Builds the H5 game's events: the game and play they belong to, the name, a value and extras. */
public class EventFactory {

    private static final EventFactory INSTANCE = new EventFactory();

    public static EventFactory getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> build(String gameId, String sessionId, String name, double value, Map<String, Object> values) {
        Map<String, Object> event = new HashMap<>();
        if (values != null) {
            event.putAll(values);
        }
        event.put("game_id", gameId);
        event.put("session_id", sessionId);
        event.put("event", name);
        event.put("value", value);
        return event;
    }
}
