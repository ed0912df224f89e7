package com.bridazo.test.module.junkclean.residualjunk;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules that the residual-junk alert may recommend, registered by the application in the work process.
 */
public class ResidualJunkRuleManager {
    private static final ResidualJunkRuleManager INSTANCE = new ResidualJunkRuleManager();
    public final List<Object> rules = new ArrayList<>();

    public static ResidualJunkRuleManager getInstance() {
        return INSTANCE;
    }

    public void addRule(Object rule) {
        rules.add(rule);
    }
}
