/*
 * Adapts an application-supplied AlertSource into the node list by passing canShow, show and
 * isForced to it. It never reports empty data, so it is considered even when the file has no
 * section named CustomAlert.
 */
package com.ralrilin.privacy;

/**
 * application provide class to show alert
 */
public final class CustomAlertNode extends AlertNode {
    final AlertApi.AlertSource wrapped;

    CustomAlertNode(AlertApi.AlertSource alertSource) {
        super("CustomAlert");
        wrapped = alertSource;
    }

    @Override
    public final boolean canShow() {
        return wrapped.canShow();
    }

    @Override
    public final void show() {
        wrapped.show();
    }

    @Override
    public final boolean isForced() {
        return wrapped.isForced();
    }

    @Override
    final boolean isDataEmpty() {
        return false;
    }
}
