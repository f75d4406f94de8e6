/*
 * Stand-in for an outside download library that cannot be had here (no registry serves it).
 * Written from its callers in the app, keeping the obfuscated names they use; only the members
 * they call exist.
 */
package com.b;

import android.os.Handler;
import android.os.Looper;
import com.b.f.d_2;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Entry point of the downloader: {@code a_2.a(url, dir, name).a().a(listener)} fetches the URL
 * over HTTP into dir/name on a background thread and reports the outcome on the main thread.
 */
public final class a_2 {

    private static final int TIMEOUT_MS = 15000;

    /** Describes a download of url into dirPath/fileName; nothing happens until it is started. */
    public static final Request a(String url, String dirPath, String fileName) {
        return new Request(url, dirPath, fileName);
    }

    /** One download, started at most once by {@link #a(d_2)}. */
    public static final class Request {

        private final String url;
        private final String dirPath;
        private final String fileName;

        Request(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /** Builds the request; the callers' chain needs this step, and there is nothing to set. */
        public final Request a() {
            return this;
        }

        /** Starts the download on a new thread; a() or b() is then posted to the main thread. */
        public final void a(final d_2 listener) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean ok = Request.this.download();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                listener.a();
                            } else {
                                listener.b();
                            }
                        }
                    });
                }
            }, "download " + this.fileName).start();
        }

        /**
         * Fetches the URL into a temporary file beside the target and renames it into place, so
         * a partial file never carries the final name. Returns whether the target is complete.
         */
        private boolean download() {
            File dir = new File(this.dirPath);
            File target = new File(dir, this.fileName);
            File temp = null;
            HttpURLConnection connection = null;
            try {
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return false;
                }
                connection = (HttpURLConnection) new URL(this.url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    return false;
                }
                // Beside the target so the rename stays on one file system; the added characters
                // keep short names above the three-character prefix createTempFile needs.
                temp = File.createTempFile("." + this.fileName + "-", ".part", dir);
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(temp);
                long written = 0;
                try {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; written += read) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // Some connections end a cut-off body as a normal end of stream, so the length
                // is checked too (-1 when the server did not send one).
                int expected = connection.getContentLength();
                if ((expected >= 0 && written != expected) || !temp.renameTo(target)) {
                    return false;
                }
                temp = null;
                return true;
            } catch (Exception e) {
                // Any failure (refused connection, bad URL, I/O error) is reported through b().
                return false;
            } finally {
                if (temp != null) {
                    temp.delete();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
