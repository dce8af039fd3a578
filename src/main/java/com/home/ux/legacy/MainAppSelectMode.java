/*
 * Holds one global, static app-selection session. Adding an app turns select mode on and removing
 * the last one ends it. Ending it notifies every registered listener once, then discards the
 * listeners and the selection.
 */
package com.home.ux.legacy;

import com.home.ux.objects.App;

import java.util.ArrayList;
import java.util.List;

public class MainAppSelectMode {

    private static List<App> selectedApps = new ArrayList<>();
    private static boolean inSelectMode = false;
    private static List<Listener> listeners = new ArrayList<>();
    public static void addListener(Listener l) {
        listeners.add(l);
    }

    public static boolean isInSelectMode() {
        return inSelectMode;
    }

    public static void removeFromSelected(App app) {
        // Removes only the first match, so an app added twice stays selected after one removal.
        selectedApps.remove(app);
        if (selectedApps.size() == 0) {
            reset();
        }
    }

    public static List<App> getSelectedApps() {
        return selectedApps;
    }

    public static void addToSelected(App app) {
        selectedApps.add(app);
        inSelectMode = true;
    }

    public static boolean contains(App app) {
        return selectedApps.contains(app);
    }

    /**
     * Does nothing outside select mode. Callers still holding the list from getSelectedApps keep
     * the old one, since a new list replaces it.
     */
    public static void reset() {
        if (inSelectMode) {
            for (Listener l : listeners) {
                l.onFinish();
            }
            listeners = new ArrayList<>();
            selectedApps = new ArrayList<>();
            inSelectMode = false;
        }
    }


    public interface Listener {
        void onFinish();
    }
}
