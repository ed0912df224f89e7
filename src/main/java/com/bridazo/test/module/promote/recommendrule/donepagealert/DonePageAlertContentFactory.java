package com.bridazo.test.module.promote.recommendrule.donepagealert;

/**
 * Makes one kind of done-page alert content, while that content has something to offer.
 */
public interface DonePageAlertContentFactory {
    String getModuleName();

    boolean isValid();

    DonePageAlertView createContent();
}
