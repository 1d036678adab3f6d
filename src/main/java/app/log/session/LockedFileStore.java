/*
 * Reads a short value from a named file in a fixed cache directory on external storage, writing a
 * default there when the value is missing or invalid. An exclusive channel lock is held on the
 * file during the read and write. The stored flags are kept for subclasses, which also implement
 * handleJson.
 */
package app.log.session;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LockedFileStore {

  public boolean cacheEnabled;
  public boolean externalEnabled;
  public boolean internalEnabled;
  public boolean memoryEnabled;
  public LockedFileStore(boolean externalEnabled, boolean internalEnabled, boolean memoryEnabled) {
    this.externalEnabled = externalEnabled;
    this.internalEnabled = internalEnabled;
    this.memoryEnabled = memoryEnabled;
  }

  public LockedFileStore(boolean externalEnabled, boolean internalEnabled) {
    this.externalEnabled = externalEnabled;
    this.internalEnabled = internalEnabled;
    this.memoryEnabled = false;
  }

  public String readOrCreateCache(String key, String defValue) {

    // Without mounted external storage the default is returned and the disk is not touched.
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      return defValue;
    }
    String dir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.snssdk.api.embed/cache";
    String fullFileName = dir + "/" + key;


    RandomAccessFile raf = null;
    FileLock dirLk = null;
    try {
      File dirFile = new File(dir);
      if (!dirFile.exists() && !dirFile.mkdirs()) {
        return defValue;
      }

      File file = new File(fullFileName);
      raf = new RandomAccessFile(file, "rwd");
      // lock() blocks until an exclusive lock on the whole file is held, serialising readers and
      // writers that use the same file.
      dirLk = raf.getChannel().lock();
      String val = null;
      if (file.isFile()) {
        // Up to 129 bytes are read, and only a length from 1 to 128 counts, so an empty file or
        // one of 129 bytes or more is rewritten with the default.
        final int max = 129;
        byte[] buffer = new byte[max];
        int len = raf.read(buffer, 0, max);
        if (len > 0 && len < max) {
          val = new String(buffer, 0, len, "UTF-8");
          if (DatabaseHelper.isValidContent(val)) {
            return val;
          } else {
            val = null;
          }
        }
      }
      if (val == null) {
        byte[] data = defValue.getBytes("UTF-8");
        // Truncating first keeps leftover bytes from longer old content from trailing the default.
        raf.setLength(0);
        raf.write(data);
      }
    } catch (IOException e) {
      // A nonzero result means READ_EXTERNAL_STORAGE is not granted, and the IOException is then
      // rethrown as a SecurityException; otherwise it is logged and the default is returned.
      if (EventManager.getInstance().application.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
        throw new SecurityException(e);
      } else {
        Logger.e(e);
      }
    } finally {
      if (dirLk != null) {
        try {
          dirLk.release();
        } catch (Exception ee) {
          // ignore
        }
      }
      if (raf != null) {
        try {
          raf.close();//close after release
        } catch (Exception e) {
          // ignore
        }
      }
    }
    // Reached whenever no valid stored value was returned, including right after the default was
    // written.
    return defValue;
  }

  public abstract boolean handleJson(JSONObject json) throws JSONException;
}
