package server;

import org.json.JSONObject;

/**
 * /xmlog/report: one record of the log SDK ("logtype" open, foreground, background, active,
 * session, install, page, shareinstall, with its fields), kept in {@link Store#xmLogs}. A
 * "shareinstall" is credited to its sharer ("fid") once per share task: data.credited.
 */
final class XmLogHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        if (request.param("logtype") == null) {
            return refusal(400, "no logtype");
        }
        store.xmLogs.add(request.params);
        if ("shareinstall".equals(request.param("logtype"))) {
            boolean credited = store.creditShareInstall(request.param("fid"), request.param("taskid"));
            return ok(new JSONObject().put("credited", credited));
        }
        return ok(null);
    }
}
