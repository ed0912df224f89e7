package com.bridazo.test.module.notificationcenter.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bridazo.test.module.notificationorganizer.data.NotificationData;
import com.bridazo.test.module.notificationorganizer.data.NotificationOrganizerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification center's junk tab: the notifications the organizer holds back, newest first.
 * Its menu ({@link #menuView}) is hidden until shown; the center's dim layer closes it.
 */
public class JunkNotificationFragment extends Fragment {
    public boolean menuAnimating;
    public View menuView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        List<String> rows = new ArrayList<>();
        for (NotificationData data : NotificationOrganizerProvider.loadNotifications(true)) {
            rows.add(data.title + "\n" + data.text);
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        root.addView(list);
        menuView = new View(inflater.getContext());
        menuView.setVisibility(View.GONE);
        root.addView(menuView);
        return root;
    }
}
