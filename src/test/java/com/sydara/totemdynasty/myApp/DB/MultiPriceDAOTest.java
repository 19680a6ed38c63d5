package com.sydara.totemdynasty.myApp.DB;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sydara.totemdynasty.model.BasicData.MultiPriceClass_Customer;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyEntry;
import com.sydara.totemdynasty.model.BasicData.PriceStrategyModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/**
 * The price a customer gets for a product: the customer's own strategy entry, then the customer
 * price, then the category price, then a strategy entry for all customers, then the product's own.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPriceDAOTest {
    private static final String T = "2020-01-01 00:00:00";

    @Test
    public void priceFollowsStrategyCustomerCategoryStrategyDefaultOrder() {
        Context ctx = RuntimeEnvironment.getApplication();
        CustomerDAO customerDAO = new CustomerDAO(ctx);
        for (String[] c : new String[][]{{"C1", "WHOLESALE"}, {"C2", "WHOLESALE"}, {"C3", "RETAIL"}}) {
            customerDAO.createCustomer(c[0], "Customer " + c[0], "", "", "", "", "", "", "", "", "", 0.0, "", "",
                    0, 0, c[1], "C.O.D.", "", T, T, T);
        }
        customerDAO.close();

        MultiPriceDAO dao = new MultiPriceDAO(ctx);
        dao.createMultiPriceEntry("C1", "P1", "7", "Unit");
        dao.replacemultiPriceEntry(new MultiPriceClass_Customer("P1", "C1", new BigDecimal("7.5"), "Unit"));
        dao.replaceMultiPriceEntry_CATEGORY("WHOLESALE", "P1", "8", "Unit");
        dao.addNewPriceStrategyEntry(new PriceStrategyEntry("P1", "Unit", false, PriceStrategyEntry.DEFAULT_CUSTOMER_CODE,
                new BigDecimal("10"), new BigDecimal("100"), new BigDecimal("6")));
        dao.addNewPriceStrategyEntry(new PriceStrategyEntry("P1", "Unit", true, "C1",
                new BigDecimal("50"), new BigDecimal("100"), new BigDecimal("5")));
        PriceStrategyModel strategy = dao.getAllPriceStrategyModel();
        BigDecimal productPrice = new BigDecimal("10.00");

        // the customer's own strategy entry wins inside its range
        assertEquals(0, new BigDecimal("5").compareTo(dao.getPriceForCustomerAndCode("C1", "P1", productPrice, "Unit", strategy, "60", false)));
        // then the customer price (replaced, so one row), also over a strategy for all customers
        assertEquals(0, new BigDecimal("7.5").compareTo(dao.getPriceForCustomerAndCode("C1", "P1", productPrice, "Unit", strategy, "20", false)));
        assertEquals(1, dao.getAllMPEntry_Customer().size());
        // a quantity that is not a number drops the strategy
        assertEquals(0, new BigDecimal("7.5").compareTo(dao.getPriceForCustomerAndCode("C1", "P1", productPrice, "Unit", strategy, "abc", false)));
        // the category price comes before the strategy for all customers
        assertEquals(0, new BigDecimal("8").compareTo(dao.getPriceForCustomerAndCode("C2", "P1", productPrice, "Unit", strategy, "20", false)));
        // a customer with no class price gets the strategy in its range, else the product price
        assertEquals(0, new BigDecimal("6").compareTo(dao.getPriceForCustomerAndCode("C3", "P1", productPrice, "Unit", strategy, "20", false)));
        assertEquals(productPrice, dao.getPriceForCustomerAndCode("C3", "P1", productPrice, "Unit", strategy, "1", false));
        // prices are per unit
        assertEquals(productPrice, dao.getPriceForCustomerAndCode("C1", "P1", productPrice, "Box", strategy, "1", false));
        dao.close();
    }
}
