/*
 * Creates an empty CloudRequest through its byte-marker constructor for callers to fill in.
 */
package com.ralrilin.privacy;

public final class CloudRequestHolder {
    final CloudRequest request = new CloudRequest((byte) 0);
}
