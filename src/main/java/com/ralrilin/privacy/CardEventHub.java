/*
 * Process-wide singleton, created lazily with double-checked locking on a volatile field. It holds
 * a listener list, which DonePageActivity3 clears in onDestroy.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

public class CardEventHub {
    private static volatile CardEventHub instance;
    List<Object> listeners = new ArrayList<>();

    public static CardEventHub getInstance() {
        if (instance == null) {
            synchronized (CardEventHub.class) {
                if (instance == null) {
                    instance = new CardEventHub();
                }
            }
        }
        return instance;
    }

    private CardEventHub() {
    }

    final void dispatchEvents() {
        for (Object listener : listeners) {
        }
    }
}
