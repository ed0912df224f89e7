package com.ralrilin.privacy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

/** The named values that go with an ad event as one JSON object. */
public final class DeviceInfoCollector {
    public final Map<String, JsonElement> members = new LinkedHashMap<>();

    public void addString(String name, String value) {
        add(name, new JsonPrimitive(value));
    }

    public void addNumber(String name, Number value) {
        add(name, new JsonPrimitive(value));
    }

    public void add(String name, JsonElement value) {
        members.put(name, value);
    }

    @Override
    public String toString() {
        JsonObject object = new JsonObject();
        for (Map.Entry<String, JsonElement> member : members.entrySet()) {
            object.add(member.getKey(), member.getValue());
        }
        return object.toString();
    }
}
