/*
 * Lets the user choose where the app stores its files. onCreate gathers candidate roots (the
 * primary external storage when mounted, then each app-specific external files directory), shows
 * them in a spinner and preselects the one matching the saved path held by the Data application
 * object. Choosing a spinner entry copies its path into an editable field. The accept menu item,
 * after a confirm dialog, stores that field's text in SystemDAO and in Data, then recreates the
 * file directories and AppFileUtil. Tapping the folder area opens a content picker on the SydaRa
 * subfolder of the saved location.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.AppFileUtil;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.myApp.DB.SystemDAO;

import java.io.File;
import java.util.ArrayList;

public class FileStorageLocation extends AppCompatActivity {
    LinearLayout folderLayout;
    Spinner spin;
    Context ctx;
    File[] files;
    Data data;
    ArrayList<String> fileLocation;
    /**
     * Static reference to this activity, set in onCreate and used by the confirm dialog to open
     * SystemDAO.
     */
    private static Context sContext;
    EditText fileLoaderET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_storage_location);
        ctx = this;
        spin = (Spinner)findViewById(R.id.location_spinner);
        folderLayout = (LinearLayout)findViewById(R.id.layout_file);

        //check for multiple storage option
        try {
            // getExternalFilesDirs returns one entry per storage volume; the catch covers
            // platforms without the method, so the list then holds at most the primary storage
            // root.
            files = this.getExternalFilesDirs(null);
        }
        catch(NoSuchMethodError e){
            files = new File[0];
        }

        fileLocation = new ArrayList<String>();
        // The primary storage root is added first, so when mounted it takes spinner position 0.
        if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
            fileLocation.add( Environment.getExternalStorageDirectory().getAbsolutePath() );
        }

        for(int i=0; i< files.length; i++){
            // An entry is null for a volume that is not currently available, so it is skipped.
            if(files[i]!=null) {
                fileLocation.add(files[i].getAbsolutePath());
            }
        }

        // Copied into an array because both the adapter and the selection loop index it by
        // position.
        String[] arrLocation = new String[fileLocation.size()];

        for(int i=0; i<fileLocation.size(); i++) {
            arrLocation[i] = fileLocation.get(i);
        }

        data = ((Data)this.getApplication());
        sContext= FileStorageLocation.this;
        fileLoaderET = (EditText)findViewById(R.id.file_location);
        // The field starts with the saved path, which may be absent from the list and can still be
        // edited by hand.
        fileLoaderET.setText(data.getDefaultStorageLocation());

        spin.setAdapter(new CustomAdapter(FileStorageLocation.this, arrLocation));
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner reports its initial selection once on layout; the saved path stays then.
            boolean initialSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (initialSelection) {
                    initialSelection = false;
                    return;
                }
                fileLoaderET.setText(arrLocation[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Selects the first entry equal to the trimmed saved path; with no match the spinner stays
        // on position 0, and the field keeps the saved path because the first selection callback
        // is skipped.
        int pos = 0;
        for(String i:arrLocation){
            if(i.equals(fileLoaderET.getText().toString().trim())){
                spin.setSelection(pos);
                break;
            }
            pos++;
        }

        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                   // Opens a content picker on the SydaRa subfolder of the saved location.
                   // FileProvider throws for a path outside its configured roots, and any failure
                   // shows "File not found".
                   java.io.File ttpos = new java.io.File(data.getDefaultStorageLocation()+"/SydaRa");
                    Uri uri = FileProvider.getUriForFile(ctx, "com.sydara.fileprovider", ttpos);
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setDataAndType(uri, "*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivity(intent);

                }
                catch (Exception e){
                    TDToastView.makeText(ctx, "File not found", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_file_storage_location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.cancel_edit_stg) {
            finish();
            return true;
        }
        if (id == R.id.accept_edit_stg) {
            AlertDialog.Builder builder = new AlertDialog.Builder(FileStorageLocation.this);
            builder.setMessage("Confirm change storage location at :  " + fileLoaderET.getText().toString() + " " +
                    ".");
            builder.setTitle("Change Storage Location");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Writes to the database first, then to the in-memory Data object, and only
                    // then creates the directories and initializes AppFileUtil, so both copies
                    // hold the new path before those calls run.
                    SystemDAO systemDAO = new SystemDAO(sContext);
                    systemDAO.updateDefaultLocation(fileLoaderET.getText().toString());
                    systemDAO.close();
                    // change to app data
                    data.setDefaultStorageLocation(fileLoaderET.getText().toString());
                    data.createFilesDirectory(FileStorageLocation.this);

                    // create app file util
                    AppFileUtil.initialize(FileStorageLocation.this);

                    finish();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 22 with RESULT_OK reads a File stored under the "upload" key and shows its
        // path in the field; other results are ignored.
        if(requestCode == 22 && resultCode==RESULT_OK){
            java.io.File file = (File)data.getSerializableExtra(FILES_TO_UPLOAD);
            fileLoaderET.setText(file.getPath());
        }
    }

    public class CustomAdapter extends ArrayAdapter<String> {

        String[] arrLocationPathArray;
        LayoutInflater inflater;
        Context ctx;

        public CustomAdapter(Context ctx, String[] arrLocation){
            super(ctx, R.layout.storage_layout, arrLocation);
            arrLocationPathArray = arrLocation;
            inflater = (LayoutInflater) FileStorageLocation.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent){
            // Every call inflates a new row and ignores convertView; the spinner's closed view and
            // its dropdown rows share this layout.
            View row = inflater.inflate(R.layout.storage_layout, parent, false);
           TextView txt = (TextView) row.findViewById(R.id.sd_name);
           txt.setText(arrLocationPathArray[position]);
            return row;
        }
    }
    /**
     * Extra key read by onActivityResult.
     */
    private static final String FILES_TO_UPLOAD = "upload";

}
