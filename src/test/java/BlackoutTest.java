import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import processing.core.PApplet;

/**
 * Runs the sketch in its own window, as Blackout.main does, and plays it frame by frame.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BlackoutTest {

	static Blackout sketch;

	@BeforeAll
	static void start() throws InterruptedException {
		sketch = new Blackout();
		PApplet.runSketch(new String[] { "Blackout" }, sketch);
		long end = System.currentTimeMillis() + 30000;
		while (sketch.frameCount < 3 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// From here on a frame runs only when a test steps it.
		sketch.noLoop();
		sketch.frameRate(200);
		Thread.sleep(200);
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
}
