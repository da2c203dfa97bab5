// Stand-in for the app's own server (the PHP service WS/event_apis.php and the files under
// /sales_event/ at UserFunctions.mString_URL), which cannot be had. A small working server:
// POST /sales_event/WS/event_apis.php runs the action named in the request against the data in
// Store, GET /sales_event/<path> serves files. Written from the app's callers only.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class Server {

    static final String BASE = "/sales_event/";
    static final String API = BASE + "WS/event_apis.php";

    private final HttpServer http;
    private final ExecutorService pool;
    private volatile Store store;
    final File files;

    private Server(int port) throws Exception {
        files = Files.createTempDirectory("backend-files").toFile();
        store = new Store();
        for (String[] f : store.placeholderFiles()) {
            makePlaceholder(f[0], f[1]);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(BASE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if (exchange.getRequestURI().getPath().equals(API)) {
                        reply(exchange, 200, "application/json; charset=UTF-8", api(exchange).toString().getBytes("UTF-8"));
                    } else {
                        serveFile(exchange);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reply(exchange, 500, "text/plain", ("" + e).getBytes("UTF-8"));
                } finally {
                    exchange.close();
                }
            }
        });
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "backend");
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with a fresh store. */
    public static Server start(int port) throws Exception {
        return new Server(port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's UserFunctions.mString_URL must be set to. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + BASE;
    }

    /** The OTP that forgot_password step1 last sent to that user (the server's outbox), or null. */
    public String sentOtp(String uname) throws Exception {
        return store.sentOtp(uname);
    }

    /** The first value a query on the server's data gives, or null (for tests). */
    public String one(String sql, Object... args) throws Exception {
        return store.query(sql, args);
    }

    /** Runs a change on the server's data as its admin would; returns the row count (for tests). */
    public int exec(String sql, Object... args) throws Exception {
        return store.change(sql, args);
    }

    /** Puts the store back to its seed, as at start. */
    public void reset() throws Exception {
        Store old = store;
        store = new Store();
        old.close();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        store.close();
        delete(files);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void main(String[] args) throws Exception {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Serving " + server.getUrl() + " (files in " + server.files + ")");
    }

    private JSONObject api(HttpExchange exchange) throws Exception {
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> fields = new LinkedHashMap<String, String>();
        Map<String, String> uploads = new LinkedHashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, fields);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, "UTF-8").trim();
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9);
            if (boundary.indexOf(';') >= 0) {
                boundary = boundary.substring(0, boundary.indexOf(';'));
            }
            parseMultipart(body, boundary.replace("\"", "").trim(), fields, uploads);
        } else if (!text.startsWith("{")) {
            parseForm(text, fields);
        } else {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, json.get(key).toString());
            }
        }
        System.out.println("backend: " + fields + (uploads.isEmpty() ? "" : " files " + uploads));
        return store.action(fields, uploads);
    }

    private static void parseForm(String text, Map<String, String> fields) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text parts become fields; file parts are saved under uploads/ and named in uploads. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, String> uploads) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            if (headersStart > body.length || body[start + delimiter.length] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes("ISO-8859-1"), headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, "UTF-8");
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            int dataStart = headersEnd + 4;
            if (name != null) {
                if (fileName == null) {
                    fields.put(name, new String(body, dataStart, next - dataStart, "UTF-8"));
                } else if (fileName.length() > 0) {
                    String path = "uploads/" + System.currentTimeMillis() + "_" + uploads.size() + "_"
                            + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                    File out = new File(files, path);
                    out.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(out);
                    fos.write(body, dataStart, next - dataStart);
                    fos.close();
                    uploads.put(name, path);
                }
            }
            start = next + 2;
        }
    }

    private static String headerParam(String headers, String param) {
        int i = headers.indexOf("; " + param + "=\"");
        if (i < 0) {
            return null;
        }
        int from = i + param.length() + 4;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(files, exchange.getRequestURI().getPath().substring(BASE.length())).getCanonicalFile();
        if (!file.getPath().startsWith(files.getCanonicalPath() + File.separator) || !file.isFile()) {
            reply(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            return;
        }
        String name = file.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        reply(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        OutputStream os = exchange.getResponseBody();
        os.write(data);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Writes a seeded file: .png a solid colour ("#rrggbb"), .pdf one page of text, else the text. */
    private void makePlaceholder(String path, String look) throws IOException {
        File out = new File(files, path);
        out.getParentFile().mkdirs();
        if (path.endsWith(".pdf")) {
            writePdf(out, look);
            return;
        }
        if (!path.endsWith(".png")) {
            Files.write(out.toPath(), look.getBytes("UTF-8"));
            return;
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(look));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ImageIO.write(image, "png", out);
    }

    private static void writePdf(File out, String text) throws IOException {
        String stream = "BT /F1 18 Tf 40 760 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xrefAt = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xrefAt).append("\n%%EOF\n");
        FileOutputStream fos = new FileOutputStream(out);
        fos.write(pdf.toString().getBytes("ISO-8859-1"));
        fos.close();
    }
}
