/*
 * Checks that the text box wraps lines at the given width and at newlines, and that paging stops
 * at both ends of the text.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InHost.class)
public class TextBoxTest extends HostTest {

	private static final Font FONT = GameUtil.defaultFont;

	@Test
	public void layoutBreaksAtTheWidthAndAtNewlines() {
		// The width fits three characters plus one pixel, so the fourth character wraps.
		Vector lines = new TextBox().layout("一二三四五六七\n八", FONT, 0, 0, FONT.stringWidth("一二三") + 1, 100, 1);
		assertEquals("[一二三, 四五六, 七, 八]", lines.toString());
	}

	@Test
	public void scrollingStopsAtTheFirstAndLastPage() {
		TextBox box = new TextBox();
		// The height fits three lines, so with ten lines the first shown line can range from 0 to
		// 7.
		box.layout("1\n2\n3\n4\n5\n6\n7\n8\n9\n10", FONT, 0, 0, 100, 3 * (FONT.getHeight() + 1), 1);
		box.scrollUp();
		assertFalse(box.canScrollUp());
		int pages = 0;
		while (box.hasNext()) {
			box.advance();
			pages++;
		}
		assertEquals("the last page shows 8, 9 and 10", 7, pages);
		// Advancing past the last page must leave the first line at 7.
		box.advance();
		assertEquals(7, intOf(box, "firstLine"));
		while (box.canScrollUp()) {
			box.scrollUp();
		}
		assertEquals(0, intOf(box, "firstLine"));
	}
}
