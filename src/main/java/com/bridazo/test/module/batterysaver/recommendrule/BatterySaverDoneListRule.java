package com.bridazo.test.module.batterysaver.recommendrule;

import com.ralrilin.privacy.BatteryDoneCard;
import com.ralrilin.privacy.DonePageCard;
import com.ralrilin.privacy.DonePageCardProducer;

/**
 * The done-page list's producer of the battery saver card, under its card name.
 */
public class BatterySaverDoneListRule implements DonePageCardProducer {
    @Override
    public String getKey() {
        return "BatterySaver";
    }

    @Override
    public DonePageCard getCard() {
        return new BatteryDoneCard();
    }
}
