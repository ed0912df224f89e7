package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A notification card's header: the app icon, a title over a summary, an action, and below them a
 * row that the card's notification icons are added to. Subclasses reach the parts by their fields.
 */
public class BaseNotificationHeaderView extends RelativeLayout {
    protected RelativeLayout cardLayout;
    protected LinearLayout headerLayout;
    protected ImageView headerIconView;
    protected RelativeLayout titleContainer;
    protected TextView summaryView;
    protected TextView actionView;
    protected LinearLayout iconContainer;

    public BaseNotificationHeaderView(Context context, int iconResId) {
        super(context);
        init(context);
        headerIconView.setImageResource(iconResId);
    }

    public BaseNotificationHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        cardLayout = new RelativeLayout(context);
        addView(cardLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setPadding(padding, padding, padding, padding);
        cardLayout.addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        headerIconView = new ImageView(context);
        int iconSize = padding * 3;
        row.addView(headerIconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        titleContainer = new RelativeLayout(context);
        titleContainer.setPadding(padding, 0, padding, 0);
        row.addView(titleContainer, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView titleView = new TextView(context);
        titleView.setId(View.generateViewId());
        titleView.setText(R.string.e8);
        titleView.setTextColor(Color.BLACK);
        titleContainer.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        summaryView = new TextView(context);
        summaryView.setText(R.string.organizer_empty);
        summaryView.setTextColor(Color.DKGRAY);
        LayoutParams summaryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        summaryParams.addRule(BELOW, titleView.getId());
        titleContainer.addView(summaryView, summaryParams);

        actionView = new TextView(context);
        actionView.setText(R.string.organizer_settings);
        row.addView(actionView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        iconContainer = new LinearLayout(context);
        headerLayout.addView(iconContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
    }
}
