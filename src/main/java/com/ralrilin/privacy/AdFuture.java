package com.ralrilin.privacy;

import java.util.concurrent.Future;

/**
 * The result of an asynchronous ad lookup (advertising id, request headers).
 */
public interface AdFuture<V> extends Future<V> {
}
