package com.home.ux.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.home.ux.R;
import com.home.ux.objects.App;
import com.home.ux.objects.Folder;
import com.home.ux.objects.SerializeData;
import com.home.ux.utils.C;

import java.util.ArrayList;
import java.util.List;

public class FolderManager {

    /**
     * Private {@link FolderManager} instance, so every other class can access this
     * (e.g classes, which need to access, but were created some screens after
     * this folder manager was created)
     */
    private static FolderManager mInstance;

    /**
     * All folders
     */
    private List<Folder> folders = new ArrayList<>();
    public static final List<App> emptyAppList = new ArrayList<>();

    /**
     * Default icons
     */
    public static List<Drawable> availableIcons = new ArrayList<>();

    private boolean folderAddedEdited = false;
    private boolean folderRemoved = false;

    private Folder selectedFolder = null;

    private SharedPreferences p;

    private SerializeData data;

    public static final String KEY_FOLDER_GEN = "folders";

    public static final String ALL_INDEX = "ALLIND";

    public static final String ALL_PRIMARY = "ALLPRIM";
    public static final String ALL_ACCENT = "ALLACC";
    public static final String ALL_ICON = "AllICON";

    private Context context;

    public SerializeData getData() {
        return data;
    }

    public void setData(SerializeData data) {
        this.data = data;
    }

    public static FolderManager getInstance() {
        if(mInstance == null) {
            throw new NullPointerException("FolderManager has not been initialized. Did you call \"createInstance(Context)\" before accessing it?");
        } else
            return mInstance;
    }

    /**
     * Initialize class (if not already done)
     *
     * @param context Context
     */
    public static void createInstance(Context context, Bundle savedInstance) {
        if(mInstance == null)
                mInstance = new FolderManager(context, savedInstance);

        mInstance.loadSerializeData();

        if(savedInstance == null)
            mInstance.reloadFolders(true);
    }

    FolderManager(Context c, Bundle savedInstance) {
        p = c.getSharedPreferences(KEY_FOLDER_GEN, Context.MODE_PRIVATE);
        this.context = c;
        emptyAppList.add(new App(new App.AppActivityInfo("$%2empty2%$",""),"", null));

        for (int ID : C.IconIDs) {
            availableIcons.add(c.getResources().getDrawable(ID));
        }

        if(savedInstance != null) {
            folders = savedInstance.getParcelableArrayList("all_folders");
        }

    }

    public void loadSerializeData() {
        data = SerializeManager.loadData(context);

        if(data == null) {
            data = new SerializeData();
        }

        if(data.folders == null) {
            data.folders = new ArrayList<>();
        }

        if(!data.folders.contains(emptyFolder(context)))
            data.folders.add(emptyFolder(context));

        data.folders = sortFolders(data.folders);

        for(int i = 0; i < data.folders.size(); i++) {
            if(data.folders.get(i).isAlphabeticalSorted()) {
                AppLoadingManager.sortApps(data.folders.get(i).getApps());
            }

            if(data.folders.get(i).getAccentColorIndexOffset() <= 2 && data.folders.get(i).getAccentColorIndexOffset() >= -2
                    && data.folders.get(i).getPrimaryColorIndex() <= 19 && data.folders.get(i).getPrimaryColorIndex() >= 0) {
                Log.d("FolderManager", "" + (data.folders.get(i).getPrimaryColorIndex() + 8 + data.folders.get(i).getAccentColorIndexOffset()));
                data.folders.get(i).setAccentColorIndexOffset(Color.parseColor(C.Colors[(data.folders.get(i).getPrimaryColorIndex() + 8 + data.folders.get(i).getAccentColorIndexOffset()) % (C.Colors.length)]));
                data.folders.get(i).setPrimaryColorIndex(Color.parseColor(C.Colors[data.folders.get(i).getPrimaryColorIndex()]));
            }
        }

        if(AppLoadingManager.getInstance().getAllApps() != null && AppLoadingManager.getInstance().getAllApps().size() != 0)
            for(int i = 0; i < data.folders.size(); i++) {
                if(!data.folders.get(i).equals(emptyFolder(context))) {
                    Folder f = data.folders.get(i);

                    f.getApps().retainAll(AppLoadingManager.getInstance().getAllApps());
                }
            }

        SerializeManager.serializeData(data, context);
        folders = data.folders;
    }

    public boolean checkIfNameExists(String name) {
        List<Folder> folder = data.folders;

        for(Folder f : folder) {
            if(f.getName().equals(name))
                return true;
        }

        return false;
    }

    /**
     * Puts folder into local folders
     *
     * @param f The folder
     */
    public void putFolder(Folder f, boolean force) {
        if(force || !checkIfNameExists(f.getName())) {
            folders.add(f);

            if(data == null) {
                data = new SerializeData();
            }

            data.folders = folders;
            SerializeManager.serializeData(data, context);

            folderAddedEdited = true;
        } else {
            Toast.makeText(context, "Folder already exists", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the local folders with the given ones
     * and saves them
     *
     * @param f The folders :)
     */
    public void putFolders(List<Folder> f) {
        this.folders = new ArrayList<>();
        SharedPreferences.Editor p = this.p.edit();
        p.clear();
        p.apply();

        for(int i = 0; i < f.size(); i++)
            putFolder(f.get(i), true);
    }

    /**
     * Saves all folders which in the current context
     * are available (e.g some null values etc)
     *
     */
    public void saveFolders() {
        putFolders(getAllFolders());
    }

    public Folder getFolderById(int i) {
        Folder match;
        if (i < folders.size()) {
            match = folders.get(i);
        } else {
            match = emptyFolder(context);
        }

        return match;
    }

    /**
     * Get folder by its name. If no folder has this name, this method will return
     * the first folder.
     *
     * @param c The context
     * @param name The name of the folder
     * @return The matching folder
     */
    public Folder getFolderByNameOrFirstOne(Context c, String name) {
        Folder result = null;

        if(name.equals("\n\n\n\n")) {
            result = getFolderById(0);
        } else if(name.equals(c.getResources().getString(R.string.folder_general))){//general
            result = emptyFolder(c);
        } else { //has name
            for(Folder f : getAllFolders()) {
                if(f.getName().equals(name)) {
                    result = f;
                    break;
                }
            }

            if(result == null)
                result = getFolderById(0);
        }

        return result;
    }

    public Folder emptyFolder(Context context) {
        String name = context.getResources().getString(R.string.folder_general);
        int primary = p.getInt(ALL_PRIMARY, 0xFFF44336);
        int accent = p.getInt(ALL_ACCENT, 0xFF009688);
        int icon = p.getInt(ALL_ICON, context.getResources().getInteger(R.integer.folder_default_icon_id));
        int ind = p.getInt(ALL_INDEX, folders.size());
        Folder folder = new Folder(name, primary, accent, icon, ind, true, emptyAppList);
        return folder;
    }

    public List<Folder> getAllFolders() {

        if(folders == null)
            folders = data.folders;

        if(folders == null) {
            folders = new ArrayList<>();
            folders.add(emptyFolder(context));
            data.folders = folders;
        }

        if(!folders.contains(emptyFolder(context))) {
            Log.d("FolderManager", "addEmpty");
            folders.add(emptyFolder(context));
        }

        return folders;
    }

    /**
     * Get the amount of folders
     *
     * @return The folder count all together
     */
    public int getFolderCnt() {
        return getAllFolders().size();
    }

    /**
     * Reloads all folders from the saved data
     *
     * @param force Will force a load, even if {@link #folderAddedEdited} or {@link #folderRemoved} is set to {@code <b>false</b>}
     */
    public void reloadFolders(boolean force) {
        //Only reload if necessary
        if(force || folderAddedEdited || folderRemoved) {

            loadFoldersList();

            resetFolderChanged();
        }

        if(selectedFolder == null && folders.size() > 0)
            selectedFolder = folders.get(0); //Select first one initially
    }

    /**
     * Resets all values, which are just checkers against
     * reload errors
     */
    private void resetFolderChanged() {
            folderRemoved = false;
            folderAddedEdited = false;
    }

    /**
     * Folder which is currently selected
     *
     * @return The folder selected, will never return null
     */
    public Folder getSelectedFolder() {
        if(!folders.contains(selectedFolder) && (selectedFolder == null || selectedFolder.getApps().equals(emptyAppList))) {
            selectedFolder = emptyFolder(context);
        }
        return selectedFolder;
    }

    /**
     * Select a new folder, which is now the current focus
     * folder
     *
     * @param id ID of the folder
     */
    public void setSelectedFolder(int id) {
        if (id < folders.size()) {
            this.selectedFolder = folders.get(id);
        } else {
            this.selectedFolder = emptyFolder(context);
        }
    }

    private void loadFoldersList() {
        loadSerializeData();
    }

    /**
     * Sorts folders by their id
     *
     * @param folderList The folder list to sort
     * @return A sorted list
     */
    public List<Folder> sortFolders(List<Folder> folderList) {
        for(int i = 1; i < folderList.size(); i++) {
            Folder sorting = folderList.get(i);
            int sortingID = folderList.get(i).getId();

            int j = i;

            while (j > 0 && folderList.get(j-1).getId() > sortingID) {
                folderList.set(j, folderList.get(j-1));
                j = j - 1;
            }

            folderList.set(j, sorting);
        }
        return folderList;
    }

}
