package com.home.ux.managers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.home.ux.R;
import com.home.ux.objects.App;
import com.home.ux.objects.Folder;
import com.home.ux.utils.C;
import com.home.ux.webinterfaces.AppCategoryFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * This will get all the available apps from {@link AppLoadingManager}
 * and put it into folder which are most reasonable.
 *
 * {@link com.home.ux.webinterfaces.AppCategoryFetcher}
 */
public class FolderCategorizeManager {

    public interface LoadingListener {
        void onFoldersLoaded();
    }

    /**
     * The interface to call after every process is done
     */
    LoadingListener loadingListener;

    /**
     * The folders which have been returned at the end.
     */
    List<Folder> folders = new ArrayList<>();
    /**
     * The context
     */
    Context context;
    /**
     * Whether a category whose name matches an existing folder fills that folder. Otherwise the
     * built folders replace the existing ones.
     */
    boolean addToExisting;

    public FolderCategorizeManager(Context context, LoadingListener loadingListener) {
        this.context = context;
        this.loadingListener = loadingListener;
    }

    /**
     * Starts the {@link CategorizeTask} in the background.
     */
    public void categorizeAll(boolean addToExisting) {
        this.addToExisting = addToExisting;
        new CategorizeTask().execute();
    }

    /**
     * This will do all the stuff and add every folder to
     * the {@link #folders} list
     *
     * @param packageName The package of the application which indicates the category of the folder
     */
    void categorize(String packageName) {
        String category = AppCategoryFetcher.getCategoryFromPackage(packageName);

        if (!category.equals("none")) {
            Folder match = getFolderForName(category);

            if(match == null) {
                match = new Folder(category, (int) (Math.random() * C.Colors.length), (int) (Math.random() * 5) - 2, (int) (Math.random() * C.IconIDs.length), 0);
            }

            for (App app : AppLoadingManager.getInstance().getAppsFromPkg(packageName)) {
                if (!match.contains(app)) {
                    match.addApp(app);
                }

            }

            if (!folders.contains(match)) {
                folders.add(match);
            }
        }
    }

    /**
     * Returns the {@link Folder} which has the same name. So the folder
     * which is for example called "Games" or "Health".<b>Is null if non
     * found</b>
     *
     * @param name The name as string
     * @return The folder - might be null
     */
    Folder getFolderForName(String name) {
        Folder result = null;

        for(Folder f : folders) {
            if(f.getName().equals(name)) {
                result = f;
                break;
            }
        }

        return result;
    }

    /**
     * Shows a progress dialog and notifies the {@link LoadingListener}
     * when finished
     */
    private class CategorizeTask extends AsyncTask<String, Float, String> {

        /**
         * Current progress
         */
        float progress = 0;

        /**
         * The dialog
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(context, R.style.DialogTheme);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.setMax(AppLoadingManager.getInstance().getAllApps().size());
            dialog.setTitle("Test");
            dialog.setMessage("Also test...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            List<App> apps = new ArrayList<>(AppLoadingManager.getInstance().getAllApps());

            for (App app : apps) {
                categorize(app.getPkg());
                progress++;
                publishProgress(progress);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            AppLoadingManager.getInstance().getAllApps().size();
            dialog.setProgress((int) values[0].floatValue());
        }

        @Override
        protected void onPostExecute(String s) {
            List<Folder> result = new ArrayList<>();

            if (addToExisting) {
                result.addAll(FolderManager.getInstance().getAllFolders());
            }

            for (Folder folder : folders) {
                // Folder.equals compares the names
                int existing = result.indexOf(folder);

                if (existing == -1) {
                    result.add(folder);
                } else {
                    for (App app : folder.getApps()) {
                        result.get(existing).addApp(app);
                    }
                }
            }

            FolderManager.getInstance().putFolders(result);

            dialog.dismiss();
            loadingListener.onFoldersLoaded();
        }
    }

}
