/*
 * Runs a side-scrolling Processing game. Each frame the sketch's draw picks the active stage,
 * renders a Level1 and advances it with the held arrow keys. Level1 owns the scrolling alley, one
 * Player, an Enemy array, HideeHo hiding spots and a PhoneCall timer; its update moves the player,
 * scrolls the background when the player is held at a screen bound, moves enemies and resolves
 * contact damage and attacks. The key callbacks set shared flags and call into currentLevel's
 * player, so setupLevel must fill the hider array before the first update or space press. When
 * enemyCount catches up with numEnemies, level one is replaced by a second Level1 whose enemies
 * are flagged as bosses.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class Blackout extends PApplet {

	/**
	 * The menu slideshow, built by setupLevel only while level is 0.
	 */
	Level0 level0;
	Level1 level1;
	/**
	 * The boss stage reuses the Level1 class; only setupLevel's isBoss flags differ.
	 */
	Level1 level2;
	/**
	 * The draw loop and the key handlers all go through this reference, so it must be non-null
	 * before the first frame.
	 */
	Level1 currentLevel;

	PFont f;
	/**
	 * Held arrow state: set in keyPressed, cleared in keyReleased and passed to update every
	 * frame, so holding a key keeps the player moving.
	 */
	boolean keyUp, keyDown, keyRight, keyLeft;
	/**
	 * 0 is the menu, 1 the first stage and 2 the boss stage; draw and setupLevel branch on it.
	 */
	int level = 0;

	public void setup() {
		f = createFont("Arial", 16, true);
		// setup assigns currentLevel because draw reads currentLevel.enemyCount before checking
		// level; setupLevel here only builds level0.
		level1 = new Level1(1, 1);
		currentLevel = level1;
		setupLevel();
	}

	public void draw() {
		background(0);
		if (currentLevel.enemyCount >= currentLevel.numEnemies || level == 0) {
			if (level == 0) {
				// The first frame finds level 0, so a fresh Level1 replaces the one from setup and
				// level becomes 1 before anything is drawn.
				level1 = new Level1(1, 1);
				currentLevel = level1;
				level = 1;
				setupLevel();
			} else if (level == 1) {
				// There is no branch for level 2, so once the boss stage's count is reached it
				// simply keeps running.
				level2 = new Level1(1, 1);
				currentLevel = level2;
				level = 2;
				setupLevel();
			}
		}
		if (level > 0) {
			// The level is drawn before it is updated; at zero health neither runs, so the game
			// freezes behind the message.
			if (currentLevel.mPlayer.playerHealth > 0) {
				currentLevel.draw();
				currentLevel.update(keyUp, keyDown, keyRight, keyLeft);
				textFont(f, 16);
				fill(255);
				text("Player Health: " + currentLevel.mPlayer.playerHealth, 10, 20);
			} else {
				textFont(f, 18);
				fill(255);
				text("NICE JOB.", 50, height / 2 - 50);
				text("NOW YOU HAVE TO EXPLAIN TO YOUR MOM THAT YOU'RE DEAD!", 50, height / 2);
			}

		} else {
			level0.draw();
		}

	}

	/**
	 * Must run after currentLevel and level are set, because it configures whichever level is
	 * current; the Level1 constructor only allocates the hider array, and this is where it gets
	 * filled.
	 */
	public void setupLevel() {
		if (level == 0) {
			level0 = new Level0();
		}
		if (level == 1) {
			for (int i = 0; i < currentLevel.numEnemies; i++) {
				// isBoss only chooses the animation branch in Enemy.update; the image array stays
				// as the Enemy(true) constructor loaded it.
				currentLevel.enemy1[i].isBoss = false;
			}

			for (int i = 0; i < currentLevel.numHiders; i++) {
				// Each hider sits at x 400 in alley coordinates and y 200 on screen.
				currentLevel.hider1[i] = new HideeHo(400, 200);
			}
		}
		if (level == 2) {
			for (int i = 0; i < currentLevel.numEnemies; i++) {
				currentLevel.enemy1[i].isBoss = true;
			}

			for (int i = 0; i < currentLevel.numHiders; i++) {
				currentLevel.hider1[i] = new HideeHo(400, 200);
			}
		}

	}

	public void keyPressed() {
		if (key == CODED) {
			if (keyCode == UP) {
				keyUp = true;
			}
			if (keyCode == DOWN) {
				keyDown = true;
			}
			if (keyCode == RIGHT) {
				keyRight = true;
				// faceRight remembers the last horizontal key, so up and down walking picks the
				// right-facing or left-facing cycle.
				currentLevel.mPlayer.faceRight = true;
			}
			if (keyCode == LEFT) {
				keyLeft = true;
				currentLevel.mPlayer.faceRight = false;
			}
		} else if (key == ' ' && currentLevel.mPlayer.playerHidden == false) {
			for (int i = 0; i < currentLevel.numHiders; i++) {
				// Each hider's result overwrites playerHidden, so with several hiders the last one
				// in the array decides.
				currentLevel.mPlayer.playerHidden = currentLevel.hider1[i].hideMe(level1.alleyX,
						currentLevel.mPlayer.playerX, currentLevel.mPlayer.playerY, currentLevel.mPlayer.player.width,
						currentLevel.mPlayer.player.height);
			}
		}
	}

	public void keyReleased() {
		if (key == CODED) {
			if (keyCode == UP) {
				keyUp = false;
			}
			if (keyCode == DOWN) {
				keyDown = false;
			}
			if (keyCode == RIGHT) {
				keyRight = false;
			}
			if (keyCode == LEFT) {
				keyLeft = false;
			}
		} else if (key == ' ') {
			// Releasing space always unhides, so hiding lasts only while the key is held.
			if (currentLevel.mPlayer.playerHidden == true) {
				currentLevel.mPlayer.playerHidden = false;
			}
		} else if (key == 'x') {
			currentLevel.mPlayer.attack();
			// Restarting lastWalk makes the attack frame thresholds in Player.update count from
			// this release.
			currentLevel.mPlayer.lastWalk = millis();
		} else if (key == ENTER && level == 0) {

			level0.img_index++;
			// With seven images the index stops at 6; a further Enter reloads slide 6.
			if (level0.img_index >= level0.img_list.length) {
				level0.img_index = level0.img_list.length - 1;
			}
			level0.img = loadImage(level0.img_list[level0.img_index]);
		}
	}

	/**
	 * One stage: the scrolling alley, the player, enemies, hiders and the phone timer, advanced by
	 * update and rendered by draw.
	 */
	class Level1 {
		PImage alley;
		/**
		 * Screen x of the background; the scroll steps in update keep it between 0 and width minus
		 * the alley's width, and hiders and enemy turn points are measured from it.
		 */
		float alleyX = -10;
		/**
		 * Time of the last contact damage, giving the 500 ms cooldown.
		 */
		float lastHealth;

		int numEnemies;
		int numHiders;
		/**
		 * Incremented every frame for each dead enemy, so it counts dead-enemy frames rather than
		 * enemies.
		 */
		int enemyCount;

		Enemy[] enemy1;
		Player mPlayer;
		HideeHo[] hider1;
		PhoneCall phone;

		boolean lastCall = false;

		Level1(int nEnemies, int numH) {
			// numEnemies is still its default 0 here, so enemyCount starts at 0.
			enemyCount = numEnemies;
			numHiders = numH;
			numEnemies = nEnemies;
			alley = loadImage("alley.jpg");
			mPlayer = new Player();
			// Both arrays hold 3 slots, but only the first numHiders and numEnemies are filled,
			// and every loop stops at those counts.
			hider1 = new HideeHo[3];
			phone = new PhoneCall(1);
			enemy1 = new Enemy[3];
			for (int i = 0; i < numEnemies; i++) {
				// Every enemy is built with the boss image set; setupLevel sets isBoss afterwards.
				enemy1[i] = new Enemy(true);
			}
			lastHealth = millis();
		}

		public void update(boolean Up, boolean Down, boolean Right, boolean Left) {
			// Whenever a call starts or ends, lastWalk restarts so the phone animation and the
			// next walk cycle begin from their first frame.
			if (phone.convo != lastCall) {
				mPlayer.lastWalk = millis();
			}
			lastCall = phone.convo;
			if (phone.convo == false) {
				mPlayer.update(Up, Down, Right, Left);
				// The background scrolls only while the player is pinned at the right bound, so
				// walking on feels continuous.
				if (mPlayer.moveRight == false && alleyX + alley.width > width && Right) {

					alleyX -= 2;

					// Undoes an overshooting step. With width 800, an alley 1000 wide and alleyX
					// -199, the step to -201 leaves the right edge at 799, so it reverts to -199
					// and the scroll stops there.
					if (alleyX + alley.width < width) {
						alleyX += 2;
					}
				}
				// Mirror of the right scroll: at alleyX -1 the step to 1 overshoots and returns to
				// -1.
				if (mPlayer.moveLeft == false && alleyX < 0 && Left) {
					alleyX += 2;

					if (alleyX > 0) {
						alleyX -= 2;
					}
				}

				for (int i = 0; i < numEnemies; i++) {
					if (enemy1[i].enemyHealth > 0) {
						enemy1[i].update(alleyX, alley.width, mPlayer.playerX, mPlayer.playerY, mPlayer.player.width,
								mPlayer.playerHidden, mPlayer.moveRight, mPlayer.moveLeft);
					} else {
						// With numEnemies 1, the frame after the only enemy dies brings the count
						// to 1 and draw moves on a stage.
						enemyCount++;
					}

					// Contact damage uses boxes widened by 20 px and a 500 ms cooldown; continuous
					// contact takes one point per half second, so 50 health lasts about 25
					// seconds.
					if ((mPlayer.playerHidden == false && enemy1[i].enemyHealth > 0
							&& enemy1[i].enemyXRelative < mPlayer.playerX + mPlayer.player.width + 20
							&& enemy1[i].enemyXRelative + enemy1[i].enemy[0].width + 20 > mPlayer.playerX)
							&& (enemy1[i].enemyY < mPlayer.playerY + mPlayer.player.height + 20
									&& enemy1[i].enemyY + enemy1[i].enemy[0].height + 20 > mPlayer.playerY)
							&& millis() - lastHealth > 500) {

						mPlayer.playerHealth--;
						lastHealth = millis();
					} // check if im hitting the enemy
					// The hit test has no margin.
					if (mPlayer.attackNow && mPlayer.playerHidden == false
							&& enemy1[i].enemyXRelative < mPlayer.playerX + mPlayer.player.width
							&& enemy1[i].enemyXRelative + enemy1[i].enemy[0].width > mPlayer.playerX
							&& enemy1[i].enemyY < mPlayer.playerY + mPlayer.player.height
							&& enemy1[i].enemyY + enemy1[i].enemy[0].height > mPlayer.playerY) {
						// Strength is 1 to 4, so the 10-health enemy needs 3 to 10 hits. Clearing
						// attackNow lets one swing hit only the first overlapping enemy in array
						// order.
						enemy1[i].enemyHealth -= mPlayer.attackStrength;
						mPlayer.attackNow = false;
						mPlayer.attackStrength = 0;
					}
				}
			} else {
				// During a call the player only plays the phone animation, and enemies neither
				// move nor deal damage.
				mPlayer.phoneCall();
			}
			// update starts calls and PhoneCall.draw ends them.
			phone.update();
			for (int i = 0; i < numHiders; i++) {
				// Keeps each hider fixed to the alley as it scrolls.
				hider1[i].update(alleyX);
			}

		}

		public void draw() {
			image(alley, alleyX, 10);
			for (int i = 0; i < numHiders; i++) {
				hider1[i].draw(mPlayer.playerX, mPlayer.playerY, mPlayer.player.width, mPlayer.player.height);
			} // draws hides
			for (int i = 0; i < numEnemies; i++) {
				// Enemies at or above the player's y are drawn before the player so they appear
				// behind; the rest are drawn after it.
				if (enemy1[i].enemyY <= mPlayer.playerY && enemy1[i].enemyHealth > 0) {
					enemy1[i].draw();
				}
			} // draws enemys that are behind me

			mPlayer.draw();

			for (int i = 0; i < numEnemies; i++) {
				if (enemy1[i].enemyHealth > 0 && enemy1[i].enemyY > mPlayer.playerY) {
					enemy1[i].draw();
				}
			} // draws enemys that are in front of me
			phone.draw();

		}
	}

	/**
	 * The controllable character: position, health, bound flags and one animation clock shared by
	 * walking, attacking and phoning.
	 */
	class Player {

		/**
		 * Frame table: 0 idle, 1–8 run right, 9–16 run left, 17–23 phone, 24–34 attack.
		 */
		PImage[] playerImg;
		PImage player;
		float playerX = 120;
		float playerY = 200;

		int playerHealth = 50;
		float playerVision = 20;

		boolean phoning = false;

		/**
		 * Start time of the current animation cycle; Level1.update and keyReleased restart it.
		 */
		float lastWalk;

		/**
		 * Recomputed each update from the screen bounds; Level1 and Enemy read moveRight and
		 * moveLeft to drive scrolling.
		 */
		boolean moveRight = true;
		boolean moveLeft = true;
		boolean moveUp = true;
		boolean moveDown = true;

		boolean playerHidden = false;
		boolean faceRight = true;

		boolean attacking = false;
		/**
		 * Armed by attack() and cleared when a hit lands or when the attack animation ends.
		 */
		boolean attackNow = false;
		int attackStrength = 0;

		Player() {
			playerImg = new PImage[35];
			playerImg[0] = loadImage("player.png");
			playerImg[1] = loadImage("runRight/right1.png");
			playerImg[2] = loadImage("runRight/right2.png");
			playerImg[3] = loadImage("runRight/right3.png");
			playerImg[4] = loadImage("runRight/right4.png");
			playerImg[5] = loadImage("runRight/right5.png");
			playerImg[6] = loadImage("runRight/right6.png");
			playerImg[7] = loadImage("runRight/right7.png");
			playerImg[8] = loadImage("runRight/right8.png");
			playerImg[9] = loadImage("runLeft/left1.png");
			playerImg[10] = loadImage("runLeft/left2.png");
			playerImg[11] = loadImage("runLeft/left3.png");
			playerImg[12] = loadImage("runLeft/left4.png");
			playerImg[13] = loadImage("runLeft/left5.png");
			playerImg[14] = loadImage("runLeft/left6.png");
			playerImg[15] = loadImage("runLeft/left7.png");
			playerImg[16] = loadImage("runLeft/left8.png");
			playerImg[17] = loadImage("phone/phone1.png");
			playerImg[18] = loadImage("phone/phone2.png");
			playerImg[19] = loadImage("phone/phone3.png");
			playerImg[20] = loadImage("phone/phone4.png");
			playerImg[21] = loadImage("phone/phone5.png");
			playerImg[22] = loadImage("phone/phone6.png");
			playerImg[23] = loadImage("phone/phone7.png");
			playerImg[24] = loadImage("attack/rs1.png");
			playerImg[25] = loadImage("attack/rs2.png");
			playerImg[26] = loadImage("attack/rs3.png");
			playerImg[27] = loadImage("attack/rs4.png");
			playerImg[28] = loadImage("attack/rs5.png");
			playerImg[29] = loadImage("attack/rs6.png");
			playerImg[30] = loadImage("attack/rs7.png");
			playerImg[31] = loadImage("attack/rs8.png");
			playerImg[32] = loadImage("attack/rs9.png");
			playerImg[33] = loadImage("attack/rs10.png");
			playerImg[34] = loadImage("attack/rs11.png");
			player = playerImg[1];

			lastWalk = millis();
		}

		public void update(boolean Up, boolean Down, boolean Right, boolean Left) {

			if (phoning == false) {

				// Each threshold overrides the previous one, so the last one passed wins: at 220
				// ms elapsed the frame is 27. After 550 ms the attack ends; movement is ignored
				// while it runs.
				if (attacking) {
					if (millis() - lastWalk > 50) {
						player = playerImg[24];
					}
					if (millis() - lastWalk > 100) {
						player = playerImg[25];

					}
					if (millis() - lastWalk > 150) {
						player = playerImg[26];

					}
					if (millis() - lastWalk > 200) {
						player = playerImg[27];

					}
					if (millis() - lastWalk > 250) {
						player = playerImg[28];

					}
					if (millis() - lastWalk > 300) {
						player = playerImg[29];

					}
					if (millis() - lastWalk > 350) {
						player = playerImg[30];

					}
					if (millis() - lastWalk > 400) {
						player = playerImg[31];

					}
					if (millis() - lastWalk > 450) {
						player = playerImg[32];

					}
					if (millis() - lastWalk > 500) {
						player = playerImg[33];

					}
					if (millis() - lastWalk > 550) {
						player = playerImg[34];
						lastWalk = millis();
						attacking = false;
						attackNow = false;
					}
				} else {

					// The else-if chain moves along one axis per frame, 3 px, with up, down,
					// right, left priority.
					if (Up && moveUp) {
						playerY -= 3;

					} else if (Down && moveDown) {
						playerY += 3;

					} else if (Right && moveRight) {
						playerX += 3;

					} else if (Left && moveLeft) {
						playerX -= 3;

					}

					// Walking right, or vertically while facing right, plays frames 1–7 in 50 ms
					// steps.
					if (Right || (Down && faceRight == true) || (Up && faceRight == true)) {
						if (millis() - lastWalk > 50) {
							player = playerImg[1];
						}
						if (millis() - lastWalk > 100) {
							player = playerImg[2];

						}
						if (millis() - lastWalk > 150) {
							player = playerImg[3];

						}
						if (millis() - lastWalk > 200) {
							player = playerImg[4];

						}
						if (millis() - lastWalk > 250) {
							player = playerImg[5];

						}
						if (millis() - lastWalk > 300) {
							player = playerImg[6];

						}
						if (millis() - lastWalk > 350) {
							player = playerImg[7];
							// Restarting the clock makes the next check see under 50 ms, so frame
							// 8 opens each roughly 350 ms cycle.
							lastWalk = millis();
						}
						if (millis() - lastWalk < 50) {
							player = playerImg[8];

						}
					} else {
						// Mirror cycle for left-facing movement, frames 9–16.
						if (Left || (Down && faceRight == false) || (Up && faceRight == false)) {
							if (millis() - lastWalk > 50) {
								player = playerImg[9];
							}
							if (millis() - lastWalk > 100) {
								player = playerImg[10];

							}
							if (millis() - lastWalk > 150) {
								player = playerImg[11];

							}
							if (millis() - lastWalk > 200) {
								player = playerImg[12];

							}
							if (millis() - lastWalk > 250) {
								player = playerImg[13];

							}
							if (millis() - lastWalk > 300) {
								player = playerImg[14];

							}
							if (millis() - lastWalk > 350) {
								player = playerImg[15];
								lastWalk = millis();
							}
							if (millis() - lastWalk < 50) {
								player = playerImg[16];

							}
						} else {
							player = playerImg[0];
						}
					}

				} // checks if looking up right down or left
				// Bounds are checked after moving and use the current frame's size, so the player
				// can pass a bound by up to 3 px. On an 800-wide window the right edge is blocked
				// past 650.
				if (playerX + player.width > width - 150) {
					moveRight = false;
				} else {
					moveRight = true;
				}

				if (playerX < 75) {
					moveLeft = false;
				} else {
					moveLeft = true;
				}

				// Keeps the player's bottom edge at about y 350 or lower.
				if (playerY + player.height < 350) {
					moveUp = false;
				} else {
					moveUp = true;
				}

				if (playerY > height - player.height) {
					moveDown = false;
				} else {
					moveDown = true;
				}
			} // player moves Up, Down, Left, Right?

		}

		public void draw() {
			if (playerHidden == false) {
				// A hidden player is not drawn, and Level1 skips both contact damage and attack
				// hits while hidden.
				image(player, playerX, playerY);
			}
		}

		public void attack() {
			// random(1, 5) returns a float in [1, 5), and the cast truncates it to 1–4.
			attackStrength = (int) random(1, 5);
			attacking = true;
			attackNow = true;

		}

		public void phoneCall() {
			// Phone frames 17–23 in 50 ms steps; the animation holds on 23 because lastWalk is not
			// restarted here.
			if (millis() - lastWalk > 50) {
				player = playerImg[17];
			}
			if (millis() - lastWalk > 100) {
				player = playerImg[18];

			}
			if (millis() - lastWalk > 150) {
				player = playerImg[19];

			}
			if (millis() - lastWalk > 200) {
				player = playerImg[20];

			}
			if (millis() - lastWalk > 250) {
				player = playerImg[21];

			}
			if (millis() - lastWalk > 300) {
				player = playerImg[22];

			}
			if (millis() - lastWalk > 350) {
				player = playerImg[23];
			}

			textFont(f, 14);
			fill(255);
			text("HeaMom... kinda busy right now.", playerX - 20, playerY - 20);
		}
	}

	/**
	 * A patrolling foe that walks across the alley, notices a nearby player and chases until the
	 * player hides.
	 */
	class Enemy {
		PImage[] enemy;
		PImage enemyImg;
		float enemyX = 600;
		float enemyY = 250;
		/**
		 * The x that Level1's hit tests read.
		 */
		float enemyXRelative;
		boolean enemyLeft = true;
		boolean enemyAware = false;
		int enemyHealth = 10;
		/**
		 * Distance in pixels ahead of the enemy at which it notices the player.
		 */
		float vision = 50;
		/**
		 * Start time of the current animation cycle.
		 */
		int enemyTimer = 0;
		boolean isBoss = false;
		boolean enemyDead = false;

		Enemy(boolean boss) {
			enemyTimer = millis();
			isBoss = boss;

			// Normal enemies have 3 frames; bosses have 14: 0, then 1–6 facing right and 7–13
			// facing left.
			if (!isBoss) {
				enemy = new PImage[3];
				for (int i = 0; i < 3; i++) {
					enemy[i] = new PImage();
				}
				enemy[0] = loadImage("enemy/e1.png");
				enemy[1] = loadImage("enemy/e2.png");
				enemy[2] = loadImage("enemy/e3.png");

			} else {
				enemy = new PImage[14];
				for (int i = 0; i < 3; i++) {
					enemy[i] = new PImage();
				}
				enemy[0] = loadImage("enemy/e1.png");
				enemy[1] = loadImage("demonRight/rd2.png");
				enemy[2] = loadImage("demonRight/rd3.png");
				enemy[3] = loadImage("demonRight/rd4.png");
				enemy[4] = loadImage("demonRight/rd5.png");
				enemy[5] = loadImage("demonRight/rd6.png");
				enemy[6] = loadImage("demonRight/rd7.png");

				enemy[7] = loadImage("demonLeft/ld1.png");
				enemy[8] = loadImage("demonLeft/ld2.png");
				enemy[9] = loadImage("demonLeft/ld3.png");
				enemy[10] = loadImage("demonLeft/ld4.png");
				enemy[11] = loadImage("demonLeft/ld5.png");
				enemy[12] = loadImage("demonLeft/ld6.png");
				enemy[13] = loadImage("demonLeft/ld7.png");

			}
			// Spawns off screen to the right: on an 800-wide window x falls in [800, 1000), and y
			// keeps the sprite inside the window's height.
			enemyX = random(width, width + 200);
			enemyY = random(220, height - enemy[0].height);
		}

		public void draw() {
			// Always frame 0; the animated frames are drawn by update.
			image(enemy[0], enemyX, enemyY);
		}

		public void update(float bgX, float bgWidth, float playerX, float playerY, float playerWidth, boolean pHidden,
				boolean playerRight, boolean playerLeft) {
			if (enemyLeft) {
				if (enemyAware == false) {
					// An unaware enemy drifts 2 px while the player is not at the left bound, and
					// 4 px when the player is also at the right bound and the alley is scrolling.
					if (playerLeft) {
						enemyX -= 2;
						if (playerRight != true) {
							enemyX -= 2;
						}

					}

				}

				// Becomes aware when the player is to its left and the player's right edge is
				// within vision of the enemy's x: with enemyX 500, once playerX plus width exceeds
				// 450.
				if (enemyLeft && playerX < enemyX && enemyX - vision < playerX + playerWidth) {
					enemyAware = true;
				} // alert if player is in view

				// Hiding clears awareness every frame.
				if (pHidden) {
					enemyAware = false;
				}
				// Turns around at the alley's left edge; the right-moving branch turns at its
				// right edge.
				if (enemyX <= bgX) {
					enemyLeft = false;
				}
			} else {
				if (enemyAware == false) {
					if (playerRight) {
						enemyX += 2;
						if (playerLeft == false) {
							enemyX += 2;
						}

					}

				}

				// Mirror test, measured from the enemy's right edge plus vision.
				if (!enemyLeft && playerX > enemyX && enemyX + enemy[0].width + vision > playerX) {
					enemyAware = true;
				} // alert if player is in view

				if (pHidden) {
					enemyAware = false;
				}
				if (enemyX >= bgX + bgWidth) {
					enemyLeft = true;
				}

			}
			// A chase moves x only while the player's move flag in that direction is set and snaps
			// within 2 px; y always closes 2 px per frame.
			if (enemyAware) {
				if (enemyX > playerX + 2) {
					if (playerLeft) {
						enemyX -= 2;
					}
				} else {
					if (enemyX < playerX - 2) {
						if (playerRight) {
							enemyX += 2;
						}
					} else {
						enemyX = playerX;
					}
				}

				if (enemyY > playerY + 2) {
					enemyY -= 2;

				} else {
					if (enemyY < playerY - 2) {
						enemyY += 2;
					} else {
						enemyY = playerY;
					}
				}
			}

			if (enemyHealth <= 0) {
				enemyDead = true;
			}

			// enemyX is already in screen space, the same as playerX, for the hit tests in
			// Level1.update.
			enemyXRelative = enemyX;

			// Normal enemies play frames 0–2 in 50 ms windows and restart after 150 ms; before 50
			// ms this branch draws nothing.
			if (millis() - enemyTimer > 50 && millis() - enemyTimer <= 100 && !isBoss) {
				image(enemy[0], enemyX, enemyY);

			} else {

				if (millis() - enemyTimer > 100 && millis() - enemyTimer <= 150 && !isBoss) {
					image(enemy[1], enemyX, enemyY);
				} else {
					if (millis() - enemyTimer > 150 && !isBoss) {
						image(enemy[2], enemyX, enemyY);
						enemyTimer = millis();
					}
				}
			}

			// boss
			if (isBoss) {
				// A right-moving boss plays frames 0–6 in 50 ms windows and restarts after 350 ms.
				if (enemyLeft == false) {

					if (millis() - enemyTimer > 50 && millis() - enemyTimer <= 100) {
						image(enemy[0], enemyX, enemyY);

					} else {

						if (millis() - enemyTimer > 100 && millis() - enemyTimer <= 150) {
							image(enemy[1], enemyX, enemyY);
						} else {
							if (millis() - enemyTimer > 150 && millis() - enemyTimer <= 200) {
								image(enemy[2], enemyX, enemyY);
							} else {
								if (millis() - enemyTimer > 200 && millis() - enemyTimer <= 250) {
									image(enemy[3], enemyX, enemyY);
								} else {
									if (millis() - enemyTimer > 250 && millis() - enemyTimer <= 300) {
										image(enemy[4], enemyX, enemyY);
									} else {
										if (millis() - enemyTimer > 300 && millis() - enemyTimer <= 350) {
											image(enemy[5], enemyX, enemyY);
										} else {
											if (millis() - enemyTimer > 350) {
												image(enemy[6], enemyX, enemyY);
												enemyTimer = millis();
											}
										}
									}
								}
							}
						}
					}

				}

				// A left-moving boss shows frame 7 once more than 50 ms have passed since
				// enemyTimer.
				if (enemyLeft == true) {

					if (millis() - enemyTimer > 50) {
						image(enemy[7], enemyX, enemyY);

					} else {

						if (millis() - enemyTimer > 100) {
							image(enemy[8], enemyX, enemyY);
						} else {
							if (millis() - enemyTimer > 150) {
								image(enemy[9], enemyX, enemyY);
							} else {
								if (millis() - enemyTimer > 200) {
									enemyImg = enemy[1];
								} else {
									if (millis() - enemyTimer > 250) {
										enemyImg = enemy[11];
									} else {
										if (millis() - enemyTimer > 300) {
											enemyImg = enemy[12];
										} else {
											if (millis() - enemyTimer > 350) {
												enemyImg = enemy[13];
											}
										}
									}
								}
							}
						}
					}

				}

			}
		}

	}

	/**
	 * A couch the player can hide behind, fixed to a spot in the alley.
	 */
	class HideeHo {
		PImage hider;

		float locX = 400;
		float locY = 150;
		/**
		 * Position in alley coordinates; locX is the derived screen x.
		 */
		float xPos;
		float locXTemp;

		HideeHo(float x, float y) {
			locY = y;

			xPos = x;

			hider = loadImage("couch.png");
		}

		public void update(float bgX) {
			// With xPos 400 and the alley at -10, the couch is drawn at 390.
			locX = xPos + bgX;

		}

		public void draw(float playerX, float playerY, float playerW, float playerH) {
			image(hider, locX, locY);
			// Shows the prompt when the player's box overlaps the couch's box.
			if ((playerX + playerW > locX && playerX < locX + hider.width)
					&& (playerY + playerH > locY && playerY < locY + hider.height)) {
				textFont(f, 18);
				fill(255);
				text("Press Space to Hide", locX - 20, locY - 20);
			}
		}

		public boolean hideMe(float bgX, float playerX, float playerY, float playerW, float playerH) {
			// Uses the same overlap test as draw, so hiding succeeds exactly when the prompt
			// shows.
			if ((playerX + playerW > locX && playerX < locX + hider.width)
					&& (playerY + playerH > locY && playerY < locY + hider.height)) {
				return true;
			} else {
				return false;
			}

		}

	}

	/**
	 * The title menu and its slides.
	 */
	class Level0 {
		PImage img;
		int img_index = 0;
		/**
		 * Slide order; Enter in keyReleased advances through it, stopping at the last slide.
		 */
		String[] img_list = { "menu.png", "1.png", "2.png", "3.png", "4.png", "5.png", "6.png" };
		AudioPlayer sound;
		Minim minim;

		Level0() {
			img = loadImage(img_list[img_index]);
			// Minim gets the sketch so it can load files through it.
			minim = new Minim(Blackout.this);
		}

		public void draw() {
			image(img, 0, 0);
		}
	}

	/**
	 * Timer that forces a call: 5 s of play, then a call of about 2 s, repeating.
	 */
	class PhoneCall {
		boolean convo = false;
		PImage[] conversation;
		int lastMessage;
		/**
		 * Start time of the current call.
		 */
		int currConvo = 2000;

		PhoneCall(int level) {
			conversation = new PImage[2];
			if (level == 1) {
				conversation[0] = loadImage("wall.png");
			}
			lastMessage = millis();
		}

		public void update() {
			// A call starts once 5 s have passed since the last one ended.
			if ((millis() - lastMessage > 5000) && convo == false) {
				convo = true;
				currConvo = millis();
			}
		}

		public void draw() {

			// Ends the call after 2 s and restarts the 5 s wait.
			if (convo && millis() - currConvo >= 2000) {
				lastMessage = millis();
				convo = false;
			}
		}

	}

	public void settings() {
		// 800 by 480; width and height drive the player bounds and enemy spawns.
		size(800, 480);

	}

	public static void main(String[] passedArgs) {
		// PApplet.main starts the sketch by class name, with any passed arguments appended.
		String[] appletArgs = new String[] { "Blackout" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
