package com.ralrilin.privacy;

/** The content cards' entrance curve: they slide in and settle, an ease-out. */
public class EntranceInterpolator extends EaseOutInterpolator {
}
