// Stand-in for the Google Mobile Ads SDK's LoadAdError: the one failure here, no ad server.
package com.google.android.gms.ads;

public class LoadAdError {
}
