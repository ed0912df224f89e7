/*
 * Session type whose checkKey passes the static AVLA.checkKey result straight through.
 */
package com.ralrilin.privacy;

import com.avl.engine.security.AVLA;

public final class AvlKeyCheck extends AvSdkSession {

    AvlKeyCheck(AvlContext avlContext) {
        super(avlContext);
    }

    @Override
    public final int checkKey() {
        return AVLA.checkKey();
    }
}
