package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.OutputStream;

/**
 * /music/file/NAME: the music service's files, unsigned (the player and the image loaders fetch
 * them as they are): TRACKID.wav, a track's audio, and cover_ALBUMID.png, an album's cover.
 */
final class MusicFileHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String name = exchange.getRequestURI().getPath().substring("/music/file/".length());
            MusicCatalog music = BackendServer.STORE.music;
            byte[] content = null;
            String type = null;
            if (name.endsWith(".wav") && music.track(name.substring(0, name.length() - 4)) != null) {
                content = MusicCatalog.wav(music.track(name.substring(0, name.length() - 4)));
                type = "audio/wav";
            } else if (name.startsWith("cover_") && name.endsWith(".png")
                    && music.album(name.substring(6, name.length() - 4)) != null) {
                content = MusicCatalog.cover(music.album(name.substring(6, name.length() - 4)));
                type = "image/png";
            }
            if (content == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, content.length);
            OutputStream out = exchange.getResponseBody();
            out.write(content);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }
}
