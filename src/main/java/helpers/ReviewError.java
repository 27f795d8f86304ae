package helpers;

/**
 * A failed in-app review request; code -1: the Play Store is not installed, -100: internal error.
 */
public class ReviewError extends Exception {

    public ReviewError(int errorCode, int unused) {
        super("Review Error(" + errorCode + ")");
    }
}
