/*
 * A unit of work with a single run method that takes no arguments and returns nothing.
 */
package com.ralrilin.privacy;

public interface Task {
    void run();
}
