package com.home.ux.objects;

import java.io.Serializable;
import java.util.List;

public class SerializeData implements Serializable {
	/*
	* Collects the folders, the quick-access apps and the hidden apps into one serializable object.
	 */
	private static final long serialVersionUID = -2532175868726777582L;
	/**
	 * App and Folder must be Serializable too, or writing this object fails.
	 */
	public List<Folder> folders;
	public List<App> qaApps;
	public List<App> hiddenApps;
}
