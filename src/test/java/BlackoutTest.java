/*
 * JUnit 5 tests that launch the Blackout sketch once in a real window, stop its draw loop, and
 * then advance it one frame at a time while posting key events. start runs once before all tests,
 * and the static helpers step frames and build key events. Every test after the first calls fresh
 * to restart level 1, because all tests share one sketch and its state. The first test is ordered
 * to run first so it sees level 1 exactly as the opening frames left it. Assertions read the
 * sketch's fields directly to check movement limits, scrolling, combat, hiding, phone calls and
 * level changes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import processing.core.PApplet;
import processing.core.PImage;
import processing.event.KeyEvent;

/**
 * Runs the sketch in its own window, as Blackout.main does, and plays it frame by frame.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BlackoutTest {

	/**
	 * One sketch instance shared and mutated by every test.
	 */
	static Blackout sketch;

	@BeforeAll
	static void start() throws InterruptedException {
		sketch = new Blackout();
		PApplet.runSketch(new String[] { "Blackout" }, sketch);
		// Waits up to 30 seconds for three frames, so setup and the first draws have run; if the
		// window never draws, later steps fail instead.
		long end = System.currentTimeMillis() + 30000;
		while (sketch.frameCount < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// From here on a frame runs only when a test steps it.
		sketch.noLoop();
		// A high frame rate shortens the animation thread's wait between frames, so a requested
		// redraw is serviced quickly.
		sketch.frameRate(200);
		Thread.sleep(200);
	}

	/**
	 * Requests one redraw per frame and polls every millisecond until frameCount advances or 5
	 * seconds pass; comparing with frame + 1 also catches a frame that never ran.
	 */
	static void step(int frames) throws InterruptedException {
		for (int i = 0; i < frames; i++) {
			int frame = sketch.frameCount;
			long end = System.currentTimeMillis() + 5000;
			sketch.redraw();
			while (sketch.frameCount == frame && System.currentTimeMillis() < end) {
				Thread.sleep(1);
			}
			assertEquals(frame + 1, sketch.frameCount, "the sketch stopped drawing");
		}
	}

	static void key(int action, char key, int keyCode) {
		// Uses modifiers 0 and no native event; the space test reads playerHidden right after
		// posting, so with the loop stopped the event is expected to reach the handlers at once.
		sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), action, 0, key, keyCode));
	}

	static void press(int arrow) {
		// Arrows go out as coded keys: key is CODED and keyCode holds the arrow constant.
		key(KeyEvent.PRESS, (char) PApplet.CODED, arrow);
	}

	static void release(int arrow) {
		key(KeyEvent.RELEASE, (char) PApplet.CODED, arrow);
	}

	/**
	 * The arrow stays down for exactly the given number of frames, so distances in the tests equal
	 * frames times speed.
	 */
	static void hold(int arrow, int frames) throws InterruptedException {
		press(arrow);
		step(frames);
		release(arrow);
	}

	static void tap(char key) {
		// Letters carry their upper-case code as keyCode, e.g. 'x' with 'X'; press and release
		// arrive with no frame between.
		key(KeyEvent.PRESS, key, Character.toUpperCase(key));
		key(KeyEvent.RELEASE, key, Character.toUpperCase(key));
	}

	/** Starts level 1 afresh the way the first frame does, from level 0. */
	static Blackout.Level1 fresh() throws InterruptedException {
		// Clears held-arrow flags so a key left down by an earlier test cannot move the new
		// player.
		sketch.keyUp = sketch.keyDown = sketch.keyRight = sketch.keyLeft = false;
		sketch.level = 0;
		step(1);
		return sketch.currentLevel;
	}

	@Test
	@Order(1)
	void startOpensTheWindowOnLevelOne() {
		assertEquals(800, sketch.width);
		assertEquals(480, sketch.height);
		assertEquals(1, sketch.level);
		assertSame(sketch.level1, sketch.currentLevel);
		assertEquals(50, sketch.currentLevel.mPlayer.playerHealth);
		assertEquals(1, sketch.currentLevel.numEnemies);
		assertNotNull(sketch.currentLevel.enemy1[0]);
		assertEquals(1, sketch.currentLevel.numHiders);
		assertNotNull(sketch.currentLevel.hider1[0]);
	}

	@Test
	void arrowsWalkThreePixelsAFrameOnOneAxisWithinTheLimits() throws InterruptedException {
		Blackout.Player p = fresh().mPlayer;
		hold(PApplet.RIGHT, 1);
		// One frame right moves the start position from 120 to 123.
		assertEquals(123, p.playerX);
		press(PApplet.RIGHT);
		// With right still held, one frame of up moves only y, from 200 to 197, so a frame moves
		// on one axis.
		hold(PApplet.UP, 1);
		release(PApplet.RIGHT);
		assertEquals(123, p.playerX);
		assertEquals(197, p.playerY);

		// Ten frames from 561 would reach 591, but x stops at 573 after four steps; left stops at
		// 72, down at 323, up at 187.
		p.playerX = 561;
		hold(PApplet.RIGHT, 10);
		assertEquals(573, p.playerX);
		p.playerX = 84;
		hold(PApplet.LEFT, 10);
		assertEquals(72, p.playerX);
		p.playerY = 314;
		hold(PApplet.DOWN, 10);
		assertEquals(323, p.playerY);
		p.playerY = 196;
		hold(PApplet.UP, 10);
		assertEquals(187, p.playerY);
	}

	@Test
	void holdingAnArrowAtTheLimitScrollsTheAlleyTwoPixelsAFrameToItsEdge() throws InterruptedException {
		Blackout.Level1 l = fresh();
		Blackout.Player p = l.mPlayer;
		// Past the walk limit the player moves once to 603 while the alley scrolls to -18, and the
		// hider, anchored at 400, follows to 382.
		p.playerX = 600;
		hold(PApplet.RIGHT, 4);
		assertEquals(603, p.playerX);
		assertEquals(-18, l.alleyX);
		assertEquals(400 - 18, l.hider1[0].locX);
		// Five frames from -796 stop at -800 rather than -806.
		l.alleyX = -796;
		hold(PApplet.RIGHT, 5);
		assertEquals(-800, l.alleyX);

		p.playerX = 60;
		// One frame left scrolls -6 to -4; five more stop at 0, not 6.
		l.alleyX = -6;
		hold(PApplet.LEFT, 1);
		assertEquals(-4, l.alleyX);
		hold(PApplet.LEFT, 5);
		assertEquals(0, l.alleyX);
	}

	@Test
	void releasingXHurtsATouchingEnemyAlsoAfterScrolling() throws InterruptedException {
		Blackout.Level1 l = fresh();
		Blackout.Player p = l.mPlayer;
		Blackout.Enemy e = l.enemy1[0];
		// The alley is scrolled first so the hit must still register with the enemy placed on the
		// player; health 10 drops to between 6 and 9.
		l.alleyX = -140;
		e.enemyX = p.playerX;
		e.enemyY = p.playerY;
		PImage before = p.player;
		tap('x');
		step(1);
		assertTrue(e.enemyHealth >= 6 && e.enemyHealth <= 9, "enemy health " + e.enemyHealth);

		// The strike plays every attack frame in order.
		List<PImage> shown = new ArrayList<>();
		// Collects each new image until attacking ends; they must be playerImg 24 to 34 in order,
		// eleven frames.
		for (int end = sketch.millis() + 2000; p.attacking && sketch.millis() < end;) {
			step(1);
			if (p.player != before && !shown.contains(p.player)) {
				shown.add(p.player);
			}
		}
		assertEquals(Arrays.asList(p.playerImg).subList(24, 35), shown);
	}

	@Test
	void releasingXAwayFromTheEnemyLeavesItsHealth() throws InterruptedException {
		Blackout.Level1 l = fresh();
		// Three hundred pixels away is out of reach, so health stays at 10.
		l.enemy1[0].enemyX = l.mPlayer.playerX + 300;
		tap('x');
		step(1);
		assertEquals(10, l.enemy1[0].enemyHealth);
	}

	@Test
	void spaceAtTheCouchHidesThePlayerFromTheEnemy() throws InterruptedException {
		Blackout.Level1 l = fresh();
		Blackout.Player p = l.mPlayer;
		Blackout.Enemy e = l.enemy1[0];
		// At x 350 space hides at once; for 700 ms the enemy sits on the player yet stays unaware
		// and deals no damage.
		p.playerX = 350;
		e.enemyAware = true;
		key(KeyEvent.PRESS, ' ', ' ');
		assertTrue(p.playerHidden);
		for (int end = sketch.millis() + 700; sketch.millis() < end;) {
			e.enemyX = p.playerX;
			e.enemyY = p.playerY;
			step(1);
			assertFalse(e.enemyAware);
		}
		assertEquals(50, p.playerHealth);
		key(KeyEvent.RELEASE, ' ', ' ');
		assertFalse(p.playerHidden);

		p.playerX = 100;
		key(KeyEvent.PRESS, ' ', ' ');
		assertFalse(p.playerHidden);
		key(KeyEvent.RELEASE, ' ', ' ');
	}

	@Test
	void theEnemyNoticesChasesAndHurtsAtMostOncePer500Ms() throws InterruptedException {
		Blackout.Level1 l = fresh();
		Blackout.Player p = l.mPlayer;
		Blackout.Enemy e = l.enemy1[0];
		// An enemy 120 right and 40 below notices within one frame, then closes in until the first
		// hit.
		e.enemyX = p.playerX + 120;
		e.enemyY = p.playerY + 40;
		step(1);
		assertTrue(e.enemyAware);
		for (int end = sketch.millis() + 3000; p.playerHealth == 50 && sketch.millis() < end;) {
			step(1);
		}
		assertEquals(p.playerX, e.enemyX);
		assertEquals(p.playerY, e.enemyY);
		assertEquals(49, p.playerHealth);
		// lastHealth holds the time of the hit; the next one must come more than 500 ms later.
		float hurt = l.lastHealth;
		for (int end = sketch.millis() + 3000; p.playerHealth == 49 && sketch.millis() < end;) {
			step(1);
		}
		assertEquals(48, p.playerHealth);
		assertTrue(l.lastHealth - hurt > 500);
	}

	@Test
	void aCallStartsFiveSecondsAfterTheLastAndFreezesThePlayerTillItEnds() throws InterruptedException {
		Blackout.Level1 l = fresh();
		Blackout.Player p = l.mPlayer;
		// Waits up to 8 seconds for a call, which must begin at least 5000 ms after lastMessage.
		for (int end = sketch.millis() + 8000; !l.phone.convo && sketch.millis() < end;) {
			step(1);
		}
		assertTrue(l.phone.convo);
		assertTrue(sketch.millis() - l.phone.lastMessage >= 5000);
		float x = p.playerX;
		List<PImage> shown = new ArrayList<>();
		// Right is held through the call, yet x must not change until it ends at least 2000 ms
		// after currConvo.
		press(PApplet.RIGHT);
		for (int end = sketch.millis() + 3000; l.phone.convo && sketch.millis() < end;) {
			assertEquals(x, p.playerX);
			step(1);
			shown.add(p.player);
		}
		assertFalse(l.phone.convo);
		assertTrue(sketch.millis() - l.phone.currConvo >= 2000);
		// The call's animation starts from its first frame.
		assertTrue(shown.contains(p.playerImg[17]));
		// The frame that ends the call lets him walk again.
		assertEquals(x + 3, p.playerX);
		release(PApplet.RIGHT);
	}

	@Test
	void killingTheEnemyStartsLevelTwoWithABossAndFullHealth() throws InterruptedException {
		Blackout.Level1 l = fresh();
		Blackout.Player p = l.mPlayer;
		Blackout.Enemy e = l.enemy1[0];
		// Health is lowered to show level two restores it to 50; with 1 to 4 damage per strike,
		// ten strikes always kill.
		p.playerHealth = 30;
		for (int i = 0; i < 10 && e.enemyHealth > 0; i++) {
			e.enemyX = p.playerX;
			e.enemyY = p.playerY;
			tap('x');
			step(1);
		}
		// Two more frames let the level change take effect.
		step(2);
		assertEquals(2, sketch.level);
		assertSame(sketch.level2, sketch.currentLevel);
		assertNotSame(l, sketch.currentLevel);
		assertEquals(50, sketch.currentLevel.mPlayer.playerHealth);
		assertTrue(sketch.currentLevel.enemy1[0].isBoss);
	}

	@Test
	void atZeroHealthTheLevelStopsAndTheGameIsOver() throws InterruptedException {
		Blackout.Level1 l = fresh();
		Blackout.Player p = l.mPlayer;
		Blackout.Enemy e = l.enemy1[0];
		// At health 1 the enemy stays on the player until health reaches 0; afterwards five frames
		// right move neither.
		p.playerHealth = 1;
		for (int end = sketch.millis() + 2000; p.playerHealth > 0 && sketch.millis() < end;) {
			e.enemyX = p.playerX;
			e.enemyY = p.playerY;
			step(1);
		}
		assertEquals(0, p.playerHealth);
		float x = p.playerX;
		float enemyX = e.enemyX;
		hold(PApplet.RIGHT, 5);
		assertEquals(x, p.playerX);
		assertEquals(enemyX, e.enemyX);
	}
}
