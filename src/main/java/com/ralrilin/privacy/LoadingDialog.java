/*
 * Shows a fixed-size spinner dialog that neither outside touches nor the back key can dismiss, so
 * the code that shows it has to dismiss it.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

public final class LoadingDialog extends BaseDialog {
    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.ie);
        setCancelable(false);
        ProgressBar pb = (ProgressBar) findViewById(R.id.is);
        Drawable d = pb.getIndeterminateDrawable();
        if (d != null) {
            // SRC_ATOP keeps the spinner's shape and paints it in colour f3.
            d.setColorFilter(
                    context.getResources().getColor(R.color.f3),
                    PorterDuff.Mode.SRC_ATOP);
        }
        Window window = getWindow();
        if (window != null) {
            // Sizes are given in dp and converted to pixels, so the dialog keeps the same physical
            // size across screen densities.
            window.setLayout(BitmapUtils.dpToPx(200), BitmapUtils.dpToPx(180));
            window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.nr));
        }
    }
}
