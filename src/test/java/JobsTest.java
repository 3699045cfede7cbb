/*
 * Drives the real game through Phone, one scenario per test, with keys pressed on the emulator and
 * results read from the canvas fields and the "gameDB" save record. Each test builds its own
 * Phone, so each starts from fresh static state and, unless it passes Phone.kept, from an empty
 * memory record store. The menu, flight and save tests depend on the mode numbers that Phone's
 * helpers wait for: 3 title, 6 main menu, 15 plane select, 17 mission select, 23 flight.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** One test for each job the game offers, played from the MIDlet's start as a player plays it. */
public class JobsTest {
	Phone p;

	/**
	 * Runs even when a test fails, so a game loop never outlives its test.
	 */
	@After
	public void stop() throws Exception {
		// p stays null when the constructor or start throws before the assignment.
		if (p != null) {
			p.stop();
		}
	}

	/** Holds fire until the mission ends and the game is back on mission select. */
	static void shootAndReturn(Phone p) throws Exception {
		// Fire is pressed without a release, so the gun keeps firing until the game leaves the
		// flight for mode 24.
		p.down(p.FIRE);
		p.waitMode(24, 20);
		p.up(p.FIRE);
		p.waitMode(17, 20);
	}

	@Test
	public void startLoadsTheGameAndShowsTheTitleThenTheMenu() throws Exception {
		// The texts, plane and mission tables, images, figures and textures are all read during
		// loading, before the title shows, and the save record is already written.
		p = new Phone().start().waitMode(3, 30);
		assertEquals("Push any button", p.text("pushButton"));
		assertEquals("JO-01", p.get("PlaneData.1.strName"));
		assertEquals(11, p.i("MissionData.2.iEnemyTotal"));
		assertNotNull(p.get("Img.18"));
		assertNotNull(p.get("Fig.6"));
		assertNotNull(p.get("Tex.10"));
		assertEquals(1, p.record()[8]);
		p.press('5').waitMode(6, 5);
	}

	@Test
	public void menuMovesAndOpens() throws Exception {
		p = new Phone().start().toMenu();
		assertEquals("Flight", p.get("ss.0"));
		// The cursor starts on Flight at 0, so UP wraps it to the last entry, 5; two DOWNs then go
		// 5 to 0 to 1.
		p.press(p.UP);
		assertEquals(5, p.i("iWork0"));
		p.press(p.DOWN, p.DOWN);
		assertEquals(1, p.i("iWork0"));
		// With the cursor on entry 1, the right soft key opens the same high score screen that
		// FIRE opens.
		p.press(Phone.SOFT_RIGHT).waitMode(9, 5);
	}

	@Test
	public void highScoresHaveATabPerPlane() throws Exception {
		p = new Phone().start().toMenu().open(1).waitMode(9, 5);
		assertEquals(1, p.i("iWork0"));
		// From tab 1, RIGHT wraps to tab 0 and LEFT goes back, so there are two tabs.
		p.press(p.RIGHT);
		assertEquals(0, p.i("iWork0"));
		p.press(p.LEFT);
		assertEquals(1, p.i("iWork0"));
		assertEquals(0, p.i("iHiScore.1.2"));
		p.press(Phone.SOFT_LEFT).waitMode(6, 5);
	}

	@Test
	public void optionsToggleAndAreSavedOnBack() throws Exception {
		p = new Phone().start().toMenu().open(2).waitMode(11, 5);
		// The option value goes from 2 to 6 here, so the first change stays and the second adds 4.
		p.press(p.DOWN, p.RIGHT);
		assertEquals(2, p.i("iOption"));
		p.press(p.DOWN, p.LEFT);
		assertEquals(6, p.i("iOption"));
		p.press(Phone.SOFT_LEFT).waitMode(6, 5);
		assertEquals(6, p.record()[9]);
	}

	@Test
	public void helpPagesTurnWithTheArrows() throws Exception {
		p = new Phone().start().toMenu().open(3).waitMode(13, 5);
		assertEquals(5, ((String[][]) p.get("strHelp")).length);
		// RIGHT and DOWN each turn the page forward, from 0 to 2.
		p.press(p.RIGHT, p.DOWN);
		assertEquals(2, p.i("iWork2"));
		p.press(p.LEFT);
		assertEquals(1, p.i("iWork2"));
		p.press(Phone.SOFT_LEFT).waitMode(6, 5);
		// Leaving help drops the loaded pages.
		assertNull(p.get("strHelp"));
	}

	@Test
	public void choosingALanguageReloadsEveryText() throws Exception {
		p = new Phone().start().toMenu().open(4).waitMode(29, 5);
		p.press(p.DOWN, p.FIRE);
		assertEquals("Vol", p.text("flight"));
		// The command is an object of the phone's own class loader, so its label is read through
		// reflection.
		assertEquals("Retour", p.get("cmdBack").getClass().getMethod("getLabel").invoke(p.get("cmdBack")));
		assertEquals(1, p.record()[10]);
		p.press(Phone.SOFT_LEFT).waitMode(6, 5);
		assertEquals("Vol", p.get("ss.0"));
	}

	@Test
	public void planeSelectChoosesThePlane() throws Exception {
		p = new Phone().start().toMenu().open(0).waitMode(15, 5);
		assertEquals(1, p.i("iWork0"));
		// The cursor opens on plane 1, and UP moves it to plane 0.
		p.press(p.UP, p.FIRE).waitMode(17, 5);
		assertEquals(0, p.i("iPrePlane"));
		assertEquals("PO-01", p.get("Pln.strName"));
	}

	@Test
	public void planeSpecsShowAndTurnThePlane() throws Exception {
		p = new Phone().start().toMenu().open(0).waitMode(15, 5);
		p.press('*').waitMode(21, 5);
		assertEquals("JO-01", p.get("Pln.strName"));
		// body 180 of 100..200, on the 0..4096 scale of the bar
		assertEquals(80 * 4096 / 100, p.i("iWork6"));
		// Holding RIGHT for 400 ms turns the shown plane about its y axis.
		p.down(p.RIGHT);
		Thread.sleep(400);
		p.up(p.RIGHT);
		assertTrue(p.i("_vwRot.y") > 0);
		p.press(Phone.SOFT_LEFT).waitMode(15, 5);
	}

	@Test
	public void missionSelectStartsTheChosenMission() throws Exception {
		p = new Phone().start().toMenu().fly(0, 1);
		// The running mission is the same object as table entry 1, not a copy.
		assertEquals(p.get("MissionData.1"), p.get("Mssn"));
		assertEquals(7, p.i("iRemEnemy"));
		assertTrue(p.i("iTime") > 290000);
	}

	@Test
	public void flightShootsTheTargetAndClearsTheMission() throws Exception {
		// PMM0.BIN is served from the test file /flight/target.BIN, and the same map is used by
		// the other flight tests.
		p = new Phone("PMM0.BIN", "/flight/target.BIN").start().toMenu().fly(0, 0);
		assertEquals(2, p.i("_plThrot"));
		p.press('3');
		assertEquals(3, p.i("_plThrot"));
		p.down(p.FIRE);
		p.waitMode(24, 20);
		p.up(p.FIRE);
		assertEquals(80, p.i("iPoint"));
		assertEquals(5, p.i("Mssn.iEnemy.18"));
		assertEquals(p.text("mission_clear") + " 80 " + p.text("point"), p.get("strMsg"));
		p.waitMode(17, 20);
	}

	@Test
	public void aClearKeepsTheHighScoreAndRaisesTheClearCountOnce() throws Exception {
		p = new Phone("PMM0.BIN", "/flight/target.BIN").start().toMenu().fly(0, 0);
		shootAndReturn(p);
		int[] saved = p.record();
		assertEquals(1, saved[0]);
		assertEquals(80, saved[2]);
		// a second clear of a mission already passed does not raise the count
		p.press(p.FIRE).waitMode(23, 5);
		shootAndReturn(p);
		assertEquals(1, p.record()[0]);
		assertEquals(1, p.i("iClearFlag.0"));
	}

	@Test
	public void theEndingFollowsTheLastClear() throws Exception {
		String id = "ending-test";
		try {
			// A kept record store survives stop, so the record written here is read by the next
			// phone at its start.
			p = new Phone().start(Phone.kept(id)).waitMode(3, 30);
			p.save(2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			p.stop();
			p = new Phone("PMM2.BIN", "/flight/target.BIN").start(Phone.kept(id)).toMenu().fly(0, 2);
			p.down(p.FIRE);
			p.waitMode(19, 30);
			p.up(p.FIRE);
			assertEquals(0, p.i("iWork0"));
			p.press(p.FIRE).waitMode(6, 5);
			// The second plane's clear of the same last mission shows the ending with iWork0 at 1,
			// and record entry 1 goes from 2 to 3.
			p.fly(1, 2).down(p.FIRE);
			p.waitMode(19, 30);
			p.up(p.FIRE);
			assertEquals(1, p.i("iWork0"));
			assertEquals(3, p.record()[1]);
			p.press(Phone.SOFT_RIGHT).waitMode(6, 5);
		} finally {
			// Deletes the kept files even when an assertion fails, so a later run starts empty.
			Phone.forget(id);
		}
	}

	@Test
	public void endInTheMenuClosesTheMidlet() throws Exception {
		p = new Phone().start().toMenu().open(5);
		p.thread.join(10000);
		assertFalse(p.thread.isAlive());
		// Mode 27 is where the game stands once the MIDlet has closed.
		assertEquals(27, p.mode());
	}

	@Test
	public void missingDataShowsTheErrorScreenAndFireExits() throws Exception {
		// Hiding a data file makes loading fail, which shows the error screen instead of the
		// title.
		p = new Phone("PO01.PDT", null).start().waitMode(25, 30);
		assertEquals("An error occurred", p.text("error_occured"));
		p.press(p.FIRE);
		p.thread.join(10000);
		assertFalse(p.thread.isAlive());
	}

	@Test
	public void savedSettingsComeBackAtTheNextStart() throws Exception {
		String id = "saved-test";
		try {
			p = new Phone().start(Phone.kept(id)).toMenu().open(2).waitMode(11, 5);
			p.press(p.DOWN, p.RIGHT, Phone.SOFT_LEFT).waitMode(6, 5);
			// Back on the main menu after the options, two UPs select language 3 and FIRE applies
			// it.
			p.open(4).waitMode(29, 5).press(p.UP, p.UP, p.FIRE);
			p.stop();
			p = new Phone().start(Phone.kept(id)).waitMode(3, 30);
			assertEquals(2, p.i("iOption"));
			assertEquals(3, p.i("iLanguage"));
			assertEquals("Flug", p.text("flight"));
		} finally {
			Phone.forget(id);
		}
	}
}
