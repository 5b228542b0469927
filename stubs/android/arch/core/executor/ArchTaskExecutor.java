/*
 * Stand-in for android.arch.core:runtime's ArchTaskExecutor, which no registry here serves. It holds only
 * the members Room 1.0.0 calls: the main-thread check and a disk-IO executor.
 */
package android.arch.core.executor;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * There is no setDelegate here, unlike the library.
 */
public class ArchTaskExecutor {

    private static final ArchTaskExecutor sInstance = new ArchTaskExecutor();
    private final Executor mDiskIO = Executors.newFixedThreadPool(2);

    public static ArchTaskExecutor getInstance() {
        return sInstance;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void executeOnDiskIO(Runnable runnable) {
        mDiskIO.execute(runnable);
    }
}
