package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * /assets/NAME: static downloads (the CDN's part), unsigned. The files are made at start, e.g.
 * ijk_0.8.8.zip holding a placeholder libijkplayer.so text file.
 */
final class AssetsHandler implements HttpHandler {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    void put(String name, byte[] content) {
        files.put(name, content);
    }

    /** A zip with one text entry. */
    static byte[] zipOf(String entryName, String text) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(text.getBytes("UTF-8"));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String name = exchange.getRequestURI().getPath().substring("/assets/".length());
            Endpoint.sendFile(exchange, "application/octet-stream", files.get(name));
        } catch (Exception e) {
            exchange.close();
        }
    }
}
