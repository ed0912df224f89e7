package com.ralrilin.privacy;

public final class PriorityTable {
}
