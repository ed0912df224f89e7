package com.bridazo.test.module.safebox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The safe box's file list. In folder mode a row is a folder: its box picks all its files, a tap
 * opens it. Otherwise a row is one file: a tap tells the listener and picks the file where the
 * listener allows it. selectedFiles holds the picks of each folder, by folder index.
 */
public class FileSelectAdapter extends RecyclerView.Adapter<FileSelectAdapter.RowHolder> {

    public interface Listener {
        boolean canSelectFiles(List<FileInfo> fileInfoList);

        void onFolderOpened(String folderName, int folderPosition, ArrayList<Integer> selectedFilesList);

        void onSelectedCountChanged(int selectedCount);

        void onFileSelected(FileInfo fileInfo);

        boolean canSelectFile(FileInfo fileInfo);

        boolean isOutsideHiddenFolder(FileInfo fileInfo);

        void onDataLoaded();

        void onFolderChanged(int fileCount);
    }

    static final class RowHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView summary;
        final CheckBox checkBox;

        RowHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.safebox_row_thumbnail);
            title = (TextView) view.findViewById(R.id.safebox_row_title);
            summary = (TextView) view.findViewById(R.id.safebox_row_summary);
            checkBox = (CheckBox) view.findViewById(R.id.safebox_row_check);
        }
    }

    private final Context context;
    private final String fileType;
    public final Listener listener;
    public final List<FileFolder> folders = new ArrayList<>();
    public final List<Set<FileInfo>> selectedFiles = new ArrayList<>();
    /** A file to pick as soon as the list loads (a file handed to the add page). */
    public String absoluteFilePath;
    private boolean folderMode;

    public FileSelectAdapter(Context context, String fileType, Listener listener) {
        this.context = context;
        this.fileType = fileType;
        this.listener = listener;
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public void setItems(List<FileFolder> items) {
        folders.clear();
        selectedFiles.clear();
        if (items != null) {
            folders.addAll(items);
        }
        for (FileFolder folder : folders) {
            Set<FileInfo> picked = new LinkedHashSet<>();
            for (FileInfo file : folder.files) {
                if (TextUtils.equals(file.path, absoluteFilePath)) {
                    picked.add(file);
                }
            }
            selectedFiles.add(picked);
        }
        if (listener != null) {
            listener.onDataLoaded();
            listener.onSelectedCountChanged(getSelectedCount());
        }
    }

    public Set<FileInfo> getSelectedFiles() {
        Set<FileInfo> all = new HashSet<>();
        for (Set<FileInfo> picked : selectedFiles) {
            all.addAll(picked);
        }
        return all;
    }

    public int getSelectedCount() {
        int count = 0;
        for (Set<FileInfo> picked : selectedFiles) {
            count += picked.size();
        }
        return count;
    }

    /** The folder index and file index of a row in file mode. */
    private int[] locate(int position) {
        for (int i = 0; i < folders.size(); i++) {
            int size = folders.get(i).files.size();
            if (position < size) {
                return new int[]{i, position};
            }
            position -= size;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (folderMode) {
            return folders.size();
        }
        int count = 0;
        for (FileFolder folder : folders) {
            count += folder.files.size();
        }
        return count;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.safebox_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        if (folderMode) {
            final int folderIndex = position;
            final FileFolder folder = folders.get(folderIndex);
            final Set<FileInfo> picked = selectedFiles.get(folderIndex);
            holder.title.setText(SafeBoxHelper.getFolderName(folder.path));
            holder.summary.setText(picked.size() + "/" + folder.files.size());
            loadThumbnail(holder, folder.files.isEmpty() ? null : folder.files.get(0).path);
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(!folder.files.isEmpty() && picked.size() == folder.files.size());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (picked.size() == folder.files.size()) {
                        picked.clear();
                    } else if (listener == null || listener.canSelectFiles(folder.files)) {
                        picked.addAll(folder.files);
                    }
                    selectionChanged();
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Integer> positions = new ArrayList<>();
                    for (int i = 0; i < folder.files.size(); i++) {
                        if (picked.contains(folder.files.get(i))) {
                            positions.add(i);
                        }
                    }
                    if (listener != null) {
                        listener.onFolderOpened(SafeBoxHelper.getFolderName(folder.path), folderIndex, positions);
                    }
                }
            });
            return;
        }
        int[] index = locate(position);
        final FileInfo file = folders.get(index[0]).files.get(index[1]);
        final Set<FileInfo> picked = selectedFiles.get(index[0]);
        holder.title.setText(file.name);
        holder.summary.setText(SafeBoxHelper.getFolderName(folders.get(index[0]).path));
        loadThumbnail(holder, file.path);
        holder.checkBox.setChecked(picked.contains(file));
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFileSelected(file);
                }
                if (picked.contains(file)) {
                    picked.remove(file);
                } else if (listener == null || listener.canSelectFile(file)) {
                    picked.add(file);
                }
                selectionChanged();
            }
        };
        holder.itemView.setOnClickListener(toggle);
        holder.checkBox.setOnClickListener(toggle);
    }

    private void loadThumbnail(RowHolder holder, String path) {
        if (TextUtils.equals(fileType, "FILE_TYPE_PHOTO") && !TextUtils.isEmpty(path)) {
            Glide.with(context).load(path).into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.a3a);
        }
    }

    private void selectionChanged() {
        if (listener != null) {
            listener.onSelectedCountChanged(getSelectedCount());
        }
        notifyDataSetChanged();
    }
}
