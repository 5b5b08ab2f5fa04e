/*
 * Builds small PNG pictures as raw bytes, Base64 text or a file, plus a filled-in ID-card record.
 * Every call makes a fresh picture or map.
 */
package com.cylaria.qcr;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Pictures and ID-card records the tests feed to the app and the server stand-in.
 */
public class TestImages {

    /**
     * Draws 32 by 32 pixels. The left half is the given colour and the right half has its red,
     * green and blue bits flipped while alpha is kept. For example, 0xffff0000 gives a red left
     * half and a 0xff00ffff right half, so the picture is never one flat colour.
     */
    public static byte[] png(int argb) {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, x < 16 ? argb : argb ^ 0x00ffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            // The image is written to memory, so the checked IOException is rethrown unchecked and
            // callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static String pngBase64(int argb) {
        return Base64.getEncoder().encodeToString(png(argb));
    }

    public static File pngFile(File dir, String name, int argb) throws IOException {
        File file = new File(dir, name);
        java.nio.file.Files.write(file.toPath(), png(argb));
        return file;
    }

    /**
     * Only name and cardNum vary. Sex, nation, birth, address, office and validity are the same in
     * every record, and a new HashMap is returned each time.
     */
    public static Map<String, String> card(String name, String cardNum) {
        Map<String, String> card = new HashMap<>();
        card.put("name", name);
        card.put("cardNum", cardNum);
        card.put("sex", "男");
        card.put("nation", "汉");
        card.put("birth", "19900101");
        card.put("address", "北京市朝阳区");
        card.put("office", "北京市公安局朝阳分局");
        card.put("validDate", "2015.01.01-2035.01.01");
        return card;
    }
}
