package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A list that tells its listener how far it is scrolled down, in pixels from the top. */
public class SmartRecyclerView extends RecyclerView {
    private OnScrollChangedListener listener;
    private int scrolledY;

    public SmartRecyclerView(Context context) {
        super(context);
    }

    public SmartRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolledY = Math.max(0, scrolledY + dy);
        if (listener != null) {
            listener.onScrollChanged(scrolledY);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int y);
    }
}
