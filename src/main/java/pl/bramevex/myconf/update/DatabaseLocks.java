/*
 * Hands out one fair read-write lock per database name, shared by every caller in the process. The
 * map stores futures, so when threads race for a new name, exactly one of them runs the factory
 * and the others wait on get for that same lock.
 */
package pl.bramevex.myconf.update;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DatabaseLocks {
    private static final ConcurrentMap<String, Future<ReentrantReadWriteLock>> locks = new ConcurrentHashMap<String, Future<ReentrantReadWriteLock>>();
    private static final Callable<ReentrantReadWriteLock> lockFactory = new LockFactory();

    public static ReentrantReadWriteLock getLock(String databaseName) {
        // This unregistered lock is returned only if an exception occurs below. A caller that gets
        // it shares it with no other caller.
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

        try {
            Future<ReentrantReadWriteLock> futureLock = locks.get(databaseName);
            if (futureLock == null) {
                FutureTask<ReentrantReadWriteLock> newTask = new FutureTask<ReentrantReadWriteLock>(lockFactory);
                futureLock = newTask;
                // putIfAbsent returns null only for the thread whose task was stored. That thread
                // runs the task; any other thread gets the winning future and blocks in get until
                // the task has run.
                futureLock = locks.putIfAbsent(databaseName, futureLock);
                if (futureLock == null) {
                    futureLock = newTask;
                    newTask.run();
                }
            }

            lock = futureLock.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lock;
    }
}
