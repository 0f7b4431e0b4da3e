/*
 * Lists files accepted by a name filter in the external storage root and the public Downloads
 * folder, and hands their absolute paths to VideoUtils.scanMediaFiles. startScan moves all of this
 * to a background thread. On API 23 and later, nothing happens without read-storage permission.
 * Only direct children of each folder are listed, not subfolders.
 */
package chat.yee.android.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import chat.yee.android.base.AppManager;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.VideoUtils;

import java.io.File;
import java.io.FilenameFilter;

public class VideoFileScanner {
    
    /**
     * Name filter passed to listFiles; each name it accepts ends up in the paths handed to the
     * media scan.
     */
    private FilenameFilter videoFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String s) {
            return s.endsWith("") || s.endsWith("") || s.endsWith(".mkv");
        }
    };
    
    public void startScan() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                scanStorageDirs();
            }
        });
    }
    
    private void scanStorageDirs() {
        Context context = AppManager.getAppContext();
        
        // Permission is checked at run time only from API 23 (M); without it the scan ends
        // quietly, with no callback or error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        
        File dir = Environment.getExternalStorageDirectory();
        scanDirectory(context, dir);
        
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        scanDirectory(context, dir);
    }
    
    private void scanDirectory(Context context, File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        
        // listFiles returns null for a folder it cannot read; both null and an empty result skip
        // the media scan for that folder.
        File[] files = dir.listFiles(videoFilter);
        if (files == null || files.length == 0) {
            return;
        }
        
        String[] paths = new String[files.length];
        int i = 0;
        for (File f : files) {
            paths[i++] = f.getAbsolutePath();
        }
        VideoUtils.scanMediaFiles(context, paths);
    }
    
}
