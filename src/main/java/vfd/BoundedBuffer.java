/*
 * A bounded FIFO queue of strings shared between threads and guarded by the object's own monitor.
 * put and get block until there is room or an element. The try_ variants return false or null at
 * once instead of waiting. force_fifo_put never waits; when full it evicts the oldest entry.
 * Waiters are woken only on the empty-to-non-empty and full-to-not-full transitions.
 */
package vfd;

import java.util.Vector;

public class BoundedBuffer {
    private Vector<String> vector;
    private int max_size;

    public BoundedBuffer(int maxsized) {
        this.vector = new Vector<String>();
        this.max_size = maxsized;
    }

    public synchronized int size() {
        return this.vector.size();
    }

    public synchronized void clear() {
        int old_size = this.vector.size();
        this.vector.removeAllElements();
        // Only a full buffer can have blocked putters, so waking is needed only when it was at
        // capacity before clearing.
        if (old_size == this.max_size) {
            this.notifyAll();
        }
    }

    public synchronized void put(String thing) {
        // A loop rather than an if re-checks capacity after each wakeup, since notifyAll can wake
        // several putters for a single free slot.
        while (this.vector.size() == this.max_size) {
            try {
                this.wait();
            } catch (InterruptedException e) {}
        }
        int old_size = this.vector.size();
        this.vector.addElement(thing);
        if (old_size == 0) {
            this.notifyAll();
        }
    }

    public synchronized String get() {
        while (this.vector.size() == 0) {
            try {
                this.wait();
            } catch (InterruptedException e) {}
        }
        int old_size = this.vector.size();
        String thing = this.vector.elementAt(0);
        this.vector.removeElementAt(0);
        // Example with capacity 3: taking from a full buffer leaves 2, old_size 3 matches
        // max_size, and waiting putters are woken.
        if (old_size == this.max_size) {
            this.notifyAll();
        }
        return thing;
    }

    public synchronized boolean try_put(String thing) {
        if (this.vector.size() == this.max_size) {
            return false;
        }
        int old_size = this.vector.size();
        this.vector.addElement(thing);
        if (old_size == 0) {
            this.notifyAll();
        }
        return true;
    }

    public synchronized String try_get() {
        if (this.vector.size() == 0) {
            return null;
        }
        int old_size = this.vector.size();
        String thing = this.vector.elementAt(0);
        this.vector.removeElementAt(0);
        if (old_size == this.max_size) {
            this.notifyAll();
        }
        return thing;
    }

    public synchronized String force_fifo_put(String thing) {
        String the_dropped_thing = null;
        int old_size = this.vector.size();
        // When full, the head is removed and returned so the size stays at max_size; otherwise the
        // method returns null.
        if (this.vector.size() == this.max_size) {
            the_dropped_thing = this.vector.elementAt(0);
            this.vector.removeElementAt(0);
        }
        this.vector.addElement(thing);
        if (old_size == 0) {
            this.notifyAll();
        }
        return the_dropped_thing;

    }
}
