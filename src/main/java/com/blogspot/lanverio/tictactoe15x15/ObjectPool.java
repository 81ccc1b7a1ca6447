/*
 * Pool of reusable objects. acquire returns the most recently released free object, or a new one
 * from the factory when none is free. release keeps at most capacity free objects and drops any
 * beyond that.
 */
package com.blogspot.lanverio.tictactoe15x15;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T> {

        public interface Factory<T> {
            public T create();
        }

        private final List<T> freeList;
        private final Factory<T> factory;
        private final int capacity;

        public ObjectPool(Factory<T> factory, int capacity) {
            this.factory = factory;
            this.capacity = capacity;
            this.freeList = new ArrayList<T>(capacity);
        }

        public T acquire() {
            if (freeList.size() == 0)
                return factory.create();
            else
                return freeList.remove(freeList.size() - 1);
        }

        /**
         * Nothing checks for the same object being released twice; such an object would be handed
         * out by two later acquires.
         */
        public void release(T object) {
            if (freeList.size() < capacity)
                freeList.add(object);
        }

}
