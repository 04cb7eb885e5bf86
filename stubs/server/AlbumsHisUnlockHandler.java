package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /music/albums/his_unlock: a page ("page", "size") of the albums the caller (token "lt") has
 * unlocked tracks of, the latest unlock first: {code:0, data:[{"" (the album id), album_title,
 * total_count, covers, order_num (the latest unlocked track's)}]}.
 */
final class AlbumsHisUnlockHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        List<MusicCatalog.Album> seen = new ArrayList<>();
        JSONArray all = new JSONArray();
        for (MusicCatalog.Unlock unlock : store.music.listedUnlocks(request.param("lt"))) {
            MusicCatalog.Album album = unlock.track.album;
            if (!seen.contains(album)) {
                seen.add(album);
                all.put(new JSONObject()
                        .put("", album.id)
                        .put("album_title", album.title)
                        .put("total_count", String.valueOf(album.tracks.size()))
                        .put("cover_url_middle", MusicCatalog.coverUrl(album))
                        .put("cover_url_large", MusicCatalog.coverUrl(album))
                        .put("order_num", String.valueOf(unlock.track.order)));
            }
        }
        return ok(TracksHisUnlockHandler.page(all, request));
    }
}
