package com.sydara.totemdynasty.afiledialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A dialog to pick a file: it lists the current folder (the parent entry "..", then sub-folders,
 * then the files whose names match the filter regex), opens a folder when it is tapped and, when a
 * file is tapped, asks for confirmation if setShowConfirmation asked for it and then tells the
 * listeners.
 */
public class FileChooserDialog extends Dialog implements FileChooser {

    /** Told when a file is chosen (or, for file creation, a folder and a new name). */
    public interface OnFileSelectedListener {
        void onFileSelected(Dialog source, File file);

        void onFileSelected(Dialog source, File folder, String name);
    }

    private static final String PARENT = "..";

    private final LinearLayout root;
    private final TextView folderName;
    private final ListView listView;
    private final List<OnFileSelectedListener> listeners = new ArrayList<>();
    private final List<File> shownFiles = new ArrayList<>();

    private File currentFolder;
    private String filter;
    private boolean confirmOnSelect;

    public FileChooserDialog(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        folderName = new TextView(context);
        root.addView(folderName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemChosen(position);
            }
        });

        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public LinearLayout getRootLayout() {
        return root;
    }

    @Override
    public void setCurrentFolderName(String dirname) {
        folderName.setText(dirname);
    }

    public void addListener(OnFileSelectedListener listener) {
        listeners.add(listener);
    }

    /** Only files whose name matches this regex are listed (folders always are); null lists all. */
    public void setFilter(String filter) {
        this.filter = filter;
        if (currentFolder != null) {
            loadFolder(currentFolder.getAbsolutePath());
        }
    }

    /**
     * Whether to ask before telling the listeners of a chosen file, and of a created one (this
     * dialog offers no file creation, so onCreate has nothing to ask about).
     */
    public void setShowConfirmation(boolean onSelect, boolean onCreate) {
        this.confirmOnSelect = onSelect;
    }

    /** Lists the folder at path; a path that is not a readable folder lists the storage root. */
    public void loadFolder(String path) {
        File folder = path == null ? null : new File(path);
        if (folder == null || !folder.isDirectory()) {
            folder = new File("/");
        }
        currentFolder = folder;

        File[] content = folder.listFiles();
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        if (content != null) {
            for (File f : content) {
                if (f.isDirectory()) {
                    folders.add(f);
                } else if (filter == null || f.getName().matches(filter)) {
                    files.add(f);
                }
            }
        }
        Comparator<File> byName = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        };
        java.util.Collections.sort(folders, byName);
        java.util.Collections.sort(files, byName);

        shownFiles.clear();
        List<String> labels = new ArrayList<>();
        if (folder.getParentFile() != null) {
            shownFiles.add(folder.getParentFile());
            labels.add(PARENT);
        }
        for (File f : folders) {
            shownFiles.add(f);
            labels.add(f.getName() + "/");
        }
        for (File f : files) {
            shownFiles.add(f);
            labels.add(f.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        setCurrentFolderName(folder.getAbsolutePath());
    }

    private void onItemChosen(int position) {
        final File file = shownFiles.get(position);
        if (file.isDirectory()) {
            loadFolder(file.getAbsolutePath());
            return;
        }
        if (!confirmOnSelect) {
            notifySelected(file);
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle("Confirmation")
                .setMessage("Are you sure you want to select the file \"" + file.getName() + "\"?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        notifySelected(file);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void notifySelected(File file) {
        for (OnFileSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onFileSelected(this, file);
        }
    }
}
