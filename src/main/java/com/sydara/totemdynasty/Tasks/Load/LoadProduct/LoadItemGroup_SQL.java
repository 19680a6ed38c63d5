/*
 * Imports item categories from a zip archive of XML files. doInBackground unpacks the archive into
 * the activity's cache directory, parses each XML file with readXMLByDocument and queues
 * categories whose codes are not already known. It writes them through ItemCategoryDAO only if
 * every file parsed. status and exception carry the outcome to onPostExecute, which shows an error
 * or success dialog. setParentActivity must be called before execute, because the cache directory,
 * the DAO and the dialogs all use that activity.
 */
package com.sydara.totemdynasty.Tasks.Load.LoadProduct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.Util.Util;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LoadItemGroup_SQL extends AsyncTask<File, Integer, String> {

    Activity parentActivity;

    /**
     * Categories new to this run, written to the database and counted in the success message.
     */
    ArrayList<ItemCategory> loadedProduct = new ArrayList<>();

    /**
     * -1 means success; 1 means an IOException or any exception while reading the XML files.
     */
    int status = -1;
    Exception exception = null;

    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }


    @Override
    protected String doInBackground(File... files) {

        File zipFile = files[0];
        String unZipFolder = zipFile.getParent();
        // replaceAll takes a regex in which "." matches any character; for "items.zip" the folder
        // becomes <cache>/items/.
        String unpackFolder = this.parentActivity.getCacheDir() + "/" + zipFile.getName().replaceAll(".zip", "") + "/";

        File unpackDirFolder = new File(unpackFolder);

        try {
            Util.unzip(zipFile.getAbsolutePath(), unpackFolder);


            // Matches any path ending in "xml", case-sensitively: "a.XML" is skipped. If the
            // folder does not exist, listFiles returns null and the loop below throws into the
            // inner catch.
            File[] inputFile = unpackDirFolder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if(file.getAbsolutePath().endsWith("xml"))
                        return true;
                    return false;
                }
            });

            ItemCategoryDAO itemCategoryDAO = new ItemCategoryDAO(parentActivity);

            // Starts as the stored categories and is extended by the code below, so a code
            // repeated in a later file of the same archive is skipped.
            ArrayList<ItemCategory> allCategories = itemCategoryDAO.getAllCategories();


            try {
                for (File file : inputFile) {
                    Log.d("LoadProductSQL", "Try to inputFile : " + file.getName());

                    // Each file contributes at most one category (its last ROW); null means the
                    // file had no ROW elements.
                    ItemCategory loadedCategory  = readXMLByDocument(file);
                    if (loadedCategory != null) {
                        boolean existed = false;
                        // Codes are compared against the categories stored before this run and
                        // against ones queued from earlier files.
                        for(ItemCategory category: allCategories){
                            if(category.getCode().equals(loadedCategory.getCode())){
                                existed = true;
                                break;
                            }
                        }
                        if(!existed){
                            loadedProduct.add(loadedCategory);
                            allCategories.add(loadedCategory);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure in any file, including a parse error, marks the whole import as
                // failed.
                status = 1;
                exception = e;
            }

            // All or nothing: no category is written unless every file parsed, so a failed run
            // leaves the table unchanged.
            if(status == -1){
                for(ItemCategory category: loadedProduct){
                    itemCategoryDAO.createCategory(
                            category.getCode(),
                            category.getName(),
                            category.getSalesAccount(),
                            category.getReturnAccount(),
                            category.getCashSalesAccount(),
                            0,
                            StrProcess.formaSecNow(),
                            StrProcess.formaSecNow(),"2018-07-08 00:13:14"
                    );
                }
            }

            itemCategoryDAO.close();
        } catch (IOException e) {
            e.printStackTrace();
            status = 1;
            exception = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {

        // On failure the dialog appends the caught exception's message, if any.
        if( status!=-1 ){
            String additionExceptionMessage  = "";



            if(exception!=null){
                additionExceptionMessage += "" + exception.getMessage();
            }


            AlertDialog.Builder alert_2 = new AlertDialog.Builder(parentActivity);
            alert_2.setMessage("Item Group file format mismatch !\nLoading operation aborted. Exception founded : \n" + additionExceptionMessage);
            alert_2.setTitle("Error: Item Group  Loading Failed");
            alert_2.setIcon(parentActivity.getResources().getDrawable(R.drawable.delete));
            alert_2.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    dialog.dismiss();
                }
            });
            alert_2.create().show();
        }
        else {
            TDToastView.makeText(parentActivity, "Loaded " + loadedProduct.size() + " item groups!", TDToastView.LENGTH_LONG).show();

            AlertDialog.Builder alert_2 = new AlertDialog.Builder(parentActivity);
            alert_2.setMessage("Item Group  Loaded Success, Successfully Loaded " + loadedProduct.size() + " item groups");
            alert_2.setTitle("Success");
            alert_2.setIcon(parentActivity.getResources().getDrawable(R.drawable.accept_icon));
            alert_2.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    dialog.dismiss();
                }
            });
            alert_2.create().show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    /**
     * Parses one XML file and builds a category from the attributes of its ROW elements, returning
     * the category from the last ROW or null when there is none. For two rows with CODE="A" and
     * CODE="B", the result has code B. Unknown attribute names are ignored.
     */
    public static ItemCategory readXMLByDocument(File inputFile) throws ParserConfigurationException, IOException, SAXException {

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // keep external entities out of the parsed document
        try {
            // setFeature throws ParserConfigurationException when the parser lacks a feature; that
            // is ignored so parsing still proceeds with the remaining settings.
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // parser does not support these features
        }
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(inputFile);

        Element element= doc.getDocumentElement();
        NodeList nodeList=element.getElementsByTagName("ROW");
        ItemCategory result = null;

        // Declared outside the row loop, so a ROW missing an attribute keeps the value from the
        // previous ROW instead of "".
        String code, name, sa, sra, csa;

        code = "";
        name = "";
        sa = "";
        sra = "";
        csa = "";

        for(int i=0;i<nodeList.getLength();i++){
            Element node=(Element) nodeList.item(i);
            NamedNodeMap map=node.getAttributes();
            for(int k=0;k<map.getLength();k++){
                Node node_2=map.item(k);
                String nodeName=node_2.getNodeName();
                // Attribute names map first to an index and then to a variable; an unrecognised
                // name leaves -1, which matches no case.
                int field = -1;
                switch (nodeName){
                    case "CODE":
                        field = 0;
                        break;
                    case "DESCRIPTION":
                        field = 1;
                        break;
                    case "SALES":
                        field = 2;
                        break;
                    case "SALESRETURNED":
                        field = 3;
                        break;
                    case "CASHSALES":
                        field = 4;
                        break;
                }
                switch (field){
                    case 0:
                        code = node_2.getNodeValue();
                        break;
                    case 1:
                        name = node_2.getNodeValue();
                        break;
                    case 2:
                        sa = node_2.getNodeValue();
                        break;
                    case 3:
                        sra = node_2.getNodeValue();
                        break;
                    case 4:
                        csa = node_2.getNodeValue();
                        break;
                }
            }
            // A new object is built for each row and replaces the previous one, so only the last
            // row survives.
            result = new ItemCategory(code, name, sa, sra, csa, 0);
        }
        return result;
    }
}
