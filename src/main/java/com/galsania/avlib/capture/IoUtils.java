/*
 * Stream helpers: readAll reads an InputStream as text, and closeQuietly closes any number of
 * Closeables, logging IOExceptions instead of throwing them.
 */
package com.galsania.avlib.capture;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * IoUtils
 *
 */
public class IoUtils
{

    /**
     * Lines are joined with their line breaks removed. On an IOException it returns the text read
     * so far. A null input returns null. The stream and reader are closed in every case.
     */
    public static String readAll(InputStream input)
    {
        if (input == null) {
            return null;
        }
        BufferedReader reader = null;
        StringBuilder sb = null;
        try {
            reader = new BufferedReader(new InputStreamReader(input));
            sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Logger.printException(e);
        } finally {
            closeQuietly(input, reader);
        }
        return sb.toString();
    }

    /**
     * Null entries are skipped. Returns false for a null or empty array, or at the first close
     * that fails, which leaves later entries unclosed. Otherwise returns true.
     */
    public static boolean closeQuietly(Closeable... closeables)
    {
        if (closeables == null || closeables.length <= 0) {
            return false;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }

            try {
                closeable.close();
            } catch (IOException e) {
                Logger.printException(e);
                return false;
            }

        }
        return true;
    }

}
