/*
 * Checks the rules the game's jobs depend on, at two levels. Static methods of Main are called
 * directly for mission decoding, segment collision, missile homing, atan2 and the key and resume
 * flags, and the save record is loaded through the canvas. The flight branches (soft keys, enemy
 * fire, stall, missile lock, language fallback) are played through Phone, each with a flight file
 * served in place of PMM0.BIN. accessData keeps its state in statics of the test's own Main, which
 * is why that test reads and clears the flags before it sets any.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.mascotcapsule.micro3d.v3.Vector3D;

/** The rules the jobs rest on: file layouts, flight math, key flags, and the flight's branches. */
public class RulesTest {
	Phone p;

	@After
	public void stop() throws Exception {
		if (p != null) {
			p.stop();
		}
	}

	/**
	 * Reads a classpath resource to its end, one byte at a time.
	 */
	static byte[] resource(String name) throws Exception {
		InputStream in = RulesTest.class.getResourceAsStream(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		return out.toByteArray();
	}

	@Test
	public void decordMissionReadsTheLayoutAndRefusesBadFiles() throws Exception {
		byte[] data = resource("/PMM2.BIN");
		Main.Mission m = Main.decordMission(data);
		assertEquals(360, m.iHead[Main.MHEAD_TIME]);
		assertEquals(6, m.iHead[Main.MHEAD_MSGNUM]);
		assertEquals(2, m.iHead[Main.MHEAD_EVENTOBJ]);
		assertEquals(11, m.iEnemyTotal);
		assertEquals(5, m.iEnemyMaxDisp);
		assertEquals(1000, m.iObj[5 * Main.OBJ_I_CNT + Main.OBJ_I_COLLI]);
		assertEquals(3000, m.vecInitPos.y);
		assertEquals(300, m.iPlayColli);
		assertEquals(-1, m.iEnemy[3 * Main.ENEMY_I_CNT + Main.ENEMY_I_Y]);
		assertEquals(110 * 6, m.iEnemy[3 * Main.ENEMY_I_CNT + Main.ENEMY_I_SPEED]);
		assertEquals(Main.ENEMYTYPE_OBJ, m.iEnemy[9 * Main.ENEMY_I_CNT + Main.ENEMY_I_TYPE]);
		assertEquals(1, m.iEnemy[9 * Main.ENEMY_I_CNT + Main.ENEMY_I_EVENTOBJ]);
		assertEquals(48, m.iEnemy[9 * Main.ENEMY_I_CNT + Main.ENEMY_I_STR]);
		try {
			// 100 bytes end before all the fields are read.
			Main.decordMission(Arrays.copyOf(data, 100));
			fail("short file");
		} catch (EOFException e) {
		}
		// A stored count of 0 gives a real count of -1, and the array of that size fails.
		data[30] = 0; // the stored enemy count, one more than the real count
		try {
			Main.decordMission(data);
			fail("enemy count 0");
		} catch (NegativeArraySizeException e) {
		}
	}

	@Test
	public void saveRecordRoundTripsAndAShortRecordKeepsWhatItLacks() throws Exception {
		p = new Phone().start().waitMode(3, 30);
		Class<?>[] bytes = { byte[].class };
		// Loads a full record through the canvas's get method and checks that each part lands in
		// its field.
		p.call("get", bytes, new GameData(new int[] { 1, 2 }, new int[][] { { 10, 20, 30 }, { 40, 50, 60 } }, 0, 5, 3).toBytes());
		assertEquals(2, p.i("iClearFlag.1"));
		assertEquals(60, p.i("iHiScore.1.2"));
		assertEquals(0, p.i("iPrePlane"));
		assertEquals(5, p.i("iOption"));
		assertEquals(3, p.i("iLanguage"));
		byte[] full = new GameData(new int[] { 3, 3 }, new int[][] { { 7, 7, 7 }, { 7, 7, 7 } }, 1, 0, 0).toBytes();
		// 12 bytes hold only the first three ints: both clear flags become 3 and high score 0.0
		// becomes 7, while high score 0.1 keeps 20 and the language keeps 3.
		p.call("get", bytes, Arrays.copyOf(full, 12));
		assertEquals(3, p.i("iClearFlag.1"));
		assertEquals(7, p.i("iHiScore.0.0"));
		assertEquals(20, p.i("iHiScore.0.1"));
		assertEquals(3, p.i("iLanguage"));
	}

	@Test
	public void collisionHitsAlongTheSegmentAndNowhereElse() {
		Vector3D v = new Vector3D(0, 0, 3000), p1 = new Vector3D(0, 0, 0);
		for (int z = 0; z <= 3000; z += 100) {
			// The segment runs from v at z 3000 to p1 at the origin with radius 500, so points 100
			// off the axis hit along its whole length.
			assertTrue("z " + z, Main.collision(v, p1, new Vector3D(100, 0, z), 500));
		}
		assertFalse(Main.collision(v, p1, new Vector3D(600, 0, 1500), 500));
		// behind the start point v
		assertFalse(Main.collision(v, p1, new Vector3D(0, 0, 3400), 500));
		// past the end, measured to p1
		assertTrue(Main.collision(v, p1, new Vector3D(0, 0, -400), 500));
		assertFalse(Main.collision(v, p1, new Vector3D(0, 0, -600), 500));
		// a segment of no length, as when the plane stands still on the ground
		assertTrue(Main.collision(v, new Vector3D(0, 0, 3000), new Vector3D(300, 0, 3000), 500));
		assertFalse(Main.collision(v, new Vector3D(0, 0, 3000), new Vector3D(600, 0, 3000), 500));
	}

	@Test
	public void homingMissileTurnsTowardItsTarget() {
		Vector3D target = new Vector3D(200000, 0, 200000), pos = new Vector3D(), dir = new Vector3D(0, 0, 4096);
		// The target lies at 45 degrees, so one step turns dir toward +x without reaching the
		// diagonal, keeps its length near 4096 and moves pos by dir times 1500, shifted down by
		// 12.
		Main.homingMissile(target, pos, dir, 1500, 1050);
		assertTrue(dir.x > 0 && dir.x < dir.z);
		assertEquals(4096, Math.sqrt((double) dir.x * dir.x + dir.z * dir.z), 8);
		assertEquals(dir.z * 1500 >> 12, pos.z);
		for (int i = 0; i < 20; i++) {
			Main.homingMissile(target, pos, dir, 1500, 1050);
		}
		// After 21 steps the heading matches the bearing to the target within 16 of the 4096 full
		// turn.
		assertEquals(Main.atan2(target.x - pos.x, target.z - pos.z), Main.atan2(dir.x, dir.z), 16);
	}

	@Test
	public void atan2GivesTheAngleInEachQuadrant() {
		// A full turn is 4096, so each diagonal falls 1024 into its quadrant: 512, 1536, 2560,
		// 3584.
		assertEquals(512, Main.atan2(1, 1));
		assertEquals(1536, Main.atan2(1, -1));
		assertEquals(2560, Main.atan2(-1, -1));
		assertEquals(3584, Main.atan2(-1, 1));
		assertEquals(1536, Main.atan2(3000, -3000));
		assertEquals(2048, Main.atan2(0, -5000));
	}

	@Test
	public void accessDataKeepsKeysAndTheResumeFlagUntilRead() {
		// Reads and clears both the key flags and the resume flag, so earlier calls leave nothing
		// behind.
		Main.accessData(0, 0);
		Main.accessData(2, 0);
		Main.accessData(1, 16);
		Main.accessData(1, 3);
		// Both keys come back in one word, and a second read gives 0.
		assertEquals(0x10008, Main.accessData(0, 0));
		assertEquals(0, Main.accessData(0, 0));
		Main.accessData(3, 0);
		assertEquals(1, Main.accessData(2, 0));
		assertEquals(0, Main.accessData(2, 0));
	}

	@Test
	public void softKeysRetryAFlightAndGoBackOneScreen() throws Exception {
		p = new Phone().start().toMenu().fly(0, 0);
		// From the flight, each left soft key goes back one screen: mission select with the plane
		// kept, then plane select, then the menu.
		p.press(Phone.SOFT_LEFT).waitMode(17, 5);
		assertEquals(0, p.i("iPrePlane"));
		p.press(Phone.SOFT_LEFT).waitMode(15, 5);
		p.press(Phone.SOFT_LEFT).waitMode(6, 5);
	}

	@Test
	public void enemyPlanesFireFromTheStartAndBuildingsStopTheFlight() throws Exception {
		p = new Phone("PMM0.BIN", "/flight/fire.BIN").start().toMenu().fly(0, 0);
		p.waitMode(24, 20);
		// Enemy fire lowers HP below 150, and hitting a building ends the flight with result 1.
		assertTrue(p.i("iPlayHP") < 150);
		assertEquals(1, p.i("iResult"));
		assertEquals(p.text("collision"), p.get("strMsg"));
	}

	@Test
	public void aStartTooLowStallsAndCrashes() throws Exception {
		p = new Phone("PMM0.BIN", "/flight/low.BIN").start().toMenu().fly(0, 0);
		// The low start sets the throttle to 0, and the flight ends as a crash with result 0.
		assertEquals(0, p.i("_plThrot"));
		p.waitMode(24, 20);
		assertEquals(0, p.i("iResult"));
		assertEquals(p.text("crash"), p.get("strMsg"));
	}

	@Test
	public void theJetLocksOnAndItsMissileScores() throws Exception {
		p = new Phone("PMM0.BIN", "/flight/target.BIN").start().toMenu().fly(1, 0);
		assertEquals(1, p.i("iSetArm"));
		assertEquals(0, p.i("iPreLockOn"));
		// Plane 1 starts with arm 1, and FIRE launches one missile.
		p.press(p.FIRE);
		assertEquals(1, p.i("iMissileCnt"));
		p.press('*');
		assertEquals(0, p.i("iSetArm"));
		p.waitMode(24, 20);
		assertEquals(80, p.i("iPoint"));
		// The 80 points came from the missile alone, since the gun never fired.
		assertEquals(0, p.i("iPlayerGunCnt"));
	}

	@Test
	public void aMissingLanguageFallsBackAndTheTitleSoftKeyQuits() throws Exception {
		// With the English file hidden, loading falls back to language 1, whose texts are French.
		p = new Phone("english.bin", null).start().waitMode(3, 30);
		assertEquals(1, p.i("iLanguage"));
		assertEquals("Vol", p.text("flight"));
		p.press(Phone.SOFT_LEFT);
		p.thread.join(10000);
		assertFalse(p.thread.isAlive());
	}
}
