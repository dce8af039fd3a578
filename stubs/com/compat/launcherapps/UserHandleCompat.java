/*
 * Replacement for the launcher-apps compat library that no registry serves: the user the
 * launcher's apps belong to, over the platform UserHandle.
 */
package com.compat.launcherapps;

import android.os.Process;
import android.os.UserHandle;

public class UserHandleCompat {
    private final UserHandle mUser;

    private UserHandleCompat(UserHandle user) {
        mUser = user;
    }

    public static UserHandleCompat myUserHandle() {
        return new UserHandleCompat(Process.myUserHandle());
    }

    public UserHandle getUser() {
        return mUser;
    }
}
