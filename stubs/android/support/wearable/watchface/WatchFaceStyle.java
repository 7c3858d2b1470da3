/*
 * Stand-in for the Wear watch-face host API (android.support.wearable.watchface), which can't be
 * had here: the style that a face hands to the host, which places the system's status indicators
 * by it. Only the members that this project and its host call are here.
 */
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {

    private final int mStatusBarGravity;

    private WatchFaceStyle(int statusBarGravity) {
        mStatusBarGravity = statusBarGravity;
    }

    public int getStatusBarGravity() {
        return mStatusBarGravity;
    }

    public static class Builder {

        private int mStatusBarGravity;

        /**
         * The real builder names the face's service by it; the host here has only one face.
         */
        public Builder(Service service) {
        }

        public Builder setStatusBarGravity(int gravity) {
            mStatusBarGravity = gravity;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(mStatusBarGravity);
        }
    }
}
