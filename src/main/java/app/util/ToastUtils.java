package app.util;

import android.widget.Toast;

// The one Toast that the app shows its tips in, reused for each new text.
public class ToastUtils {
    public static Toast toast;
}
