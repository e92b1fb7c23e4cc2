package com.fenrofen.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side fix, named in robolectric.properties: Robolectric leaves
 * ApplicationInfo.nativeLibraryDir null, which SoLoader 0.6 dereferences in init. No native library
 * can load on this host, so init sets SoLoader's own test mode and Fresco.initialize goes on.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
