package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;


/**
 * /sleep/music_mode/file/ID.wav: a sleep music piece's audio, unsigned (the player fetches it as
 * it is): a soft tone of the piece's pitch.
 */
final class SleepMusicFileHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String name = exchange.getRequestURI().getPath().substring("/sleep/music_mode/file/".length());
            String[] music = name.endsWith(".wav") ? SleepBook.music(name.substring(0, name.length() - 4)) : null;
            Endpoint.sendFile(exchange, "audio/wav", music == null ? null : SleepBook.wav(Integer.parseInt(music[2])));
        } catch (Exception e) {
            exchange.close();
        }
    }
}
