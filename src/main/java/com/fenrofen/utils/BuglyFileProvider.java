/*
 * Subclasses FileProvider unchanged, so it behaves exactly like its parent.
 */
package com.fenrofen.utils;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
