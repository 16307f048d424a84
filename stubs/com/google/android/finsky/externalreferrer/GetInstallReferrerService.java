// Stand-in for the Play Store's install-referrer service (a host program, not rebuilt here). It is
// the binder that the real InstallReferrerClient binds to, answering with the referrer, click time
// and install time it was given. A run registers it with the host (see the start, AppStart).
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

public class GetInstallReferrerService extends IGetInstallReferrerService.Stub {
    private final String referrer;
    private final long clickTimestampSeconds;
    private final long installBeginTimestampSeconds;

    public GetInstallReferrerService(String referrer, long clickTimestampSeconds, long installBeginTimestampSeconds) {
        this.referrer = referrer;
        this.clickTimestampSeconds = clickTimestampSeconds;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
    }

    // The library's interface names its one call c(Bundle): the request in, the details out.
    @Override
    public Bundle c(Bundle request) {
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickTimestampSeconds);
        details.putLong("install_begin_timestamp_seconds", installBeginTimestampSeconds);
        return details;
    }
}
