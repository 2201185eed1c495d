/* Stand-in for Fabric, which starts the crash reporter's kits: it keeps the kits it is given. */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Fabric {
    private static List<Object> kits = Collections.emptyList();

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
        Fabric.kits = Collections.unmodifiableList(Arrays.asList(kits));
    }
}
