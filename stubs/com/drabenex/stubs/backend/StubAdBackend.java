// Stand-in for the in-house ad backends the code calls (ad manager, XTags, ads metrics, eCPM, the
// mediation SDK's servers, Rich Audience, Pollfish), which can't be reached here: one server on
// 127.0.0.1 that answers each path from responses.json beside this file (a map from a path pattern,
// where {name} stands for one path segment, to the status and body to answer), answers 404 to
// paths the file does not name, and records and prints every request it receives. A key
// "path#placement" answers JSON requests whose "placement_id" is that placement (or whose
// "placement_ids" hold it); in such an answer an instance whose id is a prebid's "instance_id"
// takes that bid (its params, and its ecpm if it has one), and is left out when the bid failed.
package com.drabenex.stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;

public class StubAdBackend {
    /** One request as it arrived: the body is unzipped when it came gzip-encoded. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + headers + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{[^/}]+\\}");

    private final Map<Pattern, JsonObject> answers = new LinkedHashMap<>();
    private final Map<Pattern, JsonObject> placementAnswers = new LinkedHashMap<>();
    private final Map<Pattern, JsonObject> overrides = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();

    public StubAdBackend() {
        try (Reader reader = new InputStreamReader(
                StubAdBackend.class.getResourceAsStream("responses.json"), StandardCharsets.UTF_8)) {
            JsonObject file = JsonParser.parseReader(reader).getAsJsonObject();
            for (String path : file.keySet()) {
                (path.contains("#") ? placementAnswers : answers).put(toRegex(path), file.getAsJsonObject(path));
            }
        } catch (IOException e) {
            throw new IllegalStateException("responses.json could not be read", e);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                Request request = record(recorded);
                requests.add(request);
                System.out.println("[ad backend] " + request);
                return answer(recorded.getRequestUrl().encodedPath().substring(1), request.body);
            }
        });
    }

    /** Starts the server on 127.0.0.1 and returns its base URL, ending with a slash. */
    public String start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // server.url() would name the host "localhost", which may resolve to ::1
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /**
     * From now on answers the path (a pattern as in responses.json) with the status and no body,
     * e.g. 204, ahead of what the file says.
     */
    public void answer(String path, int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        overrides.put(toRegex(path), answer);
    }

    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private static Pattern toRegex(String path) {
        StringBuilder regex = new StringBuilder();
        Matcher placeholder = PLACEHOLDER.matcher(path);
        int last = 0;
        while (placeholder.find()) {
            regex.append(Pattern.quote(path.substring(last, placeholder.start()))).append("[^/]+");
            last = placeholder.end();
        }
        return Pattern.compile(regex.append(Pattern.quote(path.substring(last))).toString());
    }

    private MockResponse answer(String path, String body) {
        for (Map.Entry<Pattern, JsonObject> entry : overrides.entrySet()) {
            if (entry.getKey().matcher(path).matches()) return new MockResponse().setResponseCode(entry.getValue().get("status").getAsInt());
        }
        JsonObject json = null;
        try {
            json = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException notJson) {
            // answered by path alone
        }
        List<String> placements = new ArrayList<>();
        if (json != null && json.has("placement_id")) placements.add(json.get("placement_id").getAsString());
        if (json != null && json.has("placement_ids")) {
            for (com.google.gson.JsonElement id : json.getAsJsonArray("placement_ids")) placements.add(id.getAsString());
        }
        for (String placement : placements) {
            String placementPath = path + "#" + placement;
            for (Map.Entry<Pattern, JsonObject> entry : placementAnswers.entrySet()) {
                if (entry.getKey().matcher(placementPath).matches()) {
                    JsonObject answer = entry.getValue();
                    return new MockResponse()
                            .setResponseCode(answer.get("status").getAsInt())
                            .setHeader("Content-Type", "application/json")
                            .setBody(withBids(answer.getAsJsonObject("body"), json).toString());
                }
            }
        }
        for (Map.Entry<Pattern, JsonObject> entry : answers.entrySet()) {
            if (entry.getKey().matcher(path).matches()) {
                JsonObject answer = entry.getValue();
                return new MockResponse()
                        .setResponseCode(answer.get("status").getAsInt())
                        .setHeader("Content-Type", "application/json")
                        .setBody(answer.get("body").toString());
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    private static JsonObject withBids(JsonObject waterfall, JsonObject request) {
        if (!waterfall.has("instances") || !request.has("prebids")) return waterfall;
        Map<String, JsonObject> bids = new LinkedHashMap<>();
        for (com.google.gson.JsonElement prebid : request.getAsJsonArray("prebids")) {
            JsonObject bid = prebid.getAsJsonObject();
            if (bid.has("instance_id") && !bid.get("instance_id").isJsonNull()) {
                bids.put(bid.get("instance_id").getAsString(), bid);
            }
        }
        JsonObject answer = waterfall.deepCopy();
        com.google.gson.JsonArray instances = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement element : waterfall.getAsJsonArray("instances")) {
            JsonObject instance = element.getAsJsonObject().deepCopy();
            JsonObject bid = bids.get(instance.get("id").getAsString());
            if (bid != null) {
                if (bid.has("error") && !bid.get("error").isJsonNull()) continue;
                // a bid priced only in its params (APS' hashed_ecpm) keeps the instance's ecpm
                if (bid.has("ecpm") && !bid.get("ecpm").isJsonNull()) instance.add("ecpm", bid.get("ecpm"));
                JsonObject params = instance.has("params") ? instance.getAsJsonObject("params") : new JsonObject();
                for (String key : bid.getAsJsonObject("params").keySet()) params.add(key, bid.getAsJsonObject("params").get(key));
                instance.add("params", params);
            }
            instances.add(instance);
        }
        answer.add("instances", instances);
        return answer;
    }

    private static Request record(RecordedRequest recorded) {
        Map<String, String> headers = new LinkedHashMap<>();
        Headers all = recorded.getHeaders();
        for (String name : all.names()) {
            // what the connection sets, not the code
            if (name.equalsIgnoreCase("Host") || name.equalsIgnoreCase("Connection")
                    || name.equalsIgnoreCase("Content-Length")) continue;
            headers.put(name, String.join(", ", all.values(name)));
        }
        String body;
        try {
            body = "gzip".equalsIgnoreCase(recorded.getHeader("Content-Encoding"))
                    ? Okio.buffer(new GzipSource(recorded.getBody())).readUtf8()
                    : recorded.getBody().readUtf8();
        } catch (IOException e) {
            body = "<unreadable body: " + e + ">";
        }
        return new Request(recorded.getMethod(), recorded.getPath(), headers, body);
    }
}
