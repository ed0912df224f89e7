package com.bridazo.test.module.notificationcenter.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;
import com.ralrilin.privacy.NotificationRecords;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification center's private tab: the private messages kept by {@link NotificationRecords},
 * newest first (their title and text).
 */
public class PrivateMessageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> rows = new ArrayList<>();
        for (NotificationInfo info : NotificationRecords.getPrivateMessages()) {
            rows.add(info.text + "\n" + info.subText);
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        return list;
    }
}
