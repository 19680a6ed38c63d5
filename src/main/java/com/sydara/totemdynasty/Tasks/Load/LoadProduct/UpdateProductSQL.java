/*
 * Applies product updates from a zip archive of XML files on a background thread. doInBackground
 * first exports a database backup into a dated folder and unzips the archive beside itself. It
 * then parses each .xml file into a Product with readXMLByDocument and hands it to
 * ProductDAO.updateProduct_PRODUCT, storing the returned status codes in resultArray at the same
 * index as the product code in loadedProduct. Files that yield no Product go to unreadFiles, and
 * products whose codes include anything other than 203 go to failedList. onPostExecute turns these
 * lists into a summary dialog and copies the error text to the clipboard when something failed.
 * setParentActivity must be called before execute.
 */
package com.sydara.totemdynasty.Tasks.Load.LoadProduct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.Util.Util;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpdateProductSQL extends AsyncTask<File, Integer, String> {

     Activity parentActivity;
    Data data;
    /**
     * One list of status codes per parsed product, kept at the same index as loadedProduct. An
     * empty list means the update reported nothing.
     */
    ArrayList<ArrayList<Integer>> resultArray=new ArrayList<>();

    ArrayList<String> loadedProduct=new ArrayList<>();
    /**
     * Products whose status list contains any code other than 203.
     */
    ArrayList<Product> failedList=new ArrayList<>();
    /**
     * Names of XML files for which readXMLByDocument returned null.
     */
    ArrayList<String> unreadFiles=new ArrayList<>();

    public UpdateProductSQL() {
    }

    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
        // Casts the application to Data, whose auto-backup path doInBackground uses. A different
        // application class would throw ClassCastException here.
        data = (Data) parentActivity.getApplication();
    }


    @Override
    protected String doInBackground(File... path) {
        // Backups are grouped into one folder per calendar day, so several runs on the same day
        // share a folder.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //backup
        String MAIN_FILE_PATH = "";
        //backup the database before updating
        try {
            MAIN_FILE_PATH = data.getAutoDbPath() + "/" + sdf.format(Calendar.getInstance().getTime());
            File myFile = new File(MAIN_FILE_PATH);

            if (!myFile.exists()) {
                myFile.mkdirs();
            } else {
                File f = new File(MAIN_FILE_PATH);
                File[] files = f.listFiles();
                ArrayList<File> dbfiles = new ArrayList<>();
                for (File file : files) {
                    // Only names ending in the letters "db" are counted as existing backups for
                    // rotation.
                    if (file.getPath().trim().endsWith("db")) {
                        dbfiles.add(file);
                    }
                }
                File[] backupFiles = dbfiles.toArray(new File[0]);
                // Files are sorted in lexicographic path order and at most one is removed per run.
                // With ten backups present, the first one is deleted and the export below brings
                // the count back to ten.
                Arrays.sort(backupFiles);
                if (backupFiles.length >= 10) {
                    backupFiles[0].delete();
                }
            }

            String backupDBUrl = "db_backup_Before_Update_Product_" + StrProcess.databaseFileOutputFormat.format(Calendar.getInstance().getTime()) + ".db";
            // Any failure during backup is only printed, and the product update still runs without
            // a backup.
            Util.ExportDatabase(parentActivity, MAIN_FILE_PATH, backupDBUrl);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        File fileToUpdate = path[0];
        String originalFilePath = fileToUpdate.getParent();
        // The extraction folder is the archive's name without ".zip", beside the archive. For
        // example, items.zip in /x unpacks into /x/items/.
        String unzipTarget = fileToUpdate.getParent() + "/" + fileToUpdate.getName().replaceAll(".zip", "") + "/";
        File unziped = new File(unzipTarget);
        try {
            Util.unzip(fileToUpdate.getAbsolutePath(), unzipTarget);

            // Only files directly in the extraction folder whose path ends in "xml" are processed.
            File[] inputFiles = unziped.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.getAbsolutePath().endsWith("xml")) {
                        return true;
                    }
                    return false;
                }
            });


            ItemCategoryDAO iDAO = new ItemCategoryDAO(parentActivity);
            ProductDAO pDAO = new ProductDAO(parentActivity);

            for (File inputFile : inputFiles) {
                Log.d("LoadProductSQL","Try to inputFile : "+inputFile.getName());
                Product product = readXMLByDocument(inputFile);
                if (product != null) {
                    // The returned list holds the status codes that the DAO reported for this
                    // product.
                    ArrayList<Integer> ifSuccess = pDAO.updateProduct_PRODUCT(product);
                    resultArray.add(ifSuccess);

                    // The code is added for every parsed product, even a failed one, so index i
                    // here lines up with resultArray at index i in onPostExecute.
                    loadedProduct.add(product.getCode());

                boolean ok=true;
                for (int i = 0; i < ifSuccess.size(); i++) {
                    // Code 203 is tolerated and any other code marks the product failed. For
                    // example, [203] passes, while [202, 203] fails.
                    if (ifSuccess.get(i) == 203) {
                        //203: no UOM, not counted as a failure
                        continue;
                    } else {
                        ok=false;break;
                    }
                }
                    if(!ok)
                    failedList.add(product);
                } else {
                    //error
                    unreadFiles.add(inputFile.getName());
                }

            }

            iDAO.close();
            pDAO.close();

        } catch (IOException e) {
            e.printStackTrace();
            // An unzip failure returns a message, so onPostExecute shows only a toast and no
            // per-product summary.
            return "Failed to extract " + fileToUpdate.getName() + ": " + e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            TDToastView.makeText(parentActivity, "Error : " + result, Toast.LENGTH_LONG).show();
            return;
        }
        String buffer="";
        boolean complete=true;
        // Products with an empty code list add nothing. For the others, a line is built that names
        // the code found at the same index in loadedProduct.
        for (int i = 0; i < resultArray.size(); i++) {
         if(resultArray.get(i).isEmpty())
         {
             continue;
         }
         else
         {
             buffer+="Product Code : "+loadedProduct.get(i)+" Find Error on : ";
             for(int j=0;j<resultArray.get(i).size();j++)
             {
                 int value=resultArray.get(i).get(j);
                 switch (value)
                 {
                     // Only 200 and 202 clear complete. 203 is written into the text but leaves
                     // complete true, and other codes add no text, only the separator.
                     case 200:
                         complete=false;
                         buffer+=" NO  PRODUCT ";
                         break;
                     case 202:
                         complete=false;
                         buffer+=" NO CATEGORY ";
                         break;
                     case 203:
                         buffer+=" * NO  UOM * ";
                         break;
                     default:
                         break;
                 }
                 // "|" goes between entries but not after the last one. For example, [200, 203]
                 // gives " NO  PRODUCT | * NO  UOM * ".
                 if(j<resultArray.get(i).size()-1)
                     buffer+="|";
             }
             buffer+="\n";
         }
        }
        // Every unreadable file makes the run incomplete and gets its own line in the report.
        for (String name : unreadFiles) {
            complete=false;
            buffer+="File : "+name+" could not be read\n";
        }
        // Even on success the dialog appends buffer, which may list "NO UOM" warnings.
        if(complete)
        {
            //normal load
            TDToastView.makeText(parentActivity, "Successfully Updated " + loadedProduct.size() + " products!", Toast.LENGTH_LONG).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
            builder.setMessage("Product Loaded Success, Successfully Loaded " + loadedProduct.size() + " products. \n"+buffer);
            builder.setTitle("Success: Product Loading Success");
            builder.setIcon(parentActivity.getResources().getDrawable(R.drawable.accept_icon));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        else
        {
            //error happened
            ClipboardManager cm= (ClipboardManager) parentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(buffer);
            TDToastView.makeText(parentActivity, "Error : "+(failedList.size()+unreadFiles.size())+ " products are failed to be updated!, Error message copied", Toast.LENGTH_LONG).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
            // Unreadable files never reach loadedProduct, so they are added only to the failure
            // count. For example, 10 parsed with 2 failed and 1 unreadable reports 8 updated and 3
            // failed.
            builder.setMessage("Product updated with ERROR, Successfully update " + (loadedProduct.size()-failedList.size()) + " products.  "+(failedList.size()+unreadFiles.size())+ " products are failed. \n"+buffer);
           builder.setTitle("Error: Product partially updated. ");
           builder.setIcon(parentActivity.getResources().getDrawable(R.drawable.icon_error));

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

    }

    /**
     * Parses one XML file with the DOM API into a Product built from its ROW elements. Each ROW
     * builds a fresh Product, so only the last ROW is returned. It returns null when there is no
     * ROW, or when an exception occurs before the first Product is built. An exception after that
     * point is printed, and the Product built so far is returned as it stands.
     */
    public static Product readXMLByDocument(File desFile)
    {
        Product theProduct=null;
        try {
            DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
            //do not resolve external entities
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException pce) {
                pce.printStackTrace();
            }
            DocumentBuilder db;

            db = dbf.newDocumentBuilder();
            Document doc = db.parse(desFile);
            Element docEle = doc.getDocumentElement();

            NodeList updateList = docEle.getElementsByTagName("ROW");

            // These defaults apply when an attribute is missing. A missing REFPRICE leaves "",
            // which new BigDecimal rejects, so the file is reported as unreadable.
            String code="",description="",refcost="",refPrice="",categoryCode="",taxCodeString="* NO TAX";
            for(int i=0;i<updateList.getLength();i++)
            {
                Element cachedFields=(Element)updateList.item(i);
                NamedNodeMap cachedFields00=cachedFields.getAttributes();

                // Each attribute name is first mapped to an index and then to its variable. Names
                // not in the list leave the variable unchanged.
                for(int j=0;j<cachedFields00.getLength();j++)
                {
                    Node thisChild=cachedFields00.item(j);
                    int whichField=-1;
                    //attributes not listed here are ignored
                    switch (thisChild.getNodeName())
                    {
                        case "CODE":
                            whichField=0;
                            break;
                        case "DESCRIPTION":
                            whichField=1;
                            break;
                        case "REFCOST":
                            whichField=2;
                            break;
                        case "REFPRICE":
                            whichField=3;
                            break;
                        case "STOCKGROUP":
                            whichField=4;
                            break;
                        case "SLTAX":
                            whichField=5;
                            break;
                        default:
                            break;
                    }
                    switch (whichField)
                    {
                        case 0:
                            code=thisChild.getNodeValue();
                            break;
                        case 1:
                            description=thisChild.getNodeValue();
                            break;
                        case 2:
                            refcost=thisChild.getNodeValue();
                            break;
                        case 3:
                            refPrice=thisChild.getNodeValue();
                            break;
                        case 4:
                            categoryCode=thisChild.getNodeValue();
                            break;
                        case 5:
                            taxCodeString=thisChild.getNodeValue();
                            break;
                        default:
                            break;
                    }
                }
                // Only REFPRICE is parsed into a number here. The stock value is set to zero, and
                // the tax and category codes are attached as text.
                theProduct=new Product(-1L, description,code, "", "", new BigDecimal(refPrice), "", BigDecimal.ZERO,0);
                theProduct.setTaxCodeString(taxCodeString);
                theProduct.setCategoryCode(categoryCode);

                //read the child ROWsdsBarcode and ROWsdsUOM rows
                ArrayList<UOM> theUOMList=new ArrayList<>();
                ArrayList<String[]> theBarcodeList=new ArrayList<>();

                // getElementsByTagName also finds matching descendants at any depth below this
                // ROW, not only its direct children.
                NodeList barcodeListNode=cachedFields.getElementsByTagName("ROWsdsBarcode");
                for(int c=0;c<barcodeListNode.getLength();c++)
                {
                    NamedNodeMap barcodeNode=((Element)barcodeListNode.item(c)).getAttributes();
                    // A barcode row without a UOM attribute is paired with "UNIT".
                    String thebarCode="",thebarcodeUOM="UNIT";

                    for(int k=0;k<barcodeNode.getLength();k++)
                    {
                        Node thisc=barcodeNode.item(k);
                        int w=-1;
                        switch (thisc.getNodeName())
                        {
                            case "BARCODE":
                                w=1;
                                break;
                            case "UOM":
                                w=0;
                                break;
                            default:
                                break;
                        }
                        switch (w)
                        {
                            case 0:
                                thebarcodeUOM=thisc.getNodeValue();
                                break;
                            case 1:
                                thebarCode=thisc.getNodeValue();
                                break;
                            default:break;
                        }
                    }
                    String[] tmp={thebarcodeUOM,thebarCode};
                    theBarcodeList.add(tmp);
                }


                NodeList uomslist=cachedFields.getElementsByTagName("ROWsdsUOM");
               for(int c=0;c<uomslist.getLength();c++)
               {
                   NamedNodeMap uomNode=((Element)uomslist.item(c)).getAttributes();
                   // The defaults are a rate of 1.00 and zero cost and price. ISBASE is read as
                   // text.
                   String theUomCode="",theRate="1.00",theUOM="",theRefCost="0.00",theRefPrice="0.00",theIsBase="";
                   for(int k=0;k<uomNode.getLength();k++)
                   {
                       Node thisc=uomNode.item(k);
                       int w=-1;
                       switch (thisc.getNodeName())
                       {
                           case "CODE":
                               w=0;
                               break;
                           case "ISBASE":
                               w=1;
                               break;
                           case "RATE":
                               w=2;
                               break;
                           case "REFCOST":
                               w=3;
                               break;
                           case "REFPRICE":
                               w=4;
                               break;
                           case "UOM":
                               w=5;
                               break;
                           default:
                               break;
                       }
                       switch (w)
                       {
                           case 0:
                               theUomCode=thisc.getNodeValue();
                               break;
                           case 1:
                               theIsBase=thisc.getNodeValue();
                               break;
                           case 2:
                               theRate=thisc.getNodeValue();
                               break;
                           case 3:
                               theRefCost=thisc.getNodeValue();
                               break;
                           case 4:
                               theRefPrice=thisc.getNodeValue();
                               break;
                           case 5:
                               theUOM=thisc.getNodeValue();
                               break;
                           default:break;
                       }
                   }
                   // ISBASE equal to "1" sets all three boolean flags true. Any other or missing
                   // value sets them false. A non-numeric RATE, REFPRICE or REFCOST throws into
                   // the outer catch.
                   UOM theNewUOM=new UOM(theUomCode, theUOM, theIsBase.equals("1"), theIsBase.equals("1"), theIsBase.equals("1"), new BigDecimal(theRate),  new BigDecimal(theRefPrice), new BigDecimal(theRefCost), BigDecimal.ZERO);
                   theUOMList.add(theNewUOM);
                }

                // Each UOM takes the barcode of the first barcode row whose UOM attribute equals
                // getUom() exactly, including case. UOMs with no match keep no barcode from this
                // loop.
                for(UOM u:theUOMList)
                {
                    for(String[] str:theBarcodeList)
                    {
                        //str = {uom, barcode}
                        if(u.getUom().equals(str[0]))
                        {
                            u.setBarCode(str[1]);
                            break;
                        }
                    }
                }

                theProduct.setUOMList(theUOMList);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null means nothing usable was parsed, and doInBackground then records the file in
        // unreadFiles.
        return theProduct;
    }


}
