/*
 * Lists the entries of one folder, showing a folder icon for each directory and a Picasso
 * thumbnail for each file. getView builds every row from the name array and parent folder set by
 * the three-argument constructor.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class CustomListSingleOnly extends ArrayAdapter<String> {
    private Activity context;
    private String[] fileNames;
    String ParentFolder;
    public CustomListSingleOnly(){
        super(null,0);
    }
    public CustomListSingleOnly(Activity context, String[] fileNames, String ParentFolder) {
        super(context, R.layout.list_single_only, fileNames);
        this.context = context;
        this.fileNames = fileNames;
        this.ParentFolder = ParentFolder;


    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh list_single_only row is inflated on each call; the passed-in view is not reused.
        View rowView= inflater.inflate(R.layout.list_single_only, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
        txtTitle.setText(fileNames[position]);


        //if folder
        if(new File(ParentFolder + "/" + fileNames[position]).isDirectory()){
            imageView.setImageResource(R.drawable.folder);
        }

        //if file
        else if(new File(ParentFolder + "/" + fileNames[position]).isFile()){
            // The gray document drawable shows until the 50x50 thumbnail loads.
            Picasso.with(context).load(new File(ParentFolder + "/" + fileNames[position])).placeholder(R.drawable.document_gray).resize(50,50).into(imageView);
        }

        return rowView;
    }
}
