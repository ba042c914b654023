// Stand-in for the Google Mobile Ads SDK, which no registry here serves: one adapter's status, with no members.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
