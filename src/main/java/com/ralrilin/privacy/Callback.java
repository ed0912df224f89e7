package com.ralrilin.privacy;

/**
 * What a task hands back when it is done: a plain result (the H5 game's ad steps give an error
 * text, null when all went well), or a result with its error (the icon download).
 */
public abstract class Callback<T> {

    public void onResult(T result) {
    }

    public void onComplete(Object result, Object error) {
    }
}
