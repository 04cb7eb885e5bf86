package server;

import org.json.JSONObject;

/**
 * /gamefunction_logs/bdd/music: a show or click of an album or track (mouldid, musictype,
 * musicid, singlealbum, type, singlestate, screentype, pagepos), kept as posted. {status:0}
 */
final class MusicLogHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        store.music.musicLogs.add(request.params);
        return new JSONObject().put("status", 0);
    }
}
