/*
 * Shows the privacy statement as a list of titled sections under a fixed header. An AsyncTask runs
 * on the shared app executor and reads eleven title strings and eleven content strings into two
 * parallel lists. It packs them into a Bundle and, back on the main thread, appends them to the
 * inner adapter and refreshes the list. The adapter pairs each title with the content at the same
 * index. A progress bar stays visible from task start until the data arrives.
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
 * Privacy policy page shows the privacy statement section by section in a list.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ca);

        Toolbar toolbar = (Toolbar) findViewById(R.id.i9);
        Drawable backIcon = VectorDrawableCompat.create(getResources(), R.drawable.fd, null);
        backIcon.setColorFilter(ContextCompat.getColor(PrivacyPolicyActivity.this, R.color.l6), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.tj));
        // The navigation click closes the screen directly, so no onOptionsItemSelected handler is
        // needed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.uv);
        // The header is added before setAdapter because older Android versions reject header views
        // added after an adapter is set.
        listView.addHeaderView(View.inflate(this, R.layout.g5, null));
        // A null divider removes the separator lines between sections.
        listView.setDivider(null);
        // The adapter starts empty, so only the header shows until the task delivers data.
        final ItemAdapter adapter = new ItemAdapter();

        listView.setAdapter(adapter);
        final ProgressBar bar = (ProgressBar) findViewById(R.id.uw);

        new AsyncTask<Void, Integer, Bundle>() {

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread before doInBackground, so it can touch the
                // view.
                bar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bundle doInBackground(Void... params) {
                // Order matters: the title at index i belongs to the content at index i, and both
                // lists hold eleven entries.
                List<String> titles = new ArrayList<>();
                titles.add(getResources().getString(R.string.a7x));
                titles.add(getResources().getString(R.string.a7z));
                titles.add(getResources().getString(R.string.policy_sharing_title));
                titles.add(getResources().getString(R.string.policy_permissions_title));
                titles.add(getResources().getString(R.string.policy_ads_title));
                titles.add(getResources().getString(R.string.policy_children_title));
                titles.add(getResources().getString(R.string.a89));
                titles.add(getResources().getString(R.string.a8a));
                titles.add(getResources().getString(R.string.policy_choices_title));
                titles.add(getResources().getString(R.string.policy_third_party_title));
                titles.add(getResources().getString(R.string.a8g));

                List<String> contents = new ArrayList<>();
                contents.add(getResources().getString(R.string.a7w));
                contents.add(getResources().getString(R.string.a7y));
                contents.add(getResources().getString(R.string.policy_sharing));
                contents.add(getResources().getString(R.string.policy_permissions));
                contents.add(getResources().getString(R.string.policy_ads));
                contents.add(getResources().getString(R.string.policy_children));
                contents.add(getResources().getString(R.string.a88));
                contents.add(getResources().getString(R.string.a8_));
                contents.add(getResources().getString(R.string.policy_choices));
                contents.add(getResources().getString(R.string.policy_third_party));
                contents.add(getResources().getString(R.string.a8f));

                Bundle bundle = new Bundle();
                // The cast works because both lists were created as ArrayList.
                bundle.putStringArrayList("EXTRA_TITLE_LIST", (ArrayList<String>) titles);
                bundle.putStringArrayList("EXTRA_CONTENT_LIST", (ArrayList<String>) contents);
                return bundle;
            }

            @Override
            protected void onPostExecute(Bundle result) {
                // INVISIBLE hides the bar but keeps its layout space, so the list does not shift.
                bar.setVisibility(View.INVISIBLE);
                ArrayList<String> titles = result.getStringArrayList("EXTRA_TITLE_LIST");
                ArrayList<String> contents = result.getStringArrayList("EXTRA_CONTENT_LIST");
                // addAll appends to the adapter's lists. Each onCreate starts a new, empty
                // adapter, so entries are added only once.
                adapter.titles.addAll(titles);
                adapter.contents.addAll(contents);
                // This makes the ListView call getCount again and draw the new rows.
                adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AppExecutors.getInstance().executor);
    }

    /**
     * The adapter holds two parallel lists filled by the task. getCount uses only titles, so
     * contents must be at least as long, or getView fails on a missing index.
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
            // getItem returns only the title, not the content.
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout once and stores its two text views in the tag. Reused
            // rows read them back and skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(PrivacyPolicyActivity.this, R.layout.gh, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.abm);
                holder.contentView = (TextView) convertView.findViewById(R.id.abn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText(titles.get(position));
            // For example, position 2 shows the third title together with the third content
            // string.
            holder.contentView.setText(contents.get(position));

            return convertView;
        }

        final class ViewHolder {
            TextView titleView;
            TextView contentView;
        }
    }
}
