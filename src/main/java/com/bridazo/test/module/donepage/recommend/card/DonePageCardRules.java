package com.bridazo.test.module.donepage.recommend.card;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for the done-page cards, registered by the application in the main process.
 */
public class DonePageCardRules {
    public final List<Object> rules = new ArrayList<>();

    public void addRule(Object rule) {
        rules.add(rule);
    }

    public static class Holder {
        private static final DonePageCardRules INSTANCE = new DonePageCardRules();

        public static DonePageCardRules getInstance() {
            return INSTANCE;
        }
    }
}
