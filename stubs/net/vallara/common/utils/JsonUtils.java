/* Stand-in for the maker's JSON helper (not served by any registry), on gson: the array at a key path of a JSON text. */
package net.vallara.common.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonUtils {

    /** The array under the path; an empty one when the path leads nowhere. */
    public static JsonArray getJsonArray(String json, String... path) {
        JsonElement element = new JsonParser().parse(json);
        for (String key : path) {
            if (element == null || !element.isJsonObject()) {
                return new JsonArray();
            }
            element = element.getAsJsonObject().get(key);
        }
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }
}
