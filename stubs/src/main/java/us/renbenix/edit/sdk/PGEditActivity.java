// Plain stand-in for the us.renbenix image-edit SDK: compile-only, the editor screen is not rebuilt
package us.renbenix.edit.sdk;

import android.app.Activity;

public class PGEditActivity extends Activity {
}
