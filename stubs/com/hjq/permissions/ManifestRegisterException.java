// Stand-in for the permission library's exception (the library is served by no registry here).
package com.hjq.permissions;

public final class ManifestRegisterException extends RuntimeException {

    public ManifestRegisterException() {
        super("No permission is registered in the manifest file");
    }

    public ManifestRegisterException(String permission) {
        super(permission + ": Permissions are not registered in the manifest file");
    }
}
