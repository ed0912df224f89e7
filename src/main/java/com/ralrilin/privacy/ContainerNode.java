/*
 * A container view node that keeps its children in an array and exposes them by index and through
 * iteration. Only the first childCount slots count as children, so getChild and the iterator both
 * stop there.
 */
package com.ralrilin.privacy;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class ContainerNode extends ViewNode implements Iterable<ViewNode> {

    long lastUpdate;
    int capacity;
    int childCount;
    ViewNode[] children;


    public ContainerNode(String elementId, String name, ElementStyle style, int count, JSONObject json, int capacity) {
        this(elementId, name, style, new LinkedList(), count, json, capacity);

    }

    /**
     * The kind is always "CONTAINER". The given count, json and capacity replace the base
     * defaults, and the child array starts with one slot but zero children.
     */
    public ContainerNode(String elementId, String name, ElementStyle style, List<TrackingAction> actions, int count, JSONObject data, int capacity) {
        super(elementId, name, "CONTAINER", style, actions);
        this.lastUpdate = 0;
        this.json = data;
        this.children = new ViewNode[1];
        this.count = count;
        this.childCount = 0;
        this.capacity = capacity;
    }

    /**
     * An out-of-range index returns null instead of throwing; while childCount is 0, every index
     * is out of range.
     */
    public final ViewNode getChild(int child) {
        return (child < 0 || child >= this.childCount) ? null : this.children[child];
    }

    @Override
    public final Iterator<ViewNode> iterator() {
        return new ChildIterator();
    }

    final class ChildIterator implements Iterator {
        private int index = 0;

        public ChildIterator() {
        }

        @Override
        public final boolean hasNext() {
            return this.index < childCount;
        }

        @Override
        public final Object next() {
            return ContainerNode.this.children[this.index++];
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
