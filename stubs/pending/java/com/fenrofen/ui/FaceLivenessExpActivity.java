/*
 * Placeholder, not joined: the face photo screen src/main/java/com/fenrofen/ui/FaceLivenessExpActivity.java
 * is joined by issue 4 (face photos), with the face SDK stand-in it needs. VideoPlayActivity names
 * the class, and javac would otherwise compile the excluded real file through its source path.
 * stubs/pending/java is only on javac's source path (pom.xml), ahead of src/main/java: javac takes
 * this file only while the real one is excluded. Delete it once the real one is joined.
 */
package com.fenrofen.ui;

import android.app.Activity;

public class FaceLivenessExpActivity extends Activity {
}
