// Stand-in for the permission library's shrunk callback (the library is served by no registry here).
package d.b.a;

import java.util.List;

public interface b {
    // granted: the permissions given; all: whether every one asked for was given
    void a(List<String> granted, boolean all);

    // denied: the permissions refused; never: refused for good, only the settings screen can give them
    void b(List<String> denied, boolean never);
}
