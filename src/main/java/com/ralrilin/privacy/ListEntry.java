package com.ralrilin.privacy;

/** An app of a pick list: its package name, its label and whether it is picked. */
public class ListEntry {
    public String name;
    public String label;
    public boolean enabled;
}
