// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a reward, with no members.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
