package com.ralrilin.privacy;

/**
 * Helper class for creating pools of objects.
 */
@SuppressWarnings("unchecked")
final class Pools2 {

    /**
     * Simple (non-synchronized) pool of objects.
     *
     * @param <T> The pooled type.
     */
    final static class SimplePool<T> implements Pool<T> {

        /**
         * Number of pooled items; slots from size upward are always null.
         */
        private int size;

        /**
         * The pool holds at most 256 items; releases beyond that are dropped.
         */
        private final Object[] items = new Object[256];
 
        @Override
        public final T acquire() {
            // Last in, first out; returns null when the pool is empty.
            if (size > 0) {
                int lastPooledIndex = size - 1;
                T instance = (T) items[lastPooledIndex];
                // The slot is cleared so the pool does not keep a reference it has handed out.
                items[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }
        
        @Override
        public final void releaseAll( T[] anInstances, int len) {
            // len is capped at the array length. When the pool is full the remaining items are
            // dropped with no sign given.
            int numbOfItemToRelease = len;
            if (len > anInstances.length) {
                numbOfItemToRelease = anInstances.length;
            }
            for (int i = 0; i < numbOfItemToRelease; i++) {
                T instance = anInstances[i];
                if (size < items.length) {
                    items[size] = instance;
                    size++;
                }
            }
        }

        @Override
        public final boolean release( T instance) {
            boolean added = false;
            // Returns false and keeps nothing when all 256 slots are taken.
            if (size < items.length) {
				items[size] = instance;
                size++;
                added = true;
            }
            return added;
        }
    }

    /**
     * Interface for managing a pool of objects.
     *
     * @param <T> The pooled type.
     */
    static interface Pool<T> {

        /**
         * @return An instance from the pool if such, null otherwise.
         */
        public T acquire();

        /**
         * Release the instances of an array, maybe to the pool up to a free size.
         *
         * @param instances The instances to release.
         * @param len The number of items to release.
         */
        public void releaseAll( T[] instances, int len);

        /**
         * Release an instance to the pool.
         *
         * @param instance The instance to release.
         * @return Whether the instance was put in the pool.
         */
        public boolean release( T instance);

    }
}
