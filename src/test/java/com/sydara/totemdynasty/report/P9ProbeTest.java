package com.sydara.totemdynasty.report;

import android.app.Activity;
import com.sydara.totemdynasty.TestSupport;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.model.BasicData.TaxCode;
import com.sydara.totemdynasty.myApp.DB.TermDAO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P9ProbeTest {
    @Test
    public void probe() {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run); Activity main = TestSupport.startMain();
        Data d = (Data) main.getApplication();
        TermDAO t = new TermDAO(main);
        for (Terms term : t.getAllTerms()) System.out.println("PROBE term " + term.getCode() + "|" + term.getDescription() + "|" + term.getTermType() + "|" + term.getRequireRounding());
        t.close();
        for (TaxCode tc : d.getSalesTaxes()) System.out.println("PROBE tax " + tc.getCode() + "|" + tc.getType());
        System.out.println("PROBE reports=" + d.getReportsPath() + " f103=" + d.checkFunctionEnabled("103"));
    }
}
