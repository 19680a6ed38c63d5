/*
 * Builds each list row by inflating list_single, setting the name as its text and handing Picasso
 * the matching file to draw. getView reads only the name array and folder given to the
 * three-argument constructor.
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

/**
 * Row adapter that lists the file names in fileNames, each with a 50x50 thumbnail loaded from ParentFolder
 * plus "/" plus the name.
 */
public class CustomList extends ArrayAdapter<String> {
    private Activity context;
    private String[] fileNames;
    String ParentFolder;
    public CustomList(){
        super(null,0);
    }
    public CustomList(Activity activity){
        super(activity,0);
    }
    public CustomList(Activity context, String[] fileNames, String ParentFolder) {
        super(context, R.layout.list_single, fileNames);
        this.context = context;
        this.fileNames = fileNames;
        this.ParentFolder = ParentFolder;


    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call; the recycled view argument is ignored, so scrolling
        // repeats the inflation and lookups.
        View rowView= inflater.inflate(R.layout.list_single, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
        txtTitle.setText(fileNames[position]);
        // Picasso shows the document drawable until the image loads, then scales it to 50x50
        // pixels.
        Picasso.with(context).load(new File(ParentFolder + "/" + fileNames[position])).placeholder(R.drawable.document).resize(50,50).into(imageView);



        return rowView;
    }
}
