/*
 * Shared game helpers: image loading with a path-keyed cache and optional XOR decoding, region,
 * image and digit-strip drawing, random integers, string splitting and rectangle overlap. Loading
 * goes loadImage → loadImageCached → readResource and xorDecode when Config reports encryption.
 * Drawing goes through drawImageRegion or drawImage, which either pass the anchor to
 * Graphics.drawRegion or, when Config reports support, let drawAligned turn it into a top-left
 * corner. The cache and the last loaded image are static and shared by all callers until
 * clearCache.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏工具类 - 提供图像加载、绘制、随机数生成等通用功能
public class GameUtil {

    /**
     * One generator shared by every randomInt call.
     */
    private static Random random = new Random();

    // 默认字体
    public static final Font defaultFont;
    /**
     * Maps resource paths, always with a leading slash, to decoded images.
     */
    private final static Hashtable imageCache = new Hashtable(2);
    private static Image lastImage = null;

    static {
        Font.getFont(0, 1, 8);
        // Face 0, style 0 and size 8 give the small plain system font; the other three calls
        // discard their results.
        defaultFont = Font.getFont(0, 0, 8);
        Font.getFont(0, 0, 0);
        Font.getFont(0, 0, 16);
    }

    // 简单的字符串分割实现
    public static String[] split(String str, String delim) {
        Vector list = new Vector();
        int start = 0;
        int index;
        // Cuts the string at each delimiter in turn; empty pieces between adjacent delimiters are
        // kept but a trailing empty piece is dropped, so "a,,b" gives {"a","","b"} and "a," gives
        // {"a"}.
        while ((index = str.indexOf(delim)) != -1) {
            list.addElement(str.substring(0, index));
            str = str.substring(index + delim.length(),
                    str.length());
        }
        if (str.length() > 0) {
            list.addElement(str);
        }
        // An empty input yields no pieces and returns null rather than an empty array.
        if (list.size() == 0) {
            return null;
        }
        String[] result = new String[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) list.elementAt(i);
        }
        return result;
    }

    // 生成指定范围内的随机整数
    public static int randomInt(int min, int max) {
        if (min < 0 || max < 0 || min > max) {
            new IllegalArgumentException();
        }
        if (min == max) {
            return min;
        } else {
            int distance = max - min;
            int rand = random.nextInt();
            // Both ends are included: for (1,3) the remainder of 3 lies in -2..2, its absolute
            // value in 0..2, giving 1..3.
            rand = Math.abs(rand % (distance + 1)) + min;
            return rand;
        }
    }

    // 绘制图像区域 - 根据平台支持情况选择绘制方式
    public static void drawImageRegion(Graphics g, Image image,
            int x_src, int y_src, int width_src, int height_src,
            int transform, int x_dst, int y_dst, int anchor) {

        Config config = Config.getInstance();
        // On one path this class computes the top-left corner itself; on the other Graphics
        // handles the anchor.
        if (config.isSupported()) {
            drawAligned(g, image, x_src, y_src, width_src,
                    height_src, transform, x_dst, y_dst, anchor);
        } else {
            g.drawRegion(image, x_src, y_src, width_src, height_src,
                    transform, x_dst, y_dst, anchor);
        }
    }

    // 绘制完整图像
    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        Config config = Config.getInstance();
        if (config.isSupported()) {
            drawAligned(g, image, 0, 0, image.getWidth(), image.getHeight(),
                    0, x, y, anchor);
        } else {
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
                    0, x, y, anchor);
        }
    }

    // 对齐绘制图像区域
    private static void drawAligned(Graphics g, Image image,
            int x_src, int y_src, int width_src, int height_src, int transform,
            int x_dst, int y_dst, int anchor) {
        // Anchors are MIDP bit sums (HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32);
        // for anchor 3, a 30×20 region at (100,50) starts at (85,40). Any other value, including
        // 0, leaves the point as the top-left corner.
        switch (anchor) {
            case 17:
                x_dst -= width_src / 2;
                break;
            case 24:
                x_dst -= width_src;
                break;
            case 40:
                x_dst -= width_src;
                y_dst -= height_src;
                break;
            case 3:
                x_dst -= width_src / 2;
                y_dst -= height_src / 2;
                break;
            case 6:
                y_dst -= height_src / 2;
                break;
            case 10:
                x_dst -= width_src;
                y_dst -= height_src / 2;
                break;
            case 33:
                x_dst -= width_src / 2;
                y_dst -= height_src;
                break;
            case 36:
                y_dst -= height_src;
                break;
        }
        // The point is now the top-left corner, so anchor 0 draws it without further shift.
        g.drawRegion(image, x_src, y_src, width_src, height_src, transform,
                x_dst, y_dst, 0);
    }

    // 读取资源文件
    public final static byte[] readResource(final String resName) {
        byte buf[] = new byte[0];
        // Reads the whole resource one byte at a time until read returns -1.
        InputStream is = resName.getClass().getResourceAsStream(resName);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        int data;
        try {
            while (true) {
                try {
                    data = is.read();
                } catch (IOException e) {
                    // A read failure becomes an unchecked exception carrying the resource name.
                    throw new RuntimeException("[" + resName + "]没找到" + e.getMessage());
                }
                if (data < 0) {
                    break;
                }
                bao.write(data);
            }
        } finally {
            try {
                // The stream is closed on every path, and a close failure is ignored.
                is.close();
            } catch (IOException e) {
            }
        }
        buf = bao.toByteArray();
        return buf;
    }

    // 加载图像
    public final static Image loadImage(String fileName) {
        return loadImageCached(
                imageCache,
                fileName,
                Config.getInstance().getEncrypted());
    }

    // 带缓存的图像加载
    private static Image loadImageCached(Hashtable cache, String resName,
            boolean encrypt) {
        // Adding the slash lets "a.png" and "/a.png" share one cache entry and load from the jar
        // root.
        if (!resName.startsWith("/")) {
            StringBuffer sb = new StringBuffer("/");
            sb.append(resName);
            resName = sb.toString();
        }
        lastImage = (Image) cache.get(resName);
        if (lastImage == null) {
            // Encrypted files begin with a 4-byte key; the rest is XORed with that key, and the
            // image is decoded from offset 4.
            if (encrypt) {
                byte[] buf = readResource(resName);
                byte[] mod = new byte[4];
                System.arraycopy(buf, 0, mod, 0, mod.length);
                xorDecode(buf, 4, mod);
                lastImage = Image.createImage(buf, mod.length, buf.length
                        - mod.length);
                cache.put(resName, lastImage);

                if (lastImage == null) {
                    try {
                        lastImage = Image.createImage(resName);
                    } catch (IOException e) {
                        System.out.println("找不到文件[" + resName + "]");
                    }
                    cache.put(resName, lastImage);
                }
            } else {
                try {
                    lastImage = Image.createImage(resName);
                    cache.put(resName, lastImage);
                } catch (IOException e) {
                    // On a missing file nothing is cached and null is returned, so a later call
                    // tries again.
                    System.out.println("找不到文件[" + resName + "]");
                }
            }
        }
        return lastImage;
    }

    // XOR解密算法
    private static final void xorDecode(byte[] buf, int start, byte[] mod) {
        // The payload after the 4-byte key is XORed with the key repeated: a 14-byte file has 10
        // payload bytes, two full passes over bytes 4 to 11, then bytes 12 and 13 with key bytes 0
        // and 1.
        int len = buf.length - 4;
        int modLen = mod.length;
        int cy = len / modLen;
        int lm = len % modLen;
        int i = 0;
        int j = 0;
        for (i = 0; i < cy; i++) {
            for (j = 0; j < modLen; j++) {
                int index = 4 + i * modLen + j;
                buf[index] = (byte) (buf[index] ^ mod[j]);
            }
        }
        if (lm > 0) {
            for (j = 0; j < lm; j++) {
                int index = 4 + cy * modLen + j;
                buf[index] = (byte) (buf[index] ^ mod[j]);
            }
        }
    }

    // 清空图像缓存
    public final static void clearCache() {
        // Later loads read and decode images again.
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    // 测试标志位
    public static final boolean hasFlag(int a, int b) {
        // True when the two values share at least one set bit.
        return (a & b) != 0;
    }

    // 绘制图像按名称
    public static final void drawImageByName(Graphics g, String name) {
        // Anchor 0 draws the image with its top-left corner at the origin.
        drawImage(g, loadImage(name), 0, 0, 0);
    }

    // 清屏
    public static final void clearScreen(Graphics g, int mod) {
        // Resets the clip to the full screen before filling it black, so earlier clipping cannot
        // leave parts undrawn.
        g.setColor(0);
        g.setClip(0, 0, Config.getInstance().getWidth(), Config.getInstance()
                .getHeight());
        g.fillRect(0, 0, Config.getInstance().getWidth(), Config.getInstance()
                .getHeight());
    }

    // 绘制数字图像
    public static final void drawNumber(Graphics g, Image img, boolean hasSign,
            int value, int x, int y, int anchor) {
        int num = value;
        String temp = null;
        int[] digits = null;

        // Builds one strip index per character, most significant first; -85 gives {10, 8, 5},
        // where 10 is the sign cell.
        if (num < 0) {
            num = -num;
            temp = String.valueOf(num);
            digits = new int[temp.toCharArray().length + 1];
            digits[0] = 10; // 符号位
            for (int i = digits.length - 1; i > 0; i--) {
                digits[i] = num % 10;
                num /= 10;
            }
        } else {
            temp = String.valueOf(num);
            digits = new int[temp.toCharArray().length];
            for (int i = digits.length - 1; i >= 0; i--) {
                digits[i] = num % 10;
                num /= 10;
            }
        }

        // The strip holds ten digit cells, plus a sign cell when hasSign is set; a 110-pixel strip
        // with a sign has 10-pixel cells.
        int count = (hasSign) ? 11 : 10;
        int len = img.getWidth() / count;
        int hei = img.getHeight();
        // The anchor is applied by hand to the whole number's width: three 10-pixel cells centred
        // horizontally shift x left by 15.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= len * digits.length >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= len * digits.length;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= hei;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= hei >> 1;
        }
        for (int i = 0; i < digits.length; i++) {
            // Without a sign cell, index 10 wraps to 0, so a negative number then draws a leading
            // zero.
            digits[i] %= count;
            drawImageRegion(g, img, digits[i] * len, 0, len, hei, 0, x,
                    y, 0);
            x += len;
        }
    }

    // 矩形相交检测
    public static boolean rectsIntersect(int[] rect1, int[] rect2) {
        // A null box, as from a disabled FoodSprite, never overlaps.
        if (rect1 == null || rect2 == null) {
            return false;
        }
        int x1 = Math.max(rect1[0], rect2[0]);
        int y1 = Math.max(rect1[1], rect2[1]);
        int x2 = Math.min(rect1[0] + rect1[2], rect2[0] + rect2[2]);
        int y2 = Math.min(rect1[1] + rect1[3], rect2[1] + rect2[3]);
        // Boxes are {x, y, width, height}, and touching edges count as overlap: {0,0,10,10} and
        // {10,0,5,5} give x1 = x2 = 10, so true.
        return x1 <= x2 && y1 <= y2;
    }
}
