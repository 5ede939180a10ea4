package app.britelix.DeletedMessages.listener;

import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;

import app.britelix.DeletedMessages.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Watches a whole directory tree by placing one SingleFileObserver on each directory. A single
 * FileObserver reports only the direct children of its own path.
 */
public class RecursiveFileObserver extends FileObserver {
    public static int CHANGES_ONLY = CREATE | DELETE | CLOSE_WRITE | MOVE_SELF | MOVED_FROM | MOVED_TO;
    List<SingleFileObserver> mObservers;
    String mPath;
    int mMask;

    public RecursiveFileObserver(String path) {
        this(path, ALL_EVENTS);
    }

    public RecursiveFileObserver(String path, int mask) {
        super(path, mask);
        mPath = path;
        mMask = mask;
    }

    @Override
    public void startWatching() {
        // Calling this a second time does nothing until stopWatching clears the list.
        if (mObservers != null) return;
        mObservers = new ArrayList<>();
        // Walks the tree depth-first with an explicit stack. Directories created after this walk
        // are not watched until the next start.
        Stack<String> stack = new Stack<>();
        stack.push(mPath);
        // Walk the directory tree and add one observer per directory
        while (!stack.isEmpty()) {
            String parent = stack.pop();
            mObservers.add(new SingleFileObserver(parent, mMask));
            File path = new File(parent);
            File[] files = path.listFiles();
            // listFiles returns null for a path it cannot list. That node keeps its observer but
            // contributes no children.
            if (files == null) continue;
            for (File f : files) {
                if (f.isDirectory() && !f.getName().equals(".") && !f.getName().equals("..")) {
                    stack.push(f.getPath());
                }
            }
        }
        for (SingleFileObserver sfo : mObservers) {
            sfo.startWatching();
        }
    }

    @Override
    public void stopWatching() {
        if (mObservers == null) return;

        for (SingleFileObserver sfo : mObservers) {
            sfo.stopWatching();
        }
        mObservers.clear();
        // Reset to null so that startWatching can rebuild the tree.
        mObservers = null;
    }

    @Override
    public void onEvent(int event, String path) {
        // Event 0 has no event bits set and is ignored.
        if (event == 0) return;
        // A file is copied only once it is complete: closed after writing, or moved in whole.
        if ((event & (CLOSE_WRITE | MOVED_TO)) == 0) return;

        if(path != null){
            if (!path.isEmpty()) {
                // Matches ".jpg" or ".mp4" anywhere in the path, not only at the end.
                if (path.contains(".jpg") || path.contains(".mp4")) {
                    File targetLocation = new File(Environment.getExternalStorageDirectory() + File.separator + "Download"
                            + File.separator + "MessageRecover");
                    if (!targetLocation.exists()) {
                        targetLocation.mkdirs();
                    }

                    // Keeps only the file name, for example "a/b/c.jpg" becomes "c.jpg". Files
                    // from different folders with the same name share one target, and the first
                    // copy is kept.
                    String fileName = path.substring(path.lastIndexOf("/")+1);
                    targetLocation = new File(Environment.getExternalStorageDirectory(), "Download/MessageRecover"+ File.separator + fileName);

                    // An existing target is never overwritten.
                    if (path.contains(".jpg") && !targetLocation.exists()) {
                        try {
                            File f2 = new File(path);
                            FileUtils.getInstance().copyFile(f2, targetLocation);
                        } catch (Exception e) {
                            Log.e("RecursiveFileError", e.toString());
                        }
                    } else if (path.contains(".mp4") && !targetLocation.exists()) {
                        try {
                            File f2 = new File(path);
                            if (!targetLocation.exists()) {
                                FileUtils.getInstance().copyFile(f2, targetLocation);
                            }
                        } catch (Exception e) {
                            Log.e("RecursiveFileError", e.toString());
                        }
                    }
                }
            }
        }
    }

    class SingleFileObserver extends FileObserver {
        String mPath;

        public SingleFileObserver(String path) {
            this(path, ALL_EVENTS);
            mPath = path;
        }

        public SingleFileObserver(String path, int mask) {
            super(path, mask);
            mPath = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // Builds a full path from the watched directory and the relative name, so the outer
            // observer always receives full paths. A null name becomes the text "null".
            String newPath = mPath + "/" + path;
            RecursiveFileObserver.this.onEvent(event, newPath);
        }
    }
}
