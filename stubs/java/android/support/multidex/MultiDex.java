// Stand-in for com.android.support:multidex's MultiDex: on the JVM host (and on API >= 21) every class is
// already on one class path, so install does nothing. The served 1.0.3 throws under Robolectric on Java 17.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
