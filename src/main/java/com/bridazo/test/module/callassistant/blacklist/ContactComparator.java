package com.bridazo.test.module.callassistant.blacklist;

import com.ralrilin.privacy.CallAssistantSupport;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders contacts by the locale-aware text of their toString values, using the default Collator.
 */
final class ContactComparator implements Comparator {
    final BlacklistFragment fragment;
    ContactComparator(BlacklistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        CallAssistantSupport.Contact c1 = (CallAssistantSupport.Contact) obj1;
        CallAssistantSupport.Contact c2 = (CallAssistantSupport.Contact) obj2;

        Collator collator = Collator.getInstance();
        // A new Collator instance is fetched on every comparison.
        return collator.compare(c1.toString(), c2.toString());
    }
}
