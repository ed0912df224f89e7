package com.bridazo.test.module.junkclean.item;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of one kind of junk (apps' caches, ad folders, running apps) on the clean screen.
 */
public class JunkGroup {
    final String category;
    final List<JunkCategory> categories = new ArrayList<>();

    public JunkGroup(String category) {
        this.category = category;
    }

    public void addCategory(JunkCategory junkCategory) {
        categories.add(junkCategory);
    }

    public List<JunkCategory> getCategories() {
        return categories;
    }
}
