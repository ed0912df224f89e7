/*
 * Exception whose message reports an init failure with the given code. For example, code -1 gives
 * "AVL init failed. code:-1".
 */
package com.ralrilin.privacy;

public final class SdkInitException extends Exception {

    public SdkInitException(int code) {
        super(String.format("%s init failed. code:%s", "AVL", Integer.valueOf(code)));
    }
}
