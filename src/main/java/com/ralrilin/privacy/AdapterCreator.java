package com.ralrilin.privacy;

import android.os.IInterface;

/**
 * The binder interface, handed to the remote ad creators, through which they make the mediation
 * adapters of a request.
 */
public interface AdapterCreator extends IInterface {
}
