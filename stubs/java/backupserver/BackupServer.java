/*
 * Every request goes through handle: the id after the path prefix, URL-encoded with .realm added,
 * names the file in the data folder, so an upload replaces that user's earlier file and a later
 * GET reads it back; any other method or path gets 404, and an upload without a file part gets
 * 400.
 */
package backupserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the app's backup server, on this machine. GET api/period_calendar/getDatabase/{userId}
 * answers the bytes last uploaded for that user, or 404; POST
 * api/period_calendar/uploadDatabase/{userId} stores the file part of its multipart body for that
 * user. Start: java stubs/java/backupserver/BackupServer.java PORT DATA_FOLDER
 */
public class BackupServer {

    private static final String GET = "/api/period_calendar/getDatabase/";
    private static final String UPLOAD = "/api/period_calendar/uploadDatabase/";

    private final HttpServer server;
    private final File folder;

    public BackupServer(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackupServer server = new BackupServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Backup server on http://127.0.0.1:" + server.getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer = null;
        int status = 404;
        if (exchange.getRequestMethod().equals("GET") && path.startsWith(GET)) {
            File file = userFile(path.substring(GET.length()));
            if (file.isFile()) {
                answer = Files.readAllBytes(file.toPath());
                status = 200;
            }
        } else if (exchange.getRequestMethod().equals("POST") && path.startsWith(UPLOAD)) {
            byte[] part = filePart(exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes());
            if (part == null) {
                status = 400;
            } else {
                Files.write(userFile(path.substring(UPLOAD.length())).toPath(), part);
                answer = "{}".getBytes(StandardCharsets.UTF_8);
                status = 200;
            }
        }
        exchange.sendResponseHeaders(status, answer == null ? -1 : answer.length);
        if (answer != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    private File userFile(String userId) {
        return new File(folder, URLEncoder.encode(userId, StandardCharsets.UTF_8) + ".realm");
    }

    /** The content of the first part of a multipart/form-data body that carries a file name. */
    static byte[] filePart(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int contentStart = indexOf(body, headersEnd, headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (contentStart < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, contentStart - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                // Skips the blank line that ends the part's headers and drops the CRLF that comes
                // before the next delimiter.
                return Arrays.copyOfRange(body, contentStart + 4, next - 2);
            }
            start = next;
        }
        return null;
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
}
