package server;

import org.json.JSONObject;

/**
 * /androidupdate/android: compares the posted "version_code" with the store's latest release.
 * {"code":0,"data":{"update":0|1,"version_code","version_name","url","force"}}; update is 1 when
 * the release is newer than the caller.
 */
final class AndroidUpdateHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Release release = store.getLatestRelease();
        int callerCode;
        try {
            callerCode = Integer.parseInt(request.param("version_code"));
        } catch (NumberFormatException e) {
            return refusal(400, "version_code missing");
        }
        boolean newer = release != null && release.versionCode > callerCode;
        JSONObject data = new JSONObject().put("update", newer ? 1 : 0);
        if (release != null) {
            data.put("version_code", release.versionCode)
                    .put("version_name", release.versionName)
                    .put("url", release.url)
                    .put("force", release.force);
        }
        return ok(data);
    }
}
