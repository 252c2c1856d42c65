// Stand-in for XXPermissions, written for this project: the answer to a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every requested permission was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: one of them can no longer be asked for, only granted in the system settings. */
    void onDenied(List<String> permissions, boolean never);
}
