/*
 * Builds customer ID card bitmaps on Android: a QR code made with ZXing from customer fields,
 * drawn over a background frame with labels, borders and a header image, plus a key card whose QR
 * payload is AES-encrypted and hex-encoded. Call order matters: createCustomerIDcard2 and
 * createCustomerIDcard2_Key each call their background method first, and that method fills the
 * bottom or bottom_Key bitmap whose height the card method then reads. Each background is drawn
 * once per instance and cached in frame or frameKey, so text passed on later calls is ignored.
 * Layout sizes are integer pixel fields scaled by devide when the instance is created.
 */
package com.sydara.totemdynasty.Util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sydara.R;
import com.sydara.totemdynasty.model.BasicData.Customer;

import java.security.Provider;
import java.security.SecureRandom;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CustomerBarCodeUtil {

    /**
     * Password that getCustomerBarcodeString_KEY hands to encrypt; decrypt can only read those
     * payloads back with the same string.
     */
    String masterPassword = "MASTER_PASSWORD_PLACEHOLDER";
    /**
     * Divisor applied to every size below when the instance is created. With 1 the sizes are used
     * as written; with 2 PAGE_WIDTH becomes 764 and middileSize 5. Integer division truncates, so
     * 4 would turn middileSize into 2. Changing it later does not recompute the fields.
     */
    int devide = 1;
    /**
     * Key card canvas in pixels; the ID card size below has the same width and is 50 pixels
     * taller.
     */
    int PAGE_WIDTH = 1528/devide;
    int PAGE_HEIGHT = 910/devide;
    int PAGE_WIDTH_ID = 1528/devide;
    int PAGE_HEIGHT_ID = 960/devide;
    /**
     * y where the stroked outline around the lower section ends, measured from that section's own
     * origin rather than from the card top.
     */
    int bottomRectY = 235/devide;
    int bottomRectY_ID = 285/devide;

    int fontSize = 56/devide;
    int smallSize = 39/devide;
    /**
     * Horizontal gap between the QR column and the text column.
     */
    int middileSize = 10/devide;

    int leftBorder = 10/devide;
    int rightBorder = 10/devide;
    int topBorder = 10/devide;
    int bottomBorder = 10/devide;
    /**
     * Padding around the QR code; at 0 every qrCodeBorder term in the layout math drops out.
     */
    int qrCodeBorder = 0;
    int lineWidth = 5/devide;
    /**
     * Requested QR size, which also fixes the QR column: the divider sits at leftBorder + qrSize =
     * 560 from the inset origin, and the text column starts at x 590 on the card.
     */
    int qrSize = 550/devide;

    /**
     * Header image drawn at the top of the ID card; it is decoded lazily from resources if null,
     * and its height shifts everything drawn below it.
     */
    Bitmap bottom;
    /**
     * Cached finished backgrounds; once set, drawBackground and drawBackground_KEY return them
     * without redrawing.
     */
    Bitmap frame;

    Bitmap bottom_Key;
    Bitmap frameKey;

    /**
     * Returns uppercase hex of the ciphertext, so the output is twice the byte length.
     * String.getBytes uses the platform default charset for both the password and the text.
     */
    public static String encrypt(String masterPassword, String plaintext) throws Exception {
        return toHex(encrypt(getRawKey(masterPassword.getBytes()), plaintext.getBytes()));
    }

    /**
     * Inverse of encrypt: hex to bytes, the same password-derived key, then bytes back to a String
     * in the default charset. Throws if the hex or the key does not match.
     */
    public static String decrypt(String masterPassword, String ciphertext) throws Exception {
        byte[] result = decrypt(getRawKey(masterPassword.getBytes()), toByte(ciphertext));
        return new String(result);
    }

    /**
     * Derives a 128-bit AES key by seeding a SHA1PRNG from CryptoProvider with the password bytes
     * before any output is drawn. The key is reproducible only while that seeded generator gives
     * the same sequence for the same seed, and encrypt and decrypt both rely on that.
     */
    private static byte[] getRawKey(byte[] seed) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // "AES" without a mode or padding takes the provider's default transformation; encrypt and
        // decrypt must resolve it the same way for a round trip.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);
    }

    /**
     * Registers SHA1PRNG under a fixed class name, so getRawKey gets that implementation from this
     * provider rather than whichever one the platform would pick.
     */
    public static final class CryptoProvider extends Provider {
        /**
         * Creates a Provider and puts parameters
         */
        public CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
            put("SecureRandom.SHA1PRNG",
                    "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }

    /**
     * Reads two hex digits per byte. An odd trailing digit is ignored, and a non-hex pair throws
     * NumberFormatException. "FF" parses to 255, and byteValue wraps it to -1.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    /**
     * Null gives an empty string; otherwise each byte becomes two uppercase digits, so {0x3C, -1}
     * becomes "3CFF".
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static final String HEX = "0123456789ABCDEF";

    private static void appendHex(StringBuffer sb, byte b) {
        // Masking after the shift strips sign extension: for -1 (0xFF) both nibbles are 15, giving
        // "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * Lets a caller supply the ID card header so drawBackground skips decoding it. It has to be
     * set before the first drawBackground call, because the frame is cached after that.
     */
    public void setBottombitMap(Bitmap bottom){
        this.bottom = bottom;
    }

    public CustomerBarCodeUtil(){

    }

    /**
     * Plain-text payload for the ID card QR: a fixed prefix, then the code, name, three address
     * lines, city, state, country, postcode, email, phone and GST, each followed by "@#". A null
     * field appears as the text "null" through string concatenation.
     */
    public String getCustomerBarcodeString(Customer customer) {
        String key = "SYDARA @#";
        String cipherKey = "CUSTOMER@#";
        key = key + cipherKey;
        String data = key;
        data = data + customer.getCode() + "@#";
        data = data + customer.getCname() + "@#";
        data = data + customer.getCadd()  + "@#";
        data = data + customer.getCadd2() + "@#";
        data = data + customer.getCadd3() + "@#";
        data = data + customer.getCaddcity() + "@#";
        data = data + customer.getCaddState() + "@#";
        data = data + customer.getCaddCountry() + "@#";
        data = data + customer.getCaddpostcode() + "@#";
        data = data + customer.getEmail() + "@#";
        data = data + customer.getcPhone() + "@#";
        data = data + customer.getGST() + "@#";
        String keyBefore = "SYDARA @#";
        String cipherKeyBefore = "CUSTOMER_KEY@#";
        keyBefore = keyBefore + cipherKeyBefore;
        String dataBefore = keyBefore + customer.getCode() + "@#";
        Log.d("CustomerUtilKeyOriginal", dataBefore + customer.getCname());
        return data;
    }

    /**
     * Payload for the key card: the prefix, code and name joined with "@#", encrypted with
     * masterPassword and hex-encoded. If encryption throws, the stack trace is printed and an
     * empty string is returned.
     */
    public String getCustomerBarcodeString_KEY(Customer customer){
        String key = "SYDARA @#";
        String cipherKey = "CUSTOMER_KEY@#";
        key = key + cipherKey;
        String data = key + customer.getCode() + "@#";
        String cipherData = customer.getCname();
        String cipherDataEncrypted = "";
        try {
            cipherDataEncrypted = encrypt(masterPassword,data + cipherData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherDataEncrypted;
    }

    /**
     * Renders the plain payload as a QR code with one bitmap pixel per matrix cell. The bitmap
     * takes the matrix's reported size, not qrSize directly.
     */
    public Bitmap createCode(Customer customer) throws WriterException {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        String barcodeData = getCustomerBarcodeString(customer);
        BitMatrix bitMatrix;
        bitMatrix = multiFormatWriter.encode(
                barcodeData,
                BarcodeFormat.QR_CODE,
                qrSize,
                qrSize, null
        );

        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        // Row-major fill: cell (x, y) lands at y * width + x, so in a 550-wide matrix cell (3, 2)
        // is index 1103.
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * Same rendering as createCode, fed with the encrypted hex payload from
     * getCustomerBarcodeString_KEY.
     */
    public Bitmap createCode_KEY(Customer customer) throws WriterException {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        String barcodeData = getCustomerBarcodeString_KEY(customer);
        BitMatrix bitMatrix;
        bitMatrix = multiFormatWriter.encode(
                barcodeData,
                BarcodeFormat.QR_CODE,
                qrSize,
                qrSize, null
        );

        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

    /**
     * Draws the key card frame once and caches it in frameKey; later calls return it even if
     * keyPassword differs. Each step moves the canvas with translate, and currentY tracks the
     * running offset from the top.
     */
    public Bitmap drawBackground_KEY(String keyPassword, Context context) {

        if(frameKey != null) return frameKey;

        // With the default sizes, textWidth = 1528 - 580 - 10 = 938, which is the room left for
        // the right-hand text column.
        int textWidth = PAGE_WIDTH - (leftBorder + qrSize + qrCodeBorder * 2 + middileSize + rightBorder) - rightBorder;
        int lineLeft = (leftBorder + qrSize + qrCodeBorder);
        int lineHeizth = (topBorder + qrSize + qrCodeBorder);

        int currentY = 0;
        frameKey = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frameKey);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();

        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        // change font type
        Typeface font = Typeface.SANS_SERIF;
        paint.setTypeface(font);

        TextPaint textPaint = new TextPaint(paint);
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        textPaint.setTypeface(tf);
        textPaint.setTextSize(smallSize);

        TextPaint warningPaint = new TextPaint(paint);
        Typeface warningTf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        warningPaint.setTypeface(warningTf);
        warningPaint.setTextSize(smallSize);
        warningPaint.setColor(Color.RED);

        TextPaint boldPaint = new TextPaint(paint);
        Typeface boldTf = Typeface.DEFAULT_BOLD;
        boldPaint.setTypeface(boldTf);


        // Layouts are measured here before anything is drawn; the centred keyPassword wraps at
        // 1528 - 40 - 10 = 1478 pixels.
        StaticLayout selectedTextLayout = new StaticLayout("For validate the invoices from company  : ", warningPaint, PAGE_WIDTH-2*(leftBorder-rightBorder)-rightBorder,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        StaticLayout warningLayout = new StaticLayout(keyPassword, boldPaint, PAGE_WIDTH-2*(leftBorder+rightBorder)-rightBorder,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);

        StaticLayout addressLayout = new StaticLayout("Name:", textPaint, textWidth - rightBorder,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);


        // Needs a Context only while bottom_Key is still null. Its height then becomes the top
        // offset for the rest of the frame and for createCustomerIDcard2_Key.
        if(bottom_Key == null){
            bottom_Key = decodeResource(context.getResources(), R.drawable.td_customer_bottom_label_key);
        }
        canvas.drawBitmap(bottom_Key, 0, 0, paint);
        canvas.translate(0, bottom_Key.getHeight());
        currentY = currentY + bottom_Key.getHeight();

        paint.setColor(Color.rgb(206, 122, 3)); // TODO move another color as param
        // Fills the area below the header with the frame colour; the white rectangle that follows
        // is inset by the borders, so a 10-pixel coloured edge remains.
        canvas.drawRect(0, 0, PAGE_WIDTH, PAGE_WIDTH - bottom_Key.getHeight(), paint);
        // 稍微盖住走边线
        paint.setColor(Color.WHITE);
        canvas.drawRect(leftBorder, topBorder, PAGE_WIDTH - rightBorder, PAGE_HEIGHT - bottom_Key.getHeight() - bottomBorder, paint);

        paint.setColor(Color.rgb(206, 122, 3)); // TODO move another color as param
        canvas.translate(leftBorder, topBorder);

        currentY += topBorder;
        // Vertical divider between the QR and text columns, drawn from x 560 to 565 relative to
        // the inset origin and as tall as the QR area plus the top border.
        canvas.drawRect(lineLeft, 0, lineLeft + lineWidth, lineHeizth, paint);

        // Moves to the text column (x 590 on the card) and 10 pixels down, then a further
        // smallSize down, where the "Name:" label goes.
        canvas.translate(leftBorder + qrSize + middileSize + qrCodeBorder * 2 + rightBorder, topBorder);
        currentY += topBorder;
        canvas.translate(0, smallSize);
        currentY += smallSize;
        addressLayout.draw(canvas);
        canvas.translate(0, addressLayout.getHeight());
        currentY += addressLayout.getHeight();

        // Bottom Part
        int bottomPart = bottom_Key.getHeight() - currentY + qrSize;
        // Returns x to the card's left edge and jumps below the QR area. bottomPart = header + 550
        // - currentY cancels the label height: with currentY = header + 59 + labelHeight, the new
        // y is always header + 570, whatever labelHeight is.
        canvas.translate(0 - (leftBorder + qrSize + qrCodeBorder * 2 + rightBorder + middileSize) - leftBorder, bottomPart + topBorder + topBorder);
        currentY += bottomPart + topBorder + topBorder;
        paint.setColor(Color.rgb(206, 122, 3)); // TODO move another color as param


        // Decoded on each call and recycled right after drawing, because the canvas has already
        // copied its pixels into frameKey.
        Bitmap img = decodeResource(context.getResources(), R.drawable.splash_background_part);
        canvas.drawBitmap(img, 0, 0, paint);
        img.recycle();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bottomBorder);
        paint.setColor(Color.rgb(206, 122, 3)); // TODO move another color as param
        Log.e("@@@2", "PAGE_WIDTH : " + PAGE_WIDTH);
        Log.e("@@@2", "currentY : " + currentY);
        Log.e("@@@2", "PAGE_WIDTH : " + PAGE_WIDTH);
        Log.e("@@@2", "currentY : " + currentY);
        // Stroked outline around the lower section, 10 pixels wide, from (5, 5) to (1523, 235)
        // relative to the current origin.
        canvas.drawRect(lineWidth, lineWidth, PAGE_WIDTH - bottomBorder + lineWidth, bottomRectY, paint);

        paint.setColor(Color.BLACK);
        currentY += topBorder + topBorder;
        canvas.translate(leftBorder * 2, topBorder * 2); // one is border another is gap between components

        // Company
        canvas.translate(leftBorder, 0);
        // The label starts 30 pixels in from the card's left edge.
        selectedTextLayout.draw(canvas);
        currentY += selectedTextLayout.getHeight();
        canvas.translate(0, selectedTextLayout.getHeight());

        // center the company name in the remaining height
        canvas.translate(0,( PAGE_HEIGHT-2*bottomBorder-(lineWidth)-currentY-fontSize)/2);
        // The shift just before this is (910 - 20 - 5 - currentY - 56) / 2 = (829 - currentY) / 2
        // with integer division, for example 94 when currentY is 640. Once currentY passes 829 the
        // shift turns negative and the text moves up.
        warningLayout.draw(canvas);
        canvas.translate(0, lineWidth);

        return frameKey;
    }

    /**
     * ID card counterpart of drawBackground_KEY: green frame, PAGE_WIDTH_ID by PAGE_HEIGHT_ID,
     * cached in frame after the first call. bindedTo must be non-null because isEmpty is called on
     * it.
     */
    public Bitmap drawBackground(String saleMan, String bindedTo, Context context){
        if(frame != null) return frame;

        int textWidth = PAGE_WIDTH_ID - (leftBorder + qrSize + qrCodeBorder * 2 + middileSize + rightBorder) - rightBorder;
        int lineLeft = (leftBorder + qrSize + qrCodeBorder);
        int lineHeizth = (topBorder + qrSize + qrCodeBorder);

        int currentY = 0;
        frame = Bitmap.createBitmap(PAGE_WIDTH_ID, PAGE_HEIGHT_ID, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();

        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        // change font type
        Typeface font = Typeface.SANS_SERIF;
        paint.setTypeface(font);

        TextPaint textPaint = new TextPaint(paint);
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        textPaint.setTypeface(tf);
        textPaint.setTextSize(smallSize);

        TextPaint boldPaint = new TextPaint(paint);
        Typeface boldTf = Typeface.DEFAULT_BOLD;
        boldPaint.setTypeface(boldTf);

        TextPaint boldItlict = new TextPaint(paint);
        Typeface boldItlicTf = Typeface.create(Typeface.DEFAULT_BOLD,Typeface.ITALIC);
        boldItlict.setTypeface(boldItlicTf);

        StaticLayout selectedTextLayout = new StaticLayout("Authorized Customer Of : ", textPaint, PAGE_WIDTH_ID-2*(leftBorder-rightBorder)-rightBorder,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        StaticLayout headerLayout = new StaticLayout(bindedTo, boldPaint, PAGE_WIDTH_ID-2*(leftBorder+rightBorder)-rightBorder,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        StaticLayout phoneLayout;
        // With an empty bindedTo, the "Tel :" label is replaced by an empty layout, so nothing is
        // drawn there.
        if(!bindedTo.isEmpty()) {
           phoneLayout = new StaticLayout("Tel :", textPaint, textWidth - rightBorder,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        }else{
            phoneLayout = new StaticLayout("", textPaint, textWidth - rightBorder,
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        }
        // The salesman column is half the inner width minus the divider, (1478 - 5) / 2 = 736
        // pixels. That is also how far the vertical divider is placed from the column's left edge.
        StaticLayout saleManLayout = new StaticLayout(saleMan, boldItlict, (PAGE_WIDTH_ID-2*(leftBorder+rightBorder)-rightBorder-lineWidth)/2,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        StaticLayout addressLayout = new StaticLayout("Name:", textPaint, textWidth - rightBorder,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        StaticLayout addressLayout2 = new StaticLayout("Salesman Contact:", textPaint, textWidth - rightBorder,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);

        // Decoded only when setBottombitMap has not supplied a header. createCustomerIDcard2 reads
        // its height later, so it must be non-null by then.
        if(bottom == null){
            bottom = decodeResource(context.getResources(), R.drawable.td_customer_bottom_label);
        }
        canvas.drawBitmap(bottom, 0, 0, paint);
        canvas.translate(0, bottom.getHeight());
        currentY = currentY + bottom.getHeight();

        paint.setColor(Color.rgb(15, 133, 0)); // TODO move another color as param
        canvas.drawRect(0, 0, PAGE_WIDTH_ID, PAGE_HEIGHT_ID - bottom.getHeight(), paint);

        paint.setColor(Color.WHITE);
        canvas.drawRect(leftBorder, topBorder, PAGE_WIDTH_ID - rightBorder, PAGE_HEIGHT_ID - bottom.getHeight() - bottomBorder, paint);

        paint.setColor(Color.rgb(15, 133, 0)); // TODO move another color as param
        canvas.translate(leftBorder, topBorder);

        currentY += topBorder;
        canvas.drawRect(lineLeft, 0, lineLeft + lineWidth, lineHeizth, paint);

        canvas.translate(leftBorder + qrSize + middileSize + qrCodeBorder * 2 + rightBorder, topBorder);
        currentY += topBorder;
        canvas.translate(0, smallSize);
        currentY += smallSize;
        addressLayout.draw(canvas);
        canvas.translate(0, addressLayout.getHeight());
        currentY += addressLayout.getHeight();

        // Bottom Part
        int bottomPart = bottom.getHeight() - currentY + qrSize;
        // Same jump as in drawBackground_KEY: the label height cancels out, and the lower section
        // starts at header + 570.
        canvas.translate(0 - (leftBorder + qrSize + qrCodeBorder * 2 + rightBorder + middileSize) - leftBorder, bottomPart + topBorder + topBorder);
        currentY += bottomPart + topBorder + topBorder;
        paint.setColor(Color.rgb(15, 133, 0)); // TODO move another color as param


        Bitmap img = decodeResource(context.getResources(), R.drawable.splash_background_part);
        canvas.drawBitmap(img, 0, 0, paint);
        img.recycle();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bottomBorder);
        paint.setColor(Color.rgb(15, 133, 0)); // TODO move another color as param
        Log.e("@@@2", "PAGE_WIDTH : " + PAGE_WIDTH);
        Log.e("@@@2", "currentY : " + currentY);
        Log.e("@@@2", "PAGE_WIDTH : " + PAGE_WIDTH);
        Log.e("@@@2", "currentY : " + currentY);
        // Ends at bottomRectY_ID, 50 pixels lower than the key card outline, matching the taller
        // ID canvas.
        canvas.drawRect(lineWidth, lineWidth, PAGE_WIDTH_ID - bottomBorder + lineWidth, bottomRectY_ID, paint);

        paint.setColor(Color.BLACK);
        canvas.translate(leftBorder * 2, topBorder * 2); // one is border another is gap between components

        // Company
        canvas.translate(leftBorder, 0);
        selectedTextLayout.draw(canvas);
        canvas.translate(0, selectedTextLayout.getHeight());

        // bindedTo is centred across 1478 pixels, and its layout height sets where the separator
        // goes.
        headerLayout.draw(canvas);
        canvas.translate(0, headerLayout.getHeight());

        // separator line below the header
        canvas.translate(0 - leftBorder*2, 0);
        paint.setColor(Color.rgb(15, 133, 0));
        // The separator runs the full card width, starting 20 pixels left of the text; lineWidth /
        // 2 truncates to 2 pixels.
        canvas.drawRect(0,  0, PAGE_WIDTH_ID, lineWidth/2, paint);
        canvas.translate(0, lineWidth/2);

        canvas.translate(leftBorder*2, 0);
        phoneLayout.draw(canvas);
        canvas.translate(0, phoneLayout.getHeight());
        // for line in mid
        saleManLayout.draw(canvas);
        // Moves right past the 736-pixel salesman column and back up one phone-row height, so the
        // divider starts level with the phone label.
        canvas.translate(saleManLayout.getWidth(), 0 - phoneLayout.getHeight());

        // The divider's height covers both rows plus 15 pixels.
        canvas.drawRect(0,  0, (lineWidth/2), (saleManLayout.getHeight() +phoneLayout.getHeight()) + 3 *lineWidth, paint);


        canvas.translate(leftBorder*2, 0);
        // "Salesman Contact:" sits 20 pixels right of the divider, level with the phone row.
        addressLayout2.draw(canvas);
        canvas.translate(0, lineWidth);

        return frame;
    }

    /**
     * Builds a key card: the encrypted QR plus the name and an optional address, drawn over the
     * cached key frame. drawBackground_KEY must run before bottom_Key is read, and the order of
     * calls below ensures that.
     */
    public Bitmap createCustomerIDcard2_Key(String keyPassword, Context context,Customer customer) throws WriterException {
        long startTime = Calendar.getInstance().getTimeInMillis();
        // Same 938-pixel text column as the frame; the layouts wrap at 918 pixels to keep a right
        // margin.
        int textWidth = PAGE_WIDTH  - (leftBorder + qrSize + qrCodeBorder * 2 + middileSize + rightBorder) - rightBorder;

        int currentY = 0;
        Bitmap qr = createCode_KEY(customer);
        boolean useAddress = true;

        Bitmap b = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        // change font type
        Typeface font = Typeface.SANS_SERIF;
        paint.setTypeface(font);

        TextPaint textPaint = new TextPaint(paint);
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        textPaint.setTypeface(tf);
        textPaint.setTextSize(smallSize);

        TextPaint boldPaint = new TextPaint(paint);
        Typeface boldTf = Typeface.DEFAULT_BOLD;
        boldPaint.setTypeface(boldTf);

        String address;
        // Any exception from getAddressString hides the address block and leaves only the name.
        try {
            address = customer.getAddressString();
            useAddress = true;
        }catch (Exception e){
            useAddress = false;
            address = "";
        }
        StaticLayout nameLayout = new StaticLayout(customer.getCname(), boldPaint, textWidth - rightBorder*2,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        StaticLayout addressLayout = new StaticLayout("Address:", textPaint, textWidth - rightBorder*2,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        StaticLayout addressLayout2 = new StaticLayout(address, boldPaint, textWidth - rightBorder*2,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);

        canvas.drawBitmap(drawBackground_KEY(keyPassword,context), 0, 0, paint);
        // bottom_Key is non-null here only because drawBackground_KEY above decoded it or found it
        // already set.
        canvas.translate(0, bottom_Key.getHeight());
        currentY = currentY + bottom_Key.getHeight();
        paint.setColor(Color.rgb(15, 133, 0));
        canvas.translate(leftBorder, topBorder);
        currentY += topBorder;
        // The QR lands 10 pixels right of and below the inset origin, which is card x 20 and
        // header + 20 on y.
        canvas.drawBitmap(qr, topBorder, leftBorder, paint);
        // Recycled once it has been copied onto b; the bitmap from createCode_KEY is not used
        // again.
        qr.recycle();

        // The text column starts at card x 590 and, after two smallSize steps, at header + 98 on
        // y, below the frame's "Name:" label.
        canvas.translate(leftBorder + qrSize + middileSize + qrCodeBorder * 2 + rightBorder, topBorder);
        currentY += topBorder;
        canvas.translate(0, smallSize);
        currentY += smallSize;
        canvas.translate(0, smallSize);
        currentY += smallSize;
        nameLayout.draw(canvas);
        // With an address, the name, the "Address:" label and the address stack downward, each
        // moved by the previous layout's height.
        if(useAddress){
            canvas.translate(0, nameLayout.getHeight());
            currentY += nameLayout.getHeight();
            addressLayout.draw(canvas);
            canvas.translate(0, addressLayout.getHeight());
            currentY += addressLayout.getHeight();
            addressLayout2.draw(canvas);
            canvas.translate(0 - leftBorder - qrSize - qrCodeBorder * 2 - rightBorder - middileSize - leftBorder ,100- currentY  + qrSize + topBorder + topBorder);
        }else{
            canvas.translate(0 - leftBorder - qrSize - qrCodeBorder * 2 - rightBorder - middileSize - leftBorder ,100- currentY  + qrSize + topBorder + topBorder);
        }
        // Elapsed time is logged in milliseconds.
        long endTime = Calendar.getInstance().getTimeInMillis();
        Log.e("CustomerBarUtil", "Used Time for this: " + (endTime - startTime));
        return b;

    }

    /**
     * ID card counterpart that uses the plain QR payload and the drawBackground frame. bindedTo
     * must be non-null for drawBackground, and bottom is read only after that call.
     */
    public Bitmap createCustomerIDcard2(String saleMan,String bindedTo, Context context,Customer customer) throws WriterException {
        long startTime = Calendar.getInstance().getTimeInMillis();
        int textWidth = PAGE_WIDTH  - (leftBorder + qrSize + qrCodeBorder * 2 + middileSize + rightBorder) - rightBorder;

        int currentY = 0;
        Bitmap qr = createCode(customer);
        boolean useAddress = true;

        // PAGE_WIDTH equals PAGE_WIDTH_ID with the default sizes, so the card matches the frame
        // size.
        Bitmap b = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT_ID, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        // change font type
        Typeface font = Typeface.SANS_SERIF;
        paint.setTypeface(font);

        TextPaint textPaint = new TextPaint(paint);
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        textPaint.setTypeface(tf);
        textPaint.setTextSize(smallSize);

        TextPaint boldPaint = new TextPaint(paint);
        Typeface boldTf = Typeface.DEFAULT_BOLD;
        boldPaint.setTypeface(boldTf);

        String address;
        try {
            address = customer.getAddressString();
             useAddress = true;
        }catch (Exception e){
            useAddress = false;
            address = "";
        }
        StaticLayout nameLayout = new StaticLayout(customer.getCname(), boldPaint, textWidth - rightBorder*2,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        StaticLayout addressLayout = new StaticLayout("Address:", textPaint, textWidth - rightBorder*2,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        StaticLayout addressLayout2 = new StaticLayout(address, boldPaint, textWidth - rightBorder*2,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);

        canvas.drawBitmap(drawBackground(saleMan,bindedTo,context), 0, 0, paint);
        canvas.translate(0, bottom.getHeight());
        currentY = currentY + bottom.getHeight();
        paint.setColor(Color.rgb(15, 133, 0));
        canvas.translate(leftBorder, topBorder);
        currentY += topBorder;
        // As in the key card, the QR lands at card x 20 and header + 20, and is recycled once
        // copied.
        canvas.drawBitmap(qr, topBorder, leftBorder, paint);
        qr.recycle();

        canvas.translate(leftBorder + qrSize + middileSize + qrCodeBorder * 2 + rightBorder, topBorder);
        currentY += topBorder;
        canvas.translate(0, smallSize);
        currentY += smallSize;
        canvas.translate(0, smallSize);
        currentY += smallSize;
        nameLayout.draw(canvas);
        if(useAddress){
            canvas.translate(0, nameLayout.getHeight());
            currentY += nameLayout.getHeight();
            addressLayout.draw(canvas);
            canvas.translate(0, addressLayout.getHeight());
            currentY += addressLayout.getHeight();
            addressLayout2.draw(canvas);
            canvas.translate(0 - leftBorder - qrSize - qrCodeBorder * 2 - rightBorder - middileSize - leftBorder ,100- currentY  + qrSize + topBorder + topBorder);
        }else{
            canvas.translate(0 - leftBorder - qrSize - qrCodeBorder * 2 - rightBorder - middileSize - leftBorder ,100- currentY  + qrSize + topBorder + topBorder);
        }
        long endTime = Calendar.getInstance().getTimeInMillis();
        Log.e("CustomerBarUtil", "Used Time for this: " + (endTime - startTime));
        return b;

    }

    /**
     * Decodes a drawable at a fixed source density. inDensity = 640 * devide tells BitmapFactory
     * the image was made for that dpi, so it is scaled to the display density; for example, a
     * source 1528 pixels wide decodes at 764 on a 320 dpi screen. The TypedValue is read only for
     * the log.
     */
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.getValue(id, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Log.e("CustomerBarCodeUtil","Density:" + value.density);
        opts.inDensity = 640 * devide;
        return BitmapFactory.decodeResource(resources, id, opts);
    }
}
