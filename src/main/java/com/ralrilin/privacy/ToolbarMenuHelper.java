package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/** A toolbar's overflow popup menu; a click goes to whichever listener is set at the time. */
public class ToolbarMenuHelper extends PopupMenu {
    public final Menu menu;
    public OnMenuItemClickListener menuItemClickListener;
    public final PopupMenu popupHelper = this;

    public ToolbarMenuHelper(Context context, View anchor) {
        super(context, anchor);
        menu = getMenu();
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return menuItemClickListener != null && menuItemClickListener.onMenuItemClick(item);
            }
        });
    }
}
