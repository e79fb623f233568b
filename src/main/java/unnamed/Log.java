/*
 * Static logger that writes to System.err. A message passes only when the configured threshold is
 * at or below its level, so with the default of 2, debug (level 1) is dropped and error (level 4)
 * is printed. Output is "[level] message", followed by the stack trace when a Throwable is given.
 */
package unnamed;

// 游戏日志类
public class Log {

    /**
     * Threshold; lower values let more messages through.
     */
    private static int level = 2;

    public static void setLevel(int level) {
        Log.level = level;
    }

    public static void debug(String str) {
        if (level <= 1) {
            print(str, 1, null);
        }
    }

    public static void error(String str, Throwable t) {
        if (level <= 4) {
            print(str, 4, t);
        }
    }

    private static void print(String str, int level, Throwable t) {
        // A null message prints as an empty line after the tag.
        if (str == null) {
            str = "";
        }

        if (t != null) {
            new StringBuffer(str).append("\n").append(t.toString())
                    .toString();
        }
        System.err.print("[");
        System.err.print(level);
        System.err.print("] ");
        System.err.println(str);
        if (t != null) {
            t.printStackTrace();
        }
    }

}
