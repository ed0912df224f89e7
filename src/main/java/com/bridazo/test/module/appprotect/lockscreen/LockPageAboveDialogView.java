/*
 * Body of a dialog shown over the lock page. bindContent fills a title, a message and two buttons
 * from its inflated children and passes button clicks to an ActionListener. show and hide only
 * flip the shown flag and leave the view's visibility to the caller.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.privacy.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class LockPageAboveDialogView extends RelativeLayout {
    public LockPageAboveDialogView(final Context context) {
        super(context);
    }

    public LockPageAboveDialogView(final Context context,
                                   final AttributeSet attrs) {
        super(context, attrs);
    }

    public LockPageAboveDialogView(final Context context,
                                   final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Records only whether callers consider the dialog open; nothing in this class changes
     * visibility from it.
     */
    public AtomicBoolean shown = new AtomicBoolean();

    public final void show() {
        shown.set(true);
    }

    /**
     * Must run after the children exist. An empty title or message is set GONE and frees its
     * space, while an empty button label is set INVISIBLE and keeps the button row's layout. A
     * null listener leaves the buttons inert, and a later call with text does not make a hidden
     * view visible again.
     */
    public final void bindContent(final String title, final String content,
                                  final String positive, final String negative,
                                  final ActionListener listener) {
        TextView badAppInfoTitle = (TextView)findViewById(R.id.t_);
        if(TextUtils.isEmpty(title)) {
            badAppInfoTitle.setVisibility(View.GONE);
        }else {
            badAppInfoTitle.setText(title);
        }
        TextView badAppInfoContent = (TextView)findViewById(R.id.t7);
        if(TextUtils.isEmpty(content)) {
            badAppInfoContent.setVisibility(View.GONE);
        }else {
            badAppInfoContent.setText(content);
        }

        TextView positiveButton = (TextView) findViewById(R.id.t9);
        if (TextUtils.isEmpty(positive)) {
            positiveButton.setVisibility(INVISIBLE);
        } else {
            positiveButton.setText(positive);
            positiveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null) {
                        listener.onPositiveClick();
                    }
                }
            });
        }
        TextView negativeButton = (TextView) findViewById(R.id.t8);
        if (TextUtils.isEmpty(negative)) {
            negativeButton.setVisibility(INVISIBLE);
        } else {
            negativeButton.setText(negative);
            negativeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (listener != null) {
                        listener.onNegativeClick();
                    }
                }
            });
        }
    }

    public final void hide() {
        shown.set(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Receives the two button clicks bound in bindContent.
     */
    public interface ActionListener {
        public void onPositiveClick();

        public void onNegativeClick();
    }
}
