package com.bridazo.test.module.donepage.donepageresult.donepagelist;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for the done-page list, registered by the application in the main process.
 */
public class DonePageListManager {
    private static final DonePageListManager INSTANCE = new DonePageListManager();
    public final List<Object> rules = new ArrayList<>();

    public static DonePageListManager getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }
}
