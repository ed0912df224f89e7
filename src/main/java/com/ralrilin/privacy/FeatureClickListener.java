/*
 * Click handler that closes whatever dialog the presenter's host activity shows; the clicked view
 * itself is ignored.
 */
package com.ralrilin.privacy;

import android.view.View;

public final class FeatureClickListener implements View.OnClickListener {
    final FeatureListPresenter presenter;

    public FeatureClickListener(FeatureListPresenter featureListPresenter) {
        this.presenter = featureListPresenter;
    }

    public final void onClick(View view) {
        this.presenter.host.dismissDialog();
    }
}
