// Stand-in for Prebid Mobile, which the registry does not serve: banner signals of an ad unit.
package org.prebid.mobile;

import java.util.List;

public class BannerParameters {
    private List<Signals.Api> api;

    public void setApi(List<Signals.Api> api) {
        this.api = api;
    }

    public List<Signals.Api> getApi() {
        return api;
    }
}
