/*
 * Supplies the card groups that SettingsCategoryManager gets from its provider. Each call to a()
 * builds a fresh list of nine CardModel groups, each titled by a string resource and filled with
 * items in the order they are added. ProcessNameProvider installs this provider only in its main
 * process, after consent is accepted.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;
import java.util.List;

final class CategoryProvider implements SettingsCategoryManager.Provider {
    final ProcessNameProvider app;

    CategoryProvider(ProcessNameProvider processNameProvider) {
        this.app = processNameProvider;
    }

    @Override
    public final List<CardModel> a() {
        // A new list and new item objects are made on every call, so two callers never share a
        // group or an item.
        List arrayList = new ArrayList();
        CardModel cardModel = new CardModel(R.string.a5c);
        cardModel.addItem(new SwitchCard());
        cardModel.addItem(new BlockReminderSwitchItem());
        cardModel.addItem(new MessageReminderSwitchItem());
        arrayList.add(cardModel);
        CardModel cardModel2 = new CardModel(R.string.a6a);
        cardModel2.addItem(new ToggleCardItem2());
        cardModel2.addItem(new OrganizerCardProvider());
        cardModel2.addItem(new SecuritySettingItem());
        cardModel2.addItem(new DisplaySettingItem());
        arrayList.add(cardModel2);
        CardModel cardModel3 = new CardModel(R.string.a6v);
        cardModel3.addItem(new SettingsHeaderCard());
        cardModel3.addItem(new CheckboxCard());
        cardModel3.addItem(new SettingsSwitchCard());
        cardModel3.addItem(new LinkCard());
        cardModel3.addItem(new NotificationSwitchCard());
        cardModel3.addItem(new GameSettingItem());
        cardModel3.addItem(new SecurityAlertItem());
        arrayList.add(cardModel3);
        CardModel cardModel4 = new CardModel(R.string.g3);
        cardModel4.addItem(new NotificationCleanerSwitchItem());
        cardModel4.addItem(new NotificationCleanerReminderItem());
        cardModel4.addItem(new NotificationCleanerShortcutItem());
        arrayList.add(cardModel4);
        // The fifth and sixth groups each hold a single item.
        CardModel cardModel5 = new CardModel(R.string.a4z);
        cardModel5.addItem(new ContentCardFactory());
        arrayList.add(cardModel5);
        CardModel cardModel6 = new CardModel(R.string.a4u);
        cardModel6.addItem(new BatterySaverEntryType());
        arrayList.add(cardModel6);
        CardModel cardModel7 = new CardModel(R.string.a53);
        cardModel7.addItem(new ChargingSettingItem());
        cardModel7.addItem(new SafeBoxSwitchItem());
        cardModel7.addItem(new SafeBoxLockItem());
        arrayList.add(cardModel7);
        // Reassigning cardModel leaves the first group already in the list untouched. This new
        // object becomes the eighth group, and it is the only one built with the two-argument
        // constructor, passing false.
        cardModel = new CardModel(R.string.a5_, false);
        cardModel.addItem(new PrivacyCardAdapter());
        arrayList.add(cardModel);
        // cardModel2 is reused the same way for the ninth and last group.
        cardModel2 = new CardModel(R.string.a5b);
        cardModel2.addItem(new SupportLinkItem());
        cardModel2.addItem(new SupportShareItem());
        cardModel2.addItem(new SupportAboutItem());
        arrayList.add(cardModel2);
        // The returned order matches the blocks above: the first group is at index 0 and the
        // support group at index 8.
        return arrayList;
    }
}
