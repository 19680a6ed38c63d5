/*
 * Renders each block of a printed sales document into its own white RGB_565 bitmap of a
 * caller-given width, for the caller to stack. The blocks are the company header, title, customer
 * box, document details, item list, GST summary, totals, signature and footer. Every drawing
 * method works in two passes: it builds StaticLayouts from TextPaints scaled off a base text size
 * and adds up their heights to size the bitmap. It then walks one Canvas with translate calls,
 * drawing each layout and moving the origin by its width or height. The int-switch methods pick a
 * layout variant by style or version number. All methods share the Data and Context given to the
 * constructor and the dashed stroke paint built there, and each method's height sum has to follow
 * its own drawing sequence.
 */
package com.sydara.totemdynasty.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.sydara.R;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Keeps no per-document state between calls: every draw method takes its values as arguments and
 * returns a new bitmap, so one instance can render any number of documents.
 */
public class DocumentDrawingUtil {

    /**
     * Used only to read the currency label string resource shown in the totals blocks.
     */
    private Context context;
    /**
     * Supplies the sales tax list that the GST summary indexes by position, and the
     * processDoubletoInt formatter used for quantities and percentage discounts.
     */
    private Data data;
    /**
     * Log tag used by the customer box and the logo loader; the other log calls use their own
     * literal tags.
     */
    public static String TAG = "DocumentDrawingUtil";

    /**
     * Builds the dashed stroke paint once here, so every method that draws a separator line shares
     * the same dash pattern; the field itself is declared further down, next to getLargestHeight.
     */
    public DocumentDrawingUtil(Data _data, Context _context){
        data = _data;
        context = _context;
        dashPaint = new Paint();
        dashPaint.setARGB(255, 0, 0,0);
        dashPaint.setStyle(Paint.Style.STROKE);
        // The intervals {2, 4} give a 2-px dash followed by a 4-px gap, a 6-px cycle; the phase of
        // 50 starts the pattern 50 px into that repeating cycle, which is 2 px in (50 mod 6).
        dashPaint.setPathEffect(new DashPathEffect(new float[]{2, 4}, 50));
    }

    /**
     * Draws the totals block with only a NET TOTAL row, an optional rounding row, the boxed final
     * amount, then either pay and change rows or a terms section. type 0 takes the rounding and
     * pay/change path, and any other type takes the terms path. Within type 0, rounding 1 adds the
     * rounding row and printMode 1 adds pay and change; printFooter adds the deadline and footer
     * lines on the terms path. paid and change must be numeric strings, or Double.parseDouble
     * throws NumberFormatException.
     */
    public Bitmap drawDocumentValue_NoGST_V1(int printMode, DocumentTitle documentTitle, String paid, String change, String terms, String footer, int type, int maxWidth, int baseTextSize, int rounding, boolean printFooter){
        // The margin is a fortieth of the width by integer division: a 576-px width gives 14
        // (576/40 = 14.4), and the inner drawing width is then 576 - 28 = 548.
        int margin = maxWidth/40;
        // Values print at 1.5 times the base size: a base of 20 gives 30 px values, 24 px
        // monospaced labels (0.8x) and a 45 px final amount (1.5x again).
        int textSize = (int)(baseTextSize*1.5);
        //Paint setting 1, italic.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint.setTextSize(textSize);

        //Paint setting 2, special.
        TextPaint textPaintBIG = new TextPaint(paint);
        textPaintBIG.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        double tempSize = textSize*0.8;
        textPaintBIG.setTextSize((float)tempSize);

        //Paint setting 3, bold.
        TextPaint textPaintBOLD = new TextPaint(paint);
        textPaintBOLD.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintBOLD.setTextSize(textSize);

        //Paint setting 4, bold.
        TextPaint textPaintVALUE = new TextPaint(paint);
        textPaintVALUE.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintVALUE.setTextSize(textSize);

        TextPaint textPaintTOTAL = new TextPaint(paint);
        textPaintTOTAL.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintTOTAL.setTextSize((float)(textSize * 1.5));

        // The width of the currency column is measured from the currency label with a trailing
        // apostrophe added, so the column is one character wider than the text later drawn into
        // it.
        int valueWidth = getStringWidth(textPaintVALUE, " "+context.getResources().getString(R.string.label_currency_RM)+" '");

        int grossWidth;

        String docGross = StrProcess.processBigDecimal_Price(documentTitle.getGrossTotal(),1);
        grossWidth = getStringWidth(textPaintVALUE,docGross);
        int taxWidth = 0;

        String docTax = StrProcess.processBigDecimal_Price(documentTitle.getTaxTotal(),1);
        taxWidth =  getStringWidth(textPaintVALUE,docTax);

        String docNet = StrProcess.processBigDecimal_Price(documentTitle.getNetTotal(),1);
        int netWidth = getStringWidth(textPaintVALUE, docNet);

        // In this variant the rounding adjustment is computed whether or not rounding is on; its
        // width still takes part in sizing the value column even when the rounding row is not
        // printed.
        BigDecimal rounded = NumberProcessUtil.calculateRound_Decimal(documentTitle.getNetTotal());
        String docRound = StrProcess.processBigDecimal_Price(rounded,1);
        int roundingWidth = getStringWidth(textPaintVALUE, docRound);

        // Pay and change arrive as strings and go through double before formatting, unlike the
        // gross, tax and net amounts, which are formatted straight from BigDecimal.
        String docPaid = StrProcess.processPrice(Double.parseDouble(paid), 1);
        int paidWidth = getStringWidth(textPaintVALUE, docPaid);

        String docChange = StrProcess.processPrice(Double.parseDouble(change),1);
        int changeWidth = getStringWidth(textPaintVALUE, docChange);

        BigDecimal finalAmount = BigDecimal.ZERO;

        // The adjustment is added to net only on the type 0, rounding 1 path. For example, net
        // 10.03 with an adjustment of -0.03 from calculateRound_Decimal prints RM 10.00; every
        // other combination prints the net total unchanged.
        if (type==0 && rounding==1){
            finalAmount = documentTitle.getNetTotal().add(rounded);
        }else {
            finalAmount = documentTitle.getNetTotal();
        }

        // The final string carries a literal 'RM ' prefix and is measured with the large total
        // paint, so the layout built from this width holds exactly that text on one line.
        String docFinal = "RM "+StrProcess.processBigDecimal_Price(finalAmount,1);
        int finalWidth = getStringWidth(textPaintTOTAL, docFinal);

        // The value column takes the widest of the formatted gross, tax, net, paid and rounding
        // amounts, so every right-aligned number in the block ends at the same x position.
        ArrayList<Integer> intList = new ArrayList<>();
        intList.add(grossWidth);
        intList.add(taxWidth);
        intList.add(netWidth);
        intList.add(paidWidth);
        intList.add(roundingWidth);

        int targetWidth = getLargestInt(intList);

        // The label column is what is left of the inner width after one more margin, the currency
        // column and the value column. With width 576 (margin 14), a 60-px currency column and a
        // 100-px value column it is 548 - 14 - 60 - 100 = 374.
        int textWidth1 = (maxWidth-margin*2)-margin-valueWidth-targetWidth;

        StaticLayout dummyName1 = new StaticLayout(" "+context.getResources().getString(R.string.label_currency_RM)+" ", textPaintVALUE,valueWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docTotal = new StaticLayout("NET   TOTAL  :", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docRoundAdj = new StaticLayout("Rounding Adj.:", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        // The final label takes all inner width except the amount and 12 px, so the label and the
        // big amount share one row inside the box; with a 548-px inner width and a 200-px amount
        // the label gets 336 px.
        StaticLayout finalAmount1 = new StaticLayout("Final Amount :", textPaintBIG, maxWidth - (margin*2)-finalWidth-12, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docPay = new StaticLayout("Pay Amount   :", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docAdj = new StaticLayout("Change Amount:", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        String termsString = "Terms :";
        int termsStringWidth = getStringWidth(textPaintBIG,termsString);
        // This label layout is exactly as wide as its text, so the deadline and footer lines can
        // later be indented by that same width to sit under the terms text.
        StaticLayout terms1 = new StaticLayout(termsString, textPaintBIG, termsStringWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        StaticLayout deadlineStart1 = new StaticLayout("Payment should be completed before : ", textPaint, maxWidth-(margin*2)-termsStringWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        // Value layouts are right-aligned (ALIGN_OPPOSITE) inside the shared value column width,
        // so the last digits of every amount line up.
        StaticLayout dummyValueTotal = new StaticLayout(docNet, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout dummyround = new StaticLayout(docRound, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout docTotalValue = new StaticLayout(docPaid, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout docRoundValue = new StaticLayout(docChange, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout totalValue = new StaticLayout(docFinal, textPaintTOTAL,finalWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        // The terms text spans the whole inner width right-aligned; it is drawn at the same origin
        // as the 'Terms :' label, which puts the label at the left and the terms at the right of
        // one line.
        StaticLayout termsValue1 = new StaticLayout(terms, textPaintVALUE,maxWidth-(margin*2), Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        // The footer is centred in the inner width minus the terms label width, because it is
        // drawn after the canvas has been stepped right by that label width.
        StaticLayout footerValue1 = new StaticLayout(footer, textPaintTOTAL,(maxWidth-(margin*2))-termsStringWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        // Base height is the net row, the final amount row, one margin, the 18 px the final box
        // adds around its content, and the 6-px top rule.
        int totalHeight = dummyValueTotal.getHeight() + totalValue.getHeight() + margin + 18 + 6;

        int finalBitmapHeight = totalHeight;

        if (type == 0){
            if (rounding == 1){
                // The rounding row adds its own height, another margin and 6 px.
                finalBitmapHeight = finalBitmapHeight + dummyround.getHeight() + margin + 6;
            }
            if (printMode == 1){
                // Pay and change add their two rows plus 12 px for the gap around the dashed line.
                finalBitmapHeight = finalBitmapHeight +12 + docTotalValue.getHeight() + docRoundValue.getHeight();
            }
        }else {
            // Non-zero types add the terms row, the deadline and footer lines only when
            // printFooter is set, and 12 px for the dashed line gap.
            finalBitmapHeight = finalBitmapHeight + termsValue1.getHeight() + (printFooter ? (deadlineStart1.getHeight() + footerValue1.getHeight()) : 0) +12;
        }

        // RGB_565 carries no alpha channel, so the whole page is painted white first and
        // everything else is drawn in black on it.
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, finalBitmapHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);

        c.drawColor(Color.WHITE);

        // All content is drawn relative to the left margin; each later pair of horizontal
        // translates has to cancel out to bring the origin back to this margin.
        c.translate(margin,0);
        // A 6-px black rule across the inner width marks the top of the block.
        c.drawRect(0,0,maxWidth - (margin*2), 6,paint);
        c.translate(0,6);

        // Each row draws the label, steps right by textWidth1 to draw the currency label, steps
        // right by valueWidth to draw the value, then returns left and moves down.
        docTotal.draw(c);
        c.translate(textWidth1,0);
        dummyName1.draw(c);
        c.translate(valueWidth,0);
        dummyValueTotal.draw(c);

        // The row moves down by the taller of label and value, so a label or amount that wraps
        // onto two lines is not overdrawn by the next row.
        c.translate(0-textWidth1-valueWidth,getLargestHeight(docTotal,dummyValueTotal));

        if (type==0){
            if (rounding == 1){
                docRoundAdj.draw(c);
                c.translate(textWidth1,0);
                dummyName1.draw(c);
                c.translate(valueWidth,0);
                dummyround.draw(c);
                c.translate(0-textWidth1-valueWidth,getLargestHeight(dummyround,docRoundAdj));
            }
        }

        // The final box is widened 6 px to each side of the inner width: the outer black rect
        // starts at -6 and spans inner width + 12.
        c.translate(-6,0);
        c.drawRect(0,0,maxWidth - (margin*2) + 12,getLargestHeight(finalAmount1,totalValue) + 18,paint);
        // The shared paint turns white for the inner rect and back to black right after, because
        // the closing rule and later rects reuse the same paint.
        paint.setColor(Color.WHITE);

        c.translate(3,3);
        // The white rect is inset 3 px and 6 px narrower, and is H + 12 tall inside the H + 18
        // outer rect, where H is the taller of the label and the amount, leaving a 3-px black
        // frame.
        c.drawRect(0,0,maxWidth - (margin*2) + 6,3+9+getLargestHeight(finalAmount1,totalValue),paint);
        paint.setColor(Color.BLACK);

        // Together with the next translate, the content starts 6 px right of the margin and 12 px
        // below the top of the box.
        c.translate(3,3);

        c.translate(6,6);

        finalAmount1.draw(c);
        c.translate(finalAmount1.getWidth(),0);
        totalValue.draw(c);
        // Returns to the margin by undoing the label width and the 6-px content indent, then moves
        // down H + 18 past the boxed content.
        c.translate(0-finalAmount1.getWidth()-6,getLargestHeight(finalAmount1,totalValue) +6+12);

        c.translate(6,6);
        // The dashed separator runs from (0, 0) to (inner width - 12, 6), starting 6 px in from
        // the margin.
        c.drawLine(0, 0,  maxWidth-(margin*2)-12, 6, dashPaint);
        c.translate(-6,6);
        if (type==0){

            if (printMode == 1){
                // Pay and change rows use the same label, currency and value column steps as the
                // rows above the box.
                docPay.draw(c);
                c.translate(textWidth1,0);
                dummyName1.draw(c);
                c.translate(valueWidth,0);
                docTotalValue.draw(c);

                c.translate(0-textWidth1-valueWidth,getLargestHeight(docPay,docTotalValue));

                docAdj.draw(c);
                c.translate(textWidth1,0);
                dummyName1.draw(c);
                c.translate(valueWidth,0);
                docRoundValue.draw(c);
                c.translate(0-textWidth1-valueWidth,getLargestHeight(docAdj,docRoundValue));
            }
        }else{
            // 'Terms :' and the right-aligned terms value are both drawn at the current origin, so
            // they share one line.
            terms1.draw(c);
            termsValue1.draw(c);
            // Steps right by the label width, so the deadline and footer are indented under the
            // terms text, and down by the taller of the two layouts.
            c.translate(terms1.getWidth(),getLargestHeight(terms1,termsValue1));

            if (printFooter){
                deadlineStart1.draw(c);
                c.translate(0,deadlineStart1.getHeight());
                footerValue1.draw(c);
                c.translate(0,footerValue1.getHeight());
            }
            // Undoes the label-width indent so the closing rule starts at the margin again.
            c.translate(0-terms1.getWidth(),0);
        }
        // A closing 6-px rule across the inner width.
        c.drawRect(0,0,(maxWidth - (margin*2)), 6,paint);

        return bitmap;
    }

    /**
     * Draws the same totals block as the no-GST variant, with GROSS TOTAL and TAX TOTAL rows added
     * above the net row. In this variant the rounding adjustment is zero unless rounding is 1.
     * paid and change are parsed as BigDecimal, so they must be valid decimal strings. paymentType
     * 1 prints 'Payment' in the deadline text, and any other value prints 'Refund'.
     */
    public Bitmap drawDocumentValue_V2(int printMode, DocumentTitle documentTitle, String paid, String change, String terms, String footer, int type, int maxWidth, int baseTextSize, int rounding, int paymentType, boolean printFooter){
        int margin = maxWidth/40;
        int textSize = (int)(baseTextSize*1.5);
        //Paint setting 1, italic.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint.setTextSize(textSize);

        //Paint setting 2, special.
        TextPaint textPaintBIG = new TextPaint(paint);
        textPaintBIG.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        double tempSize = textSize*0.8;
        textPaintBIG.setTextSize((float)tempSize);

        //Paint setting 3, bold.
        TextPaint textPaintBOLD = new TextPaint(paint);
        textPaintBOLD.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintBOLD.setTextSize(textSize);

        //Paint setting 4, bold.
        TextPaint textPaintVALUE = new TextPaint(paint);
        textPaintVALUE.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintVALUE.setTextSize(textSize);

        TextPaint textPaintTOTAL = new TextPaint(paint);
        textPaintTOTAL.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintTOTAL.setTextSize((float)(textSize * 1.5));

        int valueWidth = getStringWidth(textPaintVALUE, " "+context.getResources().getString(R.string.label_currency_RM)+" '");

        String docGross = StrProcess.processBigDecimal_Price(documentTitle.getGrossTotal(),1);
        int grossWidth = getStringWidth(textPaintVALUE,docGross);

        String docTax = StrProcess.processBigDecimal_Price(documentTitle.getTaxTotal(),1);
        int taxWidth = getStringWidth(textPaintVALUE,docTax);

        String docNet = StrProcess.processBigDecimal_Price(documentTitle.getNetTotal(),1);
        int netWidth = getStringWidth(textPaintVALUE, docNet);

        // With rounding off, the adjustment is zero; its formatted width still enters the
        // value-column list but the row itself is not drawn.
        BigDecimal rounded = rounding == 1 ? NumberProcessUtil.calculateRound_Decimal(documentTitle.getNetTotal()) : BigDecimal.ZERO;
        String docRound = StrProcess.processBigDecimal_Price(rounded,1);
        int roundingWidth = getStringWidth(textPaintVALUE, docRound);

        // new BigDecimal throws NumberFormatException for a non-numeric string, so callers must
        // pass plain decimal text such as "50" or "50.00".
        String docPaid = StrProcess.processBigDecimal_Price(new BigDecimal(paid), 1);
        int paidWidth = getStringWidth(textPaintVALUE, docPaid);

        String docChange = StrProcess.processBigDecimal_Price(new BigDecimal(change),1);
        int changeWidth = getStringWidth(textPaintVALUE, docChange);

        BigDecimal finalAmount = BigDecimal.ZERO;

        if (type==0 && rounding==1){
            finalAmount = documentTitle.getNetTotal().add(rounded);
        }else {
            finalAmount = documentTitle.getNetTotal();
        }

        String docFinal = "RM "+StrProcess.processBigDecimal_Price(finalAmount,1);
        int finalWidth = getStringWidth(textPaintTOTAL, docFinal);

        ArrayList<Integer> intList = new ArrayList<>();
        intList.add(grossWidth);
        intList.add(taxWidth);
        intList.add(netWidth);
        intList.add(paidWidth);
        intList.add(roundingWidth);

        int targetWidth = getLargestInt(intList);

        // Same split as the no-GST variant: the label column gets what the currency and value
        // columns and one margin leave of the inner width.
        int textWidth1 = (maxWidth-margin*2)-margin-valueWidth-targetWidth;

        StaticLayout dummyName1 = new StaticLayout(" "+context.getResources().getString(R.string.label_currency_RM)+" ", textPaintVALUE,valueWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docGrossLabel = new StaticLayout("GROSS TOTAL  :", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docTaxLabel = new StaticLayout("TAX   TOTAL  :", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docTotal = new StaticLayout("NET   TOTAL  :", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docRoundAdj = new StaticLayout("Rounding Adj.:", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout finalAmount1 = new StaticLayout("Final Amount :", textPaintBIG, maxWidth - (margin*2)-finalWidth-12, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docPay = new StaticLayout("Pay Amount   :", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docAdj = new StaticLayout("Change Amount:", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        String termsString = "Terms :";
        int termsStringWidth = getStringWidth(textPaintBIG,termsString);
        StaticLayout terms1 = new StaticLayout(termsString, textPaintBIG, termsStringWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        // The deadline wording depends only on paymentType: 1 gives 'Payment should be completed
        // before : ', anything else 'Refund ...'.
        StaticLayout deadlineStart1 = new StaticLayout((paymentType == 1 ? "Payment" : "Refund")+" should be completed before : ", textPaint, maxWidth-(margin*2)-termsStringWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        StaticLayout grossValue = new StaticLayout(docGross, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout taxValue = new StaticLayout(docTax, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout dummyValueTotal = new StaticLayout(docNet, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout dummyround = new StaticLayout(docRound, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout docTotalValue = new StaticLayout(docPaid, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout docRoundValue = new StaticLayout(docChange, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout totalValue = new StaticLayout(docFinal, textPaintTOTAL,finalWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout termsValue1 = new StaticLayout(terms, textPaintVALUE,maxWidth-(margin*2), Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout footerValue1 = new StaticLayout(footer, textPaintTOTAL,(maxWidth-(margin*2))-termsStringWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        // The base height now also counts the gross and tax rows, since both are always drawn.
        int totalHeight = grossValue.getHeight() + taxValue.getHeight() + dummyValueTotal.getHeight() + totalValue.getHeight() + margin + 18 + 6;

        int finalBitmapHeight = totalHeight;

        if (type == 0){
            if (rounding == 1){
                finalBitmapHeight = finalBitmapHeight + dummyround.getHeight() + margin + 6;
            }
            if (printMode == 1){
                finalBitmapHeight = finalBitmapHeight +12 + docTotalValue.getHeight() + docRoundValue.getHeight();
            }
        }else {
            finalBitmapHeight = finalBitmapHeight + termsValue1.getHeight() + (printFooter ? (deadlineStart1.getHeight() + footerValue1.getHeight()) : 0) +12;
        }

        // Bitmap size comes from the height computed above; the drawing below must not go past it,
        // or the bottom is clipped.
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, finalBitmapHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);

        c.drawColor(Color.WHITE);

        c.translate(margin,0);
        c.drawRect(0,0,maxWidth - (margin*2), 6,paint);
        c.translate(0,6);

        // The gross, tax and net rows each draw label, currency and value in three column steps
        // and then return to the margin.
        docGrossLabel.draw(c);
        c.translate(textWidth1,0);
        dummyName1.draw(c);
        c.translate(valueWidth,0);
        grossValue.draw(c);
        c.translate(0-textWidth1-valueWidth,getLargestHeight(docGrossLabel,grossValue));

        docTaxLabel.draw(c);
        c.translate(textWidth1,0);
        dummyName1.draw(c);
        c.translate(valueWidth,0);
        taxValue.draw(c);
        c.translate(0-textWidth1-valueWidth,getLargestHeight(docTaxLabel,taxValue));

        docTotal.draw(c);
        c.translate(textWidth1,0);
        dummyName1.draw(c);
        c.translate(valueWidth,0);
        dummyValueTotal.draw(c);
        c.translate(0-textWidth1-valueWidth,getLargestHeight(docTotal,taxValue));

        // The rounding row needs both type 0 and rounding 1, the same condition that added its
        // height above.
        if (type==0 && rounding == 1){
            docRoundAdj.draw(c);
            c.translate(textWidth1,0);
            dummyName1.draw(c);
            c.translate(valueWidth,0);
            dummyround.draw(c);
            c.translate(0-textWidth1-valueWidth,getLargestHeight(dummyround,docRoundAdj));
        }

        // The final box is 6 px wider than the inner width on each side; the white rect inset by 3
        // px leaves a 3-px black frame.
        c.translate(-6,0);
        c.drawRect(0,0,maxWidth - (margin*2) + 12,getLargestHeight(finalAmount1,totalValue) + 18,paint);
        paint.setColor(Color.WHITE);

        c.translate(3,3);
        // The inner rect height H + 12 inside the outer H + 18 gives a 3-px bottom border under
        // the 3-px top inset.
        c.drawRect(0,0,maxWidth - (margin*2) + 6,getLargestHeight(finalAmount1,totalValue) + 12,paint);
        paint.setColor(Color.BLACK);

        c.translate(3,3);

        c.translate(6,6);

        finalAmount1.draw(c);
        c.translate(finalAmount1.getWidth(),0);
        totalValue.draw(c);
        // Returns to the margin and moves past the boxed content before the dashed separator.
        c.translate(0-finalAmount1.getWidth()-6,getLargestHeight(finalAmount1,totalValue) +6+12);

        c.translate(6,6);
        c.drawLine(0, 0,  maxWidth-(margin*2)-12, 6, dashPaint);
        c.translate(-6,6);
        // Pay and change rows are printed only for type 0 with printMode 1; any other type prints
        // the terms section instead.
        if (type==0){

            if (printMode == 1){
                docPay.draw(c);
                c.translate(textWidth1,0);
                dummyName1.draw(c);
                c.translate(valueWidth,0);
                docTotalValue.draw(c);

                c.translate(0-textWidth1-valueWidth,getLargestHeight(docPay,docTotalValue));

                docAdj.draw(c);
                c.translate(textWidth1,0);
                dummyName1.draw(c);
                c.translate(valueWidth,0);
                docRoundValue.draw(c);
                c.translate(0-textWidth1-valueWidth,getLargestHeight(docAdj,docRoundValue));
            }
        }else{
            terms1.draw(c);
            termsValue1.draw(c);
            // Indents by the 'Terms :' label width, so the deadline and footer sit under the terms
            // text.
            c.translate(terms1.getWidth(),getLargestHeight(terms1,termsValue1));

            if (printFooter){
                deadlineStart1.draw(c);
                c.translate(0,deadlineStart1.getHeight());
                footerValue1.draw(c);
                c.translate(0,footerValue1.getHeight());
            }
            c.translate(0-terms1.getWidth(),0);
        }
        // A 6-px rule closes the block at the margin.
        c.drawRect(0,0,(maxWidth - (margin*2)), 6,paint);

        return bitmap;
    }

    /**
     * Draws the same totals block as drawDocumentValue_V2 with the same sizes, rows and
     * conditions, including the Payment/Refund wording chosen by paymentType; the two methods are
     * separate copies, so a change to one does not reach the other.
     */
    public Bitmap drawDocumentValue_V1(int printMode, DocumentTitle documentTitle, String paid, String change, String terms, String footer, int type, int maxWidth, int baseTextSize, int rounding, int paymentType, boolean printFooter){
        int margin = maxWidth/40;
        // Values at 1.5x base, monospaced labels at 0.8 of that, and the final amount at 1.5x of
        // that; a base of 20 gives 30, 24 and 45 px.
        int textSize = (int)(baseTextSize*1.5);
        //Paint setting 1, italic.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint.setTextSize(textSize);

        //Paint setting 2, special.
        TextPaint textPaintBIG = new TextPaint(paint);
        textPaintBIG.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        double tempSize = textSize*0.8;
        textPaintBIG.setTextSize((float)tempSize);

        //Paint setting 3, bold.
        TextPaint textPaintBOLD = new TextPaint(paint);
        textPaintBOLD.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintBOLD.setTextSize(textSize);

        //Paint setting 4, bold.
        TextPaint textPaintVALUE = new TextPaint(paint);
        textPaintVALUE.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintVALUE.setTextSize(textSize);

        TextPaint textPaintTOTAL = new TextPaint(paint);
        textPaintTOTAL.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintTOTAL.setTextSize((float)(textSize * 1.5));

        int valueWidth = getStringWidth(textPaintVALUE, " "+context.getResources().getString(R.string.label_currency_RM)+" '");

        String docGross = StrProcess.processBigDecimal_Price(documentTitle.getGrossTotal(),1);
        int grossWidth = getStringWidth(textPaintVALUE,docGross);

        String docTax = StrProcess.processBigDecimal_Price(documentTitle.getTaxTotal(),1);
        int taxWidth = getStringWidth(textPaintVALUE,docTax);

        String docNet = StrProcess.processBigDecimal_Price(documentTitle.getNetTotal(),1);
        int netWidth = getStringWidth(textPaintVALUE, docNet);

        // The adjustment is forced to zero when rounding is not 1, so the final amount below
        // equals the net total in that case.
        BigDecimal rounded = rounding == 1 ? NumberProcessUtil.calculateRound_Decimal(documentTitle.getNetTotal()) : BigDecimal.ZERO;
        String docRound = StrProcess.processBigDecimal_Price(rounded,1);
        int roundingWidth = getStringWidth(textPaintVALUE, docRound);

        // Paid and change must be decimal strings; new BigDecimal rejects anything else with
        // NumberFormatException.
        String docPaid = StrProcess.processBigDecimal_Price(new BigDecimal(paid), 1);
        int paidWidth = getStringWidth(textPaintVALUE, docPaid);

        String docChange = StrProcess.processBigDecimal_Price(new BigDecimal(change),1);
        int changeWidth = getStringWidth(textPaintVALUE, docChange);

        BigDecimal finalAmount = BigDecimal.ZERO;

        if (type==0 && rounding==1){
            finalAmount = documentTitle.getNetTotal().add(rounded);
        }else {
            finalAmount = documentTitle.getNetTotal();
        }

        String docFinal = "RM "+StrProcess.processBigDecimal_Price(finalAmount,1);
        int finalWidth = getStringWidth(textPaintTOTAL, docFinal);

        ArrayList<Integer> intList = new ArrayList<>();
        intList.add(grossWidth);
        intList.add(taxWidth);
        intList.add(netWidth);
        intList.add(paidWidth);
        intList.add(roundingWidth);

        int targetWidth = getLargestInt(intList);

        // Label column = inner width - margin - currency width - value width; a 548-px inner
        // width, 14-px margin, 60-px currency and 100-px value column leave 374 px.
        int textWidth1 = (maxWidth-margin*2)-margin-valueWidth-targetWidth;

        StaticLayout dummyName1 = new StaticLayout(" "+context.getResources().getString(R.string.label_currency_RM)+" ", textPaintVALUE,valueWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docGrossLabel = new StaticLayout("GROSS TOTAL  :", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docTaxLabel = new StaticLayout("TAX   TOTAL  :", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docTotal = new StaticLayout("NET   TOTAL  :", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docRoundAdj = new StaticLayout("Rounding Adj.:", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout finalAmount1 = new StaticLayout("Final Amount :", textPaintBIG, maxWidth - (margin*2)-finalWidth-12, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docPay = new StaticLayout("Pay Amount   :", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        StaticLayout docAdj = new StaticLayout("Change Amount:", textPaintBIG, textWidth1, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        String termsString = "Terms :";
        int termsStringWidth = getStringWidth(textPaintBIG,termsString);
        StaticLayout terms1 = new StaticLayout(termsString, textPaintBIG, termsStringWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        StaticLayout deadlineStart1 = new StaticLayout((paymentType == 1 ? "Payment" : "Refund")+" should be completed before : ", textPaint, maxWidth-(margin*2)-termsStringWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        StaticLayout grossValue = new StaticLayout(docGross, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout taxValue = new StaticLayout(docTax, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout dummyValueTotal = new StaticLayout(docNet, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout dummyround = new StaticLayout(docRound, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout docTotalValue = new StaticLayout(docPaid, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout docRoundValue = new StaticLayout(docChange, textPaintVALUE,targetWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout totalValue = new StaticLayout(docFinal, textPaintTOTAL,finalWidth, Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout termsValue1 = new StaticLayout(terms, textPaintVALUE,maxWidth-(margin*2), Layout.Alignment.ALIGN_OPPOSITE, 1, 0, true);
        StaticLayout footerValue1 = new StaticLayout(footer, textPaintTOTAL,(maxWidth-(margin*2))-termsStringWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        // Base height: gross, tax, net and final rows, one margin, 18 px of box padding and the
        // 6-px top rule.
        int totalHeight = grossValue.getHeight() + taxValue.getHeight() + dummyValueTotal.getHeight() + totalValue.getHeight() + margin + 18 + 6;

        int finalBitmapHeight = totalHeight;

        if (type == 0){
            if (rounding == 1){
                finalBitmapHeight = finalBitmapHeight + dummyround.getHeight() + margin + 6;
            }
            if (printMode == 1){
                finalBitmapHeight = finalBitmapHeight +12 + docTotalValue.getHeight() + docRoundValue.getHeight();
            }
        }else {
            // Terms path: terms row, optional deadline and footer lines, and 12 px around the
            // dashed line.
            finalBitmapHeight = finalBitmapHeight + termsValue1.getHeight() + (printFooter ? (deadlineStart1.getHeight() + footerValue1.getHeight()) : 0) +12;
        }

        Bitmap bitmap = Bitmap.createBitmap(maxWidth, finalBitmapHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);

        c.drawColor(Color.WHITE);

        // Drawing starts at the left margin and a 6-px top rule.
        c.translate(margin,0);
        c.drawRect(0,0,maxWidth - (margin*2), 6,paint);
        c.translate(0,6);

        docGrossLabel.draw(c);
        c.translate(textWidth1,0);
        dummyName1.draw(c);
        c.translate(valueWidth,0);
        grossValue.draw(c);
        c.translate(0-textWidth1-valueWidth,getLargestHeight(docGrossLabel,grossValue));

        docTaxLabel.draw(c);
        c.translate(textWidth1,0);
        dummyName1.draw(c);
        c.translate(valueWidth,0);
        taxValue.draw(c);
        c.translate(0-textWidth1-valueWidth,getLargestHeight(docTaxLabel,taxValue));

        docTotal.draw(c);
        c.translate(textWidth1,0);
        dummyName1.draw(c);
        c.translate(valueWidth,0);
        dummyValueTotal.draw(c);
        c.translate(0-textWidth1-valueWidth,getLargestHeight(docTotal,taxValue));

        // The rounding row is drawn under the same condition that added its height.
        if (type==0 && rounding == 1){
            docRoundAdj.draw(c);
            c.translate(textWidth1,0);
            dummyName1.draw(c);
            c.translate(valueWidth,0);
            dummyround.draw(c);
            c.translate(0-textWidth1-valueWidth,getLargestHeight(dummyround,docRoundAdj));
        }

        // The final box: the outer black rect spans 6 px beyond each side of the inner width.
        c.translate(-6,0);
        c.drawRect(0,0,maxWidth - (margin*2) + 12,getLargestHeight(finalAmount1,totalValue) + 18,paint);
        paint.setColor(Color.WHITE);

        c.translate(3,3);
        // The white inner rect, inset 3 px, leaves a 3-px black frame around the final amount.
        c.drawRect(0,0,maxWidth - (margin*2) + 6,getLargestHeight(finalAmount1,totalValue) + 12,paint);
        paint.setColor(Color.BLACK);

        c.translate(3,3);

        c.translate(6,6);

        finalAmount1.draw(c);
        c.translate(finalAmount1.getWidth(),0);
        totalValue.draw(c);
        // Back to the margin and down past the box.
        c.translate(0-finalAmount1.getWidth()-6,getLargestHeight(finalAmount1,totalValue) +6+12);

        c.translate(6,6);
        // The dashed separator drawn with the shared stroke paint.
        c.drawLine(0, 0,  maxWidth-(margin*2)-12, 6, dashPaint);
        c.translate(-6,6);
        if (type==0){

            if (printMode == 1){
                docPay.draw(c);
                c.translate(textWidth1,0);
                dummyName1.draw(c);
                c.translate(valueWidth,0);
                docTotalValue.draw(c);

                c.translate(0-textWidth1-valueWidth,getLargestHeight(docPay,docTotalValue));

                docAdj.draw(c);
                c.translate(textWidth1,0);
                dummyName1.draw(c);
                c.translate(valueWidth,0);
                docRoundValue.draw(c);
                c.translate(0-textWidth1-valueWidth,getLargestHeight(docAdj,docRoundValue));
            }
        }else{
            terms1.draw(c);
            termsValue1.draw(c);
            // Indents under the terms text by the label width, then moves down.
            c.translate(terms1.getWidth(),getLargestHeight(terms1,termsValue1));

            if (printFooter){
                deadlineStart1.draw(c);
                c.translate(0,deadlineStart1.getHeight());
                footerValue1.draw(c);
                c.translate(0,footerValue1.getHeight());
            }
            c.translate(0-terms1.getWidth(),0);
        }
        // A closing 6-px rule at the margin.
        c.drawRect(0,0,(maxWidth - (margin*2)), 6,paint);

        return bitmap;
    }

    /**
     * Set once in the constructor and reused for every dashed separator in the totals blocks, the
     * item lists and the GST summary, so one change to it alters all of them.
     */
    Paint dashPaint;

    /**
     * For quickly getting the heigher one.
     */
    private int getLargestHeight(StaticLayout name, StaticLayout value){
        // Callers move the canvas down by this after drawing a label and its value side by side,
        // so whichever of the two wraps onto more lines sets the row height.
        return (name.getHeight()>value.getHeight() ? name.getHeight():value.getHeight());
    }

    public Bitmap drawTitle(int style, String title, int maxwidth, int baseTextSize){
        // Styles 0, 1 and any unknown value get the base-size title; only style 2 gets the
        // double-size one.
        switch (style){
            case 0: return drawTitle_v12(title,maxwidth, baseTextSize);
            case 1: return drawTitle_v12(title,maxwidth, baseTextSize);
            case 2: return drawTitle_V3(title,maxwidth,baseTextSize);
            default: return drawTitle_v12(title,maxwidth, baseTextSize);
        }
    }

    /**
     * Version 1 & 2 usual same.
     */
    public Bitmap drawTitle_v12(String title, int maxwidth, int baseTextSize){
        // The margin here is a sixtieth of the width, narrower than the fortieth used by the other
        // blocks; the bitmap is the wrapped title height plus this margin above and below.
        int margin = maxwidth/60;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextSize(baseTextSize);
        textPaint.setColor(Color.BLACK);

        // The title is centred and wraps within the width minus both margins, so a long title
        // grows the bitmap downward instead of being cut at the side.
        StaticLayout title1 = new StaticLayout(title,textPaint, maxwidth-(margin*2),Layout.Alignment.ALIGN_CENTER,1,0,true);
        Bitmap bitmap1 = Bitmap.createBitmap(maxwidth, title1.getHeight()+(margin*2), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap1);
        c.drawColor(Color.WHITE);
        c.translate(margin,margin);
        title1.draw(c);

        return bitmap1;
    }

    public Bitmap drawTitle_V3(String title, int maxwidth, int baseTextSize){
        // Same layout as the base-size title; the only difference is the text size doubled below.
        int margin = maxwidth/60;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Doubles the base size: a base of 20 prints the title at 40 px.
        textPaint.setTextSize(baseTextSize*2);
        textPaint.setColor(Color.BLACK);

        StaticLayout title1 = new StaticLayout(title,textPaint, maxwidth-(margin*2),Layout.Alignment.ALIGN_CENTER,1,0,true);
        Bitmap bitmap1 = Bitmap.createBitmap(maxwidth, title1.getHeight()+(margin*2), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap1);
        c.drawColor(Color.WHITE);
        c.translate(margin,margin);
        title1.draw(c);

        return bitmap1;
    }

    /**
     * draw signature bitmap.
     */
    public Bitmap drawSignature(int style,boolean drawExtra, int maxwidth, int baseTextSize){
        // Style 0 and any unknown value use the short label with a compact box, 1 the bilingual
        // label, and 2 the tall box.
        switch (style){
            case 0: return drawSignature_V1(drawExtra,maxwidth,baseTextSize);
            case 1: return drawSignature_V2(drawExtra,maxwidth,baseTextSize);
            case 2: return drawSignature_V3(drawExtra,maxwidth,baseTextSize);
            default: return drawSignature_V1(drawExtra,maxwidth,baseTextSize);
        }
    }

    public Bitmap drawSignature_V3(boolean drawExtra,int maxwidth, int baseTextSize){
        // Draws a tall frame with 'Signature :' near its top-left for a handwritten signature, or
        // returns a 1-px-high unpainted bitmap when drawExtra is false.
        int margin = maxwidth/40;
        int textSize = (int)(baseTextSize*1.3);
        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        textPaint.setTextSize(textSize);

        StaticLayout layout1  = new StaticLayout("Signature :", textPaint, maxwidth - (margin*2), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        int stringWidth = getStringWidth(textPaint,"Signature :");


        // The box height is three times the label's pixel width, not its height. For example, a
        // 150-px-wide label with margin 14 gives a bitmap 14 + 450 + 14 = 478 px tall.
        int h1 = margin * 1 + stringWidth * 3 + margin * 1;
        if (drawExtra == false){
            // One pixel is the smallest height createBitmap accepts, since a height of 0 throws
            // IllegalArgumentException, so the caller always gets a bitmap back.
            h1 = 1;
        }else {
            Log.d("DDU","TotalHeight:"+h1);
            Log.d("DDU","TotalWidth:"+maxwidth);
        }
        Bitmap bitmap = Bitmap.createBitmap(maxwidth, h1, Bitmap.Config.RGB_565);



        if (drawExtra) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.translate(margin, margin);
            // A black rect of label width × 3 followed by a white rect inset 4 px and 8 px smaller
            // in both directions leaves a 4-px black frame.
            canvas.drawRect(0,0,maxwidth - (margin*2), stringWidth * 3 , paint);
            canvas.translate(4,4);
            paint.setColor(Color.WHITE);
            canvas.drawRect(0,0,maxwidth - (margin*2) - 8, stringWidth * 3 - 4 - 4 , paint);
            paint.setColor(Color.BLACK);
            // The label goes one more margin inside the frame, so it is clear of the border.
            canvas.translate(margin, margin);
            layout1.draw(canvas);
        }

        return bitmap;
    }

    public Bitmap drawSignature_V2(boolean drawExtra,int maxwidth, int baseTextSize){
        // Same framed-box pattern with a bilingual label, and a box whose height equals the
        // label's width.
        int margin = maxwidth/40;
        int textSize = (int)(baseTextSize*1.3);
        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        textPaint.setTextSize(textSize);

        StaticLayout layout1  = new StaticLayout("Signature / 签收 :", textPaint, maxwidth - (margin*2), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        int stringWidth = getStringWidth(textPaint,"Signature / 签收 :");


        // The bitmap is label width + one margin tall while the box starts one margin down and is
        // label width tall, so the box's bottom edge reaches the last row of the bitmap.
        int h1 = stringWidth  + margin;
        if (drawExtra == false){
            h1 = 1;
        }

        Bitmap bitmap = Bitmap.createBitmap(maxwidth, h1, Bitmap.Config.RGB_565);

        if (drawExtra) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.translate(margin, margin);
            canvas.drawRect(0,0,maxwidth - (margin*2), stringWidth , paint);
            canvas.translate(4,4);
            paint.setColor(Color.WHITE);
            // The inner white rect is 8 px smaller in both directions, giving a 4-px frame.
            canvas.drawRect(0,0,maxwidth - (margin*2) - 8, stringWidth  - 4 - 4 , paint);
            paint.setColor(Color.BLACK);
            canvas.translate(margin, margin);
            layout1.draw(canvas);
        }


        return bitmap;
    }

    public Bitmap drawSignature_V1(boolean drawExtra,int maxwidth, int baseTextSize) {
        // Compact signature box: the frame is as tall as the label is wide, with a margin above
        // and below.
        int margin = maxwidth / 40;
        int textSize = (int) (baseTextSize * 1.3);
        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        textPaint.setTextSize(textSize);

        StaticLayout layout1 = new StaticLayout("Signature :", textPaint, maxwidth - (margin * 2), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

        // Without drawExtra this height is returned as a blank, unpainted spacer of two margins
        // plus 8 px; a 576-px width gives 14 + 8 + 14 = 36 px.
        int h1 = margin + 8 + margin;
        int stringWidth = getStringWidth(textPaint, "Signature :");
        if (drawExtra) {
            // With drawExtra the height becomes the label width plus a margin on each side,
            // matching the frame drawn below.
            h1 = stringWidth + (margin * 2);
            Log.d("DDU", "TotalHeight:" + h1);
            Log.d("DDU", "TotalWidth:" + maxwidth);
        }
        Bitmap bitmap = Bitmap.createBitmap(maxwidth, h1, Bitmap.Config.RGB_565);

        if (drawExtra) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.translate(margin, margin);
            // The frame is drawn from the margin: a black rect of label-width height, then a white
            // rect inset 4 px, leaving a 4-px border.
            canvas.drawRect(0, 0, maxwidth - (margin * 2), stringWidth, paint);
            canvas.translate(4, 4);
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, maxwidth - (margin * 2) - 8, stringWidth - 4 - 4, paint);
            paint.setColor(Color.BLACK);
            canvas.translate(margin, margin);
            layout1.draw(canvas);
        }


        return bitmap;
    }

    public Bitmap drawFooter(boolean drawExtra,String str, int maxwidth, int baseTextSize) {
        // Draws a framed box with the given text centred in bold at 1.3x base size, or a 1-px
        // unpainted bitmap when drawExtra is false.
        int margin = maxwidth / 40;
        int textSize = (int) (baseTextSize * 1.3);
        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setTextSize(textSize);

        // The text width is the inner width minus 24, room for a 6-px frame and 6 px of padding on
        // each side.
        StaticLayout layout1 = new StaticLayout(str, textPaint, (maxwidth - (margin * 2))-24, Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        // Height: 1 spare pixel, the wrapped text, a margin above and below, and 24 px of frame
        // and padding.
        int h1 = 1 + layout1.getHeight() + margin*2 + 24;
        if (!drawExtra) {

            h1 = 1;

        }


        Bitmap bitmap = Bitmap.createBitmap(maxwidth, h1, Bitmap.Config.RGB_565);

        if (drawExtra) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.translate(margin, margin);
            // The outer black rect is text height + 24 tall; the white rect inset 6 px is 12 px
            // narrower and text height + 12 tall, leaving a 6-px black frame.
            canvas.drawRect(0, 0, (maxwidth - (margin * 2)), layout1.getHeight()+24, paint);
            canvas.translate(6, 6);
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, ((maxwidth - (margin * 2)) - 12), layout1.getHeight() + 12, paint);
            paint.setColor(Color.BLACK);
            // The text is drawn another 6 px in from the frame's inner edge.
            canvas.translate(6, 6);
            layout1.draw(canvas);
        }


        return bitmap;
    }

    public Bitmap drawGSTSummary(DocumentTitle<? extends DocumentEntry> documentTitle, int maxwidth,int baseTextSize){
        // Builds a table only when the tax mode is 1, with columns CODE, RATE, AMT and TAX. It
        // draws one row for each position in the title's gross list whose value is not zero. That
        // position is also used to index data's sales tax list and the title's rate and tax lists,
        // so all four lists must line up by position.
        if (documentTitle.getTaxMode() == 1) {
            int margin = maxwidth / 40;
            int textSize = (int) (baseTextSize * 1.3);

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);

            TextPaint textPaint = new TextPaint(paint);
            textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            textPaint.setTextSize(textSize);

            TextPaint textPaint2 = new TextPaint(paint);
            textPaint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            textPaint2.setTextSize(textSize);

            TextPaint textPaint3 = new TextPaint(paint);
            textPaint3.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            textPaint3.setTextSize(textSize);

            TextPaint textPaint4 = new TextPaint(paint);
            textPaint4.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            textPaint4.setTextSize(textSize);

            // The inner width is split into quarters; the four columns take 0.8, 0.8, 1.2 and 1.2
            // quarters, which add up to the whole inner width.
            int maxwidthV = maxwidth - margin*2;

            int cellWidthNew = maxwidthV/4;

            // startptY accumulates the bitmap height: margin + 9 here, then the header, then each
            // row plus 3, then a final 3 and a margin.
            int startptY =  margin+9;

            StaticLayout codeHeader = new StaticLayout("CODE", textPaint4, (int)(cellWidthNew*0.8), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            StaticLayout rateHeader = new StaticLayout("RATE", textPaint4, (int)(cellWidthNew*0.8), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            StaticLayout amtHeader = new StaticLayout("AMT", textPaint4, (int)(cellWidthNew*1.2), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
            StaticLayout taxHeader = new StaticLayout("TAX", textPaint4, (int)(cellWidthNew*1.2), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

            // The header row height is the taller of the AMT and CODE headers.
            startptY = startptY + getLargestHeight(amtHeader,codeHeader);

            ArrayList<BigDecimal> taxList = documentTitle.getOverAllGrossList();

            ArrayList<Integer> toDrawList = new ArrayList<>();

            // Non-zero values are found with compareTo rather than equals, so BigDecimal zero at
            // any scale, such as 0 or 0.00, counts as zero.
            for (int i = 0; i < taxList.size(); i++) {
                if (taxList.get(i).compareTo(BigDecimal.ZERO) != 0) {
                    toDrawList.add(i);
                }
            }

            ArrayList<StaticLayout[]> toDrawLS = new ArrayList<StaticLayout[]>();

            for (int j = 0; j < toDrawList.size(); j++) {

                int code = toDrawList.get(j);

                StaticLayout[] tempLS = new StaticLayout[4];
                // The tax code comes from data's sales tax list at the same position as the gross
                // amount.
                tempLS[0] = new StaticLayout(StrProcess.formatGSTCode(data.getSalesTaxes().get(code).getCode()), textPaint2, (int)(cellWidthNew*0.8), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                // getPercentInstance follows the default locale, multiplies by 100 and shows no
                // decimals by default, so a stored 0.06 prints as 6%.
                tempLS[1] = new StaticLayout(NumberFormat.getPercentInstance().format(documentTitle.getOverallAllGstRateList().get(code).doubleValue()), textPaint2, (int)(cellWidthNew*0.8), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                tempLS[2] = new StaticLayout("RM "+StrProcess.processBigDecimal_Price(taxList.get(code), 1), textPaint2, (int)(cellWidthNew*1.2), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                tempLS[3] = new StaticLayout("RM "+StrProcess.processBigDecimal_Price(documentTitle.getOverAllTaxList().get(code), 1), textPaint2, (int)(cellWidthNew*1.2), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
                toDrawLS.add(tempLS);

                // Each row's height is taken from its AMT cell only, plus 3 px for the dashed
                // separator below it.
                startptY = startptY + tempLS[2].getHeight()+3;

            }

            startptY = startptY +  3;

            startptY = startptY + margin;

            Bitmap bitmap = Bitmap.createBitmap(maxwidth, startptY, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            // Drawing starts inside both margins, with a 6-px top rule.
            canvas.translate(margin, margin);

            canvas.drawRect(0,0,(maxwidth-(margin*2)),6,paint);
            canvas.translate(0,6);

            codeHeader.draw(canvas);
            canvas.translate(codeHeader.getWidth(),0);
            rateHeader.draw(canvas);
            canvas.translate(rateHeader.getWidth(),0);
            amtHeader.draw(canvas);
            canvas.translate(amtHeader.getWidth(),0);
            taxHeader.draw(canvas);

            // After three steps right, returns to the left edge by the sum of the first three
            // header widths and moves down by the header height.
            canvas.translate(0-codeHeader.getWidth()-rateHeader.getWidth()-amtHeader.getWidth(),getLargestHeight(amtHeader,codeHeader));

            // A 3-px rule separates the header from the rows.
            canvas.drawRect(0,0,(maxwidth-(margin*2)),3,paint);
            canvas.translate(0,3);

            for (int i = 0; i < toDrawLS.size(); i++) {
                for (int j = 0; j < toDrawLS.get(i).length; j++){
                    toDrawLS.get(i)[j].draw(canvas);
                    canvas.translate(toDrawLS.get(i)[j].getWidth(),0);
                }

                // getTotalWidth undoes the four cell steps, and the row advances by the AMT cell
                // height, matching the height sum above.
                canvas.translate(0- getTotalWidth(toDrawLS.get(i)), toDrawLS.get(i)[2].getHeight());

                // Dashed separators go only between rows, so the last row is followed directly by
                // the closing 5-px rule.
                if (i!=toDrawLS.size()-1){
                    canvas.drawLine(0, 0,(maxwidth - (margin*2)), 3, dashPaint);
                    canvas.translate(0,3);
                }
            }

            canvas.drawRect(0,0,(maxwidth-(margin*2)),5,paint);

            return bitmap;
        }else {
            // Any tax mode other than 1 gets a 1-px-high placeholder, the smallest bitmap
            // createBitmap allows.
            return Bitmap.createBitmap(maxwidth, 1, Bitmap.Config.RGB_565);
        }

    }

    private int getTotalWidth(StaticLayout[] lArr){
        // Sums the widths of all layouts in the array; for a summary row this is the distance the
        // canvas moved right while drawing its cells.
        int total = 0;
        for (int i = 0; i < lArr.length; i++) {
            total = total + lArr[i].getWidth();
        }
        return total;
    }

    public Bitmap drawDocumentNoGST_V2(DocumentTitle<? extends DocumentEntry> documentTitle, boolean showPcode, boolean uomshow, int maxwidth,int textSize){

        // Draws a tabular item list: ITEM, QTY, PRICE and SUB columns, each sized to its widest
        // text. Each entry shows a row number, an optional product code above the name, a discount
        // under the price and an optional italic remark under the row. Every string list starts
        // with a header placeholder at index 0, so entry i is at index i + 1, and the placeholder
        // text also counts toward each column's width.
        int margin = maxwidth/40;
        int textSize2 = (int)(textSize*1.3);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint.setTextSize(textSize2);

        TextPaint textPaint2 = new TextPaint(paint);
        textPaint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textPaint2.setTextSize(textSize2);

        TextPaint textPaint3 = new TextPaint(paint);
        textPaint3.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint3.setTextSize(textSize2);

        TextPaint textPaint4 = new TextPaint(paint);
        textPaint4.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint4.setTextSize(textSize2);

        TextPaint textPaint5 = new TextPaint(paint);
        textPaint5.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textPaint5.setTextSize(textSize2);

        ArrayList<String> lcString = new ArrayList<>();
        ArrayList<String> qtyString = new ArrayList<>();
        ArrayList<String> priceString = new ArrayList<>();
        ArrayList<String> discountString = new ArrayList<>();
        ArrayList<String> subString = new ArrayList<>();
        ArrayList<String> nameString = new ArrayList<>();
        ArrayList<String> pCodeString = new ArrayList<>();
        ArrayList<String> rmarkString = new ArrayList<>();

        ArrayList<StaticLayout> qtyStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> priceStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> discountStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> subStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> nameStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> pCodeStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> lcStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> rmarkStringLayout = new ArrayList<>();

        // These placeholders are never drawn; they keep index 0 busy and make each column at least
        // as wide as its header word.
        qtyString.add("QTY");
        priceString.add("PRICE");
        subString.add("QTY");
        nameString.add("ITEM");
        pCodeString.add("ITEM");
        lcString.add("");
        discountString.add("");
        rmarkString.add("");

        for (int i = 0; i < documentTitle.getEntryList().size(); i++){
            DocumentEntry documentEntry = (DocumentEntry) documentTitle.getEntryList().get(i);
            // The quantity is shown with its unit appended when uomshow is set.
            qtyString.add(data.processDoubletoInt(documentEntry.getQty().toString())+(uomshow ? (" "+documentEntry.getUOM()):""));
            priceString.add(StrProcess.processPrice(documentEntry.getPrice().doubleValue(), 2));
            // The line subtotal is quantity times the discounted unit price, formatted from a
            // double.
            subString.add(StrProcess.processPrice(documentEntry.getQty().multiply(documentEntry.getPriceWithDiscount()).doubleValue(), 1));
            nameString.add(documentEntry.getProductName());
            pCodeString.add(documentEntry.getProductCode());
            lcString.add(""+(i+1)+".");
            // Discount type 2 prints as '- <value>%', type 1 as '- <amount>', and any other type
            // as an empty string.
            discountString.add(documentEntry.getDiscountType() ==2 ? "- "+documentEntry.getDiscountValue()+"%":(documentEntry.getDiscountType() ==1 ? "- "+StrProcess.processPrice(documentEntry.getDiscountValue().doubleValue(),2):""));
            rmarkString.add(documentEntry.getRemark());
        }

        // getLargestWidth measures every text with a leading '_', so each column carries about one
        // underscore of slack.
        float maxqtyWidth = getLargestWidth(qtyString,textPaint2);
        float maxdiscountWidth = getLargestWidth(discountString,textPaint);
        float maxpriceWidth = getLargestWidth(priceString,textPaint2);

        // The discount is drawn in the price column under the price, so that column is widened to
        // the widest discount text.
        if (maxpriceWidth <= maxdiscountWidth){
            maxpriceWidth = maxdiscountWidth;
        }

        float maxSubWidth = getLargestWidth(subString,textPaint2);

        float maxLCWidth = getLargestWidth(lcString,textPaint2);
        // The row-number column is narrowed by 10 px from its measured width.
        maxLCWidth = maxLCWidth - 10;
        // The name column gets whatever is left. For example, a 576-px width with qty 40, price
        // 90, sub 100 and number 30 gives 568 - 40 - 90 - 100 - 30 = 308 px.
        float maxNameWidth = (maxwidth-8) - maxqtyWidth - maxpriceWidth - maxSubWidth - maxLCWidth;
        Log.d("DrawingUtil","Widths are : "+maxqtyWidth+" "+maxpriceWidth+" "+maxSubWidth+"  "+maxLCWidth+" ");

        // Remarks span everything to the right of the row-number column.
        float maxRMARKWidth = (maxwidth-8) - maxLCWidth;

        for (int i = 0; i < documentTitle.getEntryList().size(); i++) {
            // Numeric columns are right-aligned in their fixed widths, so amounts line up at their
            // right edge.
            qtyStringLayout.add(new StaticLayout(qtyString.get(i+1), textPaint2,(int)maxqtyWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true));
            priceStringLayout.add(new StaticLayout(priceString.get(i+1), textPaint2,(int)maxpriceWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true));
            discountStringLayout.add(new StaticLayout(discountString.get(i+1), textPaint2,(int)maxpriceWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true));
            subStringLayout.add(new StaticLayout(subString.get(i+1), textPaint2,(int)maxSubWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true));
            nameStringLayout.add(new StaticLayout(nameString.get(i+1), textPaint2,(int)maxNameWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true));
            pCodeStringLayout.add(new StaticLayout(pCodeString.get(i+1), textPaint2,(int)maxNameWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true));
            lcStringLayout.add(new StaticLayout(lcString.get(i+1), textPaint2,(int)maxLCWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true));
            rmarkStringLayout.add(new StaticLayout(rmarkString.get(i+1), textPaint, (int)maxRMARKWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true));
        }

        // The ITEM header spans the number and name columns, so the header cells sit above their
        // row cells.
        StaticLayout nameHeader = new StaticLayout("ITEM",textPaint4,(int)(maxLCWidth+maxNameWidth),Layout.Alignment.ALIGN_CENTER,1,0,true);
        // The two-line PRICE (RM) header is the tallest header cell, and its height sets the
        // header row height.
        StaticLayout priceHeader = new StaticLayout("PRICE\n(RM)",textPaint4,(int)maxpriceWidth,Layout.Alignment.ALIGN_CENTER,1,0,true);
        StaticLayout qtyHeader = new StaticLayout("QTY",textPaint4,(int)maxqtyWidth,Layout.Alignment.ALIGN_CENTER,1,0,true);
        StaticLayout subHeader = new StaticLayout("SUB",textPaint4,(int)maxSubWidth,Layout.Alignment.ALIGN_CENTER,1,0,true);

        // The height starts from the price header plus a fixed 24 px, then each entry's height is
        // added below.
        double headerHeight = priceHeader.getHeight()+24;

        ArrayList<Integer> eachEntryHeight = new ArrayList<>();

        for (int i = 0; i < documentTitle.getEntryList().size(); i++) {
            DocumentEntry product = (DocumentEntry) documentTitle.getEntryList().get(i);

            // Each entry's height is the taller of two stacks: price plus discount (if any) on the
            // left, and name on the right, with the product code height added to both when shown.
            int tempheightleft = 0;
            tempheightleft = tempheightleft + priceStringLayout.get(i).getHeight();

            if (product.getDiscountType() != 0){
                tempheightleft = tempheightleft + discountStringLayout.get(i).getHeight();
            }

            int tempheightright = 0;
            tempheightright = tempheightright + nameStringLayout.get(i).getHeight();

            if (showPcode){
                tempheightright = tempheightright + pCodeStringLayout.get(i).getHeight();
                tempheightleft = tempheightleft + pCodeStringLayout.get(i).getHeight();
            }

            int fakeHeight = tempheightright > tempheightleft ? tempheightright : tempheightleft;


            // A non-empty remark adds its own wrapped height below the row.
            if (!product.getRemark().isEmpty()){
                fakeHeight = fakeHeight + rmarkStringLayout.get(i).getHeight();
            }

            // i <= size - 2 holds for every entry but the last, which matches the separators drawn
            // below; a single-entry list gets no separator.
            if (i<=documentTitle.getEntryList().size()-2){
                fakeHeight = fakeHeight + 6;
            }

            eachEntryHeight.add(fakeHeight);
        }

        for (int j = 0; j < eachEntryHeight.size(); j++) {
            headerHeight = headerHeight + eachEntryHeight.get(j);
        }

        Bitmap bitmap = Bitmap.createBitmap(maxwidth, (int)headerHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);

        c.drawColor(Color.WHITE);
        // This variant has no horizontal margin: the origin moves down by the margin only, and
        // both rules span the full bitmap width.
        c.translate(0,margin);

        c.drawRect(0,0,maxwidth,6,paint);
        c.translate(0,6);

        nameHeader.draw(c);
        c.translate(nameHeader.getWidth(),0);
        qtyHeader.draw(c);
        c.translate(qtyHeader.getWidth(),0);
        priceHeader.draw(c);
        c.translate(priceHeader.getWidth(),0);
        subHeader.draw(c);
        // Returns to the left edge after the three header steps and moves down by the price header
        // height.
        c.translate(0-qtyHeader.getWidth()-priceHeader.getWidth()-nameHeader.getWidth(),priceHeader.getHeight());
        c.drawRect(0,0,maxwidth,6,paint);
        c.translate(0,6);

        for (int i = 0; i < documentTitle.getEntryList().size() ; i++) {
            lcStringLayout.get(i).draw(c);
            c.translate(lcStringLayout.get(i).getWidth(),0);

            int pCodeOffset = 0;
            int temptotalheight = 0;

            // With the product code shown, it is drawn first and the name goes below it.
            if (showPcode) {
                pCodeStringLayout.get(i).draw(c);
                c.translate(0, pCodeStringLayout.get(i).getHeight());

                pCodeOffset = pCodeStringLayout.get(i).getHeight();
                temptotalheight = temptotalheight + pCodeStringLayout.get(i).getHeight();
            }

            nameStringLayout.get(i).draw(c);

            temptotalheight = temptotalheight + nameStringLayout.get(i).getHeight();

            // Moves right past the name column and back up by the product code height, so
            // quantity, price and subtotal line up with the top of the entry.
            c.translate(maxNameWidth,0-pCodeOffset);

            qtyStringLayout.get(i).draw(c);
            c.translate(maxqtyWidth,0);

            priceStringLayout.get(i).draw(c);

            int temptotalheightLeft = priceStringLayout.get(i).getHeight();
            int discountOffset = 0;

            // A discount is drawn under the price; discountOffset records that step so the
            // subtotal goes back up to the price line.
            if(documentTitle.getEntryList().get(i).getDiscountType() !=0){
                c.translate(0,priceStringLayout.get(i).getHeight());
                discountStringLayout.get(i).draw(c);
                discountOffset = priceStringLayout.get(i).getHeight();
                temptotalheightLeft = temptotalheightLeft+discountStringLayout.get(i).getHeight();
            }

            c.translate(maxpriceWidth,0-discountOffset);
            subStringLayout.get(i).draw(c);
            c.translate(maxSubWidth,0);

            // Returns to the right edge of the number column and moves down by the taller of the
            // name stack and the price stack.
            c.translate(0-maxSubWidth-maxpriceWidth-maxqtyWidth-maxNameWidth,temptotalheight > temptotalheightLeft ? temptotalheight : temptotalheightLeft);

            // The remark is drawn under the row at the number column's right edge.
            if (!documentTitle.getEntryList().get(i).getRemark().isEmpty()) {
                int nameHeight = nameStringLayout.get(i).getHeight();
                rmarkStringLayout.get(i).draw(c);
                c.translate(0, rmarkStringLayout.get(i).getHeight());
            }

            if (i<=documentTitle.getEntryList().size()-2){
                // The separator starts after the number column and spans the rest of the width
                // less two margins.
                c.drawLine(0, 0, (maxwidth - (margin*2) - (lcStringLayout.get(i).getWidth())), 6, dashPaint);
                c.translate(0,6);
            }

            // Undoes the number column step so the next entry starts at the left edge.
            c.translate(0-lcStringLayout.get(i).getWidth(),0);
        }

        return bitmap;
    }

    /**
     * Printing product list, NO GST
     */
    public Bitmap drawDocumentNoGST_V1(DocumentTitle<? extends DocumentEntry> documentTitle, boolean showPcode, boolean uomshow, int maxwidth,int textSize){

        // Draws two lines per item: the number, optional product code and name with optional
        // (UOM), then price, quantity, discount and subtotal in four equal cells. The subtotal
        // text is read from position 2 of the title's product detail strings for each entry. When
        // there is no discount the cell shows '---'.
        int margin = maxwidth/40;
        int textSize2 = (int)(textSize*1.3);
        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint.setTextSize(textSize2);

        TextPaint textPaint2 = new TextPaint(paint);
        textPaint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textPaint2.setTextSize(textSize2);

        TextPaint textPaint3 = new TextPaint(paint);
        textPaint3.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint3.setTextSize(textSize2);

        TextPaint textPaint4 = new TextPaint(paint);
        textPaint4.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint4.setTextSize(textSize2);

        //ItemHeader
        StaticLayout nameHeader = new StaticLayout("ITEM",textPaint4,maxwidth-(margin*2),Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout blankHeader = new StaticLayout(" ",textPaint4,maxwidth-(margin*2),Layout.Alignment.ALIGN_OPPOSITE,1,0,true);

        // Header cells are a quarter of the inner width each: 548 / 4 = 137 px for a 576-px width.
        int cellWidth = (maxwidth-(margin*2))/4;

        StaticLayout priceHeader = new StaticLayout("PRICE",textPaint4,cellWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout qtyHeader = new StaticLayout("QTY",textPaint4,cellWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout subHeader = new StaticLayout("SUB",textPaint4,cellWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout discountHeader = new StaticLayout("DISC",textPaint4,cellWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);

        // The header takes two lines (ITEM, then the four column titles) plus 24 px.
        double headerHeight = nameHeader.getHeight()+priceHeader.getHeight()+24;

        ArrayList<StaticLayout> lcLayout = new ArrayList<>();
        ArrayList<StaticLayout> pCodeLayout = new ArrayList<>();
        ArrayList<StaticLayout> nameLayout = new ArrayList<>();
        ArrayList<StaticLayout> discountLayoutTop = new ArrayList<>();
        ArrayList<ArrayList<StaticLayout>> valueLayout = new ArrayList<>();
        ArrayList<ArrayList<StaticLayout>> discountLayout = new ArrayList<>();
        ArrayList<StaticLayout> rmarkLayout = new ArrayList<>();

        for (int i = 0; i < documentTitle.getEntryList().size(); i++) {
            DocumentEntry tempEntry = (DocumentEntry) documentTitle.getEntryList().get(i);

            // The number label is measured for each entry, so each entry's number column is
            // exactly as wide as its own index text.
            int lcW = getStringWidth(textPaint3,(tempEntry.getIndex()+". "));
            lcLayout.add(new StaticLayout((tempEntry.getIndex()+". "),textPaint3,lcW,Layout.Alignment.ALIGN_NORMAL,1,0,true));

            // Value cells split what the number column leaves of the inner width into quarters; an
            // inner width of 548 with a 30-px number gives 129 px.
            int cellw = ((maxwidth-(margin*2))-lcW)/4;
            int maxWWW = maxwidth - lcW;
            pCodeLayout.add(new StaticLayout(tempEntry.getProductCode(),textPaint,maxWWW-margin,Layout.Alignment.ALIGN_NORMAL,1,0,true));

            int emptyWidth = getStringWidth(textPaint3,"");
            discountLayoutTop.add(new StaticLayout("",textPaint2,emptyWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true));

            // The name wraps in the width right of the number column minus two margins; the unit
            // is appended in parentheses only when uomshow is set.
            nameLayout.add(new StaticLayout((tempEntry.getProductName()+(uomshow ? (" ("+tempEntry.getUOM()+")"):" ")), textPaint3, maxWWW - emptyWidth - margin - margin, Layout.Alignment.ALIGN_NORMAL, 1, 0, true));

            ArrayList<StaticLayout> tempLayout = new ArrayList<>();
            ArrayList<StaticLayout> tempLayout2 = new ArrayList<>();
            StaticLayout dummyprice = new StaticLayout(StrProcess.processPrice(tempEntry.getPrice().doubleValue(),2),textPaint2, cellw, Layout.Alignment.ALIGN_NORMAL,1,0,true);
            tempLayout.add(dummyprice);
            tempLayout.add(new StaticLayout(data.processDoubletoInt(tempEntry.getQty().toString()),textPaint2,cellw, Layout.Alignment.ALIGN_NORMAL,1,0,true));

            String dsctemp = "";

            // Discount type 2 prints a percentage and type 1 an amount; other types print '---' so
            // the cell is never blank.
            if (tempEntry.getDiscountType() ==2) {
                dsctemp = "- " + tempEntry.getDiscountValue() + "%";
            } else if (tempEntry.getDiscountType() ==1){
                dsctemp = "- "+StrProcess.processPrice(tempEntry.getDiscountValue().doubleValue(),2);
            } else {
                dsctemp = "---";
            }

            tempLayout2.add(new StaticLayout(dsctemp, textPaint2, cellw, Layout.Alignment.ALIGN_NORMAL,1,0,true));
            // The fourth cell takes the subtotal text from position 2 of the product detail
            // strings.
            tempLayout2.add(new StaticLayout(documentTitle.getProductDetailString().get(i)[2],textPaint2, cellw, Layout.Alignment.ALIGN_NORMAL,1,0,true));

            valueLayout.add(tempLayout);
            discountLayout.add(tempLayout2);

            textPaint.setColor(Color.DKGRAY);
            rmarkLayout.add(new StaticLayout(tempEntry.getRemark(),textPaint, cellw*4, Layout.Alignment.ALIGN_NORMAL,1,0,true));
            textPaint.setColor(Color.BLACK);
        }

        ArrayList<Integer> eachEntryHeight = new ArrayList<>();

        // Entry height: product code (if shown), name, the tallest of the four value cells, the
        // remark if non-empty, and 6 px for a separator on all but the last entry.
        for (int j = 0; j < documentTitle.getEntryList().size(); j++){
            int totalH = 0;

            if (showPcode){totalH = totalH + pCodeLayout.get(j).getHeight();}
            totalH = totalH + nameLayout.get(j).getHeight();

            ArrayList<Integer> ddt = new ArrayList<>();
            ddt.add(valueLayout.get(j).get(0).getHeight());
            ddt.add(valueLayout.get(j).get(1).getHeight());
            ddt.add(discountLayout.get(j).get(0).getHeight());
            ddt.add(discountLayout.get(j).get(1).getHeight());

            totalH = totalH + getLargestInt(ddt);

            if (!documentTitle.getEntryList().get(j).getRemark().isEmpty()) totalH=totalH + rmarkLayout.get(j).getHeight();

            if (j<=documentTitle.getEntryList().size()-2){
                totalH = totalH + 6;
            }

            eachEntryHeight.add(totalH);
        }

        for (int j = 0; j < eachEntryHeight.size(); j++) {

            headerHeight = headerHeight + eachEntryHeight.get(j);
        }

        Bitmap bitmap = Bitmap.createBitmap(maxwidth, (int)headerHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);

        c.drawColor(Color.WHITE);
        // Unlike the tabular variant, this one draws inside both margins.
        c.translate(margin,margin);

        c.drawRect(0,0,(maxwidth-(margin*2)),6,paint);
        c.translate(0,6);

        // ITEM and a blank right-aligned header share the same origin on the first header line.
        nameHeader.draw(c);
        blankHeader.draw(c);
        c.translate(0,nameHeader.getHeight());

        priceHeader.draw(c);
        c.translate(priceHeader.getWidth(),0);
        qtyHeader.draw(c);
        c.translate(qtyHeader.getWidth(),0);
        discountHeader.draw(c);
        c.translate(discountHeader.getWidth(),0);

        subHeader.draw(c);
        // Returns to the left edge after the three column steps and moves down by the header
        // height.
        c.translate(0-subHeader.getWidth()-qtyHeader.getWidth()-priceHeader.getWidth(),priceHeader.getHeight());

        c.drawRect(0,0,(maxwidth-(margin*2)),6,paint);
        c.translate(0,6);

        for (int i = 0; i < documentTitle.getEntryList().size() ; i++) {

            lcLayout.get(i).draw(c);
            c.translate(lcLayout.get(i).getWidth(),0);

            if (showPcode) {
                pCodeLayout.get(i).draw(c);
                c.translate(0, pCodeLayout.get(i).getHeight());
            }

            nameLayout.get(i).draw(c);
            c.translate(nameLayout.get(i).getWidth(),0);
            discountLayoutTop.get(i).draw(c);

            // Returns under the name and moves down by its height to the value line.
            c.translate(0-nameLayout.get(i).getWidth(), nameLayout.get(i).getHeight());

            //price
            valueLayout.get(i).get(0).draw(c);
            c.translate(valueLayout.get(i).get(0).getWidth(),0);
            //qty
            valueLayout.get(i).get(1).draw(c);
            c.translate(valueLayout.get(i).get(1).getWidth(),0);

            discountLayout.get(i).get(0).draw(c);
            c.translate(discountLayout.get(i).get(0).getWidth(),0);
            discountLayout.get(i).get(1).draw(c);

            ArrayList<Integer> dd = new ArrayList<>();
            dd.add(valueLayout.get(i).get(0).getHeight());
            dd.add(valueLayout.get(i).get(1).getHeight());
            dd.add(discountLayout.get(i).get(0).getHeight());
            dd.add(discountLayout.get(i).get(1).getHeight());

            int rowHeight = getLargestInt(dd);

            // Returns to the number column edge after three cell steps and moves down by the
            // tallest value cell, matching the height sum.
            c.translate(0-discountLayout.get(i).get(0).getWidth()-valueLayout.get(i).get(1).getWidth()-valueLayout.get(i).get(0).getWidth(),rowHeight);

            if (!documentTitle.getEntryList().get(i).getRemark().isEmpty()) {
                    rmarkLayout.get(i).draw(c);
                    c.translate(0, rmarkLayout.get(i).getHeight());
            }

            // A dashed separator follows every entry but the last, 6 px tall.
            if (i<=documentTitle.getEntryList().size()-2){
                c.drawLine(0, 0, (maxwidth - (margin*2)) - lcLayout.get(i).getWidth(), 6, dashPaint);
                c.translate(0,6);
            }

            c.translate(0-lcLayout.get(i).getWidth(),0);
        }
        return bitmap;
    }

    public Bitmap drawDocument_NoGST(int version,DocumentTitle documentTitle,boolean showPcode, boolean uomshow, int maxwidth, int baseTextSize){
        // Version 0 and unknown versions use the two-line layout; versions 1 and 2 both use the
        // tabular one.
        switch (version){
            case 0:return drawDocumentNoGST_V1(documentTitle,showPcode,uomshow,maxwidth,baseTextSize);
            case 1:return drawDocumentNoGST_V2(documentTitle,showPcode,uomshow,maxwidth,baseTextSize);
            case 2:return drawDocumentNoGST_V2(documentTitle,showPcode,uomshow,maxwidth,baseTextSize);
            default:return drawDocumentNoGST_V1(documentTitle,showPcode,uomshow,maxwidth,baseTextSize);
        }
    }

    public Bitmap drawDocument(int version,DocumentTitle documentTitle,boolean showPcode, boolean uomshow, int maxwidth, int baseTextSize){
        // Version 0 and unknown versions use the two-line taxed layout; versions 1 and 2 both use
        // the tabular taxed one.
        switch (version){
            case 0:return drawDocument_V1(documentTitle,showPcode,uomshow,maxwidth,baseTextSize);
            case 1:return drawDocument_V2(documentTitle,showPcode,uomshow,maxwidth,baseTextSize);
            case 2:return drawDocument_V2(documentTitle,showPcode,uomshow,maxwidth,baseTextSize);
            default:return drawDocument_V1(documentTitle,showPcode,uomshow,maxwidth,baseTextSize);
        }
    }

    /**
     * Item list for taxed documents, like the two-line no-GST layout, but each name line ends with
     * the entry's tax code in brackets, prefixed 'Inc.' when GST-inclusive. The value line shows
     * price, quantity and positions 2 and 3 of the product detail strings. When an entry has a
     * discount, price and quantity get a line of their own, and the discount text (two cells wide)
     * moves to a second line before the two detail values.
     */
    public Bitmap drawDocument_V1(DocumentTitle<? extends DocumentEntry> documentTitle, boolean showPcode, boolean uomshow, int maxwidth,int textSize){
        int margin = maxwidth/40;
        int textSize2 = (int)(textSize*1.3);
        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint.setTextSize(textSize2);

        TextPaint textPaint2 = new TextPaint(paint);
        textPaint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textPaint2.setTextSize(textSize2);

        TextPaint textPaint3 = new TextPaint(paint);
        textPaint3.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint3.setTextSize(textSize2);

        TextPaint textPaint4 = new TextPaint(paint);
        textPaint4.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint4.setTextSize(textSize2);

        //ItemHeader
        StaticLayout nameHeader = new StaticLayout("ITEM",textPaint4,maxwidth-(margin*2),Layout.Alignment.ALIGN_NORMAL,1,0,true);

        // The right-aligned header reads SST CODE for tax mode 2, blank spaces for mode 0 and GST
        // CODE for any other mode.
        StaticLayout tcodeHeader = new StaticLayout(((documentTitle.getTaxMode() == 2) ? "SST CODE":((documentTitle.getTaxMode() == 0) ? "        ":"GST CODE") ),textPaint4,maxwidth-(margin*2),Layout.Alignment.ALIGN_OPPOSITE,1,0,true);

        int cellWidth = (maxwidth-(margin*2))/4;

        StaticLayout priceHeader = new StaticLayout("PRICE",textPaint4,cellWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);

        StaticLayout qtyHeader = new StaticLayout("QTY",textPaint4,cellWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout discountHeader = new StaticLayout("SUB",textPaint4,cellWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout gstAmtHeader = new StaticLayout("GST AMT",textPaint4,cellWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true);
        StaticLayout sstAmtHeader = new StaticLayout("SST AMT",textPaint4,cellWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true);

        // Tax mode 2 shows the SST AMT header in the last cell; every other mode shows GST AMT.
        gstAmtHeader = (documentTitle.getTaxMode() == 2) ? sstAmtHeader:gstAmtHeader;

        double headerHeight = nameHeader.getHeight()+priceHeader.getHeight()+24;

        ArrayList<StaticLayout> lcLayout = new ArrayList<>();
        ArrayList<StaticLayout> pCodeLayout = new ArrayList<>();
        ArrayList<StaticLayout> nameLayout = new ArrayList<>();
        ArrayList<StaticLayout> gstCodeLayout = new ArrayList<>();
        ArrayList<ArrayList<StaticLayout>> valueLayout = new ArrayList<>();
        ArrayList<ArrayList<StaticLayout>> discountLayout = new ArrayList<>();
        ArrayList<StaticLayout> discountValueLayout = new ArrayList<>();
        ArrayList<StaticLayout> rmarkLayout = new ArrayList<>();

        for (int i = 0; i < documentTitle.getEntryList().size(); i++) {
            DocumentEntry tempEntry = (DocumentEntry) documentTitle.getEntryList().get(i);

            int lcW = getStringWidth(textPaint3,(tempEntry.getIndex()+". "));
            lcLayout.add(new StaticLayout((tempEntry.getIndex()+". "),textPaint3,lcW,Layout.Alignment.ALIGN_NORMAL,1,0,true));

            int cellw = ((maxwidth-(margin*2))-lcW)/4;
            int maxWWW = maxwidth - lcW;

            pCodeLayout.add(new StaticLayout(tempEntry.getProductCode(),textPaint,maxWWW-margin,Layout.Alignment.ALIGN_NORMAL,1,0,true));

            // The name column is narrowed by this width and two margins, so the bracketed code
            // fits at the right end of the name line.
            int gstWidth = getStringWidth(textPaint3,(" "+(tempEntry.getGstInclusive() == 1 ? "Inc.[":"[")+(tempEntry.getTaxCodeString()+"]")));

            gstCodeLayout.add(new StaticLayout((" "+(tempEntry.getGstInclusive() == 1 ? "Inc.[":"[")+(tempEntry.getTaxCodeString()+"]")),textPaint2,gstWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true));

            nameLayout.add(new StaticLayout((tempEntry.getProductName()+(uomshow ? (" ("+tempEntry.getUOM()+")"):" ")), textPaint3, maxWWW - gstWidth - margin - margin, Layout.Alignment.ALIGN_NORMAL, 1, 0, true));

            ArrayList<StaticLayout> tempLayout = new ArrayList<>();
            ArrayList<StaticLayout> tempLayout2 = new ArrayList<>();
            StaticLayout dummyprice = new StaticLayout(StrProcess.processBigDecimal_Price(tempEntry.getPrice(),1),textPaint2, cellw, Layout.Alignment.ALIGN_NORMAL,1,0,true);
            tempLayout.add(dummyprice);
            StaticLayout dummyqty = new StaticLayout(data.processDoubletoInt(tempEntry.getQty().toString()),textPaint2,cellw, Layout.Alignment.ALIGN_NORMAL,1,0,true);
            tempLayout.add(dummyqty);

            // dummyH and dummyH2 hold the taller of each pair of cells; the height sum below
            // recomputes this from the layouts.
            int dummyH = dummyqty.getHeight() > dummyprice.getHeight() ? dummyqty.getHeight():dummyprice.getHeight();

            StaticLayout dummyprice2 = new StaticLayout(documentTitle.getProductDetailString().get(i)[2],textPaint2, cellw, Layout.Alignment.ALIGN_NORMAL,1,0,true);
            tempLayout2.add(dummyprice2);
            StaticLayout dummyqty2 = new StaticLayout(documentTitle.getProductDetailString().get(i)[3],textPaint2,cellw, Layout.Alignment.ALIGN_NORMAL,1,0,true);
            tempLayout2.add(dummyqty2);

            int dummyH2 = dummyprice2.getHeight() > dummyqty2.getHeight() ? dummyprice2.getHeight():dummyqty2.getHeight();

            valueLayout.add(tempLayout);
            discountLayout.add(tempLayout2);

            String dsctemp = "";

            // Discount type 2 prints '- <value>%', type 1 '- <amount>', and any other type
            // nothing.
            if (tempEntry.getDiscountType() ==2) {
                dsctemp = "- " + tempEntry.getDiscountValue() + "%";
            } else if (tempEntry.getDiscountType() ==1){
                dsctemp = "- "+StrProcess.processBigDecimal_Price(tempEntry.getDiscountValue(),2);
            } else {
                dsctemp = "";
            }

            // The discount text spans two cells, so on its line the two detail values land in the
            // third and fourth cells.
            discountValueLayout.add(new StaticLayout(dsctemp, textPaint, cellw*2, Layout.Alignment.ALIGN_NORMAL,1,0,true));

            textPaint.setColor(Color.DKGRAY);
            rmarkLayout.add(new StaticLayout(tempEntry.getRemark(),textPaint, cellw*4, Layout.Alignment.ALIGN_NORMAL,1,0,true));
            textPaint.setColor(Color.BLACK);
        }

        ArrayList<Integer> eachEntryHeight = new ArrayList<>();

        for (int j = 0; j < documentTitle.getEntryList().size(); j++){
            int totalH = 0;

            if (showPcode){totalH = totalH + pCodeLayout.get(j).getHeight();}
            totalH = totalH + nameLayout.get(j).getHeight();


            // Without a discount the entry has one value line, as tall as its tallest of four
            // cells.
            if (documentTitle.getEntryList().get(j).getDiscountType() == 0){
                ArrayList<Integer> ddt = new ArrayList<>();
                ddt.add(valueLayout.get(j).get(0).getHeight());
                ddt.add(valueLayout.get(j).get(1).getHeight());
                ddt.add(discountLayout.get(j).get(0).getHeight());
                ddt.add(discountLayout.get(j).get(1).getHeight());

                totalH = totalH + getLargestInt(ddt);
            } else {
                // With a discount it has two lines: price and quantity, then discount and the two
                // detail values, each as tall as its tallest cell.
                ArrayList<Integer> ddt = new ArrayList<>();
                ddt.add(valueLayout.get(j).get(0).getHeight());
                ddt.add(valueLayout.get(j).get(1).getHeight());

                int a = getLargestInt(ddt);

                totalH = totalH + a;

                ddt.clear();

                ddt.add(discountValueLayout.get(j).getHeight());
                ddt.add(discountLayout.get(j).get(0).getHeight());
                ddt.add(discountLayout.get(j).get(1).getHeight());
                totalH = totalH + getLargestInt(ddt);
            }

            if (!documentTitle.getEntryList().get(j).getRemark().isEmpty()){

                totalH=totalH + rmarkLayout.get(j).getHeight();
            }

            if (j<=documentTitle.getEntryList().size()-2){
                totalH = totalH + 6;
            }

            eachEntryHeight.add(totalH);
        }

        for (int j = 0; j < eachEntryHeight.size(); j++) {

            headerHeight = headerHeight + eachEntryHeight.get(j);
        }

        Bitmap bitmap = Bitmap.createBitmap(maxwidth, (int)headerHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);

        c.drawColor(Color.WHITE);
        // Drawing starts inside both margins with a 6-px top rule.
        c.translate(margin,margin);

        c.drawRect(0,0,(maxwidth-(margin*2)),6,paint);
        c.translate(0,6);

        nameHeader.draw(c);
        // The tax code header is right-aligned over the full inner width, so it sits at the end of
        // the ITEM line.
        tcodeHeader.draw(c);
        c.translate(0,nameHeader.getHeight());
        priceHeader.draw(c);
        c.translate(priceHeader.getWidth(),0);
        qtyHeader.draw(c);
        c.translate(qtyHeader.getWidth(),0);
        discountHeader.draw(c);
        c.translate(discountHeader.getWidth(),0);
        gstAmtHeader.draw(c);
        c.translate(0-discountHeader.getWidth()-qtyHeader.getWidth()-priceHeader.getWidth(),priceHeader.getHeight());

        c.drawRect(0,0,(maxwidth-(margin*2)),6,paint);
        c.translate(0,6);

        for (int i = 0; i < documentTitle.getEntryList().size() ; i++) {

            lcLayout.get(i).draw(c);
            c.translate(lcLayout.get(i).getWidth(),0);

            if (showPcode) {
                pCodeLayout.get(i).draw(c);
                c.translate(0, pCodeLayout.get(i).getHeight());
            }

            nameLayout.get(i).draw(c);
            c.translate(nameLayout.get(i).getWidth(),0);
            // The tax code is drawn right after the name column, at the end of the name line.
            gstCodeLayout.get(i).draw(c);

            c.translate(0-nameLayout.get(i).getWidth(), nameLayout.get(i).getHeight());

            //price
            valueLayout.get(i).get(0).draw(c);
            c.translate(valueLayout.get(i).get(0).getWidth(),0);
            //qty
            valueLayout.get(i).get(1).draw(c);

            if (documentTitle.getEntryList().get(i).getDiscountType() == 0) {

                // No discount: detail values follow quantity in the third and fourth cells on the
                // same line.
                c.translate(valueLayout.get(i).get(1).getWidth(), 0);
                discountLayout.get(i).get(0).draw(c);
                c.translate(discountLayout.get(i).get(0).getWidth(), 0);
                discountLayout.get(i).get(1).draw(c);

                ArrayList<Integer> dd = new ArrayList<>();
                dd.add(valueLayout.get(i).get(0).getHeight());
                dd.add(valueLayout.get(i).get(1).getHeight());
                dd.add(discountLayout.get(i).get(0).getHeight());
                dd.add(discountLayout.get(i).get(1).getHeight());

                int rowHeight = getLargestInt(dd);

                c.translate(0 - discountLayout.get(i).get(0).getWidth() - valueLayout.get(i).get(1).getWidth() - valueLayout.get(i).get(0).getWidth(), rowHeight);
            } else {
                ArrayList<Integer> dd = new ArrayList<>();
                dd.add(valueLayout.get(i).get(0).getHeight());
                dd.add(valueLayout.get(i).get(1).getHeight());

                int rowHeight = getLargestInt(dd);

                // With a discount, returns to the price cell's left edge and drops one line to
                // draw the discount line.
                c.translate(0 - valueLayout.get(i).get(0).getWidth(), rowHeight);

                discountValueLayout.get(i).draw(c);
                c.translate(discountValueLayout.get(i).getWidth(),0);
                discountLayout.get(i).get(0).draw(c);
                c.translate(discountLayout.get(i).get(0).getWidth(),0);
                discountLayout.get(i).get(1).draw(c);

                dd.clear();
                dd.add(discountValueLayout.get(i).getHeight());
                dd.add(discountLayout.get(i).get(0).getHeight());
                dd.add(discountLayout.get(i).get(1).getHeight());

                int discountRowHeight = getLargestInt(dd);

                // Undoes the discount and first detail steps so the remark and separator start at
                // the number column edge.
                c.translate(0-discountValueLayout.get(i).getWidth()-discountLayout.get(i).get(0).getWidth(),discountRowHeight);
            }

            if (!documentTitle.getEntryList().get(i).getRemark().isEmpty()) {
                rmarkLayout.get(i).draw(c);
                c.translate(0, rmarkLayout.get(i).getHeight());
            }

            if (i<=documentTitle.getEntryList().size()-2){
                c.drawLine(0, 0, (maxwidth - (margin*2)) - lcLayout.get(i).getWidth(), 6, dashPaint);
                c.translate(0,6);
            }

            // Back to the left edge for the next entry.
            c.translate(0-lcLayout.get(i).getWidth(),0);
        }
        return bitmap;
    }

    /**
     * Tabular item list for taxed documents, laid out like the tabular no-GST list, with a tax
     * column after SUB and text at 1.2x base size. Each tax cell shows the entry's tax code,
     * prefixed '*' when GST-inclusive. The column header reads GST for tax mode 1, SST for mode 2
     * and TAX otherwise, while the width placeholder for other modes is empty.
     */
    public Bitmap drawDocument_V2(DocumentTitle<? extends DocumentEntry> documentTitle, boolean showPcode, boolean uomshow, int maxwidth,int textSize){
        int margin = maxwidth/40;
        int textSize2 = (int)(textSize*1.2);
        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint.setTextSize(textSize2);

        TextPaint textPaint2 = new TextPaint(paint);
        textPaint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textPaint2.setTextSize(textSize2);

        TextPaint textPaint3 = new TextPaint(paint);
        textPaint3.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint3.setTextSize(textSize2);

        TextPaint textPaint4 = new TextPaint(paint);
        textPaint4.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint4.setTextSize(textSize2);

        ArrayList<String> qtyString = new ArrayList<>();
        ArrayList<String> priceString = new ArrayList<>();
        ArrayList<String> discountString = new ArrayList<>();
        ArrayList<String> subString = new ArrayList<>();
        ArrayList<String> taxString = new ArrayList<>();
        ArrayList<String> nameString = new ArrayList<>();
        ArrayList<String> pCodeString = new ArrayList<>();
        ArrayList<String> rmarkString = new ArrayList<>();
        ArrayList<String> lcString = new ArrayList<>();

        ArrayList<StaticLayout> qtyStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> priceStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> discountStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> subStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> taxStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> nameStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> pCodeStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> rmarkStringLayout = new ArrayList<>();
        ArrayList<StaticLayout> lcStringLayout = new ArrayList<>();

        qtyString.add("QTY");
        priceString.add("PRICE");
        subString.add("SUB.T");
        // The placeholder sizes the tax column to at least the GST or SST word, or to the codes
        // alone when the mode is neither 1 nor 2.
        taxString.add(((documentTitle.getTaxMode() == 1) ? "GST" : ((documentTitle.getTaxMode() == 2) ? "SST" : "")));
        nameString.add("");
        pCodeString.add("");
        lcString.add("");
        discountString.add("");
        rmarkString.add("");

        for (int i = 0; i < documentTitle.getEntryList().size(); i++){
            DocumentEntry documentEntry = (DocumentEntry) documentTitle.getEntryList().get(i);
            qtyString.add(data.processDoubletoInt(documentEntry.getQty().toString()));
            priceString.add(StrProcess.processPrice(documentEntry.getPrice().doubleValue(), 2));
            subString.add(StrProcess.processPrice(documentEntry.getQty().multiply(documentEntry.getPriceWithDiscount()).doubleValue(), 1));
            // '*' marks a GST-inclusive price in the tax column.
            taxString.add((documentEntry.getGstInclusive() == 1 ? "*":"")+documentEntry.getTaxCodeString()+"");
            nameString.add(documentEntry.getProductName()+(uomshow ? " ["+documentEntry.getUOM()+"]":""));
            pCodeString.add(documentEntry.getProductCode());
            lcString.add(""+(i+1)+".");
            // Percentage discounts go through processDoubletoInt before the '%' is appended;
            // amount discounts are formatted as prices.
            discountString.add(documentEntry.getDiscountType() ==2 ? "- "+data.processDoubletoInt(documentEntry.getDiscountValue().toString())+"%":(documentEntry.getDiscountType() ==1 ? "- "+StrProcess.processPrice(documentEntry.getDiscountValue().doubleValue(),2):""));
            rmarkString.add(documentEntry.getRemark());
        }

        float maxqtyWidth = getLargestWidth(qtyString,textPaint2);
        // Discounts are measured with the italic paint, the same paint they are drawn with below.
        float maxdiscountWidth = getLargestWidth(discountString,textPaint);
        Log.d("DDU","qtyWidth: "+maxqtyWidth+"discountWidth: "+maxdiscountWidth);

        float maxpriceWidth = getLargestWidth(priceString,textPaint2);

        // The discount is drawn under the price, so the price column is widened to the widest
        // discount text.
        if (maxpriceWidth <= maxdiscountWidth){
            maxpriceWidth = maxdiscountWidth;
        }
        Log.d("DDU","qtyWidth: "+maxqtyWidth+"discountWidth: "+maxdiscountWidth);

        float maxSubWidth = getLargestWidth(subString,textPaint2);
        float maxTaxWidth = getLargestWidth(taxString,textPaint2);

        float maxLCWidth = getLargestWidth(lcString,textPaint2);
        maxLCWidth = maxLCWidth - 10;
        // The tax column is also taken out of the name width: 576 - 8 - 40 - 90 - 100 - 30 - 30 =
        // 278 px for a 30-px tax column.
        float maxNameWidth = (maxwidth-8) - maxqtyWidth - maxpriceWidth - maxSubWidth - maxTaxWidth - maxLCWidth;
        Log.d("DrawingUtil","Widths are : "+maxqtyWidth+" "+maxpriceWidth+" "+maxSubWidth+" "+maxTaxWidth+" "+maxLCWidth+" ");

        float maxRMARKWidth = (maxwidth-8) - maxLCWidth;

        for (int i = 0; i < documentTitle.getEntryList().size(); i++) {
            qtyStringLayout.add(new StaticLayout(qtyString.get(i+1), textPaint2,(int)maxqtyWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true));
            priceStringLayout.add(new StaticLayout(priceString.get(i+1), textPaint2,(int)maxpriceWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true));
            discountStringLayout.add(new StaticLayout(discountString.get(i+1), textPaint,(int)maxpriceWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true));
            subStringLayout.add(new StaticLayout(subString.get(i+1), textPaint2,(int)maxSubWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true));
            taxStringLayout.add(new StaticLayout(taxString.get(i+1), textPaint2,(int)maxTaxWidth,Layout.Alignment.ALIGN_OPPOSITE,1,0,true));
            nameStringLayout.add(new StaticLayout(nameString.get(i+1), textPaint2,(int)maxNameWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true));
            pCodeStringLayout.add(new StaticLayout(pCodeString.get(i+1), textPaint2,(int)maxNameWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true));
            lcStringLayout.add(new StaticLayout(lcString.get(i+1), textPaint2,(int)maxLCWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true));
            // Remarks use the italic paint and span everything right of the number column.
            rmarkStringLayout.add(new StaticLayout(rmarkString.get(i+1), textPaint, (int)maxRMARKWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true));
        }

        StaticLayout nameHeader = new StaticLayout("ITEM",textPaint4,(int)(maxLCWidth+maxNameWidth),Layout.Alignment.ALIGN_NORMAL,1,0,true);
        // The centred header word follows the tax mode: GST for 1, SST for 2, TAX for the rest.
        StaticLayout taxHeader = ((documentTitle.getTaxMode() == 1) ? new StaticLayout(" GST ",textPaint4,(int)maxTaxWidth,Layout.Alignment.ALIGN_CENTER,1,0,true) : ((documentTitle.getTaxMode() == 2) ? new StaticLayout(" SST ",textPaint4,(int)maxTaxWidth,Layout.Alignment.ALIGN_CENTER,1,0,true) : new StaticLayout(" TAX ",textPaint4,(int)maxTaxWidth,Layout.Alignment.ALIGN_CENTER,1,0,true)));

        int cellWidth = (maxwidth-(margin*2))/4;
        StaticLayout priceHeader = new StaticLayout("PRICE\n(RM)",textPaint4,(int)maxpriceWidth,Layout.Alignment.ALIGN_CENTER,1,0,true);
        StaticLayout qtyHeader = new StaticLayout("QTY",textPaint4,(int)maxqtyWidth,Layout.Alignment.ALIGN_CENTER,1,0,true);
        StaticLayout subHeader = new StaticLayout("SUB",textPaint4,(int)maxSubWidth,Layout.Alignment.ALIGN_CENTER,1,0,true);

        // The header height is the two-line price header plus 24 px, then each entry's height is
        // added.
        double headerHeight = priceHeader.getHeight()+24;

        ArrayList<Integer> eachEntryHeight = new ArrayList<>();

        for (int i = 0; i < documentTitle.getEntryList().size(); i++) {
            DocumentEntry product = (DocumentEntry) documentTitle.getEntryList().get(i);

            // Entry height: the taller of price (+ discount) and name, with the product code added
            // to both when shown, plus remark and separator.
            int tempheightleft = 0;
            tempheightleft = tempheightleft + priceStringLayout.get(i).getHeight();

            if (product.getDiscountType() != 0){
                tempheightleft = tempheightleft + discountStringLayout.get(i).getHeight();
            }

            int tempheightright = 0;
            tempheightright = tempheightright + nameStringLayout.get(i).getHeight();

            if (showPcode){
                tempheightright = tempheightright + pCodeStringLayout.get(i).getHeight();
                tempheightleft = tempheightleft + pCodeStringLayout.get(i).getHeight();
            }

            int fakeHeight = tempheightright > tempheightleft ? tempheightright : tempheightleft;

            if (!product.getRemark().isEmpty()){
                fakeHeight = fakeHeight + rmarkStringLayout.get(i).getHeight();
            }

            if (i<=documentTitle.getEntryList().size()-2){
                fakeHeight = fakeHeight + 6;
            }

            eachEntryHeight.add(fakeHeight);
        }

        for (int j = 0; j < eachEntryHeight.size(); j++) {
            headerHeight = headerHeight + eachEntryHeight.get(j);
        }

        Bitmap bitmap = Bitmap.createBitmap(maxwidth, (int)headerHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);

        c.drawColor(Color.WHITE);
        // No horizontal margin: rules and header span the full bitmap width.
        c.translate(0,margin);

        c.drawRect(0,0,maxwidth,6,paint);
        c.translate(0,6);

        nameHeader.draw(c);
        c.translate(nameHeader.getWidth(),0);
        qtyHeader.draw(c);
        c.translate(qtyHeader.getWidth(),0);
        priceHeader.draw(c);
        c.translate(priceHeader.getWidth(),0);
        subHeader.draw(c);
        c.translate(subHeader.getWidth(),0);
        taxHeader.draw(c);
        // Returns to the left edge after four header steps and moves down by the price header
        // height.
        c.translate(0-subHeader.getWidth()-qtyHeader.getWidth()-priceHeader.getWidth()-nameHeader.getWidth(),priceHeader.getHeight());

        c.drawRect(0,0,maxwidth,6,paint);
        c.translate(0,6);

        for (int i = 0; i < documentTitle.getEntryList().size() ; i++) {
            lcStringLayout.get(i).draw(c);
            c.translate(lcStringLayout.get(i).getWidth(),0);

            int pCodeOffset = 0;
            int temptotalheight = 0;

            if (showPcode) {
                pCodeStringLayout.get(i).draw(c);
                c.translate(0, pCodeStringLayout.get(i).getHeight());

                pCodeOffset = pCodeStringLayout.get(i).getHeight();
                temptotalheight = temptotalheight + pCodeStringLayout.get(i).getHeight();
            }

            nameStringLayout.get(i).draw(c);
            temptotalheight = temptotalheight + nameStringLayout.get(i).getHeight();

            // Past the name column and back up to the entry's top line, so numeric cells align
            // with the top of the entry.
            c.translate(maxNameWidth,0-pCodeOffset);

            qtyStringLayout.get(i).draw(c);
            c.translate(maxqtyWidth,0);
            priceStringLayout.get(i).draw(c);

            int temptotalheightLeft = priceStringLayout.get(i).getHeight();
            int discountOffset = 0;

            if(documentTitle.getEntryList().get(i).getDiscountType() !=0){
                c.translate(0,priceStringLayout.get(i).getHeight());
                discountStringLayout.get(i).draw(c);
                discountOffset = priceStringLayout.get(i).getHeight();
                temptotalheightLeft = temptotalheightLeft+discountStringLayout.get(i).getHeight();
            }

            // Moves right past price and back up if a discount was drawn under it, so subtotal and
            // tax stay on the price line.
            c.translate(maxpriceWidth,0-discountOffset);
            subStringLayout.get(i).draw(c);
            c.translate(maxSubWidth,0);
            taxStringLayout.get(i).draw(c);
            // Returns to the number column edge and moves down by the taller of the name stack and
            // the price stack.
            c.translate(0-maxSubWidth-maxpriceWidth-maxqtyWidth-maxNameWidth,temptotalheight > temptotalheightLeft ? temptotalheight : temptotalheightLeft);

            if(documentTitle.getEntryList().get(i).getRemark().isEmpty() == false) {
                int nameHeight = nameStringLayout.get(i).getHeight();
                rmarkStringLayout.get(i).draw(c);
                c.translate(0,rmarkStringLayout.get(i).getHeight());
            }

            if (i<=documentTitle.getEntryList().size()-2){
                c.drawLine(0, 0, (maxwidth - (margin*2)) - lcStringLayout.get(i).getWidth() , 6, dashPaint);
                c.translate(0,6);
            }

            // Back to the left edge for the next entry.
            c.translate(0-lcStringLayout.get(i).getWidth(),0);
        }

        return bitmap;
    }

    public int getLargestInt(ArrayList<Integer> list){
        // Returns Integer.MIN_VALUE for an empty list; every caller in this class passes a fixed
        // list of 2 to 5 sizes, so a real maximum is always found.
        int temH = Integer.MIN_VALUE;
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j)>temH){
                temH=list.get(j);
            }
        }
        return temH;
    }

    public Bitmap drawCustomer_V2(String type, String cusName, String cusAdd, String taxNo, String cusCont, int maxwidth, int baseTextSize){
        // Draws the customer box at 1.8x base size: a large bold 'To :' at the left and a framed
        // box to its right with the centred name. Unless GlobalSetting.isDefaultCustomer(type) is
        // true, the box also holds the address, a 'Tax No.: ' line and a 'Tel. : ' line, each only
        // when its value is non-null and non-empty.
        Log.i(TAG,"drawCustomer_V2()");
        int margin = maxwidth/40;
        int textSize = (int)(baseTextSize*1.8);

        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint.setTextSize(baseTextSize/2);

        TextPaint textPaint2 = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textPaint.setTextSize(textSize);

        //Paint setting, bold.
        TextPaint textPaint3 = new TextPaint(paint);
        textPaint3.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint3.setTextSize(textSize);

        TextPaint textPaintBOLDBIG = new TextPaint(paint);
        textPaintBOLDBIG.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        double tempSize = textSize*1.5;
        textPaintBOLDBIG.setTextSize((float)tempSize);

        // The 'To :' column width is taken from a padded string measured with textPaint and used
        // as the layout width for the large label.
        int width = getStringWidth(textPaint," To :   ");

        StaticLayout toInd = new StaticLayout("To :",textPaintBOLDBIG,width,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        // The name wraps in the width left after four margins and the 'To :' column; the other
        // lines are one more margin narrower.
        StaticLayout cusNamLayout = new StaticLayout(cusName,textPaint3,maxwidth-(margin*4)-toInd.getWidth(),Layout.Alignment.ALIGN_CENTER,1,0,true);
        StaticLayout cusAddLayout = new StaticLayout(cusAdd,textPaint,(maxwidth-(margin*4)-toInd.getWidth())-margin,Layout.Alignment.ALIGN_CENTER,1,0,true);


        StaticLayout taxStrLayout = new StaticLayout("Tax No.: "+taxNo,textPaint,(maxwidth-(margin*4)-toInd.getWidth())-margin,Layout.Alignment.ALIGN_CENTER,1,0,true);
        StaticLayout cusConLayout = new StaticLayout("Tel. : "+cusCont,textPaint,(maxwidth-(margin*4)-toInd.getWidth())-margin,Layout.Alignment.ALIGN_CENTER,1,0,true);

        // Height: four margins, 6 px of frame, and the name, plus each optional line that will be
        // drawn.
        int totalHeight = margin * 4 + 6 + cusNamLayout.getHeight();

        if (!GlobalSetting.isDefaultCustomer(type)) {

            if (cusAdd != null && !cusAdd.isEmpty()){
                totalHeight = totalHeight + cusAddLayout.getHeight();
            }

            if (taxNo != null && !taxNo.isEmpty()){
                totalHeight = totalHeight + taxStrLayout.getHeight();
            }

            if (cusCont != null && !cusCont.isEmpty()){
                totalHeight = totalHeight + cusConLayout.getHeight();
            }

        }

        Bitmap bitmap1 = Bitmap.createBitmap(maxwidth, totalHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap1);

        c.drawColor(Color.WHITE);
        c.translate(margin,margin);
        toInd.draw(c);
        c.translate(toInd.getWidth()+margin,0);
        // The outer black rect spans the width minus the 'To :' column and three margins, and the
        // full height minus two margins.
        c.drawRect(0,0,(maxwidth-toInd.getWidth())-(margin*3),totalHeight-((margin*2)),paint);
        c.translate(3,3);
        paint.setColor(Color.WHITE);
        // The white rect inset 3 px and 6 px smaller leaves a 3-px black frame.
        c.drawRect(0,0,maxwidth-toInd.getWidth()-(margin*3)-6,totalHeight-((margin*2))-6,paint);
        paint.setColor(Color.BLACK);
        // Text starts one margin inside the frame.
        c.translate(margin,margin);
        cusNamLayout.draw(c);
        c.translate(0,cusNamLayout.getHeight());

        if (!GlobalSetting.isDefaultCustomer(type)) {
            if (cusAdd != null && !cusAdd.trim().isEmpty()){
                cusAddLayout.draw(c);
                c.translate(0,cusAddLayout.getHeight());
            }

            if (taxNo != null && !taxNo.isEmpty()){
                taxStrLayout.draw(c);
                c.translate(0,taxStrLayout.getHeight());

            }


            if (cusCont != null && !cusCont.isEmpty()){
                cusConLayout.draw(c);
                c.translate(0,cusConLayout.getHeight());
            }
        }

        return bitmap1;
    }

    public Bitmap drawCustomer_V3(String type, String cusName, String cusAdd, String taxNo, String cusCont, int maxwidth, int baseTextSize){

        Log.d("DDU","Formate Customer 3");
        // Same customer box at 2x base size, with the address in a smaller 1.1x italic and the tax
        // line labelled 'GST No.: '.
        int margin = maxwidth/40;
        int textSize = (int)(baseTextSize*2.0);
        int textSize2 = (int)(baseTextSize*1.1F);

        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint.setTextSize(textSize);

        TextPaint textPaint2 = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint.setTextSize(textSize);

        //Paint setting, bold.
        TextPaint textPaint3 = new TextPaint(paint);
        textPaint3.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint3.setTextSize(textSize);

        TextPaint textPaint5 = new TextPaint(paint);
        textPaint5.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint5.setTextSize(textSize2);

        TextPaint textPaintBOLDBIG = new TextPaint(paint);
        textPaintBOLDBIG.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        double tempSize = textSize*1.5;
        textPaintBOLDBIG.setTextSize((float)tempSize);

        int width = getStringWidth(textPaint," To :   ");

        StaticLayout toInd = new StaticLayout("To :",textPaintBOLDBIG,width,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout cusNamLayout = new StaticLayout(cusName,textPaint3,maxwidth-(margin*4)-toInd.getWidth(),Layout.Alignment.ALIGN_CENTER,1,0,true);
        // Only the address uses the smaller italic paint, so long addresses wrap into fewer lines
        // than the other fields would.
        StaticLayout cusAddLayout = new StaticLayout(cusAdd,textPaint5,(maxwidth-(margin*4)-toInd.getWidth())-margin,Layout.Alignment.ALIGN_CENTER,1,0,true);


        StaticLayout taxStrLayout = new StaticLayout("GST No.: "+taxNo,textPaint,(maxwidth-(margin*4)-toInd.getWidth())-margin,Layout.Alignment.ALIGN_CENTER,1,0,true);
        StaticLayout cusConLayout = new StaticLayout("Tel. : "+cusCont,textPaint,(maxwidth-(margin*4)-toInd.getWidth())-margin,Layout.Alignment.ALIGN_CENTER,1,0,true);

        // Height: four margins, 6 px of frame and the name, then any optional lines.
        int totalHeight = margin * 4 + 6 + cusNamLayout.getHeight();

        if (!GlobalSetting.isDefaultCustomer(type)) {

            if (cusAdd != null && !cusAdd.isEmpty()){
                totalHeight = totalHeight + cusAddLayout.getHeight();

            }

            if (taxNo != null && !taxNo.isEmpty()){
                totalHeight = totalHeight + taxStrLayout.getHeight();

            }

            if (cusCont != null && !cusCont.isEmpty()){
                totalHeight = totalHeight + cusConLayout.getHeight();

            }

        }

        Bitmap bitmap1 = Bitmap.createBitmap(maxwidth, totalHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap1);

        c.drawColor(Color.WHITE);
        c.translate(margin,margin);
        toInd.draw(c);
        c.translate(toInd.getWidth()+margin,0);
        // Outer black rect and 3-px-inset white rect form the frame to the right of 'To :'.
        c.drawRect(0,0,(maxwidth-toInd.getWidth())-(margin*3),totalHeight-((margin*2)),paint);
        c.translate(3,3);
        paint.setColor(Color.WHITE);
        c.drawRect(0,0,maxwidth-toInd.getWidth()-(margin*3)-6,totalHeight-((margin*2))-6,paint);
        paint.setColor(Color.BLACK);
        c.translate(margin,margin);
        cusNamLayout.draw(c);
        c.translate(0,cusNamLayout.getHeight());

        if (!GlobalSetting.isDefaultCustomer(type)) {
            if (cusAdd != null && !cusAdd.trim().isEmpty()){
                cusAddLayout.draw(c);
                c.translate(0,cusAddLayout.getHeight());
            }

            if (taxNo != null && !taxNo.isEmpty()){
                taxStrLayout.draw(c);
                c.translate(0,taxStrLayout.getHeight());

            }


            if (cusCont != null && !cusCont.isEmpty()){
                cusConLayout.draw(c);
                c.translate(0,cusConLayout.getHeight());
            }
        }
        return bitmap1;
    }

    public Bitmap drawCustomer(int type, String cusCode, String cusName, String cusAddress, String cusTax, String cusCont, int maximumWidth, int textSize){
        // The customer code is what each variant passes to GlobalSetting.isDefaultCustomer. The
        // tax argument is always null here, so the tax-number line is never drawn through this
        // method. Type 0 and unknown types use the plain box, 1 the 1.8x box and 2 the 2x box.
        switch (type){
            case 0: return drawCustomer(cusCode,cusName,cusAddress,null,cusCont,maximumWidth, textSize);
            case 1: return drawCustomer_V2(cusCode,cusName,cusAddress,null,cusCont,maximumWidth, textSize);
            case 2: return drawCustomer_V3(cusCode,cusName,cusAddress,null,cusCont,maximumWidth, textSize);
            default: return drawCustomer(cusCode,cusName,cusAddress,null,cusCont,maximumWidth, textSize);
        }
    }

    public Bitmap drawCustomer(String type, String cusName, String cusAdd, String taxNo, String cusCont, int maxwidth, int baseTextSize){
        // Plain customer box at 1.2x base size with the name, address and telephone only; there is
        // no tax-number line in this variant.
        int margin = maxwidth/40;
        int textSize = (int)(baseTextSize*1.2);

        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint.setTextSize(textSize);

        TextPaint textPaint2 = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        textPaint.setTextSize(textSize);

        //Paint setting, bold.
        TextPaint textPaint3 = new TextPaint(paint);
        textPaint3.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint3.setTextSize(textSize);

        TextPaint textPaintBOLDBIG = new TextPaint(paint);
        textPaintBOLDBIG.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        double tempSize = textSize*1.5;
        textPaintBOLDBIG.setTextSize((float)tempSize);

        int width = getStringWidth(textPaint," To :   ");

        StaticLayout toInd = new StaticLayout("To :",textPaintBOLDBIG,width,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout cusNamLayout = new StaticLayout(cusName,textPaint3,maxwidth-(margin*4)-toInd.getWidth(),Layout.Alignment.ALIGN_CENTER,1,0,true);
        StaticLayout cusAddLayout = new StaticLayout(cusAdd,textPaint,(maxwidth-(margin*4)-toInd.getWidth())-margin,Layout.Alignment.ALIGN_CENTER,1,0,true);
        StaticLayout cusConLayout = new StaticLayout("Tel. : "+cusCont,textPaint,(maxwidth-(margin*4)-toInd.getWidth())-margin,Layout.Alignment.ALIGN_CENTER,1,0,true);

        // Height: four margins, 6 px of frame, the name, and the address and telephone lines when
        // they will be drawn.
        int totalHeight = margin * 4 + 6 + cusNamLayout.getHeight();

        if (!GlobalSetting.isDefaultCustomer(type)) {

            if (cusAdd != null && !cusAdd.isEmpty()){
                totalHeight = totalHeight + cusAddLayout.getHeight();
            }

            if (cusCont != null && !cusCont.isEmpty()){
                totalHeight = totalHeight + cusConLayout.getHeight();
            }

        }

        Bitmap bitmap1 = Bitmap.createBitmap(maxwidth, totalHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap1);

        c.drawColor(Color.WHITE);
        c.translate(margin,margin);
        toInd.draw(c);
        c.translate(toInd.getWidth()+margin,0);
        // The frame is drawn as in the other customer variants: a black rect with a white rect
        // inset 3 px.
        c.drawRect(0,0,(maxwidth-toInd.getWidth())-(margin*3),totalHeight-((margin*2)),paint);
        c.translate(3,3);
        paint.setColor(Color.WHITE);
        c.drawRect(0,0,maxwidth-toInd.getWidth()-(margin*3)-6,totalHeight-((margin*2))-6,paint);
        paint.setColor(Color.BLACK);
        c.translate(margin,margin);
        cusNamLayout.draw(c);
        c.translate(0,cusNamLayout.getHeight());

        // For a default customer only the name is printed.
        if (!GlobalSetting.isDefaultCustomer(type)) {
            if (cusAdd != null && !cusAdd.trim().isEmpty()){
                cusAddLayout.draw(c);
                c.translate(0,cusAddLayout.getHeight());
            }

            if (cusCont != null && !cusCont.isEmpty()){
                cusConLayout.draw(c);
                c.translate(0,cusConLayout.getHeight());
            }
        }
        return bitmap1;
    }

    public Bitmap drawDocDescritpionCN_DETAIL(String reason, String refDocNo, String Salesman, int maxwidth, int baseTextSize){

        // Draws two label/value lines, 'Reason' and 'Ref. Inv.', over a 6-px bottom rule. The
        // monospaced labels all use the width of 'Salesman : ', so the values start at the same x
        // position.
        int margin = maxwidth/20;
        int textSize = (int)(baseTextSize*1.2);

        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        textPaint.setTextSize(textSize);

        //Paint setting, bold.
        TextPaint textPaintBOLD = new TextPaint(paint);
        textPaintBOLD.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintBOLD.setTextSize(textSize);

        TextPaint textPaintBOLDBIG = new TextPaint(paint);
        textPaintBOLDBIG.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        double tempSize = textSize*1.5;
        textPaintBOLDBIG.setTextSize((float)tempSize);

        int textHeaderWidth = getStringWidth(textPaint,"Salesman : ");

        StaticLayout docNo = new StaticLayout("Reason   :",textPaint,textHeaderWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout docNoValue = new StaticLayout(reason,textPaintBOLD,maxwidth-textHeaderWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);

        StaticLayout dateTime = new StaticLayout("Ref. Inv.:",textPaint,textHeaderWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout dateTimeValue = new StaticLayout(refDocNo,textPaintBOLD,maxwidth-textHeaderWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);



        // Height: 12 px for the 6-px top gap and the 6-px bottom rule, plus one label and one
        // value height.
        int totalHeight = 12 + dateTime.getHeight() + docNoValue.getHeight();

        Bitmap bitmap1 = Bitmap.createBitmap(maxwidth, totalHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap1);

        c.drawColor(Color.WHITE);
        // Unlike the other detail block, this one starts with a 6-px gap instead of a top rule.
        c.translate(0,6);
        docNo.draw(c);
        c.translate(docNo.getWidth(),0);
        docNoValue.draw(c);
        // Returns to the left edge and moves down by the value height.
        c.translate(0-docNo.getWidth(),docNoValue.getHeight());
        dateTime.draw(c);
        c.translate(dateTime.getWidth(),0);
        dateTimeValue.draw(c);
        c.translate(0-dateTime.getWidth(),dateTimeValue.getHeight());

        c.drawRect(0,0,(maxwidth),6,paint);

        return bitmap1;
    }

    public Bitmap drawDocDescritpion(String dateTimeStr, String docNoStr, String remark, int maxwidth, int baseTextSize, String[] details){

        // Draws Doc. No., Date, and optional Salesman and Remark lines between two 6-px rules.
        // details[0] equal to 'NONE' hides the salesman line and details[1] is its value, so
        // details needs at least two elements. remark must be non-null, since isEmpty is called on
        // it.
        int margin = maxwidth/20;
        int textSize = (int)(baseTextSize*1.2);

        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        textPaint.setTextSize(textSize);

        //Paint setting, bold.
        TextPaint textPaintBOLD = new TextPaint(paint);
        textPaintBOLD.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintBOLD.setTextSize(textSize);

        TextPaint textPaintBOLDBIG = new TextPaint(paint);
        textPaintBOLDBIG.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        double tempSize = textSize*1.5;
        textPaintBOLDBIG.setTextSize((float)tempSize);

        // Every label layout uses the width of 'Salesman : ' in the monospaced font, so all values
        // start at one x position.
        int textHeaderWidth = getStringWidth(textPaint,"Salesman : ");

        StaticLayout docNo = new StaticLayout("Doc. No. :",textPaint,textHeaderWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        // The document number prints in bold at 1.5x the detail text size.
        StaticLayout docNoValue = new StaticLayout(docNoStr,textPaintBOLDBIG,maxwidth-textHeaderWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);

        StaticLayout dateTime = new StaticLayout("Date     :",textPaint,textHeaderWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout dateTimeValue = new StaticLayout(dateTimeStr,textPaintBOLD,maxwidth-textHeaderWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);

        StaticLayout salesman = new StaticLayout("Salesman :",textPaint,textHeaderWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout salesmanValue = new StaticLayout(details[1],textPaintBOLD,maxwidth-textHeaderWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);

        StaticLayout remarkEn = new StaticLayout("Remark   :",textPaint,textHeaderWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);
        StaticLayout remarkValue = new StaticLayout(remark,textPaintBOLD,maxwidth-textHeaderWidth,Layout.Alignment.ALIGN_NORMAL,1,0,true);


        // Base height: 12 px for the two rules, the date label and the document number value.
        int totalHeight = 12 + dateTime.getHeight() + docNoValue.getHeight();

        // A non-empty remark adds the taller of its label and its wrapped value.
        if (!remark.isEmpty())
            totalHeight = totalHeight + getLargestHeight(remarkValue,remarkEn);

        // The salesman line adds its value height only when details[0] is not 'NONE'.
        if (!details[0].equals("NONE")) {
            totalHeight = totalHeight + salesmanValue.getHeight();
        }

        Bitmap bitmap1 = Bitmap.createBitmap(maxwidth, totalHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap1);

        c.drawColor(Color.WHITE);
        // Top rule across the full width; this block has no side margin.
        c.drawRect(0,0,maxwidth,6,paint);
        c.translate(0,6);
        docNo.draw(c);
        c.translate(docNo.getWidth(),0);
        docNoValue.draw(c);
        c.translate(0-docNo.getWidth(),docNoValue.getHeight());
        dateTime.draw(c);
        c.translate(dateTime.getWidth(),0);
        dateTimeValue.draw(c);
        c.translate(0-dateTime.getWidth(),dateTimeValue.getHeight());

        if (!details[0].equals("NONE")) {
            salesman.draw(c);
            c.translate(salesman.getWidth(),0);
            salesmanValue.draw(c);
            c.translate(0-salesman.getWidth(),salesmanValue.getHeight());
        }

        if (!remark.isEmpty()) {
            remarkEn.draw(c);
            c.translate(remarkEn.getWidth(),0);
            remarkValue.draw(c);
            c.translate(0-remarkEn.getWidth(),getLargestHeight(remarkValue,remarkEn));
        }


        // Bottom rule drawn wherever the last line ended.
        c.drawRect(0,0,maxwidth,6,paint);

        return bitmap1;
    }

    /**
     * Draws the company title.
     */
    public Bitmap drawCompanyTitle(int type, MyCompany myCompany, int maximumWidth, int textSize, int taxMode){

        // Type 0 and unknown types use V1, 1 uses V2 and 2 uses V3; the three differ only in name
        // and address text sizes.
        switch (type){
            case 0: return drawCompanyTitle_V1(myCompany,maximumWidth, textSize, taxMode);
            case 1: return drawCompanyTitle_V2(myCompany,maximumWidth, textSize, taxMode);
            case 2: return drawCompanyTitle_V3(myCompany,maximumWidth, textSize, taxMode);
            default: return drawCompanyTitle_V1(myCompany,maximumWidth, textSize, taxMode);
        }
    }

    /**
     * Generate the logo bitmap, for print the company title.
     * which will always at the title of the Bitmap.
     * @return Bitmap it a image, height = height of logo + 20, top 10 is lowbound.
     */
    public Bitmap getCompanyLogoBitmap(MyCompany myCompany, int maxWidth, int maxHeight){
        // '&' on booleans evaluates both sides; the logo is used only when the global print-logo
        // setting and the company's logo flag are both true.
        boolean printCompanyLogo = GlobalSetting.isPrintCompanyLogo() & myCompany.isLogoSetted();
        Log.i(TAG, "Is Print Logo   ? "+printCompanyLogo);
        if (printCompanyLogo){
            try{
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);

                String path = AppFileUtil.getCompanyLogoPath()+"/"+myCompany.getLogoName();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // decodeFile returns null for a missing or unreadable file; the getWidth call
                // below then throws, the catch prints the stack trace, and the method returns
                // null.
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                // The width scales with the same ratio as the height; a 400 × 200 logo with
                // maxHeight 120 becomes 240 × 120.
                int widthOfImage = (int)(bitmap.getWidth()*((double)maxHeight/(double)bitmap.getHeight()));

                // Scaling without filtering keeps hard pixel edges.
                Bitmap ScaledBitmap = Bitmap.createScaledBitmap(bitmap,widthOfImage, maxHeight, false);

                // The layer is 20 px taller than the logo, which is drawn 10 px down, leaving 10
                // px of white above and below.
                Bitmap compainyLogoLayer = Bitmap.createBitmap(maxWidth, maxHeight+20, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(compainyLogoLayer);
                canvas.drawColor(Color.WHITE);
                // Centres the logo: (576 - 240) / 2 = 168 px from the left; a scaled logo wider
                // than maxWidth gets a negative offset and loses equal parts on both sides.
                canvas.translate((maxWidth-ScaledBitmap.getWidth())/2,10);
                canvas.drawBitmap(ScaledBitmap, 0,0,paint);

                return compainyLogoLayer;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Null means no logo; every title variant checks for it and leaves out the logo height.
        return null;
    }

    /**
     * The standard Company title
     */
    private Bitmap drawCompanyTitle_V1(MyCompany myCompany, int maxWidth, int baseTextSize, int taxMode){

        // Stacks the optional logo (120 px + 20), the centred name at 2x base, the registration
        // number in parentheses, the uppercased address, an optional 'TEL : ' line and an optional
        // tax ID line, under a 3-px top rule.
        int margin = maxWidth/40;

        int nameTextSize = 2*baseTextSize;
        int addressTextSize = (int)(1.1*baseTextSize);

        Bitmap logoBitmap = getCompanyLogoBitmap(myCompany, maxWidth, 120);

        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        //Paint setting, bold.
        TextPaint textPaintBOLDBIG = new TextPaint(paint);
        textPaintBOLDBIG.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintBOLDBIG.setTextSize(nameTextSize);

        TextPaint textPaintBOLDITALIC = new TextPaint(paint);
        textPaintBOLDITALIC.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        // The registration line is two thirds of the name size: a base of 20 gives a 40-px name
        // and a 26.7-px registration line.
        textPaintBOLDITALIC.setTextSize((float)(nameTextSize/1.5));

        TextPaint textPaintITALIC = new TextPaint(paint);
        textPaintITALIC.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
        textPaintITALIC.setTextSize(addressTextSize);

        TextPaint textPaintNORMAL = new TextPaint(paint);
        textPaintNORMAL.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        textPaintNORMAL.setTextSize(addressTextSize);

        StaticLayout shopName = new StaticLayout(myCompany.getMyCom_Name(), textPaintBOLDBIG, maxWidth-(margin*2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        StaticLayout shopReg = new StaticLayout("("+myCompany.getMyCom_RegistNo()+")",textPaintBOLDITALIC,maxWidth-(margin*2),Layout.Alignment.ALIGN_CENTER,1,0,true);

        String st = myCompany.getAddressString();
        // getAddressString must not return null, since toUpperCase is called on it.
        StaticLayout shopAddr = new StaticLayout(""+st.toUpperCase(), textPaintITALIC, maxWidth-(margin*2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        StaticLayout shopPhone = new StaticLayout("TEL : "+myCompany.getMyCom_PhoneNo(), textPaintNORMAL, maxWidth-(margin*2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        // Tax mode 1 prints the GST ID and mode 2 the SST ID; other modes get empty text.
        String taxNo = "";
        if (taxMode == 1){
            taxNo = "GST ID : "+myCompany.getMyCom_GSTNo();
        }else if (taxMode == 2){
            taxNo = "SST ID : "+myCompany.getSstNo();
        }
        StaticLayout shopTax = new StaticLayout(taxNo, textPaintNORMAL, maxWidth-(margin*2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        int margin2nd = margin/2;
        // The sum counts the tax layout, but a StaticLayout of empty text is still one line tall,
        // so mode 0 subtracts it again below.
        int height
                = (logoBitmap == null ? 0 : logoBitmap.getHeight() )
                + (margin*2+shopName.getHeight()+shopReg.getHeight()+shopAddr.getHeight()+shopTax.getHeight()+margin2nd);
        if (taxMode == 0){
            height = height - shopTax.getHeight();
        }
        // The phone line is counted and drawn only when the number is non-null and not blank after
        // trim.
        if (myCompany.getMyCom_PhoneNo() != null
                && !myCompany.getMyCom_PhoneNo().trim().isEmpty()){
            height = height+shopPhone.getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(maxWidth, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);

        paint.setColor(Color.BLACK);

        // The 3-px top rule is drawn before the logo layer.
        c.drawRect(0,0,maxWidth,3,paint);

        if (logoBitmap != null){
            // The logo layer is full width and drawn at the top-left, and the text origin then
            // moves below it.
            c.drawBitmap(logoBitmap,0,0, paint);
            c.translate(0,logoBitmap.getHeight());
        }

        c.translate(margin,margin);
        shopName.draw(c);
        c.translate(0,shopName.getHeight());
        shopReg.draw(c);
        c.translate(0,shopReg.getHeight());
        // A half-margin gap separates the registration line from the address.
        c.translate(0,margin2nd);
        shopAddr.draw(c);
        c.translate(0,shopAddr.getHeight());
        if (myCompany.getMyCom_PhoneNo() != null
                && !myCompany.getMyCom_PhoneNo().trim().isEmpty()){
            shopPhone.draw(c);
            c.translate(0,shopPhone.getHeight());

        }

        // The tax line is drawn for every mode except 0, matching the height sum.
        if (taxMode != 0){
            shopTax.draw(c);
            c.translate(0,shopTax.getHeight());
        }

        return bitmap;
    }

    private Bitmap drawCompanyTitle_V2(MyCompany myCompany, int maxWidth, int baseTextSize, int taxMode){

        // Same stack as V1 with the name at 1.5x base instead of 2x, and the address at 1.1x.
        int margin = maxWidth/40;

        int nameTextSize = (int)(1.5*baseTextSize);
        int addressTextSize = (int)(1.1*baseTextSize);

        Bitmap logoBitmap = getCompanyLogoBitmap(myCompany, maxWidth, 120);

        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        //Paint setting, bold.
        TextPaint textPaintBOLDBIG = new TextPaint(paint);
        textPaintBOLDBIG.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintBOLDBIG.setTextSize(nameTextSize);

        TextPaint textPaintBOLDITALIC = new TextPaint(paint);
        textPaintBOLDITALIC.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaintBOLDITALIC.setTextSize((float)(nameTextSize/1.5));

        TextPaint textPaintITALIC = new TextPaint(paint);
        textPaintITALIC.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
        textPaintITALIC.setTextSize(addressTextSize);

        TextPaint textPaintNORMAL = new TextPaint(paint);
        textPaintNORMAL.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        textPaintNORMAL.setTextSize(addressTextSize);

        StaticLayout shopName = new StaticLayout(myCompany.getMyCom_Name(), textPaintBOLDBIG, maxWidth-(margin*2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        StaticLayout shopReg = new StaticLayout("("+myCompany.getMyCom_RegistNo()+")",textPaintBOLDITALIC,maxWidth-(margin*2),Layout.Alignment.ALIGN_CENTER,1,0,true);

        String st = myCompany.getAddressString();
        StaticLayout shopAddr = new StaticLayout(""+st.toUpperCase(), textPaintITALIC, maxWidth-(margin*2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        StaticLayout shopPhone = new StaticLayout("TEL : "+myCompany.getMyCom_PhoneNo(), textPaintNORMAL, maxWidth-(margin*2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        String taxNo = "";
        if (taxMode == 1){
            taxNo = "GST ID : "+myCompany.getMyCom_GSTNo();
        }else if (taxMode == 2){
            taxNo = "SST ID : "+myCompany.getSstNo();
        }
        StaticLayout shopTax = new StaticLayout(taxNo, textPaintNORMAL, maxWidth-(margin*2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        int margin2nd = margin/2;
        int height
                = (logoBitmap == null ? 0 : logoBitmap.getHeight() )
                + (margin*2+shopName.getHeight()+shopReg.getHeight()+shopAddr.getHeight()+shopTax.getHeight()+margin2nd);
        if (taxMode == 0){
            height = height - shopTax.getHeight();
        }
        if (myCompany.getMyCom_PhoneNo() != null
                && !myCompany.getMyCom_PhoneNo().trim().isEmpty()){
            height = height+shopPhone.getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(maxWidth, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);

        paint.setColor(Color.BLACK);

        // The 3-px top rule, then the optional logo and the text below it.
        c.drawRect(0,0,maxWidth,3,paint);

        if (logoBitmap != null){
            c.drawBitmap(logoBitmap,0,0, paint);
            c.translate(0,logoBitmap.getHeight());
        }

        c.translate(margin,margin);
        shopName.draw(c);
        c.translate(0,shopName.getHeight());
        shopReg.draw(c);
        c.translate(0,shopReg.getHeight());
        c.translate(0,margin2nd);
        shopAddr.draw(c);
        c.translate(0,shopAddr.getHeight());

        if (myCompany.getMyCom_PhoneNo() != null
                && !myCompany.getMyCom_PhoneNo().trim().isEmpty()){
            shopPhone.draw(c);
            c.translate(0,shopPhone.getHeight());
        }

        if (taxMode != 0){
            shopTax.draw(c);
            c.translate(0,shopTax.getHeight());
        }

        return bitmap;
    }

    private Bitmap drawCompanyTitle_V3(MyCompany myCompany, int maxWidth, int baseTextSize, int taxMode){

        // Same stack as V1 with the name at 2x and the address at the base size (1.0x).
        int margin = maxWidth/40;

        int nameTextSize = 2*baseTextSize;
        int addressTextSize = (int)(1.0*baseTextSize);

        Bitmap logoBitmap = getCompanyLogoBitmap(myCompany, maxWidth, 120);

        //Paint setting 1, usual black paint.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        //Paint setting, bold.
        TextPaint textPaintBOLDBIG = new TextPaint(paint);
        textPaintBOLDBIG.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaintBOLDBIG.setTextSize(nameTextSize);

        TextPaint textPaintBOLDITALIC = new TextPaint(paint);
        textPaintBOLDITALIC.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaintBOLDITALIC.setTextSize((float)(nameTextSize/1.5));

        TextPaint textPaintITALIC = new TextPaint(paint);
        textPaintITALIC.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
        textPaintITALIC.setTextSize(addressTextSize);

        TextPaint textPaintNORMAL = new TextPaint(paint);
        textPaintNORMAL.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        textPaintNORMAL.setTextSize(addressTextSize);

        StaticLayout shopName = new StaticLayout(myCompany.getMyCom_Name(), textPaintBOLDBIG, maxWidth-(margin*2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        StaticLayout shopReg = new StaticLayout("("+myCompany.getMyCom_RegistNo()+")",textPaintBOLDITALIC,maxWidth-(margin*2),Layout.Alignment.ALIGN_CENTER,1,0,true);

        String st = myCompany.getAddressString();
        StaticLayout shopAddr = new StaticLayout(""+st.toUpperCase(), textPaintITALIC, maxWidth-(margin*2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
        StaticLayout shopPhone = new StaticLayout("TEL : "+myCompany.getMyCom_PhoneNo(), textPaintNORMAL, maxWidth-(margin*2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        String taxNo = "";
        if (taxMode == 1){
            taxNo = "GST ID : "+myCompany.getMyCom_GSTNo();
        }else if(taxMode == 2){
            taxNo = "SST ID : "+myCompany.getSstNo();
        }
        StaticLayout shopTax = new StaticLayout(taxNo, textPaintNORMAL, maxWidth-(margin*2), Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        int margin2nd = margin/2;
        int height
                = (logoBitmap == null ? 0 : logoBitmap.getHeight() )
                + (margin*2+shopName.getHeight()+shopReg.getHeight()+shopAddr.getHeight()+shopTax.getHeight()+margin2nd);
        if (taxMode == 0){
            height = height - shopTax.getHeight();
        }
        if (myCompany.getMyCom_PhoneNo() != null
                && !myCompany.getMyCom_PhoneNo().trim().isEmpty()){
            height = height+shopPhone.getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(maxWidth, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);

        paint.setColor(Color.BLACK);

        c.drawRect(0,0,maxWidth,3,paint);

        if (logoBitmap != null){
            c.drawBitmap(logoBitmap,0,0, paint);
            c.translate(0,logoBitmap.getHeight());
        }

        c.translate(margin,margin);
        shopName.draw(c);
        c.translate(0,shopName.getHeight());
        shopReg.draw(c);
        c.translate(0,shopReg.getHeight());
        c.translate(0,margin2nd);
        shopAddr.draw(c);
        c.translate(0,shopAddr.getHeight());
        if (myCompany.getMyCom_PhoneNo() != null
                && !myCompany.getMyCom_PhoneNo().trim().isEmpty()){
            shopPhone.draw(c);
            c.translate(0,shopPhone.getHeight());
        }

        // The tax line is drawn only when a tax mode is set.
        if (taxMode != 0){
            shopTax.draw(c);
            c.translate(0,shopTax.getHeight());
        }

        return bitmap;
    }

    /**
     * get the String with in paint.
     */
    public static int getStringWidth(Paint paint, String string) {
        // Adds each character's advance rounded up, so the result can exceed measureText by less
        // than one pixel per character; null or empty text gives 0.
        int width=0;
        if (string != null && string.length() > 0) {
            int len = string.length();
            float[] widths = new float[len];
            paint.getTextWidths(string, widths);
            for (int j=0; j<len; j++) {
                width += (int)Math.ceil(widths[j]);
            }
        }
        return width;
    }

    public float getLargestWidth (ArrayList<String> al, Paint paint){
        // The '_' prefix adds one underscore's width of padding to every measure; an empty list
        // gives 0.
        float i = 0;
        for (int j = 0; j < al.size(); j++){
            float a = paint.measureText("_"+al.get(j));
            if (a>i){
                i = a;
            }
        }
        return i;
    }
}
