/*
 * Represents a document entry that adds a product name, remark, position index and discount amount
 * to the fields BaseEntry keeps. Both constructors map the entry type to the category code passed
 * to BaseEntry and keep the raw type for getType. The discounted price and the product name are
 * worked out on first request and then cached.
 */
package com.sydara.totemdynasty.model.BasicData;

import android.content.Context;

import com.sydara.totemdynasty.myApp.DB.ProductDAO;

import java.math.BigDecimal;

public class DocumentEntry extends BaseEntry {
	private int index = -1;
	int type = 0;
	private String remark;
	private BigDecimal priceWithDiscount = null;
	private BigDecimal discountAmount = BigDecimal.ZERO;

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private String productName;

	public BigDecimal getPriceWithDiscount() {
		// Computed once, then cached. Type 1 subtracts discountValue, and type 2 treats it as a
		// percent: price 200 with 15 gives 200 × 0.85 = 170. Any other type keeps a copy of the
		// plain price.
		if (priceWithDiscount == null) {

			priceWithDiscount = new BigDecimal(price.toString());
			if (discountType == 0)
				return priceWithDiscount;
			if (discountType == 1)
				priceWithDiscount = priceWithDiscount.subtract(discountValue);
			else if (discountType == 2)
				priceWithDiscount = priceWithDiscount.multiply(((new BigDecimal("1")).subtract(discountValue
						.divide(new BigDecimal("100"), 10, BigDecimal.ROUND_HALF_EVEN))));
		}
		return priceWithDiscount;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductName(Context ctw) {
		// A lookup by productCode runs only while no name is set. A NullPointerException from it
		// caches "Unknown".
		if (productName == null) {
			ProductDAO dao = new ProductDAO(ctw);
			try {
				productName = dao.getProductNameByCode(this.productCode);
			} catch (NullPointerException ex) {
				productName = "Unknown";
			}
		}
		return productName;
	}

	public String getRemark() {
		return remark;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public DocumentEntry(int type) {
		// Types 0, 1 and 4 map to 1, types 2, 3 and 5 map to 2, type 6 maps to 3, and any other
		// type maps to -1.
		super(type == 0 ? 1
				: (type == 1 ? 1 : (type == 4 ? 1
						: (type == 2 ? 2 : (type == 3 ? 2 : (type == 5 ? 2 :(type == 6? 3 : -1)))))));
		this.type = type;
	}

	public DocumentEntry(int type, BigDecimal price, BigDecimal qty, boolean serialize, TaxCode taxCode,
						 String productCode, String productName, String uom, int discountType,
						 BigDecimal discountValue, int index,
						 String Remark, BigDecimal uomRatio, BigDecimal baseUomPrice, int itemFlag) {
		// The type mapping matches the one-argument constructor, and serialize is passed as 1 or
		// 0.
		super(type == 0 ? 1
				: (type == 1 ? 1 : (type == 4 ? 1
				: (type == 2 ? 2 : (type == 3 ? 2 : (type == 5 ? 2 :(type == 6? 3 : -1)))))),
				productCode, taxCode, price, qty,
				serialize ? 1 : 0, discountValue, discountType, uom, uomRatio, baseUomPrice, itemFlag);
  
		super.setTaxCode(taxCode);

		this.type = type;
		this.productName = productName;
		this.index = index;

		this.remark = Remark;
      	// This is the quantity in the base unit, so qty 3 with uomRatio 12 gives 36.
      	baseUomQty = qty.multiply(uomRatio);
		// Only types above 3 call BaseEntry's processData here.
		if (type > 3)
			super.processData();
	}
	public BigDecimal getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(BigDecimal discountAmount) {
		this.discountAmount = discountAmount;
	}

}
