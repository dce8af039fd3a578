/*
 * Saves one SerializeData object with Java serialization to the app-private file named by FILENAME
 * and reads it back. The two methods share that file, so loadData returns whatever serializeData
 * last wrote. Failures are printed and swallowed: saving reports nothing to the caller, and
 * loading returns null.
 */
package com.home.ux.managers;

import android.content.Context;

import com.home.ux.objects.SerializeData;
import com.home.ux.utils.FileSystemUtils;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class SerializeManager {

	public static final String FILENAME = "cache";
	
	/**
	 * Because it is static, every loadData call shares it, including the recursive re-reads after
	 * an early end of stream.
	 */
	static int retries = 0;

	
	public static void serializeData(SerializeData data, Context context) {
	    FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces the earlier contents, so the file only ever holds the latest
			// saved object.
			fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
		    ObjectOutputStream os = new ObjectOutputStream (fos);
		    os.writeObject(data);
		    // Closing the object stream also closes fos underneath it.
		    os.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} 

	}
	
	public static SerializeData loadData(Context context) {
		SerializeData data = null;
		// Declared outside the try so the finally block can close it on every exit path.
		FileSystemUtils.CompatSerializeObjectInputStream is = null;
		try {
			is = new FileSystemUtils.CompatSerializeObjectInputStream(context.openFileInput(FILENAME));
			Object o = is.readObject();
			if (o instanceof SerializeData) {
				data = (SerializeData) o;
			} else return null;
		} catch (EOFException e) {
			// Stream ended early; read the file again
			retries++;
			// Counts consecutive re-reads after an early end of stream; the count goes back to 0
			// once a read returns data, or after three re-reads, when the file counts as unreadable.
			if (retries <= 3) data = loadData(context);
			if (data != null || retries > 3) retries=0;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			data = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			data = null;
		} catch (IOException e) {
			e.printStackTrace();
			data = null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		// Null when the file is missing or unreadable, holds another type, or failed to load
		// within the re-read limit.
		return data;
	}

	
}
