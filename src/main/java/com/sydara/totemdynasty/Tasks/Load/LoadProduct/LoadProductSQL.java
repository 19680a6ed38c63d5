/*
 * Imports a zipped product package in the background. doInBackground unpacks the archive into a
 * cache folder named after it and parses each XML file there with readXMLByDocument. Each
 * resulting Product is screened by validate against codes and categories already in the database,
 * and the accepted products and their units are written through ProductDAO. setParentActivity must
 * be called before execute, because the activity supplies the cache directory, the DAO context and
 * the Data application object that validate asks for tax codes. Accepted codes collect in
 * loadedProduct, whose size onPostExecute reports on the UI thread.
 */
package com.sydara.totemdynasty.Tasks.Load.LoadProduct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.sydara.R;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.Util.Util;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.ItemCategory;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.model.BasicData.UOM;
import com.sydara.totemdynasty.myApp.DB.ItemCategoryDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class will load a product transmission file (*.zip): it is unzipped
 * into the cache directory, every XML product file inside is read, and the
 * valid products are inserted into the database. This class is based on
 * AsyncTask.
 *
 */

public class LoadProductSQL extends AsyncTask<File, Integer, String> {

	/**
	 * Supplies the cache directory, the DAO context and the dialog context; it is null until
	 * setParentActivity runs.
	 */
	Activity parentActivity;
	/**
	 * Codes of products that passed validate, in file order; onPostExecute reports its size as the
	 * loaded count.
	 */
	ArrayList<String> loadedProduct = new ArrayList<>();

	public LoadProductSQL() {}

	public void setParentActivity(Activity a) {
		parentActivity = a;
		// The application object is cast to Data so validate can look up tax codes with getGST;
		// the cast throws ClassCastException if the application is of another type.
		d = ((Data) a.getApplication());
	}

	private Data d;

	@Override
	protected String doInBackground(File... file) {
		String filename = file[0].getName();
		String path = file[0].getParent();
		// The archive name without ".zip" names the extract folder, so products.zip unpacks to
		// cacheDir/products/; the parent directory read on the line above is not used for this.
		path = parentActivity.getCacheDir() + "/"
                + filename.replaceAll(".zip", "")+"/";
		File dir = new File(path);
		ArrayList<Product> pList = new ArrayList<Product>();
		File theFile;
		try {
			Util.unzip(file[0].getAbsolutePath(), path);
			// Only entries whose absolute path ends in xml are read; the test is case-sensitive
			// and needs no dot before the suffix.
			File[] inputFile = dir.listFiles(new FileFilter() {

				public boolean accept(File path) {
					if (path.getAbsolutePath().endsWith("xml")) {
						return true;
					}
					return false;
				}
			});
			ItemCategoryDAO iDAO = new ItemCategoryDAO(parentActivity);
			ProductDAO pDAO = new ProductDAO(parentActivity);
			// Existing product codes seed the duplicate check, and each accepted code is appended,
			// so a second file in this archive with the same code is rejected by validate as a
			// duplicate.
			ArrayList<String> codes = pDAO.getAllProductCode();
			ArrayList<ItemCategory> cList = iDAO.getAllCategories();
				for (File inputPath : inputFile) {
					Log.d("LoadProductSQL", "Try to inputFile : " + inputPath.getName());
					theFile = inputPath;
					Product p = readXMLByDocument(theFile);
					if (p != null) {
						// Only a result of 1 from validate accepts the product; rejections are
						// tallied in errorCount and are otherwise dropped without a message.
						if (validate(codes, cList, p) == 1) {
							pList.add(p);
							loadedProduct.add(p.getCode());
							codes.add(p.getCode());
						}
					}
				}
				// Each accepted product is written with its base UOM's price, cost and barcode,
				// and then every entry of its UOM list is written under the same code.
				for (Product p : pList) {
					pDAO.createProduct(
							p.getName(),
							p.getCode(),
							p.getDescription(),
							p.getBaseUOM().getUom(),
							p.getBaseUOM().getPrice().toString(),
							p.getTaxCodeString(),
							p.getBaseUOM().getBarCode(), false,p.getBaseUOM().getCost().toString(),
							p.getCategoryCode(), "STE", StrProcess.formaSecNow(), StrProcess.formaSecNow(),"2018-07-08 00:13:14");
					// The two default flags are joined into a two-character string, sales first: a
					// unit that is the sales default but not the return default gives "10".
					for (UOM u : p.getUomList()) {
						pDAO.createUOM(p.getCode(), u.getUom(), u.isBase(),
								(u.isSalesDefault() ? "1" : "0")
										+ (u.isReturnDefault() ? "1" : "0"),
								u.getRate(), u.getPrice(), u.getCost(), u.getBarCode(), BigDecimal.ZERO);
					}
					codes.add(p.getCode());
				}
			iDAO.close();
			pDAO.close();
		} catch (IOException e) {
			// An IOException from any call in the try skips every later step there; the task
			// returns null either way.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String result) {

		// The failure dialogs appear only when status differs from -1, its initial value: 0
		// reports a header mismatch, and any other value is shown as the offending line number.
		if (status != -1) {
			switch (status) {
			case 0:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						parentActivity);
				builder.setMessage("Product file header format mismatch "
						+ " !\nLoading operation aborted.");
				builder.setTitle("Error" + ": Product Loading Failed");

				builder.setIcon(parentActivity.getResources().getDrawable(
						R.drawable.delete));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
				AlertDialog dialog = builder.create();
				dialog.show();
				break;
			default:
				builder = new AlertDialog.Builder(parentActivity);
				builder.setMessage("Product file format mismatch" + " ! "
						+ "On line : " + status + "." + "\n"
						+ "Loading operation aborted.");
				builder.setTitle("Error" + ": Product Loading Failed");

				builder.setIcon(parentActivity.getResources().getDrawable(
						R.drawable.delete));
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
				dialog = builder.create();
				dialog.show();
				break;
			}
		}

        // The toast and the success dialog follow on every run, whether or not a failure dialog
        // was shown above, and they report how many products passed validation, which may be zero.
        TDToastView.makeText(parentActivity,
                "Loaded " + loadedProduct.size() + " products!",
                Toast.LENGTH_LONG).show();

		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
                builder.setMessage("Product Loaded Success, "
                        + "Successfully Loaded " + loadedProduct.size()
                        + " products");
		builder.setTitle("Success" + ": Product Loading Success");
		builder.setIcon(parentActivity.getResources().getDrawable(
				R.drawable.accept_icon));
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog dialog = builder.create();
			dialog.show();
		}
	
	

	/**
	 * Read by onPostExecute to choose a failure dialog; -1 means there is no failure to report.
	 */
	int status = -1;
	String message = "";
	
	/**
	 * Parses one XML file into a Product. Each ROW's attributes give the code, description, price,
	 * tax code and stock group; its ROWsdsUOM children give the unit list, and its ROWsdsBarcode
	 * children give barcodes that are matched onto those units. The attribute variables live
	 * outside the row loop, so a ROW missing an attribute keeps the previous ROW's value. p is
	 * rebuilt for each ROW, so the product from the final ROW is returned. Any exception, such as
	 * a missing or non-numeric REFPRICE making new BigDecimal fail, is caught, and whatever p held
	 * then is returned, which is null if none was built.
	 */
	public  Product readXMLByDocument(File file) {
		
		Product p = null;
		try {
				
			DocumentBuilderFactory df  = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs referenced by the imported file
			try {
				df.setFeature("http://xml.org/sax/features/external-general-entities", false);
				df.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				df.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = df.newDocumentBuilder();
			Document doc = db.parse(file);
			Element documentRoot = doc.getDocumentElement();
			NodeList nodeList = documentRoot.getElementsByTagName("ROW");

			int ROWNCount = nodeList.getLength();
			
			// SLTAX defaults to "* NO TAX" when a row lacks that attribute, so validate accepts
			// such a row only if getGST knows that code.
			String code = "", description="", baseUOM = "", basePrice = "",SLTAX="* NO TAX",stockGroup="";
			for (int i = 0; i < ROWNCount; i++) {

					Element ROWN = (Element) nodeList.item(i);
					NamedNodeMap rowAttribute = ROWN.getAttributes();
					
					
					for (int a = 0; a < rowAttribute.getLength(); a++) {
						Node theAttribute = rowAttribute.item(a);
						switch (theAttribute.getNodeName()){
						case "CODE":
							code=theAttribute.getNodeValue()+"";
							break;
						case "DESCRIPTION":
							description=theAttribute.getNodeValue()+"";
							break;
						case "REFCOST":
							baseUOM=theAttribute.getNodeValue()+"";
							break;
						case "REFPRICE":
							basePrice=theAttribute.getNodeValue()+"";
							break;
						case "STOCKGROUP":
							stockGroup=theAttribute.getNodeValue()+"";
							break;
						case "SLTAX":
							SLTAX=theAttribute.getNodeValue()+"";
							break;
						}
					}
					
					// Only the description, code and REFPRICE from the row feed the constructor;
					// the other arguments are fixed values.
					p = new Product(-1L,description,code,"","",new BigDecimal(basePrice),"",BigDecimal.ZERO,0);
					p.setTaxCodeString(SLTAX);
					p.setCategoryCode(stockGroup);
					
					ArrayList<UOM> uomList = new ArrayList<UOM>();
					
					//READ BARCODES
					ArrayList<String[]> barcodes = new ArrayList<String[]>();
					NodeList  barcodeNodes= ROWN.getElementsByTagName("ROWsdsBarcode");
					for(int j =0;j<barcodeNodes.getLength();j++){
						Element bCodeElement  =(Element)barcodeNodes.item(j);
						NamedNodeMap attributes = bCodeElement.getAttributes();
						// A barcode row without a UOM attribute is filed under UNIT.
						String uom = "UNIT";
						String barcode = "";
						for (int k = 0; k < attributes.getLength(); k++) {
							Node theAttribute = attributes.item(k);
							switch (theAttribute.getNodeName()) {
								case "UOM":
									uom = theAttribute.getNodeValue();
									break;
								case "BARCODE":
									barcode = theAttribute.getNodeValue();
									break;

							}
						}

						String[] BarcodeBound = {uom,barcode};
						barcodes.add(BarcodeBound);
					}
					
					//READ UOM
					NodeList  uomNodes= ROWN.getElementsByTagName("ROWsdsUOM");

					for(int j =0;j<uomNodes.getLength();j++){
						Element uomElement  =(Element)uomNodes.item(j);
						NamedNodeMap attributes = uomElement.getAttributes();
						// Missing attributes default to rate 1.00 and to cost and price 0.00; a
						// value that is present but non-numeric makes the BigDecimal constructors
						// below throw, which ends parsing of this file.
						String rate = "1.00" ,
								cost = "0.00",
								price = "0.00",
								uomCode = "",
								isBase = "",
								code_uom = "";
						for (int k = 0; k < attributes.getLength(); k++) {
							Node theAttribute = attributes.item(k);
							switch (theAttribute.getNodeName()){
								case "CODE":
									code_uom=theAttribute.getNodeValue();
									break;
								case "RATE":
									rate=theAttribute.getNodeValue();
									break;
								case "REFCOST":
									cost=theAttribute.getNodeValue();
									break;
								case "REFPRICE":
									price=theAttribute.getNodeValue();
									break;
								case "UOM":
									uomCode+=theAttribute.getNodeValue();
									break;
								case "ISBASE":
									isBase=theAttribute.getNodeValue();
									break;
							}
						}
						// An ISBASE value of "1" sets all three boolean arguments; any other
						// value, or no value, clears them.
						uomList.add(new UOM(code_uom,
								uomCode,
								isBase.equals("1") ? true : false,
								isBase.equals("1") ? true : false,
								isBase.equals("1") ? true : false,
								new BigDecimal(rate),
								new BigDecimal(price),
								new BigDecimal(cost),
								BigDecimal.ZERO
						));
					}

					// Each unit takes the first barcode whose UOM equals its getUom(); units
					// without a match keep the barcode given by the constructor, and barcodes with
					// no matching unit are ignored.
					for(UOM u :uomList ){
						for(String[] bcode : barcodes){
							if(u.getUom().equals(bcode[0])){
								u.setBarCode(bcode[1]);
								break;
							}
						}
					}
					
					p.setUOMList(uomList);
				
				}

		

	}
		catch (Exception e) {
			e.printStackTrace();

		}
		return p;
	}

	/**
	 * Tallies validate rejections by cause: index 0 for a duplicate code, 1 for a blank code, 2
	 * for an unknown tax code and 3 for an unknown category.
	 */
	int[] errorCount = new int[4];

	/**
	 * The checks run in this order and the first failure decides the result: 0 for a duplicate
	 * code, -1 for a blank code, -2 for a tax code that getGST maps to null, -3 for a category not
	 * in cList, and 1 for a pass. For example, a product whose code is already in codes returns 0
	 * even if its category is also unknown, and only errorCount[0] grows.
	 */
	public int validate(ArrayList<String> codes, ArrayList<ItemCategory> cList,
			Product u) {
		// status 1 passed, others failed.
		boolean match = false;
		for (String s : codes) {
			if (s.equals(u.getCode())) {
				match = true;
				break;
			}
		}
		if (match) {
			errorCount[0]++;
			return 0;
		}

		if (u.getCode().trim().isEmpty()) {
			errorCount[1]++;
			return -1;
		}

			// Relies on d, so setParentActivity must have run before validate is called.
			if (d.getGST(u.getTaxCodeString()) == null)
				{
					errorCount[2]++;
					return -2;
				}
		match = false;
		for (ItemCategory ic : cList) {
			if (ic.getCode().equals(u.getCategoryCode())) {
				match = true;
				break;
			}
		}
		if (!match) {
			errorCount[3]++;
			return -3;
		}
		
		return 1;
	}

}
