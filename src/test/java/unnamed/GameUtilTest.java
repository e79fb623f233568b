/*
 * Checks split on empty parts and empty input, and drawNumber's digit cells, sign and anchors.
 * Also checks that rectsIntersect counts touching edges as a hit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InHost.class)
public class GameUtilTest extends HostTest {

	@Test
	public void splitKeepsInnerEmptyPartsDropsTheLast() {
		assertArrayEquals(new String[] { "a", "", "b" }, GameUtil.split("a,,b,", ","));
		assertArrayEquals(new String[] { "x" }, GameUtil.split("x", "\r\n"));
		assertNull(GameUtil.split("", ","));
	}

	/** The cells of an 11-cell digit strip (each 2 px wide, cell k drawn red k) that drawNumber puts in a row. */
	private static String cells(boolean isadd, int value, int anchor) {
		// With isadd the strip has 11 cells, one more for the minus sign; otherwise it has 10.
		int count = isadd ? 11 : 10;
		int[] strip = new int[2 * count];
		for (int i = 0; i < strip.length; i++) {
			// Pixel i gets red i / 2 + 1, so cell k is red k + 1 and the black background reads as
			// -1; for example, pixel 4 is cell 2 with red 3.
			strip[i] = 0xFF000000 | (i / 2 + 1) << 16;
		}
		Image row = Image.createImage(20, 1);
		Graphics g = row.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 20, 1);
		GameUtil.drawNumber(g, Image.createRGBImage(strip, strip.length, 1, false), isadd, value, 10, 0, anchor);
		int[] pixels = new int[20];
		row.getRGB(pixels, 0, 20, 0, 0, 20, 1);
		StringBuffer drawn = new StringBuffer();
		for (int i = 0; i < 20; i += 2) {
			// Sampling every second pixel gives one character for each 2 px cell position.
			int cell = (pixels[i] >> 16 & 0xFF) - 1;
			drawn.append(cell < 0 ? "." : cell == 10 ? "-" : String.valueOf(cell));
		}
		return drawn.toString();
	}

	@Test
	public void drawNumberPutsDigitCellsAndASignForNegatives() {
		// Drawn at x 10, a left-anchored number starts at position 5. A centred 4 px number starts
		// at x 8, position 4. A right-anchored 2 px digit ends at x 10, so it also starts at
		// position 4.
		assertEquals(".....305..", cells(false, 305, Graphics.LEFT | Graphics.TOP));
		assertEquals(".....-42..", cells(true, -42, Graphics.LEFT | Graphics.TOP));
		assertEquals("....42....", cells(false, 42, Graphics.HCENTER | Graphics.TOP));
		assertEquals("....7.....", cells(false, 7, Graphics.RIGHT | Graphics.TOP));
	}

	@Test
	public void rectsIntersectAtTouchingEdges() {
		int[] a = { 0, 0, 10, 10 };
		// Corners meeting at 10,10 count as intersecting, while a gap of one pixel does not.
		assertTrue(GameUtil.rectsIntersect(a, new int[] { 10, 10, 5, 5 }));
		assertFalse(GameUtil.rectsIntersect(a, new int[] { 11, 0, 5, 5 }));
		assertFalse(GameUtil.rectsIntersect(a, new int[] { 0, 11, 5, 5 }));
		assertFalse(GameUtil.rectsIntersect(a, null));
	}
}
