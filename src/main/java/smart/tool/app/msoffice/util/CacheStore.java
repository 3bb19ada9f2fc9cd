package smart.tool.app.msoffice.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * String values kept as files in the app's own files dir, one file per key, so they survive a
 * restart and a cleared cache. Each file holds the expiry time in milliseconds (0 = never) on its
 * first line and the value after it. A missing or expired key reads as null.
 */
public class CacheStore {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static CacheStore instance;
    private final File dir;

    private CacheStore(File dir) {
        this.dir = dir;
    }

    public static synchronized CacheStore get(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            File dir = new File(app.getFilesDir(), "CacheStore");
            dir.mkdirs();
            instance = new CacheStore(dir);
        }
        return instance;
    }

    public void put(String key, String value) {
        write(key, value, 0L);
    }

    public void put(String key, String value, int seconds) {
        write(key, value, System.currentTimeMillis() + seconds * 1000L);
    }

    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        StringBuilder value = new StringBuilder();
        long expiry;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF_8))) {
            expiry = Long.parseLong(reader.readLine());
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                value.append(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (expiry != 0L && System.currentTimeMillis() > expiry) {
            file.delete();
            return null;
        }
        return value.toString();
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    private synchronized void write(String key, String value, long expiry) {
        File file = fileOf(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        dir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), UTF_8)) {
            writer.write(expiry + "\n");
            writer.write(value);
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    /**
     * The key's UTF-8 bytes in hex, so any key gives a distinct, valid file name.
     */
    private File fileOf(String key) {
        StringBuilder name = new StringBuilder();
        for (byte b : key.getBytes(UTF_8)) {
            name.append(String.format("%02x", b & 0xff));
        }
        return new File(dir, name.toString());
    }
}
