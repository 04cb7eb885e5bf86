package android.shadow.branch.splash;

import com.fenvenex.shadow.mediation.source.AdRequest;

/**
 * What a splash asks for: its kind (0 cold start, 1 warm start), the ad slot, the time it may take
 * (ms) and whether it is a warm start ("1") or not ("0").
 */
public class SplashAdConfig {

    public int type;
    public String position;
    public int timeout;
    public String hotStart;

    public AdRequest buildRequest() {
        AdRequest request = new AdRequest();
        request.setSlotType(position);
        request.putParam("hotstart", hotStart);
        request.putParam("timeout", String.valueOf(timeout));
        return request;
    }
}
