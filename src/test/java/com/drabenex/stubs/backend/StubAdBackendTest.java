/*
 * Starts StubAdBackend and uses OkHttp to send two requests. One is a gzip-compressed JSON POST to
 * a tags path. The other is a GET to an unknown path. The tags path answers 200 with a body naming
 * categories, and the unknown path gets 404. Both requests are recorded in arrival order, each
 * with its method, its path including the query, and the body after decompression.
 */
package com.drabenex.stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.junit.Test;

/** The stand-in backend's own rules, which the ads tests rest on. */
public class StubAdBackendTest {
    @Test
    public void answersFromItsFileRecordsUnzippedBodiesAnd404sTheRest() throws Exception {
        StubAdBackend backend = new StubAdBackend();
        String base = backend.start();
        OkHttpClient client = new OkHttpClient();
        Buffer gzipped = new Buffer();
        // Closing the GzipSink at the end of this block writes the gzip trailer, which must happen
        // before the buffer is read into the request body.
        try (BufferedSink sink = Okio.buffer(new GzipSink(gzipped))) {
            sink.writeUtf8("{\"events\":[]}");
        }
        try {
            // The Content-Encoding header marks the body as gzip; the recorded body checked below
            // is the original JSON, so the backend inflates it before recording.
            Request tags = new Request.Builder()
                    .url(base + "xtags/apps/42/user/7/tags?platform=android")
                    .header("Content-Encoding", "gzip")
                    .post(RequestBody.create(gzipped.readByteString(), MediaType.get("application/json")))
                    .build();
            try (Response response = client.newCall(tags).execute()) {
                assertEquals(200, response.code());
                assertTrue(response.body().string().contains("\"categories\""));
            }
            try (Response response = client.newCall(new Request.Builder().url(base + "nowhere/42").build()).execute()) {
                assertEquals(404, response.code());
            }

            // Requests are kept in arrival order, so index 0 is the tags POST.
            StubAdBackend.Request recorded = backend.requests().get(0);
            assertEquals("POST /xtags/apps/42/user/7/tags?platform=android", recorded.method + " " + recorded.path);
            assertEquals("{\"events\":[]}", recorded.body);
            // The 404 request is recorded too, which gives two in all.
            assertEquals(2, backend.requests().size());
        } finally {
            // Shutting down in finally frees the server even when an assertion fails.
            backend.shutdown();
        }
    }
}
