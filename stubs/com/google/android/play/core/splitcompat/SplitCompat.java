// Stand-in for Play Core's com.google.android.play.core.splitcompat.SplitCompat (play core not served): no
// split APKs are installed here, so install() answers false (not available).
package com.google.android.play.core.splitcompat;

import android.content.Context;

public class SplitCompat {
    public static boolean install(Context context) {
        return false;
    }
}
