// Stand-in for AndroidX's AppCompatActivity, which is served only as an AAR that Maven can't put on a class path.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
