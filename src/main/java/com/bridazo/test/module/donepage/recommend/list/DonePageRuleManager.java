package com.bridazo.test.module.donepage.recommend.list;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules that the done page may recommend, registered by the application in the main process.
 * After a job, PromoteHelper opens the promote page of the first rule, in registration order,
 * that is valid.
 */
public class DonePageRuleManager {
    private static final DonePageRuleManager INSTANCE = new DonePageRuleManager();
    public final List<DonePageRule> rules = new ArrayList<>();

    public static DonePageRuleManager getInstance() {
        return INSTANCE;
    }

    public void addRule(DonePageRule rule) {
        rules.add(rule);
    }

    /** The first registered rule whose promotion may be shown now, or null. */
    public DonePageRule getValidRule() {
        for (DonePageRule rule : rules) {
            if (rule.isValid()) {
                return rule;
            }
        }
        return null;
    }

    /** A module's full-page promotion after a job: when it may be shown, and its promote page. */
    public interface DonePageRule {
        boolean isValid();

        Class<? extends Activity> getPromotePage();
    }
}
