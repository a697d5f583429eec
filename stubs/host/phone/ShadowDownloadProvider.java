// Stand-in for the phone's download provider behind DownloadManager; see the class comment.
package phone;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * Stands in for Android's download provider behind DownloadManager, which Robolectric lacks: an enqueued
 * request is fetched over HTTP (through the JVM proxy, so from the stand-in server) into its destination
 * file on a thread of its own, and a query reports status, total size (-1 until known) and bytes so far.
 */
@Implements(DownloadManager.class)
public class ShadowDownloadProvider {
    /** per download: status, total size, bytes so far */
    private static final Map<Long, AtomicLongArray> downloads = new ConcurrentHashMap<>();
    private static final AtomicLong lastId = new AtomicLong();

    /** Android's part: the system's download provider app is installed (and so enabled). */
    public static void install() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.android.providers.downloads";
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(info);
    }

    /**
     * Only the request's URI and destination are used; its headers, title, notification and
     * allowed network types are ignored, whereas Android's download manager applies them.
     */
    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        ShadowDownloadManager.ShadowRequest r = Shadow.extract(request);
        long id = lastId.incrementAndGet();
        AtomicLongArray state = new AtomicLongArray(new long[]{DownloadManager.STATUS_PENDING, -1, 0});
        downloads.put(id, state);
        String url = r.getUri().toString();
        File to = new File(r.getDestination().getPath());
        Thread thread = new Thread(() -> fetch(url, to, state), "download " + id);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    private static void fetch(String url, File to, AtomicLongArray state) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            state.set(1, c.getContentLengthLong());
            state.set(0, DownloadManager.STATUS_RUNNING);
            to.getParentFile().mkdirs();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    state.addAndGet(2, n);
                }
            }
            state.set(0, DownloadManager.STATUS_SUCCESSFUL);
        } catch (IOException e) {
            state.set(0, DownloadManager.STATUS_FAILED);
        }
    }

    /**
     * Only an id filter is honoured, and the cursor has just these four columns, so a status
     * filter is ignored and columns such as the local URI or reason are not there.
     */
    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
        long[] ids = ((ShadowDownloadManager.ShadowQuery) Shadow.extract(query)).getIds();
        for (Long id : ids == null ? downloads.keySet().toArray(new Long[0]) : java.util.Arrays.stream(ids).boxed().toArray(Long[]::new)) {
            AtomicLongArray s = downloads.get(id);
            if (s != null) {
                cursor.addRow(new Object[]{id, s.get(0), s.get(1), s.get(2)});
            }
        }
        return cursor;
    }
}
