// Compile placeholder, not a stand-in: AnswerActivity names this screen, which the face issue
// (issue 4) joins from src/main/java. It only lets the practice issue build before that; it takes
// no photo and is not in the manifest. Kept outside its package folder so that the pom's exclude of
// the real file does not catch it; delete this folder when issue 4's classes join the build.
package com.fenrofen.ui;

import android.app.Activity;

public class FaceLivenessExpSectionOneActivity extends Activity {
}
