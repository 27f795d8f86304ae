// Stand-in for the UMP SDK's ConsentRequestParameters.Builder under the name the shrinker gave it
// (kb; h = tag for under age of consent).
package com.google.android.gms.internal.ads;

public class kb {
    public boolean h;

    public kb(int ignored) {
    }
}
