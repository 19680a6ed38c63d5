/*
 * Builds receipt-style text as lines of a small XML markup and renders them into one bitmap. The
 * add methods emit, per text line, a TD_F element whose t_w attribute sets the line's width units
 * and whose TD_F_E children carry text plus a width share, an alignment index, and bold, trim and
 * large flags. Multi-line content becomes several such lines joined by newline. toSticker splits
 * its input on newline and parses each TD_F line through readEntryDOM into side-by-side
 * StaticLayouts. It turns the two line-break markers into blank strips, draws other lines as plain
 * monospace text, and stacks everything with margins into one RGB_565 image.
 */
package com.sydara.totemdynasty.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BitmapProcessing {

    public static final int bigLineBreakHeight = 4;
    private static final int smallLineBreakHeight_gap = 4;
    public static final int largeLineBreakHeight = 2;
    private static final int largeLineBreakHeight_gap = largeLineBreakHeight * smallLineBreakHeight_gap;

    /**
     * Index values read by getAlignment; 2 has no constant here and falls back to normal alignment
     * there.
     */
    public static final int ALIGN_RIGHT_INDEX = 3;
    public static final int ALIGN_CENTER_INDEX = 1;
    public static final int ALIGN_NORMAL_INDEX = 0;

    public static final String FONT_TAG = "TD_F";
    /**
     * toSticker compares a whole line with these markers using equals, so a marker line must hold
     * nothing else, not even spaces.
     */
    public static final String FONT_LINE_BREAK_SMALL = "<"+"LINE_BREAK_SMALL"+"/>";
    public static final String FONT_LINE_BREAK_LARGE = "<"+"LINE_BREAK_LARGE"+"/>";


    public static final String TAG = "BitmapProcessing";

    /**
     * The width is in the same units as the line's t_w; only its ratio to t_w matters. Content
     * has "&" and "<" escaped so that the line still parses in toSticker().
     */
    private static String addEntry(String content, int align, int width, boolean isBold, boolean isLarge, boolean deleteSpace){
        // XML allows the space after large=, so the parser still reads that attribute; attributes
        // are read by name, not by position.
        return "<"+ FONT_TAG + "_E" + " width=\"" + width + "\" " + "align=\"" + align
                + "\" bold=\"" + isBold + "\" trim=\"" + deleteSpace + "\" large= \"" + isLarge+ "\"" + ">" + content.replace("&", "&amp;").replace("<", "&lt;") + "</"+ FONT_TAG + "_E" + ">";
    }


    /**
     * Wraps prebuilt entry strings in one TD_F element with the given t_w. toSticker splits on
     * newline before parsing, so an entry containing one would not parse as a whole line.
     */
    public static String addFontLine(ArrayList<String> xmls, int totalWidth){
        String line = "<"+FONT_TAG+ " t_w="+ "\"" + totalWidth + "\"" + ">";
        for (String entry : xmls){
            line += entry;
        }
        line += "</"+FONT_TAG+">";
        return line;
    }

    public static String addFontLine_WithOneEntry(String content, int align, int width, boolean isBold, boolean isLarge, boolean deleteSpace) {

        String docLine = "";

        // Each newline-separated piece becomes its own TD_F line whose t_w equals the entry width,
        // so the entry spans the full line: "a\nb" yields two lines joined by a newline.
        String[] contentSplit = content.split("\n");

        for (int contentIndex = 0; contentIndex < contentSplit.length; contentIndex++) {
            if (contentIndex != 0)
                docLine += "\n";
            docLine += "<" + FONT_TAG + " " + "t_w=" + "\"" + width + "\"" + ">";
            docLine += addEntry(contentSplit[contentIndex], align, width, isBold, isLarge, deleteSpace);
            docLine += "</" + FONT_TAG + ">";
        }

        return docLine;
    }

    public static String addFontLine_WithTwoEntry(String content1, String content2, int totalWidth,
                                                  int align1, int width1, boolean isBold1, boolean isLarge1, boolean deleteSpace1,
                                                  int align2, int width2, boolean isBold2, boolean isLarge2, boolean deleteSpace2){

        // Entry widths are shares of totalWidth: with totalWidth 32, width1 20 and width2 12 on a
        // 384-pixel line, the entries get 240 and 144 pixels.
        String docLine = "<"+ FONT_TAG +" "+"t_w="+ "\"" + totalWidth +"\"" + ">";
        docLine += addEntry(content1, align1, width1, isBold1, isLarge1, deleteSpace1);
        docLine += addEntry(content2, align2, width2, isBold2, isLarge2, deleteSpace2);
        docLine += "</"+ FONT_TAG +">";

        return docLine;
    }

    public static String addFontLine_WithTwoEntry_showInfo(String title, String info, boolean isTitleBold, boolean isInfoBold){
        String[] infoSplit = info.split("\n");

        // Blank filler of the title's length fills the title column on continuation lines, which
        // keeps later info lines under the first one.
        String space = "";
        for (int i = 0; i <title.length(); i++){
            space += " ";
        }

        int maximumL = 0;
        for (int i = 0; i < infoSplit.length; i++){
            if (infoSplit[i].length() > maximumL)
                maximumL = infoSplit[i].length();
        }
        // Width units are characters: title "Total: " (7) and info "12.50" (5) give t_w 12, so the
        // title column takes 7/12 of the pixels and the right-aligned info takes 5/12.
        int w = maximumL + title.length();
        String docLine = "<"+ FONT_TAG + " " + "t_w" + "="+ "\""+w+"\"" + ">";
        docLine += addEntry(title, ALIGN_NORMAL_INDEX, title.length(), isTitleBold, false, false);
        docLine += addEntry(infoSplit[0], ALIGN_RIGHT_INDEX, maximumL, isInfoBold, false, false);
        docLine += "</"+ FONT_TAG +">";

        for (int i = 1; i <infoSplit.length; i++){
            docLine += "\n";
            docLine += "<"+ FONT_TAG + " " + "t_w" + "="+ "\""+w+"\"" + ">";
            docLine += addEntry(space, ALIGN_NORMAL_INDEX, title.length(), isTitleBold, false, false);
            docLine += addEntry(infoSplit[i], ALIGN_RIGHT_INDEX, maximumL, isInfoBold, false, false);
            docLine += "</"+ FONT_TAG +">";
        }

        return docLine;
    }

    public static String addFontLine_WithTwoEntry_showInfo_LEFT(int w, String title, String info, boolean isTitleBold, boolean isInfoBold){
        String[] infoSplit = info.split("\n");

        String space = "";
        for (int i = 0; i <title.length(); i++){
            space += " ";
        }

        int maximumL = 0;
        for (int i = 0; i < infoSplit.length; i++){
            if (infoSplit[i].length() > maximumL)
                maximumL = infoSplit[i].length();
        }
        String docLine = "<"+ FONT_TAG + " " + "t_w" + "="+ "\""+w+"\"" + ">";
        docLine += addEntry(title, ALIGN_NORMAL_INDEX, title.length(), isTitleBold, false, false);
        // Here the caller fixes w and the info column takes the rest, w minus the title length,
        // left-aligned; with w 32 and a 7-character title the info gets 25/32 of the line.
        docLine += addEntry(infoSplit[0], ALIGN_NORMAL_INDEX, w-title.length(), isInfoBold, false, false);
        docLine += "</"+ FONT_TAG +">";

        for (int i = 1; i <infoSplit.length; i++){
            docLine += "\n";
            docLine += "<"+ FONT_TAG + " " + "t_w" + "="+ "\""+w+"\"" + ">";
            docLine += addEntry(space, ALIGN_NORMAL_INDEX, title.length(), isTitleBold, false, false);
            docLine += addEntry(infoSplit[i], ALIGN_NORMAL_INDEX, w-title.length(), isInfoBold, false, false);
            docLine += "</"+ FONT_TAG +">";
        }

        return docLine;
    }

    public static String addFontLine_WithTwoEntry_showInfo_RIGHT(int w, String title, String info, boolean isTitleBold, boolean isInfoBold){
        String[] infoSplit = info.split("\n");

        String space = "";
        for (int i = 0; i <title.length(); i++){
            space += " ";
        }


        String docLine = "<"+ FONT_TAG + " " + "t_w" + "="+ "\""+w+"\"" + ">";
        docLine += addEntry(title, ALIGN_NORMAL_INDEX, title.length(), isTitleBold, false, false);
        // Same split as the LEFT variant, but the info is right-aligned against the line's right
        // edge.
        docLine += addEntry(infoSplit[0], ALIGN_RIGHT_INDEX, w-title.length(), isInfoBold, false, false);
        docLine += "</"+ FONT_TAG +">";

        for (int i = 1; i <infoSplit.length; i++){
            docLine += "\n";
            docLine += "<"+ FONT_TAG + " " + "t_w" + "="+ "\""+w+"\"" + ">";
            docLine += addEntry(space, ALIGN_NORMAL_INDEX, title.length(), isTitleBold, false, false);
            docLine += addEntry(infoSplit[i], ALIGN_RIGHT_INDEX, w-title.length(), isInfoBold, false, false);
            docLine += "</"+ FONT_TAG +">";
        }

        return docLine;
    }

    public static String closeTag(String tag){
        return "</"+tag+">";
    }

    public static String openTag(String tag){
        // Leaves off the closing bracket so an opening tag with attributes, such as <TD_F
        // t_w="32">, still matches by prefix; note that "<TD_F" also prefixes "<TD_F_E".
        return "<"+tag;
    }

    public static boolean isWithInTag(String str, String tag){
        // Both ends are checked after trimming, so whitespace around the element is ignored.
        return str.trim().startsWith(openTag(tag)) && str.trim().endsWith(closeTag(tag));
    }

    private static Bitmap readEntryDOM(String entryXML, double totalWidth, TextPaint textPaint, int textSize) throws IOException, SAXException, ParserConfigurationException {
        ArrayList<StaticLayout> staticLayouts = new ArrayList<>();

        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // Each call parses a single line, so the string must be one well-formed element;
        // addEntry's escaping of & and < keeps content from breaking this parse.
        Document xml = builder.parse(new InputSource(new StringReader(entryXML)));

        Element root = xml.getDocumentElement();
        System.out.println(root.getNodeName() + "localName");
        // t_w is the denominator for every entry's width share on this line.
        double XMLtotalWidth  = Double.parseDouble(root.getAttribute("t_w"));

        // Collects every TD_F_E descendant in document order, which becomes the left-to-right
        // order of the drawn columns.
        NodeList nodeList = xml.getElementsByTagName(FONT_TAG+"_E");
        for (int a = 0; a < nodeList.getLength(); a++){
            Node newNode = nodeList.item(a);
            if (newNode.getNodeType() == Node.ELEMENT_NODE){
                Element newElement = (Element) newNode;
                Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
                double width = Double.parseDouble(newElement.getAttribute("width"));
                boolean isBold = Boolean.parseBoolean(newElement.getAttribute("bold"));
                boolean isLarge = Boolean.parseBoolean(newElement.getAttribute("large"));
                boolean deleteSpace = Boolean.parseBoolean(newElement.getAttribute("trim"));
                align = getAlignment(Integer.parseInt(newElement.getAttribute("align")));
                String content = newElement.getTextContent();

                System.out.println(content + "isBold" + isBold + " isBold" + isLarge + " isTrim" + deleteSpace + " ");

                // entry width is proportional to its share of the line's declared total width
                double mWidth = (totalWidth * width/XMLtotalWidth);

                Paint paint = new Paint();paint.setColor(Color.BLACK);
                TextPaint tPaint = new TextPaint(paint);
                // Large entries use 1.5 times the base size, so 24 becomes 36.
                if (isLarge){

                    tPaint.setTextSize((float) (textSize * 1.5));
                } else {
                    tPaint.setTextSize(textSize);
                }

                if (isBold){
                    tPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                } else {
                    tPaint.setTypeface(Typeface.DEFAULT);
                }
                String words;
                if (deleteSpace){
                    words = content.trim();
                } else {
                    words = content;
                }

                // Width is truncated to whole pixels. The 1.0f and 0.0f give single line spacing.
                // Text wider than its column wraps inside it, so one entry can be several rows
                // tall.
                staticLayouts.add(new StaticLayout(words, tPaint, (int)mWidth, align, 1.0f, 0.0f, true));
            }
        }

        // The strip is as tall as the tallest entry, and shorter entries leave white below them.
        // With no entries the height is 0, which Bitmap.createBitmap rejects with
        // IllegalArgumentException.
        int largest = 0;
        for (int a = 0; a < staticLayouts.size(); a++){
            if (staticLayouts.get(a).getHeight() > largest)
                largest = staticLayouts.get(a).getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap((int)totalWidth, largest, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (StaticLayout staticLayout : staticLayouts){
            staticLayout.draw(canvas);
            // After each layout is drawn, the canvas shifts right by that layout's pixel width, so
            // the next entry starts where this one ends.
            canvas.translate(staticLayout.getWidth(), 0);
        }

        return bitmap;
    }

    /**
     * Maps the align attribute: 0 gives normal, 1 gives center and 3 gives opposite (right in
     * left-to-right text); any other value, 2 included, gives normal.
     */
    public static Layout.Alignment getAlignment(int index) {

        Layout.Alignment align;
        switch (index) {
            case 0:
                align = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 1:
                align = Layout.Alignment.ALIGN_CENTER;
                break;
            case 3:
                align = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                align = Layout.Alignment.ALIGN_NORMAL;
        }

        return align;
    }

    public static Bitmap toSticker(String content, int column){
        // Each pair of asterisks becomes a pair of dashes before splitting, so "***" turns into
        // "--*".
        String[] lines = content.replaceAll("\\*\\*","--").split("\n");
        ArrayList<Bitmap> bitmapList = new ArrayList<>();

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        TextPaint tPaint = new TextPaint(paint);
        tPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        tPaint.setTextSize(24);

        // Pixel width is the column count times what StrProcess.getStringWidth returns for "W" at
        // 24px monospace. With 32 columns and a 12-pixel W that is 384, and finalWidth adds
        // 10-pixel margins on both sides for 404.
        int width_r = column * StrProcess.getStringWidth(tPaint, "W");

        int finalWidth = width_r + 10 + 10;


        // One shared white strip per break size, 16 and 8 pixels tall; the same Bitmap object is
        // added each time its marker appears.
        Bitmap largeLineBreak = Bitmap.createBitmap(width_r, 16, Bitmap.Config.RGB_565);
        Bitmap smallLineBreak = Bitmap.createBitmap(width_r, 8, Bitmap.Config.RGB_565);
        largeLineBreak.eraseColor(Color.WHITE);
        smallLineBreak.eraseColor(Color.WHITE);

        for (int i = 0; i < lines.length; i++){
            String line = lines[i];
            // Checked without trimming, so a markup line with leading spaces is drawn as literal
            // text instead.
            if (line.startsWith(BitmapProcessing.openTag(FONT_TAG))){
                try {
                    bitmapList.add(readEntryDOM(line, width_r, tPaint, 24));
                } catch (SAXException e) {
                    // A line that fails to parse is logged and left out, and the remaining lines
                    // still render.
                    Log.e(TAG, "Error Info : " + line);
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                if (line.equals(BitmapProcessing.FONT_LINE_BREAK_LARGE)){
                    bitmapList.add(largeLineBreak);
                } else if (line.equals(BitmapProcessing.FONT_LINE_BREAK_SMALL)) {
                    bitmapList.add(smallLineBreak);
                } else {
                    // Plain lines wrap at width_r in 24px monospace, each on its own white bitmap
                    // as tall as its wrapped text.
                    tPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
                    tPaint.setTextSize(24);

                    StaticLayout staticLayout = new StaticLayout(line, tPaint, width_r, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0f, true);
                    Bitmap bmp = Bitmap.createBitmap(width_r, staticLayout.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bmp);
                    canvas.drawColor(Color.WHITE);
                    staticLayout.draw(canvas);

                    bitmapList.add(bmp);
                }
            }
        }

        int heights = 0;
        for (Bitmap bitmap : bitmapList){
            // Each bitmap reserves its height plus a 3-pixel gap: heights 28, 16 and 28 give 81,
            // and the 10-pixel top and bottom margins make the output 101 tall.
            heights += (bitmap.getHeight() + 3);
        }

        Bitmap output = Bitmap.createBitmap(finalWidth, heights + 10 + 10, Bitmap.Config.RGB_565);
        Canvas canvas1 = new Canvas(output);
        canvas1.drawColor(Color.WHITE);
        // Content starts inside the 10-pixel margin; each bitmap is drawn at the current origin,
        // then the canvas moves down by its height plus the gap.
        canvas1.translate(10, 10);

        for (int i = 0; i < bitmapList.size(); i++){
            canvas1.drawBitmap(bitmapList.get(i), 0, 0, paint);
            canvas1.translate(0, bitmapList.get(i).getHeight() + 3);
        }

        return output;
    }
}
