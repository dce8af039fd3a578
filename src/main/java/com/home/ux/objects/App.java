/*
 * Describes one launchable activity by package and class name, with its label and icon, and can be
 * stored both by Java serialization and through a Parcel. The icon field is transient, so a
 * deserialized App has no icon until setIcon is called, while the Parcel form carries the icon as
 * a Bitmap. A copy of the icon can be written as a PNG under the app's data directory, and getIcon
 * prefers that file to the in-memory icon. Equality uses package and class name only.
 */
package com.home.ux.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.home.ux.managers.FolderManager;
import com.home.ux.utils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class App implements Serializable, Parcelable {
	
	static final long serialVersionUID = -7090424378080328662L;
	
	private String label;
    /**
     * Typed as Object because writeToParcel also accepts a Drawable here and converts it to a
     * Bitmap.
     */
    private transient Object icon;
	private AppActivityInfo info;
	private boolean useCachedIcon = false;
	private String iconLocation;

	/**
	 * Reads the fields in the same order writeToParcel writes them; changing the order on one side
	 * only would misread every field after it.
	 */
	public App(Parcel in) {
        label = in.readString();
        info = (AppActivityInfo) in.readSerializable();
        icon = in.readParcelable(null);
        useCachedIcon = (Boolean) in.readValue(null);
        iconLocation = in.readString();
    }

	public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    public App(AppActivityInfo info, String label, Bitmap bimap) {
		this.icon = bimap;
		this.label = label;
		this.info = info;
	}

	public static class AppActivityInfo implements Serializable {
		/**
		 * The constructor takes the class name first and the package name second.
		 */
		public String packageName, className;
		
		public AppActivityInfo(String name, String pkg) {
			className = name;
			packageName = pkg;
		}
		
		public static List<App> makeListFromLists(List<String> names, List<String> pkg) {
			List<App> infos = new ArrayList<>();
			
			return infos;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {

		parcel.writeString(label);
		parcel.writeSerializable(info);
        // Stores the converted Bitmap back in icon, so later writes skip the conversion.
        if (icon instanceof Drawable) {
            icon = BitmapUtils.drawableToBitmap((Drawable) icon);
        }
		parcel.writeParcelable((Bitmap) icon, i);
        parcel.writeValue(useCachedIcon);
        parcel.writeString(iconLocation);

	}

	public void setUseCachedIcon(boolean useCachedIcon) {
		this.useCachedIcon = useCachedIcon;
	}

	public boolean isUseCachedIcon() {
		if (FolderManager.getInstance().getData().qaApps == null) {
			FolderManager.getInstance().getData().qaApps = new ArrayList<>();
		} 
		// Also true for any app in the shared qaApps list, matched by package and class name; a
		// null list is first replaced with an empty one.
		return useCachedIcon || FolderManager.getInstance().getData().qaApps.contains(this);
	}

	public void setLabel(String label) {
		this.label = label;
		
	}

	public Bitmap getIcon(Context context) {
		// Decodes the cached file when one exists; otherwise it returns the in-memory icon.
		return loadCachedIcon(context) != null ? loadCachedIcon(context) : (Bitmap) icon;
	}

    public Bitmap getBaseIcon() {
        return (Bitmap) icon;
    }

	public void setIcon(Bitmap icon) {
		this.icon = icon;
		
	}

	public String getLabel() {
		return label;
	}
	
	public String getName() {
		return info.className;
	}
	
	public String getPkg() {
		return info.packageName;
	}
	
	public boolean removeCache(Context context) {
		File dir = new File(context.getApplicationInfo().dataDir+"/appCache/");
		iconLocation = dir.getAbsolutePath()+"/"+getPkg()+getName();
		File rm = new File(iconLocation);
		// Returns false when nothing was deleted, for example when no icon was cached.
		return rm.delete();
	}
	
	public void cacheIcon(Bitmap icon, Context context) {
		
		File dir = new File(context.getApplicationInfo().dataDir+"/appCache/");
		if (!dir.mkdirs())
			Log.e("App", "appCache could not be created!");
		if (icon != null) {
			iconLocation = dir.getAbsolutePath()+"/"+getPkg()+getName();
			
			FileOutputStream fos = null;
		    try {
		        fos = new FileOutputStream(iconLocation);
		    } catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

		    if (fos != null) {
		        // PNG is lossless, so the quality value 100 does not change the output.
		        icon.compress(Bitmap.CompressFormat.PNG, 100, fos);
				try {
					fos.flush();
			        fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    } else {
		    	iconLocation = null;
		    }
		    // Set whenever a non-null icon is passed in.
		    useCachedIcon  = true;
		}
	    
	}

    public Bitmap loadCachedIcon(Context context) {
		File dir = new File(context.getApplicationInfo().dataDir+"/appCache/");

		// Builds the path by joining package and class name with no separator: for example, com.a
		// and com.a.Main give appCache/com.acom.a.Main.
		iconLocation = dir.getAbsolutePath()+"/"+getPkg()+getName();
		File cacheIcon = new File(iconLocation);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;
		Bitmap bitmap = null;
		if (cacheIcon.exists()) {
            if (cacheIcon.exists())
                bitmap = BitmapFactory.decodeFile(cacheIcon.getAbsolutePath(), options);
        }

		// Null when no file exists or the file cannot be decoded.
		return bitmap;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof App) {
			App a = (App) o;
			return a.getPkg().equals(getPkg()) && a.getName().equals(getName());
		}
		return false;
	}
	
}
