/*
 * Reuses the FBActivity sender list and supplies the WhatsApp query and detail screen for it. It
 * also adds a media strip that is built once in onCreate from the files in the recovery folder.
 * The strip is made visible only when that folder lists at least one file.
 */
package app.britelix.DeletedMessages.wapp;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.britelix.DeletedMessages.adapters.DeletedMediaAdapter;
import app.britelix.DeletedMessages.db.DBHelper;
import app.britelix.DeletedMessages.fb.FBActivity;
import app.britelix.DeletedMessages.util.Utils;
import app.britelix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists one row per sender from wa_del_msg, and above them the media that RecursiveFileObserver
 * copied to Download/MessageRecover. Tapping a sender opens WAMsgByUserActivity, tapping a file
 * opens it in a viewer.
 */
public class WhatsappActivity extends FBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, so the parent's setup is complete even when the early return below skips the
        // media strip.
        super.onCreate(savedInstanceState);
        // listFiles returns null when the folder is missing or unreadable, which is why both null
        // and empty are checked.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Download/MessageRecover").listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        // Files compare by path name, so rows are alphabetical (a.jpg before b.mp4), and a
        // position in paths equals the adapter position.
        Arrays.sort(files);
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        // The click maps the tapped position back to its path, turns it into a content URI, picks
        // video/mp4 or image/jpeg from the name, and grants the viewer read access to that URI.
        DeletedMediaAdapter mediaAdapter = new DeletedMediaAdapter(this, pos -> startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Utils.uriOf(paths.get(pos), this), Utils.mimeOf(paths.get(pos)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)));
        mediaAdapter.doRefresh(paths);
        RecyclerView rvMedia = findViewById(R.id.rvMedia);
        rvMedia.setAdapter(mediaAdapter);
        rvMedia.setVisibility(View.VISIBLE);
    }

    @Override
    protected Cursor senders(DBHelper db) {
        return db.getWAUserList();
    }

    @Override
    protected Class<?> senderActivity() {
        return WAMsgByUserActivity.class;
    }
}
