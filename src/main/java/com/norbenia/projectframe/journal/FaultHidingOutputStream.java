/*
 * Wraps an editor's file stream so that write, flush and close never throw. Each IOException is
 * swallowed and recorded by setting the editor's hasErrors flag, which the editor's commit checks.
 */
package com.norbenia.projectframe.journal;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

//产生错误禁止抛出异常
class FaultHidingOutputStream extends FilterOutputStream {

    final DiskCacheEditor editor;

    FaultHidingOutputStream(DiskCacheEditor editor, OutputStream out) {
        super(out);
        this.editor = editor;
    }

    @Override
    public void write(int oneByte) {
        try {
            out.write(oneByte);
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }

    /**
     * Overridden so the array reaches the underlying stream in one call instead of
     * FilterOutputStream's byte-by-byte loop.
     */
    @Override
    public void write(byte[] buffer, int offset, int length) {
        try {
            out.write(buffer, offset, length);
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }

    @Override
    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }

    @Override
    public void flush() {
        try {
            out.flush();
        } catch (IOException e) {
            editor.hasErrors = true;
        }
    }
}
