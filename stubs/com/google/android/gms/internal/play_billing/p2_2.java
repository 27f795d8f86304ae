// Stand-in for the Play Billing Library's R8-shrunk immutable list (of ProductDetails params): always empty here.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;

public class p2_2 extends AbstractList<Object> {

    public static final n2_2 i = new n2_2();

    public Object get(int index) {
        throw new IndexOutOfBoundsException("Index: " + index);
    }

    public int size() {
        return 0;
    }
}
