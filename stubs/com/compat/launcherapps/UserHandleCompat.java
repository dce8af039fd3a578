/*
 * Replacement for the launcher-apps compat library that no registry serves: the user the
 * launcher's apps belong to. There is only the launcher's own user.
 */
package com.compat.launcherapps;

public class UserHandleCompat {

    public static UserHandleCompat myUserHandle() {
        return new UserHandleCompat();
    }
}
