package unnamed;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.media.Player;

import org.junit.Assert;

import com.valroto.fly.GameScene;
import com.valroto.fly.GameScreen;
import com.valroto.fly.StoryScreen;

/**
 * What the tests share, run inside the host (see InHost): the phone's keys pressed on the game's
 * canvas, waits on what the game shows, and reads of the fields it keeps.
 */
public abstract class HostTest extends Assert {
	/**
	 * These are the key codes the canvas gets for the arrows, OK and soft keys. Digit keys are
	 * passed as their characters.
	 */
	protected static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/**
	 * One frame in milliseconds. Every wait in the tests is counted in frames.
	 */
	protected static final int FRAME = 80;

	protected static GameScreen screen() {
		// currentScreen is static on GameCanvas, hence the null owner.
		return (GameScreen) get(GameCanvas.class, null, "currentScreen");
	}

	protected static GameScene scene() {
		return (GameScene) get(screen(), "scene");
	}

	protected static Player2 player() {
		return scene().player;
	}

	protected static int intOf(Object owner, String name) {
		// The field must be an int, which reflection hands back boxed.
		return ((Integer) get(owner, name)).intValue();
	}

	protected static void press(int key) {
		GameCanvas.instance.keyPressed(key);
	}

	protected static void release(int key) {
		GameCanvas.instance.keyReleased(key);
	}

	/** Presses and lets go of a key within one frame, then lets the game take it. */
	protected static void tap(int key) {
		press(key);
		release(key);
		// Three frames give the game time to act on the key before the test reads its state.
		sleep(3 * FRAME);
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt is rethrown unchecked so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	protected static void waitFor(String what, Callable<Boolean> condition) {
		try {
			// Polls every half frame for at most 200 tries, about 200 * 40 ms = 8 s.
			for (int i = 0; i < 200; i++) {
				if (condition.call().booleanValue()) {
					return;
				}
				sleep(FRAME / 2);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fail("waited in vain for " + what);
	}

	protected static void waitState(final int state) {
		waitFor("state " + state, new Callable<Boolean>() {
			public Boolean call() {
				// A null screen between screens counts as not there yet.
				return Boolean.valueOf(screen() != null && screen().getState() == state);
			}
		});
	}

	protected static void toMenu() {
		toMenu(LEFT_SOFT);
	}

	/** From the sound prompt at the start, answered with the key (left soft: music on), through the cover to the main menu. */
	protected static void toMenu(int answer) {
		// State 7 is the sound prompt, 2 the cover and 3 the main menu.
		waitState(7);
		tap(answer);
		waitState(2);
		waitFor("the cover's end", new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(intOf(screen(), "introTimer") == 0);
			}
		});
		// Only once the intro timer has run out does a key leave the cover.
		tap(UP);
		waitState(3);
	}

	/** The main menu's item under the cursor. */
	protected static int menuItem() {
		// The item number is read out of menuItems at menuIndex, not taken from the index itself.
		return ((int[]) get(screen(), "menuItems"))[intOf(screen(), "menuIndex")];
	}

	/** From the main menu, steps right to the item and opens it. */
	protected static void openMenuItem(int item) {
		// RIGHT wraps, so the loop ends only when the item is in the menu.
		while (menuItem() != item) {
			tap(RIGHT);
		}
		tap(OK);
	}

	/** From the main menu, through gate select, loading and the countdown into play at gate 0. */
	protected static void startFirstGate() {
		openMenuItem(0);
		waitState(16);
		tap(OK);
		waitPlay();
	}

	/** From the main menu, plays gate 0 to its win. */
	protected static void winFirstGate() {
		startFirstGate();
		// OK stays held through the win and is let go only once state 21 shows.
		press(OK);
		reach(StoryScreen.stageDistances[0]);
		waitState(21);
		release(OK);
	}

	/** Waits for the end of the 3-2-1 countdown. */
	protected static void waitPlay() {
		// State 14 is play. The countdown runs within it, and play begins once it goes negative.
		waitState(14);
		waitFor("the countdown's end", new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(intOf(screen(), "countdown") < 0);
			}
		});
	}

	/** Puts the dolphin where the stage's distance is reached, with no rows on its way. */
	protected static void reach(int distance) {
		// For example, distance 100 puts the dolphin at x 248. The spawner's distance is set 400
		// further, so no rows lie on the way.
		int x = 2 * distance + 48;
		set(get(scene(), "spawner"), "distance", Integer.valueOf(x + 400));
		set(player(), "x", Integer.valueOf(x));
	}

	protected static boolean musicPlaying() {
		Player player = (Player) get(AudioPlayer.class, Config.getAudioPlayer(), "player");
		// No player, or one not STARTED, counts as silence.
		return player != null && player.getState() == Player.STARTED;
	}

	protected static void waitMusic(final boolean on) {
		waitFor(on ? "music" : "silence", new Callable<Boolean>() {
			public Boolean call() {
				return Boolean.valueOf(musicPlaying() == on);
			}
		});
	}

	protected static Object get(Object owner, String name) {
		return get(owner.getClass(), owner, name);
	}

	protected static void set(Object owner, String name, Object value) {
		try {
			// Fields of superclasses are found too, whatever their access. For a static field the
			// owner only picks the class.
			field(owner.getClass(), name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object get(Class type, Object owner, String name) {
		try {
			return field(type, name).get(owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** The field of that name declared by the type or the nearest of its superclasses. */
	private static Field field(Class type, String name) {
		try {
			// getDeclaredField sees private fields but only of this one class, hence the climb.
			// Past Object the name is missing and the test fails.
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		} catch (NoSuchFieldException e) {
			if (type.getSuperclass() == null) {
				throw new RuntimeException(e);
			}
			return field(type.getSuperclass(), name);
		}
	}
}
