// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a load error, used only as a parameter type.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
