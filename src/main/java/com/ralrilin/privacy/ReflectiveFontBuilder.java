/*
 * Builds a Typeface from several font buffers by adding each as a weight and style of one platform
 * family object, then turning that family into a typeface. The class, its constructor and two
 * methods are looked up once in the static initializer. If any lookup fails, all four stay null
 * and isSupported reports false. The helpers invoke the looked-up members without null checks, so
 * they require isSupported to be true. A buffer the family rejects makes the whole build return
 * null, and reflective call failures surface as RuntimeException.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.List;

// Builds a Typeface through the hidden android.graphics.FontFamily API, which is reached reflectively.

final class ReflectiveFontBuilder extends FontFileLoader {
    private static final Class  fontFamilyClass;
    private static final Constructor fontFamilyConstructor;
    private static final Method addFontWeightStyleMethod;
    private static final Method createFromFamiliesMethod;

    static {
        Class  klass  = null;
        Constructor ctor  = null;
        Method addFace    = null;
        Method createTf   = null;
        try {
            klass = Class.forName("android.graphics.FontFamily");
            ctor = klass.getConstructor();
            addFace = klass.getMethod(
                    "addFontWeightStyle",
                    ByteBuffer.class, int.class, List.class, int.class, boolean.class
            );
            // The factory takes an array of the reflected family type, so that array class is
            // obtained from a one-element instance.
            Class arrayType = Array.newInstance(klass, 1).getClass();
            createTf = Typeface.class.getMethod("createFromFamiliesWithDefault", arrayType);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            e.getClass().getName();
            // any missing piece disables the whole reflective path
            klass = null;
            ctor = null;
            addFace = null;
            createTf = null;
        }
        fontFamilyClass       = klass;
        fontFamilyConstructor = ctor;
        addFontWeightStyleMethod     = addFace;
        createFromFamiliesMethod = createTf;
    }

    /**
     * Places the single family into a one-element array and passes it as the factory's only
     * argument; the target is null because the factory is static.
     */
    private static Typeface createTypeface(Object fontFamily) {
        try {
            Object families = Array.newInstance(fontFamilyClass, 1);
            Array.set(families, 0, fontFamily);
            return (Typeface) createFromFamiliesMethod.invoke(null, families);
        } catch (IllegalAccessException |InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isSupported() {
        return addFontWeightStyleMethod != null;
    }

    /**
     * Arguments follow the reflected signature: buffer, collection index, a list passed as null,
     * weight and italic. The boolean result says whether the family accepted the buffer.
     */
    private static boolean addFontWeight(Object fontFamily, ByteBuffer buffer, int ttcIndex, int weight, boolean italic) {
        try {
            return (boolean) addFontWeightStyleMethod.invoke(fontFamily, buffer, ttcIndex, null, weight, italic);
        } catch (IllegalAccessException |InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object newFontFamily() {
        try {
            return fontFamilyConstructor.newInstance();
        } catch (IllegalAccessException |InstantiationException |InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Typeface createTypefaceFromFamily(Context context, FontFamilyModel.FamilyResult familyName, Resources resources, int cookie) {
        Object fontFamily = newFontFamily();

        // Each resource entry is read into a buffer and added with collection index 0 and its own
        // weight and italic flag; the first rejection returns null.
        for (FontFamilyModel.FontEntry entry : familyName.entries) {
            ByteBuffer byteBuffer = FontFileUtils.readResource(context, resources, entry.resId);
            if (!addFontWeight(fontFamily, byteBuffer, 0, entry.weight, entry.italic)) {
                return null;
            }
        }
        return createTypeface(fontFamily);
    }

    @Override
    public final Typeface createTypefaceFromUris(Context context, FontFileModel.FileEntry[] fileEntries, int style) {
        Object fontFamily = newFontFamily();
        // The cache lives only for this call and prevents rereading a URI shared by several
        // entries, such as different ttcIndex faces of one collection file.
        FontBufferCache fontBufferCache = new FontBufferCache();

        for (FontFileModel.FileEntry fontEntry : fileEntries) {
            Uri uri = fontEntry.uri;
            ByteBuffer byteBuffer = (ByteBuffer)fontBufferCache.get(uri);
            if (byteBuffer == null) {
                byteBuffer = FontFileUtils.readUri(context, uri);
                fontBufferCache.put(uri, byteBuffer);
            }

            if (!addFontWeight(fontFamily, byteBuffer, fontEntry.ttcIndex, fontEntry.weight, fontEntry.italic)) {
                return null;
            }
        }

        return createTypeface(fontFamily);
    }
}
