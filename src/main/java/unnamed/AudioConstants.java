/*
 * Holds only a private static byte flag, which nothing here reads.
 */
package unnamed;

public class AudioConstants {
	
	private static byte flag = 0;

}
