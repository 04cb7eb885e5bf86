package server;

import org.json.JSONObject;

/**
 * /report/track_batch_records/index: plays of tracks ("track_records", a JSON array of {track_id,
 * started_at, played_secs, play_type, duration}, with album_id, mould_id, duration, free); keeps
 * one record per item, its fields merged with the others. {code:0}
 */
final class TrackRecordsHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        store.music.trackRecords.addAll(BrowseRecordsHandler.items(request, "track_records"));
        return ok(null);
    }
}
