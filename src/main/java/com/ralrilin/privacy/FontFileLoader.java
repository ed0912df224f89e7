/*
 * Builds Android Typefaces from a font resource, a font family description or a set of content
 * URIs, each time by copying the font bytes into a temporary file, loading it with
 * Typeface.createFromFile and deleting the file. For families and URI sets it first picks the one
 * entry closest to the requested style through selectBestMatch. Failures are swallowed and come
 * back as a null Typeface.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class FontFileLoader implements TypefaceFactory.TypefaceProvider {

  /**
   * Returns null if no temp file is available, the write fails or font creation throws a
   * RuntimeException; an obtained temp file is always deleted, and the stream is left for the
   * caller to close.
   */
  protected static Typeface createTypefaceFromStream(Context context, InputStream stream) {
    Typeface typeface = null;
    File file = FontFileUtils.getTempFile(context);
    if (file != null) {
      try {
        if (FontFileUtils.writeToFile(file, stream)) {
          typeface = Typeface.createFromFile(file.getPath());
        }
      } catch (RuntimeException e) {
        // Ignore, this will result in returning a null Typeface
      } finally {
        file.delete();
      }
    }
    return typeface;
  }

  private static <T> T selectBestMatch(T[] items, int style, WeightedItem<T> selector) {
    int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
    boolean wantItalic = (style & Typeface.ITALIC) != 0;
    // Example for style BOLD|ITALIC, so target 700 and italic: an upright entry of weight 700
    // scores 2*0+1 = 1, and an italic one of weight 400 scores 2*300+0 = 600, so the upright bold
    // wins. Ties keep the earlier item because the test is strictly greater, and an empty array
    // gives null.
    int bestScore = Integer.MAX_VALUE;
    T bestMatch = null;
    for (T item : items) {
      // Weight distance counts double; a style mismatch adds one
      int score = 2 * Math.abs(selector.getWeight(item) - targetWeight)
          + (selector.isItalic(item) == wantItalic ? 0 : 1);
      if (bestMatch == null || bestScore > score) {
        bestMatch = item;
        bestScore = score;
      }
    }
    return bestMatch;
  }

  @Override
  public Typeface createTypeface(Context context, Resources resources, int resId, String file,
      int style) {
    Typeface typeface = null;
    File tempFile = FontFileUtils.getTempFile(context);
    if (tempFile != null) {
      try {
        if (FontFileUtils.writeResourceToFile(tempFile, resources, resId)) {
          typeface = Typeface.createFromFile(tempFile.getPath());
        }
      } catch (RuntimeException e) {
        // Ignore, this will result in return a null Typeface
      } finally {
        tempFile.delete();
      }
    }
    return typeface;
  }

  @Override
  public Typeface createTypefaceFromFamily(Context context, FontFamilyParser.FamilyResult familyResult,
      Resources resources, int style) {
    FontFamilyParser.FontEntry bestMatch = selectBestMatch(familyResult.entries, style,
        new WeightedItem<FontFamilyParser.FontEntry>() {
          @Override
          public boolean isItalic(FontFamilyParser.FontEntry item) {
            return item.italic;
          }

          @Override
          public int getWeight(FontFamilyParser.FontEntry item) {
            return item.weight;
          }
        });
    // A family with no entries gives null rather than a Typeface.
    if (bestMatch == null) {
      return null;
    }
    // Passes the chosen entry's resource id and path, with the original style, to
    // TypefaceFactory.createTypeface.
    return TypefaceFactory
        .createTypeface(context, resources, bestMatch.resourceId, bestMatch.path, style);
  }

  @Override
  public Typeface createTypefaceFromUris(Context context, FontFileModel.FileEntry[] files,
      int style) {
    Typeface typeface = null;
    // An empty array returns null without touching the resolver; a non-empty one always yields an
    // entry from selectUri.
    if (files.length > 0) {
      FontFileModel.FileEntry uri = selectUri(files, style);
      InputStream stream = null;
      try {
        stream = context.getContentResolver().openInputStream(uri.uri);
        typeface = createTypefaceFromStream(context, stream);
      } catch (IOException e) {
        // Ignore, this will result in returning a null Typeface
      } finally {
        // Closes the stream whether or not the typeface was built, because
        // createTypefaceFromStream leaves it open.
        FontFileUtils.closeQuietly(stream);
      }
    }
    return typeface;
  }
  protected final FontFileModel.FileEntry selectUri(FontFileModel.FileEntry[] uris, int style) {
    return selectBestMatch(uris, style, new WeightedItem<FontFileModel.FileEntry>() {
      @Override
      public boolean isItalic(FontFileModel.FileEntry item) {
        return item.italic;
      }

      @Override
      public int getWeight(FontFileModel.FileEntry item) {
        return item.weight;
      }
    });
  }

  interface WeightedItem<T> {
    boolean isItalic(T item);

    int getWeight(T item);
  }
}
