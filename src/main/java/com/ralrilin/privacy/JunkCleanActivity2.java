/*
 * Shows the stored junk entries as an expandable RecyclerView inside a dialog-styled activity.
 * createJunkList reads system paths, residual pairs, app cache groups and ad paths from
 * CleanTimeStore. It builds a three-level tree of JunkGroup, JunkCategoryItem and
 * SystemJunkChildItem, and links each item back to its owner for the delete handlers. onCreate
 * hands that tree to an ItemAdapter with animations turned on, and the toolbar's up arrow closes
 * the activity.
 */
package com.ralrilin.privacy;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkCleanActivity2 extends DialogActivity {
    /**
     * Returns four groups in a fixed order: system, residual, app, ad. Each group is added even
     * when the store has no entries for it, so an empty store gives four headers. The system group
     * still holds its one category row, which then has no children.
     */
    private static List<AbstractItem> createJunkList() {
        // Initialize categories
        List<AbstractItem> categories = new ArrayList<>();

        // Initialize system junk category
        JunkGroup systemJunk = new JunkGroup("CATEGORY_SYSTEM_JUNK");
        // One shared category row collects every system junk path; it is attached to the system
        // group only after it has been filled.
        JunkCategoryItem systemCacheItem = new JunkCategoryItem("CATEGORY_SYSTEM_JUNK");

        // Initialize app junk category
        JunkGroup appJunk = new JunkGroup("CATEGORY_APP_JUNK");

        // Initialize ad junk category
        JunkGroup adJunk = new JunkGroup("CATEGORY_AD_JUNK");

        // Initialize residual junk category
        JunkGroup residualJunk = new JunkGroup("CATEGORY_RESIDUAL_JUNK");

        // Get system cache dirs
        Iterator systemJunkIterator = CleanTimeStore.getSystemJunkPaths().iterator();

        while (systemJunkIterator.hasNext()) {
            String path = (String) systemJunkIterator.next();

            SystemJunkChildItem systemJunkChildItem = new SystemJunkChildItem("SYSTEM_JUNK");
            systemJunkChildItem.path = path;
            systemCacheItem.addChild(systemJunkChildItem);
            // Each child is linked back to its category row because deleting a child edits that
            // row's children list.
            systemJunkChildItem.parentItem = systemCacheItem;
        }

        // Get residual junk dirs
        Iterator residualJunkIterator = CleanTimeStore.getResidualJunks().iterator();

        while (residualJunkIterator.hasNext()) {
            StringPair residualInfo = (StringPair) residualJunkIterator.next();
            JunkCategoryItem categoryItem = new JunkCategoryItem("CATEGORY_RESIDUAL_JUNK");
            // The pair's first part is the package name and its second the path; the residual row
            // is deleted by the package name and titled by the path.
            categoryItem.path = residualInfo.getSecondPart();
            categoryItem.packageName = residualInfo.getFirstPart();
            residualJunk.addChild(categoryItem);
            categoryItem.parentGroup = residualJunk;
        }

        // Get app cache dirs
        Iterator appJunkIterator = CleanTimeStore.getAppJunks().iterator();

        while (appJunkIterator.hasNext()) {
            ItemGroup appCacheItem = (ItemGroup) appJunkIterator.next();
            // One cache row per app group: the group's value becomes the row's path and its key
            // the row's packageName.
            JunkCategoryItem categoryItem = new JunkCategoryItem("CATEGORY_CACHE_JUNK");
            categoryItem.path = appCacheItem.getValue();
            categoryItem.packageName = appCacheItem.getKey();

            appJunk.addChild(categoryItem);
            categoryItem.parentGroup = appJunk;

            // Get child item
            for (String item : appCacheItem.getItems()) {
                // Each child takes the group key as its path and the item as its packageName. On
                // delete, SystemJunkChildItem rebuilds an ItemGroup from these same two fields, so
                // this mapping and that one must stay in step.
                SystemJunkChildItem systemJunkChildItem = new SystemJunkChildItem("APP_JUNK");
                systemJunkChildItem.path = appCacheItem.getKey();
                systemJunkChildItem.packageName = item;
                categoryItem.addChild(systemJunkChildItem);
                systemJunkChildItem.parentItem = categoryItem;
            }
        }

        // Get ad junk dirs
        Iterator adJunkIterator = CleanTimeStore.getAdJunkPaths().iterator();

        while (adJunkIterator.hasNext()) {
            String adCacheItem = (String) adJunkIterator.next();
            // Ad rows have no children; each holds one path, which is later used to remove it from
            // CleanTimeStore.
            JunkCategoryItem categoryItem = new JunkCategoryItem("CATEGORY_AD_JUNK");
            categoryItem.path = adCacheItem;
            adJunk.addChild(categoryItem);
            categoryItem.parentGroup = adJunk;
        }

        systemJunk.addChild(systemCacheItem);

        // Add categories to list
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        }

        categories.add(systemJunk);
        categories.add(residualJunk);
        categories.add(appJunk);
        categories.add(adJunk);
        return categories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hb);

        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitle(getString(R.string.ov));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ItemAdapter adapter = new ItemAdapter<>(createJunkList());
        // Enables the adapter config and sets a 375 ms move duration with an ease-in-out
        // interpolator for row movement.
        AdapterConfig adapterConfig = adapter.getConfig().setEnabled(true);
        adapterConfig.moveDuration = 375L;
        adapterConfig.setInterpolator(new EaseInOutInterpolator());

        SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(this);
        RecyclerView junkList = (RecyclerView) findViewById(R.id.aaw);

        junkList.setLayoutManager(layoutManager);
        junkList.setItemAnimator(new ItemAnimator2());
        junkList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home. It closes the activity and returns
        // true to consume the event, while any other item goes to the superclass.
        if (id == android.R.id.home) {
            result = true;
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
