package com.bridazo.test.module.promote.promotelist;

import com.bridazo.test.module.promote.PromoteManager;
import com.bridazo.test.module.promote.data.PromoteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the promote list: the features still off, charging screen first.
 */
public final class PromoteListDataManager {
    private static final PromoteListDataManager INSTANCE = new PromoteListDataManager();
    private static final int[] ORDER = {PromoteItem.MODULE_CHARGING_SCREEN, PromoteItem.MODULE_SMART_LOCKER,
            PromoteItem.MODULE_WEB_PROTECTION, PromoteItem.MODULE_NOTIFICATION_TOGGLE};

    public static PromoteListDataManager getInstance() {
        return INSTANCE;
    }

    public List<PromoteItem> getItems(int entranceType) {
        List<PromoteItem> items = new ArrayList<>();
        for (int moduleType : ORDER) {
            PromoteItem item = PromoteManager.getItem(moduleType);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }
}
