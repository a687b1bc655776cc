// Stand-in for the permission library's shrunk permission group: the storage and install permissions the app asks for.
package d.b.a;

public final class c_2 {
    public static final String[] a = {
            "android.permission.MANAGE_EXTERNAL_STORAGE",
            "android.permission.REQUEST_INSTALL_PACKAGES"};
}
