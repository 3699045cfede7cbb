import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Canvas;

/**
 * One phone: AeroMission3D started by MicroEmulator's headless launcher in a class loader of its
 * own, so each phone starts with fresh static state, as a new VM would. Keys go in through the
 * emulator's display as on the phone, and the test reads what the game shows and keeps.
 */
class Phone {
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	int UP, DOWN, LEFT, RIGHT, FIRE;

	final URLClassLoader loader;
	final Map<String, URL> resources = new HashMap<String, URL>();
	Thread thread;

	/** Pairs of a resource name and the test resource served in its place; null hides it. */
	Phone(String... replaced) throws Exception {
		List<URL> urls = new ArrayList<URL>();
		File tests = new File(Phone.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String p : cp.split(File.pathSeparator)) {
			if (!new File(p).getAbsoluteFile().equals(tests.getAbsoluteFile())) {
				urls.add(new File(p).toURI().toURL());
			}
		}
		for (int i = 0; i < replaced.length; i += 2) {
			resources.put(replaced[i], replaced[i + 1] == null ? null : Phone.class.getResource(replaced[i + 1]));
		}
		loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent()) {
			public URL getResource(String name) {
				return resources.containsKey(name) ? resources.get(name) : super.getResource(name);
			}
		};
	}

	/**
	 * Starts the MIDlet with the emulator's options (a memory record store unless they name
	 * another) and waits for the canvas. startApp runs the game loop, so the launcher gets a
	 * thread of its own.
	 */
	Phone start(String... options) throws Exception {
		final List<String> args = new ArrayList<String>(Arrays.asList(options));
		if (!args.contains("--rms")) {
			args.addAll(Arrays.asList("--rms", "memory"));
		}
		args.addAll(Arrays.asList("--appclassloader", "system", "AeroMission3D"));
		final Method main = loader.loadClass("org.microemu.app.Headless").getMethod("main", String[].class);
		thread = new Thread() {
			public void run() {
				try {
					main.invoke(null, (Object) args.toArray(new String[0]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		long end = System.currentTimeMillis() + 30000;
		while (canvas() == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no canvas");
			}
			Thread.sleep(20);
		}
		UP = key(Canvas.UP);
		DOWN = key(Canvas.DOWN);
		LEFT = key(Canvas.LEFT);
		RIGHT = key(Canvas.RIGHT);
		FIRE = key(Canvas.FIRE);
		return this;
	}

	Object canvas() throws Exception {
		return field(loader.loadClass("AeroMission3D"), "m").get(null);
	}

	/** A field of the game's canvas, or what a dotted path of fields and array indexes leads to. */
	Object get(String path) throws Exception {
		Object o = null;
		Class<?> c = loader.loadClass("Main");
		for (String n : path.split("\\.")) {
			if (n.matches("[0-9]+")) {
				o = Array.get(o, Integer.parseInt(n));
			} else {
				Field f = field(c, n);
				o = f.get(o == null && !Modifier.isStatic(f.getModifiers()) ? canvas() : o);
			}
			c = o == null ? null : o.getClass();
		}
		return o;
	}

	int i(String path) throws Exception {
		return ((Integer) get(path)).intValue();
	}

	int mode() throws Exception {
		return i("iMode");
	}

	/** A text of the language loaded now. */
	String text(String name) throws Exception {
		return (String) get("ld." + name);
	}

	/** Calls a method of the game's canvas. */
	Object call(String name, Class<?>[] types, Object... args) throws Exception {
		Method m = loader.loadClass("Main").getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m.invoke(canvas(), args);
	}

	static Field field(Class<?> c, String name) throws NoSuchFieldException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	int key(int gameAction) throws Exception {
		Object canvas = canvas();
		return ((Integer) canvas.getClass().getMethod("getKeyCode", int.class).invoke(canvas, gameAction)).intValue();
	}

	/** Hands a key event to the emulator's display, which passes it on to the canvas. */
	void key(String event, int code) throws Exception {
		Object access = loader.loadClass("org.microemu.MIDletBridge").getMethod("getMIDletAccess").invoke(null);
		Object display = access.getClass().getMethod("getDisplayAccess").invoke(access);
		loader.loadClass("org.microemu.DisplayAccess").getMethod(event, int.class).invoke(display, code);
	}

	void down(int code) throws Exception {
		key("keyPressed", code);
	}

	void up(int code) throws Exception {
		key("keyReleased", code);
	}

	/** Presses and releases each key, and waits for a frame of the game to read and handle it. */
	Phone press(int... codes) throws Exception {
		for (int code : codes) {
			down(code);
			up(code);
			Thread.sleep(100);
			for (int i = 0; i < 250 && i("iPreKey") != 0; i++) {
				Thread.sleep(20);
			}
			Thread.sleep(150);
		}
		return this;
	}

	/** Waits for the game to reach a mode. */
	Phone waitMode(int mode, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (mode() != mode) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("mode " + mode() + " while waiting for " + mode);
			}
			Thread.sleep(20);
		}
		Thread.sleep(150);
		return this;
	}

	/** From the start to the main menu (mode 6). */
	Phone toMenu() throws Exception {
		return waitMode(3, 30).press(FIRE).waitMode(6, 5);
	}

	/** From the main menu, opens the entry at index (0 Flight ... 5 End). */
	Phone open(int index) throws Exception {
		while (i("iWork0") != index) {
			press(DOWN);
		}
		return press(FIRE);
	}

	/** From the main menu to the flight of a plane and a mission (mode 23). */
	Phone fly(int plane, int mission) throws Exception {
		open(0).waitMode(15, 5);
		while (i("iWork0") != plane) {
			press(DOWN);
		}
		press(FIRE).waitMode(17, 5);
		while (i("iWork0") != mission) {
			press(DOWN);
		}
		return press(FIRE).waitMode(23, 5);
	}

	/** The save record "gameDB" as its eleven ints. */
	int[] record() throws Exception {
		Class<?> rs = loader.loadClass("javax.microedition.rms.RecordStore");
		Object store = rs.getMethod("openRecordStore", String.class, boolean.class).invoke(null, "gameDB", false);
		byte[] b = (byte[]) rs.getMethod("getRecord", int.class).invoke(store, 1);
		rs.getMethod("closeRecordStore").invoke(store);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
		int[] r = new int[b.length / 4];
		for (int i = 0; i < r.length; i++) {
			r[i] = in.readInt();
		}
		return r;
	}

	/** Writes the save record "gameDB" from its eleven ints. */
	void save(int... values) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int v : values) {
			out.writeInt(v);
		}
		byte[] b = bytes.toByteArray();
		Class<?> rs = loader.loadClass("javax.microedition.rms.RecordStore");
		Object store = rs.getMethod("openRecordStore", String.class, boolean.class).invoke(null, "gameDB", false);
		rs.getMethod("setRecord", int.class, byte[].class, int.class, int.class).invoke(store, 1, b, 0, b.length);
		rs.getMethod("closeRecordStore").invoke(store);
	}

	/** The emulator's options for a record store kept in files under its own id, across starts. */
	static String[] kept(String id) {
		return new String[] { "--id", id, "--rms", "file" };
	}

	/** Deletes the files of the record stores kept under an id. */
	static void forget(String id) {
		delete(new File(System.getProperty("user.home"), ".microemulator/" + id));
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Ends the game loop the way the game's own exit does, and waits for the MIDlet to close. */
	void stop() throws Exception {
		if (thread != null && thread.isAlive()) {
			field(loader.loadClass("Main"), "exitFlg").setBoolean(null, true);
			thread.join(5000);
		}
		loader.close();
	}
}
