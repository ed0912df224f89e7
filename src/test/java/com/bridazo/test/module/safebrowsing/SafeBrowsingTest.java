package com.bridazo.test.module.safebrowsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.safebrowsing.bookmark.SafeBrowsingAddBookmarkActivity;
import com.bridazo.test.module.safebrowsing.bookmark.SafeBrowsingBookmarksActivity;
import com.bridazo.test.module.safebrowsing.bookmark.SafeBrowsingEditBookmarkActivity;
import com.bridazo.test.module.safebrowsing.db.BookmarkDatabase;
import com.bridazo.test.module.safebrowsing.model.BookmarkEntry;
import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.AppLockTest;
import com.ralrilin.privacy.FeatureListAdapter;
import com.ralrilin.privacy.FeatureListPresenter;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import com.ralrilin.privacy.Waits;

@RunWith(RobolectricTestRunner.class)
public class SafeBrowsingTest {

    /** The side bar opens the start page once, then the main page; a search typed there opens the web page with the engine's search of it. */
    @Test
    public void searchLoadsTheEnginePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FeatureListPresenter sideBar = new FeatureListPresenter(main);
        List<FeatureListAdapter.FeatureItem> items = sideBar.getItems();
        int browsing = 0;
        while (items.get(browsing).id != 20) {
            browsing++;
        }
        sideBar.handleItemClick(browsing);
        StartBrowsingActivity start = Robolectric.buildActivity(StartBrowsingActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        start.findViewById(R.id.aym).performClick();
        Intent open = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(SafeBrowsingMainPageActivity.class.getName(), open.getComponent().getClassName());
        // The start page shows once: the side bar now opens the main page.
        sideBar.handleItemClick(browsing);
        assertEquals(SafeBrowsingMainPageActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SafeBrowsingMainPageActivity activity = Robolectric.buildActivity(SafeBrowsingMainPageActivity.class, open).setup().get();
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
        boolean[] stored = new boolean[1];
        Waits.until(() -> {
            for (BookmarkEntry entry : BookmarkDatabase.getInstance().getAll()) {
                stored[0] |= "News".equals(entry.title) && "https://example.org/".equals(entry.website);
            }
            return stored[0];
        });
        assertTrue(stored[0]);
    }

    /** Bookmarks open behind a confirm dialog without a password, and behind the protect page once one is set. */
    @Test
    public void bookmarksOpenBehindDialogOrProtectPage() {
        SafeBrowsingMainPageActivity activity = Robolectric.buildActivity(SafeBrowsingMainPageActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.apo));
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(SafeBrowsingBookmarksActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SafeBrowsingHelper.prepareBrowsing();
        SafeBrowsingHelper.markPasswordSet();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.apo));
        assertEquals(SafeBrowsingProtectActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tapped bookmark opens the main page on its address. */
    @Test
    public void bookmarkRowOpensItsAddress() throws Exception {
        BookmarkEntry entry = new BookmarkEntry();
        entry.title = "Docs";
        entry.url = "https://example.com/docs";
        BookmarkDatabase.getInstance().insert(entry);
        SafeBrowsingBookmarksActivity activity = Robolectric.buildActivity(SafeBrowsingBookmarksActivity.class).setup().get();
        RecyclerView list = loadedList(activity);
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SafeBrowsingMainPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://example.com/docs", next.getStringExtra("WEB_SEARCH_FROM_BOOKMARK"));
    }

    /** A bookmark opened over the web page loads once: a later page the user goes to stays when the screen comes back. */
    @Test
    public void bookmarkOpenedOverTheWebPageLoadsOnce() {
        ActivityController<SafeBrowsingMainPageActivity> controller = Robolectric.buildActivity(SafeBrowsingMainPageActivity.class).setup();
        SafeBrowsingMainPageActivity activity = controller.get();
        EditText search = activity.findViewById(R.id.x4);
        search.setText("safe cats");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent bookmark = new Intent(activity, SafeBrowsingMainPageActivity.class).putExtra("WEB_SEARCH_FROM_BOOKMARK", "https://example.com/docs");
        controller.pause().newIntent(bookmark).resume();
        ShadowLooper.idleMainLooper();
        WebView web = activity.presenter.progressWebView.webView;
        assertEquals("https://example.com/docs", Shadows.shadowOf(web).getLastLoadedUrl());
        web.loadUrl("https://example.com/news");
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/news", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** A PIN set twice alike guards the bookmarks: the protect page lets the same PIN through, not another. */
    @Test
    public void pinSetOnThePasswordPageOpensTheProtectPage() {
        SafeBrowsingPasswordSetActivity set = Robolectric.buildActivity(SafeBrowsingPasswordSetActivity.class).setup().get();
        set.findViewById(R.id.lz).performClick(); // pattern -> PIN
        enter((PINIndicatorView) set.findViewById(R.id.agu), "1357");
        enter((PINIndicatorView) set.findViewById(R.id.agu), "1357");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(SafeBrowsingBookmarksActivity.class.getName(),
                Shadows.shadowOf(set).getNextStartedActivity().getComponent().getClassName());

        SafeBrowsingProtectActivity protect = Robolectric.buildActivity(SafeBrowsingProtectActivity.class).setup().get();
        enter((PINIndicatorView) protect.findViewById(R.id.ami), "2468");
        assertEquals(null, Shadows.shadowOf(protect).getNextStartedActivity());
        enter((PINIndicatorView) protect.findViewById(R.id.ami), "1357");
        assertEquals(SafeBrowsingBookmarksActivity.class.getName(),
                Shadows.shadowOf(protect).getNextStartedActivity().getComponent().getClassName());
    }

    private static void enter(PINIndicatorView pin, String digits) {
        for (char digit : digits.toCharArray()) {
            pin.appendDigit(digit - '0');
        }
    }

    /** A long-pressed bookmark opens the edit page, which saves the new title and address into its row. */
    @Test
    public void editedBookmarkIsSavedInItsRow() throws Exception {
        BookmarkEntry entry = new BookmarkEntry();
        entry.title = "Mail";
        entry.url = "https://example.net/";
        int id = (int) BookmarkDatabase.getInstance().insert(entry);
        SafeBrowsingBookmarksActivity bookmarks = Robolectric.buildActivity(SafeBrowsingBookmarksActivity.class).setup().get();
        RecyclerView list = loadedList(bookmarks);
        list.getChildAt(list.getChildCount() - 1).performLongClick();
        Intent edit = Shadows.shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(id, edit.getIntExtra("EDIT_BOOKMARK_ID", 0));

        SafeBrowsingEditBookmarkActivity page = Robolectric.buildActivity(SafeBrowsingEditBookmarkActivity.class, edit).setup().get();
        EditText title = page.findViewById(R.id.xk);
        Waits.until(() -> title.getText().length() > 0);
        assertEquals("https://example.net/", ((EditText) page.findViewById(R.id.xl)).getText().toString());
        title.setText("Webmail");
        page.findViewById(R.id.xj).performClick();
        Waits.until(page::isFinishing);
        assertEquals(4, Shadows.shadowOf(page).getResultCode());
        assertEquals("Webmail", BookmarkDatabase.getInstance().getBookmark(id).title);
    }

    /** The engine picked in the settings searches typed text; an address is loaded as it is. */
    @Test
    public void pickedEngineSearchesAndAddressesLoadAsTyped() {
        SafeBrowsingSettingActivity settings = Robolectric.buildActivity(SafeBrowsingSettingActivity.class).setup().get();
        settings.findViewById(R.id.avi).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.amq)).setChecked(true);
        assertEquals(2, PreferenceStore.getInstance(AppContextHolder.getContext(), "optimizer_safe_browsing").getInt("PREF_KEY_ENGINE_TYPE", 0));

        SafeBrowsingMainPageActivity activity = Robolectric.buildActivity(SafeBrowsingMainPageActivity.class).setup().get();
        assertEquals("https://www.bing.com/search?q=two+words", activity.presenter.formatSearchUrl("two words"));
        assertEquals("http://example.org", activity.presenter.formatSearchUrl("example.org"));
        assertEquals("https://example.org/a", activity.presenter.formatSearchUrl("https://example.org/a"));
    }

    /** The bookmark list once its rows are read off the main thread, laid out. */
    private static RecyclerView loadedList(SafeBrowsingBookmarksActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.im);
        Waits.until(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The edit page's save stays off while its fields are empty, so no row is saved blank. */
    @Test
    public void editPageSaveStaysOffUntilBothFieldsHoldText() {
        SafeBrowsingEditBookmarkActivity page = Robolectric.buildActivity(SafeBrowsingEditBookmarkActivity.class).setup().get();
        assertFalse(page.findViewById(R.id.xj).isClickable());
        ((EditText) page.findViewById(R.id.xk)).setText("News");
        ((EditText) page.findViewById(R.id.xl)).setText("https://example.org/");
        assertTrue(page.findViewById(R.id.xj).isClickable());
    }

    /** A pattern too short to be the password shows its error on the protect page. */
    @Test
    public void tooShortPatternShowsItsErrorOnTheProtectPage() {
        SafeBrowsingProtectActivity protect = Robolectric.buildActivity(SafeBrowsingProtectActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        AppLockTest.draw(protect.findViewById(R.id.amh), 0, 1);
        TextView hint = protect.findViewById(R.id.amk);
        assertTrue(hint.isShown());
        assertEquals(protect.getString(R.string.r0), hint.getText().toString());
    }
}
