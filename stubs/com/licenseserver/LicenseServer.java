/*
 * Stand-in for the licence server that the launcher asks on every start. No licensing service can
 * be reached here, so this stand-in always refuses.
 */
package com.licenseserver;

public class LicenseServer {

    /**
     * Asks the server whether the given package is licensed on this device.
     */
    public static boolean isLicensed(String packageName) {
        return false;
    }
}
