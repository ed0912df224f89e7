/*
 * Orders contacts by locale-aware Collator comparison of their toString text; BlacklistFragment
 * uses it to sort the blocked entries.
 */
package com.bridazo.test.module.callassistant.blacklist;

import com.ralrilin.privacy.CallAssistantSupport;

import java.text.Collator;
import java.util.Comparator;

final class ContactComparator implements Comparator {
    final BlacklistFragment fragment;
    ContactComparator(BlacklistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object first, Object second) {
        CallAssistantSupport.Contact contact1 = (CallAssistantSupport.Contact) first;
        CallAssistantSupport.Contact contact2 = (CallAssistantSupport.Contact) second;

        // Collator.getInstance uses the default locale, so the order follows the device language.
        Collator collator = Collator.getInstance();
        return collator.compare(contact1.toString(), contact2.toString());
    }
}
