package com.home.ux.webinterfaces;

// TODO(skeleton)
public class AppCategoryFetcher {
    public static String getCategoryFromPackage(String packageName) {
        return "none";
    }
}
