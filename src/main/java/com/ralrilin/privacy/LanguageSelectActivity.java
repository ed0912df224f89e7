/*
 * Lets the user pick the app language from a list of native language names. onCreate maps the
 * current locale code to one of those names, and the adapter highlights and checks the row whose
 * text equals that name. A row tap maps the tapped name back to a language and country code, saves
 * it through LocaleUtils and closes the screen. The names in both switches must match the string
 * array entries exactly, because rows are matched by text, not by position.
 */
package com.ralrilin.privacy;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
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

public class LanguageSelectActivity extends DialogActivity {

    /**
     * Display name of the current language, not a code. It is compared by text with each row and
     * replaced by the tapped row's text.
     */
    private String selectedLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unknown codes fall to the default and show English as selected; for example, a device
        // locale "sv" highlights the English row.
        switch (LocaleUtils.getLanguage2()) {
            case "en":
                selectedLanguage = "English";
                break;
            case "pt":
                selectedLanguage = "Português";
                break;
            case "ru":
                selectedLanguage = "русский";
                break;
            case "ar":
                selectedLanguage = "العربية";
                break;
            case "de":
                selectedLanguage = "Deutsch";
                break;
            case "fr":
                selectedLanguage = "Français";
                break;
            case "it":
                selectedLanguage = "Italiano";
                break;
            case "es":
                selectedLanguage = "Español";
                break;
            case "ko":
                selectedLanguage = "한국어";
                break;
            // Both codes map to the same name because java.util.Locale can report Indonesian under
            // the legacy code "in". The save below writes "id".
            case "in":
            case "id":
                selectedLanguage = "Indonesia";
                break;
            case "tr":
                selectedLanguage = "Türkçe";
                break;
            case "nl":
                selectedLanguage = "Dutch";
                break;
            case "ja":
                selectedLanguage = "日本語";
                break;
            case "vi":
                selectedLanguage = "Tiếng Việt";
                break;
            case "th":
                selectedLanguage = "ไทย";
                break;
            case "zh":
                // Only mainland China counts as simplified Chinese; any other country, including
                // an empty one, shows the traditional name. For example, zh-TW and zh-HK both
                // select 繁體中文.
                if (TextUtils.equals(LocaleUtils.getCountry2(), "CN")) {
                    selectedLanguage = "中文";
                } else {
                    selectedLanguage = "繁體中文";
                }
                break;
            case "hi":
                selectedLanguage = "हिंदी";
                break;
            default:
                selectedLanguage = "English";
                break;
        }
        setContentView(R.layout.language_select);
        Toolbar toolbar = (Toolbar) findViewById(R.id.and);
        toolbar.setTitleTextColor(ColorResolver.getColor(this, R.color.lw));
        String title = getString(R.string.a7v);
        toolbar.setTitle(title);
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.fj, null);
        drawable.setColorFilter(ColorResolver.getColor(this, R.color.lw), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListView listView = (ListView) findViewById(R.id.ag7);
        // Row order and count come from this resource array; position is only used to index it.
        final String[] languages = getResources().getStringArray(R.array.b);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return languages.length;
            }

            @Override
            public Object getItem(int position) {
                return languages[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LanguageViewHolder languageViewHolder;
                // Standard view recycling: a new row is inflated and given a holder in its tag
                // only when no recycled view is offered. Every row view therefore carries a
                // LanguageViewHolder, which the click listener below reads back.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kh, parent, false);
                    languageViewHolder = new LanguageViewHolder();
                    languageViewHolder.title = (TextView) convertView.findViewById(R.id.ag8);
                    languageViewHolder.check = (ImageView) convertView.findViewById(R.id.ag9);
                    convertView.setTag(languageViewHolder);
                } else {
                    languageViewHolder = (LanguageViewHolder) convertView.getTag();
                }
                languageViewHolder.title.setText(languages[position]);
                // Color and check mark are set on every bind, not only for the match, because a
                // recycled row may still show the previous row's highlight.
                if (TextUtils.equals(languageViewHolder.title.getText(), selectedLanguage)) {
                    languageViewHolder.title.setTextColor(ThemeUtils2.getThemeColor());
                } else {
                    languageViewHolder.title.setTextColor(getResources().getColor(R.color.cd));
                }
                languageViewHolder.check.setVisibility(TextUtils.equals(languageViewHolder.title.getText(), selectedLanguage) ? View.VISIBLE : View.INVISIBLE);

                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's text is used rather than languages[position]; both hold the
                // same string, since getView set it.
                LanguageViewHolder languageViewHolder = (LanguageViewHolder) view.getTag();
                selectedLanguage = languageViewHolder.title.getText().toString();
                // Reverses the mapping in onCreate, with fixed country codes only for Chinese: 中文
                // saves zh/CN and 繁體中文 saves zh/HK. A user who was on zh-TW and picks the
                // traditional row is therefore saved as zh-HK. A name with no case saves nothing,
                // but the screen still closes.
                switch (selectedLanguage) {
                    case "English":
                        LocaleUtils.saveLocale("en", "");
                        break;
                    case "Português":
                        LocaleUtils.saveLocale("pt", "");
                        break;
                    case "Español":
                        LocaleUtils.saveLocale("es", "");
                        break;
                    case "русский":
                        LocaleUtils.saveLocale("ru", "");
                        break;
                    case "한국어":
                        LocaleUtils.saveLocale("ko", "");
                        break;
                    case "العربية":
                        LocaleUtils.saveLocale("ar", "");
                        break;
                    case "Deutsch":
                        LocaleUtils.saveLocale("de", "");
                        break;
                    case "Français":
                        LocaleUtils.saveLocale("fr", "");
                        break;
                    case "Italiano":
                        LocaleUtils.saveLocale("it", "");
                        break;
                    case "Indonesia":
                        LocaleUtils.saveLocale("id", "");
                        break;
                    case "Türkçe":
                        LocaleUtils.saveLocale("tr", "");
                        break;
                    case "ไทย":
                        LocaleUtils.saveLocale("th", "");
                        break;
                    case "日本語":
                        LocaleUtils.saveLocale("ja", "");
                        break;
                    case "Dutch":
                        LocaleUtils.saveLocale("nl", "");
                        break;
                    case "Tiếng Việt":
                        LocaleUtils.saveLocale("vi", "");
                        break;
                    case "中文":
                        LocaleUtils.saveLocale("zh", "CN");
                        break;
                    case "繁體中文":
                        LocaleUtils.saveLocale("zh", "HK");
                        break;
                    case "हिंदी":
                        LocaleUtils.saveLocale("hi", "");
                        break;
                }
                // The screen closes on every tap, including a tap on the language that is already
                // selected.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the two views of one row, so getView and the click listener avoid repeated
     * findViewById calls.
     */
    final class LanguageViewHolder {
        TextView title;
        ImageView check;

        private LanguageViewHolder() {
        }
    }
}
