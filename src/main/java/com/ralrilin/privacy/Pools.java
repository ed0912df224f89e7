/*
 * Bounded object pools. SimplePool keeps released objects in a fixed array and hands them back
 * last-in, first-out. SynchronizedPool runs the same acquire and release under a private lock so
 * threads can share one pool. Both implement the two-method Pool interface.
 */
package com.ralrilin.privacy;

public final class Pools {

    public static final class SynchronizedPool<T> extends SimplePool<T> {
        /**
         * A private lock object, not this, so outside code synchronizing on the pool can't block
         * acquire or release.
         */
        private final Object lock = new Object();

        public SynchronizedPool(int i) {
            super(i);
        }

        @Override
        public final T acquire() {
            T acquire;
            synchronized (this.lock) {
                acquire = super.acquire();
            }
            return acquire;
        }

        @Override
        public final boolean release(T t) {
            boolean release;
            synchronized (this.lock) {
                release = super.release(t);
            }
            return release;
        }
    }

    public static class SimplePool<T> implements Pool<T> {
        /**
         * Number of occupied slots; pooled objects always fill items[0] through items[size - 1].
         */
        private int size;
        private final Object[] items;

        public SimplePool(int i) {
            // Capacity must be positive; 0 or less throws before the array is allocated.
            if (i <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            this.items = new Object[i];
        }

        @Override
        public T acquire() {
            Object item = null;
            // An empty pool returns null; otherwise the top slot is cleared so the pool keeps no
            // reference to the object it hands out.
            if (this.size > 0) {
                int i = this.size - 1;
                item = this.items[i];
                this.items[i] = null;
                this.size--;
            }
            return (T) item;
        }

        @Override
        public boolean release(T t) {
            boolean alreadyPooled;
            int released = 0;
            int index = 0;
            // Scans the occupied slots by identity (==), so releasing the same object twice
            // throws, while an equal but distinct object is accepted.
            while (true) {
                if (index >= this.size) {
                    alreadyPooled = false;
                    break;
                } else if (this.items[index] == t) {
                    alreadyPooled = true;
                    break;
                } else {
                    index++;
                }
            }
            if (alreadyPooled) {
                throw new IllegalStateException("Already in the pool!");
            } else if (this.size < this.items.length) {
                int slot = this.size;
                this.items[slot] = t;
                this.size = slot + 1;
                released = 1;
            }
            return released != 0;
        }
    }

    public interface Pool<T> {
        T acquire();

        boolean release(T t);
    }
}
