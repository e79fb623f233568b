/*
 * Holds two counters that prepare sets to the fixed values 1 and 4, whatever arguments it
 * receives.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageBlitter {
	private int segment = 0;
	private int state = 0;

	public final void prepare(Image image, int targetAlpha, int channelMode,
			int[] alphaMask,
			int moduleBase) {
		this.state = 1;
		this.segment = 4;
	}
}
