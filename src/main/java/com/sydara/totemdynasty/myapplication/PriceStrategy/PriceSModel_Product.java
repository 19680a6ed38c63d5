/*
 * Holds the product and its price strategy entries for ActivityPriceStategy_Product and moves them
 * between the database and the screen. init loads both by the PCODE intent extra, and
 * checkConfliction scans the loaded entries for overlapping bound ranges. saveEdit makes each
 * entry layout run saveAndTransform, then replaces every stored entry for the product with the
 * model's list. The view calls init again on cancel to throw edits away.
 */
package com.sydara.totemdynasty.myapplication.PriceStrategy;

import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.PriceStrategyEntry;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyModel;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.MultiPriceDAO;
import com.sydara.totemdynasty.myApp.DB.ProductDAO;
import com.sydara.totemdynasty.myapplication.PriceStrategy.view.LayoutPriceStrategyEntry;

public class PriceSModel_Product
{

        PriceStrategyModel model;
        Product product;
        ActivityPriceStategy_Product activity;

        private String TAG = this.getClass().getName();

        public PriceSModel_Product(ActivityPriceStategy_Product activity)
        {
                this.activity = activity;
        }

        /**
         * Reads the product and the strategy model with two DAOs, closing each right after its
         * read; calling it again replaces both fields with what the database holds.
         */
        public void init()
        {
                String pCode = activity.getIntent().getStringExtra("PCODE"); //product code
                ProductDAO pDao = new ProductDAO(activity);
                product = pDao.getProductByCode(pCode);
                pDao.close();

                MultiPriceDAO msDao = new MultiPriceDAO(activity);
                model = msDao.getPriceStrategyModelByPCode(pCode);
                msDao.close();
        }

        /** compares every element with the later item(s). Returns the index of the last entry found
         *   conflicting with a later one, or -1 when there is no confliction.
         * @return index of the conflicting entry or -1
         */
public int checkConfliction()
        {

                    int result = -1;
                    int index = 0;
                    // Compares each pair once, the earlier entry against every later one, and a
                    // pair counts only with the same UOM code and customer code. They conflict
                    // when a bound of one lies strictly inside the other's range or both bounds
                    // are equal. Example: [0,10] and [5,20] conflict since 5 lies between 0 and
                    // 10, while [0,10] and [10,20] do not, as touching bounds are not strictly
                    // inside. With fewer than two entries the loop never runs and -1 is returned.
                    while(index<model.getEntryList().size() - 1)
                    {
                            PriceStrategyEntry entry = model.getEntryList().get(index);
                            int index2 = index + 1;
                            while(index2<model.getEntryList().size())
                            {
                                    PriceStrategyEntry entry2 = model.getEntryList().get(index2);

                                    if(entry.getUomCode().equals(entry2.getUomCode()))
                                    {
                                            //if same type of UOMCode

                                            if(entry.getCustomerCode().equals(entry2.getCustomerCode()))
                                            {
                                                    //if both customerCode are same

                                                    //conflictions : overlapping ranges
                                                    if((entry.getLowerBound().compareTo(entry2.getUpperBound())<0 &&
                                                            entry.getLowerBound().compareTo(entry2.getLowerBound())>0 )
                                                            || (entry.getUpperBound().compareTo(entry2.getUpperBound())<0 &&
                                                            entry.getUpperBound().compareTo(entry2.getLowerBound())>0 )

                                                            || (entry2.getLowerBound().compareTo(entry.getUpperBound())<0
                                                            && entry2.getLowerBound().compareTo(entry.getLowerBound())>0)
                                                            || (entry2.getUpperBound().compareTo(entry.getUpperBound())<0
                                                            && entry2.getUpperBound().compareTo(entry.getLowerBound())>0)
                                                            || (entry.getLowerBound().compareTo(entry2.getLowerBound())==0
                                                            && entry.getUpperBound().compareTo(entry2.getUpperBound())==0)
                                                            )
                                                    {
                                                           result = index;
                                                           // This break only leaves the inner loop; the outer
                                                           // loop goes on, so a later conflicting entry
                                                           // overwrites result.
                                                           break;

                                                    }
                                            }





                                    }
                                    index2++;
                            }
                            index ++;
                    }

                return result;
        }

        public PriceStrategyModel getModel()
        {
                return model;
        }

        public void setModel(PriceStrategyModel model)
        {
                this.model = model;
        }

        public ActivityPriceStategy_Product getActivity()
        {
                return activity;
        }

        public void setActivity(ActivityPriceStategy_Product activity)
        {
                this.activity = activity;
        }

        public Product getProduct()
        {
                return product;
        }

        public void setProduct(Product product)
        {
                this.product = product;
        }

        /**
         * Every layout's saveAndTransform runs before the database is touched. Then all stored
         * entries for the product code are removed and each entry in the model's list is inserted
         * again, so the stored set ends equal to that list.
         */
        public void saveEdit()
        {
                MultiPriceDAO dao = new MultiPriceDAO(activity);


                for(LayoutPriceStrategyEntry e : activity.getView().getLayoutList())
                {
                        e.saveAndTransform();
                }

                dao.removeAllPriceStrategyModelByPCode(product.getCode());
                for(PriceStrategyEntry entry:getModel().getEntryList()) {

                        dao.addNewPriceStrategyEntry(entry);
                        Log.e(TAG,"ADDING PS ENTRY: "+ entry.getCustomerCode()+"["+entry.isCustomerSetted()+"]"+entry.getLowerBound()+"-"+entry.getUpperBound()+" ("+entry.getUomCode()+")"+entry.getPrice());

                }
                dao.close();
        }

/**
 * Removes the entry from the model's list only; the database changes on the next saveEdit.
 */
public void removeEntry(PriceStrategyEntry e)
        {
                model.getEntryList().remove(e);
        }

}
