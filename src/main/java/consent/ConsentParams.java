package consent;

import com.google.android.gms.internal.ads.kb;
import com.google.android.ump.ConsentRequestParameters;

/**
 * The consent request, built from its builder.
 */
public final class ConsentParams extends ConsentRequestParameters {

    public ConsentParams(kb builder) {
        super(builder.h);
    }
}
