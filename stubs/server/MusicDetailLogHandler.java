package server;

import org.json.JSONObject;

/**
 * /gamefunction_logs/bdd/musicdetail: a played span of a track (mouldid, musictype, musicid,
 * singlealbum, type, singlestate, origtime, realtime, endts, playbatchid), kept as posted.
 * {status:0}
 */
final class MusicDetailLogHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        store.music.musicDetailLogs.add(request.params);
        return new JSONObject().put("status", 0);
    }
}
