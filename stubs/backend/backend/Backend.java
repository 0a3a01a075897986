/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1:9098
 * (the web services, the upload servlet) and 127.0.0.1:18000 (/assets images). The hosts the app
 * names are pointed at this machine by stubs/hosts (-Djdk.net.hosts.file). Its data lives in memory,
 * seeded from stubs/backend/data.txt, and every answer is computed from the request and that data
 * in the XML the app's code parses.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Backend {

    public static final File DIR = new File("stubs/backend");

    private static Backend running;

    /** The web services, one group a part of the app. */
    private static final Routes[] ROUTES = {new GroupRoutes(), new MainRoutes(), new IntroRoutes(), new PrizeRoutes(), new MineRoutes(),
            new SchoolRoutes(), new SOrderRoutes(), new SeekRoutes()};

    /** Table name to rows; a row maps column to value, in the data file's order. */
    public final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            Backend backend = new Backend();
            backend.load(new File(DIR, "data.txt"));
            for (int port : new int[] {9098, 18000}) {
                // The address that stubs/hosts gives the app's hosts (127.0.0.1 unless another hosts file is set).
                InetAddress address = InetAddress.getByName("www.consumer-portal.example");
                HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
                server.createContext("/", backend::handle);
                server.start();
            }
            running = backend;
        }
        return running;
    }

    /** Lines of "table<TAB>column=value<TAB>column=value..."; blank lines and # comments are skipped. */
    void load(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < fields.length; i++) {
                int eq = fields[i].indexOf('=');
                row.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
            }
            table(fields[0]).add(row);
        }
    }

    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<Map<String, String>> rows(String name, Predicate<Map<String, String>> filter) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : table(name)) {
            if (filter.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/assets/")) {
                serveFile(ex, URLDecoder.decode(path.substring("/assets/".length()), "UTF-8"));
                return;
            }
            Request req = new Request(ex);
            // A service named in the table emptyReply answers with a root holding nothing, no SystemMsg either.
            String reply = rows("emptyReply", r -> r.get("method").equals(req.method)).isEmpty() ? null : items(List.of());
            for (Routes routes : ROUTES) {
                if (reply == null) {
                    reply = routes.answer(this, req);
                }
            }
            if (reply == null) {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/xml; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Images uploaded since the start, else those in stubs/backend/assets. Sent as octet-stream, so that the JVM's URL.getContent()
     * hands back the InputStream that AsyncImageLoader reads, as Android does for any type.
     */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] uploaded = SOrderRoutes.UPLOADS.get(name);
        if (uploaded != null) {
            send(ex, 200, "application/octet-stream", uploaded);
            return;
        }
        File file = new File(new File(DIR, "assets"), name);
        if (!file.isFile() || name.contains("..")) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A call: its method name, the name/value pairs of its path or query, and its XML or multipart body. */
    public static class Request {
        public final String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(HttpExchange ex) throws IOException {
            List<String> seg = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/")) {
                if (!s.isEmpty()) {
                    seg.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
                }
            }
            int rs = seg.indexOf("rs");
            if (rs >= 0 && seg.size() > rs + 2) {
                method = seg.get(rs + 2);
                for (int i = rs + 3; i + 1 < seg.size(); i += 2) {
                    params.put(seg.get(i), seg.get(i + 1));
                }
            } else {
                method = seg.isEmpty() ? "" : seg.get(seg.size() - 1);
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            contentType = ex.getRequestHeaders().getFirst("Content-Type");
        }

        /** The text of the first element of that name in the XML body, or "" when there is none. */
        public String field(String tag) throws Exception {
            List<String> all = fields(tag);
            return all.isEmpty() ? "" : all.get(0);
        }

        public List<String> fields(String tag) throws Exception {
            List<String> out = new ArrayList<>();
            if (body.length == 0) {
                return out;
            }
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(body)).getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                out.add(node.getTextContent().trim());
            }
            return out;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** &lt;root&gt; with one &lt;item&gt; a row, its columns as attributes. */
    public static String items(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("<root>");
        for (Map<String, String> row : rows) {
            sb.append("<item");
            for (Map.Entry<String, String> e : row.entrySet()) {
                sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
            }
            sb.append("/>");
        }
        return sb.append("</root>").toString();
    }

    public static String systemMsg(String code, String msg) {
        return "<root><SystemMsg><code>" + code + "</code><msg>" + escape(msg) + "</msg></SystemMsg></root>";
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
