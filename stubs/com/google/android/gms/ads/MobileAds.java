// Stand-in for the Google Mobile Ads SDK, which no registry here serves: initialization reports at once, with no adapters.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;
import java.util.Map;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Map<String, AdapterStatus> none = Collections.emptyMap();
        // Calls back at once with no adapters, whereas the SDK reports only after it finishes
        // initializing asynchronously.
        listener.onInitializationComplete(() -> none);
    }
}
