/*
 * Builds credit-note PDFs on A4 pages with iText 5 and writes them to a file path. Each of the two
 * tableOutput methods opens a document and adds tables in this order: an eight-column header with
 * company, customer and document details, then the item table with totals and payment rows, then,
 * depending on tax mode, a GST summary, and then an optional signature and date strip.
 * tableOutput_CreditNoteWithDocumnet gets its header rows from getConpanyTable and its item table
 * from one of the two detail-table builders. tableOutput_CreditNote builds all of these inline.
 * Text goes through FontSelector pairs that try a Latin font first and fall back to a Chinese
 * font.
 */
package com.sydara.totemdynasty.tools.pdf;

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

/**
 * Holds one Data reference and no other state. Every method builds new tables on each call, so one
 * instance can render any number of documents as long as the Data it was given stays usable.
 */
public class iTextPDF_CN {
    /**
     * Shared tax lookup source. The GST item-table code calls getGST on it with each entry's tax
     * code, and tableOutput_CreditNote sizes its per-tax arrays from getSalesTaxes(). Both paths
     * dereference it, so a null passed to the constructor surfaces as a NullPointerException only
     * when those paths run.
     */
    Data data;
    /**
     * Stores the reference as given. Nothing is read from it here, so an incomplete Data object is
     * not noticed until a table is built.
     */
    public iTextPDF_CN(Data data){
        this.data=data;
    }

    /**
     * Returns a four-column table that the caller adds to the document. The layout is a borderless
     * title row spanning all columns, a header row in the SelH selector, and then one body row per
     * entry of documentTitle's GST summary matrix in the SelB selector. An empty matrix yields
     * only the title and header rows. Each matrix entry is a String array read from elements 0 to
     * 3 in order, so any entry shorter than four elements throws ArrayIndexOutOfBoundsException.
     */
    public PdfPTable getGstSummarTable(DocumentTitle<? extends DocumentEntry> documentTitle, FontSelector SelH, FontSelector SelB) throws DocumentException {
        PdfPTable summary_tab=new PdfPTable(4);
        summary_tab.setWidthPercentage(100);
        // Relative widths summing to 80, so Tax Code and Tax Rate each get 10/80 = 12.5% of the
        // page width and Amount and Tax each get 37.5%.
        summary_tab.setWidths(new int[]{10, 10, 30,30});
        PdfPCell title=new PdfPCell(new Paragraph(SelH.process("GST SUMMARY")));
        title.setBorder(0);
        // A colspan of 4 makes the title take a whole row, so the four header cells that follow
        // start a fresh row.
        title.setColspan(4);
        title.setHorizontalAlignment(Element.ALIGN_CENTER);
        summary_tab.addCell(title);

        summary_tab.addCell(new Paragraph(SelH.process("Tax Code")));
        summary_tab.addCell(new Paragraph(SelH.process("Tax Rate")));
        summary_tab.addCell(new Paragraph(SelH.process("Amount")));
        summary_tab.addCell(new Paragraph(SelH.process("Tax")));

        // The matrix is fetched again from documentTitle on each pass. The row count therefore
        // follows whatever list the getter returns at that moment.
        for(int i=0; i<documentTitle.getGstSummaryMatrix().size(); i++) {

            PdfPCell cellsummary1 = null;
            // Element 0 fills the Tax Code column, 1 Tax Rate, 2 Amount and 3 Tax, matching the
            // header order above. Each string is passed to the selector as is, with no formatting.
            cellsummary1 = new PdfPCell(new Paragraph(SelB.process( documentTitle.getGstSummaryMatrix().get(i)[0])));
            cellsummary1.setColspan(1);
            summary_tab.addCell(cellsummary1);

            cellsummary1 = new PdfPCell(new Paragraph(SelB.process( documentTitle.getGstSummaryMatrix().get(i)[1])));
            cellsummary1.setColspan(1);
            summary_tab.addCell(cellsummary1);
            cellsummary1 = new PdfPCell(new Paragraph(SelB.process( documentTitle.getGstSummaryMatrix().get(i)[2])));
            cellsummary1.setColspan(1);
            summary_tab.addCell(cellsummary1);
            cellsummary1 = new PdfPCell(new Paragraph(SelB.process( documentTitle.getGstSummaryMatrix().get(i)[3])));
            cellsummary1.setColspan(1);
            summary_tab.addCell(cellsummary1);
        }

        return summary_tab;
    }

    /**
     * Builds the seven-column item table for taxed documents: a repeating header row, one row per
     * entry, then the Gross Total, tax total and Net Total rows, followed by either the payment
     * rows or the refund rows. The chosen rows depend on recordMode. Per-entry amounts come from
     * documentTitle.getProductDetailString(), which must hold at least as many String arrays as
     * there are entries, each with at least four elements. Description text and the tax-code
     * prefix come from the entries themselves. SelH styles headers and totals, and SelB styles the
     * entry rows.
     */
    public PdfPTable getDocumentDetailTablewith_GST(DocumentTitle<? extends DocumentEntry> documentTitle, boolean getCutomerPdf, FontSelector SelH, FontSelector SelB, String adjustText, String refundAmountText, String changeText, String refundBeforeText, int recordMode) throws DocumentException {
        // The three document totals are formatted once before layout starts. The item loop never
        // changes them, so the printed totals are exactly what documentTitle held when the call
        // began.
        String grosstotal=StrProcess.processBigDecimal_Price(documentTitle.getGrossTotal(),1);
        String taxtotal=StrProcess.processBigDecimal_Price(documentTitle.getTaxTotal(),1);
        String nettotal=StrProcess.processBigDecimal_Price(documentTitle.getNetTotal(),1);

        PdfPTable wholetab=new PdfPTable(7);
        wholetab.setWidthPercentage(100);
        // Widths sum to 160, so No gets 6.25%, Description 31.25%, and each of the five numeric or
        // code columns gets 12.5%.
        wholetab.setWidths(new int[]{10, 50, 20,20, 20, 20, 20});
        // Marks the first row as a header, so iText repeats the column titles at the top of each
        // page when the item rows spill onto further pages.
        wholetab.setHeaderRows(1);

        PdfPCell cellitem1 = new PdfPCell(new Paragraph(SelH.process("No")));
        cellitem1.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem1);
        PdfPCell cellitem2 = new PdfPCell(new Paragraph(SelH.process("Description")));
        cellitem2.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem2);
        PdfPCell cellitem3 = new PdfPCell(new Paragraph(SelH.process("Unit Price")));
        cellitem3.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem3);
        PdfPCell cellitem4 = new PdfPCell(new Paragraph(SelH.process("Qty")));
        cellitem4.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem4);
        PdfPCell cellitem44 = new PdfPCell(new Paragraph(SelH.process("Sub Total")));
        cellitem44.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem44);
        PdfPCell cellitem5 = new PdfPCell(new Paragraph(SelH.process("Tax Code")));
        cellitem5.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem5);
        // The last header follows documentTitle's own tax mode: 1 gives "GST Amount" and 2 gives
        // "SST Amount". For any other value, the Tax Code cell object already added is added again
        // as this header.
        if(documentTitle.getTaxMode()==1){
            cellitem5 = new PdfPCell(new Paragraph(SelH.process("GST Amount")));
        }else if(documentTitle.getTaxMode()==2){
            cellitem5 = new PdfPCell(new Paragraph(SelH.process("SST Amount")));
        }
        cellitem5.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem5);

        // The cells below rely on index i of this list lining up with index i of
        // getProductDetailString(). Both are read with the same loop index.
        ArrayList<? extends DocumentEntry> printinvjobdetailarraylist=documentTitle.getEntryList();

        PdfPCell cellitemcontent ;

        for(int itemindex=0; itemindex<documentTitle.getEntryList().size(); itemindex++){
            // The loop index is printed as is, so numbering starts at 0. For three entries, the No
            // column shows 0, 1 and 2.
            cellitemcontent = new PdfPCell(new Paragraph(SelB.process(""+itemindex)));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_CENTER);
            wholetab.addCell(cellitemcontent);

            String itemfullname="";
            // When getCutomerPdf is true, the product code goes on the first line and the product
            // name on the second. Otherwise only the name is shown.
            if(getCutomerPdf) {
                itemfullname = printinvjobdetailarraylist.get(itemindex).getProductCode() + "\n" +
                        printinvjobdetailarraylist.get(itemindex).getProductName();
            }else{
                itemfullname = printinvjobdetailarraylist.get(itemindex).getProductName();
            }
            // The null check comes first so isEmpty is never called on null. Only a non-null,
            // non-empty remark is appended, on its own line after "Remark:".
            if( printinvjobdetailarraylist.get(itemindex).getRemark()!=null) {
                if(!printinvjobdetailarraylist.get(itemindex).getRemark().isEmpty() || !printinvjobdetailarraylist.get(itemindex).getRemark().equals("")) {
                    itemfullname= itemfullname+"\n  Remark: " + printinvjobdetailarraylist.get(itemindex).getRemark();
                }
            }
            // Discount type 1 appends a fixed RM amount formatted by StrProcess. Type 2 appends
            // the raw BigDecimal followed by a percent sign, so a value of 10.00 reads "Disc.
            // @10.00%". Any other type adds no discount line.
            if(printinvjobdetailarraylist.get(itemindex).getDiscountType()==1){
                itemfullname=itemfullname+"\n Disc. @ RM"+ StrProcess.processBigDecimal_Price(printinvjobdetailarraylist.get(itemindex).getDiscountValue(),2);
            }else if(printinvjobdetailarraylist.get(itemindex).getDiscountType()==2){
                itemfullname=itemfullname+"\n Disc. @"+ printinvjobdetailarraylist.get(itemindex).getDiscountValue()+"%";
            }

            cellitemcontent = new PdfPCell(new Paragraph(SelB.process(itemfullname)));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);

            // Element 0 of the entry's detail array fills the Unit Price column. The string is
            // printed as supplied, so any rounding was done when the array was built.
            cellitemcontent = new PdfPCell(new Paragraph(SelB.process(documentTitle.getProductDetailString().get(itemindex)[0])));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);


            // Element 1 fills the Qty column.
            cellitemcontent = new PdfPCell(new Paragraph(SelB.process(documentTitle.getProductDetailString().get(itemindex)[1])));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);

            // Element 2 fills the Sub Total column.
            cellitemcontent = new PdfPCell(new Paragraph(SelB.process(documentTitle.getProductDetailString().get(itemindex)[2])));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);

            // A getGstInclusive value of 0 shows the bare tax code. Any other value prefixes
            // "incl. ", so code SR on an inclusive entry prints "incl. SR".
            if(printinvjobdetailarraylist.get(itemindex).getGstInclusive()==0){
                cellitemcontent = new PdfPCell(new Paragraph(SelB.process(printinvjobdetailarraylist.get(itemindex).getTaxCodeString())));
            }else{
                cellitemcontent = new PdfPCell(new Paragraph(SelB.process("incl. "+printinvjobdetailarraylist.get(itemindex).getTaxCodeString())));
            }
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);

            data.getGST(printinvjobdetailarraylist.get(itemindex).getTaxCodeString());
            // The tax amount column takes element 3 of the detail array, which is why each array
            // needs at least four elements here.
            if(printinvjobdetailarraylist.get(itemindex).getGstInclusive()==0){
                cellitemcontent = new PdfPCell(new Paragraph(SelB.process( documentTitle.getProductDetailString().get(itemindex)[3])));
                cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
                wholetab.addCell(cellitemcontent);
            }else{
                cellitemcontent = new PdfPCell(new Paragraph(SelB.process( documentTitle.getProductDetailString().get(itemindex)[3])));
                cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
                wholetab.addCell(cellitemcontent);
            }
        }

        // Each summary row starts with a borderless two-column spacer, so the label and amount sit
        // towards the right under the numeric columns.
        PdfPCell cellempty1 = new PdfPCell();
        cellempty1.setColspan(2);
        cellempty1.setBorder(0);
        wholetab.addCell(cellempty1);

        PdfPCell cellh3 = new PdfPCell(new Paragraph(SelH.process("Gross Total")));
        // Rectangle.TOP and Rectangle.BOTTOM are bit flags. OR-ing them draws only the top and
        // bottom rules around the label.
        cellh3.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellh3.setColspan(3);
        wholetab.addCell(cellh3);

        // The amount cell is borderless and prefixed "RM ", with the formatted gross total
        // appended.
        PdfPCell celld3 = new PdfPCell(new Paragraph(SelH.process("RM " + grosstotal)));
        celld3.setBorder(0);
        celld3.setColspan(3);
        wholetab.addCell(celld3);

        PdfPCell cellempty = new PdfPCell();
        cellempty.setColspan(2);
        cellempty.setBorder(0);
        wholetab.addCell(cellempty);

        // with an unknown tax mode the blank cell itself is reused as the label
        if(documentTitle.getTaxMode()==1){
            cellempty = new PdfPCell(new Paragraph(SelH.process("GST Total")));
        }else if(documentTitle.getTaxMode()==2){
            cellempty = new PdfPCell(new Paragraph(SelH.process("SST Total")));
        }
        // Whichever label cell was chosen above gets the same top and bottom rules and
        // three-column span as the other total labels.
        cellempty.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellempty.setColspan(3);
        wholetab.addCell(cellempty);
        celld3 = new PdfPCell(new Paragraph(SelH.process("RM " + taxtotal)));
        celld3.setBorder(0);
        celld3.setColspan(3);
        wholetab.addCell(celld3);

        cellempty = new PdfPCell();
        cellempty.setColspan(2);
        cellempty.setBorder(0);
        wholetab.addCell(cellempty);

        cellh3 = new PdfPCell(new Paragraph(SelH.process("Net Total")));
        cellh3.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellh3.setColspan(3);
        wholetab.addCell(cellh3);

        celld3 = new PdfPCell(new Paragraph(SelH.process("RM " + nettotal)));
        celld3.setBorder(0);
        celld3.setColspan(3);
        wholetab.addCell(celld3);

        // recordMode 0 adds three payment rows (Adjustment, Refund Amount, Change Amount), each
        // filled from the caller's preformatted text behind "RM ". Any other value adds the
        // "Refund By: Credit" and "Refund Before" rows instead.
        if(recordMode==0) {
            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);

            PdfPCell cellh4 = new PdfPCell(new Paragraph(SelH.process("Adjustment")));
            cellh4.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh4.setColspan(3);
            wholetab.addCell(cellh4);

            // adjustText is inserted verbatim, so the caller decides its number format and sign.
            PdfPCell celld4 = new PdfPCell(new Paragraph(SelH.process("RM " + adjustText)));
            celld4.setBorder(0);
            celld4.setColspan(3);
            wholetab.addCell(celld4);

            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);

            cellh4 = new PdfPCell(new Paragraph(SelH.process("Refund Amount")));
            cellh4.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh4.setColspan(3);
            wholetab.addCell(cellh4);

            celld4 = new PdfPCell(new Paragraph(SelH.process("RM " + refundAmountText)));
            celld4.setBorder(0);
            celld4.setColspan(3);
            wholetab.addCell(celld4);

            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);

            cellh4 = new PdfPCell(new Paragraph(SelH.process("Change Amount")));
            cellh4.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh4.setColspan(3);
            wholetab.addCell(cellh4);

            celld3 = new PdfPCell(new Paragraph(SelH.process("RM " + changeText)));
            celld3.setBorder(0);
            celld3.setColspan(3);
            wholetab.addCell(celld3);
        }else{
            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);

            // In the non-zero record modes the refund method is always printed as the literal
            // "Credit". No parameter feeds it.
            cellh3 = new PdfPCell(new Paragraph(SelH.process("Refund By")));
            cellh3.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh3.setColspan(3);
            wholetab.addCell(cellh3);

            celld3 = new PdfPCell(new Paragraph(SelH.process("Credit")));
            celld3.setBorder(0);
            celld3.setColspan(3);
            wholetab.addCell(celld3);

            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);

            cellh3 = new PdfPCell(new Paragraph(SelH.process("Refund Before")));
            cellh3.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh3.setColspan(3);
            wholetab.addCell(cellh3);

            // refundBeforeText is printed without the "RM " prefix and left-aligned, since it is
            // free text rather than an amount.
            celld3 = new PdfPCell(new Paragraph(SelH.process(refundBeforeText)));
            celld3.setBorder(0);
            celld3.setHorizontalAlignment(Element.ALIGN_LEFT);
            celld3.setColspan(3);
            wholetab.addCell(celld3);

        }
        return wholetab;
    }
    /**
     * Builds the six-column item table used when the document is printed without a tax breakdown.
     * It has a separate Discount column and no tax columns, and it prints Net Total as the only
     * total before the payment or refund rows. It reads elements 0 to 2 of each
     * getProductDetailString() array, so arrays of three elements are enough here. Row content
     * otherwise follows the same rules as the taxed table: zero-based numbering, an optional
     * product code line and an optional remark.
     */
    public PdfPTable getDocumentDetailTableNOGST(DocumentTitle<? extends DocumentEntry> documentTitle, boolean getCutomerPdf, FontSelector SelH, FontSelector SelB, String adjustText, String refundAmountText, String changeText, String refundBeforeText, int recordMode) throws DocumentException {
        String grosstotal=StrProcess.processBigDecimal_Price(documentTitle.getGrossTotal(),1);
        String taxtotal=StrProcess.processBigDecimal_Price(documentTitle.getTaxTotal(),1);
        String nettotal=StrProcess.processBigDecimal_Price(documentTitle.getNetTotal(),1);

        PdfPTable wholetab=new PdfPTable(6);
        wholetab.setWidthPercentage(100);
        // Widths sum to 140, so No gets about 7.1%, Description about 35.7%, and the four
        // remaining columns about 14.3% each.
        wholetab.setWidths(new int[]{10, 50,20, 20, 20, 20});
        wholetab.setHeaderRows(1);

        PdfPCell cellitem1 = new PdfPCell(new Paragraph(SelH.process("No")));
        cellitem1.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem1);
        PdfPCell cellitem2 = new PdfPCell(new Paragraph(SelH.process("Description")));
        cellitem2.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem2);
        PdfPCell cellitem3 = new PdfPCell(new Paragraph(SelH.process("Unit Price")));
        cellitem3.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem3);
        // This header matches the discount text built per entry below. It sits between Unit Price
        // and Qty, so cell order in the loop must match.
        PdfPCell cellitem33 = new PdfPCell(new Paragraph(SelH.process("Discount")));
        cellitem33.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem33);
        PdfPCell cellitem4 = new PdfPCell(new Paragraph(SelH.process("Qty")));
        cellitem4.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem4);
        PdfPCell cellitem44 = new PdfPCell(new Paragraph(SelH.process("Sub Total")));
        cellitem44.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem44);




        ArrayList<? extends DocumentEntry> printinvjobdetailarraylist=documentTitle.getEntryList();

        PdfPCell cellitemcontent ;

        for(int itemindex=0; itemindex<documentTitle.getEntryList().size(); itemindex++){
            cellitemcontent = new PdfPCell(new Paragraph(SelB.process(""+itemindex)));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_CENTER);
            wholetab.addCell(cellitemcontent);

            String itemfullname="";
            if(getCutomerPdf) {
                // Same layout rule as the taxed table: the code and name sit on two lines when
                // getCutomerPdf is true, and only the name appears otherwise.
                itemfullname= printinvjobdetailarraylist.get(itemindex).getProductCode() + "\n" + printinvjobdetailarraylist.get(itemindex).getProductName();
            }else{
                itemfullname=printinvjobdetailarraylist.get(itemindex).getProductName();
            }
            if( printinvjobdetailarraylist.get(itemindex).getRemark()!=null) {
                if( !printinvjobdetailarraylist.get(itemindex).getRemark().isEmpty() ||  !printinvjobdetailarraylist.get(itemindex).getRemark().equals("")) {
                    itemfullname= itemfullname+"\n  Remark: " + printinvjobdetailarraylist.get(itemindex).getRemark();
                }
            }
            cellitemcontent = new PdfPCell(new Paragraph(SelB.process(itemfullname)));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);

            cellitemcontent = new PdfPCell(new Paragraph(SelB.process(documentTitle.getProductDetailString().get(itemindex)[0])));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);

            // Type 1 prints a negative RM amount and type 2 a negative percentage from the raw
            // BigDecimal, so 10.00 gives "-10.00%". Any other type prints "---" so the column is
            // never blank.
            String discountText=null;
            if(printinvjobdetailarraylist.get(itemindex).getDiscountType()==1){
                discountText="RM -"+ StrProcess.processBigDecimal_Price(printinvjobdetailarraylist.get(itemindex).getDiscountValue(),2);
            }else if(printinvjobdetailarraylist.get(itemindex).getDiscountType()==2){
                discountText="-"+ printinvjobdetailarraylist.get(itemindex).getDiscountValue()+"%";
            }else{
                discountText="---";
            }
            cellitemcontent = new PdfPCell(new Paragraph(SelB.process(discountText)));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);

            // Element 1 (quantity) is placed after the discount cell, not straight after the
            // price, to follow the header order.
            cellitemcontent = new PdfPCell(new Paragraph(SelB.process(documentTitle.getProductDetailString().get(itemindex)[1])));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);

            // Element 2 fills Sub Total. As in the taxed table, the string comes precomputed from
            // documentTitle.
            cellitemcontent = new PdfPCell(new Paragraph(SelB.process(documentTitle.getProductDetailString().get(itemindex)[2])));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);
        }

        PdfPCell cellempty1 = new PdfPCell();
        cellempty1.setColspan(2);
        cellempty1.setBorder(0);
        wholetab.addCell(cellempty1);

        // Net Total is the only document total printed in this layout.
        PdfPCell cellh3 = new PdfPCell(new Paragraph(SelH.process("Net Total")));
        cellh3.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellh3.setColspan(3);
        wholetab.addCell(cellh3);

        PdfPCell celld3 = new PdfPCell(new Paragraph(SelH.process("RM " + nettotal)));
        celld3.setBorder(0);
        celld3.setColspan(3);
        wholetab.addCell(celld3);

        PdfPCell cellempty;
        // The same two row groups as the taxed table, chosen by recordMode. This variant labels
        // the last payment row "Change".
        if(recordMode==0) {
            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);

            PdfPCell cellh4 = new PdfPCell(new Paragraph(SelH.process("Adjustment")));
            cellh4.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh4.setColspan(3);
            wholetab.addCell(cellh4);

            PdfPCell celld4 = new PdfPCell(new Paragraph(SelH.process("RM " + adjustText)));
            celld4.setBorder(0);
            celld4.setColspan(3);
            wholetab.addCell(celld4);

            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);

            cellh4 = new PdfPCell(new Paragraph(SelH.process("Refund Amount")));
            cellh4.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh4.setColspan(3);
            wholetab.addCell(cellh4);

            celld4 = new PdfPCell(new Paragraph(SelH.process("RM " + refundAmountText)));
            celld4.setBorder(0);
            celld4.setColspan(3);
            wholetab.addCell(celld4);

            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);

            cellh4 = new PdfPCell(new Paragraph(SelH.process("Change")));
            cellh4.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh4.setColspan(3);
            wholetab.addCell(cellh4);

            celld3 = new PdfPCell(new Paragraph(SelH.process("RM " + changeText)));
            celld3.setBorder(0);
            celld3.setColspan(3);
            wholetab.addCell(celld3);
        }else{
            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);

            cellh3 = new PdfPCell(new Paragraph(SelH.process("Refund By")));
            cellh3.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh3.setColspan(3);
            wholetab.addCell(cellh3);

            celld3 = new PdfPCell(new Paragraph(SelH.process("Credit")));
            celld3.setBorder(0);
            celld3.setColspan(3);
            wholetab.addCell(celld3);

            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);

            // The refund branch here is labelled "Pay Before" rather than "Refund Before", and it
            // still prints refundBeforeText without an "RM " prefix.
            cellh3 = new PdfPCell(new Paragraph(SelH.process("Pay Before")));
            cellh3.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh3.setColspan(3);
            wholetab.addCell(cellh3);

            celld3 = new PdfPCell(new Paragraph(SelH.process(refundBeforeText)));
            celld3.setBorder(0);
            celld3.setHorizontalAlignment(Element.ALIGN_LEFT);
            celld3.setColspan(3);
            wholetab.addCell(celld3);

        }
        return wholetab;
    }

    /**
     * Appends the company block to a table the caller owns and returns nothing, so the caller must
     * add the table to the document afterwards. Each cell spans 8 columns, which fills a full row
     * of the eight-column header table. The name and registration number use the heading selector.
     * The address, phone and GST ID use the body selector. The GST ID row appears only when
     * taxMode is 1.
     */
    public void getConpanyTable(MyCompany myCompany, FontSelector CompanySelH, FontSelector CompanySelB, PdfPTable wholetab, int taxMode){
        Phrase Titlep = CompanySelH.process(myCompany.getMyCom_Name());
        PdfPCell cellTitle = new PdfPCell(new Paragraph(Titlep));
        cellTitle.setColspan(8);
        cellTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTitle.setBorder(0);
        wholetab.addCell(cellTitle);

        // The registration number is wrapped as "(Reg: value)". A null number is printed through
        // string concatenation as the text "null".
        PdfPCell cellRegisterNo = new PdfPCell(new Paragraph(CompanySelH.process("(Reg: "+myCompany.getMyCom_RegistNo()+")")));
        cellRegisterNo.setColspan(8);
        cellRegisterNo.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellRegisterNo.setBorder(0);
        wholetab.addCell(cellRegisterNo);

        // The address comes from MyCompany.getAddressString() and is centred. Any line breaks in
        // that string become separate lines in the cell.
        PdfPCell cellCompanyAddress = new PdfPCell(new Paragraph(new Paragraph(CompanySelB.process(myCompany.getAddressString()))));
        cellCompanyAddress.setColspan(8);
        cellCompanyAddress.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyAddress.setBorder(0);
        wholetab.addCell(cellCompanyAddress);

        String phoneString = "Tel: "+myCompany.getMyCom_PhoneNo();

        PdfPCell cellCompanyTel = new PdfPCell(new Paragraph(new Paragraph(CompanySelB.process(phoneString))));
        cellCompanyTel.setColspan(8);
        cellCompanyTel.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyTel.setBorder(0);
        wholetab.addCell(cellCompanyTel);

        // Only tax mode 1 shows the company GST ID. Tax mode 2 and any other value leave the
        // company block at four rows.
        if(taxMode==1){
            PdfPCell cellCompanyGSTNo = new PdfPCell(new Paragraph(new Paragraph(CompanySelB.process("GST ID No:"+myCompany.getMyCom_GSTNo()))));
            cellCompanyGSTNo.setColspan(8);
            cellCompanyGSTNo.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellCompanyGSTNo.setBorder(0);
            wholetab.addCell(cellCompanyGSTNo);
        }
    }

    /**
     * Writes a complete credit note to filePath. It opens the file, builds the fonts, adds the
     * company and customer header, picks the detail table from taxMode, adds a GST summary for
     * mode 1, and adds the signature strip when requested. Tax details printed beside the customer
     * follow documentTitle.getTaxMode(), while table choice and the GST summary follow the taxMode
     * argument. Any iText or IO failure propagates to the caller, and the file stream is closed in
     * every case.
     */
    public void tableOutput_CreditNoteWithDocumnet(String filePath,
                                      String toPrinterName, MyCompany CompanyInfoProfile,
                                      String DocumentNo, String DocumentDatedate,
                                      String supplierName, String supplierAddress, String supplierCompanyirc,
                                      boolean getCutomerPdf, DocumentTitle<? extends DocumentEntry> documentTitle,
                                      int recordMode,String refundBeforeAmount, String adjuText,
                                      String refundAmountText,
                                      String changeText, boolean ifShowSignature, boolean ifShowDate,
                                      boolean useLargeFont, String largeFontSize, String InvNo,
                                      String reason, int taxMode,
                                      String customerCode) throws Exception {

        // A4 with iText's default margins. Content is laid out top to bottom, and iText starts a
        // new page when a table does not fit.
        Document Doc011 = new Document(PageSize.A4);

        // The stream is opened before the try block, so a path that cannot be opened throws
        // FileNotFoundException before any PDF work and leaves nothing to close.
        FileOutputStream outputStream= new FileOutputStream(filePath);
        try {
        // The writer must be attached before Document.open(). Content added to a document without
        // a writer produces no PDF output.
        PdfWriter writer=PdfWriter.getInstance(Doc011,outputStream);
        // A Chinese base font with its encoding name. The last argument asks iText to embed it. It
        // only serves as the fallback font in the selectors below.
        BaseFont bfChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", true);
        Doc011.open();

        Doc011.newPage();

        // The Chinese fallback comes at three weights and sizes, matching the three Latin fonts
        // below, so mixed-script text keeps a consistent look within each selector.
        Font font26h1 = new Font(bfChinese, 16, Font.BOLD, BaseColor.BLACK);
        Font font12b1 = new Font(bfChinese, 12, Font.NORMAL, BaseColor.BLACK);
        Font font12henlish1 = new Font(bfChinese, 12, Font.BOLD, BaseColor.BLACK);

        Font ChineseFontH = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD); // Simple Helvitica
        Font ChineseFontNormal = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD); // Simple Times new roman
        Font ChineseFontSmall = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL); // Simple Times new roman

        // FontSelector.process picks, for each character, the first added font that has a glyph
        // for it. Adding the Latin font first keeps ASCII text in Helvetica or Times, and only
        // characters those lack fall through to the Chinese font.
        final FontSelector CompanySelH = new FontSelector();
        final FontSelector CompanySelB = new FontSelector();
        final FontSelector SelBsmall = new FontSelector();
        CompanySelH.addFont(ChineseFontH);        // Add the Simple Helvitica font to the selector
        CompanySelH.addFont(font26h1);           // Add the Bold Chinese font to the selector as fall back
        CompanySelB.addFont(ChineseFontNormal);   // Add the bold Times font to the body selector
        CompanySelB.addFont(font12henlish1);      // Add the Bold Chinese font to the body selector as fall back

        SelBsmall.addFont(ChineseFontSmall);   // Add the plain Times font to the small body selector
        SelBsmall.addFont(font12b1);          // Add the non-Bold Chinese font to the small body selector as fall back

        // Eight equal columns of 12.5% each, so the customer block and the document-details block
        // can each span four columns and split the page in half.
        PdfPTable wholetab = new PdfPTable(8);
        wholetab.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.setWidthPercentage(100);
        wholetab.setWidths(new int[]{1, 1, 1,1, 1,1,1,1});

        // The company rows go in first so they top the header table. Body lines use the plain
        // small selector, not the bold body one.
        getConpanyTable(CompanyInfoProfile, CompanySelH,SelBsmall, wholetab,taxMode);

        // The blank lines before and after the title add vertical space around "CREDIT NOTE"
        // without needing extra spacer cells.
        PdfPCell cellh01 = new PdfPCell(new Paragraph(new Paragraph(CompanySelH.process("\nCREDIT NOTE\n\n"))));
        cellh01.setColspan(8);
        cellh01.setBorder(0);
        cellh01.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellh01);

        // The left half of the page is one four-column cell holding a nested single-column table,
        // so the customer lines can vary in number without disturbing the right half.
        PdfPCell  titlecellempty = new PdfPCell();
        titlecellempty.setColspan(4);
        PdfPTable innertable11 = new PdfPTable(1);

        Phrase deliverTo = CompanySelH.process("CUSTOMER :");
        PdfPCell cellsupplier_deliverto = new PdfPCell(new Paragraph(deliverTo));
        cellsupplier_deliverto.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellsupplier_deliverto.setColspan(4);
        cellsupplier_deliverto.setBorder(0);
        innertable11.addCell(cellsupplier_deliverto);

        Phrase supplierInfo_dname = CompanySelH.process(supplierName);
        cellsupplier_deliverto = new PdfPCell(new Paragraph(supplierInfo_dname));
        cellsupplier_deliverto.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellsupplier_deliverto.setBorder(0);
        innertable11.addCell(cellsupplier_deliverto);

        // The customer code, when present, goes in square brackets on its own line above the
        // address. A code C01 with an empty address gives "[C01]\n", so the row still appears.
        String addressText="";
        if(customerCode!=null) {
            addressText="["+customerCode+"]\n";
        }

        // supplierAddress must be non-null because isEmpty is called on it directly.
        if (!supplierAddress.isEmpty()) {
            addressText=addressText+supplierAddress;

        }
        // The address row is skipped entirely only when there is neither a customer code nor an
        // address.
        if(!addressText.isEmpty()){
            Phrase supplierInfo_daddress = SelBsmall.process(addressText);
            cellsupplier_deliverto = new PdfPCell(new Paragraph(supplierInfo_daddress));
            cellsupplier_deliverto.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellsupplier_deliverto.setBorder(0);
            innertable11.addCell(cellsupplier_deliverto);
        }

        // The customer tax ID shows only for documents whose own tax mode is 1 and when a
        // non-empty ID was passed. supplierCompanyirc must be non-null, because isEmpty is called
        // on it.
        if(documentTitle.getTaxMode()==1 && !supplierCompanyirc.isEmpty()) {
            Phrase phrase = SelBsmall.process("Tax ID :" + supplierCompanyirc);
            cellsupplier_deliverto = new PdfPCell(new Paragraph(phrase));
            cellsupplier_deliverto.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellsupplier_deliverto.setBorder(0);
            innertable11.addCell(cellsupplier_deliverto);
        }
        // Adding the nested table as an element, rather than as the cell's text, lets it keep its
        // own rows inside the four-column cell.
        titlecellempty.addElement(innertable11);

        titlecellempty.setBorder(0);
        wholetab.addCell(titlecellempty);

        PdfPCell cellsupplier_invdetails = new PdfPCell();
        cellsupplier_invdetails.setColspan(4);
        PdfPTable innertable1 = new PdfPTable(2);
        // A 1:2 ratio gives the labels one third of the right half and the values two thirds.
        innertable1.setWidths(new int[]{1, 2});
        Phrase celld1_d = CompanySelB.process("Doc No.: ");
        PdfPCell celld1 = new PdfPCell(new Paragraph(celld1_d));
        celld1.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld1.setBorder(0);
        innertable1.addCell(celld1);
        Phrase celld1_Invno = SelBsmall.process(DocumentNo);
        PdfPCell  celld1InvNo = new PdfPCell(new Paragraph(celld1_Invno));
        celld1InvNo.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld1InvNo.setBorder(0);
        innertable1.addCell(celld1InvNo);

        Phrase celld2_d = CompanySelB.process("Date: ");
        PdfPCell  celld2 = new PdfPCell(new Paragraph(celld2_d));
        celld2.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld2.setBorder(0);
        innertable1.addCell(celld2);
        Phrase celld2_Date = SelBsmall.process(DocumentDatedate);
        PdfPCell celld2Date = new PdfPCell(new Paragraph(celld2_Date));
        celld2Date.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld2Date.setBorder(0);
        innertable1.addCell(celld2Date);

        Phrase celld3_d = CompanySelB.process("Ref. Doc.: ");
        PdfPCell  celld3 = new PdfPCell(new Paragraph(celld3_d));
        celld3.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld3.setBorder(0);
        innertable1.addCell(celld3);
        Phrase celld3_Type = SelBsmall.process(InvNo);
        PdfPCell celld3Type = new PdfPCell(new Paragraph(celld3_Type));
        celld3Type.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld3Type.setBorder(0);
        innertable1.addCell(celld3Type);

        Phrase celld4_d = CompanySelB.process("Reason : ");
        PdfPCell  celld4 = new PdfPCell(new Paragraph(celld4_d));
        celld4.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld4.setBorder(0);
        innertable1.addCell(celld4);
        Phrase celld4_reason = SelBsmall.process(reason);
        PdfPCell celld4Reason = new PdfPCell(new Paragraph(celld4_reason));
        celld4Reason.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld4Reason.setBorder(0);
        innertable1.addCell(celld4Reason);

        cellsupplier_invdetails.addElement(innertable1);
        cellsupplier_invdetails.setBorder(0);
        wholetab.addCell(cellsupplier_invdetails);

        // The header table is added before the item table is built, so a failure while building
        // the item table still leaves the header added to the document.
        Doc011.add(wholetab);

        PdfPTable itemtable=null;
        // Tax modes 1 and 2 get the seven-column taxed table, and every other value gets the
        // six-column table. CompanySelB is passed as the heading selector and SelBsmall as the
        // body selector.
        if(taxMode!=1 && taxMode!=2) {
            itemtable = getDocumentDetailTableNOGST(documentTitle, getCutomerPdf, CompanySelB, SelBsmall, adjuText, refundAmountText, changeText, refundBeforeAmount, recordMode);
        }else{
            itemtable = getDocumentDetailTablewith_GST(documentTitle, getCutomerPdf, CompanySelB, SelBsmall, adjuText, refundAmountText, changeText, refundBeforeAmount, recordMode);
        }
        Doc011.add(itemtable);

        // Only tax mode 1 adds the GST summary. Tax mode 2 shows per-line tax amounts but no
        // summary table.
        if(taxMode==1){
            PdfPTable gst_summar_tab=getGstSummarTable(documentTitle,CompanySelB,SelBsmall);
            Doc011.add(gst_summar_tab);
        }

        // Either flag alone prints both the signature cell and the date cell, each in one half of
        // a two-column table.
        if(ifShowSignature || ifShowDate) {
            PdfPTable confirmationtab = new PdfPTable(2);
            confirmationtab.setWidthPercentage(100);
            confirmationtab.setWidths(new int[]{50, 50});
            // The leading newlines push the label down, and the trailing ones leave writing room
            // above the underline.
            PdfPCell cellsign = new PdfPCell(new Paragraph(CompanySelB.process("\n" +
                    "\n" +
                    "\n" +
                    "Signature:\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "  ________________________________")));
            cellsign.setBorder(0);
            cellsign.setVerticalAlignment(PdfPCell.ALIGN_LEFT);
            confirmationtab.addCell(cellsign);
            // The same table object is added to the document after its first cell and again after
            // its second.
            Doc011.add(confirmationtab);

            cellsign = new PdfPCell(new Paragraph(CompanySelB.process("\n" +
                    "\n" +
                    "\n" +
                    "Date:\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "  ________________________________")));
            cellsign.setBorder(0);
            cellsign.setVerticalAlignment(PdfPCell.ALIGN_LEFT);
            confirmationtab.addCell(cellsign);
            Doc011.add(confirmationtab);
        }

        // Document.close() writes the end of the PDF through the writer. The surrounding flushes
        // push any buffered bytes to the file before and after that step.
        outputStream.flush();
        Doc011.close();
        outputStream.flush();
        } finally {
            // Runs whether or not building the PDF threw, so the file handle is released on every
            // path. The exception, if any, still reaches the caller.
            outputStream.close();
        }
    }

    /**
     * Writes a credit note from loose company strings instead of a MyCompany object and builds
     * every table inline. The item table always uses GST labels, the company GST ID and GST
     * summary are always printed, and each line's Sub Total is computed here from price, quantity
     * and discount. The tax amount column and the document totals still come from documentTitle's
     * precomputed strings and values.
     */
    public void tableOutput_CreditNote(String filePath,
                                       String toPrinterName, String CompanyInfo_name,
                                       String CompanyInfo_companyno, String CompanyInfo_address, String CompanyInfo_Tel,
                                       String CompanyInfo_Fax,
                                       String DocumentNo, String DocumentDatedate,
                                       String supplierName, String supplierAddress, String supplierCompanyirc,
                                       boolean getCutomerPdf, DocumentTitle<? extends DocumentEntry> documentTitle,
                                       String withdate, String issuedby, String paymentreceivedby,
                                       int recordMode,String refundBeforeAmount, String adjuText,
                                       String refundAmountText,
                                       String changeText, boolean ifShowSignature, boolean ifShowDate,
                                       boolean useLargeFont, String largeFontSize, String InvNo,
                                       String reason

    ) throws Exception {

        // The entry fields are copied into parallel lists indexed like the entry list, so index i
        // in every list refers to the same entry throughout the item loop.
        ArrayList<String> prodCodes = new ArrayList<>();
        ArrayList<String> prodNames = new ArrayList<>();
        ArrayList<String> remarks = new ArrayList<>();
        ArrayList<String> prodTaxCodes = new ArrayList<>();
        ArrayList<BigDecimal> prodPrices = new ArrayList<>();
        ArrayList<BigDecimal> prodQties = new ArrayList<>();
        ArrayList<Integer> prodDiscountTypes = new ArrayList<>();
        ArrayList<BigDecimal> prodDiscountValues = new ArrayList<>();
        ArrayList<Integer> prodToGSTs = new ArrayList<>();

        // Iterates the entry list once. A null entry throws NullPointerException here, before the
        // output file is created.
        for (DocumentEntry element : documentTitle.getEntryList()) {
            prodCodes.add(element.getProductCode());
            prodNames.add(element.getProductName());
            remarks.add(element.getRemark());
            prodTaxCodes.add(element.getTaxCodeString());
            prodPrices.add(element.getPrice());
            prodQties.add(element.getQty());
            prodDiscountTypes.add(element.getDiscountType());
            prodDiscountValues.add(element.getDiscountValue());
            prodToGSTs.add(element.getGstInclusive());
        }

        // Captured before the PDF is opened. The summary loop at the end reads from this local
        // reference.
        ArrayList<String[]> gstSummaryMatrix = documentTitle.getGstSummaryMatrix();

        Document Doc011 = new Document(PageSize.A4);

        FileOutputStream outputStream= new FileOutputStream(filePath);
        try {
        PdfWriter writer=PdfWriter.getInstance(Doc011,outputStream);
        BaseFont bfChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", true);
        Doc011.open();

        Doc011.newPage();

        Font font26h1 = new Font(bfChinese, 16, Font.BOLD, BaseColor.BLACK);
        Font font12b1 = new Font(bfChinese, 12, Font.NORMAL, BaseColor.BLACK);
        Font font12henlish1 = new Font(bfChinese, 12, Font.BOLD, BaseColor.BLACK);

        Font ChineseFontH = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD); // Simple Helvitica
        Font ChineseFontNormal = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD); // Simple Times new roman
        Font ChineseFontSmall = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL); // Simple Times new roman

        final FontSelector CompanySelH = new FontSelector();
        final FontSelector CompanySelB = new FontSelector();
        final FontSelector SelBsmall = new FontSelector();
        CompanySelH.addFont(ChineseFontH);        // Add the Simple Helvitica font to the selector
        CompanySelH.addFont(font26h1);           // Add the Bold Chinese font to the selector as fall back
        CompanySelB.addFont(ChineseFontNormal);   // Add the bold Times font to the body selector
        CompanySelB.addFont(font12henlish1);      // Add the Bold Chinese font to the body selector as fall back

        SelBsmall.addFont(ChineseFontSmall);   // Add the plain Times font to the small body selector
        SelBsmall.addFont(font12b1);          // Add the non-Bold Chinese font to the small body selector as fall back

        PdfPTable wholetab = new PdfPTable(8);
        wholetab.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.setWidthPercentage(100);
        wholetab.setWidths(new int[]{1, 1, 1,1, 1,1,1,1});
        // The company header is built inline with the same cells and selectors as getConpanyTable,
        // but the values come from the string parameters.
        Phrase Titlep = CompanySelH.process(CompanyInfo_name);

        PdfPCell cellTitle = new PdfPCell(new Paragraph(Titlep));
        cellTitle.setColspan(8);
        cellTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellTitle.setBorder(0);
        wholetab.addCell(cellTitle);

        PdfPCell cellRegisterNo = new PdfPCell(new Paragraph(CompanySelH.process("(Reg: "+CompanyInfo_companyno+")")));
        cellRegisterNo.setColspan(8);
        cellRegisterNo.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellRegisterNo.setBorder(0);
        wholetab.addCell(cellRegisterNo);

        PdfPCell cellCompanyAddress = new PdfPCell(new Paragraph(new Paragraph(SelBsmall.process(CompanyInfo_address))));
        cellCompanyAddress.setColspan(8);
        cellCompanyAddress.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyAddress.setBorder(0);
        wholetab.addCell(cellCompanyAddress);

        String phoneString = "Tel: "+CompanyInfo_Tel;

        PdfPCell cellCompanyTel = new PdfPCell(new Paragraph(new Paragraph(SelBsmall.process(phoneString))));
        cellCompanyTel.setColspan(8);
        cellCompanyTel.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyTel.setBorder(0);
        wholetab.addCell(cellCompanyTel);

        // This GST ID row is added unconditionally, with the value passed as CompanyInfo_Fax
        // printed after the "GST ID No:" label.
        PdfPCell cellCompanyGSTNo = new PdfPCell(new Paragraph(new Paragraph(SelBsmall.process("GST ID No:"+CompanyInfo_Fax))));
        cellCompanyGSTNo.setColspan(8);
        cellCompanyGSTNo.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellCompanyGSTNo.setBorder(0);
        wholetab.addCell(cellCompanyGSTNo);

        PdfPCell cellh01 = new PdfPCell(new Paragraph(new Paragraph(CompanySelH.process("\nCREDIT NOTE\n\n"))));
        cellh01.setColspan(8);
        cellh01.setBorder(0);
        cellh01.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellh01);

        PdfPCell  titlecellempty = new PdfPCell();
        titlecellempty.setColspan(4);
        PdfPTable innertable11 = new PdfPTable(1);

        Phrase deliverTo = CompanySelH.process("CUSTOMER :");
        PdfPCell cellsupplier_deliverto = new PdfPCell(new Paragraph(deliverTo));
        cellsupplier_deliverto.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellsupplier_deliverto.setColspan(4);
        cellsupplier_deliverto.setBorder(0);
        innertable11.addCell(cellsupplier_deliverto);


        Phrase supplierInfo_dname = CompanySelH.process(supplierName);
        cellsupplier_deliverto = new PdfPCell(new Paragraph(supplierInfo_dname));
        cellsupplier_deliverto.setHorizontalAlignment(Element.ALIGN_LEFT);
        cellsupplier_deliverto.setBorder(0);
        innertable11.addCell(cellsupplier_deliverto);

        // The address row is added only for a non-empty address. supplierAddress must be non-null.
        // Unlike the other output method, no customer code is prefixed.
        if (!supplierAddress.isEmpty()){
            Phrase supplierInfo_daddress = SelBsmall.process(supplierAddress);
            cellsupplier_deliverto = new PdfPCell(new Paragraph(supplierInfo_daddress));
            cellsupplier_deliverto.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellsupplier_deliverto.setBorder(0);
            innertable11.addCell(cellsupplier_deliverto);
        }
        // The customer ID row depends only on the string being non-empty and is labelled "GST ID"
        // whatever the document's tax mode.
        if(!supplierCompanyirc.isEmpty()) {
            Phrase phrase = SelBsmall.process("GST ID :" + supplierCompanyirc);
            cellsupplier_deliverto = new PdfPCell(new Paragraph(phrase));
            cellsupplier_deliverto.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellsupplier_deliverto.setBorder(0);
            innertable11.addCell(cellsupplier_deliverto);
        }

        titlecellempty.addElement(innertable11);

        titlecellempty.setBorder(0);
        wholetab.addCell(titlecellempty);

        PdfPCell cellsupplier_invdetails = new PdfPCell();
        cellsupplier_invdetails.setColspan(4);
        PdfPTable innertable1 = new PdfPTable(2);
        innertable1.setWidths(new int[]{1, 2});
        Phrase celld1_d = CompanySelB.process("Doc No.: ");
        PdfPCell celld1 = new PdfPCell(new Paragraph(celld1_d));
        celld1.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld1.setBorder(0);
        innertable1.addCell(celld1);
        Phrase celld1_Invno = SelBsmall.process(DocumentNo);
        PdfPCell  celld1InvNo = new PdfPCell(new Paragraph(celld1_Invno));
        celld1InvNo.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld1InvNo.setBorder(0);
        innertable1.addCell(celld1InvNo);

        Phrase celld2_d = CompanySelB.process("Date: ");
        PdfPCell  celld2 = new PdfPCell(new Paragraph(celld2_d));
        celld2.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld2.setBorder(0);
        innertable1.addCell(celld2);
        Phrase celld2_Date = SelBsmall.process(DocumentDatedate);
        PdfPCell celld2Date = new PdfPCell(new Paragraph(celld2_Date));
        celld2Date.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld2Date.setBorder(0);
        innertable1.addCell(celld2Date);

        Phrase celld3_d = CompanySelB.process("Ref. Doc.: ");
        PdfPCell  celld3 = new PdfPCell(new Paragraph(celld3_d));
        celld3.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld3.setBorder(0);
        innertable1.addCell(celld3);
        Phrase celld3_Type = SelBsmall.process(InvNo);
        PdfPCell celld3Type = new PdfPCell(new Paragraph(celld3_Type));
        celld3Type.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld3Type.setBorder(0);
        innertable1.addCell(celld3Type);

        Phrase celld4_d = CompanySelB.process("Reason : ");
        PdfPCell  celld4 = new PdfPCell(new Paragraph(celld4_d));
        celld4.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld4.setBorder(0);
        innertable1.addCell(celld4);
        Phrase celld4_reason = SelBsmall.process(reason);
        PdfPCell celld4Reason = new PdfPCell(new Paragraph(celld4_reason));
        celld4Reason.setHorizontalAlignment(Element.ALIGN_LEFT);
        celld4Reason.setBorder(0);
        innertable1.addCell(celld4Reason);

        cellsupplier_invdetails.addElement(innertable1);
        cellsupplier_invdetails.setBorder(0);
        wholetab.addCell(cellsupplier_invdetails);

        // The header table is written to the document first, so the variable can be reused for the
        // item table without affecting what was already added.
        Doc011.add(wholetab);

        // Same seven columns and widths as getDocumentDetailTablewith_GST, with the first row
        // repeated on each new page.
        wholetab = new PdfPTable(7);
        wholetab.setWidthPercentage(100);
        wholetab.setWidths(new int[]{10, 50, 20,20, 20, 20, 20});
        wholetab.setHeaderRows(1);

        PdfPCell cellitem1 = new PdfPCell(new Paragraph(CompanySelB.process("No")));
        cellitem1.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem1);
        PdfPCell cellitem2 = new PdfPCell(new Paragraph(CompanySelB.process("Description")));
        cellitem2.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem2);
        PdfPCell cellitem3 = new PdfPCell(new Paragraph(CompanySelB.process("Unit Price")));
        cellitem3.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem3);
        PdfPCell cellitem4 = new PdfPCell(new Paragraph(CompanySelB.process("Qty")));
        cellitem4.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem4);
        PdfPCell cellitem44 = new PdfPCell(new Paragraph(CompanySelB.process("Sub Total")));
        cellitem44.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem44);
        PdfPCell cellitem5 = new PdfPCell(new Paragraph(CompanySelB.process("Tax Code")));
        cellitem5.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem5);
        PdfPCell cellitem6 = new PdfPCell(new Paragraph(CompanySelB.process("GST Amount")));
        cellitem6.setHorizontalAlignment(Element.ALIGN_CENTER);
        wholetab.addCell(cellitem6);

        PdfPCell cellitemcontent = null;

        // A new BigDecimal array holds nulls, so each slot is set to ZERO. There is one slot per
        // entry in data.getSalesTaxes().
        BigDecimal[] each_togst_total=new BigDecimal[data.getSalesTaxes().size()];
        for(int i=0; i<each_togst_total.length; i++){
            each_togst_total[i]=BigDecimal.ZERO;
        }
        BigDecimal[] each_wtgst_total=new BigDecimal[data.getSalesTaxes().size()];
        for(int i=0; i<each_wtgst_total.length; i++){
            each_wtgst_total[i]=BigDecimal.ZERO;
        }

        // Bounded by prodCodes.size(), which equals the entry count because all the parallel lists
        // were filled from the same loop.
        for(int i=0; i<prodCodes.size(); i++){
            DocumentEntry job=documentTitle.getEntryList().get(i);

            cellitemcontent = new PdfPCell(new Paragraph(SelBsmall.process(""+i)));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_CENTER);
            wholetab.addCell(cellitemcontent);

            String itemfullname="";
            if(getCutomerPdf) {
                itemfullname = prodCodes.get(i) + "\n" + prodNames.get(i);
            }else{
                itemfullname = prodNames.get(i);
            }
            if( remarks.get(i)!=null) {
                if(!remarks.get(i).isEmpty() || !remarks.get(i).equals("")) {
                    itemfullname= itemfullname+"\n  Remark: " + remarks.get(i);
                }
            }
            if(prodDiscountTypes.get(i)==1){
                itemfullname=itemfullname+"\n Disc. @ RM"+ StrProcess.processBigDecimal_Price(prodDiscountValues.get(i),2);
            }else if(prodDiscountTypes.get(i)==2){
                itemfullname=itemfullname+"\n Disc. @"+ prodDiscountValues.get(i)+"%";
            }
            cellitemcontent = new PdfPCell(new Paragraph(SelBsmall.process(itemfullname)));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);



            // The unit price is formatted here from the entry's BigDecimal price, not taken from
            // getProductDetailString().
            String prodPriceString=StrProcess.processBigDecimal_Price(prodPrices.get(i),2);

            cellitemcontent = new PdfPCell(new Paragraph(SelBsmall.process(prodPriceString)));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);


            // Quantity text comes from NumberProcessUtil.processQty.
            String prodQtyString= NumberProcessUtil.processQty(prodQties.get(i));

            cellitemcontent = new PdfPCell(new Paragraph(SelBsmall.process(prodQtyString)));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);

            // The line amount is price times quantity before any discount. It is formatted, parsed
            // back into a BigDecimal and formatted again, so the printed value is whatever the
            // formatter produces from its own output.
            String subTotalWTgstString=StrProcess.processBigDecimal_Price(new BigDecimal(StrProcess.processBigDecimal_Price(prodPrices.get(i).multiply(prodQties.get(i)),1)),1);
            BigDecimal subtotalDiscountPrice=BigDecimal.ZERO;
            String subtotalDiscountPriceString="";
            // A discount type of 0 leaves the extra text empty, so the Sub Total cell then shows
            // only the undiscounted amount.
            if(prodDiscountTypes.get(i)!=0){
                if(prodDiscountTypes.get(i)==1){
                    // A fixed discount applies per unit: a value of 2.00 on quantity 3 gives 0 -
                    // 6.00 = -6.00.
                    subtotalDiscountPrice=(BigDecimal.ZERO).subtract(prodDiscountValues.get(i).multiply(prodQties.get(i)));
                }else if((prodDiscountTypes.get(i)==2)){
                    // A percentage discount applies to the whole line. For price 12.00, quantity 3
                    // and 10%, the rate is 10/100 = 0.1000000000 (scale 10, HALF_EVEN). Then 36.00
                    // × 0.1000000000 = 3.600000000000, negated to -3.600000000000 before
                    // formatting.
                    subtotalDiscountPrice=(BigDecimal.ZERO).subtract(prodPrices.get(i).multiply(prodQties.get(i)).multiply(prodDiscountValues.get(i).divide(new BigDecimal("100"),10,RoundingMode.HALF_EVEN)));
                }
                // The negative discount goes on a second line under the line amount in the same
                // cell.
                subtotalDiscountPriceString="\n"+StrProcess.processBigDecimal_Price(subtotalDiscountPrice,1);
            }

            cellitemcontent = new PdfPCell(new Paragraph(SelBsmall.process(subTotalWTgstString+subtotalDiscountPriceString)));
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);



            // Uses the copied inclusive flag: 0 prints the bare code, and any other value prefixes
            // "incl. ".
            if(prodToGSTs.get(i)==0){
                cellitemcontent = new PdfPCell(new Paragraph(SelBsmall.process(prodTaxCodes.get(i))));
            }else{
                cellitemcontent = new PdfPCell(new Paragraph(SelBsmall.process("incl. "+prodTaxCodes.get(i))));
            }
            cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
            wholetab.addCell(cellitemcontent);

            data.getGST(prodTaxCodes.get(i));
            // The tax amount column takes element 3 of the precomputed detail array, so
            // getProductDetailString() must line up with the entry list and hold four elements per
            // row.
            if(prodToGSTs.get(i)==0){
                cellitemcontent = new PdfPCell(new Paragraph(SelBsmall.process( documentTitle.getProductDetailString().get(i)[3])));
                cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
                wholetab.addCell(cellitemcontent);
            }else{
                cellitemcontent = new PdfPCell(new Paragraph(SelBsmall.process( documentTitle.getProductDetailString().get(i)[3])));
                cellitemcontent.setHorizontalAlignment(Element.ALIGN_LEFT);
                wholetab.addCell(cellitemcontent);
            }
        }

        // Totals follow the same spacer, label and amount pattern as the shared table builders.
        // Each amount is formatted at the point of use.
        PdfPCell cellempty1 = new PdfPCell();
        cellempty1.setColspan(2);
        cellempty1.setBorder(0);
        wholetab.addCell(cellempty1);


        PdfPCell cellh3 = new PdfPCell(new Paragraph(CompanySelB.process("Gross Total")));
        cellh3.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellh3.setColspan(3);
        wholetab.addCell(cellh3);
        celld3 = new PdfPCell(new Paragraph(CompanySelB.process("RM " + StrProcess.processBigDecimal_Price(documentTitle.getGrossTotal(),1))));
        celld3.setBorder(0);
        celld3.setColspan(3);
        wholetab.addCell(celld3);

        PdfPCell cellempty = new PdfPCell();
        cellempty.setColspan(2);
        cellempty.setBorder(0);
        wholetab.addCell(cellempty);

        cellh3 = new PdfPCell(new Paragraph(CompanySelB.process("GST Total")));
        cellh3.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellh3.setColspan(3);
        wholetab.addCell(cellh3);
        celld3 = new PdfPCell(new Paragraph(CompanySelB.process("RM " + StrProcess.processBigDecimal_Price(documentTitle.getTaxTotal(),1))));
        celld3.setBorder(0);
        celld3.setColspan(3);
        wholetab.addCell(celld3);

        cellempty = new PdfPCell();
        cellempty.setColspan(2);
        cellempty.setBorder(0);
        wholetab.addCell(cellempty);

        cellh3 = new PdfPCell(new Paragraph(CompanySelB.process("Net Total")));
        cellh3.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
        cellh3.setColspan(3);
        wholetab.addCell(cellh3);
        celld3 = new PdfPCell(new Paragraph(CompanySelB.process("RM " + StrProcess.processBigDecimal_Price(documentTitle.getNetTotal(),1))));
        celld3.setBorder(0);
        celld3.setColspan(3);
        wholetab.addCell(celld3);

        // recordMode 0 adds the payment rows, and any other value adds the refund rows. Here the
        // second payment row is labelled "Payment Amount" but is filled from refundAmountText.
        if(recordMode==0) {
            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);

            PdfPCell cellh4 = new PdfPCell(new Paragraph(CompanySelB.process("Adjustment")));
            cellh4.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh4.setColspan(3);
            wholetab.addCell(cellh4);
            celld4 = new PdfPCell(new Paragraph(CompanySelB.process("RM " + adjuText)));
            celld4.setBorder(0);
            celld4.setColspan(3);
            wholetab.addCell(celld4);

            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);
            // The label differs from the shared builders, which use "Refund Amount" for this same
            // refundAmountText value.
            cellh4 = new PdfPCell(new Paragraph(CompanySelB.process("Payment Amount")));
            cellh4.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh4.setColspan(3);
            wholetab.addCell(cellh4);
            celld4 = new PdfPCell(new Paragraph(CompanySelB.process("RM " + refundAmountText)));
            celld4.setBorder(0);
            celld4.setColspan(3);
            wholetab.addCell(celld4);

            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);
            cellh4 = new PdfPCell(new Paragraph(CompanySelB.process("Change")));
            cellh4.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh4.setColspan(3);
            wholetab.addCell(cellh4);
            celld3 = new PdfPCell(new Paragraph(CompanySelB.process("RM " + changeText)));
            celld3.setBorder(0);
            celld3.setColspan(3);
            wholetab.addCell(celld3);
        }else{
            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);

            cellh3 = new PdfPCell(new Paragraph(CompanySelB.process("Refund By")));
            cellh3.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh3.setColspan(3);
            wholetab.addCell(cellh3);
            celld3 = new PdfPCell(new Paragraph(CompanySelB.process("Credit")));
            celld3.setBorder(0);
            celld3.setColspan(3);
            wholetab.addCell(celld3);

            cellempty = new PdfPCell();
            cellempty.setColspan(2);
            cellempty.setBorder(0);
            wholetab.addCell(cellempty);
            cellh3 = new PdfPCell(new Paragraph(CompanySelB.process("Refund Before")));
            cellh3.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            cellh3.setColspan(3);
            wholetab.addCell(cellh3);
            // Printed without the "RM " prefix, as in the shared builders, because the caller
            // supplies free text.
            celld3 = new PdfPCell(new Paragraph(CompanySelB.process(refundBeforeAmount)));
            celld3.setBorder(0);
            celld3.setHorizontalAlignment(Element.ALIGN_LEFT);
            celld3.setColspan(3);
            wholetab.addCell(celld3);
        }
        Doc011.add(wholetab);

        // Built inline with the same widths and structure as getGstSummarTable. In this method it
        // is always added, whatever the document's tax mode.
        PdfPTable gst_summar_tab = new PdfPTable(4);
        gst_summar_tab.setWidthPercentage(100);
        gst_summar_tab.setWidths(new int[]{10, 10, 30,30});
        PdfPCell title = new PdfPCell(new Paragraph(CompanySelB.process("GST SUMMARY")));
        title.setBorder(0);
        title.setColspan(4);
        title.setHorizontalAlignment(Element.ALIGN_CENTER);
        gst_summar_tab.addCell(title);

        gst_summar_tab.addCell(new Paragraph(CompanySelB.process("Tax Code")));
        gst_summar_tab.addCell(new Paragraph(CompanySelB.process("Tax Rate")));
        gst_summar_tab.addCell(new Paragraph(CompanySelB.process("Amount")));
        gst_summar_tab.addCell(new Paragraph(CompanySelB.process("Tax")));

        // One row per matrix entry. An empty matrix leaves just the title and header, and any row
        // with fewer than four strings throws ArrayIndexOutOfBoundsException.
        for(int i=0; i<gstSummaryMatrix.size(); i++) {

            PdfPCell cellsummary1 = null;
            cellsummary1 = new PdfPCell(new Paragraph(SelBsmall.process(gstSummaryMatrix.get(i)[0])));
            cellsummary1.setColspan(1);
            gst_summar_tab.addCell(cellsummary1);

            cellsummary1 = new PdfPCell(new Paragraph(SelBsmall.process(gstSummaryMatrix.get(i)[1])));
            cellsummary1.setColspan(1);
            gst_summar_tab.addCell(cellsummary1);
            cellsummary1 = new PdfPCell(new Paragraph(SelBsmall.process(gstSummaryMatrix.get(i)[2])));
            cellsummary1.setColspan(1);
            gst_summar_tab.addCell(cellsummary1);
            cellsummary1 = new PdfPCell(new Paragraph(SelBsmall.process(gstSummaryMatrix.get(i)[3])));
            cellsummary1.setColspan(1);
            gst_summar_tab.addCell(cellsummary1);
        }

        Doc011.add(gst_summar_tab);
        // Same two-column signature and date strip as in the other output method, printed when
        // either flag is set.
        if(ifShowSignature || ifShowDate) {
            PdfPTable confirmationtab = new PdfPTable(2);
            confirmationtab.setWidthPercentage(100);
            confirmationtab.setWidths(new int[]{50, 50});
            PdfPCell cellsign = new PdfPCell(new Paragraph(CompanySelB.process("\n" +
                    "\n" +
                    "\n" +
                    "Signature:\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "  ________________________________")));
            cellsign.setBorder(0);
            cellsign.setVerticalAlignment(PdfPCell.ALIGN_LEFT);
            confirmationtab.addCell(cellsign);
            Doc011.add(confirmationtab);

            cellsign = new PdfPCell(new Paragraph(CompanySelB.process("\n" +
                    "\n" +
                    "\n" +
                    "Date:\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "  ________________________________")));
            cellsign.setBorder(0);
            cellsign.setVerticalAlignment(PdfPCell.ALIGN_LEFT);
            confirmationtab.addCell(cellsign);
            Doc011.add(confirmationtab);
        }

        // Same shutdown order as the other output method: flush, close the document through the
        // writer, flush again, and close the stream in the finally block.
        outputStream.flush();
        Doc011.close();
        outputStream.flush();
        } finally {
            outputStream.close();
        }
    }


    /**
     * Linear search for the position of t in the list. It returns the first matching index, so
     * duplicates resolve to the earliest one, and it returns -1 when nothing matches. An empty
     * list returns -1 at once. A null list throws NullPointerException.
     */
    public int getIndexOfTaxCode(ArrayList<TaxCode> taxCodeArrayList, TaxCode t){
        for(int i=0; i< taxCodeArrayList.size(); i++){
            // == compares object identity, not equals(). A TaxCode with the same fields but a
            // different instance is not found. For a list [a, b], passing b returns 1, while
            // passing a copy of b returns -1.
            if(taxCodeArrayList.get(i)==t){
                return i;
            }
        }
        // -1 is the not-found signal, so callers must check for it before using the result as a
        // list index.
        return -1;
    }
}
