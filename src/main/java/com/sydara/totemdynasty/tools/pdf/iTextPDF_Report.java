/*
 * Writes three PDF reports to files with iText: an itemized sales report grouped by product, a
 * stock balance list laid out two products per row, and a transaction history of invoices, credit
 * notes and payments with a summary. Each report method opens a FileOutputStream at the given path
 * and binds a PdfWriter to a Document. It then builds three FontSelectors that pair a Latin font
 * with a CJK font, adds a label/value header table and a main list table, and for the sales and
 * history reports adds totals and a signature block before closing the document. Calls are
 * independent of each other, and the only instance state they read is sdfx, which the history
 * report uses to format document dates.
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
import com.sydara.totemdynasty.model.BasicData.BillTitle;
import com.sydara.totemdynasty.model.BasicData.CreditNoteTitle;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.DocTitleBase;
import com.sydara.totemdynasty.model.BasicData.DocumentEntry;
import com.sydara.totemdynasty.model.BasicData.DocumentTitle;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.PaymentTitle;
import com.sydara.totemdynasty.model.BasicData.Product;
import com.sydara.totemdynasty.myApp.DB.TermDAO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Keeps no per-report state beyond the fields below, so one instance can produce several reports
 * in sequence; each call replaces the file at the path it is given.
 */
public class iTextPDF_Report {
    /**
     * Formats each document's date for the Time column of the transaction history report, to
     * minute precision. It is an instance field, so one report object shares one formatter across
     * calls.
     */
    SimpleDateFormat sdfx=new SimpleDateFormat("yyyy-MM-dd HH:mm");

    // Application's data passed in
    Data data;
    /**
     * Stores the application Data object on the instance; the report methods take the values they
     * print as parameters.
     */
    public iTextPDF_Report(Data data){
        this.data=data;
    }
    /**
     * Builds the itemized sales report. colm, mainValue and colm6 are read in parallel by row
     * index, so mainValue and colm6 must be at least as long as colm. colm supplies five grouping
     * strings per row, with index 0 as the group key; mainValue supplies five amounts (summed
     * quantity, a value printed as is, gross, tax, net); colm6 gives the name shown on a group's
     * first row. Grouping only compares a row with the one before it, so a key that reappears
     * after another key starts a new numbered group.
     */
    public void tableOutput_itemized_Sales_Report(String fileLocation, String salesPrefix, String fromDate, String toDate, String generatedTime, String customerCode, String productCode, String comName, String comCode,
                                                  ArrayList<ArrayList<DocumentEntry>> docu, ArrayList<String[]> colm, ArrayList<BigDecimal[]> mainValue, ArrayList<String> colm6)
            throws DocumentException, IOException {
        // Stick of row
        String[] tmpRow={"#","#","#","#","#"};
        // These are running sums for the current group. tmpRow, above, remembers the last value
        // printed in each of the five colm columns, with "#" meaning nothing printed yet. The sums
        // and tmpRow are reset whenever colm[0] changes. A real column value equal to "#" would
        // therefore be treated as already printed and left blank.
        BigDecimal modelQty=BigDecimal.ZERO;
        BigDecimal modelGrAmt = BigDecimal.ZERO;
        BigDecimal modelTaxAmt = BigDecimal.ZERO;
        BigDecimal modelNetAmt = BigDecimal.ZERO;
        // Overall total
        BigDecimal subTotalGr = BigDecimal.ZERO;
        // Sums of the finished groups' gross, tax and net, printed in the OVERALL TOTAL row;
        // quantity has no overall sum.
        BigDecimal subTotalTax = BigDecimal.ZERO;
        BigDecimal subTotalNet = BigDecimal.ZERO;

        // Serial format
        int counter=0;

        // Landscape A4 gives the eleven-column list its width. The Document exists before the
        // stream is opened, but nothing is written until PdfWriter is bound below.
        Document document=new Document(PageSize.A4.rotate());//初始化PDFdocument,紙的尺寸
        // Opening the stream creates or truncates the file. If opening fails, the IOException
        // leaves before the try, so there is nothing to close.
        FileOutputStream os=new FileOutputStream(fileLocation);//建立一个fos對象，並且以文件流的形式输出到对象中
        try {
        // The writer must be attached before document.open(), or content added to the document
        // never reaches os.
        PdfWriter.getInstance(document, os); //建立一个pdf書寫器,讓pdf按照  document書寫到os中去
        //Font f1本國文字
        BaseFont bfComic = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", true);
        // Elements can only be added after open; everything added from here on goes through the
        // writer into os.
        document.open();
        document.newPage();//開一張新的頁面
        // The three CJK fonts share bfComic, the STSongStd-Light base font with UniGB-UCS2-H
        // encoding, at title, normal and bold weights.
        Font fontChinese=new Font(bfComic,16,Font.BOLD,BaseColor.BLACK);
        Font fontChinese5=new Font(bfComic,12,Font.NORMAL,BaseColor.BLACK);
        Font fontChinese6=new Font(bfComic,12,Font.BOLD,BaseColor.BLACK);
        // Font f2西文
        Font largeFont =new Font(Font.FontFamily.HELVETICA,16,Font.BOLD);
        Font fontEnglish=new Font(Font.FontFamily.TIMES_ROMAN,12,Font.BOLD);
        Font fontsmall=new Font(Font.FontFamily.TIMES_ROMAN,12,Font.NORMAL);
        FontSelector ft1=new FontSelector();//標題
        FontSelector ft2=new FontSelector();//粗體
        FontSelector ft3=new FontSelector();//正常
        // FontSelector uses the first added font that has a glyph for each character. Latin text
        // therefore renders in Helvetica or Times, and only characters those fonts lack, such as
        // Chinese, fall back to the STSong font. ft1 is used for titles, ft2 for bold labels and
        // ft3 for normal values.
        ft1.addFont(largeFont);ft1.addFont(fontChinese);
        ft2.addFont(fontEnglish);ft2.addFont(fontChinese6);
        ft3.addFont(fontsmall);ft3.addFont(fontChinese5);

        //md tableM main
        PdfPTable tableM=new PdfPTable(4);//加入筆直的一個表格
        // Four columns hold two label/value pairs per row at a 2:3:2:3 width ratio; title rows
        // span all four.
        tableM.setHorizontalAlignment(Element.ALIGN_CENTER);//表格居中顯示
        tableM.setWidthPercentage(100);//占容積的百分比
        tableM.setWidths(new int[] { 2,3,2,3 });//分列類加入儲存格的個數
        // title
        Phrase tableTitle=ft1.process(comName);
        // Company name row, centred and underlined by its bottom border.
        Paragraph tableParaTitle = new Paragraph(tableTitle);//建立一個內容儲存格
        PdfPCell tableCellt=new PdfPCell(tableParaTitle);//Instantiate a cell to include the paragraph
        tableCellt.setColspan(4);//Colspan cell.
        tableCellt.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableCellt.setBorder(PdfPCell.BOTTOM);
        tableM.addCell(tableCellt);//Add to table.
        // sub title
        Phrase subTableTitle=ft1.process("\nDetail Item Sales Report\n");
        Paragraph  subTableParaTitle= new Paragraph(subTableTitle);
        PdfPCell subTableCellt=new PdfPCell(subTableParaTitle);
        subTableCellt.setColspan(4);
        subTableCellt.setHorizontalAlignment(Element.ALIGN_CENTER);
        subTableCellt.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(subTableCellt);
        // sur-separate line
        Phrase subTableTitleLn=ft1.process("");
        // An empty full-width cell whose bottom border draws a rule under the sub title.
        Paragraph  subTableParaTitleLn= new Paragraph(subTableTitleLn);
        PdfPCell subTableCelltLn=new PdfPCell(subTableParaTitleLn);
        subTableCelltLn.setColspan(4);
        subTableCelltLn.setHorizontalAlignment(Element.ALIGN_CENTER);
        subTableCelltLn.setBorder(PdfPCell.BOTTOM);
        tableM.addCell(subTableCelltLn);

        // Cells fill the four columns left to right, so the pairs land as SALES MAN beside
        // GENERATED TIME, FROM beside CUSTOMER, and TO beside PRODUCT. Adding or removing one cell
        // shifts every later pair.
        Phrase tableK=ft2.process("SALES MAN :");
        Paragraph tableParaS= new Paragraph(tableK);
        PdfPCell tableCellk=new PdfPCell(tableParaS);
        tableCellk.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellk.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellk);

        Phrase tableS=ft3.process(salesPrefix);
        Paragraph tableParaK= new Paragraph(tableS);
        PdfPCell tableCells=new PdfPCell(tableParaK);
        tableCells.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCells.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCells);

        Phrase tableT1=ft2.process("GENERATED TIME :");
        Paragraph tableParaT1= new Paragraph(tableT1);
        PdfPCell tableCellt1=new PdfPCell(tableParaT1);
        tableCellt1.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellt1.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellt1);

        Phrase tableT2=ft3.process(generatedTime);
        Paragraph tableParaT2= new Paragraph(tableT2);
        PdfPCell tableCellt2=new PdfPCell(tableParaT2);
        tableCellt2.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellt2.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellt2);

        Phrase tableG=ft2.process("FROM :");
        Paragraph tableParaG= new Paragraph(tableG);
        PdfPCell tableCellg=new PdfPCell(tableParaG);
        tableCellg.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellg.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellg);

        Phrase tableH=ft3.process(fromDate);
        Paragraph tableParaH= new Paragraph(tableH);
        PdfPCell tableCellh=new PdfPCell(tableParaH);
        tableCellh.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellh.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellh);

        Phrase tableU=ft2.process("CUSTOMER :");
        Paragraph  tableParaU= new Paragraph(tableU);
        PdfPCell tableCellu=new PdfPCell(tableParaU);
        tableCellu.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellu.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellu);

        Phrase tableJ=ft3.process(customerCode);
        Paragraph tableParaJ= new Paragraph(tableJ);
        PdfPCell tableCellj=new PdfPCell(tableParaJ);
        tableCellj.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellj.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellj);

        Phrase tableE=ft2.process("TO :");
        Paragraph tableParaE= new Paragraph(tableE);
        PdfPCell tableCelle=new PdfPCell(tableParaE);
        tableCelle.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCelle.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCelle);

        Phrase tableF=ft3.process(toDate);
        Paragraph  tableParaF= new Paragraph(tableF);
        PdfPCell tableCellf=new PdfPCell(tableParaF);
        tableCellf.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellf.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellf);

        Phrase tablePC=ft2.process("PRODUCT :");
        Paragraph tableParaPC= new Paragraph(tablePC);
        PdfPCell tableCellpc=new PdfPCell(tableParaPC);
        tableCellpc.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellpc.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellpc);

        Phrase tablePE=ft3.process(productCode);
        Paragraph  tableParaPE= new Paragraph(tablePE);
        PdfPCell tableCellpe=new PdfPCell(tableParaPE);
        tableCellpe.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellpe.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellpe);

        // The header table is added before the list, so it prints above it.
        document.add(tableM);

        // md table main list
        PdfPTable tableSListMain=new PdfPTable(11);//建立一個十一欄的表格
        tableSListMain.setHorizontalAlignment(Element.ALIGN_CENTER);//表格居中顯示
        tableSListMain.setWidthPercentage(100);
        // Column weights follow the eleven cells added for every data row: group number, name and
        // code, colm columns 1 to 4, then mainValue[1], gross, tax and net.
        tableSListMain.setWidths(new int[] { 10,50,35,10,20,20,20,20,20,20,20 });//分列類加入儲存格的個數

        // Eleven headers for eleven columns. Every data row, group total and overall total below
        // must also add up to eleven cells, or PdfPTable carries the surplus cells onto the next
        // row.
        String[] strCellHeader={"No.","Product Name","Product Code","Tax","U.O.M.","Unit Price","Discount","Quantity", "Gross Amount","Tax Amount","Net Amount"};
        for(int cellHeader=0;cellHeader<strCellHeader.length;cellHeader++) {
            Phrase phrase = ft2.process(strCellHeader[cellHeader]);
            Paragraph paragraph=new Paragraph(phrase);
            PdfPCell headerCell= new PdfPCell(paragraph);
            headerCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            headerCell.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
            tableSListMain.addCell(headerCell);
        }

        // Each row prints eleven cells and blanks values that repeat the row above. Take colm rows
        // [A,x,p,T,U], [A,x,q,T,U], [B,y,p,T,U]. Row 0 starts group 1 and prints everything. Row 1
        // blanks the number, name, code and x, then prints q, which clears the mark for U, so U
        // prints again. Row 2 sees B, so it first emits the TOTAL row for group A and then starts
        // group 2.
        for (int nowRow=0;nowRow<colm.size();nowRow++){
            //Take a stick
            String tableSnoTitle="";
            String tableSNameTitle="";
            String tableSCodeTitle="";

            // A new colm[0] value starts a group; row 0 always enters here because tmpRow[0]
            // starts as "#".
            if(!colm.get(nowRow)[0].equals(tmpRow[0])) {
                // The first group has no predecessor, so no total is printed before it; the last
                // group's total is printed after its final row further down.
                if(nowRow != 0) {
                    //Print a Total row
                    Phrase tableSNoPhrase = ft2.process("");
                    // Group total row: a blank cell spanning six columns, a TOTAL label in the
                    // seventh, then the quantity, gross, tax and net sums, eleven columns in all.
                    PdfPCell tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase));
                    tableSListTotal.setHorizontalAlignment(Element.ALIGN_JUSTIFIED_ALL);
                    tableSListTotal.setColspan(6);
                    tableSListTotal.setBorder(PdfPCell.BOTTOM);
                    tableSListMain.addCell(tableSListTotal);
                    // Wording
                    tableSNoPhrase = ft2.process("TOTAL : ");
                    tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase));
                    tableSListTotal.setHorizontalAlignment(Element.ALIGN_JUSTIFIED_ALL);
                    tableSListTotal.setColspan(1);
                    tableSListTotal.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
                    tableSListMain.addCell(tableSListTotal);

                    // Value of qty
                    tableSNoPhrase = ft2.process(StrProcess.processBigDecimal_Price(modelQty,1));
                    // The quantity sum sits in the column that data rows use for mainValue[1];
                    // data rows print no quantity of their own.
                    tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase));
                    tableSListTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
                    tableSListTotal.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
                    tableSListMain.addCell(tableSListTotal);
                    // Value of gr amt
                    tableSNoPhrase = ft2.process(StrProcess.processBigDecimal_Price(modelGrAmt,1));
                    tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase));
                    tableSListTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
                    tableSListTotal.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
                    tableSListMain.addCell(tableSListTotal);
                    // Value of tax amt
                    tableSNoPhrase = ft2.process(StrProcess.processBigDecimal_Price(modelTaxAmt,1));
                    tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase));
                    tableSListTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
                    tableSListTotal.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
                    tableSListMain.addCell(tableSListTotal);
                    // Value of net amt
                    tableSNoPhrase = ft2.process(StrProcess.processBigDecimal_Price(modelNetAmt,1));
                    tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase));
                    tableSListTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
                    tableSListTotal.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
                    tableSListMain.addCell(tableSListTotal);

                    //Calculate subtotal
                    subTotalGr=modelGrAmt.add(subTotalGr);
                    // A group's amounts are folded into the overall sums only when the group
                    // closes, either here or in the end-of-list branch, so each group is counted
                    // once.
                    subTotalTax=modelTaxAmt.add(subTotalTax);
                    subTotalNet=modelNetAmt.add(subTotalNet);
                }
                //Reset to 0
                modelQty=BigDecimal.ZERO;
                // The reset runs for every new group, the first included, before the current row's
                // values are added at the bottom of the loop body.
                modelGrAmt= BigDecimal.ZERO;
                modelTaxAmt= BigDecimal.ZERO;
                modelNetAmt= BigDecimal.ZERO;
                //Stick remove
                for(int i=1;i<tmpRow.length;i++){
                    // Columns 1 to 4 forget their last values, so the new group prints them in
                    // full even where they equal the previous group's.
                    tmpRow[i]="#";
                }
                // No.
                counter++;
                // counter numbers groups, not rows, so all rows of one group share one number. For
                // example, five rows spread over two keys print only 1 and 2.
                tableSnoTitle=counter+"";
                // colm6 gives the name for the group's first row; on the group's other rows the
                // number, name and code cells stay blank.
                tableSNameTitle=colm6.get(nowRow);
                tableSCodeTitle=colm.get(nowRow)[0];
                tmpRow[0]=colm.get(nowRow)[0];
            }
            // No.
            Phrase tableSNoPhrase=ft3.process(tableSnoTitle);
            // These three cells are blank on continuation rows, because their title strings stay
            // empty unless a group started above.
            PdfPCell tableSListNo=new PdfPCell(new Paragraph(tableSNoPhrase));
            tableSListNo.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListNo.setBorder(PdfPCell.NO_BORDER);
            tableSListMain.addCell(tableSListNo);

            // Name
            tableSNoPhrase=ft3.process(tableSNameTitle);
            tableSListNo=new PdfPCell(new Paragraph(tableSNoPhrase));
            tableSListNo.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListNo.setBorder(PdfPCell.NO_BORDER);
            tableSListMain.addCell(tableSListNo);
            // Code
            tableSNoPhrase=ft3.process(tableSCodeTitle);
            tableSListNo=new PdfPCell(new Paragraph(tableSNoPhrase));
            tableSListNo.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListNo.setBorder(PdfPCell.NO_BORDER);
            tableSListMain.addCell(tableSListNo);

            // Row column 1
            Phrase tableSNamePhrase;
            String tableSNameTitle2="";
            // Column 1 prints only when it changes. A change also clears the marks of columns 2 to
            // 4, so everything to its right prints again.
            if(!colm.get(nowRow)[1].equals(tmpRow[1])) {
                //Stick remove
                for(int i=2;i<tmpRow.length;i++){
                    tmpRow[i]="#";
                }
                tableSNameTitle2=colm.get(nowRow)[1];
                tmpRow[1]=colm.get(nowRow)[1];
            }
            tableSNamePhrase=ft3.process(tableSNameTitle2);
            PdfPCell tableSListName=new PdfPCell(new Paragraph(tableSNamePhrase));
            tableSListName.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListName.setBorder(PdfPCell.NO_BORDER);
            tableSListMain.addCell(tableSListName);

            // Row column 2
            Phrase tableSCodePhrase;
            String tableSCodeTitle2="";
            // Same rule one level down: a new column 2 value clears the marks of columns 3 and 4.
            if(!colm.get(nowRow)[2].equals(tmpRow[2])) {
                //Stick remove
                for(int i=3;i<tmpRow.length;i++){
                    tmpRow[i]="#";
                }
                tableSCodeTitle2=colm.get(nowRow)[2];
                tmpRow[2]=colm.get(nowRow)[2];

            }
            tableSCodePhrase=ft3.process(tableSCodeTitle2);
            PdfPCell tableSListCode=new PdfPCell(new Paragraph(tableSCodePhrase));
            tableSListCode.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListCode.setBorder(PdfPCell.NO_BORDER);
            tableSListMain.addCell(tableSListCode);

            // Row column 3, shown on every row
            Phrase tableSTaxPhrase;
            // Column 3 is printed on every row. It is still tracked so that a change in it clears
            // the mark of column 4.
            String tableSTaxTitle=colm.get(nowRow)[3];
            if(!colm.get(nowRow)[3].equals(tmpRow[3])) {
                //Stick remove
                for(int i=4;i<tmpRow.length;i++){
                    tmpRow[i]="#";
                }
                tmpRow[3]=colm.get(nowRow)[3];

            }
            tableSTaxPhrase=ft3.process(tableSTaxTitle);
            PdfPCell tableSListTax=new PdfPCell(new Paragraph(tableSTaxPhrase));
            tableSListTax.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListTax.setBorder(PdfPCell.NO_BORDER);
            tableSListMain.addCell(tableSListTax);

            // Row column 4
            Phrase tableSUOMPhrase;
            String tableSUOMTitle="";
            // Column 4 is the last level, so a change here resets nothing further.
            if(!colm.get(nowRow)[4].equals(tmpRow[4])) {
                tableSUOMTitle=colm.get(nowRow)[4];
                tmpRow[4]=colm.get(nowRow)[4];
            }
            tableSUOMPhrase=ft3.process(tableSUOMTitle);
            PdfPCell tableSListUOM=new PdfPCell(new Paragraph(tableSUOMPhrase));
            tableSListUOM.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListUOM.setBorder(PdfPCell.NO_BORDER);
            tableSListMain.addCell(tableSListUOM);

            // Value at index 1, unformatted
            Phrase tableSPricePhrase=ft3.process(mainValue.get(nowRow)[1].toString());
            // Printed with BigDecimal.toString rather than processBigDecimal_Price, so it keeps
            // its own scale and can appear in exponent notation.
            PdfPCell tableSListPrice=new PdfPCell(new Paragraph(tableSPricePhrase));
            tableSListPrice.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListPrice.setBorder(PdfPCell.NO_BORDER);
            tableSListMain.addCell(tableSListPrice);

            // Value of Gross Amount
            Phrase tableSGrossAmtPhrase=ft3.process(StrProcess.processBigDecimal_Price(mainValue.get(nowRow)[2],1));
            // Gross, tax and net go through StrProcess.processBigDecimal_Price with argument 1,
            // the same formatting every total row uses.
            PdfPCell tableSListGrossAmt=new PdfPCell(new Paragraph(tableSGrossAmtPhrase));
            tableSListGrossAmt.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListGrossAmt.setBorder(PdfPCell.NO_BORDER);
            tableSListMain.addCell(tableSListGrossAmt);
            // Value of Tax Amount
            Phrase tableSTaxAmtPhrase=ft3.process(StrProcess.processBigDecimal_Price(mainValue.get(nowRow)[3],1));
            PdfPCell tableSListTaxAmt=new PdfPCell(new Paragraph(tableSTaxAmtPhrase));
            tableSListTaxAmt.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListTaxAmt.setBorder(PdfPCell.NO_BORDER);
            tableSListMain.addCell(tableSListTaxAmt);
            // Value of Net Amount
            Phrase tableSNetAmtPhrase=ft3.process(StrProcess.processBigDecimal_Price(mainValue.get(nowRow)[4],1));
            PdfPCell tableSListNetAmt=new PdfPCell(new Paragraph(tableSNetAmtPhrase));
            tableSListNetAmt.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListNetAmt.setBorder(PdfPCell.NO_BORDER);
            tableSListMain.addCell(tableSListNetAmt);

            // Sum stick qty and amount
            modelQty=mainValue.get(nowRow)[0].add(modelQty);
            // The current row is added after its cells are printed. The group sums therefore
            // include the row itself by the time either total branch reads them. mainValue[0] is
            // summed here but never shown on a data row.
            modelGrAmt=mainValue.get(nowRow)[2].add(modelGrAmt);
            modelTaxAmt=mainValue.get(nowRow)[3].add(modelTaxAmt);
            modelNetAmt=mainValue.get(nowRow)[4].add(modelNetAmt);

            // Print end total
            if(nowRow == colm.size()-1){
                //Print a Total row
                Phrase tableSNoPhrase2 = ft2.process("");
                // After the last row, the open group gets its total here, since no later change of
                // colm[0] will trigger one. With an empty colm the loop never runs, and neither
                // total branch prints.
                PdfPCell tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase2));
                tableSListTotal.setHorizontalAlignment(Element.ALIGN_JUSTIFIED_ALL);
                tableSListTotal.setColspan(6);
                tableSListTotal.setBorder(PdfPCell.BOTTOM);
                tableSListMain.addCell(tableSListTotal);
                // Wording
                tableSNoPhrase2 = ft2.process("TOTAL : ");
                tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase2));
                tableSListTotal.setHorizontalAlignment(Element.ALIGN_JUSTIFIED_ALL);
                tableSListTotal.setColspan(1);
                tableSListTotal.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
                tableSListMain.addCell(tableSListTotal);

                // Value of qty
                tableSNoPhrase2 = ft2.process(StrProcess.processBigDecimal_Price(modelQty,1));
                tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase2));
                tableSListTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
                tableSListTotal.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
                tableSListMain.addCell(tableSListTotal);
                // Value of gross amt
                tableSNoPhrase2 = ft2.process(StrProcess.processBigDecimal_Price(modelGrAmt,1));
                tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase2));
                tableSListTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
                tableSListTotal.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
                tableSListMain.addCell(tableSListTotal);
                // Value of tax amt
                tableSNoPhrase2 = ft2.process(StrProcess.processBigDecimal_Price(modelTaxAmt,1));
                tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase2));
                tableSListTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
                tableSListTotal.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
                tableSListMain.addCell(tableSListTotal);
                // Value of net amt
                tableSNoPhrase2 = ft2.process(StrProcess.processBigDecimal_Price(modelNetAmt,1));
                tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase2));
                tableSListTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
                tableSListTotal.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
                tableSListMain.addCell(tableSListTotal);

                //Calculate subtotal
                subTotalGr=modelGrAmt.add(subTotalGr);
                // Folds the final group into the overall sums before the OVERALL TOTAL row reads
                // them.
                subTotalTax=modelTaxAmt.add(subTotalTax);
                subTotalNet=modelNetAmt.add(subTotalNet);
            }


        }
        //Overall Total
        // Title
        Phrase tableSNoPhrase = ft2.process("OVERALL TOTAL : ");
        // Overall row: the label spans eight columns, and the gross, tax and net sums fill the
        // last three, under the group total columns. With no rows, all three show zero.
        PdfPCell tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase));
        tableSListTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableSListTotal.setColspan(8);
        tableSListTotal.setBorder(PdfPCell.BOTTOM);
        tableSListMain.addCell(tableSListTotal);
        // gross
        tableSNoPhrase = ft2.process(StrProcess.processBigDecimal_Price(subTotalGr,1));
        tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase));
        tableSListTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableSListTotal.setColspan(1);
        tableSListTotal.setBorder(PdfPCell.BOTTOM);
        tableSListMain.addCell(tableSListTotal);
        // tax
        tableSNoPhrase = ft2.process(StrProcess.processBigDecimal_Price(subTotalTax,1));
        tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase));
        tableSListTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableSListTotal.setColspan(1);
        tableSListTotal.setBorder(PdfPCell.BOTTOM);
        tableSListMain.addCell(tableSListTotal);
        // net
        tableSNoPhrase = ft2.process(StrProcess.processBigDecimal_Price(subTotalNet,1));
        tableSListTotal = new PdfPCell(new Paragraph(tableSNoPhrase));
        tableSListTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableSListTotal.setColspan(1);
        tableSListTotal.setBorder(PdfPCell.BOTTOM);
        tableSListMain.addCell(tableSListTotal);

        // The whole list table is added at once; iText breaks it across pages as it flows.
        document.add(tableSListMain);

        // signature
        PdfPTable table=new PdfPTable(2);
        // Two equal columns for the signature and date blocks under the list.
        table.setWidthPercentage(100);//占容積的百分比
        table.setWidths(new int[] { 50,50 });
        // The newlines leave writing space above each underline.
        Phrase tablesign=ft2.process("\n\n\nSignature:\n\n\n\n\n\n\n  ________________________________");
        Paragraph tableParasign= new Paragraph(tablesign);
        PdfPCell tableCellsign=new PdfPCell(tableParasign);
        tableCellsign.setBorder(Rectangle.NO_BORDER);
        tableCellsign.setVerticalAlignment(Element.ALIGN_LEFT);
        table.addCell(tableCellsign);
        //add table to doc
        document.add(table);
        Phrase tabledate=ft2.process("\n\n\nDate:\n\n\n\n\n\n\n  ________________________________");
        Paragraph tableParadate= new Paragraph(tabledate);
        PdfPCell tableCelldate=new PdfPCell(tableParadate);
        tableCelldate.setBorder(Rectangle.NO_BORDER);
        tableCelldate.setVerticalAlignment(Element.ALIGN_LEFT);
        table.addCell(tableCelldate);
        //add table to doc

        document.add(table);

        // document.close() completes the PDF. The finally block closes os whether or not any step
        // threw, so a failure midway can leave a partly written file at fileLocation.
        os.flush();
        document.close();
        os.flush();
        } finally {
            os.close();
        }
    }
    /**
     * Builds the stock balance report. Every Product in colm is listed with a running number,
     * name, code, base unit and storage value. Products sit two side by side per table row, with a
     * narrow spacer column between them. The header prints comName, salesPrefix and generatedTime.
     * Each product's name, code and base UOM text are trimmed and its storage converted to text,
     * so none of them may be null.
     */
    public void tableOutput_stock_Balance_Report(String fileLocation, String salesPrefix, String fromDate, String toDate, String generatedTime, String customerCode, String productCode, String comName,
                                                 ArrayList<Product> colm)
            throws DocumentException, IOException {

        // Portrait A4, unlike the landscape sales and history reports, with 9 and 11 point body
        // fonts below.
        Document document=new Document(PageSize.A4);//初始化PDFdocument,紙的尺寸
        FileOutputStream os=new FileOutputStream(fileLocation);//建立一个fos對象，並且以文件流的形式输出到对象中
        try {
        PdfWriter.getInstance(document, os); //建立一个pdf書寫器,讓pdf按照  document書寫到os中去
        //Font f1本國文字
        BaseFont bfComic = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", true);
        document.open();
        document.newPage();//開一張新的頁面
        Font fontChinese=new Font(bfComic,16,Font.BOLD,BaseColor.BLACK);
        Font fontChinese5=new Font(bfComic,11,Font.NORMAL,BaseColor.BLACK);
        Font fontChinese6=new Font(bfComic,11,Font.BOLD,BaseColor.BLACK);
        // Font f2西文
        Font largeFont =new Font(Font.FontFamily.HELVETICA,16,Font.BOLD);
        Font fontEnglish=new Font(Font.FontFamily.TIMES_ROMAN,9,Font.BOLD);
        Font fontsmall=new Font(Font.FontFamily.TIMES_ROMAN,9,Font.NORMAL);
        FontSelector ft1=new FontSelector();//標題
        FontSelector ft2=new FontSelector();//粗體
        FontSelector ft3=new FontSelector();//正常
        ft1.addFont(largeFont); ft1.addFont(fontChinese);
        ft2.addFont(fontEnglish); ft2.addFont(fontChinese6);
        ft3.addFont(fontsmall); ft3.addFont(fontChinese5);

        //md tableM main
        PdfPTable tableM=new PdfPTable(4);//加入筆直的一個表格
        // This header holds only the title rows and one label/value row.
        tableM.setHorizontalAlignment(Element.ALIGN_CENTER);//表格居中顯示
        tableM.setWidthPercentage(100);//占容積的百分比
        tableM.setWidths(new int[] { 2,3,2,3 });//分列類加入儲存格的個數
        // title
        Phrase tableTitle=ft1.process(comName);
        Paragraph tableParaTitle = new Paragraph(tableTitle);//建立一個內容儲存格
        PdfPCell tableCellt=new PdfPCell(tableParaTitle);//Instantiate a cell to include the paragraph
        tableCellt.setColspan(4);//Colspan cell.
        tableCellt.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableCellt.setBorder(PdfPCell.BOTTOM);
        tableM.addCell(tableCellt);//Add to table.
        // sub title
        Phrase subTableTitle=ft1.process("\nStock Balance Report\n");
        Paragraph  subTableParaTitle= new Paragraph(subTableTitle);
        PdfPCell subTableCellt=new PdfPCell(subTableParaTitle);
        subTableCellt.setColspan(4);
        subTableCellt.setHorizontalAlignment(Element.ALIGN_CENTER);
        subTableCellt.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(subTableCellt);
        // sur-separate line
        Phrase subTableTitleLn=ft1.process("");
        Paragraph  subTableParaTitleLn= new Paragraph(subTableTitleLn);
        PdfPCell subTableCelltLn=new PdfPCell(subTableParaTitleLn);
        subTableCelltLn.setColspan(4);
        subTableCelltLn.setHorizontalAlignment(Element.ALIGN_CENTER);
        subTableCelltLn.setBorder(PdfPCell.BOTTOM);
        tableM.addCell(subTableCelltLn);

        Phrase tableK=ft2.process("SALES MAN :");
        Paragraph tableParaS= new Paragraph(tableK);
        PdfPCell tableCellk=new PdfPCell(tableParaS);
        tableCellk.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellk.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellk);

        Phrase tableS=ft3.process(salesPrefix);
        Paragraph tableParaK= new Paragraph(tableS);
        PdfPCell tableCells=new PdfPCell(tableParaK);
        tableCells.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCells.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCells);

        Phrase tableT1=ft2.process("GENERATED TIME :");
        Paragraph tableParaT1= new Paragraph(tableT1);
        PdfPCell tableCellt1=new PdfPCell(tableParaT1);
        tableCellt1.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellt1.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellt1);

        Phrase tableT2=ft3.process(generatedTime);
        Paragraph tableParaT2= new Paragraph(tableT2);
        PdfPCell tableCellt2=new PdfPCell(tableParaT2);
        tableCellt2.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellt2.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellt2);

        document.add(tableM);

        // md table main list
        PdfPTable tableSListMain=new PdfPTable(11);//建立一個十一欄的表格
        tableSListMain.setHorizontalAlignment(Element.ALIGN_CENTER);//表格居中顯示
        tableSListMain.setWidthPercentage(100);
        // Weights repeat for the left and right halves (5,20,14,5,5) around a spacer of weight 1
        // in the middle column.
        tableSListMain.setWidths(new int[] { 5,20,14,5,5,1,5,20,14,5,5 });//分列類加入儲存格的個數

        // The same five column names appear twice, with an empty sixth header over the spacer.
        String[] strCellHeader={"No.","Product Name","Product Code","Base UOM","Quantity","",
                "No","Product Name","Product Code","Base UOM","Quantity"};
        for(int cellHeader=0;cellHeader<strCellHeader.length;cellHeader++) {
            Phrase phrase = ft2.process(strCellHeader[cellHeader]);
            Paragraph paragraph=new Paragraph(phrase);
            PdfPCell headerCell= new PdfPCell(paragraph);
            headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            // The spacer header keeps only its left and right borders, so no box is drawn across
            // the gap.
            if(cellHeader==5){
                headerCell.setBorder(PdfPCell.LEFT + PdfPCell.RIGHT);
            }else{
                headerCell.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
            }
            tableSListMain.addCell(headerCell);
        }

        // Spacer between the two product columns
        Phrase tableSPhrase=ft3.process("");
        // One spacer cell is built once and added after every left-hand product. It has no top or
        // bottom border, so the gap reads as a continuous channel.
        PdfPCell tableSCellPhrase=new PdfPCell(new Paragraph(tableSPhrase));
        tableSCellPhrase.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableSCellPhrase.setColspan(1);
        tableSCellPhrase.setBorder(PdfPCell.LEFT + PdfPCell.RIGHT);

        // nowRow advances inside the body, when the number cell is built, not in the for header.
        // With five products, indices 0 and 1 fill the first row (5 cells, spacer, 5 cells) and 2
        // and 3 fill the second. Index 4 starts a third row that completeRow finishes.
        for (int nowRow=0;nowRow<colm.size();){
            // Taken before the increment: 0 puts the product in the left half, 1 in the right
            // half.
            int nowRowMod=nowRow%2;
            //md table no
            Phrase tableSNoPhrase=ft3.process(Integer.toString(++nowRow));
            // ++nowRow both prints a 1-based number and moves the loop on, so the cells below read
            // the product at nowRow-1.
            PdfPCell tableSListNo=new PdfPCell(new Paragraph(tableSNoPhrase));
            tableSListNo.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListNo.setColspan(1);
            tableSListNo.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
            tableSListMain.addCell(tableSListNo);

            //md table product name
            tableSPhrase=ft3.process(colm.get(nowRow-1).getName().trim());
            // nowRow has already been incremented, so nowRow-1 is the current product.
            PdfPCell tableSListName=new PdfPCell(new Paragraph(tableSPhrase));
            tableSListName.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListName.setColspan(1);
            tableSListName.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
            tableSListMain.addCell(tableSListName);

            //md table product code
            tableSPhrase=ft3.process(colm.get(nowRow-1).getCode().trim());
            PdfPCell tableSListCode=new PdfPCell(new Paragraph(tableSPhrase));
            tableSListCode.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListCode.setColspan(1);
            tableSListCode.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
            tableSListMain.addCell(tableSListCode);

            //md table product UOM
            tableSPhrase=ft3.process(colm.get(nowRow-1).getBaseUOM().getUom().trim());
            // The unit text comes from the product's base UOM object.
            PdfPCell tableSListUOM=new PdfPCell(new Paragraph(tableSPhrase));
            tableSListUOM.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListUOM.setColspan(1);
            tableSListUOM.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
            tableSListMain.addCell(tableSListUOM);
            //md table product Qty UOM
            tableSPhrase=ft3.process(colm.get(nowRow-1).getStorage().toString());
            // Storage is printed with toString, not with the price formatter.
            PdfPCell tableSListStorage=new PdfPCell(new Paragraph(tableSPhrase));
            tableSListStorage.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableSListStorage.setColspan(1);
            tableSListStorage.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
            tableSListMain.addCell(tableSListStorage);

            // Only left-hand products are followed by the spacer, which gives 5+1+5 = 11 cells per
            // full row.
            if(nowRowMod==0){
                tableSListMain.addCell(tableSCellPhrase);
            }
        }
        // With an odd number of products the last row is half full, and PdfPTable drops an
        // unfinished row, so it is completed with empty cells.
        tableSListMain.completeRow();

        document.add(tableSListMain);

        os.flush();
        document.close();
        os.flush();
        } finally {
            os.close();
        }
    }
    /**
     * Builds the transaction history report from docTitleBase, which holds invoices (type 1),
     * credit notes (type 2) and payments (type 3) in print order. Consecutive entries with the
     * same customer name share one tall customer cell. The header takes company details from
     * myCompany and prints fDateT1 as the serial number. termDAO turns each invoice or credit note
     * term code into a description. Counts and totals per type are gathered while rows are added,
     * then printed in a summary table after the list.
     */
    public void tableOutput_Transaction_History_Report(String fDateT1,String fileLocation, MyCompany myCompany, String fromDate, String toDate, String generatedTime, String customerCode, DocTitleBase[] docTitleBase, TermDAO termDAO)
            throws DocumentException, IOException {

        //md open a file
        File tmpFile=new File(fileLocation);
        // Logs the absolute output path at debug level under the class name tag.
        Log.d("iTextPDF_Report","fileLocation: "+tmpFile.getAbsolutePath());
        // Ensures the file exists; createNewFile throws IOException if the parent directory is
        // missing.
        if(!tmpFile.exists()){
            tmpFile.createNewFile();
        }

        // Opened before the try, so a failure to open propagates with nothing to close; everything
        // after it runs inside the try, so the stream is always closed.
        FileOutputStream os=new FileOutputStream(fileLocation);//建立一个fos對象，並且以文件流的形式输出到对象中
        try {
        // Unlike in the other two reports, the Document is created inside the try. Landscape gives
        // the eleven-column list its width.
        Document document=new Document(PageSize.A4.rotate());//初始化PDFdocument,紙的尺寸
        PdfWriter.getInstance(document, os); //建立一个pdf書寫器,讓pdf按照  document書寫到os中去
        //Font f1本國文字
        BaseFont bfComic = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", true);
        document.open();
        document.newPage();//開一張新的頁面
        Font fontChinese=new Font(bfComic,16,Font.BOLD,BaseColor.BLACK);
        Font fontChinese5=new Font(bfComic,11,Font.NORMAL,BaseColor.BLACK);
        Font fontChinese6=new Font(bfComic,11,Font.BOLD,BaseColor.BLACK);
        // Font f2西文
        Font largeFont =new Font(Font.FontFamily.HELVETICA,16,Font.BOLD);
        Font fontEnglish=new Font(Font.FontFamily.TIMES_ROMAN,9,Font.BOLD);
        Font fontsmall=new Font(Font.FontFamily.TIMES_ROMAN,9,Font.NORMAL);
        FontSelector ft1=new FontSelector();//標題
        FontSelector ft2=new FontSelector();//粗體
        FontSelector ft3=new FontSelector();//正常
        ft1.addFont(largeFont); ft1.addFont(fontChinese);
        ft2.addFont(fontEnglish); ft2.addFont(fontChinese6);
        ft3.addFont(fontsmall); ft3.addFont(fontChinese5);

        //md tableM main
        PdfPTable tableM=new PdfPTable(4);//加入筆直的一個表格
        tableM.setHorizontalAlignment(Element.ALIGN_CENTER);//表格居中顯示
        tableM.setWidthPercentage(100);//占容積的百分比
        tableM.setWidths(new int[] { 2,3,2,3 });//分列類加入儲存格的個數
        // title
        iTextPDF_INVOICE.getCompanyTable(myCompany,ft1,ft3,tableM,myCompany.getTaxMode());
        // sub title
        Phrase subTableTitle=ft1.process("\nTransaction History Report\n");
        // iTextPDF_INVOICE.getCompanyTable receives tableM, the fonts and the company's tax mode
        // just before this sub title. It takes the place of the comName title row used by the
        // other reports.
        Paragraph  subTableParaTitle= new Paragraph(subTableTitle);
        PdfPCell subTableCellt=new PdfPCell(subTableParaTitle);
        subTableCellt.setColspan(4);
        subTableCellt.setHorizontalAlignment(Element.ALIGN_CENTER);
        subTableCellt.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(subTableCellt);
        // sur-separate line
        Phrase subTableTitleLn=ft1.process("");
        Paragraph  subTableParaTitleLn= new Paragraph(subTableTitleLn);
        PdfPCell subTableCelltLn=new PdfPCell(subTableParaTitleLn);
        subTableCelltLn.setColspan(4);
        subTableCelltLn.setHorizontalAlignment(Element.ALIGN_CENTER);
        subTableCelltLn.setBorder(PdfPCell.BOTTOM);
        tableM.addCell(subTableCelltLn);

        Phrase tableK=ft2.process("SALES MAN :");
        Paragraph tableParaS= new Paragraph(tableK);
        PdfPCell tableCellk=new PdfPCell(tableParaS);
        tableCellk.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellk.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellk);

        // The salesman value comes from the company's sales prefix rather than from a parameter.
        Phrase tableS=ft3.process(myCompany.getMyCOM_SALES_PREFIX());
        Paragraph tableParaK= new Paragraph(tableS);
        PdfPCell tableCells=new PdfPCell(tableParaK);
        tableCells.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCells.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCells);

        Phrase tableT1=ft2.process("GENERATED TIME :");
        Paragraph tableParaT1= new Paragraph(tableT1);
        PdfPCell tableCellt1=new PdfPCell(tableParaT1);
        tableCellt1.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellt1.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellt1);

        Phrase tableT2=ft3.process(generatedTime);
        Paragraph tableParaT2= new Paragraph(tableT2);
        PdfPCell tableCellt2=new PdfPCell(tableParaT2);
        tableCellt2.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellt2.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellt2);

        Phrase tableG=ft2.process("FROM :");
        Paragraph tableParaG= new Paragraph(tableG);
        PdfPCell tableCellg=new PdfPCell(tableParaG);
        tableCellg.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellg.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellg);

        Phrase tableH=ft3.process(fromDate);
        Paragraph tableParaH= new Paragraph(tableH);
        PdfPCell tableCellh=new PdfPCell(tableParaH);
        tableCellh.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellh.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellh);

        Phrase tableU=ft2.process("CUSTOMER :");
        Paragraph  tableParaU= new Paragraph(tableU);
        PdfPCell tableCellu=new PdfPCell(tableParaU);
        tableCellu.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellu.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellu);

        Phrase tableJ=ft3.process(customerCode);
        Paragraph tableParaJ= new Paragraph(tableJ);
        PdfPCell tableCellj=new PdfPCell(tableParaJ);
        tableCellj.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellj.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellj);

        Phrase tableE=ft2.process("TO :");
        Paragraph tableParaE= new Paragraph(tableE);
        PdfPCell tableCelle=new PdfPCell(tableParaE);
        tableCelle.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCelle.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCelle);

        Phrase tableF=ft3.process(toDate);
        Paragraph  tableParaF= new Paragraph(tableF);
        PdfPCell tableCellf=new PdfPCell(tableParaF);
        tableCellf.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellf.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellf);

        Phrase tablePC=ft2.process("Serial No.:");
        Paragraph tableParaPC= new Paragraph(tablePC);
        PdfPCell tableCellpc=new PdfPCell(tableParaPC);
        tableCellpc.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellpc.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellpc);

        // fDateT1 is printed verbatim beside the Serial No. label.
        Phrase tablePE=ft3.process(fDateT1);
        Paragraph  tableParaPE= new Paragraph(tablePE);
        PdfPCell tableCellpe=new PdfPCell(tableParaPE);
        tableCellpe.setHorizontalAlignment(Element.ALIGN_LEFT);
        tableCellpe.setBorder(Rectangle.NO_BORDER);
        tableM.addCell(tableCellpe);

        document.add(tableM);

        // md table main list
        PdfPTable tableSListMain=new PdfPTable(11);//建立一個十一欄的表格
        tableSListMain.setHorizontalAlignment(Element.ALIGN_CENTER);//表格居中顯示
        tableSListMain.setWidthPercentage(100);
        // Column weights for Customer, Type, Doc Number, Time, User, Gross, Tax, Net, Remark, Term
        // and Total.
        tableSListMain.setWidths(new int[] { 23,7,20,20,10,10,10,10,20,17,10 });//分列類加入儲存格的個數

        String[] strCellHeader={"Customer","Type","Doc Number","Time","User","Gross","Tax","Net","Remark","Term","Total"};
        // Labels for the second header row, which names the columns that payment rows use
        // differently.
        String[] strCellHeaderPay={"Paid By","Cheque No."};
        for(int cellHeader=0;cellHeader<strCellHeader.length;cellHeader++) {
            Phrase phrase = ft2.process(strCellHeader[cellHeader]);
            Paragraph paragraph=new Paragraph(phrase);
            PdfPCell headerCell= new PdfPCell(paragraph);
            headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            headerCell.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
            tableSListMain.addCell(headerCell);
        }
        // Second header row: five blank cells under Customer to User, then Paid By under Gross.
        // Cheque No. spans Tax to Term, and a blank sits under Total. This matches the cell layout
        // of payment rows.
        PdfPCell headerCell= new PdfPCell();
        headerCell.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
        tableSListMain.addCell(headerCell);
        tableSListMain.addCell(headerCell);
        tableSListMain.addCell(headerCell);
        tableSListMain.addCell(headerCell);
        tableSListMain.addCell(headerCell);
        // Paid By sits in the Gross column, where payment rows put their payment method.
        Phrase phrase = ft2.process(strCellHeaderPay[0]);
        Paragraph paragraph=new Paragraph(phrase);
        headerCell= new PdfPCell(paragraph);
        headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        headerCell.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
        tableSListMain.addCell(headerCell);
        phrase = ft2.process(strCellHeaderPay[1]);
        paragraph=new Paragraph(phrase);
        headerCell= new PdfPCell(paragraph);
        headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Spans four columns, so the cheque number lines up over Tax, Net, Remark and Term.
        headerCell.setColspan(4);
        headerCell.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
        tableSListMain.addCell(headerCell);
        // Total header
        Phrase tableSPhrase=ft3.process("");
        // Closes the second header row with a blank under Total, where payment rows print their
        // amount.
        PdfPCell tableSCellPhrase=new PdfPCell(new Paragraph(tableSPhrase));
        tableSCellPhrase.setHorizontalAlignment(Element.ALIGN_CENTER);
        tableSCellPhrase.setColspan(1);
        tableSCellPhrase.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);//Add to table.
        tableSListMain.addCell(tableSCellPhrase);

        // Rows
        int max=docTitleBase.length;
        // A starting value that no customer name is expected to equal, so the first row always
        // prints its customer.
        String previousCustomerName="*&*";
        // Per-type counters and totals for the summary table. totalPayment gathers closed invoice
        // and credit note totals as well as payments.
        int countInvoice=0;
        BigDecimal totalInvoice=BigDecimal.ZERO;
        int countCreditNote=0;
        BigDecimal totalCreditNote=BigDecimal.ZERO;
        int countPayment=0;
        BigDecimal totalPayment=BigDecimal.ZERO;
        // Each document adds eleven cells. Every row starts with five shared cells. An invoice or
        // credit note then adds six single cells, and a payment adds one cell, a four-column span
        // and one more cell.
        for (int nowRow=0;nowRow<docTitleBase.length;nowRow++){
            DocTitleBase docTitle=docTitleBase[nowRow];

            Phrase tableSNoPhrase;
            PdfPCell tableSListName;

            //md table Customer
            if(docTitle.getCustomer().getCname().equals(previousCustomerName)){
                // Same customer as the row above, so an empty cell without a top border continues
                // the group's cell. Only consecutive rows merge; a customer who reappears after
                // another is printed again.
                tableSNoPhrase=ft3.process("");
                tableSListName=new PdfPCell(new Paragraph(tableSNoPhrase));
                tableSListName.setHorizontalAlignment(Element.ALIGN_LEFT);
                // The last row of the report also gets a bottom border, which closes the final
                // customer block.
                int storePlace=nowRow==max-1?PdfPCell.BOTTOM:PdfPCell.NO_BORDER;
                tableSListName.setBorder(PdfPCell.LEFT + PdfPCell.RIGHT + storePlace);
            }else{
                // New customer: the name, with the code in brackets on a second line. The cell has
                // no bottom border; its lower edge is drawn by the top border of the next
                // customer's cell.
                tableSNoPhrase=ft3.process(docTitle.getCustomer().getCname()+"\n["+docTitle.getCustomer().getCode()+"]");
                previousCustomerName=docTitle.getCustomer().getCname();
                tableSListName=new PdfPCell(new Paragraph(tableSNoPhrase));
                tableSListName.setHorizontalAlignment(Element.ALIGN_LEFT);
                tableSListName.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.RIGHT);
            }
            tableSListMain.addCell(tableSListName);

            // Cell color
            BaseColor baseColor=BaseColor.WHITE;
            // Type and cell color
            String strTitle="";
            // Sets count and colour by type: 1 invoice in green, 2 credit note in red, 3 payment
            // in yellow. Any other value keeps a white background and an empty Type label, and is
            // counted nowhere.
            switch (docTitle.getDocType()) {
                case 1:
                    countInvoice++;
                    baseColor=new BaseColor(220,255,220);
                    strTitle="Inv.";
                    break;
                case 2:
                    countCreditNote++;
                    baseColor=new BaseColor(255,220,220);
                    strTitle="C.N.";
                    break;
                case 3:
                    countPayment++;
                    baseColor=new BaseColor(255,255,220);
                    strTitle="Pmt.";
                    break;
            }
            //md table Type
            tableSNoPhrase=ft3.process(strTitle);
            // The type, document number, time and user cells all take the row colour.
            PdfPCell tableSListType=new PdfPCell(new Paragraph(tableSNoPhrase));
            tableSListType.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableSListType.setColspan(1);
            tableSListType.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
            tableSListType.setBackgroundColor(baseColor);
            tableSListMain.addCell(tableSListType);

            // Doc number
            tableSNoPhrase=ft3.process(docTitle.getDocNo());
            PdfPCell tableSListNo=new PdfPCell(new Paragraph(tableSNoPhrase));
            tableSListNo.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableSListNo.setColspan(1);
            tableSListNo.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
            tableSListNo.setBackgroundColor(baseColor);
            tableSListMain.addCell(tableSListNo);

            // Time
            tableSNoPhrase=ft3.process(sdfx.format(docTitle.getDocDate()));
            // sdfx renders the document date as year-month-day hours:minutes.
            PdfPCell tableSListTime=new PdfPCell(new Paragraph(tableSNoPhrase));
            tableSListTime.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableSListTime.setColspan(1);
            tableSListTime.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
            tableSListTime.setBackgroundColor(baseColor);
            tableSListMain.addCell(tableSListTime);

            // User
            tableSNoPhrase=ft3.process(docTitle.getUserName().toUpperCase());
            // The user name is printed upper-cased.
            PdfPCell tableSListUserName=new PdfPCell(new Paragraph(tableSNoPhrase));
            tableSListUserName.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableSListUserName.setColspan(1);
            tableSListUserName.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
            tableSListUserName.setBackgroundColor(baseColor);
            tableSListMain.addCell(tableSListUserName);

            // Anything but a payment is handled as a DocumentTitle, which carries the payment
            // status and the payment info used below.
            if(docTitle.getDocType() != 3) {
                DocumentTitle documentTitle=(DocumentTitle) docTitle;
                BigDecimal roundedNetTotal;
                String strGrTotal;
                String strTaTotal;
                String strNetTotal;
                String strNeTotal;
                String remark;
                // Type 1 is read as a BillTitle; every other non-payment type is read as a
                // CreditNoteTitle.
                if(docTitle.getDocType() == 1) {
                    BillTitle billTitle = (BillTitle) docTitle;
                    strGrTotal = StrProcess.processBigDecimal_Price(billTitle.getGrossTotal(), 1);
                    strTaTotal = StrProcess.processBigDecimal_Price(billTitle.getTaxTotal(), 1);
                    // The Total column adds NumberProcessUtil.calculateRound_Decimal of the net
                    // total, unless payInfo.getRequireRounding() is 1, in which case the net is
                    // used unchanged. For example, with the flag at 1 a net of 10.03 shows 10.03
                    // in both Net and Total.
                    strNetTotal = StrProcess.processBigDecimal_Price(billTitle.getNetTotal(), 1);
                    // md total price, rounded unless the payment already requires rounding
                    strNeTotal = StrProcess.processBigDecimal_Price(billTitle.getNetTotal().add(billTitle.getPayInfo().getRequireRounding() == 1 ? BigDecimal.ZERO : NumberProcessUtil.calculateRound_Decimal(billTitle.getNetTotal())),1);
                    remark = billTitle.getRemark();
                    // The invoice's rounded total is parsed back from its formatted text, so the
                    // sum uses the value as displayed. This needs processBigDecimal_Price to
                    // return plain numeric text, or the constructor throws NumberFormatException.
                    roundedNetTotal = new BigDecimal(strNeTotal);
                    // totalInvoice accumulates invoice totals only.
                    totalInvoice = roundedNetTotal.add(totalInvoice);
                }else {
                    CreditNoteTitle creditNoteTitle= (CreditNoteTitle) docTitle;
                    // Credit note amounts are wrapped in parentheses in every amount column.
                    strGrTotal = "(" + StrProcess.processBigDecimal_Price(creditNoteTitle.getGrossTotal(), 1) + ")";
                    strTaTotal = "(" + StrProcess.processBigDecimal_Price(creditNoteTitle.getTaxTotal(), 1) + ")";
                    strNetTotal = "(" + StrProcess.processBigDecimal_Price(creditNoteTitle.getNetTotal(), 1) + ")";
                    // md total price, rounded unless the payment already requires rounding
                    roundedNetTotal = creditNoteTitle.getNetTotal().add(creditNoteTitle.getPayInfo().getRequireRounding() == 1 ? BigDecimal.ZERO : NumberProcessUtil.calculateRound_Decimal(creditNoteTitle.getNetTotal()));
                    // Unlike an invoice's total, the credit note total is kept as the computed
                    // BigDecimal and only formatted for display.
                    strNeTotal = "(" + StrProcess.processBigDecimal_Price(roundedNetTotal,1) + ")";
                    remark = creditNoteTitle.getRemark();
                    // Credit note totals go into their own sum; no total in this method subtracts
                    // them.
                    totalCreditNote = roundedNetTotal.add(totalCreditNote);
                }
                String payMent;
                // Status 0 prints Closed and counts the document's rounded total as collected, and
                // 1 prints Open. Any other value prints Closed without adding to totalPayment. For
                // example, a closed invoice of 100.00 and a closed credit note of 20.00 both add,
                // giving 120.00 collected.
                switch (documentTitle.getPaymentStatus()){
                    case 0:
                        payMent="Closed";
                        totalPayment=roundedNetTotal.add(totalPayment);
                        break;
                    case 1:
                        payMent="Open";
                        break;
                    default:payMent="Closed";
                }
                // The term description is looked up in termDAO by the document's term code and
                // appended in brackets after the status, giving text such as Open followed by the
                // bracketed description.
                payMent+=" ["+termDAO.getTermsByCode(documentTitle.getPayInfo().getTermCode()).getDescription()+"] ";

                // GROSS TOTAL
                tableSNoPhrase=ft3.process(strGrTotal);
                // Amount cells are right-aligned so that the figures line up.
                PdfPCell tableSListGrossTotal=new PdfPCell(new Paragraph(tableSNoPhrase));
                tableSListGrossTotal.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tableSListGrossTotal.setColspan(1);
                tableSListGrossTotal.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
                tableSListGrossTotal.setBackgroundColor(baseColor);
                tableSListMain.addCell(tableSListGrossTotal);
                // TAX TOTAL
                tableSNoPhrase=ft3.process(strTaTotal);
                PdfPCell tableSListNetTotal=new PdfPCell(new Paragraph(tableSNoPhrase));
                tableSListNetTotal.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tableSListNetTotal.setColspan(1);
                tableSListNetTotal.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
                tableSListNetTotal.setBackgroundColor(baseColor);
                tableSListMain.addCell(tableSListNetTotal);
                // NET TOTAL
                tableSNoPhrase=ft3.process(strNetTotal);
                PdfPCell tableSListNetNoTotal=new PdfPCell(new Paragraph(tableSNoPhrase));
                tableSListNetNoTotal.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tableSListNetNoTotal.setColspan(1);
                tableSListNetNoTotal.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
                tableSListNetNoTotal.setBackgroundColor(baseColor);
                tableSListMain.addCell(tableSListNetNoTotal);
                // Remark
                tableSNoPhrase=ft3.process(remark);
                // The remark is printed as stored, left-aligned.
                PdfPCell tableSListRemark=new PdfPCell(new Paragraph(tableSNoPhrase));
                tableSListRemark.setHorizontalAlignment(Element.ALIGN_LEFT);
                tableSListRemark.setColspan(1);
                tableSListRemark.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
                tableSListRemark.setBackgroundColor(baseColor);
                tableSListMain.addCell(tableSListRemark);
                // Terms
                tableSNoPhrase=ft3.process(payMent);
                PdfPCell tableSListTerms=new PdfPCell(new Paragraph(tableSNoPhrase));
                tableSListTerms.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tableSListTerms.setColspan(1);
                tableSListTerms.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
                tableSListTerms.setBackgroundColor(baseColor);
                tableSListMain.addCell(tableSListTerms);
                // TOTAL
                tableSNoPhrase=ft3.process(strNeTotal);
                // The Total column shows the rounded total, while the Net column shows the net
                // before rounding.
                PdfPCell tableSListNetNTotal=new PdfPCell(new Paragraph(tableSNoPhrase));
                tableSListNetNTotal.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tableSListNetNTotal.setColspan(1);
                tableSListNetNTotal.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
                tableSListNetNTotal.setBackgroundColor(baseColor);
                tableSListMain.addCell(tableSListNetNTotal);

            }else{
                // A payment fills the six right-hand cells with its method, cheque number and
                // amount instead of document amounts.
                PaymentTitle paymentTitle=(PaymentTitle) docTitle;
                int paymentType=paymentTitle.getPaymentType();
                String paidBy="";
                // Payment type 0 prints CASH, 1 prints CHEQUE, and any other value prints BANK.
                switch (paymentType){
                    case 0:paidBy="CASH";
                        break;
                    case 1: paidBy="CHEQUE";
                        break;
                    default:paidBy="BANK";
                        break;
                }
                // Cheque No.
                String payChequNo=paymentTitle.getChequeNo();
                // Status
                int status=  paymentTitle.getStatus();
                // PAY TOTAL
                String strTotal2=StrProcess.processBigDecimal_Price(paymentTitle.getTotalAmount(),1);

                // Paid by
                tableSNoPhrase=ft3.process(paidBy);
                // The payment method goes in the Gross column, under the Paid By header.
                PdfPCell tableSListPaidTotal=new PdfPCell(new Paragraph(tableSNoPhrase));
                tableSListPaidTotal.setHorizontalAlignment(Element.ALIGN_LEFT);
                tableSListPaidTotal.setColspan(1);
                tableSListPaidTotal.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
                tableSListPaidTotal.setBackgroundColor(baseColor);
                tableSListMain.addCell(tableSListPaidTotal);
                // Cheque No.
                tableSNoPhrase=ft3.process(payChequNo);
                PdfPCell tableSListChequeNo=new PdfPCell(new Paragraph(tableSNoPhrase));
                tableSListChequeNo.setHorizontalAlignment(Element.ALIGN_LEFT);
                // Spans four columns to keep the row at eleven cells, matching the Cheque No.
                // header.
                tableSListChequeNo.setColspan(4);
                tableSListChequeNo.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
                tableSListChequeNo.setBackgroundColor(baseColor);
                tableSListMain.addCell(tableSListChequeNo);
                // PAY TOTAL
                tableSNoPhrase=ft3.process(strTotal2);
                // The payment amount goes in the Total column.
                PdfPCell tableSListPayTotal=new PdfPCell(new Paragraph(tableSNoPhrase));
                tableSListPayTotal.setHorizontalAlignment(Element.ALIGN_RIGHT);
                tableSListPayTotal.setColspan(1);
                tableSListPayTotal.setBorder(PdfPCell.LEFT + PdfPCell.TOP + PdfPCell.BOTTOM + PdfPCell.RIGHT);
                tableSListPayTotal.setBackgroundColor(baseColor);
                tableSListMain.addCell(tableSListPayTotal);
                // Only payments with status 1 add their amount, parsed back from the formatted
                // text, to totalPayment; other statuses add zero. For example, a status 1 payment
                // of 50.00 after the 120.00 above gives 170.00.
                totalPayment=(new BigDecimal(status==1?strTotal2:BigDecimal.ZERO.toPlainString())).add(totalPayment);
            }
        }
        // The list table goes onto the page before the summary, which follows it.
        document.add(tableSListMain);

        // Summary
        PdfPTable tableSum=new PdfPTable(2);//加入筆直的一個表格
        // The summary is half the page width, with two equal columns for a label and its value.
        tableSum.setWidthPercentage(50);//占容積的百分比
        tableSum.setWidths(new int[] { 50,50 });//分列類加入儲存格的個數


        // Counts come first, one row each for invoices, credit notes and payments, followed by the
        // three amounts.
        Phrase phrSum1=ft2.process("Invoices(s) ");
        PdfPCell cellSum1=new PdfPCell(new Paragraph(phrSum1));
        cellSum1.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
        cellSum1.setVerticalAlignment(Element.ALIGN_LEFT);
        tableSum.addCell(cellSum1);
        Phrase phrSum2=ft2.process(countInvoice+"");
        PdfPCell cellSum2=new PdfPCell(new Paragraph(phrSum2));
        cellSum2.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
        cellSum2.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tableSum.addCell(cellSum2);
        Phrase phrSum3=ft2.process("Credit Note(s) ");
        PdfPCell cellSum3=new PdfPCell(new Paragraph(phrSum3));
        cellSum3.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
        cellSum3.setVerticalAlignment(Element.ALIGN_LEFT);
        tableSum.addCell(cellSum3);
        Phrase phrSum4=ft2.process(countCreditNote+"");
        PdfPCell cellSum4=new PdfPCell(new Paragraph(phrSum4));
        cellSum4.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
        cellSum4.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tableSum.addCell(cellSum4);
        Phrase phrSum5=ft2.process("Payment(s) ");
        PdfPCell cellSum5=new PdfPCell(new Paragraph(phrSum5));
        cellSum5.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
        cellSum5.setVerticalAlignment(Element.ALIGN_LEFT);
        tableSum.addCell(cellSum5);
        Phrase phrSum6=ft2.process(countPayment+"");
        PdfPCell cellSum6=new PdfPCell(new Paragraph(phrSum6));
        cellSum6.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
        cellSum6.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tableSum.addCell(cellSum6);
        Phrase phrSum7=ft2.process("Total Invoice(s) Amount : ");
        PdfPCell cellSum7=new PdfPCell(new Paragraph(phrSum7));
        cellSum7.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
        cellSum7.setVerticalAlignment(Element.ALIGN_LEFT);
        tableSum.addCell(cellSum7);
        // Amounts are prefixed with RM and formatted like the row amounts above.
        Phrase phrSum8=ft2.process(" RM "+(StrProcess.processBigDecimal_Price(totalInvoice,1)));
        PdfPCell cellSum8=new PdfPCell(new Paragraph(phrSum8));
        cellSum8.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
        cellSum8.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tableSum.addCell(cellSum8);
        Phrase phrSum9=ft2.process("Total Credit Note(s) Amount : ");
        PdfPCell cellSum9=new PdfPCell(new Paragraph(phrSum9));
        cellSum9.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
        cellSum9.setVerticalAlignment(Element.ALIGN_LEFT);
        tableSum.addCell(cellSum9);
        Phrase phrSum10=ft2.process(" RM "+(StrProcess.processBigDecimal_Price(totalCreditNote,1)));
        PdfPCell cellSum10=new PdfPCell(new Paragraph(phrSum10));
        cellSum10.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
        cellSum10.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tableSum.addCell(cellSum10);
        Phrase phrSum11=ft2.process("Total Payment Collected : ");
        PdfPCell cellSum11=new PdfPCell(new Paragraph(phrSum11));
        cellSum11.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
        cellSum11.setVerticalAlignment(Element.ALIGN_LEFT);
        tableSum.addCell(cellSum11);
        // totalPayment here combines closed invoices and closed credit notes with status 1
        // payments, as gathered in the loop.
        Phrase phrSum12=ft2.process(" RM "+(StrProcess.processBigDecimal_Price(totalPayment,1)));
        PdfPCell cellSum12=new PdfPCell(new Paragraph(phrSum12));
        cellSum12.setBorder(PdfPCell.BOTTOM + PdfPCell.TOP);
        cellSum12.setHorizontalAlignment(Element.ALIGN_RIGHT);
        tableSum.addCell(cellSum12);

        document.add(tableSum);

        // signature
        PdfPTable table=new PdfPTable(2);
        // Same signature and date block as in the sales report.
        table.setWidthPercentage(100);//占容積的百分比
        table.setWidths(new int[] { 50,50 });
        Phrase tablesign=ft2.process("\n\n\nSignature:\n\n\n\n\n\n\n  ________________________________");
        Paragraph tableParasign= new Paragraph(tablesign);
        PdfPCell tableCellsign=new PdfPCell(tableParasign);
        tableCellsign.setBorder(Rectangle.NO_BORDER);
        tableCellsign.setVerticalAlignment(Element.ALIGN_LEFT);
        table.addCell(tableCellsign);
        //add table to doc
        document.add(table);
        Phrase tabledate=ft2.process("\n\n\nDate:\n\n\n\n\n\n\n  ________________________________");
        Paragraph tableParadate= new Paragraph(tabledate);
        PdfPCell tableCelldate=new PdfPCell(tableParadate);
        tableCelldate.setBorder(Rectangle.NO_BORDER);
        tableCelldate.setVerticalAlignment(Element.ALIGN_LEFT);
        table.addCell(tableCelldate);
        //add table to doc

        document.add(table);

        // document.close() completes the PDF. The finally block still closes os if any earlier
        // step throws, which can leave a partly written file at fileLocation.
        os.flush();
        document.close();
        os.flush();
        } finally {
            os.close();
        }
    }
}
