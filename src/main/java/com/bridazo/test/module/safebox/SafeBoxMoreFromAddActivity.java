package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One folder of the add page, file by file: the picks come in and go back as the files' positions
 * in the folder, with the folder's name, in the bundle the add page sent.
 */
public class SafeBoxMoreFromAddActivity extends SafeBoxBaseActivity {

    private FileSelectAdapter adapter;
    private String folderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        String fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        if (bundle == null) {
            finish();
            return;
        }
        folderName = bundle.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");
        List<Integer> positions = bundle.getIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST");

        setContentView(R.layout.cw);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(folderName);
        findViewById(R.id.aj9).setVisibility(View.GONE);

        FileFolder folder = null;
        for (FileFolder candidate : TextUtils.equals(fileType, "FILE_TYPE_VIDEO") ? SafeBoxManager2.getInstance().getUnhiddenVideos() : SafeBoxManager2.getInstance().getUnhiddenPhotos()) {
            if (TextUtils.equals(folderName, SafeBoxHelper.getFolderName(candidate.path))) {
                folder = candidate;
                break;
            }
        }
        adapter = new FileSelectAdapter(this, fileType, null);
        adapter.setItems(folder == null ? Collections.<FileFolder>emptyList() : Collections.singletonList(folder));
        if (folder != null && positions != null) {
            for (Integer position : positions) {
                if (position >= 0 && position < folder.files.size()) {
                    adapter.selectedFiles.get(0).add(folder.files.get(position));
                }
            }
        }
        RecyclerView list = (RecyclerView) findViewById(R.id.aox);
        list.setLayoutManager(new GridLayoutManager(this, 1));
        list.setAdapter(adapter);

        final FileFolder shown = folder;
        findViewById(R.id.aow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> picked = new ArrayList<>();
                if (shown != null) {
                    for (int i = 0; i < shown.files.size(); i++) {
                        if (adapter.selectedFiles.get(0).contains(shown.files.get(i))) {
                            picked.add(i);
                        }
                    }
                }
                Bundle result = new Bundle();
                result.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", folderName);
                result.putIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST", picked);
                setResult(Activity.RESULT_OK, new Intent().putExtra("INTENT_EXTRA_KEY_BUNDLE", result));
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
