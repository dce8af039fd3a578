package com.home.ux.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.home.ux.activities.MainActivity;
import com.home.ux.adapters.recyclerview.QuickActionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the quick-action bar's items in the private preferences "quick_actions": one entry per
 * item, keyed by its component "class:package", holding "slot:iconIndex". A removal leaves the
 * other slots as they are, so the slots read back may have gaps; only their order counts.
 */
public class QuickActionManager {

    private static List<QuickActionAdapter.QaItem> items = new ArrayList<>();

    private static SharedPreferences getPrefs() {
        return MainActivity.mInstance.getSharedPreferences("quick_actions", Context.MODE_PRIVATE);
    }

    /**
     * Reads the stored items for the running MainActivity, sorted by slot.
     */
    public static void loadQa() {
        items = new ArrayList<>();
        for (Map.Entry<String, ?> entry : getPrefs().getAll().entrySet()) {
            String[] value = ((String) entry.getValue()).split(":");
            items.add(new QuickActionAdapter.QaItem(MainActivity.mInstance, entry.getKey(), Integer.parseInt(value[1]), Integer.parseInt(value[0])));
        }
        Collections.sort(items, new Comparator<QuickActionAdapter.QaItem>() {
            @Override
            public int compare(QuickActionAdapter.QaItem a, QuickActionAdapter.QaItem b) {
                return a.qaIndex - b.qaIndex;
            }
        });
    }

    /**
     * The items of the last loadQa, in slot order.
     */
    public static List<QuickActionAdapter.QaItem> getQaItems() {
        return items;
    }

    /**
     * Saves the item's slot and icon, replacing what was stored for its component.
     */
    public static void putQaItem(QuickActionAdapter.QaItem item) {
        getPrefs().edit().putString(item.fullComponentName, item.qaIndex + ":" + item.iconIndex).apply();
    }

    public static void removeQaItem(QuickActionAdapter.QaItem item) {
        getPrefs().edit().remove(item.fullComponentName).apply();
    }
}
