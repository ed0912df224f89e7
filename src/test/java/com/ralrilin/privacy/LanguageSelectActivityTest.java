package com.ralrilin.privacy;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LanguageSelectActivityTest {

    /** Traditional Chinese is saved as zh-HK; back on the list, HK is not CN, so that row stays checked. */
    @Test
    public void traditionalChineseIsSavedWithItsCountryAndCheckedAgain() {
        AppContext.init(RuntimeEnvironment.getApplication());
        LanguageSelectActivity activity = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        ShadowListView list = Shadows.shadowOf((ListView) activity.findViewById(R.id.ag7));
        list.populateItems();
        int row = list.findIndexOfItemContainingText("繁體中文");
        list.performItemClick(row);
        assertEquals("zh", LocaleUtils.getLanguage());
        assertEquals("HK", LocaleUtils.getCountry());
        assertTrue(activity.isFinishing());

        LanguageSelectActivity again = Robolectric.buildActivity(LanguageSelectActivity.class).setup().get();
        ShadowListView list2 = Shadows.shadowOf((ListView) again.findViewById(R.id.ag7));
        list2.populateItems();
        TextView checked = (TextView) list2.findItemContainingText("繁體中文").findViewById(R.id.ag8);
        assertEquals(ThemeUtils2.getThemeColor(), checked.getCurrentTextColor());
    }
}
