package com.zenmetix.oilView.Support.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Error log: every message goes to Android's log; the file form also appends it to a file.
 */
public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Appends msg and a line break to the file at filePath; its folder must exist (createLogDir).
     */
    public static void e(String tag, String msg, String filePath) {
        e(tag, msg);
        try (FileWriter writer = new FileWriter(filePath, true)) {
            writer.write(msg + "\n");
        } catch (IOException ex) {
            e(tag, "cannot write " + filePath, ex);
        }
    }

    /**
     * Makes the folders of the file at filePath.
     */
    public static void createLogDir(String filePath) {
        File folder = new File(filePath).getParentFile();
        if (folder != null) folder.mkdirs();
    }
}
