// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a rewarded ad that loads later on the main looper and grants its reward when shown.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Unlike the SDK, load always succeeds one looper turn later and ignores its arguments, and show
 * grants the reward at once without displaying anything.
 */
public class RewardedAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback cb = callback;
        if (cb != null) {
            cb.onAdShowedFullScreenContent();
        }
        listener.onUserEarnedReward(new RewardItem());
        if (cb != null) {
            cb.onAdDismissedFullScreenContent();
        }
    }
}
