package com.bridazo.test.card;

/** Hears which card was clicked; a listener gives one of the two methods, each reaches it. */
public interface CardClickListener {

    default void onCardClick(String cardName) {
        onCardClicked(cardName);
    }

    default void onCardClicked(String cardName) {
        onCardClick(cardName);
    }
}
