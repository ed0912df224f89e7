/*
 * Shows the terms of service as a list of titled sections under a fixed header. A background
 * AsyncTask on the shared app executor reads eight title strings and eight content strings into
 * two index-aligned lists. It returns them in a Bundle, and onPostExecute, on the main thread,
 * hides the progress bar, appends both lists to the inner adapter and asks the list to redraw. The
 * adapter shows the pair at each position in a recycled row.
 */
package com.bridazo.test.main;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.BaseActivity;
import com.bridazo.test.AppExecutors;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Terms of service page shows the terms section by section in a list.
 */
public class TermsOfServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.i9);
        Drawable backIcon = VectorDrawableCompat.create(getResources(), R.drawable.fd, null);
        backIcon.setColorFilter(ContextCompat.getColor(TermsOfServiceActivity.this, R.color.l6), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.a4p));
        // Tapping the toolbar arrow finishes the activity here, without going through the options
        // menu.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.a0j);
        // The header goes in before setAdapter, which older ListView versions require.
        listView.addHeaderView(View.inflate(this, R.layout.g6, null));
        listView.setDivider(null);
        // The adapter starts with no rows, so the list shows just the header until loading
        // finishes.
        final ItemAdapter adapter = new ItemAdapter();

        listView.setAdapter(adapter);
        final ProgressBar bar = (ProgressBar) findViewById(R.id.uw);

        // The result travels as a Bundle under two keys, and onPostExecute reads the same keys
        // back.
        new AsyncTask<Void, Integer, Bundle>() {

            @Override
            protected void onPreExecute() {
                bar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bundle doInBackground(Void... params) {
                // Each title must be added at the same index as its content below, since the
                // adapter pairs them by position. There are eight pairs.
                List<String> titles = new ArrayList<>();
                titles.add(getResources().getString(R.string.a8q));
                titles.add(getResources().getString(R.string.a8s));
                titles.add(getResources().getString(R.string.terms_ip_title));
                titles.add(getResources().getString(R.string.terms_disclaimer_title));
                titles.add(getResources().getString(R.string.a8y));
                titles.add(getResources().getString(R.string.terms_termination_title));
                titles.add(getResources().getString(R.string.terms_changes_title));
                titles.add(getResources().getString(R.string.a94));

                List<String> contents = new ArrayList<>();
                contents.add(getResources().getString(R.string.a8p));
                contents.add(getResources().getString(R.string.a8r));
                contents.add(getResources().getString(R.string.terms_ip));
                contents.add(getResources().getString(R.string.terms_disclaimer));
                contents.add(getResources().getString(R.string.a8x));
                contents.add(getResources().getString(R.string.a8z));
                contents.add(getResources().getString(R.string.a91));
                contents.add(getResources().getString(R.string.a93));

                Bundle bundle = new Bundle();
                // Casting to ArrayList works because both lists were built as ArrayList.
                bundle.putStringArrayList("EXTRA_TITLE_LIST", (ArrayList<String>) titles);
                bundle.putStringArrayList("EXTRA_CONTENT_LIST", (ArrayList<String>) contents);
                return bundle;

            }

            @Override
            protected void onPostExecute(Bundle result) {
                // INVISIBLE rather than GONE keeps the bar's space, so the layout does not jump.
                bar.setVisibility(View.INVISIBLE);
                ArrayList<String> titles = result.getStringArrayList("EXTRA_TITLE_LIST");
                ArrayList<String> contents = result.getStringArrayList("EXTRA_CONTENT_LIST");
                // Appending into the fresh adapter, followed by notifyDataSetChanged, shows all
                // eight sections at once.
                adapter.titles.addAll(titles);
                adapter.contents.addAll(contents);
                adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AppExecutors.getInstance().executor);
    }

    /**
     * Rows come from titles and contents kept in step. The count follows titles alone, so the two
     * lists must stay the same length.
     */
    final class ItemAdapter extends BaseAdapter {

        List<String> titles = new ArrayList<>();
        List<String> contents = new ArrayList<>();

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns only the section title for a position.
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled. Inflation and view lookup happen only for new rows, and the
            // holder in the tag serves reused ones.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(TermsOfServiceActivity.this, R.layout.gi, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.abo);
                holder.contentView = (TextView) convertView.findViewById(R.id.abp);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText(titles.get(position));
            // For example, position 0 pairs the first title with the first content string.
            holder.contentView.setText(contents.get(position));

            return convertView;
        }

        final class ViewHolder {
            TextView titleView;
            TextView contentView;
        }
    }

}
