package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;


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
            MusicCatalog.Track track = name.endsWith(".wav") ? music.track(name.substring(0, name.length() - 4)) : null;
            MusicCatalog.Album album = name.startsWith("cover_") && name.endsWith(".png")
                    ? music.album(name.substring(6, name.length() - 4)) : null;
            if (track != null) {
                Endpoint.sendFile(exchange, "audio/wav", MusicCatalog.wav(track));
            } else {
                Endpoint.sendFile(exchange, "image/png", album == null ? null : MusicCatalog.cover(album));
            }
        } catch (Exception e) {
            exchange.close();
        }
    }
}
