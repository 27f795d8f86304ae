// Stand-in for an R8-merged Play Billing Library holder; `l` is its empty ProductDetails params list.
package com.google.android.gms.internal.play_billing;

public class b_2 {

    public static final p2_2 l = new p2_2();
}
