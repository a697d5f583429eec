/*
 * Discards every byte; the inherited array writes also end in this no-op write.
 */
package com.norbenia.projectframe.journal;

import java.io.OutputStream;

//不执行写动作的OutputStream
final class NullOutputStream extends OutputStream {

    @Override
    public void write(int b) {
    }
}
