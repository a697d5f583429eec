/*
 * Per-key record of a DiskCache. It holds the committed byte length of each value, builds the
 * clean and dirty file names for the key from the value index, and formats the lengths for journal
 * lines.
 */
package com.norbenia.projectframe.journal;

import java.io.File;

//缓存的一个条目：每个值一个clean文件，编辑时写入dirty文件
final class Entry {
    final String key;
    /**
     * One slot per value, sized to valueCount, and all zero until a commit sets them.
     */
    final long[] lengths;
    private final DiskCache cache;
    /**
     * True once the entry has been committed at least once.
     */
    boolean readable;
    /**
     * The ongoing edit, or null.
     */
    DiskCacheEditor currentEditor;

    Entry(DiskCache cache, String key) {
        this.cache = cache;
        this.key = key;
        this.lengths = new long[cache.valueCount];
    }

    /**
     * Each length gets a leading space so it can follow the key directly: lengths 12 and 0 give "
     * 12 0", making the line CLEAN k 12 0.
     */
    String getLengths() {
        StringBuilder result = new StringBuilder();
        for (long size : lengths) {
            result.append(' ').append(size);
        }
        return result.toString();
    }

    /**
     * Value i of key k lives in the file k.i, and an edit in progress writes to k.i.tmp, both in
     * the cache directory.
     */
    File getCleanFile(int i) {
        return new File(cache.directory, key + "." + i);
    }

    File getDirtyFile(int i) {
        return new File(cache.directory, key + "." + i + ".tmp");
    }
}
