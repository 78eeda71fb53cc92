/*
 * Stand-in for Facebook's Graph API (v2.4), a server that can't be had here: a small HTTPS server
 * on this machine that answers the app's requests from a JSON data file (see sample.json):
 * "users", "pages" and "groups" by id, "tokens" (access token -> user id), "friends" and "likes"
 * (user id -> ids), "videos" (id of the user, page or group they belong to -> videos).
 * The token picks who "me" is; "fields" keeps only the named fields, and without it a video has
 * only the API's default fields (id, description, updated_time); an unknown token, id or edge
 * answers a Graph error object with status 400. The SDK is pointed at it with
 * FacebookSdk.setFacebookDomain("localhost:" + port()); its key comes from the keystore the build
 * makes, which the client trusts.
 */
package graph;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GraphServer {

    private final JSONObject data;
    private final HttpsServer server;

    private GraphServer(JSONObject data) throws Exception {
        this.data = data;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public static GraphServer start(String json) throws Exception {
        return new GraphServer(new JSONObject(json));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static class GraphError extends Exception {
        final int code;
        final String type;

        GraphError(int code, String type, String message) {
            super(message);
            this.code = code;
            this.type = type;
        }
    }

    /**
     * Every HTTP method gets the same read-only answer here, whereas the real Graph API treats
     * POST and DELETE requests as writes.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath(), query).toString();
        } catch (GraphError e) {
            status = 400;
            body = "{\"error\":{\"message\":" + JSONObject.quote(e.getMessage())
                    + ",\"type\":\"" + e.type + "\",\"code\":" + e.code + "}}";
        } catch (JSONException e) {
            status = 500;
            body = "{\"error\":{\"message\":" + JSONObject.quote(e.toString()) + ",\"code\":1}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> query) throws GraphError, JSONException {
        String me = section("tokens").optString(query.get("access_token"), null);
        if (me == null) {
            throw new GraphError(190, "OAuthException", "Invalid OAuth access token.");
        }
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty() && !part.matches("v\\d+\\.\\d+")) {
                parts.add(part.equals("me") ? me : part);
            }
        }
        String fields = query.get("fields");
        if (parts.isEmpty()) {
            if (query.get("ids") == null) {
                throw new GraphError(100, "GraphMethodException", "Unsupported get request.");
            }
            JSONObject nodes = new JSONObject();
            for (String id : query.get("ids").split(",")) {
                nodes.put(id, select(node(id), fields));
            }
            return nodes;
        }

        String id = parts.get(0);
        JSONObject node = node(id);
        JSONArray items = new JSONArray();
        String edge = parts.size() == 1 ? "" : String.join("/", parts.subList(1, parts.size()));
        switch (edge) {
            case "":
                return select(node, fields);
            case "friends":
            case "likes":
                JSONArray ids = section(edge).optJSONArray(id);
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    items.put(node(ids.getString(i)));
                }
                break;
            case "videos":
                JSONArray videos = section("videos").optJSONArray(id);
                items = videos != null ? videos : items;
                break;
            case "videos/uploaded":
                JSONObject all = section("videos");
                for (Iterator<String> owners = all.keys(); owners.hasNext(); ) {
                    JSONArray owned = all.getJSONArray(owners.next());
                    for (int i = 0; i < owned.length(); i++) {
                        JSONObject from = owned.getJSONObject(i).optJSONObject("from");
                        if (from != null && id.equals(from.optString("id"))) {
                            items.put(owned.getJSONObject(i));
                        }
                    }
                }
                break;
            default:
                throw new GraphError(100, "GraphMethodException", "Unsupported get request: " + edge);
        }
        // Without fields, a video gets only these three, while nodes and friends or likes items
        // are returned whole.
        if (fields == null && edge.startsWith("videos")) {
            fields = "id,description,updated_time";
        }
        JSONArray selected = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            selected.put(select(items.getJSONObject(i), fields));
        }
        // Edge answers here carry only data, and limit, after and before are ignored; the real
        // Graph API also returns a paging object with cursors and next links and honours limit.
        return new JSONObject().put("data", selected);
    }

    private JSONObject section(String name) {
        JSONObject section = data.optJSONObject(name);
        return section != null ? section : new JSONObject();
    }

    private JSONObject node(String id) throws GraphError {
        for (String kind : new String[] {"users", "pages", "groups"}) {
            JSONObject node = section(kind).optJSONObject(id);
            if (node != null) {
                return node;
            }
        }
        throw new GraphError(100, "GraphMethodException", "Object with ID '" + id + "' does not exist");
    }

    private static JSONObject select(JSONObject object, String fields) throws JSONException {
        if (fields == null) {
            return object;
        }
        JSONObject selected = new JSONObject();
        for (String field : fields.split(",")) {
            if (object.has(field)) {
                selected.put(field, object.get(field));
            }
        }
        return selected;
    }
}
