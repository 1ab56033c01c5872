// Stand-in for the Radaee PDF library's com.radaee.pdf.Global (library set-up and temp folder).
package com.radaee.pdf;

import android.content.Context;

import java.io.File;

public class Global {
    public static boolean debug_mode = true;
    /** Folder for the library's temporary files; set by Init. */
    public static String tmp_path;

    public static void Init(Context context) {
        File dir = new File(context.getCacheDir(), "rdtmp");
        dir.mkdirs();
        tmp_path = dir.getAbsolutePath();
    }

    /** Deletes the files in the temp folder. */
    public static void RemoveTmp() {
        if (tmp_path == null) return;
        File[] files = new File(tmp_path).listFiles();
        if (files == null) return;
        for (File file : files)
            file.delete();
    }
}
