/*
 * Lets the user pick photos or videos that are not yet hidden, grouped by folder, and move them
 * into the safe box. A background task loads the unhidden folders for the chosen file type and
 * feeds them to FileSelectAdapter. The adapter calls back into this activity to vet each selection
 * and to report the selected count, which enables or disables the Hide button. Opening a folder
 * starts SafeBoxMoreFromAddActivity for a result, and the returned positions replace that folder's
 * selection. Hide passes all selected files to SafeBoxManager2, returns RESULT_OK and finishes.
 */
package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.bridazo.test.AppExecutors;
import com.bridazo.test.util.AnalyticsLogger;
import com.ralrilin.privacy.R;
import net.vallara.autopilot.AutopilotEvents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SafeBoxAddPrivateActivity extends SafeBoxBaseActivity {

    /**
     * Either "FILE_TYPE_PHOTO" or "FILE_TYPE_VIDEO" in practice; onCreate falls back to photo when
     * the intent gives none. It picks both the files that are loaded and whether the one-time
     * video warning applies.
     */
    String fileType;

    private ProgressBar progressBar;
    private FileSelectAdapter adapter;
    private View hideButton;
    /**
     * Makes the video warning in canSelectFile appear at most once per activity instance.
     */
    private boolean warnedWhatsApp;
    /**
     * Path of the safe box folder, read in onCreate; files whose path contains it are refused as
     * selections.
     */
    private String hiddenFolderPath;

    /**
     * Updates the 'Hide' button in the bottom bar to disabled/enabled based on number of selected files.
     *
     * @param fileCount Number of selected files.
     */
    private void updateHideButton(int fileCount) {
        // With zero files the button is greyed and made unclickable, so a Hide click cannot run on
        // an empty selection.
        if (fileCount == 0) {
            hideButton.setBackgroundColor(getResources().getColor(R.color.p0));
            hideButton.setClickable(false);
        } else {
            hideButton.setBackgroundResource(R.drawable.tu);
            hideButton.setClickable(true);
        }
    }

    /**
     * Decides whether the adapter may select a file. It returns false for a null file or an empty
     * path. It also returns false, showing an explanatory dialog, when the path contains the safe
     * box folder path. Otherwise it returns true; the first video whose path contains the checked
     * folder name also shows a warning dialog, but is still accepted.
     */
    private boolean canSelectFile(FileInfo fileInfoList) {
        if (fileInfoList == null || TextUtils.isEmpty(fileInfoList.path)) {
            return false;
        }
        new StringBuilder("SafeBoxAddPrivateActivity handleUserSelectedAction() fileInfoList.path = ").append(fileInfoList.path);

        if (!TextUtils.isEmpty(hiddenFolderPath) &&
                fileInfoList.path.contains(hiddenFolderPath)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.a3s);
            builder.setPositiveButton(R.string.yo, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            showDialog(builder.create());
        } else {
            // The warning does not block selection; it only informs, and the flag below stops it
            // from showing again for later matching videos.
            if (!warnedWhatsApp && TextUtils.equals(fileType, "FILE_TYPE_VIDEO")
                    && fileInfoList.path.contains("WhatsApp")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.a3t);
                builder.setPositiveButton(R.string.yo, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                showDialog(builder.create());
                warnedWhatsApp = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies the selection made in SafeBoxMoreFromAddActivity. The folder is found by comparing
     * the returned name with SafeBoxHelper.getFolderName of each folder path; the first match
     * wins. Its selection is then cleared and rebuilt from the returned positions, skipping any
     * outside 0..size-1. Example: a folder of 5 files with positions [0, 4, 7] ends with files 0
     * and 4 selected. An unknown folder name leaves all selections untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle boxOfEachFolder = data.getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
            if (boxOfEachFolder != null) {
                String folderName = boxOfEachFolder.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");
                List<Integer> selectedPositions = boxOfEachFolder.getIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST");
                if (!TextUtils.isEmpty(folderName) && selectedPositions != null) {
                    FileSelectAdapter adapter1 = adapter;
                    int folderIndex;
                    FileFolder moreFromFileFolder;
                    Iterator<FileFolder> iterator = adapter1.folders.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            moreFromFileFolder = null;
                            folderIndex = -1;
                            break;
                        }
                        FileFolder next = iterator.next();
                        if (TextUtils.equals(folderName, SafeBoxHelper.getFolderName(next.path))) {
                            moreFromFileFolder = next;
                            folderIndex = adapter1.folders.indexOf(next);
                            break;
                        }
                    }
                    if (folderIndex >= 0) {
                        // The folder's selection is cleared first, so files deselected in the
                        // other screen are dropped, not just new ones added.
                        adapter1.selectedFiles.get(folderIndex).clear();
                        int filesSize = moreFromFileFolder.files.size();
                        for (Integer position : selectedPositions) {
                            if (position < filesSize && position >= 0) {
                                adapter1.selectedFiles.get(folderIndex).add(moreFromFileFolder.files.get(position));
                            }
                        }
                        // Reports the new total across all folders so the Hide button state
                        // follows the change.
                        if (adapter1.listener != null) {
                            adapter1.listener.onSelectedCountChanged(adapter1.getSelectedCount());
                        }
                        adapter1.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Order matters: fileType must be set before the adapter and load task are created, since both
     * receive it. The listener must be set on the Hide button before updateHideButton(0) runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.safebox_add);
        }

        fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        if (TextUtils.isEmpty(fileType)) {
            fileType = "FILE_TYPE_PHOTO";
        }

        setContentView(R.layout.cw);

        // Toolbar.
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setTitle(title);

        progressBar = (ProgressBar) findViewById(R.id.aj9);


        // The adapter reaches this activity only through this listener, for selection checks,
        // folder navigation and count updates.
        adapter = new FileSelectAdapter(this, fileType, new FileSelectAdapter.Listener() {
            @Override
            public boolean canSelectFiles(List<FileInfo> fileInfoList) {
                // Only the first file of the list is checked, so a multi-file selection is
                // accepted or refused as a whole, based on that one file.
                return SafeBoxAddPrivateActivity.this.canSelectFile(fileInfoList.get(0));
            }

            @Override
            public void onFolderOpened(String folderName, int folderPosition, ArrayList<Integer> selectedFilesList) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", folderName);
                bundle.putInt("BUNDLE_EXTRA_KEY_FOLDER_POSITION", folderPosition);
                bundle.putIntegerArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_POSITION_LIST", selectedFilesList);
                // The folder position and current selection travel in a bundle; the request code
                // is not checked when the result arrives in onActivityResult.
                startActivityForResult(new Intent(SafeBoxAddPrivateActivity.this, SafeBoxMoreFromAddActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE",
                                fileType), 0x388);
            }

            @Override
            public void onSelectedCountChanged(int selectedCount) {
                updateHideButton(selectedCount);
            }

            @Override
            public void onFileSelected(FileInfo fileInfo) {
            }

            @Override
            public boolean canSelectFile(FileInfo fileInfo) {
                return SafeBoxAddPrivateActivity.this.canSelectFile(fileInfo);
            }

            // True when the file has a path and either no safe box path is known or the path does
            // not contain it; select-all in onOptionsItemSelected uses this to skip folders.
            @Override
            public boolean isOutsideHiddenFolder(FileInfo fileInfo) {
                return fileInfo != null && !TextUtils.isEmpty(fileInfo.path) &&
                        (TextUtils.isEmpty(hiddenFolderPath) || !fileInfo.path.contains(hiddenFolderPath));
            }

            @Override
            public void onDataLoaded() {
            }

            @Override
            public void onFolderChanged(int fileCount) {
            }
        });
        adapter.setFolderMode(true);

        // An absolute path from the caller, when one is given, is handed straight to the adapter.
        if (getIntent().hasExtra("INTENT_EXTRA_ABSOLUTE_FILE_PATH")) {
            Bundle bundle = getIntent().getExtras();
            adapter.absoluteFilePath = bundle.getString("INTENT_EXTRA_ABSOLUTE_FILE_PATH");
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.aox);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row changes do not resize the list, so a fixed size lets layout skip re-measuring the
        // RecyclerView.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Asynchronously load files.
        new LoadFilesTask(this, fileType).executeOnExecutor(AppExecutors.getInstance().executor);

        // Set after the load task starts, but AsyncTask delivers results on the main thread only
        // after onCreate returns, and selections come from later user taps, so checks see this
        // value.
        this.hiddenFolderPath = SafeBoxManager2.getSafeBoxFolderPath(this);

        // Bottom bar.
        hideButton = findViewById(R.id.aow);
        // Hides every file selected in any folder in one call; the set is copied into a new list
        // before it is passed on.
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<FileInfo> selectedFiles = adapter.getSelectedFiles();

                SafeBoxManager2.getInstance().hideFiles(new ArrayList<FileInfo>(selectedFiles));

                setResult(Activity.RESULT_OK);
                finish();

                AnalyticsLogger.logEvent("SafeBox_HideButton_Clicked");
                AutopilotEvents.logEvent("topic-1529637847823-341", "files_add");
            }
        });

        // Initialize button state.
        updateHideButton(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.n, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home cancels and closes. The select-all item adds every file of each folder whose first file
     * lies outside the safe box folder, or of every folder when there is no listener. It then
     * reports the new count and redraws. Example: with folders A (3 files) and B (2 files, first
     * inside the safe box), 3 files end up selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
            case R.id.abb:
                FileSelectAdapter adapter = this.adapter;
                for (int i = 0; i < adapter.folders.size(); i++) {
                    FileInfo firstFile = adapter.folders.get(i).files.get(0);
                    if (adapter.listener == null || adapter.listener.isOutsideHiddenFolder(firstFile)) {
                        adapter.selectedFiles.get(i).addAll(adapter.folders.get(i).files);
                    }
                }
                if (adapter.listener != null) {
                    adapter.listener.onSelectedCountChanged(adapter.getSelectedCount());
                }
                adapter.notifyDataSetChanged();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Loads the unhidden folders off the main thread. Only a weak reference to the activity is
     * held, so a pending task does not keep a closed activity alive. The progress bar is shown
     * before loading and hidden after. Both UI callbacks do nothing once the activity is gone or
     * finishing.
     */
    private static final class LoadFilesTask extends AsyncTask<Void, Void, List<FileFolder>> {
        private final WeakReference<SafeBoxAddPrivateActivity> addPrivateActivity;
        private String fileType;

        LoadFilesTask(SafeBoxAddPrivateActivity addPrivateActivity, String fileType) {
            this.addPrivateActivity = new WeakReference<>(addPrivateActivity);
            this.fileType = fileType;
        }

        @Override
        protected final List<FileFolder> doInBackground(Void[] params) {
            // Any type other than photo or video yields null, which is passed on to the adapter
            // unchanged.
            return TextUtils.equals(fileType, "FILE_TYPE_PHOTO") ? SafeBoxManager2.getInstance().getUnhiddenPhotos() :
                    TextUtils.equals(fileType, "FILE_TYPE_VIDEO") ? SafeBoxManager2.getInstance().getUnhiddenVideos() :
                            null;
        }

        @Override
        protected final void onPostExecute(List<FileFolder> fileInfos) {
            SafeBoxAddPrivateActivity activity = addPrivateActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.progressBar.setVisibility(View.GONE);

            activity.adapter.setItems(fileInfos);
            activity.adapter.notifyDataSetChanged();
        }

        @Override
        protected final void onPreExecute() {
            SafeBoxAddPrivateActivity activity = addPrivateActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
