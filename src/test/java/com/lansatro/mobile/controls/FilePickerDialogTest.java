/*
 * Checks a file browser dialog that lists a folder's entries, opens subfolders and goes back up.
 * On OK it hands the chosen file's absolute path to a callback and writes its name on a text view.
 * open creates the files, builds and shows the dialog, and waits for its worker thread. rows,
 * tapRow and tap then drive the list and buttons the way a user would.
 */
package com.lansatro.mobile.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.file.FileItem;
import com.lansatro.mobile.utils.file.FilePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilePickerDialogTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every path made in open is relative to this folder, which is also the folder the dialog
     * first lists.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private final TextView chosen = new TextView(host);
    private final List<String> picked = new ArrayList<>();
    private FilePickerDialog dialog;

    private void open(String... files) throws Exception {
        for (String path : files) {
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            // createNewFile returns false if the file already exists, so a leftover file fails the
            // test here rather than later.
            assertTrue(file.createNewFile());
        }
        // picked::add records every path the dialog hands back, so an empty list afterwards proves
        // OK was refused.
        dialog = new FilePickerDialog(host, chosen, picked::add);
        dialog.show();
        Gestures.settled();
    }

    private List<String> rows() {
        ListView list = dialog.findViewById(R.id.file_picker_dialog_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((FileItem) list.getAdapter().getItem(i)).getFile().getName());
        }
        return rows;
    }

    private void tapRow(String name) throws InterruptedException {
        ListView list = dialog.findViewById(R.id.file_picker_dialog_listview);
        // indexOf gives -1 for a name that is not listed, so a missing row sends position -1 to
        // the list.
        list.performItemClick(null, rows().indexOf(name), 0);
        Gestures.settled();
    }

    private void tap(int id) throws InterruptedException {
        dialog.findViewById(id).performClick();
        Gestures.settled();
    }

    @Test
    public void openingAFolderAndPickingAFileHandsItsPathBack() throws Exception {
        open("docs/report.txt", ".hidden");
        assertTrue(rows().contains("docs"));
        // Names starting with a dot are left out of the listing.
        assertFalse(rows().contains(".hidden"));
        // The back button is hidden in the starting folder and shown once inside a subfolder.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.file_picker_dialog_back).getVisibility());

        tapRow("docs");
        assertEquals(List.of("report.txt"), rows());
        assertTrue(((TextView) dialog.findViewById(R.id.file_picker_dialog_txt_path)).getText().toString().endsWith("docs"));
        // Going back up and into docs again checks that the back button still appears after a
        // round trip.
        tap(R.id.file_picker_dialog_back);
        tapRow("docs");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.file_picker_dialog_back).getVisibility());
        tapRow("report.txt");
        tap(R.id.file_picker_dialog_ok);

        assertEquals(List.of(new File(root, "docs/report.txt").getAbsolutePath()), picked);
        assertEquals("report.txt", chosen.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void okWantsOneFileWithAnExtension() throws Exception {
        open("README", "a.txt");
        tap(R.id.file_picker_dialog_ok);
        assertEquals("请选择一个文件", ShadowToast.getTextOfLatestToast());

        tapRow("a.txt");
        // A second tap on the same row clears the pick, so OK then finds no file chosen.
        tapRow("a.txt");
        tap(R.id.file_picker_dialog_ok);
        assertEquals("a second tap takes the pick back", "请选择一个文件", ShadowToast.getTextOfLatestToast());

        tapRow("README");
        tap(R.id.file_picker_dialog_ok);
        // A name without an extension is refused: the dialog stays open and nothing reaches the
        // callback.
        assertEquals("无法获知该文件格式，请在文件名后加入格式名，如：.txt！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(List.of(), picked);
    }

    @Test
    public void aNameWithSeveralDotsIsRenamedInItsOwnFolder() throws Exception {
        // For my.report.doc every dot but the last becomes an underscore, giving my_report.doc in
        // the same folder; the dot in the folder name v1.2 is left alone.
        open("v1.2/my.report.doc");
        tapRow("v1.2");
        tapRow("my.report.doc");
        tap(R.id.file_picker_dialog_ok);

        File renamed = new File(root, "v1.2/my_report.doc");
        // Both the callback and the text view get the renamed file, and the rename is on disk.
        assertEquals(List.of(renamed.getAbsolutePath()), picked);
        assertTrue(renamed.exists());
        assertEquals("my_report.doc", chosen.getText().toString());
    }
}
