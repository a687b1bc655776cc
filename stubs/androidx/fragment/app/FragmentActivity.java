// Stand-in for AndroidX's FragmentActivity, which is served only as an AAR that Maven can't put on a class path.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
