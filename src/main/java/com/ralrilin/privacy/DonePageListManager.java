/*
 * Builds the ordered card list for a module from registered producers. addRule registers a
 * producer under its key and keeps the first one for a duplicate key. getCardList reads a key
 * order from RemoteConfig and keeps each valid card whose key has a producer. It then inserts
 * cards from the "Ad" producer, one try per Ad entry, starting where the first Ad entry stood and
 * three positions apart.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DonePageListManager {
    private static volatile DonePageListManager instance;

    public static DonePageListManager getInstance() {
        if (instance == null) {
            synchronized (DonePageListManager.class) {
                if (instance == null) {
                    instance = new DonePageListManager();
                }
            }
        }
        return instance;
    }

    private HashMap<String, DonePageCardProducer> producers = new HashMap<>();

    private DonePageListManager() {
    }

    public final List<DonePageCard<BaseCardViewHolder>> getCardList(String moduleName) {
        List<String> orders = new ArrayList<>();
        try {
            // A failed read, or a non-String entry that fails the cast in the loop, is swallowed
            // and keeps the keys read so far; with no keys the list is empty.
            List<String> localFilter = (List<String>) (List) RemoteConfig.getList("Application", "Modules", "Promote", "CardStringList", "EntranceString", moduleName);
            for (String item : localFilter) {
                orders.add(item);
            }
        } catch (Exception ignore) {
        }

        List<DonePageCard<BaseCardViewHolder>> list = new ArrayList<>();
        int adCount = 0;
        int adIndex = -1;
        for (String order : orders) {
            DonePageCardProducer producer = producers.get(order);
            if (producer == null) {
                continue;
            }

            // Ad cards are inserted afterwards, starting at the position of the first "Ad" entry
            if (TextUtils.equals(order, "Ad")) {
                adCount ++;
                // Records how many cards were kept before the first Ad entry.
                adIndex = adIndex == -1 ? list.size() : adIndex;
                continue;
            }

            DonePageCard item = producer.getCard();
            if (item.isValid()) {
                list.add(item);
            }
        }

        DonePageCardProducer producer = producers.get("Ad");
        if (producer != null) {
            DonePageCard item;
            // Example: keys A, Ad, B, C, Ad, D, all valid, give A B C D with adCount 2 and adIndex
            // 1. Ads go in at 1 and then at 4, giving A ad B C ad D. An invalid ad uses up a try
            // but not a slot.
            for (int i = 0; i < adCount && adIndex <= list.size(); i ++) {
                item = producer.getCard();
                if (item.isValid()) {
                    list.add(adIndex, item);
                    adIndex += 3;
                }
            }
        }

        for (DonePageCard item : list) {
            new StringBuilder("getDonePageListItemList(), show item, itemName = ")
                    .append(item.getName());
        }

        return list;
    }

    public final void addRule(DonePageCardProducer producer) {
        if (!producers.containsKey(producer.getKey())) {
            producers.put(producer.getKey(), producer);
            new StringBuilder("registerDonePageListItemProducer(), class = ").append(producer.getClass().getSimpleName());
        }
    }
}
