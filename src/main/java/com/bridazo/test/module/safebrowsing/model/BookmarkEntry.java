package com.bridazo.test.module.safebrowsing.model;

/** One row of the "bookmarks" table. */
public class BookmarkEntry {
    public int id;
    public String title;
    public String url;
    public String website;
}
