/*
 * Abstract unit of work: subclasses implement perform, and onDone does nothing by default.
 */
package com.ralrilin.privacy;

public abstract class SimpleAction {
    public abstract void perform();

    public void onDone() {
    }
}
