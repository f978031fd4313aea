/*
 * Saves and loads Java-serialized objects as files under the activity's files directory,
 * optionally inside a named sub folder. Both paths find their file through getFile, which creates
 * the folder when needed. On a load failure the caller gets either null or a fresh default
 * instance, chosen by a flag.
 */
package com.caltavex.android.apps.client;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps objects on the device as serialized files in the app's files dir, optionally in a
 * sub folder (null for the files dir itself).
 */
public class HDDBase {
    /**
     * Read on every call to find the files dir; subclasses also use it directly.
     */
    protected final Activity activity;

    public HDDBase(Activity activity) {
        this.activity = activity;
    }

    /**
     * A missing or unreadable file gives null when returnNullIfMissing is set, otherwise a new
     * instance of type made with its no-arg constructor.
     */
    public Object loadObjectFromDisk(String fileName, Class<?> type, String folder, boolean returnNullIfMissing) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile(fileName, folder)))) {
            // A file that holds another type fails this cast with ClassCastException, which the
            // generic catch logs, so it is treated like an unreadable file.
            return type.cast(in.readObject());
        } catch (FileNotFoundException e) {
            // Nothing saved yet.
        } catch (Exception e) {
            Log.e("HDDBase", "Cannot read " + fileName, e);
        }

        // Reached after any read failure, whether the file is missing, corrupt or of the wrong
        // type.
        if (returnNullIfMissing)
            return null;
        try {
            // Example: loading a missing "list.ser" with returnNullIfMissing false gives a fresh
            // instance, which is not written to disk until saveObjectToDisk is called.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " has no public no-arg constructor", e);
        }
    }

    /**
     * Writes to a temporary file first, so a failed write leaves the previous version in place.
     */
    public void saveObjectToDisk(Object object, String fileName, String folder) {
        File file = getFile(fileName, folder);
        // The temp file sits next to the target, e.g. "data.ser.tmp", so the rename stays within
        // one directory.
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(object);
        } catch (Exception e) {
            Log.e("HDDBase", "Cannot write " + fileName, e);
            // Returning here skips the rename, so the old file stays intact. The partial temp file
            // remains and is truncated by the next save.
            return;
        }
        tmp.renameTo(file);
    }

    private File getFile(String fileName, String folder) {
        File dir = folder == null ? activity.getFilesDir() : new File(activity.getFilesDir(), folder);
        // This is a no-op when the folder already exists. It must run before a write into a new
        // folder.
        dir.mkdirs();
        return new File(dir, fileName);
    }
}
