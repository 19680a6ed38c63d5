/*
 * Writes stock-in summary reports as A4 PDF files: one report of daily totals per date and one of
 * per-product quantity and cost. Both report methods work the same way. They open a file stream at
 * the given path, attach a PdfWriter, and add four tables in order: centered title lines, a
 * label/value block for the sales prefix and times, a detail table with a ruled header row, record
 * rows and a totals row, and a signature block. The caller supplies every value as an already
 * formatted string, with the records held in lists that are read in parallel by index. Each call
 * builds its own document, fonts and stream, so calls share no layout state.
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
import com.sydara.totemdynasty.model.BasicData.Data;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds one Data reference. Each report method call produces exactly one complete PDF file and
 * closes its stream before returning.
 */
public class iTextPDF_Stock {

    /**
     * Set only by the constructor. Both report methods take their own Data parameter, which
     * shadows this field inside them.
     */
    Data data;

    /**
     * Only stores the reference. No other state is prepared, so the instance is ready to generate
     * reports at once.
     */
    public iTextPDF_Stock(Data data) {
        this.data = data;
    }

    //=====================Daily Stock-In Summary Report

    /*
    Generate a pdf report for daily stock in summary report
     */
    public void tableOutput_Daily_Stock_In_Summary_Report(Data data, String pdfLocCus, String posName, String regTitle, String compName
            , String compAdd1, String compAdd2, String salesPre, String printDate, String generatedTime, String fromTime, String toTime
            , ArrayList<String> arrRecordDateDaily_Stock_In_Summary_Report, ArrayList<String> arrRecordDocDaily_Stock_In_Summary_Report
            , ArrayList<String> arrRecordTotalDaily_Stock_In_Summary_Report, String total_In_Doc_Daily_Stock_In_Summary_Report, String total_In_Total_Daily_Stock_In_Summary_Report) throws IOException, DocumentException {
        // Create New PDF, select which location
        Document document = new Document(PageSize.A4);
        // Opening the stream creates the file at pdfLocCus, or truncates an existing one, before
        // any content exists. It sits outside the try, so if the path cannot be opened a
        // FileNotFoundException is thrown and there is no stream to close.
        FileOutputStream fos = new FileOutputStream(pdfLocCus);
        try {
        // The writer must be bound to the document before open(). Otherwise nothing added to the
        // document reaches this stream.
        PdfWriter.getInstance(document, fos);

        //Chinese font
        BaseFont bf = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", true);

        // Content can only be added after open(). Before it, Document.add throws a
        // DocumentException.
        document.open();

        // The document has no content yet, so this newPage call starts no extra page and the
        // tables begin on the first page.
        document.newPage();
        // The three fonts built on bf use the Chinese CID font. The three family fonts below are
        // standard Helvetica/Times fonts that only cover Latin-range glyphs.
        Font fontH1 = new Font(bf, 16, Font.BOLD, BaseColor.BLACK);
        Font fontH2 = new Font(bf, 12, Font.NORMAL, BaseColor.BLACK);
        Font fontH2_2 = new Font(bf, 12, Font.BOLD, BaseColor.BLACK);
        Font fontH3 = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);
        Font fontH4 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        Font fontH5 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

        //H means language selection, else is normal
        FontSelector selectorH1 = new FontSelector();
        FontSelector selectorH2 = new FontSelector();
        FontSelector selectorH2_2 = new FontSelector();
        // FontSelector.process gives each character the first added font that has a glyph for it,
        // so the Latin font must be added first. For "Shop 1 中", "Shop 1 " is set in Helvetica
        // bold 16 and "中" in the Chinese bold 16. Reversing the order would set Latin text in the
        // Chinese font as well.
        selectorH1.addFont(fontH3);
        selectorH1.addFont(fontH1);
        // selectorH2 pairs the two bold 12pt fonts and is used for labels and column headings.
        // selectorH2_2 pairs the two normal 12pt fonts and is used for values and record cells.
        selectorH2.addFont(fontH4);
        selectorH2.addFont(fontH2_2);
        selectorH2_2.addFont(fontH5);
        selectorH2_2.addFont(fontH2);
        //3 Setting the PDF page
        // 3.1 Create a table top all the table
        PdfPTable tableH1 = new PdfPTable(2);
        tableH1.setHorizontalAlignment(Element.ALIGN_CENTER);
        // A 100% width stretches the table between the page margins, and the relative widths {1,1}
        // give each column half. Every cell below spans both columns, so each cell forms its own
        // row.
        tableH1.setWidthPercentage(100);
        int ratio = 1;
        tableH1.setWidths(new int[]{ratio, ratio});

        // Add the current POS name (set title)
        //Need to process with selector to enable multiple language input
        Phrase p = selectorH1.process(posName);
        PdfPCell celltitle0 = new PdfPCell(new Paragraph(p));
        // With colspan 2, one cell fills a whole row. The four title cells therefore stack as four
        // centered lines: POS name, registration, company name and report title.
        celltitle0.setColspan(2);
        celltitle0.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Border 0 removes the default cell box, so the header reads as plain text rather than a
        // grid.
        celltitle0.setBorder(0);
        tableH1.addCell(celltitle0);
        // Add the registration number
        PdfPCell celltitle1 = new PdfPCell(new Paragraph(selectorH1.process("(Reg: " + regTitle + ")")));
        celltitle1.setColspan(2);
        celltitle1.setHorizontalAlignment(Element.ALIGN_CENTER);
        celltitle1.setBorder(0);
        tableH1.addCell(celltitle1);
        //Add the company information
        PdfPCell cellPrintDate = new PdfPCell( new Paragraph (new Paragraph(selectorH2_2.process(compName))));
        cellPrintDate.setColspan(2);
        cellPrintDate.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellPrintDate.setBorder(0);
        tableH1.addCell(cellPrintDate);
        //Add the report title
        PdfPCell cellDateRange = new PdfPCell( new Paragraph (new Paragraph(selectorH1.process("\nDaily Stock-In Summary Report" + "\n\n"))));
        cellDateRange.setColspan(2);
        cellDateRange.setBorder(0);
        cellDateRange.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableH1.addCell(cellDateRange);
        //Add to document
        document.add(tableH1);
        //Spacer cell, not added to any table
        PdfPCell cellDummy = new PdfPCell();
        cellDummy.setColspan(2);
        cellDummy.setBorder(0);

        // add the salers information and generated & closed time
        PdfPTable tableH2 = new PdfPTable(4);
        tableH2.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableH2.setWidthPercentage(100);
        tableH2.setWidths(new int[]{2, 3, 2, 3});

        //Sales Prefix
        PdfPCell cell1 = new PdfPCell(new Paragraph(selectorH2.process("Sales Prefix   :")));
        cell1.setBorder(0);
        tableH2.addCell(cell1);
        PdfPCell cell2 = new PdfPCell(new Paragraph  (selectorH2_2.process(salesPre)));
        cell2.setBorder(0);
        tableH2.addCell(cell2);
        // for empty space
        PdfPCell cell3 = new PdfPCell();
        cell3.setBorder(0);
        tableH2.addCell(cell3);
        PdfPCell cell4 = new PdfPCell();
        cell4.setBorder(0);
        tableH2.addCell(cell4);
        // sales generated time
        PdfPCell cell5 = new PdfPCell(new Paragraph(selectorH2.process("Generated Time :")));
        cell5.setBorder(0);
        tableH2.addCell(cell5);
        PdfPCell cell6 = new PdfPCell(new Paragraph  (selectorH2_2.process(generatedTime)));
        cell6.setBorder(0);
        tableH2.addCell(cell6);
        // for empty space
        PdfPCell cell7 = new PdfPCell();
        cell7.setBorder(0);
        tableH2.addCell(cell7);
        PdfPCell cell8 = new PdfPCell();
        cell8.setBorder(0);
        tableH2.addCell(cell8);
        // Sales from time
        PdfPCell cell9 = new PdfPCell(new Paragraph(selectorH2.process("From Time :")));
        cell9.setBorder(0);
        tableH2.addCell(cell9);
        PdfPCell cell10 = new PdfPCell(new Paragraph  (selectorH2_2.process(fromTime)));
        cell10.setBorder(0);
        tableH2.addCell(cell10);
        // sales to time
        PdfPCell cell11 = new PdfPCell(new Paragraph(selectorH2.process("To Time :")));
        cell11.setBorder(0);
        tableH2.addCell(cell11);
        PdfPCell cell12 = new PdfPCell(new Paragraph  (selectorH2_2.process(toTime)));
        cell12.setBorder(0);
        tableH2.addCell(cell12);
        // for empty space
        PdfPCell cell13 = new PdfPCell(new Paragraph(selectorH2.process(" ")));
        cell13.setBorder(0);
        cell13.setColspan(4);
        tableH2.addCell(cell13);
        //Add to document
        document.add(tableH2);

        // COLUMN NAME start from here, the table is for printing details
        PdfPTable tableH3 = new PdfPTable(4);
        tableH3.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableH3.setWidthPercentage(100);
        tableH3.setWidths(new int[]{1, 2, 1, 2});

        PdfPCell cellColName1 = new PdfPCell(new Paragraph(selectorH2.process("No")));
        // TOP|BOTTOM borders draw only horizontal rules. The header row is framed above and below
        // with no vertical lines, and the totals row repeats the same band.
        cellColName1.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        cellColName1.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableH3.addCell(cellColName1);
        PdfPCell cellColName2 = new PdfPCell(new Paragraph(selectorH2.process("Date")));
        cellColName2.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellColName2.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        tableH3.addCell(cellColName2);
        PdfPCell cellColName3 = new PdfPCell(new Paragraph(selectorH2.process("Document(s)")));
        cellColName3.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellColName3.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        tableH3.addCell(cellColName3);
        PdfPCell cellColName4 = new PdfPCell(new Paragraph(selectorH2.process("Cost")));
        cellColName4.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellColName4.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        tableH3.addCell(cellColName4);

        // RECORD start from here, the first list entry is skipped
        for (int i = 1; i < arrRecordDateDaily_Stock_In_Summary_Report.size(); i++){
            //Add Record No. [i]
            PdfPCell cellRecordNo = new PdfPCell(new Paragraph(selectorH2_2.process(i + "")));
            cellRecordNo.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellRecordNo.setBorder(0);
            tableH3.addCell(cellRecordNo);
            //Add Date
            PdfPCell cellRecordDate = new PdfPCell(new Paragraph  (selectorH2_2.process(arrRecordDateDaily_Stock_In_Summary_Report.get(i))));
            cellRecordDate.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellRecordDate.setBorder(0);
            tableH3.addCell(cellRecordDate);
            //Add Document Number
            PdfPCell cellRecordDoc = new PdfPCell(new Paragraph  (selectorH2_2.process(arrRecordDocDaily_Stock_In_Summary_Report.get(i))));
            cellRecordDoc.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellRecordDoc.setBorder(0);
            tableH3.addCell(cellRecordDoc);
            //Add Cost
            PdfPCell cellRecordTotal = new PdfPCell(new Paragraph  (selectorH2_2.process(arrRecordTotalDaily_Stock_In_Summary_Report.get(i).replace("RM",""))));
            cellRecordTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellRecordTotal.setBorder(0);
            tableH3.addCell(cellRecordTotal);
        }
        //Add Total
        PdfPCell cellTotal = new PdfPCell(new Paragraph(selectorH2.process("Total")));
        cellTotal.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        cellTotal.setColspan(2);
        cellTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableH3.addCell(cellTotal);
        //Add Total Document
        PdfPCell cellTotalDoc = new PdfPCell(new Paragraph(selectorH2.process(total_In_Doc_Daily_Stock_In_Summary_Report)));
        cellTotalDoc.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        cellTotalDoc.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tableH3.addCell(cellTotalDoc);
        //Add Total Amount
        PdfPCell cellTotalAmount = new PdfPCell(new Paragraph(selectorH2.process(total_In_Total_Daily_Stock_In_Summary_Report)));
        cellTotalAmount.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        cellTotalAmount.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tableH3.addCell(cellTotalAmount);

        //Add to document
        document.add(tableH3);

        //Add Issuer Signature & Reception Signature
        PdfPTable signatureTable = new PdfPTable(2);
        signatureTable.setWidthPercentage(100);
        signatureTable.setWidths(new int[]{1, 1});
        // The newlines alone set the signature area's height. The three before the label push it
        // down from the totals, and the seven after it leave room to sign above the underscore
        // line.
        PdfPCell cellIssuer = new PdfPCell(new Paragraph(selectorH2.process("\n\n\nIssuer Signature:\n\n\n\n\n\n\n  ________________________________")));
        cellIssuer.setBorder(0);
        cellIssuer.setVerticalAlignment(Element.ALIGN_LEFT);
        signatureTable.addCell(cellIssuer);
        PdfPCell cellReception = new PdfPCell(new Paragraph(selectorH2.process("\n\n\nReception Signature:\n\n\n\n\n\n\n  ________________________________")));
        cellReception.setBorder(0);
        cellReception.setVerticalAlignment(Element.ALIGN_LEFT);
        signatureTable.addCell(cellReception);
        document.add(signatureTable);

        // Close the pdf
        fos.flush();
        document.close();
        fos.flush();
        } finally {
            // The finally block closes the stream even if font creation or table building throws,
            // which releases the file handle. In that case the file at pdfLocCus may remain partly
            // written.
            fos.close();
        }
    }


    /*
   Generate a pdf report for itemized stock in summary report
    */
    public void tableOutput_Itemized_Stock_In_Summary_Report(Data data, String pdfLocCus, String posName, String regTitle, String compName
            , String compAdd1, String compAdd2, String salesPre, String printDate, String generatedTime, String fromTime, String toTime
            , ArrayList<String> arrRecordProductNameItemized_Stock_In_Summary_Report, ArrayList<String[]> arrRecordQtyCostAvgItemized_Stock_In_Summary_Report
            , String totalQty, String totalCost) throws IOException, DocumentException {
        // Create New PDF, select which location
        Document document = new Document(PageSize.A4);
        // Same file handling as the daily report. The stream opens outside the try, and an
        // existing file at pdfLocCus is truncated as soon as this runs.
        FileOutputStream fos = new FileOutputStream(pdfLocCus);
        try {
        // The writer must be attached before open(), as in the daily report, or the added tables
        // never reach the file.
        PdfWriter.getInstance(document, fos);

        //Chinese font
        BaseFont bf = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", true);

        document.open();

        document.newPage();
        // Same font setup as the daily report: Chinese CID fonts for glyphs outside the Latin
        // fonts, and Helvetica/Times for everything else.
        Font fontH1 = new Font(bf, 16, Font.BOLD, BaseColor.BLACK);
        Font fontH2 = new Font(bf, 12, Font.NORMAL, BaseColor.BLACK);
        Font fontH2_2 = new Font(bf, 12, Font.BOLD, BaseColor.BLACK);
        Font fontH3 = new Font(Font.FontFamily.HELVETICA, 16, Font.BOLD);
        Font fontH4 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        Font fontH5 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);

        //H means language selection, else is normal
        FontSelector selectorH1 = new FontSelector();
        FontSelector selectorH2 = new FontSelector();
        FontSelector selectorH2_2 = new FontSelector();
        // Latin fonts go first in each selector, so Latin characters take the Latin font and other
        // characters fall through to the Chinese one.
        selectorH1.addFont(fontH3);
        selectorH1.addFont(fontH1);
        selectorH2.addFont(fontH4);
        selectorH2.addFont(fontH2_2);
        selectorH2_2.addFont(fontH5);
        selectorH2_2.addFont(fontH2);
        //3 Setting the PDF page
        // 3.1 Create a table top all the table
        PdfPTable tableH1 = new PdfPTable(2);
        tableH1.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableH1.setWidthPercentage(100);
        int ratio = 1;
        tableH1.setWidths(new int[]{ratio, ratio});

        // Add the current POS name (set title)
        //Need to process with selector to enable multiple language input
        Phrase p = selectorH1.process(posName);
        // Title block identical to the daily report: four stacked, centered, borderless cells
        // spanning both columns.
        PdfPCell celltitle0 = new PdfPCell(new Paragraph(p));
        celltitle0.setColspan(2);
        celltitle0.setHorizontalAlignment(Element.ALIGN_CENTER);
        celltitle0.setBorder(0);
        tableH1.addCell(celltitle0);
        // Add the registration number
        PdfPCell celltitle1 = new PdfPCell(new Paragraph(selectorH1.process("(Reg: " + regTitle + ")")));
        celltitle1.setColspan(2);
        celltitle1.setHorizontalAlignment(Element.ALIGN_CENTER);
        celltitle1.setBorder(0);
        tableH1.addCell(celltitle1);
        //Add the company information
        PdfPCell cellPrintDate = new PdfPCell( new Paragraph (new Paragraph(selectorH2_2.process(compName))));
        cellPrintDate.setColspan(2);
        cellPrintDate.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellPrintDate.setBorder(0);
        tableH1.addCell(cellPrintDate);
        //Add the report title
        PdfPCell cellDateRange = new PdfPCell( new Paragraph (new Paragraph(selectorH1.process("\nItemized Stock-In Summary Report" + "\n\n"))));
        cellDateRange.setColspan(2);
        cellDateRange.setBorder(0);
        cellDateRange.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableH1.addCell(cellDateRange);
        //Add to document
        document.add(tableH1);
        //Spacer cell, not added to any table
        PdfPCell cellDummy = new PdfPCell();
        cellDummy.setColspan(2);
        cellDummy.setBorder(0);

        // add the salers information and generated & closed time
        PdfPTable tableH2 = new PdfPTable(4);
        tableH2.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableH2.setWidthPercentage(100);
        tableH2.setWidths(new int[]{2, 3, 2, 3});

        //Sales Prefix
        PdfPCell cell1 = new PdfPCell(new Paragraph(selectorH2.process("Sales Prefix   :")));
        cell1.setBorder(0);
        tableH2.addCell(cell1);
        PdfPCell cell2 = new PdfPCell(new Paragraph  (selectorH2_2.process(salesPre)));
        cell2.setBorder(0);
        tableH2.addCell(cell2);
        // for empty space
        PdfPCell cell3 = new PdfPCell();
        cell3.setBorder(0);
        tableH2.addCell(cell3);
        PdfPCell cell4 = new PdfPCell();
        cell4.setBorder(0);
        tableH2.addCell(cell4);
        // sales generated time
        PdfPCell cell5 = new PdfPCell(new Paragraph(selectorH2.process("Generated Time :")));
        cell5.setBorder(0);
        tableH2.addCell(cell5);
        PdfPCell cell6 = new PdfPCell(new Paragraph  (selectorH2_2.process(generatedTime)));
        cell6.setBorder(0);
        tableH2.addCell(cell6);
        // for empty space
        PdfPCell cell7 = new PdfPCell();
        cell7.setBorder(0);
        tableH2.addCell(cell7);
        PdfPCell cell8 = new PdfPCell();
        cell8.setBorder(0);
        tableH2.addCell(cell8);
        // Sales from time
        PdfPCell cell9 = new PdfPCell(new Paragraph(selectorH2.process("From Time :")));
        cell9.setBorder(0);
        tableH2.addCell(cell9);
        PdfPCell cell10 = new PdfPCell(new Paragraph  (selectorH2_2.process(fromTime)));
        cell10.setBorder(0);
        tableH2.addCell(cell10);
        // sales to time
        PdfPCell cell11 = new PdfPCell(new Paragraph(selectorH2.process("To Time :")));
        cell11.setBorder(0);
        tableH2.addCell(cell11);
        PdfPCell cell12 = new PdfPCell(new Paragraph  (selectorH2_2.process(toTime)));
        cell12.setBorder(0);
        tableH2.addCell(cell12);
        // empty space cell, not added to the table
        PdfPCell cell13 = new PdfPCell(new Paragraph(selectorH2.process(" ")));
        // This cell never reaches tableH2, so the info table ends after the From/To row and the
        // detail header follows it with no blank spacer row.
        cell13.setBorder(0);
        cell13.setColspan(4);
        //Add to document
        document.add(tableH2);

        // COLUMN NAME start from here, the table is for printing details
        PdfPTable tableH3 = new PdfPTable(5);
        tableH3.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableH3.setWidthPercentage(100);
        tableH3.setWidths(new int[]{1, 3, 1, 1, 1});

        PdfPCell cellColName1 = new PdfPCell(new Paragraph(selectorH2.process("No")));
        cellColName1.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        cellColName1.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableH3.addCell(cellColName1);
        PdfPCell cellColName2 = new PdfPCell(new Paragraph(selectorH2.process("Product Name")));
        cellColName2.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellColName2.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        tableH3.addCell(cellColName2);
        PdfPCell cellColName3 = new PdfPCell(new Paragraph(selectorH2.process("Quantity")));
        cellColName3.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellColName3.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        tableH3.addCell(cellColName3);
        PdfPCell cellColName4 = new PdfPCell(new Paragraph(selectorH2.process("Total Cost")));
        cellColName4.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellColName4.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        tableH3.addCell(cellColName4);

        PdfPCell cellColName5 = new PdfPCell(new Paragraph(selectorH2.process("Avg. Cost")));
        cellColName5.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellColName5.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        tableH3.addCell(cellColName5);

        // RECORD start from here, the table is for printing details
        for (int i = 0; i < arrRecordProductNameItemized_Stock_In_Summary_Report.size(); i++){
            //Add Record No. [i]
            PdfPCell cellRecordNo = new PdfPCell(new Paragraph(selectorH2_2.process(i + "")));
            cellRecordNo.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellRecordNo.setBorder(0);
            tableH3.addCell(cellRecordNo);
            //Add Product Name
            PdfPCell cellRecordProductName = new PdfPCell(new Paragraph  (selectorH2_2.process(arrRecordProductNameItemized_Stock_In_Summary_Report.get(i).trim())));
            cellRecordProductName.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellRecordProductName.setBorder(0);
            tableH3.addCell(cellRecordProductName);
            //Add Quantity
            PdfPCell cellRecordQty = new PdfPCell(new Paragraph  (selectorH2_2.process(arrRecordQtyCostAvgItemized_Stock_In_Summary_Report.get(i)[0].trim())));
            cellRecordQty.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellRecordQty.setBorder(0);
            tableH3.addCell(cellRecordQty);

            //Add Total Cost
            PdfPCell cellRecordTotal = new PdfPCell(new Paragraph  (selectorH2_2.process(arrRecordQtyCostAvgItemized_Stock_In_Summary_Report.get(i)[1].trim().replace("RM",""))));
            cellRecordTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellRecordTotal.setBorder(0);
            tableH3.addCell(cellRecordTotal);

            //Add Avg.Cost
            PdfPCell cellRecordAvg = new PdfPCell(new Paragraph  (selectorH2_2.process(arrRecordQtyCostAvgItemized_Stock_In_Summary_Report.get(i)[2].replace("RM",""))));
            cellRecordAvg.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellRecordAvg.setBorder(0);
            tableH3.addCell(cellRecordAvg);
        }
        //Add Total
        PdfPCell cellTotal = new PdfPCell(new Paragraph(selectorH2.process("Total")));
        cellTotal.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        cellTotal.setColspan(2);
        cellTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableH3.addCell(cellTotal);
        //Add Total Quantity
        PdfPCell cellTotalQty = new PdfPCell(new Paragraph(selectorH2.process(totalQty)));
        cellTotalQty.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        cellTotalQty.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tableH3.addCell(cellTotalQty);
        //Add Total Cost
        PdfPCell cellTotalAmount = new PdfPCell(new Paragraph(selectorH2.process(totalCost)));
        cellTotalAmount.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        cellTotalAmount.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tableH3.addCell(cellTotalAmount);
        //Empty cell for the average column, so the total row is complete and gets rendered
        PdfPCell cellTotalAvg = new PdfPCell();
        // The TOP|BOTTOM border keeps the two totals rules running under the Avg. Cost column as
        // well.
        cellTotalAvg.setBorder(Rectangle.BOTTOM|Rectangle.TOP);
        tableH3.addCell(cellTotalAvg);

        //Add to document
        document.add(tableH3);

        //Add Issuer Signature & Reception Signature
        PdfPTable signatureTable = new PdfPTable(2);
        signatureTable.setWidthPercentage(100);
        signatureTable.setWidths(new int[]{1, 1});
        PdfPCell cellIssuer = new PdfPCell(new Paragraph(selectorH2.process("\n\n\nIssuer Signature:\n\n\n\n\n\n\n  ________________________________")));
        cellIssuer.setBorder(0);
        cellIssuer.setVerticalAlignment(Element.ALIGN_LEFT);
        signatureTable.addCell(cellIssuer);
        PdfPCell cellReception = new PdfPCell(new Paragraph(selectorH2.process("\n\n\nReception Signature:\n\n\n\n\n\n\n  ________________________________")));
        cellReception.setBorder(0);
        cellReception.setVerticalAlignment(Element.ALIGN_LEFT);
        signatureTable.addCell(cellReception);
        document.add(signatureTable);

        // Close the pdf
        fos.flush();
        // Closing the document writes the final page and the PDF file structure. Before this call
        // the output is not a readable PDF.
        document.close();
        fos.flush();
        } finally {
            // The stream is closed on both success and failure paths. A failed run can leave an
            // incomplete file at pdfLocCus.
            fos.close();
        }
    }
}
