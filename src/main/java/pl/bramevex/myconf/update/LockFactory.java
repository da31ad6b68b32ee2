/*
 * Supplies a new fair ReentrantReadWriteLock on each call, so threads waiting for one database's
 * lock are served in roughly arrival order and a writer is not starved by a stream of readers.
 */
package pl.bramevex.myconf.update;

import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Makes the one fair read/write lock that DatabaseLocks keeps for a database name.
 */
class LockFactory implements Callable<ReentrantReadWriteLock> {

    @Override
    public ReentrantReadWriteLock call() {
        return new ReentrantReadWriteLock(true);
    }
}
