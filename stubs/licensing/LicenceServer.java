/*
 * Stand-in for the licence server that ActivityLicenceCheck asks. The tree does not show which
 * licensing service the app used and none can be had here, so this stand-in always refuses.
 */
package licensing;

public final class LicenceServer {

    /** The server's answer. */
    public interface Callback {
        void allow();

        /** Refused; retry is true when asking again may give another answer. */
        void dontAllow(boolean retry);
    }

    public void check(String packageName, Callback callback) {
        callback.dontAllow(false);
    }
}
