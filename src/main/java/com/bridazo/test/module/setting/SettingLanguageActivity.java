/*
 * Lets the user pick the app language from a list of native language names. onCreate maps the
 * current locale to one of those names, and the adapter highlights the row whose text equals it. A
 * tap maps the tapped name back to a language and country pair, applies it with
 * LocaleUtils.setLocale and closes the screen. Both switch statements and the names in the string
 * array must use identical spellings, because matching is plain string equality. A name missing
 * from the first switch is never highlighted, and one missing from the second is never applied.
 */
package com.bridazo.test.module.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrilin.privacy.BaseActivity2;
import com.bridazo.test.utils.ColorUtils;
import com.ralrilin.privacy.LocaleUtils;
import com.ralrilin.privacy.R;

public class SettingLanguageActivity extends BaseActivity2
{
    /**
     * Native display name of the active language. It is compared against each row's text to mark
     * the selected row, and it is updated on tap just before the screen finishes.
     */
    private String currentLanguage;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String languageStr;
        // Maps the language code to the label shown in the list. Any code not listed falls back to
        // "English", so for example "sv" would highlight the English row.
        switch (LocaleUtils.getLanguage())
        {
            case "ar":
                languageStr = "العربية";
                break;
            case "de":
                languageStr = "Deutsch";
                break;
            case "nl":
                languageStr = "Dutch";
                break;
            case "es":
                languageStr = "Español";
                break;
            case "fr":
                languageStr = "Français";
                break;
            case "hi":
                languageStr = "हिंदी";
                break;
            // Both codes are accepted because Java's Locale can report Indonesian under the legacy
            // code "in".
            case "in":
            case "id":
                languageStr = "Indonesia";
                break;
            case "it":
                languageStr = "Italiano";
                break;
            case "ja":
                languageStr = "日本語";
                break;
            case "ko":
                languageStr = "한국어";
                break;
            case "pt":
                languageStr = "Português";
                break;
            case "ru":
                languageStr = "русский";
                break;
            case "th":
                languageStr = "ไทย";
                break;
            case "tr":
                languageStr = "Türkçe";
                break;
            case "vi":
                languageStr = "Tiếng Việt";
                break;
            case "zh":
                // Chinese is split by country: only country "CN" maps to the simplified label, and
                // any other country, such as "TW" or "HK", maps to the traditional one.
                languageStr = TextUtils.equals(LocaleUtils.getCountry(), "CN") ? "中文" : "繁體中文";
                break;
            default:
                languageStr = "English";
                break;
        }
        this.currentLanguage = languageStr;

        setContentView(R.layout.df);

        Toolbar toolbar = findViewById(com.facebook.ads.R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.p1));
        toolbar.setTitle(getString(R.string.aat));
        Drawable leftIcon = VectorDrawableCompat.create(getResources(),R.drawable.hz,null);
        leftIcon.setColorFilter(ContextCompat.getColor(SettingLanguageActivity.this,R.color.p1), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(leftIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ListView listView = findViewById(R.id.aui);
        // The labels come from a string array resource, so the list order follows that resource,
        // not the order of the switch statements.
        final String[] languageNames = getResources().getStringArray(R.array.g);
        listView.setAdapter(new BaseAdapter()
        {
            @Override
            public final int getCount()
            {
                return languageNames.length;
            }

            @Override
            public final View getView(int position, View convertView, ViewGroup parent)
            {
                ViewHolder holder;
                // A row is inflated only when no convertView is offered. Its child views are
                // cached in a ViewHolder stored as the tag, so reused rows skip findViewById.
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_language_item, parent, false);
                    holder = new ViewHolder();
                    holder.nameText = convertView.findViewById(R.id.auj);
                    holder.checkIcon = convertView.findViewById(R.id.auk);
                    convertView.setTag(holder);
                } else
                {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.nameText.setText(languageNames[position]);
                // The selected row gets the primary color and a visible check icon. Other rows get
                // the cn color and an INVISIBLE icon, which keeps its space so the names stay
                // aligned. Both branches are always set because a recycled row may still carry the
                // previous row's styling.
                if (TextUtils.equals(holder.nameText.getText(), SettingLanguageActivity.this.currentLanguage))
                {
                    holder.nameText.setTextColor(ColorUtils.getPrimaryColor());
                } else
                {
                    holder.nameText.setTextColor(getResources().getColor(R.color.cn));
                }
                holder.checkIcon.setVisibility(TextUtils.equals(holder.nameText.getText(), SettingLanguageActivity.this.currentLanguage) ? View.VISIBLE : View.INVISIBLE);
                return convertView;
            }

            @Override
            public final Object getItem(int position)
            {
                return languageNames[position];
            }

            @Override
            public final long getItemId(int position)
            {
                return position;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The language is read from the tapped row's text through its ViewHolder; this
                // equals languageNames[position] because getView set the text from that index.
                final ViewHolder holder = (ViewHolder) view.getTag();
                currentLanguage = holder.nameText.getText().toString();

                // A String switch compares with equals. A name with no matching case leaves the
                // locale unchanged, but the screen still finishes.
                switch (currentLanguage)
                {
                    case "English":
                        LocaleUtils.setLocale("en", "");
                        break;
                    case "العربية":
                        LocaleUtils.setLocale("ar", "");
                        break;
                    case "Deutsch":
                        LocaleUtils.setLocale("de", "");
                        break;
                    case "Dutch":
                        LocaleUtils.setLocale("nl", "");
                        break;
                    case "Español":
                        LocaleUtils.setLocale("es", "");
                        break;
                    case "Français":
                        LocaleUtils.setLocale("fr", "");
                        break;
                    case "हिंदी":
                        LocaleUtils.setLocale("hi", "");
                        break;
                    case "Indonesia":
                        // Choosing Indonesian stores "id", while the lookup in onCreate accepts
                        // both "id" and "in".
                        LocaleUtils.setLocale("id", "");
                        break;
                    case "Italiano":
                        LocaleUtils.setLocale("it", "");
                        break;
                    case "日本語":
                        LocaleUtils.setLocale("ja", "");
                        break;
                    case "한국어":
                        LocaleUtils.setLocale("ko", "");
                        break;
                    case "Português":
                        LocaleUtils.setLocale("pt", "");
                        break;
                    case "русский":
                        LocaleUtils.setLocale("ru", "");
                        break;
                    case "ไทย":
                        LocaleUtils.setLocale("th", "");
                        break;
                    case "Türkçe":
                        LocaleUtils.setLocale("tr", "");
                        break;
                    case "Tiếng Việt":
                        LocaleUtils.setLocale("vi", "");
                        break;
                    case "中文":
                        // Simplified Chinese is stored as zh-CN and traditional as zh-HK. On the
                        // next visit, "HK" is not "CN", so the traditional label is highlighted
                        // again and the round trip stays consistent.
                        LocaleUtils.setLocale("zh", "CN");
                        break;
                    case "繁體中文":
                        LocaleUtils.setLocale("zh", "HK");
                        break;
                }

                // Closes the screen right after the locale call; nothing here recreates other
                // activities.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds a row's two child views and is stored as the row's tag, so getView and onItemClick can
     * reach them without lookups.
     */
    private final class ViewHolder
    {
        TextView nameText;
        ImageView checkIcon;
    }
}
