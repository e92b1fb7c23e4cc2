/*
 * Placeholder, not joined: the photo result dialog src/main/java/com/fenrofen/ui/TakePhotoResultDialog.java
 * is joined by issue 4 (face photos), with its layouts. VideoPlayActivity names the class, and javac
 * would otherwise compile the excluded real file through its source path.
 * stubs/pending/java is only on javac's source path (pom.xml), ahead of src/main/java: javac takes
 * this file only while the real one is excluded. Delete it once the real one is joined.
 */
package com.fenrofen.ui;

import android.app.Activity;

public class TakePhotoResultDialog extends Activity {
}
