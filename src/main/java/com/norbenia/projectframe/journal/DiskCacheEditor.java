/*
 * Gives out streams that write one cache entry's values into its dirty files, then ends the edit
 * through DiskCache.completeEdit as a success or a failure. A stream can be opened only while this
 * editor is the entry's current editor, and that check runs under the cache's lock. Write failures
 * are not thrown: the wrapping stream sets hasErrors, and commit then completes the edit as failed
 * and removes the key.
 */
package com.norbenia.projectframe.journal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

//处理文件cache请求
public final class DiskCacheEditor {
    final DiskCache cache;
    final Entry entry;
    /**
     * One flag per value index, set when a stream is opened for that index; null when the entry
     * was already readable.
     */
    final boolean[] written;
    private boolean committed;
    boolean hasErrors;

    DiskCacheEditor(DiskCache cache, Entry entry) {
        this.cache = cache;
        this.entry = entry;
        this.written = (entry.readable ? null : new boolean[cache.valueCount]);
    }

    public OutputStream newOutputStream(int index) {
        if ((index < 0) || (index >= cache.valueCount)) {
            throw new IllegalArgumentException("Expected index " + index + " to be greater than 0 and less than the maximum value count of " + cache.valueCount);
        }
        synchronized (cache) {
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            if (!entry.readable) {
                written[index] = true;
            }
            File dirtyFile = entry.getDirtyFile(index);
            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(dirtyFile);
            } catch (FileNotFoundException e) {
                // Attempt to recreate the cache directory.
                cache.directory.mkdirs();
                try {
                    outputStream = new FileOutputStream(dirtyFile);
                } catch (FileNotFoundException ex) {
                    // we are unable to write to the filesystem
                    return DiskCache.NULL_OUTPUT_STREAM;
                }
            }
            return new FaultHidingOutputStream(DiskCacheEditor.this, outputStream);
        }
    }


    public void commit() throws IOException {
        // An edit with any swallowed write error is completed as failed instead of successful.
        if (hasErrors) {
            DiskCache.completeEdit(cache, this, false);
            cache.remove(entry.key); // the previous entry is stale
        } else {
            DiskCache.completeEdit(cache, this, true);
        }
        committed = true;
    }


    public void abort() throws IOException {
        DiskCache.completeEdit(cache, this, false);
    }
}
