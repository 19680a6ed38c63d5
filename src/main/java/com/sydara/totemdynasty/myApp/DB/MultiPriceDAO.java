package com.sydara.totemdynasty.myApp.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Category;
import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Customer;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyEntry;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyModel;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Data access for the special prices: the customer prices (MULTI_PRICE_TABLE), the customer
 * category prices (MULTIPRICE_TABLE_NAME_CATEGORY) and the quantity price strategy
 * (PRICE_STRUCTURE_TABLE_NAME). Prices are kept as REAL and read back as text into BigDecimal.
 */
public class MultiPriceDAO extends BaseDao {
    private static String TAG = "MultiPriceDAO";

    /**
     * cursorToCustomerPrice and cursorToCategoryPrice read these columns by position.
     */
    private static String[] mpColumns = {DBHelper.MP_PCODE, DBHelper.MP_CCODE, DBHelper.MP_Price, DBHelper.MP_UOM};

    /**
     * cursorToPriceStrategyEntry reads these columns by position.
     */
    private static String[] psColumns = {DBHelper.PS_PCODE, DBHelper.PS_UOM_CODE, DBHelper.PS_CUSTOMER_SETTED,
            DBHelper.PS_CUSTOMER_CODE, DBHelper.PS_LOWER_BOUND, DBHelper.PS_UPPER_BOUND, DBHelper.PS_PRICE};

    public MultiPriceDAO(Context context) {
        super(context);
    }

    public MultiPriceDAO(BaseDao baseDao) {
        super(baseDao);
    }

    private MultiPriceClass_Customer cursorToCustomerPrice(Cursor cursor) {
        return new MultiPriceClass_Customer(cursor.getString(0), cursor.getString(1),
                new BigDecimal(cursor.getString(2)), cursor.getString(3));
    }

    private MultiPriceClass_Category cursorToCategoryPrice(Cursor cursor) {
        return new MultiPriceClass_Category(cursor.getString(0), cursor.getString(1),
                new BigDecimal(cursor.getString(2)), cursor.getString(3));
    }

    private PriceStrategyEntry cursorToPriceStrategyEntry(Cursor cursor) {
        return new PriceStrategyEntry(cursor.getString(0), cursor.getString(1), cursor.getInt(2) == 1,
                cursor.getString(3), new BigDecimal(cursor.getString(4)), new BigDecimal(cursor.getString(5)),
                new BigDecimal(cursor.getString(6)));
    }

    /**
     * The price a customer pays for a product in a unit at the quantity typed (qtyString). The
     * order is the one of DocumentModel.getDefaultPrice: a strategy entry set for this customer,
     * then the customer's own price, then the price of the customer's category, then a strategy
     * entry for all customers, and last currentPrice. A strategy lookup that fails (no model, a
     * quantity that is not a number, no matching entry) drops the strategy altogether.
     * The last argument is passed false by every caller and does not change the lookup.
     */
    public BigDecimal getPriceForCustomerAndCode(String customerCode, String productCode, BigDecimal currentPrice,
                                                 String uom, PriceStrategyModel psModel, String qtyString,
                                                 boolean isFromProductList) {
        PriceStrategyEntry priceStrategyEntry = null;
        try {
            priceStrategyEntry = psModel.getPriceEntry(productCode, uom, customerCode, new BigDecimal(qtyString.trim()));
            if (priceStrategyEntry.isCustomerSetted()) {
                return priceStrategyEntry.getPrice();
            }
        } catch (Exception e) {
            priceStrategyEntry = null;
        }

        String where = DBHelper.MP_CCODE + " = ? AND " + DBHelper.MP_PCODE + " = ? AND " + DBHelper.MP_UOM + " = ? ";
        Cursor cursor = mDatabase.query(DBHelper.MULTIPRICE_TABLE_NAME, mpColumns, where,
                new String[]{customerCode, productCode, uom}, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            BigDecimal price = cursorToCustomerPrice(cursor).getPrice();
            cursor.close();
            return price;
        }
        cursor.close();

        String categoryWhere = DBHelper.MP_CCODE + " = ( SELECT C_CATEGORY_CODE FROM customer WHERE ccode = ? ) AND "
                + DBHelper.MP_PCODE + " = ? AND " + DBHelper.MP_UOM + " = ? ";
        cursor = mDatabase.query(DBHelper.MULTIPRICE_TABLE_NAME_CATEGORY, mpColumns, categoryWhere,
                new String[]{customerCode, productCode, uom}, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            BigDecimal price = cursorToCategoryPrice(cursor).getPrice();
            cursor.close();
            return price;
        }
        cursor.close();

        if (priceStrategyEntry != null) {
            if (!priceStrategyEntry.isCustomerSetted()) {
                return priceStrategyEntry.getPrice();
            }
        }
        return currentPrice;
    }

    public ArrayList<MultiPriceClass_Customer> getAllMPEntry_Customer() {
        ArrayList<MultiPriceClass_Customer> list = new ArrayList<>();
        Cursor cursor = mDatabase.query(DBHelper.MULTIPRICE_TABLE_NAME, mpColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursorToCustomerPrice(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public ArrayList<MultiPriceClass_Category> getAllMPEntry_Category() {
        ArrayList<MultiPriceClass_Category> list = new ArrayList<>();
        Cursor cursor = mDatabase.query(DBHelper.MULTIPRICE_TABLE_NAME_CATEGORY, mpColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursorToCategoryPrice(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * The prices of one customer, each with the name of its product (null when the product is
     * gone).
     */
    public ArrayList<MultiPriceClass_Customer> getAllProductListByCustomerCodeWithProductName(String customerCode) {
        ArrayList<MultiPriceClass_Customer> list = new ArrayList<>();
        Cursor cursor = mDatabase.rawQuery("SELECT mp." + DBHelper.MP_PCODE + " , mp." + DBHelper.MP_CCODE + " , mp." + DBHelper.MP_Price
                + " , mp." + DBHelper.MP_UOM + " , product.pname FROM " + DBHelper.MULTIPRICE_TABLE_NAME + " mp "
                + " LEFT JOIN product ON product.pcode = mp." + DBHelper.MP_PCODE
                + " WHERE mp." + DBHelper.MP_CCODE + " = ? ", new String[]{customerCode});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MultiPriceClass_Customer entry = cursorToCustomerPrice(cursor);
            entry.setProductName(cursor.getString(4));
            list.add(entry);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * The prices of one customer category, each with the name of its product (null when the
     * product is gone).
     */
    public ArrayList<MultiPriceClass_Category> getAllProductListByCustomerCodeWithProductName_CATEGORY(String categoryCode) {
        ArrayList<MultiPriceClass_Category> list = new ArrayList<>();
        Cursor cursor = mDatabase.rawQuery("SELECT mp." + DBHelper.MP_PCODE + " , mp." + DBHelper.MP_CCODE + " , mp." + DBHelper.MP_Price
                + " , mp." + DBHelper.MP_UOM + " , product.pname FROM " + DBHelper.MULTIPRICE_TABLE_NAME_CATEGORY + " mp "
                + " LEFT JOIN product ON product.pcode = mp." + DBHelper.MP_PCODE
                + " WHERE mp." + DBHelper.MP_CCODE + " = ? ", new String[]{categoryCode});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MultiPriceClass_Category entry = cursorToCategoryPrice(cursor);
            entry.setProductName(cursor.getString(4));
            list.add(entry);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * The codes of the customers that have a price for the product, each once.
     */
    public ArrayList<String> getCustomerCodeByProductCode(String productCode) {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = mDatabase.query(true, DBHelper.MULTIPRICE_TABLE_NAME, new String[]{DBHelper.MP_CCODE},
                DBHelper.MP_PCODE + " = ? ", new String[]{productCode}, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    private ContentValues toContentValues(String code, String productCode, String price, String uom) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.MP_CCODE, code);
        values.put(DBHelper.MP_PCODE, productCode);
        values.put(DBHelper.MP_Price, price);
        values.put(DBHelper.MP_UOM, uom);
        return values;
    }

    /**
     * Returns the new row id, or -1 when the customer already has a price for that product and
     * unit.
     */
    public long createMultiPriceEntry(String customerCode, String productCode, String price, String uom) {
        return mDatabase.insert(DBHelper.MULTIPRICE_TABLE_NAME, null, toContentValues(customerCode, productCode, price, uom));
    }

    /**
     * Adds the price, or replaces the one the customer has for that product and unit.
     */
    public long replacemultiPriceEntry(MultiPriceClass_Customer entry) {
        return mDatabase.replace(DBHelper.MULTIPRICE_TABLE_NAME, null, toContentValues(entry.getCustomerCode(),
                entry.getProductCode(), entry.getPrice().toPlainString(), entry.getProductUnit()));
    }

    public long replaceMultiPriceEntry_CATEGORY(String categoryCode, String productCode, String price, String uom) {
        return mDatabase.replace(DBHelper.MULTIPRICE_TABLE_NAME_CATEGORY, null, toContentValues(categoryCode, productCode, price, uom));
    }

    public long replaceMultiPriceEntry_CATEGORY(MultiPriceClass_Category entry) {
        return replaceMultiPriceEntry_CATEGORY(entry.getCategoryCode(), entry.getProductCode(),
                entry.getPrice().toPlainString(), entry.getProductUnit());
    }

    /**
     * Deletes every price of the customer.
     */
    public int deleteMultiPriceEntry(String customerCode) {
        return mDatabase.delete(DBHelper.MULTIPRICE_TABLE_NAME, DBHelper.MP_CCODE + " = ? ", new String[]{customerCode});
    }

    /**
     * Deletes the customer prices of one unit of a product, for every customer.
     */
    public int deleteMultiPriceEntry(String productCode, String uom) {
        return mDatabase.delete(DBHelper.MULTIPRICE_TABLE_NAME, DBHelper.MP_PCODE + " = ? AND " + DBHelper.MP_UOM + " = ? ",
                new String[]{productCode, uom});
    }

    /**
     * Deletes every price of the customer category.
     */
    public int deleteMultiPriceEntry_CATEGORY(String categoryCode) {
        return mDatabase.delete(DBHelper.MULTIPRICE_TABLE_NAME_CATEGORY, DBHelper.MP_CCODE + " = ? ", new String[]{categoryCode});
    }

    /**
     * Moves the customer prices of a product from a renamed unit to its new name.
     */
    public int updateMultiPriceEntry(String productCode, String oldUom, String newUom) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.MP_UOM, newUom);
        return mDatabase.update(DBHelper.MULTIPRICE_TABLE_NAME, values, DBHelper.MP_PCODE + " = ? AND " + DBHelper.MP_UOM + " = ? ",
                new String[]{productCode, oldUom});
    }

    /**
     * Moves the category prices of a product from a renamed unit to its new name.
     */
    public int updateMultiPriceEntry_CATEGORY(String productCode, String oldUom, String newUom) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.MP_UOM, newUom);
        return mDatabase.update(DBHelper.MULTIPRICE_TABLE_NAME_CATEGORY, values, DBHelper.MP_PCODE + " = ? AND " + DBHelper.MP_UOM + " = ? ",
                new String[]{productCode, oldUom});
    }

    private PriceStrategyModel queryPriceStrategyModel(String where, String[] args) {
        PriceStrategyModel model = new PriceStrategyModel();
        Cursor cursor = mDatabase.query(DBHelper.PRICE_STRUCTURE_TABLE_NAME, psColumns, where, args, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            model.getEntryList().add(cursorToPriceStrategyEntry(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return model;
    }

    /**
     * All strategy entries, in the order they were stored.
     */
    public PriceStrategyModel getAllPriceStrategyModel() {
        return queryPriceStrategyModel(null, null);
    }

    /**
     * The strategy entries of one product, in the order they were stored.
     */
    public PriceStrategyModel getPriceStrategyModelByPCode(String productCode) {
        return queryPriceStrategyModel(DBHelper.PS_PCODE + " = ? ", new String[]{productCode});
    }

    public long addNewPriceStrategyEntry(PriceStrategyEntry entry) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.PS_PCODE, entry.getProductCode());
        values.put(DBHelper.PS_UOM_CODE, entry.getUomCode());
        values.put(DBHelper.PS_CUSTOMER_CODE, entry.getCustomerCode());
        values.put(DBHelper.PS_CUSTOMER_SETTED, entry.isCustomerSetted() ? 1 : 0);
        values.put(DBHelper.PS_LOWER_BOUND, entry.getLowerBound().toPlainString());
        values.put(DBHelper.PS_UPPER_BOUND, entry.getUpperBound().toPlainString());
        values.put(DBHelper.PS_PRICE, entry.getPrice().toPlainString());
        long id = mDatabase.insert(DBHelper.PRICE_STRUCTURE_TABLE_NAME, null, values);
        Log.d(TAG, "addNewPriceStrategyEntry " + entry.getProductCode() + " -> " + id);
        return id;
    }

    public int removeAllPriceStrategyModel() {
        return mDatabase.delete(DBHelper.PRICE_STRUCTURE_TABLE_NAME, null, null);
    }

    public int removeAllPriceStrategyModelByPCode(String productCode) {
        return mDatabase.delete(DBHelper.PRICE_STRUCTURE_TABLE_NAME, DBHelper.PS_PCODE + " = ? ", new String[]{productCode});
    }
}
