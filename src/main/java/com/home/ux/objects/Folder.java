/*
 * Holds a named group of App entries together with indexes for its colors and icon, an id and a
 * sort flag, and stores itself by Java serialization or through a Parcel. addApp skips an app
 * already equal to an entry, and App.equals compares package and class name. Two folders are equal
 * when their names match. getIconDrawable resolves iconIndex against the icon list held by
 * FolderManager.
 */
package com.home.ux.objects;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.home.ux.managers.FolderManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Folder implements Serializable, Parcelable {
	
	static final long serialVersionUID = 7660618644078438641L;
	
	private String name;
	private List<App> apps = new ArrayList<>();
	private int primaryColorIndex, accentColorIndexOffset, iconIndex;
	/**
	 * Stays -1 unless a constructor or setId supplies a number.
	 */
	private int id = -1;
	private boolean mAlphabeticalSorted = true;

	public Folder(Parcel in) {
        name = in.readString();
        // App's class loader is passed so the Parcel can rebuild each entry through App's CREATOR.
        apps = in.readArrayList(App.class.getClassLoader());
        primaryColorIndex = in.readInt();
        accentColorIndexOffset = in.readInt();
        iconIndex = in.readInt();
        id = in.readInt();
        // Must follow the same field order as writeToParcel.
        mAlphabeticalSorted = (Boolean) in.readValue(null);
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(name);
        parcel.writeList(apps);
        parcel.writeInt(primaryColorIndex);
        parcel.writeInt(accentColorIndexOffset);
        parcel.writeInt(iconIndex);
        parcel.writeInt(id);
        parcel.writeValue(mAlphabeticalSorted);

    }

	/**
	 * Leaves apps empty and alphabetical sorting turned on.
	 */
	public Folder(String name, int prim, int acc, int iconIndex, int folderNumber) {
		this.name = name;
		this.primaryColorIndex = prim;
		this.accentColorIndexOffset = acc;
		this.iconIndex = iconIndex;
		this.id = folderNumber;
	}
	
	public Folder(String name, int prim, int acc, int iconIndex, int folderNumber, boolean alphabeticalSorted, List<App> newApps) {
		this.name = name;
		this.primaryColorIndex = prim;
		this.accentColorIndexOffset = acc;
		// Keeps a reference to the caller's list, so later changes to either one are shared.
		this.apps = newApps;
		this.iconIndex = iconIndex;
		this.id = folderNumber;
		this.mAlphabeticalSorted = alphabeticalSorted;
	}

	public void setApps(List<App> apps) {
		this.apps = apps;
	}
	
	public void removeApp(App app) {
		// Removes an entry that equals app by package and class name.
		if (contains(app)) {
			apps.remove(app);
			Log.d("Folder", "App removed");
		}
	}
	
	public boolean contains(App app) {
		return apps.contains(app);
	}

	public void addApp(App app) {
		// An app with the same package and class name as an existing entry is ignored.
		if (!contains(app)) {
			Log.d("Folder", "App added: "+app.getName());
			apps.add(app);
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof Folder) {
			Folder f = (Folder) o;
			// Only the name decides equality; apps, colors and id are not compared.
			return f.getName().equals(getName());
		}
		return false;
	}
	
	public List<App> getApps() {
		// Returns the live list, so entries added through it skip the duplicate check in addApp.
		return apps;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int folderNumber) {
		this.id = folderNumber;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getAccentColorIndexOffset() {
		return accentColorIndexOffset;
	}

	public void setAccentColorIndexOffset(int accentColorIndex) {
		this.accentColorIndexOffset = accentColorIndex;
	}

	public int getPrimaryColorIndex() {
		return primaryColorIndex;
	}

	public void setPrimaryColorIndex(int primaryColorIndex) {
		this.primaryColorIndex = primaryColorIndex;
	}
	
	public int getIconIndex() {
		return iconIndex;
	}
	
	public void setIconIndex(int iconIndex) {
		this.iconIndex = iconIndex;
	}
	
	public Drawable getIconDrawable() {
		return FolderManager.availableIcons.get(iconIndex);
	}

	public boolean isAlphabeticalSorted() {
		return mAlphabeticalSorted;
	}

	public void setAlphabeticalSorted(boolean mAlphabeticalSorted) {
		this.mAlphabeticalSorted = mAlphabeticalSorted;
	}

}
