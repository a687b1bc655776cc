// Stand-in for the permission library's shrunk entry (the library is served by no registry here).
package d.b.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class e_2 {
    // The library checks the caller's setup only in a debuggable build.
    public static boolean b(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
