/*
 * Lays out A4 PDF documents with iText: a payment receipt that lists settled documents, an invoice
 * driven by a DocumentTitle and its entries, and a tax invoice built from parallel lists that also
 * rounds each line's tax itself. Each output method opens a FileOutputStream on the given path and
 * attaches a PdfWriter. It then builds the same three FontSelectors and adds tables top to bottom:
 * company header, title, customer and document details, the item table with its totals, then
 * summary or signature tables. The table builders return PdfPTable objects or fill a table the
 * caller passes in, and never touch the Document, so the caller decides where each table lands.
 * The Data held by the instance answers tax-code lookups for the per-line tax work.
 */
package com.sydara.totemdynasty.tools.pdf;

import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.FontSelector;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.sydara.totemdynasty.Util.NumberProcessUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.TaxCode;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds only the shared Data; the Document, writer, stream and fonts are all local to each output
 * call, so one instance can write several files one after another without carrying state between
 * them.
 */
public class iTextPDF_INVOICE {
    /**
     * Source of tax-code lookups: getGST turns a code string into a TaxCode, getGSTIndexbyCode
     * gives that code's slot in the rounding carry arrays, and getSalesTaxes sets how many slots
     * those arrays have.
     */
    Data data;
    /**
     * Log tag used by the product-name debug lines in the no-GST detail table; the other log calls
     * in this class pass their own literal tags instead.
     */
    String TAG = "itextPDF_INVOICE";

    /**
     * No check is made on data here, so the instance only depends on it once a method calls into
     * it, such as tableOutput_invoice sizing its carry arrays from getSalesTaxes.
     */
    public iTextPDF_INVOICE(Data data) {
        this.data = data;
    }

    /**
     * Builds a standalone four-column table titled GST SUMMARY from
     * documentTitle.getGstSummaryMatrix(). The first selector sets the title and column heads, the
     * second the data cells. Values are printed exactly as the matrix holds them; nothing is
     * computed or reformatted here.
     */
    public PdfPTable getGstSummarTable(DocumentTitle<? extends DocumentEntry> documentTitle, FontSelector gstHeaderFS, FontSelector gstfs) throws DocumentException {
        PdfPTable table = new PdfPTable(4);
        table.setWidthPercentage(100f);

        // Relative widths summing to 80: Tax Code and Tax Rate each get 10/80 = 12.5% of the page
        // width, Amount and Tax get 30/80 = 37.5% each.
        float[] columnWidths = {10, 10, 30, 30};
        table.setWidths(columnWidths);
        PdfPCell cellTitle = new PdfPCell(new Paragraph(gstHeaderFS.process("GST SUMMARY")));
        cellTitle.setBorder(Rectangle.NO_BORDER);
        // The title spans all four columns and has no border, so it reads as a caption above the
        // ruled header row.
        cellTitle.setColspan(4);
        cellTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellTitle);

        table.addCell(new Paragraph(gstHeaderFS.process("Tax Code")));
        table.addCell(new Paragraph(gstHeaderFS.process("Tax Rate")));
        table.addCell(new Paragraph(gstHeaderFS.process("Amount")));
        table.addCell(new Paragraph(gstHeaderFS.process("Tax")));
        // Each matrix row must be a String array with at least four entries, read as code, rate,
        // amount and tax in that order; an empty matrix leaves just the caption and the header
        // row.
        for (int i = 0; i < documentTitle.getGstSummaryMatrix().size(); i++) {
            PdfPCell clGSTCode = new PdfPCell(new Paragraph(gstfs.process(documentTitle.getGstSummaryMatrix().get(i)[0])));
            clGSTCode.setColspan(1);
            table.addCell(clGSTCode);

            PdfPCell clGST_Rate = new PdfPCell(new Paragraph(gstfs.process(documentTitle.getGstSummaryMatrix().get(i)[1])));
            clGST_Rate.setColspan(1);
            table.addCell(clGST_Rate);

            PdfPCell clGST_Before = new PdfPCell(new Paragraph(gstfs.process(documentTitle.getGstSummaryMatrix().get(i)[2])));
            clGST_Before.setColspan(1);
            table.addCell(clGST_Before);

            PdfPCell clGST_After = new PdfPCell(new Paragraph(gstfs.process(documentTitle.getGstSummaryMatrix().get(i)[3])));
            clGST_After.setColspan(1);
            table.addCell(clGST_After);
        }
        return table;
    }

    /**
     * Builds the seven-column item table used for tax modes 1 and 2, followed by its totals and
     * payment rows. Item text comes from getEntryList(); the price, quantity, subtotal and tax
     * strings come preformatted from getProductDetailString(), which must hold one row of at least
     * four strings for each entry, at the same index. rftableFS styles headings and totals, gstfs
     * the item cells.
     */
    public PdfPTable getDocumentDetailTablewith_GST(DocumentTitle<? extends DocumentEntry> documentTitle, boolean isShowProductCode, boolean isshowUOM, FontSelector rftableFS, FontSelector gstfs, String adjustment, String PaymentAmount, String change, String payby, int paymentMode) throws DocumentException {
        //prepare Totals
        String gtotalStr = StrProcess.processBigDecimal_Price(documentTitle.getGrossTotal(), 1);
        // All three document totals are formatted up front with the same helper and mode 1, and
        // printed further down behind an "RM " prefix.
        String taxTotalStr = StrProcess.processBigDecimal_Price(documentTitle.getTaxTotal(), 1);
        String nettotalStr = StrProcess.processBigDecimal_Price(documentTitle.getNetTotal(), 1);

        //10, 50, 20, 20, 20, 20, 20
        // No Description UnitPrice, Qty, SubTotal, taxcode, GST-Amount
        PdfPTable table = new PdfPTable(7);
        table.setWidthPercentage(100f);
        // Relative widths summing to 160: Description takes 50/160 = 31.25% of the width, each
        // numeric column 20/160 = 12.5%, and No 10/160 = 6.25%.
        float[] documentDetailTableWidth = {10, 50, 20, 20, 20, 20, 20};
        table.setWidths(documentDetailTableWidth);
        // Marks the first row as a header row, which iText repeats at the top of every page the
        // item rows spill onto; this only works because the seven title cells are added before any
        // item cell.
        table.setHeaderRows(1);
        //set the Title Row
        PdfPCell cellDetail = new PdfPCell(new Paragraph(rftableFS.process("No")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(rftableFS.process("Description")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(rftableFS.process("Unit Price")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(rftableFS.process("Qty")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(rftableFS.process("Sub Total")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(rftableFS.process("Tax Code")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);

        // tax mode 1 = GST, 2 = SST
        if (documentTitle.getTaxMode() == 1) {
            // Only the last heading depends on the tax mode: 1 prints GST Amount and 2 prints SST
            // Amount, matching the GST Total / SST Total label in the totals rows.
            cellDetail = new PdfPCell(new Paragraph(rftableFS.process("GST Amount")));
        } else if (documentTitle.getTaxMode() == 2) {
            cellDetail = new PdfPCell(new Paragraph(rftableFS.process("SST Amount")));
        }
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);
        //set the Items Rows
        ArrayList<? extends DocumentEntry> entrylsit = documentTitle.getEntryList();
        // The row number shown is i + 1, so the first item prints as 1. The same i indexes both
        // entrylsit and getProductDetailString(), so the two lists have to line up entry for
        // entry.
        for (int i = 0; i < documentTitle.getEntryList().size(); i = i + 1) {
            PdfPCell cellDetailNo = new PdfPCell(new Paragraph(gstfs.process("" + (i + 1))));
            cellDetailNo.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cellDetailNo);

            // Builds the Description text in steps: code and name on separate lines when
            // isShowProductCode is on, then the UOM, remark and discount. For example, code A1,
            // name Tea, UOM BOX, remark hot and a 10 percent discount give "A1\nTea (BOX)\n
            // Remark: hot\n Disc. @10%".
            String itemName = "";
            if (isShowProductCode) {
                itemName = entrylsit.get(i).getProductCode() + "\n" + entrylsit.get(i).getProductName();
            } else {
                itemName = entrylsit.get(i).getProductName();
            }
            if (isshowUOM) {
                // The UOM is appended in parentheses only when it is non-empty; getUOM() must not
                // return null here because isEmpty() is called on it directly.
                if (!entrylsit.get(i).getUOM().isEmpty()) {
                    itemName += " (" + entrylsit.get(i).getUOM() + ")";
                }
            }
            // The null check comes first so a missing remark is skipped; a present remark is
            // appended on its own indented line only when it is non-empty.
            if (entrylsit.get(i).getRemark() != null) {
                if (!entrylsit.get(i).getRemark().isEmpty() || !entrylsit.get(i).getRemark().equals("")) {
                    itemName += "\n  Remark: " + entrylsit.get(i).getRemark();
                }
            }
            // discount type 1 = amount in RM, 2 = percent
            if (entrylsit.get(i).getDiscountType() == 1) {
                // Type 1 prints the amount through the price helper in mode 2 behind "RM"; type 2
                // prints the BigDecimal's own text plus "%", so 10.50 shows as "10.50%"; any other
                // type adds no discount line.
                itemName += "\n Disc. @ RM" + StrProcess.processBigDecimal_Price(entrylsit.get(i).getDiscountValue(), 2);
            } else if (entrylsit.get(i).getDiscountType() == 2) {
                itemName += "\n Disc. @" + entrylsit.get(i).getDiscountValue() + "%";
            }
            // The finished multi-line description is left-aligned, while the No column stays
            // centred.
            PdfPCell clItemName = new PdfPCell(new Paragraph(gstfs.process(itemName)));
            clItemName.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(clItemName);

            // The three numeric cells copy indices 0, 1 and 2 of the detail row verbatim (unit
            // price, quantity, sub total); this method does no arithmetic on them.
            PdfPCell clItemPrice = new PdfPCell(new Paragraph(gstfs.process(documentTitle.getProductDetailString().get(i)[0])));
            clItemPrice.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(clItemPrice);

            PdfPCell clItemQty = new PdfPCell(new Paragraph(gstfs.process(documentTitle.getProductDetailString().get(i)[1])));
            clItemQty.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(clItemQty);

            PdfPCell clItemSubTot = new PdfPCell(new Paragraph(gstfs.process(documentTitle.getProductDetailString().get(i)[2])));
            clItemSubTot.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(clItemSubTot);
            //taxCode, 0 = tax exclusive
            PdfPCell cell;
            // A getGstInclusive() value of 0 prints the tax code alone; any other value prefixes
            // it with "incl. ", so code SR on an inclusive line shows as "incl. SR".
            if (entrylsit.get(i).getGstInclusive() == 0) {
                cell = new PdfPCell(new Paragraph(gstfs.process(((DocumentEntry) entrylsit.get(i)).getTaxCodeString())));
            } else {
                cell = new PdfPCell(new Paragraph(gstfs.process("incl. " + ((DocumentEntry) entrylsit.get(i)).getTaxCodeString())));
            }
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(cell);
            //Gst _ amount
            data.getGST(((DocumentEntry) entrylsit.get(i)).getTaxCodeString());
            if (entrylsit.get(i).getGstInclusive() == 0) {
                // The tax amount cell reads index 3 of the same detail row for every entry, so
                // that string must already hold the figure to print.
                PdfPCell clItemGSTAmount = new PdfPCell(new Paragraph(gstfs.process(documentTitle.getProductDetailString().get(i)[3])));
                clItemGSTAmount.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(clItemGSTAmount);
            } else {
                PdfPCell clItemGSTAmount = new PdfPCell(new Paragraph(gstfs.process(documentTitle.getProductDetailString().get(i)[3])));
                clItemGSTAmount.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(clItemGSTAmount);
            }
        }

        //DetailTableTotal//2 cl for placeholder
        //first line
        PdfPCell cellTotalTitle = new PdfPCell();
        // Each totals line is a borderless spacer spanning two columns under No and Description, a
        // title spanning three columns ruled top and bottom, and a borderless amount cell; the
        // three are added in that order to keep the title under the numeric columns.
        cellTotalTitle.setColspan(2);
        cellTotalTitle.setBorder(0);
        table.addCell(cellTotalTitle);

        cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Gross Total")));
        cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellTotalTitle.setColspan(3);
        table.addCell(cellTotalTitle);

        //2nd line
        PdfPCell cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process("RM " + gtotalStr)));
        cellTotalPrice.setBorder(0);
        cellTotalPrice.setColspan(3);
        table.addCell(cellTotalPrice);

        //1st line
        cellTotalTitle = new PdfPCell();
        cellTotalTitle.setColspan(2);
        cellTotalTitle.setBorder(0);
        table.addCell(cellTotalTitle);
        // The tax total label follows the tax mode in the same way as the last column heading: GST
        // Total for 1 and SST Total for 2.
        if (documentTitle.getTaxMode() == 1) {
            cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("GST Total")));
        } else if (documentTitle.getTaxMode() == 2) {
            cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("SST Total")));
        }
        cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellTotalTitle.setColspan(3);
        table.addCell(cellTotalTitle);
        //2 line

        cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process("RM " + taxTotalStr)));
        cellTotalPrice.setBorder(0);
        cellTotalPrice.setColspan(3);
        table.addCell(cellTotalPrice);
        //1 line
        cellTotalTitle = new PdfPCell();
        cellTotalTitle.setColspan(2);
        cellTotalTitle.setBorder(0);
        table.addCell(cellTotalTitle);

        cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Net Total")));
        cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellTotalTitle.setColspan(3);
        table.addCell(cellTotalTitle);
        //2nd line

        cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process("RM " + nettotalStr)));
        cellTotalPrice.setBorder(0);
        cellTotalPrice.setColspan(3);
        table.addCell(cellTotalPrice);

        //**************** payment detail
        if (paymentMode == 0) {
            //dont paybefore when Payment
            //first line
            cellTotalTitle = new PdfPCell();
            // paymentMode 0 adds three rows, Adjustment, Payment Amount and Change, each printed
            // as "RM " plus the caller's string unchanged, so the caller has to format those
            // amounts.
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table.addCell(cellTotalTitle);

            cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Adjustment")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table.addCell(cellTotalTitle);
            //2nd line

            cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process("RM " + adjustment)));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setColspan(3);
            table.addCell(cellTotalPrice);

            //first line
            cellTotalTitle = new PdfPCell();
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table.addCell(cellTotalTitle);

            cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Payment Amount")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table.addCell(cellTotalTitle);
            //2nd line

            cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process("RM " + PaymentAmount)));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setColspan(3);
            table.addCell(cellTotalPrice);

            //first line
            cellTotalTitle = new PdfPCell();
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table.addCell(cellTotalTitle);

            cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Change")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table.addCell(cellTotalTitle);
            //2nd line

            cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process("RM " + change)));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setColspan(3);
            table.addCell(cellTotalPrice);
        } else {
            //first line
            cellTotalTitle = new PdfPCell();
            // Any non-zero paymentMode replaces the cash rows with a fixed "Credit" under Payment
            // By and the payby text under Pay Before. That text gets no currency prefix and is
            // left-aligned.
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table.addCell(cellTotalTitle);

            cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Payment By")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table.addCell(cellTotalTitle);
            //2nd line

            cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process("Credit")));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setColspan(3);
            table.addCell(cellTotalPrice);

            //first line
            cellTotalTitle = new PdfPCell();
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table.addCell(cellTotalTitle);

            cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Pay Before")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table.addCell(cellTotalTitle);
            //2nd line

            cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process(payby)));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellTotalPrice.setColspan(3);
            table.addCell(cellTotalPrice);
        }
        table.addCell(cellTotalPrice);
        return table;
    }

    /**
     * Builds the six-column item table used when the tax mode is neither 1 nor 2. It has no tax
     * code or tax amount columns; the discount gets its own column instead of a line inside the
     * description. The totals block prints only Net Total before the payment rows, which follow
     * the same paymentMode rule as the GST table.
     */
    public PdfPTable getDocumentDetailTableNOGST(DocumentTitle<? extends DocumentEntry> documentTitle, boolean isShowProductCode, boolean isshowUOM, FontSelector rftableFS, FontSelector gstfs, String adjustment, String PaymentAmount, String change, String payby, int paymentMode) throws DocumentException {
        //prepare Totals
        StrProcess.processBigDecimal_Price(documentTitle.getGrossTotal(), 1);
        StrProcess.processBigDecimal_Price(documentTitle.getTaxTotal(), 1);
        // Only the net total string is used in this layout; it is printed behind "RM " in the
        // single totals row.
        String nettotalStr = StrProcess.processBigDecimal_Price(documentTitle.getNetTotal(), 1);

        //10, 50, 20, 20, 20, 20
        // No Description UnitPrice,Discount, Qty, SubTotal
        PdfPTable table = new PdfPTable(6);
        table.setWidthPercentage(100f);
        // Relative widths summing to 140: Description takes 50/140, about 35.7% of the width, each
        // of the four numeric columns about 14.3%, and No about 7.1%.
        float[] documentDetailTableWidth = {10, 50, 20, 20, 20, 20};
        table.setWidths(documentDetailTableWidth);
        // As in the GST table, the first row repeats on each page, so the six title cells must be
        // added before the item rows.
        table.setHeaderRows(1);
        //set the Title Row

        PdfPCell cellDetail = new PdfPCell(new Paragraph(rftableFS.process("No")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(rftableFS.process("Description")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(rftableFS.process("Unit Price")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(rftableFS.process("Discount")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(rftableFS.process("Qty")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(rftableFS.process("Sub Total")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellDetail);

        //set the Items Rows
        ArrayList<? extends DocumentEntry> entrylsit = documentTitle.getEntryList();

        for (int i = 0; i < documentTitle.getEntryList().size(); i = i + 1) {
            //Item Index no.
            PdfPCell cellDetailNo = new PdfPCell(new Paragraph(gstfs.process("" + (i + 1))));
            cellDetailNo.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cellDetailNo);
            //Item Name
            String itemName = "";
            //show Item code if ON
            if (isShowProductCode) {
                itemName = entrylsit.get(i).getProductCode() + "\n" + entrylsit.get(i).getProductName();
                // Each product name is written to the debug log under TAG, whichever branch builds
                // the description.
                Log.d(TAG, "Product Name: " + entrylsit.get(i).getProductName());
            } else {
                itemName = entrylsit.get(i).getProductName();
                Log.d(TAG, "Product Name: " + entrylsit.get(i).getProductName());
            }
            //show UOM if ON
            if (isshowUOM) {
                // The UOM is appended only when non-empty, and getUOM() must return a non-null
                // string because isEmpty() is called on it directly.
                if (!entrylsit.get(i).getUOM().isEmpty()) {
                    itemName += " (" + entrylsit.get(i).getUOM() + ")";
                }
            }
            //show Remark if not empty
            if (entrylsit.get(i).getRemark() != null) {
                if (!entrylsit.get(i).getRemark().isEmpty() || !entrylsit.get(i).getRemark().equals("")) {
                    itemName += "\n  Remark: " + entrylsit.get(i).getRemark();
                }
            }
            PdfPCell clItemName = new PdfPCell(new Paragraph(gstfs.process(itemName)));
            clItemName.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(clItemName);
            //Item Price
            PdfPCell clItemPrice = new PdfPCell(new Paragraph(gstfs.process(documentTitle.getProductDetailString().get(i)[0])));
            clItemPrice.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(clItemPrice);
            //show discount, type 1 = amount in RM, 2 = percent
            String discountStr = "---";
            if (entrylsit.get(i).getDiscountType() == 1) {
                discountStr = "RM -" + StrProcess.processBigDecimal_Price(entrylsit.get(i).getDiscountValue(), 2);
            } else if (entrylsit.get(i).getDiscountType() == 2) {
                discountStr = "-" + entrylsit.get(i).getDiscountValue() + "%";
            }
            PdfPCell clItemDiscount = new PdfPCell(new Paragraph(gstfs.process(discountStr)));
            clItemDiscount.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(clItemDiscount);
            //item Qty
            PdfPCell clItemQty = new PdfPCell(new Paragraph(gstfs.process(documentTitle.getProductDetailString().get(i)[1])));
            clItemQty.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(clItemQty);
            //item Sub-Total
            PdfPCell clItemSubTot = new PdfPCell(new Paragraph(gstfs.process(documentTitle.getProductDetailString().get(i)[2])));
            clItemSubTot.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(clItemSubTot);
        }

        //DetailTableTotal//2 cl for placeholder
        //Row 1 //set title Row
        PdfPCell cellTotalTitle = new PdfPCell();
        // The totals line keeps the same spacer-title-amount pattern as the GST table, here under
        // a six-column grid.
        cellTotalTitle.setColspan(2);
        cellTotalTitle.setBorder(0);
        table.addCell(cellTotalTitle);
        //prepare net total title
        cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Net Total")));
        cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellTotalTitle.setColspan(3);
        table.addCell(cellTotalTitle);

        //Row 2 set Total
        PdfPCell cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process("RM " + nettotalStr)));
        cellTotalPrice.setBorder(0);
        cellTotalPrice.setColspan(3);
        table.addCell(cellTotalPrice);
        //**************** payment detail
        //Row 1
        if (paymentMode == 0) {
            //line 1
            //dont pay Before when Payment
            cellTotalTitle = new PdfPCell();
            // paymentMode 0 prints Adjustment, Payment Amount and Change with an "RM " prefix on
            // the caller's strings; any other mode prints the Credit and Pay Before rows below.
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table.addCell(cellTotalTitle);

            cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Adjustment")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table.addCell(cellTotalTitle);
            //2nd line

            cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process("RM " + adjustment)));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setColspan(3);
            table.addCell(cellTotalPrice);

            //line 1 Payment Amount
            //first line
            cellTotalTitle = new PdfPCell();
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table.addCell(cellTotalTitle);

            cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Payment Amount")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table.addCell(cellTotalTitle);
            //2nd line

            cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process("RM " + PaymentAmount)));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setColspan(3);
            table.addCell(cellTotalPrice);

            //1st line change
            cellTotalTitle = new PdfPCell();
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table.addCell(cellTotalTitle);

            cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Change")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table.addCell(cellTotalTitle);
            //2nd line

            cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process("RM " + change)));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setColspan(3);
            table.addCell(cellTotalPrice);
        } else {
            //first line
            cellTotalTitle = new PdfPCell();
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table.addCell(cellTotalTitle);

            cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Payment By")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table.addCell(cellTotalTitle);
            //2nd line

            cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process("Credit")));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setColspan(3);
            table.addCell(cellTotalPrice);

            //first line
            cellTotalTitle = new PdfPCell();
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table.addCell(cellTotalTitle);

            cellTotalTitle = new PdfPCell(new Paragraph(rftableFS.process("Pay Before")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table.addCell(cellTotalTitle);
            //2nd line

            cellTotalPrice = new PdfPCell(new Paragraph(rftableFS.process(payby)));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellTotalPrice.setColspan(3);
            table.addCell(cellTotalPrice);
        }
        table.addCell(cellTotalPrice);

        return table;
    }

    /**
     * Appends the company block to a table the caller owns and returns nothing. Every row spans
     * eight columns, so it fills one full row of the eight-column header tables used in this
     * class. compfs sets the name and registration lines, compDetfs the address, phone and tax ID
     * lines; all rows are centred and borderless.
     */
    public static void getCompanyTable(MyCompany company, FontSelector compfs, FontSelector compDetfs, PdfPTable table, int taxmode) {
        //Company Name;
        Phrase phrase = compfs.process(company.getMyCom_Name());
        PdfPCell cellCompanyName = new PdfPCell(new Paragraph(phrase));
        cellCompanyName.setColspan(8);
        cellCompanyName.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyName.setBorder(0);
        table.addCell(cellCompanyName);

        //Company Registration ID
        cellCompanyName = new PdfPCell(new Paragraph(compfs.process("(Reg: " + company.getMyCom_RegistNo() + ")")));
        cellCompanyName.setColspan(8);
        cellCompanyName.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyName.setBorder(0);
        table.addCell(cellCompanyName);
        //Company Address Details
        cellCompanyName = new PdfPCell(new Paragraph(new Paragraph(compDetfs.process(company.getAddressString()))));
        cellCompanyName.setColspan(8);
        cellCompanyName.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyName.setBorder(0);
        table.addCell(cellCompanyName);

        //company Tel no
        cellCompanyName = new PdfPCell(new Paragraph(new Paragraph(compDetfs.process("Tel: " + company.getMyCom_PhoneNo()))));
        cellCompanyName.setColspan(8);
        cellCompanyName.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyName.setBorder(0);
        table.addCell(cellCompanyName);

        //Company GST no (tax mode 1) or SST no (tax mode 2)
        if (taxmode == 1) {
            // At most one tax ID line is added: taxmode 1 prints the GST number, 2 prints the SST
            // number, and any other mode prints neither.
            cellCompanyName = new PdfPCell(new Paragraph(new Paragraph(compDetfs.process("GST ID No:" + company.getMyCom_GSTNo()))));
            cellCompanyName.setColspan(8);
            cellCompanyName.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellCompanyName.setBorder(0);
            table.addCell(cellCompanyName);
        }
        if (taxmode == 2) {
            cellCompanyName = new PdfPCell(new Paragraph(new Paragraph(compDetfs.process("SST ID No:" + company.getSstNo()))));
            cellCompanyName.setColspan(8);
            cellCompanyName.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellCompanyName.setBorder(0);
            table.addCell(cellCompanyName);
        }
    }


    /**
     * Writes a payment receipt PDF to filepath. docNos sets the number of listed documents, and
     * docType, TotalAmounts, PaymentAmounts and docStatus are read at the same index, so each
     * needs at least as many entries. All amounts arrive as display strings and are printed
     * unchanged. When isValid is false the title is marked as cancelled; font or file failures
     * propagate as exceptions.
     */
    public void tableOutput_Payment(String filepath, MyCompany myCompany, String pay_docNo, String pay_date, String custName, String custAdd,
                                    String custgstNo, int taxmode, ArrayList<String> docType, ArrayList<String> docNos, ArrayList<String> TotalAmounts
            , ArrayList<String> PaymentAmounts, ArrayList<String> docStatus, String mainPayment, boolean showsecPayment, String secPaymentMethod,
                                    String secPaymentAmount, String totalPayments, boolean isValid, String custCodeStr) throws Exception {
        Document document = new Document(PageSize.A4);
        // The stream is opened before the try block, so if the file cannot be created the
        // exception leaves nothing open to close.
        FileOutputStream outputstream = new FileOutputStream(filepath);
        try {
        // Registers the writer on the document before open(), so everything added later is written
        // into outputstream.
        PdfWriter.getInstance(document, outputstream);

        // The embedded CJK base font is created once per call and shared by the three CJK Font
        // objects below.
        BaseFont basefont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", BaseFont.EMBEDDED);
        document.open();
        document.newPage();
        //basic font and size
        /** 定义一些常用的字体 */
        Font fontTitle = new Font(basefont, 16, Font.BOLD, BaseColor.BLACK);
        Font fontBody = new Font(basefont, 12, Font.NORMAL, BaseColor.BLACK);
        Font fontBody_content = new Font(basefont, 12, Font.BOLD, BaseColor.BLACK);
        Font fontTitle_gst = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);

        Font fontTitle_gst_Henglish = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        Font fontBody_gst_Henglish = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

        // A FontSelector picks, character by character, the first added font that has a glyph for
        // it, so Latin text uses the Helvetica or Times fonts added first and other characters
        // fall back to the CJK font. gstHeaderFS is for 16 point headings, fsBodyEFS for 12 point
        // bold labels, fsBodyFS for 12 point normal values.
        FontSelector gstHeaderFS = new FontSelector();
        FontSelector fsBodyFS = new FontSelector();
        FontSelector fsBodyEFS = new FontSelector();

        gstHeaderFS.addFont(fontTitle_gst);
        gstHeaderFS.addFont(fontTitle);

        fsBodyEFS.addFont(fontTitle_gst_Henglish);
        fsBodyEFS.addFont(fontBody_content);

        fsBodyFS.addFont(fontBody_gst_Henglish);
        fsBodyFS.addFont(fontBody);

        //basic table layout with col
        //1st table

        PdfPTable table = new PdfPTable(8);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setWidthPercentage(100);
        float[] columnWidths = {1, 1, 1, 1, 1, 1, 1, 1};
        table.setWidths(columnWidths);

        // Rows appear in the order cells are added, so the company block has to be added before
        // the title and detail cells.
        getCompanyTable(myCompany, gstHeaderFS, fsBodyFS, table, taxmode);
        //TITLE LINE
        PdfPCell cellTitle = new PdfPCell(new Paragraph(new Paragraph(gstHeaderFS.process("\n" + "PAYMENT RECEIPT" + (isValid ? "" : "( CANCELLED )") + "\n\n"))));
        cellTitle.setColspan(8);
        cellTitle.setBorder(0);
        cellTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellTitle);

        //CUST DETAIL & INVOICE DETAIL
        PdfPCell cellCust = new PdfPCell();
        cellCust.setColspan(4);
        // new table for Cust Details
        PdfPTable Custtable;

        Custtable = new PdfPTable(1);
        PdfPCell cellCustin = new PdfPCell(new Paragraph(gstHeaderFS.process("CUSTOMER :")));
        cellCustin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCustin.setColspan(4);
        cellCustin.setBorder(0);
        Custtable.addCell(cellCustin);
        //Cust Details
        //Name
        cellCustin = new PdfPCell(new Paragraph(gstHeaderFS.process(custName)));
        cellCustin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCustin.setBorder(0);
        Custtable.addCell(cellCustin);
        //Customer code and address
        String custinfostr = "";
        if (custCodeStr != null) {
            custinfostr += "[" + custCodeStr + "]" + "\n";
        }
        if (!custAdd.isEmpty()) {
            custinfostr += custAdd;
        }
        if (!custinfostr.isEmpty()) {
            Log.d("iTextPDF_INVOICE", "Customer Add is  : " + custinfostr);
            cellCustin = new PdfPCell(new Paragraph(fsBodyFS.process(custinfostr)));
            cellCustin.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellCustin.setBorder(0);
            Custtable.addCell(cellCustin);
        }
        //GST ID, only in GST mode
        if (!custgstNo.isEmpty()) {
            Log.d("iTextPDF_INVOICE", "GST NO is  : " + custgstNo);
            if (taxmode == 1) {
                cellCustin = new PdfPCell(new Paragraph(fsBodyFS.process("GST ID :" + custgstNo)));
                cellCustin.setHorizontalAlignment(Element.ALIGN_LEFT);
                cellCustin.setBorder(0);
                Custtable.addCell(cellCustin);
            }
        }

        cellCust.addElement(Custtable);
        cellCust.setBorder(0);
        table.addCell(cellCust);
        //invoice DETAIL
        PdfPCell cellDoc = new PdfPCell();
        cellDoc.setColspan(4);
        //write to doc table
        PdfPTable Doctable;
        //set width
        float[] docWidth = {1, 2};
        Doctable = new PdfPTable(2);
        Doctable.setWidths(docWidth);

        PdfPCell cellDocin = new PdfPCell(new Paragraph(fsBodyEFS.process("Doc No.: ")));
        cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDocin.setBorder(0);
        Doctable.addCell(cellDocin);
        //Doc No
        cellDocin = new PdfPCell(new Paragraph(fsBodyFS.process(pay_docNo)));
        cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDocin.setBorder(0);
        Doctable.addCell(cellDocin);

        cellDocin = new PdfPCell(new Paragraph(fsBodyEFS.process("Date: ")));
        cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDocin.setBorder(0);
        Doctable.addCell(cellDocin);
        //Date
        cellDocin = new PdfPCell(new Paragraph(fsBodyFS.process(pay_date)));
        cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDocin.setBorder(0);
        Doctable.addCell(cellDocin);
        cellDoc.addElement(Doctable);
        cellDoc.setBorder(0);

        table.addCell(cellDoc);
        // The header table goes into the document first; every later document.add stacks below it.
        document.add(table);

        PdfPTable table1;
        table1 = new PdfPTable(6);
        table1.setWidthPercentage(100f);
        // Relative widths summing to 110: Doc No gets 40/110, about 36% of the width, Total Amt.
        // and Pay Amt. about 18% each, and No, Doc Type and Status about 9% each.
        float[] documentDetailTableWidth = {10, 40, 10, 20,20,10};
        table1.setWidths(documentDetailTableWidth);


        // Header cells are ruled only top and bottom, giving a horizontal band with no vertical
        // lines.
        PdfPCell cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("No")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellDetail.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        table1.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("Doc No")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellDetail.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        table1.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("Doc Type")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellDetail.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        table1.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("Total Amt.")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellDetail.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        table1.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("Pay Amt.")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellDetail.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        table1.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("Status")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellDetail.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        table1.addCell(cellDetail);

        // Rows have no borders except the last, which gets a bottom rule to close the list; a
        // single document gets that rule on its only row, and an empty docNos leaves just the
        // header band.
        for(int i=0;i<docNos.size();i++) {
            int borderStyle = 0;
            if(i==docNos.size()-1){
                borderStyle=Rectangle.BOTTOM;
            }

            // Each value is joined to "" before printing, so a null list element prints as the
            // text null rather than failing.
            cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process(""+(i+1))));
            cellDetail.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellDetail.setBorder(borderStyle);
            table1.addCell(cellDetail);

            cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process(""+docNos.get(i))));
            cellDetail.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellDetail.setBorder(borderStyle);
            table1.addCell(cellDetail);

            cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process(""+docType.get(i))));
            cellDetail.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellDetail.setBorder(borderStyle);
            table1.addCell(cellDetail);

            cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process(""+TotalAmounts.get(i))));
            cellDetail.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellDetail.setBorder(borderStyle);
            table1.addCell(cellDetail);

            cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process(""+PaymentAmounts.get(i))));
            cellDetail.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellDetail.setBorder(borderStyle);
            table1.addCell(cellDetail);

            if(i==docNos.size()-1){
                borderStyle=Rectangle.BOTTOM;
            }
            cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process(""+docStatus.get(i))));
            cellDetail.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellDetail.setBorder(borderStyle);
            table1.addCell(cellDetail);
        }
        document.add(table1);
        // The summary is a half-width table pushed to the right margin, with labels left-aligned
        // and values right-aligned.
        PdfPTable table2 = new PdfPTable(2);
        table2.setWidthPercentage(50f);
        table2.setHorizontalAlignment(Rectangle.ALIGN_RIGHT);
        float[] subTableWidth = {20, 20};
        table2.setWidths(subTableWidth);

        PdfPCell cellSummaryTitle = new PdfPCell(new Paragraph(fsBodyEFS.process("Payment Method")));
        cellSummaryTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
        table2.addCell(cellSummaryTitle);

        PdfPCell cellSummaryTotal = new PdfPCell(new Paragraph(fsBodyEFS.process(mainPayment)));
        cellSummaryTotal.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table2.addCell(cellSummaryTotal);
        //second payment method
        if(showsecPayment){
            cellSummaryTitle = new PdfPCell(new Paragraph(fsBodyEFS.process(secPaymentMethod)));
            cellSummaryTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
            table2.addCell(cellSummaryTitle);

            cellSummaryTotal = new PdfPCell(new Paragraph(fsBodyEFS.process(secPaymentAmount)));
            cellSummaryTotal.setHorizontalAlignment(Element.ALIGN_RIGHT);
            table2.addCell(cellSummaryTotal);
        }
        cellSummaryTitle = new PdfPCell(new Paragraph(fsBodyEFS.process("Total Payment")));
        cellSummaryTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
        table2.addCell(cellSummaryTitle);

        cellSummaryTotal = new PdfPCell(new Paragraph(fsBodyEFS.process(totalPayments)));
        cellSummaryTotal.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table2.addCell(cellSummaryTotal);

        cellSummaryTitle = new PdfPCell(new Paragraph(fsBodyEFS.process("Total Documents")));
        cellSummaryTitle.setHorizontalAlignment(Element.ALIGN_LEFT);
        table2.addCell(cellSummaryTitle);

        // Total Documents is the size of docNos, not a value taken from any of the other lists.
        cellSummaryTotal = new PdfPCell(new Paragraph(fsBodyEFS.process(docNos.size()+"")));
        cellSummaryTotal.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table2.addCell(cellSummaryTotal);

        document.add(table2);
        // The PDF is complete only after document.close(); the flushes on either side push any
        // buffered bytes to the file.
        outputstream.flush();
        document.close();
        outputstream.flush();
        } finally {
            // Closes the stream whether building succeeded or threw; a failure partway leaves
            // whatever was written at filepath.
            outputstream.close();
        }
    }

    //Tax Invoice ****************************************************************************
    public void tableOutput_invoiceWithDocuments(String filepath, String pdfTitle, MyCompany myCompany, String doc_docNo, String doc_date, String custName
            , String custAdd, String custgstNo, boolean isShowProductCode, int paymentMode, String payby, String adjustment, String PaymentAmount, String change, boolean isShowSignLine, boolean isshowDateLine, boolean isShowUOM, DocumentTitle<? extends DocumentEntry> documentTitle, int taxmode, String docRemark,String custCodeStr) throws Exception {
        // Writes an invoice PDF from documentTitle. taxmode chooses the title, the customer tax ID
        // line, the item table layout and whether a GST summary follows. Modes 1 and 2 share the
        // seven-column tax table, and only mode 1 adds the summary. Stages are timed and logged
        // along the way.
        Document document = new Document(PageSize.A4);

        FileOutputStream outputstream = new FileOutputStream(filepath);
        try {
        PdfWriter.getInstance(document, outputstream);
        document.open();
        // timeNow and timeLeave bracket each stage: every log line prints timeLeave - timeNow in
        // milliseconds under tag AddNewbILL with a stage label from X1.2.5 to X8, then timeNow is
        // reset, so each figure covers only its own stage.
        Calendar cal=Calendar.getInstance();
        long timeNow=cal.getTimeInMillis();
        long timeLeave = cal.getTimeInMillis();
        BaseFont basefont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", BaseFont.EMBEDDED);

        if (!document.isOpen()) {
            Log.e("iTextPDF_Invoice", "Document is not opened");
            document.open();
        }
        document.newPage();
        //basic font and size
        /** 定义一些常用的字体 */
        Font fontTitle = new Font(basefont, 16, Font.BOLD, BaseColor.BLACK);
        Font fontBody = new Font(basefont, 12, Font.NORMAL, BaseColor.BLACK);
        Font fontBody_content = new Font(basefont, 12, Font.BOLD, BaseColor.BLACK);
        Font fontTitle_gst = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);

        Font fontTitle_gst_Henglish = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        Font fontBody_gst_Henglish = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

        FontSelector gstHeaderFS = new FontSelector();
        FontSelector fsBodyFS = new FontSelector();
        FontSelector fsBodyEFS = new FontSelector();
        cal=Calendar.getInstance();
        timeLeave=cal.getTimeInMillis();
        Log.d("AddNewbILL", "Time Consumed for PDF X1.2.5 - " + (timeLeave - timeNow));
        cal=Calendar.getInstance();
        timeNow=cal.getTimeInMillis();
        cal=Calendar.getInstance();
        timeLeave=cal.getTimeInMillis();
        Log.d("AddNewbILL", "Time Consumed for PDF X1.2.6 - " + (timeLeave - timeNow));
        cal=Calendar.getInstance();
        timeNow=cal.getTimeInMillis();

        cal=Calendar.getInstance();
        timeLeave=cal.getTimeInMillis();
        Log.d("AddNewbILL", "Time Consumed for PDF X1.3 - " + (timeLeave - timeNow));
        cal=Calendar.getInstance();
        timeNow=cal.getTimeInMillis();

        // Same selector setup as the receipt: Latin fonts first, the CJK font as fallback, in
        // heading, bold-label and normal-value variants.
        gstHeaderFS.addFont(fontTitle_gst);
        gstHeaderFS.addFont(fontTitle);

        fsBodyEFS.addFont(fontTitle_gst_Henglish);
        fsBodyEFS.addFont(fontBody_content);

        fsBodyFS.addFont(fontBody_gst_Henglish);
        fsBodyFS.addFont(fontBody);

        cal=Calendar.getInstance();
        timeLeave=cal.getTimeInMillis();
        Log.d("AddNewbILL", "Time Consumed for PDF X1.4 - " + (timeLeave - timeNow));
        cal=Calendar.getInstance();
        timeNow=cal.getTimeInMillis();

        //basic table layout with col
        //1st table          ****************************************************************************
        PdfPTable table = new PdfPTable(8);
        // Eight equal columns again, so company rows span eight and the customer and document
        // halves span four each.
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setWidthPercentage(100);
        float[] columnWidths = {1, 1, 1, 1, 1, 1, 1, 1};
        table.setWidths(columnWidths);

        cal=Calendar.getInstance();
        timeLeave=cal.getTimeInMillis();
        Log.d("AddNewbILL", "Time Consumed for PDF X2 - " + (timeLeave - timeNow));
        cal=Calendar.getInstance();
        timeNow=cal.getTimeInMillis();

        getCompanyTable(myCompany, gstHeaderFS, fsBodyFS, table, taxmode);
        PdfPCell cellTitle;
        // Only tax mode 1 uses the caller's pdfTitle; every other mode prints the fixed title
        // INVOICE.
        if (taxmode == 1) {
            cellTitle = new PdfPCell(new Paragraph(new Paragraph(gstHeaderFS.process("\n" + pdfTitle + "\n\n"))));
        } else {
            cellTitle = new PdfPCell(new Paragraph(new Paragraph(gstHeaderFS.process("\n" + "INVOICE" + "\n\n"))));
        }
        cellTitle.setColspan(8);
        cellTitle.setBorder(0);
        cellTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellTitle);

        //CUST DETAIL & INVOICE DETAIL
        PdfPCell cellCust = new PdfPCell();
        cellCust.setColspan(4);
        // new table for Cust Details
        PdfPTable Custtable;

        Custtable = new PdfPTable(1);
        PdfPCell cellCustin = new PdfPCell(new Paragraph(gstHeaderFS.process("CUSTOMER :")));
        cellCustin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCustin.setColspan(4);
        cellCustin.setBorder(0);
        Custtable.addCell(cellCustin);

        cal=Calendar.getInstance();
        timeLeave=cal.getTimeInMillis();
        Log.d("AddNewbILL", "Time Consumed for PDF X3 - "+(timeLeave-timeNow));
        cal=Calendar.getInstance();
        timeNow=cal.getTimeInMillis();

        //Cust Details
        cellCustin = new PdfPCell(new Paragraph(gstHeaderFS.process(custName)));
        cellCustin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCustin.setBorder(0);
        Custtable.addCell(cellCustin);
        //Customer code and address
        String custinfostr="";
        // Same joining as the receipt: "[code]\n" before the address, a null code skipped, and no
        // cell when both are empty; custAdd must be non-null.
        if(custCodeStr!=null){
            custinfostr+="["+custCodeStr+"]"+"\n";
        }
        if (!custAdd.isEmpty()) {
            custinfostr+=custAdd;
        }
        if(!custinfostr.isEmpty()){
            cellCustin = new PdfPCell(new Paragraph(fsBodyFS.process(custinfostr)));
            cellCustin.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellCustin.setBorder(0);
            Custtable.addCell(cellCustin);
        }


        //GST ID/TIN ID
        if (!custgstNo.isEmpty() && taxmode == 1) {
            cellCustin = new PdfPCell(new Paragraph(fsBodyFS.process("TAX ID :" + custgstNo)));
            cellCustin.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellCustin.setBorder(0);
            Custtable.addCell(cellCustin);
        }


        cellCust.addElement(Custtable);
        cellCust.setBorder(0);
        table.addCell(cellCust);
        //invoice DETAIL
        PdfPCell cellDoc = new PdfPCell();
        cellDoc.setColspan(4);
        //write to doc table
        PdfPTable Doctable;
        //set width
        float[] docWidth = {1, 2};
        Doctable = new PdfPTable(2);
        Doctable.setWidths(docWidth);

        PdfPCell cellDocin = new PdfPCell(new Paragraph(fsBodyEFS.process("Doc No.: ")));
        cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDocin.setBorder(0);
        Doctable.addCell(cellDocin);
        //Doc No
        cellDocin = new PdfPCell(new Paragraph(fsBodyFS.process(doc_docNo)));
        cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDocin.setBorder(0);
        Doctable.addCell(cellDocin);

        cellDocin = new PdfPCell(new Paragraph(fsBodyEFS.process("Date: ")));
        cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDocin.setBorder(0);
        Doctable.addCell(cellDocin);
        //Date
        cellDocin = new PdfPCell(new Paragraph(fsBodyFS.process(doc_date)));
        cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDocin.setBorder(0);
        Doctable.addCell(cellDocin);
        cal=Calendar.getInstance();
        timeLeave=cal.getTimeInMillis();
        Log.d("AddNewbILL", "Time Consumed for PDF X4 - " + (timeLeave - timeNow));
        cal=Calendar.getInstance();
        timeNow=cal.getTimeInMillis();
        // The Remark label/value pair is added to the document table only when docRemark is
        // non-empty; docRemark must not be null.
        if(!docRemark.isEmpty()){
            cellDocin = new PdfPCell(new Paragraph(fsBodyEFS.process("Remark: ")));
            cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellDocin.setBorder(0);
            Doctable.addCell(cellDocin);
            //Remark
            cellDocin = new PdfPCell(new Paragraph(fsBodyFS.process((docRemark))));
            cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellDocin.setBorder(0);
            Doctable.addCell(cellDocin);
        }
        cellDoc.addElement(Doctable);
        cellDoc.setBorder(0);

        table.addCell(cellDoc);
        document.add(table);
        cal=Calendar.getInstance();
        timeLeave=cal.getTimeInMillis();
        Log.d("AddNewbILL", "Time Consumed for PDF X5 - "+(timeLeave-timeNow));
        cal=Calendar.getInstance();
        timeNow=cal.getTimeInMillis();

        // write line to PDF 表格和线的结合            ****************************************************************************

        PdfPTable table1; // show table GST Or No GST
        // Tax modes 1 and 2 both go to the seven-column tax table and any other mode to the
        // six-column one. Both builders receive fsBodyEFS for headings and totals and fsBodyFS for
        // item cells, along with the caller's payment strings.
        PdfPTable table_Footer;
        // tax mode 1 = GST, 2 = SST
        if ((taxmode == 1)||(taxmode == 2)) {
            //GST
            table1 = getDocumentDetailTablewith_GST(documentTitle, isShowProductCode, isShowUOM, fsBodyEFS, fsBodyFS, adjustment, PaymentAmount, change, payby, paymentMode);

        } else {
            //NO GST
            table1 = getDocumentDetailTableNOGST(documentTitle, isShowProductCode, isShowUOM, fsBodyEFS, fsBodyFS, adjustment, PaymentAmount, change, payby, paymentMode);
        }
        cal=Calendar.getInstance();
        timeLeave=cal.getTimeInMillis();
        Log.d("AddNewbILL", "Time Consumed for PDF X6 - "+(timeLeave-timeNow));
        cal=Calendar.getInstance();
        timeNow=cal.getTimeInMillis();

        // The item table with its totals and payment rows is added directly below the header
        // table.
        document.add(table1);
        //GST summary
        if (taxmode == 1) {
            // Only tax mode 1 gets the GST summary under the item table; SST documents end at the
            // item table.
            table_Footer = getGstSummarTable(documentTitle, fsBodyEFS, fsBodyFS);// show GST summary
            document.add(table_Footer);
        }
        // signature and date lines
        if(isShowSignLine||isshowDateLine) {
            // Built when either flag is set, as two equal halves; both the signature and the date
            // cell are added whichever flag triggered it. The newlines leave room above each
            // underline for handwriting.
            PdfPTable tableBill = new PdfPTable(2);
            tableBill.setWidthPercentage(100);
            float[] columnWidthsbill = {50, 50};
            tableBill.setWidths(columnWidthsbill);

            //1st column detail
            String firstCellStr = "\n\n\nSignature:\n\n\n\n\n\n\n  ________________________________";
            PdfPCell cellSign = new PdfPCell(new Paragraph(fsBodyEFS.process(firstCellStr)));//FS: fontSelector
            cellSign.setBorder(0);
            cellSign.setVerticalAlignment(0);
            tableBill.addCell(cellSign);
            document.add(tableBill);

            PdfPCell cellDate = new PdfPCell(new Paragraph(fsBodyEFS.process("\n\n\nDate:\n\n\n\n\n\n\n  ________________________________")));//FS: fontSelector
            cellDate.setBorder(0);
            cellDate.setVerticalAlignment(0);
            tableBill.addCell(cellDate);

            //document table
            document.add(tableBill);
        }

        cal=Calendar.getInstance();
        timeLeave=cal.getTimeInMillis();
        Log.d("AddNewbILL", "Time Consumed for PDF X7 - "+(timeLeave-timeNow));
        cal=Calendar.getInstance();
        timeNow=cal.getTimeInMillis();

        // As in the receipt, the file is complete only after document.close(), and the finally
        // block closes the stream on success or failure.
        outputstream.flush();
        document.close();
        outputstream.flush();
        cal=Calendar.getInstance();
        timeLeave=cal.getTimeInMillis();
        Log.d("AddNewbILL", "Time Consumed for PDF X8 - "+(timeLeave-timeNow));
        } finally {
            outputstream.close();
        }
    }

    ////***************************************************************************************
    public void tableOutput_invoice(String filepath, String pdfTitle, String company_name, String company_regNo, String company_address
            , String company_phoneno, String store_gstNo, String doc_docNo, String doc_date, String custName, String custAdd, String custgstNo
            , boolean isshowProductcode, ArrayList<String> documentProductC, ArrayList<String> documentProductN, ArrayList<String> documentRemark
            , ArrayList<String> documentTaxCode, ArrayList<BigDecimal> documentPrice, ArrayList<BigDecimal> documentQty, String toprint_gtotal
            , String topprint_ttotal, String topprint_ntotal, int paytype, String payby, String adjustment, String PaymentAmount, String change
            , ArrayList<String[]> gstsummar, boolean isShowSignLine, boolean isshowDateLine, boolean paperType,String custEmail,ArrayList<Integer>discountType
            ,ArrayList<BigDecimal>discountValue,ArrayList<Integer>taxIncldusive , ArrayList<BigDecimal>
                    arrayListTaxRate) throws Exception {
        // Writes a tax invoice PDF from parallel lists rather than a DocumentTitle.
        // documentProductC sets the number of lines, and every other per-line list is read at the
        // same index. The layout is always the GST one, titled TAX INVOICE, with the store GST
        // number always printed. Unit price, sub total, discount and per-line tax are computed
        // here, while the totals rows and the GST summary print strings the caller supplies.
        Document document = new Document(PageSize.A4);
        FileOutputStream outputstream = new FileOutputStream(filepath);
        try {
        PdfWriter.getInstance(document, outputstream);
        BaseFont basefont = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", BaseFont.EMBEDDED);
        document.open();
        document.newPage();
        /** 定义一些常用的字体 */
        Font fontTitle = new Font(basefont, 16, Font.BOLD, BaseColor.BLACK);
        Font fontBody = new Font(basefont, 12, Font.NORMAL, BaseColor.BLACK);
        Font fontBody_content = new Font(basefont, 12, Font.BOLD, BaseColor.BLACK);
        Font fontTitle_gst = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);

        Font fontTitle_gst_Henglish = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        Font fontBody_gst_Henglish = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

        FontSelector gstHeaderFS = new FontSelector();
        FontSelector fsBodyFS = new FontSelector();
        FontSelector fsBodyEFS = new FontSelector();

        gstHeaderFS.addFont(fontTitle_gst);
        gstHeaderFS.addFont(fontTitle);

        fsBodyEFS.addFont(fontTitle_gst_Henglish);
        fsBodyEFS.addFont(fontBody_content);

        fsBodyFS.addFont(fontBody_gst_Henglish);
        fsBodyFS.addFont(fontBody);
        //basic table layout with col
        //1st table
        PdfPTable table = new PdfPTable(8);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.setWidthPercentage(100);
        float[] columnWidths = {1, 1, 1, 1, 1, 1, 1, 1};
        table.setWidths(columnWidths);
        //Company Name;
        Phrase phrase = gstHeaderFS.process(company_name);
        PdfPCell cellCompanyName = new PdfPCell(new Paragraph(phrase));
        cellCompanyName.setColspan(8);
        cellCompanyName.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyName.setBorder(0);
        table.addCell(cellCompanyName);

        //Company Registration ID
        cellCompanyName = new PdfPCell(new Paragraph(gstHeaderFS.process("(Reg: " + company_regNo + ")")));
        cellCompanyName.setColspan(8);
        cellCompanyName.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyName.setBorder(0);
        table.addCell(cellCompanyName);
        //Company Address Details
        cellCompanyName = new PdfPCell(new Paragraph(new Paragraph(fsBodyFS.process(company_address))));
        cellCompanyName.setColspan(8);
        cellCompanyName.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyName.setBorder(0);
        table.addCell(cellCompanyName);

        //company Tel no
        cellCompanyName = new PdfPCell(new Paragraph(new Paragraph(fsBodyFS.process("Tel: " + company_phoneno))));
        cellCompanyName.setColspan(8);
        cellCompanyName.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyName.setBorder(0);
        table.addCell(cellCompanyName);

        //Company GST no
        cellCompanyName = new PdfPCell(new Paragraph(new Paragraph(fsBodyFS.process("GST ID No:" + store_gstNo))));
        cellCompanyName.setColspan(8);
        cellCompanyName.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyName.setBorder(0);
        table.addCell(cellCompanyName);

        // The title is fixed here; pdfTitle is not used for it.
        PdfPCell cellTitle = new PdfPCell(new Paragraph(new Paragraph(gstHeaderFS.process("\n" + "TAX INVOICE" + "\n\n"))));//tax
        cellTitle.setColspan(8);
        cellTitle.setBorder(0);
        cellTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cellTitle);

        //CUST DETAIL & INVOICE DETAIL
        PdfPCell cellCust = new PdfPCell();
        cellCust.setColspan(4);
        // new table for Cust Details
        PdfPTable Custtable;

        Custtable = new PdfPTable(1);
        PdfPCell cellCustin = new PdfPCell(new Paragraph(gstHeaderFS.process("CUSTOMER :")));
        cellCustin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCustin.setColspan(4);
        cellCustin.setBorder(0);
        Custtable.addCell(cellCustin);

        //Cust Details
        //Name
        cellCustin = new PdfPCell(new Paragraph(gstHeaderFS.process(custName)));
        cellCustin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellCustin.setBorder(0);
        Custtable.addCell(cellCustin);
        //Address
        if (!custAdd.isEmpty()) {
            cellCustin = new PdfPCell(new Paragraph(fsBodyFS.process(custAdd)));
            cellCustin.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellCustin.setBorder(0);
            Custtable.addCell(cellCustin);
        }
        //GST ID
        if (!custgstNo.isEmpty()) {
            // The customer GST number is logged at error level and printed whenever it is
            // non-empty, with no tax-mode check.
            Log.e("iTextPDF_Invoice", "GST ID is" + custgstNo);
            cellCustin = new PdfPCell(new Paragraph(fsBodyFS.process("GST ID :" + custgstNo)));
            cellCustin.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellCustin.setBorder(0);
            Custtable.addCell(cellCustin);
        }

        cellCust.addElement(Custtable);
        cellCust.setBorder(0);
        table.addCell(cellCust);
        //invoice DETAIL
        PdfPCell cellDoc = new PdfPCell();
        cellDoc.setColspan(4);
        //write to doc table
        PdfPTable Doctable;
        //set width
        float[] docWidth = {1, 2};
        Doctable = new PdfPTable(2);
        Doctable.setWidths(docWidth);

        PdfPCell cellDocin = new PdfPCell(new Paragraph(fsBodyEFS.process("Doc No.: ")));
        cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDocin.setBorder(0);
        Doctable.addCell(cellDocin);
        //Doc No
        cellDocin = new PdfPCell(new Paragraph(fsBodyFS.process(doc_docNo)));
        cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDocin.setBorder(0);
        Doctable.addCell(cellDocin);

        cellDocin = new PdfPCell(new Paragraph(fsBodyEFS.process("Date: ")));
        cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDocin.setBorder(0);
        Doctable.addCell(cellDocin);
        //Date
        cellDocin = new PdfPCell(new Paragraph(fsBodyFS.process(doc_date)));
        cellDocin.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellDocin.setBorder(0);
        Doctable.addCell(cellDocin);
        cellDoc.addElement(Doctable);
        cellDoc.setBorder(0);

        table.addCell(cellDoc);
        document.add(table);

        // write line to PDF 表格和线的结合
        //Creating a table of the width and heigth(# of columns)
        PdfPTable table1 = new PdfPTable(7);
        table1.setWidthPercentage(100f);
        float[] documentDetailTableWidth = {10, 50, 20, 20, 20, 20, 20};
        table1.setWidths(documentDetailTableWidth);
        table1.setHeaderRows(1);
        //set the Title Row
        PdfPCell cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("No")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table1.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("Description")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table1.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("Unit Price")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table1.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("Qty")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table1.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("Sub Total")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table1.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("Tax Code")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table1.addCell(cellDetail);

        cellDetail = new PdfPCell(new Paragraph(fsBodyEFS.process("GST Amount")));
        cellDetail.setHorizontalAlignment(Element.ALIGN_CENTER);
        table1.addCell(cellDetail);
        //arrayList GST
        ArrayList<TaxCode> listTax =new ArrayList<>();
        ArrayList<BigDecimal>listTaxCodeAmount=new ArrayList<>();
        //ArrayList GST incl
        ArrayList<TaxCode> listTaxIncl =new ArrayList<>();
        ArrayList<BigDecimal>listTaxCodeAmountIncl=new ArrayList<>();

        BigDecimal totalGrossValues=BigDecimal.ZERO;

        // One rounding carry per sales tax, indexed by getGSTIndexbyCode. Exclusive and inclusive
        // lines keep separate arrays, so rounding on one kind never offsets the other, and every
        // slot starts at zero so the first line's difference is the whole carry.
        BigDecimal[] taxCarry=new BigDecimal[data.getSalesTaxes().size()];
        //provide tax roundingCarry
        for(int i=0;i<taxCarry.length;i++){
            taxCarry[i]=BigDecimal.ZERO;
        }
        BigDecimal[] taxCarryIncl=new BigDecimal[data.getSalesTaxes().size()];
        //provide tax roundingCarry incl tax
        for(int i=0;i<taxCarryIncl.length;i++){
            taxCarryIncl[i]=BigDecimal.ZERO;
        }
        //word table item
        for (int i = 0; i < documentProductC.size(); i = i + 1) {
            //no
            PdfPCell cell = new PdfPCell(new Paragraph(fsBodyFS.process("" + (i + 1))));
            // Every per-line list (names, remarks, tax codes, prices, quantities, discount types
            // and values, inclusive flags, rates) is read at index i, so any list shorter than
            // documentProductC throws IndexOutOfBoundsException partway through the table.
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table1.addCell(cell);

            //name (code)+ name
            String ItemCodeStr = "";
            // The description here has no UOM; it is code and name when isshowProductcode is on,
            // then an optional remark and discount line.
            if (isshowProductcode) {
                ItemCodeStr = documentProductC.get(i) + "\n" + documentProductN.get(i);
            } else {
                ItemCodeStr = documentProductN.get(i);
            }
            if (documentRemark.get(i) != null) {
                if (!documentRemark.get(i).isEmpty() || !documentRemark.get(i).equals("")) {
                    ItemCodeStr += "\n" + "  Remark: " + documentRemark.get(i) ;
                }
            }
            //Add Item Discount on Pdf, type 1 = amount in RM, 2 = percent
            if (discountType.get(i)==1) {
                // Type 1 prints the per-unit amount through the price helper in mode 2 behind
                // "RM"; type 2 prints the raw percentage; other types add nothing.
                ItemCodeStr += "\n Disc. @ RM" + StrProcess.processBigDecimal_Price(discountValue.get(i),2);
            } else if (discountType.get(i)==2) {
                ItemCodeStr += "\n Disc. @" + discountValue.get(i) + "%";
            }
            cell = new PdfPCell(new Paragraph(fsBodyFS.process(ItemCodeStr)));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(cell);

            //unit Price
            cell = new PdfPCell(new Paragraph(fsBodyFS.process(StrProcess.processBigDecimal_Price(documentPrice.get(i), 2))));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(cell);

            //Qty
            cell = new PdfPCell(new Paragraph(fsBodyFS.process(NumberProcessUtil.processQty(documentQty.get(i)))));
            // Quantity is formatted by NumberProcessUtil.processQty, while the unit price uses the
            // price helper in mode 2.
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(cell);

            //sub total
            String extepriceStr = StrProcess.processBigDecimal_Price(documentPrice.get(i).multiply(documentQty.get(i)), 1);
            // Sub total is price times quantity, e.g. 12.50 × 3 = 37.50. The formatted string is
            // parsed back with new BigDecimal and formatted again, so the helper's output must be
            // a plain number here or this line throws NumberFormatException.
            extepriceStr = StrProcess.processBigDecimal_Price(new BigDecimal(extepriceStr), 1);

            BigDecimal extDiscountPrice = BigDecimal.ZERO;
            String discountStr="";
            // Type 0 means no discount: the sub total cell shows only the sub total, and zero is
            // added to the net amount.
            if(discountType.get(i)==0){
                discountStr="";
                extDiscountPrice=BigDecimal.ZERO;
            }else{
                if(discountType.get(i)==1){
                    // Type 1 treats the value as a per-unit amount, scaled by quantity and
                    // negated: 2.00 off each of 3 units gives -6.00.
                    extDiscountPrice=BigDecimal.ZERO.subtract(discountValue.get(i).multiply(documentQty.get(i)));
                }else if(discountType.get(i)==2){
                    // Type 2 treats the value as a percentage: it is divided by 100 to 10 places
                    // with HALF_EVEN, then multiplied by quantity and price and negated. For
                    // example 10 percent of 3 × 20.00 gives -6.00.
                    extDiscountPrice=BigDecimal.ZERO.subtract(documentPrice.get(i).multiply(documentQty.get(i).multiply(discountValue.get(i).divide(new BigDecimal("100"),10, RoundingMode.HALF_EVEN))));
                }
                // The discount is shown under the sub total in the same cell. It is then replaced
                // by the parsed formatted figure, so the net amount uses the same rounded discount
                // the reader sees.
                discountStr="\n"+StrProcess.processBigDecimal_Price(extDiscountPrice,1);
                extDiscountPrice=new BigDecimal(StrProcess.processBigDecimal_Price(extDiscountPrice,1));
            }
            //add String
            cell = new PdfPCell(new Paragraph(fsBodyFS.process(extepriceStr+discountStr)));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(cell);

            //net Price and total with taxCode
            BigDecimal netPriceWithoutGST=new BigDecimal(extepriceStr).add(extDiscountPrice);
            //add to totalGrossValue
            totalGrossValues=totalGrossValues.add(netPriceWithoutGST);

            //tax code, 0 = tax exclusive
            if(taxIncldusive.get(i)==0){
                // An inclusive flag of 0 prints the code alone; any other value prefixes "incl. ".
                cell = new PdfPCell(new Paragraph(fsBodyFS.process(documentTaxCode.get(i))));
            }else{
                cell = new PdfPCell(new Paragraph(fsBodyFS.process("incl. "+documentTaxCode.get(i))));
            }
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(cell);

            // The TaxCode returned for the line's code must not be null, since its getCode() feeds
            // the carry index in either branch below.
            TaxCode gst = data.getGST(documentTaxCode.get(i));
            if(taxIncldusive.get(i)==0){
                //cal tax amount
                BigDecimal taxAmount = netPriceWithoutGST.multiply(arrayListTaxRate.get(i));
                // Exclusive tax is net × rate, so the rate is taken as a fraction: 31.50 × 0.06 =
                // 1.89. The rounded figure is parsed back from the helper's string so it can be
                // compared with the exact product.
                BigDecimal taxValue= new BigDecimal(StrProcess.processBigDecimal_Price(taxAmount, 1));

                //start accumulate the rounding
                BigDecimal diffence =taxValue.subtract(taxAmount);

                // Adds printed minus exact tax to this code's carry. Say three lines under one
                // code each print 0.003 above the exact tax: the carry goes to 0.003, then 0.006,
                // which meets the check below, so the second line prints one cent less and the
                // carry drops to -0.004; the third line brings it to -0.001. taxindex must lie
                // inside the array, or an ArrayIndexOutOfBoundsException ends the run.
                int taxindex = data.getGSTIndexbyCode(gst.getCode());
                taxCarry[taxindex]=taxCarry[taxindex].add(diffence);

                // Once this code's carry reaches +0.005, one cent is taken off this line's printed
                // tax and 0.01 is taken off the carry. Only the Tax cell changes; the totals rows
                // further down print the strings the caller passed in.
                if(taxCarry[taxindex].compareTo(new BigDecimal("0.005"))>=0){
                    taxCarry[taxindex]= taxCarry[taxindex].subtract(new BigDecimal("0.01"));
                    taxValue=taxValue.subtract(new BigDecimal("0.01"));
                }
                // This is the mirror case. At -0.005 or below, one cent is added to this line's
                // printed tax and 0.01 is added back to the carry. Both checks run on every line,
                // one after the other.
                if(taxCarry[taxindex].compareTo(new BigDecimal("-0.005"))<=0){
                    taxCarry[taxindex]=taxCarry[taxindex].add(new BigDecimal("0.01"));
                    taxValue=taxValue.add(new BigDecimal("0.01"));
                }

                // The printed tax is the carry-adjusted value, so a single line may differ from
                // its own rounded tax by one cent while the running total per code stays close to
                // exact.
                cell = new PdfPCell(new Paragraph(fsBodyFS.process(StrProcess.processBigDecimal_Price(taxValue,1))));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table1.addCell(cell);
                //put Value into the TaxArray
                int index= getIndexOfTaxCode(listTax,gst);
                //if can not find the code tax
                if(index==-1){
                    // The first line with a given TaxCode appends a new pair; later lines add
                    // their net amount at the found position. Both lists are only ever appended
                    // together, which keeps them aligned.
                    listTax.add(gst);
                    listTaxCodeAmount.add(netPriceWithoutGST);
                }else{
                    listTaxCodeAmount.set(index,listTaxCodeAmount.get(index).add(netPriceWithoutGST));
                }
            }else{
                //cal tax amount contained in the inclusive price: rate / (1 + rate)
                BigDecimal taxAmount = netPriceWithoutGST.multiply(arrayListTaxRate.get(i).divide(arrayListTaxRate.get(i).add( BigDecimal.ONE),10, RoundingMode.HALF_EVEN));
                // Inclusive tax is the part of the net amount already containing tax: net ×
                // rate/(1 + rate). For 10.60 at 0.06, 0.06/1.06 = 0.0566037736 at ten places, and
                // 10.60 × that = 0.60000000016. If that prints as 0.60, the carry gains
                // -0.00000000016.
                BigDecimal taxValue= new BigDecimal(StrProcess.processBigDecimal_Price(taxAmount, 1));

                //start accumulate the rounding
                BigDecimal diffence =taxValue.subtract(taxAmount);

                // Inclusive lines use taxCarryIncl with the same ±0.005 thresholds and one-cent
                // steps as the exclusive branch, so the two carries move independently even for
                // the same code.
                int taxindex = data.getGSTIndexbyCode(gst.getCode());
                taxCarryIncl[taxindex]=taxCarryIncl[taxindex].add(diffence);

                if(taxCarryIncl[taxindex].compareTo(new BigDecimal("0.005"))>=0){
                    taxCarryIncl[taxindex]= taxCarryIncl[taxindex].subtract(new BigDecimal("0.01"));
                    taxValue=taxValue.subtract(new BigDecimal("0.01"));
                }
                if(taxCarryIncl[taxindex].compareTo(new BigDecimal("-0.005"))<=0){
                    taxCarryIncl[taxindex]=taxCarryIncl[taxindex].add(new BigDecimal("0.01"));
                    taxValue=taxValue.add(new BigDecimal("0.01"));
                }

                // As in the exclusive branch, the cell shows the carry-adjusted tax formatted in
                // mode 1.
                cell = new PdfPCell(new Paragraph(fsBodyFS.process(StrProcess.processBigDecimal_Price(taxValue,1))));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table1.addCell(cell);
                //put Value into the TaxArray
                int index= getIndexOfTaxCode(listTaxIncl,gst);
                //if can not find the code tax
                if(index==-1){
                    // Same grouping as the exclusive pair, kept in the inclusive lists so the two
                    // kinds of line stay apart.
                    listTaxIncl.add(gst);
                    listTaxCodeAmountIncl.add(netPriceWithoutGST);
                }else{
                    listTaxCodeAmountIncl.set(index,listTaxCodeAmountIncl.get(index).add(netPriceWithoutGST));
                }
            }
        }

        //Row 1 set title Row
        // use cl to fill the two col of the table (empty cells)
        PdfPCell cellTotalTitle = new PdfPCell();
        // The totals rows print toprint_gtotal, topprint_ttotal and topprint_ntotal exactly as
        // passed, behind "RM ", and the tax label is always GST Total; nothing here sums the
        // per-line figures above.
        cellTotalTitle.setColspan(2);
        cellTotalTitle.setBorder(0);

        table1.addCell(cellTotalTitle);
        cellTotalTitle = new PdfPCell(new Paragraph(fsBodyEFS.process("Gross Total")));
        cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellTotalTitle.setColspan(3);
        table1.addCell(cellTotalTitle);
        //Row 2 set Total
        PdfPCell cellTotalPrice = new PdfPCell(new Paragraph(fsBodyEFS.process("RM " + toprint_gtotal)));
        cellTotalPrice.setBorder(0);
        cellTotalPrice.setColspan(3);
        table1.addCell(cellTotalPrice);

        //******GST Row 2
        cellTotalTitle = new PdfPCell();
        cellTotalTitle.setColspan(2);
        cellTotalTitle.setBorder(0);
        table1.addCell(cellTotalTitle);
        cellTotalTitle = new PdfPCell(new Paragraph(fsBodyEFS.process("GST Total")));
        cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellTotalTitle.setColspan(3);
        table1.addCell(cellTotalTitle);
        //Row2 2nd col
        cellTotalPrice = new PdfPCell(new Paragraph(fsBodyEFS.process("RM "+ topprint_ttotal)));
        cellTotalPrice.setBorder(0);
        cellTotalPrice.setColspan(3);
        table1.addCell(cellTotalPrice);
        //**********************Final-total Row 3
        cellTotalTitle = new PdfPCell();
        cellTotalTitle.setColspan(2);
        cellTotalTitle.setBorder(0);
        table1.addCell(cellTotalTitle);
        cellTotalTitle = new PdfPCell(new Paragraph(fsBodyEFS.process("Net Total")));
        cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellTotalTitle.setColspan(3);
        table1.addCell(cellTotalTitle);
        //set Total
        cellTotalPrice = new PdfPCell(new Paragraph(fsBodyEFS.process("RM " + topprint_ntotal)));
        cellTotalPrice.setBorder(0);
        cellTotalPrice.setColspan(3);
        table1.addCell(cellTotalPrice);

        //**************** payment detail
        if(paytype==0){
            //pay know cash or credit card
            //****1.0
            //first line
            // use cl to fill the two col of the table (empty cells)
            cellTotalTitle = new PdfPCell();
            // paytype 0 prints Adjustment, Payment Amount and Change behind "RM ", each using the
            // caller's string unchanged.
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table1.addCell(cellTotalTitle);
            //payment detail
            cellTotalTitle = new PdfPCell(new Paragraph(fsBodyEFS.process("Adjustment")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table1.addCell(cellTotalTitle);
            //2nd Line
            //set the Adjustment Value
            cellTotalPrice = new PdfPCell(new Paragraph(fsBodyEFS.process("RM " + adjustment)));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setColspan(3);
            table1.addCell(cellTotalPrice);

            //*** 2.0
            //first line
            cellTotalTitle = new PdfPCell();
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table1.addCell(cellTotalTitle);
            //payment detail
            cellTotalTitle = new PdfPCell(new Paragraph(fsBodyEFS.process("Payment Amount")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table1.addCell(cellTotalTitle);
            //2nd Line
            //set the payment amount Value
            cellTotalPrice = new PdfPCell(new Paragraph(fsBodyEFS.process("RM " + PaymentAmount)));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setColspan(3);
            table1.addCell(cellTotalPrice);
            //*** 3.0
            //first line
            cellTotalTitle = new PdfPCell();
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table1.addCell(cellTotalTitle);
            //payment detail
            cellTotalTitle = new PdfPCell(new Paragraph(fsBodyEFS.process("Change")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table1.addCell(cellTotalTitle);
            //2nd Line
            //set the change Value
            cellTotalPrice = new PdfPCell(new Paragraph(fsBodyEFS.process("RM " + change)));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setColspan(3);
            table1.addCell(cellTotalPrice);
        }else{
            //Credit no amount change
            //1.1 No Pay amount
            //first line
            // use cl to fill the two col of the table (empty cells)
            cellTotalTitle = new PdfPCell();
            // Any non-zero paytype prints the fixed word Credit and then the payby text under Pay
            // Before, left-aligned and without a currency prefix.
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table1.addCell(cellTotalTitle);
            //payment detail
            cellTotalTitle = new PdfPCell(new Paragraph(fsBodyEFS.process("Payment By")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table1.addCell(cellTotalTitle);
            //2nd Line
            cellTotalPrice = new PdfPCell(new Paragraph(fsBodyEFS.process("Credit")));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setColspan(3);
            table1.addCell(cellTotalPrice);

            //***2.1 pay before

            //first line
            cellTotalTitle = new PdfPCell();
            cellTotalTitle.setColspan(2);
            cellTotalTitle.setBorder(0);
            table1.addCell(cellTotalTitle);
            //payment detail
            cellTotalTitle = new PdfPCell(new Paragraph(fsBodyEFS.process("Pay Before")));
            cellTotalTitle.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellTotalTitle.setColspan(3);
            table1.addCell(cellTotalTitle);
            //2nd Line
            //set the pay before Value
            cellTotalPrice = new PdfPCell(new Paragraph(fsBodyEFS.process(payby)));
            cellTotalPrice.setBorder(0);
            cellTotalPrice.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellTotalPrice.setColspan(3);
            table1.addCell(cellTotalPrice);
        }
        table1.addCell(cellTotalPrice);

        //Item Table  ****
        document.add(table1);

        //GST summary table
        PdfPTable tableSummary = new PdfPTable(4);
        tableSummary.setWidthPercentage(100f);
        float[] summaryWidths = {10, 10, 30, 30};
        tableSummary.setWidths(summaryWidths);
        PdfPCell cellSummaryTitle = new PdfPCell(new Paragraph(fsBodyEFS.process("GST SUMMARY")));
        cellSummaryTitle.setBorder(0);
        cellSummaryTitle.setColspan(4);
        cellSummaryTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableSummary.addCell(cellSummaryTitle);
        tableSummary.addCell(new Paragraph(fsBodyEFS.process("Tax Code")));
        tableSummary.addCell(new Paragraph(fsBodyEFS.process("Tax Rate")));
        tableSummary.addCell(new Paragraph(fsBodyEFS.process("Amount")));
        tableSummary.addCell(new Paragraph(fsBodyEFS.process("Tax")));
        // Each gstsummar row must be a String array with at least four entries, code, rate, amount
        // and tax, printed as given; an empty list leaves only the caption and header row.
        for (int i = 0; i < gstsummar.size(); i++) {
            PdfPCell clGSTCode = new PdfPCell(new Paragraph(fsBodyFS.process(gstsummar.get(i)[0])));
            clGSTCode.setColspan(1);
            tableSummary.addCell(clGSTCode);

            PdfPCell clGST_Rate = new PdfPCell(new Paragraph(fsBodyFS.process(gstsummar.get(i)[1])));
            clGST_Rate.setColspan(1);
            tableSummary.addCell(clGST_Rate);

            PdfPCell clGST_Before = new PdfPCell(new Paragraph(fsBodyFS.process(gstsummar.get(i)[2])));
            clGST_Before.setColspan(1);
            tableSummary.addCell(clGST_Before);

            PdfPCell clGST_After = new PdfPCell(new Paragraph(fsBodyFS.process(gstsummar.get(i)[3])));
            clGST_After.setColspan(1);
            tableSummary.addCell(clGST_After);
        }
        document.add(tableSummary);

        // signature and date lines
        if(isShowSignLine||isshowDateLine){
            // Same signature and date layout as the DocumentTitle invoice: two equal halves, built
            // when either flag is set, with both cells added.
            PdfPTable tableBill = new PdfPTable(2);
            tableBill.setWidthPercentage(100);
            float[] columnWidthsbill={50,50};
            tableBill.setWidths(columnWidthsbill);

            //1st column detail
            String firstCellStr="\n\n\nSignature:\n\n\n\n\n\n\n  ________________________________";
            PdfPCell cellSign = new PdfPCell(new Paragraph(fsBodyEFS.process(firstCellStr)));//FS: fontSelector
            cellSign.setBorder(0);
            cellSign.setVerticalAlignment(0);
            tableBill.addCell(cellSign);
            document.add(tableBill);

            PdfPCell cellDate = new PdfPCell(new Paragraph(fsBodyEFS.process("\n\n\nDate:\n\n\n\n\n\n\n  ________________________________")));//FS: fontSelector
            cellDate.setBorder(0);
            cellDate.setVerticalAlignment(0);
            tableBill.addCell(cellDate);

            //document table
            document.add(tableBill);
        }
        // The PDF is finished by document.close(); the finally block then closes the stream even
        // if an earlier step threw.
        outputstream.flush();
        document.close();
        outputstream.flush();
        } finally {
            outputstream.close();
        }
    }


    /**
     * Finds a TaxCode by reference equality (==), not equals(), so two lines group together only
     * when their codes are the very same object. Returns the first matching position, or -1 when
     * the list is empty or holds no such object.
     */
    public int getIndexOfTaxCode(ArrayList<TaxCode> list,TaxCode taxcode){
        for(int i=0;i<list.size();i++){
            if(list.get(i)==taxcode){
                return i;
            }
        }
        return -1;
    }

}
