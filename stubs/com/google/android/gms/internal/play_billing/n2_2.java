// Stand-in for the Play Billing Library's R8-shrunk empty-list iterator: it never has a next element.
package com.google.android.gms.internal.play_billing;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class n2_2 implements Iterator<Object> {

    public boolean hasNext() {
        return false;
    }

    public Object next() {
        throw new NoSuchElementException();
    }
}
