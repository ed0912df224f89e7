/*
 * Hands out process-wide sequential integer ids, and reads a whole text stream into one string.
 */
package com.ralrilin.privacy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
  /**
   * Starts at 1, so the first id handed out is 1.
   */
  private static final AtomicInteger idCounter = new AtomicInteger(1);

  public static int nextId() {
    int current;
    int next;
    do {
      current = idCounter.get();
      next = current + 1;
      // Wraps to 1 after 0xFFFFFF, so ids stay in 1..16777215 and 0 is never returned. The
      // compareAndSet loop retries if another thread moved the counter between get and set.
      if (next > 0xFFFFFF)
        next = 1;

    } while (!idCounter.compareAndSet(current, next));
    // Returns the value from before the step: a counter of 5 yields 5 and leaves 6.
    return current;
  }

  public static String readAll(InputStream stream, Charset encoding) {
    StringBuilder builder = new StringBuilder();
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, encoding));
    String line;
    String contents = "";

    try {
      // readLine drops line terminators, so lines are joined with no separator: "a\nb" becomes
      // "ab".
      while ((line = reader.readLine()) != null)
        builder.append(line);

      contents = builder.toString();
    } catch (IOException ex) {
      // a read error yields an empty string
    } finally {
      try {
        reader.close();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }

    return contents;
  }
}
