package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 添加快捷方式工具类
 */
public final class ShortcutHelper {
    @TargetApi(Build.VERSION_CODES.O)
    public static void addPinnedShortcut(Context context, String id, int drawableRes,
                                         String text, Intent intent) {
        // The icon is created before the action check, so an invalid resource fails even when no
        // shortcut is made.
        Icon icon = Icon.createWithResource(context, drawableRes);

        // 只为带 action 的 intent 创建快捷方式
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // Called by reflection on whatever object the "shortcut" service returns; if the pin
        // request is unsupported, nothing happens.
        Object systemShortcutManager = context.getSystemService(Context.SHORTCUT_SERVICE);

        //noinspection TryWithIdenticalCatches
        try {
            Method isRequestPinShortcutSupported = systemShortcutManager.getClass().
                    getMethod("isRequestPinShortcutSupported");
            boolean supported = (Boolean) isRequestPinShortcutSupported.invoke(systemShortcutManager);

            if (supported) {
                Class shortcutInfoBuilderClass = Class.forName("android.content.pm.ShortcutInfo$Builder");

                Constructor shortcutInfoBuilderConstructor = shortcutInfoBuilderClass.
                        getConstructor(Context.class, String.class);
                Object builder = shortcutInfoBuilderConstructor.newInstance(context, id);

                // getDeclaredMethod finds only methods declared on the builder class itself,
                // unlike the getMethod lookups below.
                Method setIcon = builder.getClass().getDeclaredMethod("setIcon", Icon.class);
                setIcon.invoke(builder, icon);

                Method setShortLabel = builder.getClass().getMethod("setShortLabel", CharSequence.class);
                setShortLabel.invoke(builder, text);

                Method setIntent = builder.getClass().getMethod("setIntent", Intent.class);
                setIntent.invoke(builder, intent);

                Method buildMethod = builder.getClass().getMethod("build");
                Object info = buildMethod.invoke(builder);

                Method requestPinShortcut = systemShortcutManager.getClass().
                        getMethod("requestPinShortcut", info.getClass(), IntentSender.class);
                // A null IntentSender means no callback after the user confirms the pin.
                requestPinShortcut.invoke(systemShortcutManager, info, null);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
