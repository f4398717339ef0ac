/*
 * Saves a single object to a file with Java serialization and reads it back, so small state such
 * as search history survives restarts. The reader returns a plain Object that the caller casts,
 * and both methods log failures instead of throwing them.
 */
package tv.norratra.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class FileCacheUtils {

	/**
	 * Does nothing for a null object. Otherwise any existing file is deleted and rewritten, and if
	 * writing fails the partial file is deleted too.
	 */
	public static void fileCache(String path , Object o){
		if (o!= null) {

			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			ObjectOutputStream os = null;
			FileOutputStream fi = null;
			try{
				fi = new FileOutputStream(file);
				os = new ObjectOutputStream(fi);
				os.writeObject(o);
			}catch(Exception e){
				e.printStackTrace();
				file.delete();
			} finally {
				if (fi != null) {
					try {
						fi.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns null when the file is missing or when opening, reading or class lookup fails, so
	 * every caller must handle null.
	 */
	public static Object readObj(String path){
		File file = new File(path);
		Object result = null;
		if (file.exists()) {
			ObjectInputStream in = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				in = new ObjectInputStream(fis);
				result = in.readObject();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (StreamCorruptedException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
			}finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return result;
	}
}
