/*
 * Runs one maintenance pass on a DiskCache while holding its lock. The pass trims the cache to
 * size and, when the cache reports that the journal needs rebuilding, rebuilds it and resets the
 * redundant operation count; a normal return is always null.
 */
package com.norbenia.projectframe.journal;

import java.io.IOException;
import java.util.concurrent.Callable;

class JournalCleanup implements Callable {

    final DiskCache cache;

    JournalCleanup(DiskCache cache) {
        this.cache = cache;
    }

    @Override
    public Object call() throws IOException {
        return cleanup();
    }

    public Void cleanup() throws IOException {
        synchronized (cache) {
            if (cache.journalWriter == null) {
                return null; // 缓存已经被关闭
            }
            cache.trimToSize(); // 精减到最大
            if (cache.journalRebuildRequired()) {
                cache.rebuildJournal(); // 重构
                cache.redundantOpCount = 0;
            }
        }
        return null;
    }
}
