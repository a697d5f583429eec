/*
 * Keeps an on-disk LRU cache and logs its state changes to an append-only journal. lruEntries maps
 * each key to an Entry, which holds the value lengths and any current editor. An edit writes dirty
 * files; completeEdit then either renames them to clean files and logs CLEAN, or deletes them and,
 * for a never-committed entry, logs REMOVE. size tracks the total of all clean lengths and is
 * trimmed toward maxSize from the least recently used end. When a size or journal limit is passed,
 * cleanupCallable is handed to a single background worker. completeEdit, remove and rebuildJournal
 * synchronize on the cache.
 */
package com.norbenia.projectframe.journal;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基于journal文件的LRU磁盘缓存。每个key有valueCount个值，各存为一个文件；
 * journal逐行记录 DIRTY/CLEAN/REMOVE，总大小超过maxSize时按最久未用删除。
 */
public final class DiskCache {
    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TMP = "journal.tmp";
    static final String MAGIC = "ProjectFrame.DiskCache";
    static final String VERSION = "1";
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";

    static final OutputStream NULL_OUTPUT_STREAM = new NullOutputStream();

    final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final int appVersion;
    private final long maxSize;
    final int valueCount;
    /**
     * Sum of all clean value lengths in bytes, updated on each commit and removal.
     */
    private long size = 0;
    Writer journalWriter;
    /**
     * Access order (the third argument, true) moves an entry to the end each time get reads it.
     * Iteration therefore starts at the least recently used key, which trimToSize evicts first.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Journal lines that no longer describe an entry's state; the journal is rebuilt when they
     * pile up.
     */
    int redundantOpCount;
    /**
     * At most one thread, created on demand and ended after 60 idle seconds, so queued cleanups
     * run one after another and never in parallel.
     */
    private final ExecutorService executorService =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * One shared JournalCleanup instance is submitted every time a limit is passed, so repeated
     * submissions queue the same work.
     */
    private final JournalCleanup cleanupCallable = new JournalCleanup(this);

    /**
     * Only sets paths and limits. journalWriter is not set here, and remove reports the cache as
     * closed while it is null.
     */
    private DiskCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TMP);
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Writes a new journal with only the current state, replacing the old one.
     */
    synchronized void rebuildJournal() throws IOException {
        // Closes the current writer first, so its buffered lines reach the old journal before that
        // journal is replaced.
        if (journalWriter != null) {
            journalWriter.close();
        }
        Writer writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFileTmp), StandardCharsets.US_ASCII));
        try {
            // Writes a five-line header: magic, format version, appVersion, valueCount and an
            // empty line. With appVersion 3 and valueCount 2, the middle lines are 1, 3 and 2.
            writer.write(MAGIC + "\n" + VERSION + "\n" + appVersion + "\n" + valueCount + "\n\n");
            for (Entry entry : lruEntries.values()) {
                // An entry still being edited is written as DIRTY without lengths, because its new
                // values are not committed. All other entries are written as CLEAN with their
                // current lengths.
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    writer.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
                }
            }
        } finally {
            writer.close();
        }
        // The new journal is written in full to journal.tmp and only then renamed over journal, so
        // an interrupted write leaves the old journal in place.
        if (!journalFileTmp.renameTo(journalFile)) {
            throw new IOException("cannot rename " + journalFileTmp);
        }
        // Reopened in append mode, so later commits and removals add lines after the compact
        // snapshot.
        journalWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFile, true), StandardCharsets.US_ASCII));
    }

    private static void deleteIfExists(File file) throws IOException {
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    /**
     * Ends an edit: on success the dirty files become the clean values, otherwise they are
     * dropped. A new entry must have written every value to succeed.
     */
    static void completeEdit(DiskCache cache, DiskCacheEditor editor, boolean success) throws IOException {
        synchronized (cache) {
            Entry entry = editor.entry;
            // Only the editor currently attached to the entry may finish it; any other editor
            // throws.
            if (entry.currentEditor != editor) {
                throw new IllegalStateException();
            }
            // An entry that was never committed needs every value for success. An index the editor
            // never wrote aborts the edit and then throws. A written index whose dirty file has
            // vanished aborts quietly and returns.
            if (success && !entry.readable) {
                for (int i = 0; i < cache.valueCount; i++) {
                    if (!editor.written[i]) {
                        editor.abort();
                        throw new IllegalStateException("Newly created entry didn't create value for index " + i);
                    }
                    if (!entry.getDirtyFile(i).exists()) {
                        editor.abort();
                        return;
                    }
                }
            }
            for (int i = 0; i < cache.valueCount; i++) {
                File dirty = entry.getDirtyFile(i);
                if (success) {
                    if (dirty.exists()) {
                        File clean = entry.getCleanFile(i);
                        // size moves by the difference: a value growing from 100 to 250 bytes adds
                        // 150 to size.
                        dirty.renameTo(clean);
                        long oldLength = entry.lengths[i];
                        long newLength = clean.length();
                        entry.lengths[i] = newLength;
                        cache.size = cache.size - oldLength + newLength;
                    }
                } else {
                    // On failure, only the dirty files are deleted. A previously committed entry
                    // keeps its old clean values.
                    deleteIfExists(dirty);
                }
            }
            // Each finished edit counts one redundant journal line toward the rebuild threshold.
            cache.redundantOpCount++;
            entry.currentEditor = null;
            // A committed entry, or an already readable entry whose edit failed, stays and is
            // logged CLEAN. A new entry whose edit failed is dropped and logged REMOVE.
            if (entry.readable | success) {
                entry.readable = true;
                cache.journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
            } else {
                cache.lruEntries.remove(entry.key);
                cache.journalWriter.write(REMOVE + ' ' + entry.key + '\n');
            }
            // The line is pushed out of the writer's buffer before the method returns.
            cache.journalWriter.flush();
            // Cleanup is handed to the background worker rather than done here while the lock is
            // held.
            if (cache.size > cache.maxSize || cache.journalRebuildRequired()) {
                cache.executorService.submit(cache.cleanupCallable);
            }
        }
    }

    /**
     * True when the journal has at least 2000 redundant lines and they outnumber the entries.
     */
    boolean journalRebuildRequired() {
        final int redundantOpCompactThreshold = 2000;
        // Both conditions must hold: 2000 redundant lines with 2500 entries gives false, and 3000
        // with 2500 gives true.
        return redundantOpCount >= redundantOpCompactThreshold && redundantOpCount >= lruEntries.size();
    }

    /**
     * Drops key and its files; false when it isn't there or is being edited.
     */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // An entry being edited is left untouched, so its editor's dirty files and later commit
        // stay consistent.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            deleteIfExists(file);
            // size drops by each clean length, and the lengths are zeroed. Values of 10 and 30
            // bytes reduce size by 40.
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        // Appended but not flushed here, unlike in completeEdit, so the line waits in the writer's
        // buffer until a later flush or close.
        journalWriter.append(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);
        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
        return true;
    }

    /**
     * Removes least recently used entries until the size is within maxSize.
     */
    void trimToSize() throws IOException {
        // Removes entries from the front of the access-ordered map, least recently used first.
        // With maxSize 100 and size 180, entries go oldest first until at most 100 bytes remain.
        while (size > maxSize) {
            Map.Entry<String, Entry> toEvict = lruEntries.entrySet().iterator().next();
            remove(toEvict.getKey());
        }
    }

    private void checkNotClosed() {
        // A null writer marks the cache as closed, and remove checks for it before touching
        // anything.
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }
}
