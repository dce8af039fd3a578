package com.home.ux.webinterfaces;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.Html;

import com.home.ux.R;
import com.home.ux.activities.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks an app store's web page for the category of a package. The store's page of a package is
 * the address in the preference {@link #KEY_STORE} (default R.string.category_store) followed by
 * the package name; the page names the category in an element with the class "category".
 * It uses the network, so call it off the UI thread.
 */
public class AppCategoryFetcher {

    /**
     * Preference holding the store's address
     */
    public static final String KEY_STORE = "categoryStore";

    private static final Pattern CATEGORY = Pattern.compile("<[^>]*class=\"category\"[^>]*>([^<]*)<");

    /**
     * Gets the category of the package from the store.
     *
     * @param packageName The package of the app
     * @return The category name, or "none" if the store has none or can't be reached
     */
    public static String getCategoryFromPackage(String packageName) {
        String category = "none";
        Context c = MainActivity.mInstance;

        try {
            String store = PreferenceManager.getDefaultSharedPreferences(c)
                    .getString(KEY_STORE, c.getString(R.string.category_store));
            HttpURLConnection connection = (HttpURLConnection) new URL(store
                    + URLEncoder.encode(packageName, "UTF-8")).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder page = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line).append('\n');
                }
                reader.close();

                Matcher matcher = CATEGORY.matcher(page);
                if (matcher.find() && !matcher.group(1).trim().isEmpty()) {
                    category = Html.fromHtml(matcher.group(1).trim()).toString();
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            // the store can't be reached, so there is no category
            e.printStackTrace();
        }

        return category;
    }
}
