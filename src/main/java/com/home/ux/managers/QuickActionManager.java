package com.home.ux.managers;

import com.home.ux.adapters.recyclerview.QuickActionAdapter;

import java.util.ArrayList;
import java.util.List;

// TODO(skeleton)
public class QuickActionManager {
    public static void loadQa() {
    }

    public static List<QuickActionAdapter.QaItem> getQaItems() {
        return new ArrayList<>();
    }

    public static void putQaItem(QuickActionAdapter.QaItem item) {
    }

    public static void removeQaItem(QuickActionAdapter.QaItem item) {
    }
}
