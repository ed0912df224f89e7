/*
 * Lets an object write itself to an Android JsonWriter, passing on I/O errors.
 */
package com.ralrilin.privacy;

import android.util.JsonWriter;

import java.io.IOException;

public interface JsonWritable {
    void writeJson(JsonWriter jsonWriter) throws IOException;
}
