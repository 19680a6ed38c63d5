/*
 * Shows the entries of a folder in a multiple-choice list, starting at the "DefaultLocation" extra
 * or at "/" when that extra is absent. Both currentFolder and names are set only by loadFolder,
 * and the click and Select handlers turn a list position back into a File from them. Tapping a
 * directory calls loadFolder again, and Back walks up through the parent folders until it reaches
 * rootFolder. Select returns the absolute paths of the ticked rows that are regular files in the
 * folder shown at that moment.
 */
package com.sydara.totemdynasty.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user pick one or more files, starting in the folder given by the "DefaultLocation"
 * extra. Folders are opened by a tap; files are ticked. The chosen files' paths are returned as an
 * ArrayList of String under "upload".
 */
public class FileSelectionActivity extends AppCompatActivity {
    /**
     * Extra key under which the result Intent carries the ArrayList of chosen absolute paths.
     */
    private static final String FILES_TO_UPLOAD = "upload";
    /**
     * Folder the screen opened in; onBackPressed stops climbing here and cancels instead.
     */
    private File rootFolder;
    private File currentFolder;
    /**
     * Sorted entry names of currentFolder, where row i stands for names[i]; it starts empty so the
     * handlers never see null.
     */
    private String[] names = new String[0];
    private ListView listView;
    private TextView folderText;
    private Button select, cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_selection);
        listView = (ListView) findViewById(R.id.file_list);
        folderText = (TextView) findViewById(R.id.tv_current_folder);
        select = (Button) findViewById(R.id.bt_select_files);
        cancel = (Button) findViewById(R.id.bt_cancel_selection);
        // Multiple choice makes ListView toggle a row's tick on each tap and report ticks through
        // getCheckedItemPositions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        String location = getIntent().getStringExtra("DefaultLocation");
        rootFolder = new File(location == null ? "/" : location);
        loadFolder(rootFolder);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes names, the same array loadFolder handed to the adapter.
                File f = new File(currentFolder, names[position]);
                // Only directories navigate; a tap on a file only toggles its tick.
                if (f.isDirectory()) {
                    loadFolder(f);
                }
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> upload = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // Only ticks in the folder on screen count, because loadFolder clears the choices
                // on every folder change; ticked directories fail isFile and are dropped.
                for (int i = 0; i < names.length; i++) {
                    File f = new File(currentFolder, names[i]);
                    if (checked.get(i) && f.isFile())
                        upload.add(f.getAbsolutePath());
                }
                Intent result = new Intent();
                result.putExtra(FILES_TO_UPLOAD, upload);
                // An empty selection is reported as RESULT_CANCELED, though the Intent still
                // carries the empty list.
                setResult(upload.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void loadFolder(File folder) {
        currentFolder = folder;
        String[] list = folder.list();
        // File.list returns null when the path is not a readable directory, so an unreadable
        // folder shows as empty.
        names = list == null ? new String[0] : list;
        // String order compares char codes, so ["b.txt", "a.txt", "B.pdf"] becomes ["B.pdf",
        // "a.txt", "b.txt"], with upper case first.
        Arrays.sort(names);
        folderText.setText(folder.getAbsolutePath());
        // Ticks are cleared before the new adapter goes in, so positions ticked in the old folder
        // don't mark unrelated rows here.
        listView.clearChoices();
        listView.setAdapter(new CustomListSingleOnly(this, names, folder.getAbsolutePath()));
    }

    @Override
    public void onBackPressed() {
        // Back climbs to the parent folder until the starting folder is reached.
        if (!currentFolder.equals(rootFolder) && currentFolder.getParentFile() != null) {
            loadFolder(currentFolder.getParentFile());
        } else {
            // Reached at rootFolder or at a folder with no parent, such as "/".
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }
}
