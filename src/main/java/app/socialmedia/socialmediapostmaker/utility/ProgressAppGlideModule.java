package app.socialmedia.socialmediapostmaker.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.ab;
import c.ac;
import c.s;
import c.t;
import c.u;
import c.w;
import c.z;

import com.bumptech.glide.h_2;
import com.bumptech.glide.load.c.g;

import d.e;
import d.h;
import d.l;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Glide module that routes network loads through an HTTP client whose responses report download
 * progress per URL.
 */
public class ProgressAppGlideModule
        extends com.bumptech.glide.d.a_2 {
    /**
     * Listeners are keyed by the URL string. The key must equal the request URL's toString() to
     * receive reports.
     */
    public static void removeListener(String url) {
        ProgressDispatcher.unregister(url);
    }

    public static void addListener(String url, ProgressListener listener) {
        ProgressDispatcher.register(url, listener);
    }

    @Override
    public final void a(Context context, com.bumptech.glide.c_2 glide, h_2 registry) {
        super.a(context, glide, registry);
        // Every response body is wrapped, so progress is counted whether or not a listener is
        // registered.
        w client = new w.a_2().a(new t() {
            @Override
            public final ab a(t.a_2 chain) throws IOException {
                z request = chain.a();
                ab response = chain.a(request);
                ab.a_2 builder = response.b();
                // Each response gets its own dispatcher instance. The listener maps are static, so
                // they are shared by all of them.
                builder.g = new ProgressResponseBody(request.a, response.g, new ProgressDispatcher());
                return builder.a();
            }
        }).a();
        registry.b(g.class, InputStream.class, new app.bumptech.glide.integration.okhttp3.b_2.a_2(client));
    }

    @Override
    public final boolean a() {
        return false;
    }

    static final class ProgressResponseBody extends ac {
        public final s url;
        public final ac body;
        public final ProgressReporter listener;
        /**
         * Created once and cached, so repeated calls read from the same position and keep one
         * running byte count.
         */
        private e bufferedSource;

        ProgressResponseBody(s url, ac body, ProgressReporter listener) {
            this.url = url;
            this.body = body;
            this.listener = listener;
        }

        @Override
        public final u a() {
            return this.body.a();
        }

        @Override
        public final long b() {
            return this.body.b();
        }

        @Override
        public final e c() {
            if (this.bufferedSource == null) {
                e source = this.body.c();
                this.bufferedSource = l.a(new h(source) {
                    long bytesRead = 0L;

                    @Override
                    public final long a(d.c_2 sink, long byteCount) {
                        long read = super.a(sink, byteCount);
                        long contentLength = ProgressResponseBody.this.body.b();
                        // -1 marks the end of the stream
                        this.bytesRead = read == -1L ? contentLength : (this.bytesRead += read);
                        ProgressResponseBody.this.listener.report(ProgressResponseBody.this.url, this.bytesRead, contentLength);
                        return read;
                    }
                });
            }
            return this.bufferedSource;
        }
    }

    /**
     * Forwards progress to the listener registered for the URL, posting each callback onto the
     * main thread.
     */
    static final class ProgressDispatcher implements ProgressReporter {
        private final Handler handler;
        private static final Map<String, ProgressListener> listeners = new HashMap();
        private static final Map<String, Long> lastPercents = new HashMap();

        ProgressDispatcher() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        static void unregister(String url) {
            listeners.remove(url);
            lastPercents.remove(url);
        }

        static void register(String url, ProgressListener listener) {
            listeners.put(url, listener);
        }

        @Override
        public final void report(s url, final long bytesRead, final long contentLength) {
            boolean shouldFlush;
            String key = url.toString();
            final ProgressListener listener = listeners.get(key);
            // URLs with no registered listener are ignored.
            if (listener == null) {
                return;
            }
            // On completion the listener is removed before the final callback is posted. Later
            // reads are dropped, but this final notice still goes out through the captured
            // listener.
            if (contentLength <= bytesRead) {
                ProgressDispatcher.unregister(key);
            }
            // The first and the last report are always delivered.
            shouldFlush = bytesRead == 0L || contentLength == bytesRead;
            long percent;
            if (!shouldFlush) {
                // Only notify when the whole percentage changes
                percent = (long)((float)bytesRead * 100.0f / (float)contentLength / 1.0f);
                Long lastPercent = lastPercents.get(key);
                shouldFlush = lastPercent == null || percent != lastPercent;
                if (shouldFlush) {
                    lastPercents.put(key, percent);
                }
            }
            if (shouldFlush) {
                this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onProgress(bytesRead, contentLength);
                    }
                });
            }
        }
    }

    public static interface ProgressListener {
        public void onProgress(long bytesRead, long contentLength);
    }

    static interface ProgressReporter {
        public void report(s url, long bytesRead, long contentLength);
    }

}
