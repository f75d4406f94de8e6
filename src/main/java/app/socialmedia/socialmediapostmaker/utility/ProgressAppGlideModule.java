/*
 * Glide module that routes Glide's URL loading through an OkHttp client and reports download
 * progress per URL. A network interceptor wraps each response body in ProgressResponseBody, whose
 * source counts bytes as Glide reads them and passes the running total to a ProgressDispatcher.
 * The dispatcher looks up the listener registered with addListener under the request URL's string.
 * It limits calls to whole-percent changes and posts them to the main thread. The listener maps
 * are static, so a URL must be registered before its request starts and removed with
 * removeListener when the load ends.
 */
package app.socialmedia.socialmediapostmaker.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@GlideModule
public class ProgressAppGlideModule
        extends AppGlideModule {
    /**
     * This also drops the last reported percentage kept for this URL.
     */
    public static void removeListener(String url) {
        ProgressDispatcher.unregister(url);
    }

    /**
     * The key must equal the request URL's string form, because report looks listeners up by
     * url.toString().
     */
    public static void addListener(String url, ProgressListener listener) {
        ProgressDispatcher.register(url, listener);
    }

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                Response.Builder builder = response.newBuilder();
                // Each response keeps its status and headers; only the body is swapped for a
                // counting wrapper. Each response also gets its own dispatcher, but all
                // dispatchers read the same static listener maps.
                builder.body(new ProgressResponseBody(request.url(), response.body(), new ProgressDispatcher()));
                return builder.build();
            }
        }).build();
        // Replacing the GlideUrl to InputStream loader sends every Glide URL request through this
        // client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public final boolean isManifestParsingEnabled() {
        // Turns off Glide's lookup of modules declared in the manifest, leaving this annotated
        // module as the configuration.
        return false;
    }

    static final class ProgressResponseBody extends ResponseBody {
        public final HttpUrl url;
        public final ResponseBody body;
        public final ProgressReporter listener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(HttpUrl url, ResponseBody body, ProgressReporter listener) {
            this.url = url;
            this.body = body;
            this.listener = listener;
        }

        @Override
        public final MediaType contentType() {
            return this.body.contentType();
        }

        @Override
        public final long contentLength() {
            return this.body.contentLength();
        }

        @Override
        public final BufferedSource source() {
            // The wrapped source is created once and cached, so repeated calls share one byte
            // count.
            if (this.bufferedSource == null) {
                BufferedSource source = this.body.source();
                this.bufferedSource = Okio.buffer(new ForwardingSource(source) {
                    long bytesRead = 0L;

                    @Override
                    public final long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        long contentLength = ProgressResponseBody.this.body.contentLength();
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

    static final class ProgressDispatcher implements ProgressReporter {
        private final Handler handler;
        /**
         * These maps are shared by every dispatcher and touched from OkHttp's reading threads and
         * from callers' threads, which is why they are concurrent maps keyed by URL string.
         */
        private static final Map<String, ProgressListener> listeners = new ConcurrentHashMap();
        private static final Map<String, Long> lastPercents = new ConcurrentHashMap();

        ProgressDispatcher() {
            // Posting through the main looper makes every onProgress call run on the UI thread.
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
        public final void report(HttpUrl url, final long bytesRead, final long contentLength) {
            boolean shouldFlush;
            String key = url.toString();
            final ProgressListener listener = listeners.get(key);
            // URLs with no registered listener are counted but never reported.
            if (listener == null) {
                return;
            }
            // Once the count reaches the length the URL is unregistered, but the listener already
            // fetched above still receives this final call.
            if (contentLength <= bytesRead) {
                ProgressDispatcher.unregister(key);
            }
            // The first report and the last one always pass. In between, 512 of 2048 bytes gives
            // 25 percent, which is posted only if the value stored for the URL is not already 25.
            shouldFlush = bytesRead == 0L || contentLength == bytesRead;
            long percent;
            if (!shouldFlush) {
                // Only notify when the whole percentage changes
                percent = (long) (bytesRead * 100.0f / contentLength);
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

    /**
     * Receives byte counts on the main thread; contentLength is passed straight from the response
     * body.
     */
    public static interface ProgressListener {
        public void onProgress(long bytesRead, long contentLength);
    }

    /**
     * Called on the thread reading the body, once for each read.
     */
    static interface ProgressReporter {
        public void report(HttpUrl url, long bytesRead, long contentLength);
    }

}
