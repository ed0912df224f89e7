package com.bridazo.test.module.safebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.bridazo.test.module.safebrowsing.bookmark.SafeBrowsingAddBookmarkActivity;
import com.bridazo.test.module.safebrowsing.db.BookmarkDatabase;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SafeBrowsingTest {

    /** A search typed on the main page opens the web page with the engine's search of it. */
    @Test
    public void searchLoadsTheEnginePage() {
        SafeBrowsingMainPageActivity activity = Robolectric.buildActivity(SafeBrowsingMainPageActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.x4);
        search.setText("safe cats");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.apj).isShown());
        assertEquals("https://www.google.com/search?client=lightning&ie=UTF-8&oe=UTF-8&q=safe+cats",
                Shadows.shadowOf(activity.presenter.progressWebView.webView).getLastLoadedUrl());
        activity.onBackPressed();
        assertTrue(activity.findViewById(R.id.apn).isShown());
    }

    /** A bookmark saved on the add page is stored in the bookmark table. */
    @Test
    public void addedBookmarkIsStored() throws Exception {
        SafeBrowsingAddBookmarkActivity activity = Robolectric.buildActivity(SafeBrowsingAddBookmarkActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.c0)).setText("News");
        ((EditText) activity.findViewById(R.id.c1)).setText("https://example.org/");
        activity.findViewById(R.id.bz).performClick();
        for (int i = 0; i < 50 && BookmarkDatabase.getInstance().getAll().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("https://example.org/", BookmarkDatabase.getInstance().getAll().get(0).website);
    }
}
