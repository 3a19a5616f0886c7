/*
 * Runs the game as main starts it and drives it from the test thread without touching the sketch's
 * state off its own thread. start waits until the sketch has drawn a frame, then hooks into the
 * sketch's pre and draw. Each test step is a Runnable put on the pre or post queue; run wraps it
 * in a FutureTask and blocks until the sketch thread has run it, so assertions inside fail the
 * test. Tests run in name order and share one game, so each one starts from the screen and state
 * the one before left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import ddf.minim.AudioPlayer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;
import sojamo.drop.DropEvent;

/**
 * The game as main starts it, one test a job in the order a player meets them, then the rules
 * that play rests on. Keys and clicks go through the sketch's event queue, as the window's do.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * Set once by start, then shared by every test.
	 */
	static excel_warrior_6_3 game;
	/**
	 * Tasks run before the sketch's draw(); post holds tasks run after it, so the frame just drawn
	 * can be read.
	 */
	static final Queue<Runnable> pre = new ConcurrentLinkedQueue<Runnable>();
	static final Queue<Runnable> post = new ConcurrentLinkedQueue<Runnable>();

	/** Runs a queued task on the sketch's thread, one a frame, before or after its draw(). */
	public static class Hook {
		/**
		 * Takes at most one task per frame, so n queued tasks take n frames to run.
		 */
		public void pre() {
			Runnable r = pre.poll();
			if (r != null) r.run();
		}

		/**
		 * Registered under "draw", so it runs once the sketch's own draw() has finished that
		 * frame.
		 */
		public void draw() {
			Runnable r = post.poll();
			if (r != null) r.run();
		}
	}

	/**
	 * Polls every 100 ms, up to 1200 times (two minutes), for the sketch component inside an open
	 * frame that has drawn at least one frame.
	 */
	@BeforeClass
	public static void start() throws Exception {
		excel_warrior_6_3.main(new String[0]);
		for (int i = 0; i < 1200 && (game == null || game.frameCount < 1); i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				for (Component c : ((JFrame) f).getContentPane().getComponents())
					if (c instanceof excel_warrior_6_3) game = (excel_warrior_6_3) c;
		}
		// Registered only once game is found and running, so later tasks always see a set-up
		// sketch.
		Hook hook = new Hook();
		game.registerMethod("pre", hook);
		game.registerMethod("draw", hook);
	}

	/**
	 * Blocks the test thread up to 60 seconds for the sketch thread to run r, or times out.
	 */
	static void run(Queue<Runnable> queue, Runnable r) throws Exception {
		FutureTask<Void> task = new FutureTask<Void>(r, null);
		queue.add(task);
		try {
			task.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// An AssertionError is an Error, so a failed assertion on the sketch thread reaches
			// JUnit as itself, not wrapped.
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw e;
		}
	}

	/** Runs r at the start of the next frame. */
	static void onFrame(Runnable r) throws Exception {
		run(pre, r);
	}

	/**
	 * Each empty task waits for a frame of its own, so this returns once n more frames have
	 * started.
	 */
	static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) onFrame(() -> {});
	}

	/** Posts a key event; it is handled after the frame's draw(). */
	static void key(int action, int key, int code) throws Exception {
		// KeyEvent here takes no native event, time 0 and no modifiers; the extra frame makes sure
		// the sketch has handled the event before the caller goes on.
		onFrame(() -> game.postEvent(new KeyEvent(null, 0, action, 0, (char) key, code)));
		frames(1);
	}

	/** A closed song no longer moves on, once its last buffer is out. */
	static void assertClosed(AudioPlayer song) throws Exception {
		// The first wait lets a closing song play out what it had queued; then its position must
		// not move over half a second.
		Thread.sleep(300);
		int position = song.position();
		Thread.sleep(500);
		assertEquals(position, song.position());
	}

	/** Keeps the words far right and still, and clears shots, bonus and hit state. */
	static void quiet() throws Exception {
		// x 2000 puts words beyond the 750 px window, and speed 0 keeps them there; dirY 300 is
		// the ship height later tests count from.
		onFrame(() -> {
			for (excel_warrior_6_3.Mot m : game.mot) if (m != null) { m.x = 2000; m.vitesse = 0; }
			for (excel_warrior_6_3.Mot2 m : game.mot2) if (m != null) { m.x = 2000; m.vitesse = 0; }
			for (excel_warrior_6_3.Mot3 m : game.mot3) if (m != null) { m.x = 2000; m.vitesse = 0; }
			Arrays.fill(game.shoot, null);
			Arrays.fill(game.bonus, null);
			game.collisionShip = false;
			game.score = 0;
			game.life = 3;
			game.shootmode = 0;
			game.dirY = 300;
		});
		// One whole frame runs with this state before the test goes on.
		frames(1);
	}

	@Test
	public void j1_startsOnTheCracktroScreen() throws Exception {
		onFrame(() -> {
			assertEquals("Excel Warrior", game.frame.getTitle());
			assertEquals(750, game.width);
			assertEquals(750, game.height);
			assertEquals(-1, game.gamestate);
			// Two triangles for each of 59 × 59 cells.
			assertEquals(2 * 59 * 59, game.mesh.faces.size());
			assertTrue(game._cracktro.isPlaying());
		});
	}

	@Test
	public void j2_enterStepsOneScreenPerRelease() throws Exception {
		// A press alone leaves the screen as it was.
		key(KeyEvent.PRESS, PConstants.ENTER, 10);
		assertEquals(-1, game.gamestate);
		key(KeyEvent.RELEASE, PConstants.ENTER, 10);
		// Checked before the state, since the song is closed on the same release that changes it.
		assertClosed(game._cracktro);
		onFrame(() -> {
			assertEquals(0, game.gamestate);
			assertTrue(game._title.isPlaying());
			assertFalse(game.ps.dead());
		});
		// A second release moves from the title to the loading screen, state 1.
		key(KeyEvent.RELEASE, PConstants.ENTER, 10);
		onFrame(() -> assertEquals(1, game.gamestate));
	}

	@Test
	public void j3_aDroppedXlsStartsPlayWithItsWords() throws Exception {
		// A .txt and a .xlsx file are dropped first; neither leaves the loading screen.
		File dir = Files.createTempDirectory("words").toFile();
		File txt = new File(dir, "words.txt");
		File xlsx = new File(dir, "words.xlsx");
		Files.write(txt.toPath(), "Excel".getBytes());
		Files.write(xlsx.toPath(), "Excel".getBytes());
		game.dropEvent(new DropEvent(txt));
		game.dropEvent(new DropEvent(xlsx));
		frames(3);
		onFrame(() -> assertEquals(1, game.gamestate));

		File xls = new File(dir, "words.xls");
		// Row 0 holds a blank cell, row 1 a number and a missing middle cell, row 2 is missing,
		// and row 3 holds one word.
		try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
			Sheet sheet = book.createSheet();
			Row row = sheet.createRow(0);
			row.createCell(0).setCellValue("Excel");
			row.createCell(1).setCellValue("");
			row.createCell(2).setCellValue("\u00e9\u00e8\u00ea\u00eb\u00e7\u00f4\u00e0");
			row = sheet.createRow(1);
			row.createCell(0).setCellValue(42);
			row.createCell(2).setCellValue("Warrior");
			sheet.createRow(3).createCell(0).setCellValue("last");
			book.write(out);
		}
		game.dropEvent(new DropEvent(xls));
		frames(3);
		assertClosed(game._title);
		onFrame(() -> {
			assertEquals(2, game.gamestate);
			// Blank and missing cells and rows are skipped, the number is read as "42", and the
			// accented letters come out as the plain capitals in the expected list.
			assertEquals(Arrays.asList("Excel", "EEEECOA", "42", "Warrior", "last"),
					Arrays.asList(game.mots).subList(1, game.num + 1));
			// The first three words seed the three word streams.
			assertEquals("Excel", game.mot[0].word);
			assertEquals("EEEECOA", game.mot2[0].word);
			assertEquals("42", game.mot3[0].word);
			assertTrue(game.song1.isPlaying() || game.song2.isPlaying());
		});

		// A sheet without a word leaves the loading screen up; one of fewer than three words
		// seeds the later streams with its last word.
		onFrame(() -> {
			// Back to the loading screen with no words, so the next drops start from empty.
			game.gamestate = 1;
			game.num = 0;
			Arrays.fill(game.mots, null);
		});
		// A file whose only row has no cells.
		game.dropEvent(new DropEvent(xls(new File(dir, "none.xls"))));
		frames(3);
		onFrame(() -> assertEquals(1, game.gamestate));
		game.dropEvent(new DropEvent(xls(new File(dir, "two.xls"), "Excel", "Warrior")));
		frames(3);
		onFrame(() -> {
			assertEquals("Warrior", game.mot2[0].word);
			assertEquals("Warrior", game.mot3[0].word);
		});
	}

	/** Writes the words into the first row of a new .xls file. */
	static File xls(File file, String... words) throws Exception {
		try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			Row row = book.createSheet().createRow(0);
			for (int i = 0; i < words.length; i++) row.createCell(i).setCellValue(words[i]);
			book.write(out);
		}
		return file;
	}

	/**
	 * Press and release each take two frames.
	 */
	static void fire() throws Exception {
		key(KeyEvent.PRESS, ' ', 32);
		key(KeyEvent.RELEASE, ' ', 32);
	}

	/** Puts a still word at x, y. */
	static void word(String text, float x, float y) throws Exception {
		// Replaces the first stream's word; speed 0 keeps it where it is put.
		onFrame(() -> {
			game.mot[0] = game.new Mot(text);
			game.mot[0].x = x;
			game.mot[0].y = y;
			game.mot[0].vitesse = 0;
		});
	}

	@Test
	public void j4_upDownFlyAndSpaceOrAClickFires() throws Exception {
		quiet();
		key(KeyEvent.PRESS, PConstants.CODED, PConstants.UP);
		float[] y = new float[1];
		onFrame(() -> y[0] = game.dirY);
		// The ship climbs 5 a frame while UP is held.
		onFrame(() -> assertEquals(y[0] - 5, game.dirY, 0));
		frames(30);
		// From 300, thirty more steps at 5 would go below 180, so 180 is the top limit; likewise
		// 80 steps down from there would pass 530, the bottom.
		onFrame(() -> assertEquals(180, game.dirY, 0));
		key(KeyEvent.RELEASE, PConstants.CODED, PConstants.UP);
		key(KeyEvent.PRESS, PConstants.CODED, PConstants.DOWN);
		frames(80);
		onFrame(() -> assertEquals(530, game.dirY, 0));
		key(KeyEvent.RELEASE, PConstants.CODED, PConstants.DOWN);

		onFrame(() -> game.dirY = 300);
		fire();
		float[] x = new float[1];
		onFrame(() -> {
			// A single fire fills every shot slot, each at the ship's height.
			for (excel_warrior_6_3.Shoot shot : game.shoot) assertEquals(300, shot.y, 0);
			x[0] = game.shoot[0].x;
			// Moved to 747, the shot is cleared by the next frame.
			game.shoot[1].x = 747;
		});
		onFrame(() -> {
			// Shots move 4 a frame to the right.
			assertEquals(x[0] + 4, game.shoot[0].x, 0);
			assertEquals(null, game.shoot[1]);
			Arrays.fill(game.shoot, null);
			game.dirY = 400;
		});
		onFrame(() -> game.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, 300, 300, PConstants.LEFT, 1)));
		// A left click fires from the ship's height, not from the mouse's y.
		onFrame(() -> assertEquals(400, game.shoot[0].y, 0));
	}

	@Test
	public void j5_shotsStripWordsAndFinishedWordsPayAndMoveOn() throws Exception {
		quiet();
		// The word sits in the path of shots fired at dirY 300.
		word("EXCEL", 260, 340);
		fire();
		frames(40);
		onFrame(() -> {
			assertEquals("XCEL", game.mot[0].word);
			// Level 0 strips one letter and pays 100.
			assertEquals(100, game.score);
			game.mot[0].word = "L";
		});
		fire();
		frames(40);
		int[] next = new int[1];
		onFrame(() -> {
			assertEquals("", game.mot[0].word);
			// 100 before, then 100 for the hit and 200 for the finished word; a bonus then appears
			// at the word's y.
			assertEquals(400, game.score);
			assertEquals(340, game.bonus[0].y);
		});
		// Shots pass a word with no letters left, so it pays once.
		fire();
		frames(40);
		onFrame(() -> {
			assertEquals(400, game.score);
			// The next word index runs from 1 to num, then back to 1.
			next[0] = game.nb_mot % game.num + 1;
			// One step at speed 2 takes it to -51, and the frame after shows it replaced by the
			// next word.
			game.mot[0].x = -49;
			game.mot[0].vitesse = 2;
		});
		onFrame(() -> {
			assertEquals(game.mots[next[0]], game.mot[0].word);
			game.score = 10000;
			// At 10000 the second stream does not start; at 20000 it starts, but the third waits
			// until 20001.
			game.mot_x2 = game.mot_x3 = -1;
		});
		onFrame(() -> {
			assertEquals(-1, game.mot_x2, 0);
			game.score = 20000;
		});
		onFrame(() -> {
			assertEquals(game.mot2[0].x, game.mot_x2, 0);
			assertEquals(-1, game.mot_x3, 0);
			game.score = 20001;
		});
		onFrame(() -> assertEquals(game.mot3[0].x, game.mot_x3, 0));
	}

	@Test
	public void j6_touchingTheBonusGivesALifeOnce() throws Exception {
		quiet();
		onFrame(() -> {
			// Placed 20 below the ship, overlapping it; _mode 0 is a life bonus.
			game.bonus[0] = game.new Bonus(game.dirY + 20);
			game.bonus[0].x = 125;
			game.bonus[0].vitesse = 0;
			game._mode = 0;
		});
		frames(3);
		onFrame(() -> {
			// Three frames of contact add one life, not three.
			assertEquals(4, game.life);
			assertTrue(game.collisionBonus);
		});
	}

	@Test
	public void j7_aWordTouchingTheShipCostsALifeAndALevelOnce() throws Exception {
		quiet();
		onFrame(() -> game.shootmode = 2);
		word("EXCEL", 120, 320);
		frames(10);
		onFrame(() -> {
			// Ten frames of touching cost one life and drop the level from 2 to 1.
			assertEquals(2, game.life);
			assertEquals(1, game.shootmode);
			// The last frame of the blink window.
			game.timership = 199;
		});
		// Once the blink window ends, the word still touching costs another life.
		frames(1);
		onFrame(() -> assertEquals(1, game.life));
		// A word whose right edge is left of 150 no longer hurts.
		word("AB", 100, 320);
		frames(1);
		// Cleared so any later loss would come from this word alone.
		onFrame(() -> game.collisionShip = false);
		frames(3);
		onFrame(() -> assertEquals(1, game.life));
	}

	/**
	 * Reads the frame's pixels, so it is only called from a post task.
	 */
	static boolean glow(int x, int y) {
		int c = game.get(x, y);
		return game.blue(c) > 150 && game.red(c) < 100;
	}

	@Test
	public void j8_theHudGlowsUnderEachDigitAndTheDecorScrolls() throws Exception {
		quiet();
		onFrame(() -> game.score = 12345);
		run(post, () -> {
			// Digit spots are 20 px apart from x 441; 12345 lights the fifth, at 521, and 5 leaves
			// it dark.
			assertTrue(glow(441 + 4 * 20, 174));
			assertTrue(glow(191, 174));
		});
		onFrame(() -> game.score = 5);
		run(post, () -> assertFalse(glow(441 + 4 * 20, 174)));

		float[] x = new float[1];
		// The decor moves 4 a frame and, stepped from -796 to -800, wraps back to 0.
		onFrame(() -> x[0] = game.troisd[0].x);
		onFrame(() -> {
			assertEquals(x[0] - 4, game.troisd[0].x, 0);
			game.troisd[0].x = -796;
		});
		onFrame(() -> assertEquals(0, game.troisd[0].x, 0));
	}

	@Test
	public void j9_atNoLivesTheGameStopsUntilEnterRestartsIt() throws Exception {
		quiet();
		onFrame(() -> {
			// No lives left: the word touching the ship, UP and fire all change nothing.
			game.life = 0;
			game.score = 500;
			game.shootmode = 2;
		});
		word("EXCEL", 120, 320);
		key(KeyEvent.PRESS, PConstants.CODED, PConstants.UP);
		frames(3);
		key(KeyEvent.RELEASE, PConstants.CODED, PConstants.UP);
		fire();
		onFrame(() -> {
			assertTrue(game.gameover);
			assertEquals(300, game.dirY, 0);
			assertEquals(null, game.shoot[0]);
			assertEquals(0, game.life);
			// Moved away so the word cannot cost a life after the restart.
			game.mot[0].x = 2000;
		});
		key(KeyEvent.RELEASE, PConstants.ENTER, 10);
		onFrame(() -> {
			assertFalse(game.gameover);
			assertEquals(3, game.life);
			assertEquals(0, game.shootmode);
			assertEquals(0, game.score);
			// Exactly one of the two songs plays after a restart.
			assertTrue(game.song1.isPlaying() != game.song2.isPlaying());
		});
	}

	@Test
	public void r1_aHitStrips1PlusLevelLettersAndScoresByLevel() throws Exception {
		// Calls draw() on the sketch thread with both hit flags set, as a frame does when a shot
		// meets the word.
		onFrame(() -> {
			for (int level = 0; level <= 3; level++) {
				game.shootmode = level;
				game.score = 0;
				excel_warrior_6_3.Mot mot = game.new Mot("EXCELWARRIOR");
				game.collision = game.shot = true;
				mot.draw();
				assertEquals("EXCELWARRIOR".substring(1 + level), mot.word);
				assertEquals(100 + 100 * level, game.score);
				// A hit clears both flags, so it counts once.
				assertFalse(game.collision || game.shot);
			}
			// Left shorter than the level, a mot loses one letter more; a finished one pays 200.
			game.score = 0;
			// Cleared so the check below sees the bonus the finished word makes.
			game.bonus[0] = null;
			excel_warrior_6_3.Mot mot = game.new Mot("EXCEL");
			game.collision = game.shot = true;
			mot.draw();
			assertEquals("", mot.word);
			// At level 3, EXCEL pays 400 twice and then 200 for being finished, 1000 in all.
			assertEquals(400 + 400 + 200, game.score);
			assertNotNull(game.bonus[0]);
			// A word as long as the level loses one letter, in each stream.
			game.shootmode = 2;
			mot = game.new Mot("EX");
			game.collision = game.shot = true;
			mot.draw();
			assertEquals("X", mot.word);
			excel_warrior_6_3.Mot2 mot2 = game.new Mot2("EX");
			game.collision2 = game.shot = true;
			mot2.draw();
			assertEquals("X", mot2.word);
			excel_warrior_6_3.Mot3 mot3 = game.new Mot3("EX");
			game.collision3 = game.shot = true;
			mot3.draw();
			assertEquals("X", mot3.word);
			// A shot that reached no word strips nothing.
			mot = game.new Mot("EXCEL");
			game.shot = true;
			mot.draw();
			assertEquals("EXCEL", mot.word);
		});
	}

	@Test
	public void r2_boxesOverlapUnlessOneLiesWhollyBesideTheOther() {
		// Boxes as left, top, right, bottom; a shared edge or corner counts as overlap, and one
		// pixel beyond any side does not.
		float[] ship = { 100, 100, 145, 138 };
		assertTrue(game.ship.testerIntersection(new float[] { 145, 138, 200, 200 }, ship));
		assertTrue(game.ship.testerIntersection(new float[] { 0, 0, 100, 100 }, ship));
		assertFalse(game.ship.testerIntersection(new float[] { 146, 100, 200, 138 }, ship));
		assertFalse(game.ship.testerIntersection(new float[] { 0, 100, 99, 138 }, ship));
		assertFalse(game.ship.testerIntersection(new float[] { 100, 139, 145, 200 }, ship));
		assertFalse(game.ship.testerIntersection(new float[] { 100, 0, 145, 99 }, ship));
	}

	@Test
	public void r3_aWeaponBonusRaisesTheLevelOrGivesALifeAtTheTop() throws Exception {
		quiet();
		onFrame(() -> {
			// A bonus box over the ship, which is at dirY 300.
			game.bonusgauche = 100;
			game.bonushaut = 300;
			game.bonusdroit = 150;
			game.bonusbas = 350;
			game._mode = 1;
			game.collisionBonus = false;
			game.ship.collision();
			assertEquals(1, game.shootmode);
			assertEquals(3, game.life);
			game.shootmode = 3;
			game.collisionBonus = false;
			game.ship.collision();
			assertEquals(3, game.shootmode);
			assertEquals(4, game.life);
			// Shrinks the box to nothing, so later frames pick up no bonus.
			game.bonusgauche = game.bonusdroit = 0;
		});
	}
}
