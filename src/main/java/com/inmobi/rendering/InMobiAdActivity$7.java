/*
 * Click listener that runs access$1800 on the owning activity, then calls b() on its k field and
 * logs an error if that call throws.
 */
package com.inmobi.rendering;

import android.view.View;

import com.ralrilin.privacy.Logger2;

final class InMobiAdActivity$7 implements View.OnClickListener {
    final /* synthetic */ InMobiAdActivity this$0;

    InMobiAdActivity$7(InMobiAdActivity inMobiAdActivity) {
        this$0 = inMobiAdActivity;
    }

    @Override
    public final void onClick(View view) {
        InMobiAdActivity.access$1800(this$0);
        // access$1800 has already run, so a failure in b() does not undo it; the catch keeps the
        // exception from leaving onClick.
        try {
            this$0.k.b();
        } catch (Exception e) {
            String tag = InMobiAdActivity.g;
            new StringBuilder("Encountered unexpected error in processing close request: ").append(e.getMessage());
            Logger2.log(Logger2.LogLevel.ERROR, "SDK encountered unexpected error in processing close request");
        }
    }
}
