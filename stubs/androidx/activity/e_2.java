// Stand-in for an R8 outline (merged into androidx.activity) that casts the first ProductDetailsParams; a no-op here.
package androidx.activity;

public class e_2 {

    public static void t(Object params) {
    }
}
