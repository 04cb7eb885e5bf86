package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * /report/album_browse_records/index: visits of album / track pages ("browse_records", a JSON
 * array of {album_id or track_id, browsed_at}); keeps one record per item. {code:0}
 */
final class BrowseRecordsHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        store.music.browseRecords.addAll(items(request, "browse_records"));
        return ok(null);
    }

    /** Each item of the JSON array under key, merged over the request's other parameters. */
    static List<Map<String, String>> items(Request request, String key) throws Exception {
        List<Map<String, String>> list = new ArrayList<>();
        JSONArray array = new JSONArray(request.param(key));
        for (int i = 0; i < array.length(); i++) {
            Map<String, String> record = new TreeMap<>(request.params);
            record.remove(key);
            JSONObject item = array.getJSONObject(i);
            Iterator<String> names = item.keys();
            while (names.hasNext()) {
                String name = names.next();
                record.put(name, item.optString(name));
            }
            list.add(record);
        }
        return list;
    }
}
