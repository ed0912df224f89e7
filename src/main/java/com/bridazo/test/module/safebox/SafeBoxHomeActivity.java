package com.bridazo.test.module.safebox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The safe box: the hidden photos or videos, by the folder they came from. A tap shows the file,
 * add picks more files to hide, and the settings hold the box's lock.
 */
public class SafeBoxHomeActivity extends SafeBoxBaseActivity {
    private static final int REQUEST_CHANGE = 1;

    private FileSelectAdapter.Listener listener;
    private RecyclerView list;
    private TextView emptyView;
    private String fileType = "FILE_TYPE_PHOTO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safebox_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.safebox_title);

        emptyView = (TextView) findViewById(R.id.safebox_home_empty);
        listener = new FileSelectAdapter.Listener() {
            @Override
            public boolean canSelectFiles(List<FileInfo> fileInfoList) {
                return false;
            }

            @Override
            public void onFolderOpened(String folderName, int folderPosition, ArrayList<Integer> selectedFilesList) {
            }

            @Override
            public void onSelectedCountChanged(int selectedCount) {
            }

            @Override
            public void onFileSelected(FileInfo fileInfo) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("BUNDLE_EXTRA_KEY_ONE_FILE_INFO", fileInfo);
                startActivityForResult(new Intent(SafeBoxHomeActivity.this, SafeBoxCompleteShowActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType), REQUEST_CHANGE);
            }

            @Override
            public boolean canSelectFile(FileInfo fileInfo) {
                return false;
            }

            @Override
            public boolean isOutsideHiddenFolder(FileInfo fileInfo) {
                return false;
            }

            @Override
            public void onDataLoaded() {
            }

            @Override
            public void onFolderChanged(int fileCount) {
            }
        };
        list = (RecyclerView) findViewById(R.id.safebox_home_list);
        list.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.safebox_home_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType("FILE_TYPE_PHOTO");
            }
        });
        findViewById(R.id.safebox_home_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType("FILE_TYPE_VIDEO");
            }
        });
        findViewById(R.id.safebox_home_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("SafeBox_AddButton_Clicked");
                startActivityForResult(new Intent(SafeBoxHomeActivity.this, SafeBoxAddPrivateActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                        .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", getString(R.string.safebox_add)), REQUEST_CHANGE);
            }
        });
        findViewById(R.id.safebox_home_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeBoxHomeActivity.this, SafeBoxSettingActivity.class));
            }
        });
        showType(fileType);
    }

    private void showType(String type) {
        fileType = type;
        List<FileFolder> hidden = TextUtils.equals(type, "FILE_TYPE_VIDEO") ? SafeBoxManager2.getInstance().getHiddenVideos() : SafeBoxManager2.getInstance().getHiddenPhotos();
        FileSelectAdapter adapter = new FileSelectAdapter(this, type, listener);
        adapter.setItems(hidden);
        list.setAdapter(adapter);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANGE && resultCode == RESULT_OK) {
            showType(fileType);
        }
    }
}
