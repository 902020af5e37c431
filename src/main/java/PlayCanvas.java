/*
 * Runs a one-on-one fighting game on an MIDP canvas, where each unpaused call to paint both
 * advances the game by one tick and draws the result. A two-level state machine drives it:
 * screenState picks between the fight, the two scorecards and the loading steps between them,
 * while phase and subState step through the intro banner, the fight and the two knockout
 * sequences. The key handlers only set requested moves, walk directions and flags, and paint plays
 * these out over several ticks. The enemy's random choices and both sides' hit tests all read and
 * write the same position, camera, damage and grace fields. Images are loaded by showNotify or by
 * the screenState 20 step and are released before the scorecards, so the fight screen can only be
 * painted while they are loaded.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game state lives in plain fields that paint, the key handlers and showNotify read and write
 * directly. level, score, screenState and paused have package access, so code in the same package
 * can set the level or inspect progress.
 */
final class PlayCanvas extends Canvas {

	/**
	 * Owner object. It supplies the screen size, the display and menuCanvas used to leave this
	 * screen, the shared imageFont used for text, and the animCounter that paint advances.
	 */
	private Bushido game;
	/**
	 * Copied once in the constructor, so later size changes on game are not seen here. Many layout
	 * numbers below (20, 220, 250, 300) are fixed pixel values that do not scale with these.
	 */
	private int screenWidth, screenHeight;
	
	/**
	 * Running total across levels. The end of each knockout sequence adds levelScore to it, and
	 * resetState leaves it alone, so it carries over from level to level.
	 */
	int score;
	/**
	 * Fight tick counter, advanced only while phase is 1, 2 or 4. It is used modulo 10 for the
	 * clock, modulo attackInterval for enemy decisions, and modulo 2 for knockout steps and
	 * background flicker.
	 */
	private int frameCount;
	/**
	 * Wraps through 0..1000 and advances game.animCounter on every paint where it is a multiple of
	 * 10, on whichever screen is showing.
	 */
	private int paintTick;
	
	/**
	 * Expected to be 1..9. Grouped in threes, it selects the background set, enemyHealth (50, 55
	 * or 60) and the damage the player takes per hit (2, 3 or 4). On the win scorecard for level
	 * 9, key 5 goes to the menu instead of raising the level.
	 */
	int level;
	/**
	 * Screen selector for paint: 0 fight, 1 win scorecard, 2 loss scorecard, 20 load a level and
	 * reset, 21 and 22 swap in the menu background before showing 1 or 2. This is separate from
	 * the static Bushido.screenState that keyPressed sets when handing over to the menu.
	 */
	int screenState;
	
	private Random random = new Random();
	/**
	 * Countdown shown in the panel. resetState sets it to 99, phase 1 lowers it by one every 10
	 * fight ticks, and it holds at 0 once it gets there. Its final value is the time bonus in the
	 * win score.
	 */
	private int timeLeft;
	/**
	 * Stage within screenState 0: 0 is the LEVEL/FIGHT! banner, 1 the active fight, 2 the enemy
	 * knocked out and finished by the player, 4 the player knocked out and finished by the enemy.
	 */
	private int phase;
	
	/**
	 * Score for the bout just ended, shown on the scorecard. After a win it is skillPoints +
	 * timeLeft + remaining player health; after a loss it is skillPoints alone.
	 */
	private int levelScore;
	/**
	 * Counts completed enemy hurt reactions, one per landed player hit, including the hit that
	 * knocks the enemy down.
	 */
	private int skillPoints;
		
	/**
	 * While true, paint only draws the PAUSED bar and no game state advances. keyPressed toggles
	 * it only on the fight screen, and loadImages clears it.
	 */
	boolean paused;
	
	/**
	 * Far background during fights. On the scorecard screens it holds menubg.png instead and is
	 * drawn full-screen at 0,0.
	 */
	Image bgFar;
	Image bgNear;
	Image panel;
	Image shadow;
  Image bgMidA, bgMidB, bgMidC;

  /**
   * Player sprites. All fighters are drawn with BOTTOM|HCENTER, so an x is the sprite's centre and
   * a y is its feet; collides assumes the same anchoring. playerWeapon1 also sets the size of the
   * body box of whichever side is being struck in every hit test.
   */
  Image playerIdle0, playerIdle1, playerWeapon0, playerWeapon1, playerDown, playerJump0, playerJump1, playerHurt, playerKickA, playerBlockA, playerBlockB, playerSlashA, playerSlashB, playerSpin, playerLungeA, playerLungeB, playerDodge, playerFall, playerStun, playerHit1,playerHit2,playerHit3,playerBlow1,playerBlow2,playerBlow3;
  /**
   * Enemy sprites, loaded in the same pass as the player's. enemyDown's size also places the
   * effects drawn in phase 2 and sets the gap the player closes before the finish.
   */
  Image enemyIdle0, enemyIdle1, enemyWeapon0, enemyWeapon1, enemyDown, enemyJump0, enemyJump1, enemyHurt, enemyKickA, enemyBlockA, enemyBlockB, enemySlashA, enemySlashB, enemyLungeA, enemyLungeB, enemyDodge, enemyFallA, enemyFallB, enemyStun ,enemyHit1,enemyHit2,enemyHit3,enemyBlow1,enemyBlow2,enemyBlow3;
	
	/**
	 * Sub-step counter whose meaning depends on phase. In phase 0 it is 0 while waiting for the
	 * start key and 1..6 during the FIGHT! countdown. In phases 2 and 4 it is 0 while the winner
	 * walks over and 1..8 during the finishing animation.
	 */
	private int subState;
	/**
	 * Move bank, either 0 or 10, added to the pressed digit to form playerAction: digit 3 gives 3
	 * in bank 0 and 13 in bank 10. Key 5 toggles it, and the timer below drops it back to 0.
	 */
	private int moveSet;
	/**
	 * Ticks spent in bank 10. Once it reaches 10, the next tick resets both it and moveSet, so the
	 * bank lasts about eleven fight ticks unless key 5 toggles it first.
	 */
	private int moveSetTimer;
	
	/**
	 * World x of the player's feet; the screen x used for drawing and hit tests is playerX -
	 * playerCamX. Walking and jumping keep that screen x between about 20 and 220 and scroll the
	 * view at the edges instead.
	 */
	private int playerX;
	private int enemyX;
	/**
	 * Feet line of each fighter, set to 275 for every level by the screenState 20 step; jump
	 * heights are subtracted from it.
	 */
	private int playerY;
	private int enemyY;
	/**
	 * Enemy camera offset, which also scrolls every background layer. It changes whenever either
	 * fighter pushes against a screen edge. Each shift only runs while it is above -60 or below
	 * 60, so it stays near -60..60, and 8-pixel jump shifts can pass those limits by up to 4.
	 */
	private int enemyCamX;
	/**
	 * Two-frame walk toggle (0/1) for the player, also used for the player's approach walk in
	 * phase 2. enemyFrame does the same for the enemy.
	 */
	private int playerFrame;
	private int enemyFrame;
	/**
	 * Current player move code: 0 idle or walking per keyAction, 1 and 7 jumps right and left, 2 a
	 * straight jump, 3, 8 and 9 strikes, 11 to 19 bank-10 moves, 29 hurt, 30 knocked down. Keys
	 * only start a move when this is 0, and each move sets it back to 0 when it ends.
	 */
	private int playerAction;
	/**
	 * Current enemy move code, chosen by the roll in its case 0. As for the player, 29 is hurt and
	 * 30 is knocked down.
	 */
	private int enemyAction;
	/**
	 * Player walk request from keys 4 and 6 (4 left, 6 right, 0 stand). It is only acted on while
	 * playerAction is 0, so a walk key held through a move resumes walking when the move ends.
	 */
	private int keyAction;
	/**
	 * Enemy walk state, set on each idle tick: 4 walks left toward a player on its left, 6 walks
	 * right, 0 stands and may roll an attack.
	 */
	private int enemyMove;
	/**
	 * Player camera offset. It only moves when the enemy walks or jumps into a screen edge, and
	 * then shifts together with enemyCamX, moving both fighters and the backgrounds by the same
	 * amount.
	 */
	private int playerCamX;
	/**
	 * Tick counter within the current player move. Strikes use 0, 1, 2 and then end; jumps use 0
	 * for rising and 1 for falling. Every key that starts a move sets it to 0.
	 */
	private int playerStep;
	private int enemyStep;
	/**
	 * Chooses between two images of a move. It alternates 0/1 each tick during jumps. In the
	 * wind-up moves it is 0 for a single tick showing the stun pose, then switches to the strike
	 * image.
	 */
	private int playerFrameIdx;
	private int enemyFrameIdx;
	/**
	 * Pixels above the feet line. It is subtracted from the draw y and, for the jumping slash,
	 * also from the y passed to collides.
	 */
	private int playerJumpHeight;
	private int enemyJumpHeight;
	/**
	 * Last AI roll: 0..9 when the enemy is to the player's right (or level with a player at or
	 * right of centre), and 0..2 otherwise.
	 */
	private int randomRoll;
	/**
	 * The enemy picks a new attack only on ticks where frameCount is a multiple of this. It is 3
	 * for every level, set by the screenState 20 step, and must be non-zero before a fight tick
	 * runs because it is used as a modulus.
	 */
	private int attackInterval;
	/**
	 * Player damage out of a fixed 50 health. When a hit reaches or passes 50, it is capped at 50
	 * and the player is knocked down.
	 */
	private int playerDamage;
	/**
	 * Enemy damage out of enemyHealth. It rises by 2 per landed player hit and is capped at
	 * enemyHealth on knockdown.
	 */
	private int enemyDamage;
	/**
	 * Post-hit grace counter: 0 means the enemy can be hit. Once set to 1, it counts up one per
	 * fight tick and falls back to 0 after reaching 10. playerFlag works the same way for the
	 * player.
	 */
	private int enemyFlag;
	private int playerFlag;
	/**
	 * Hurt animation ticks for the player. A hit resets it to 0, and damage is applied on the
	 * third hurt tick. enemyCounter works the same way for the enemy.
	 */
	private int playerCounter;
	private int enemyCounter;
	
	private int offsetY;
	/**
	 * Scroll of the level 4-6 middle layer. It moves one pixel for every four pixels of enemyCamX,
	 * so that layer drifts more slowly than the others.
	 */
	private int offsetDelta;
	/**
	 * Enemy maximum health for the level (50, 55 or 60). It is the divisor for the enemy health
	 * bar, so the screenState 20 step must set it before the first fight frame is drawn.
	 */
	private int enemyHealth;
	/**
	 * Frame 0..2 of the flicker overlay drawn on the level 7-9 middle layer.
	 */
	private int effectFrame;
	
	/**
	 * Result of the latest hit test on the player; it is acted on right after each collides call.
	 * enemyWasHit does the same for hits on the enemy.
	 */
	private boolean playerWasHit;
	private boolean enemyWasHit;

	
	/**
	 * Only records the owner and its screen size. Images, level values and fight state are set up
	 * later by showNotify/loadImages and the screenState 20 step.
	 */
	public PlayCanvas(Bushido game) {
		this.game = game;
		screenWidth = game.screenWidth;
		screenHeight = game.screenHeight;
	}

	public final void loadImages() {
    
    // The menu canvas's images are released before these are created, so both sets are not held at
    // the same time. On any screen other than 0, nothing is loaded here; the scorecards get their
    // background from the 21/22 steps in paint.
    game.menuCanvas.releaseImages();
    try {
	    if (screenState == 0) {
		    // Background set by tier: levels 1-3 load two layers, 4-6 add one middle layer, 7-9
		    // add three. A level outside 1..9 loads no background, but the sprites below still
		    // load.
		    switch (level) {
        case 1:
        case 2:
        case 3:
 		      bgFar = Image.createImage("/bg11.png");
		      bgNear = Image.createImage("/bg12.png");
          break;
        case 4:
        case 5:
        case 6:
		      bgFar = Image.createImage("/bg21.png");
		      bgNear = Image.createImage("/bg22.png");
          bgMidA = Image.createImage("/bm21.png");
          break;
        case 7:
        case 8:
        case 9:
		      bgFar = Image.createImage("/bg31.png");
		      bgNear = Image.createImage("/bg32.png");
          bgMidA = Image.createImage("/bm31.png");
          bgMidB = Image.createImage("/bm32.png");
          bgMidC = Image.createImage("/bm33.png");
		      Image.createImage("/bm34.png");
          break;
        default:
        }
 		    // The fighter, effect and panel images do not depend on the level and are loaded for
 		    // every tier.
 		    playerIdle0 = Image.createImage("/ps0.png");
		    playerIdle1 = Image.createImage("/ps1.png");
		    playerWeapon0 = Image.createImage("/pwk0.png");
		    playerWeapon1 = Image.createImage("/pwk1.png");
		    playerDown = Image.createImage("/pdd.png");
		    playerJump0 = Image.createImage("/pj0.png");
        playerJump1 = Image.createImage("/pj1.png");
        playerHurt = Image.createImage("/pht.png");
        playerKickA = Image.createImage("/p03.png");
        playerBlockA = Image.createImage("/p09.png");
        playerBlockB = Image.createImage("/p08.png");
        playerSlashA = Image.createImage("/p52.png");
        playerSlashB = Image.createImage("/p53.png");
        playerSpin = Image.createImage("/p59.png");
        playerLungeA = Image.createImage("/p58.png");
        playerLungeB = Image.createImage("/p56.png");
        playerDodge = Image.createImage("/p51.png");
        playerFall = Image.createImage("/p57.png");
        playerStun = Image.createImage("/p5l.png");
        enemyIdle0 = Image.createImage("/ns0.png");
        enemyIdle1 = Image.createImage("/ns1.png");
        enemyWeapon0 = Image.createImage("/nwk0.png");
        enemyWeapon1 = Image.createImage("/nwk1.png");
        enemyDown = Image.createImage("/ndd.png");
        enemyJump0 = Image.createImage("/nj0.png");
        enemyJump1 = Image.createImage("/nj1.png");
        enemyHurt = Image.createImage("/nht.png");
        enemyKickA = Image.createImage("/n01.png");
        enemyBlockA = Image.createImage("/n07.png");
        enemyBlockB = Image.createImage("/n08.png");
        enemySlashA = Image.createImage("/n52.png");
        enemySlashB = Image.createImage("/n51.png");
        enemyLungeA = Image.createImage("/n57.png");
        enemyLungeB = Image.createImage("/n58.png");
        enemyDodge = Image.createImage("/n54.png");
        enemyFallA = Image.createImage("/n53.png");
        enemyFallB = Image.createImage("/n59.png");
        enemyStun = Image.createImage("/n5l.png");
    		panel = Image.createImage("/panel.png");
		    shadow = Image.createImage("/shd.png");
		    enemyHit1 = Image.createImage("/nh1.png");
		    enemyHit2 = Image.createImage("/nh2.png");
		    enemyHit3 = Image.createImage("/nh3.png");
		    playerHit1 = Image.createImage("/ph1.png");
		    playerHit2 = Image.createImage("/ph2.png");
		    playerHit3 = Image.createImage("/ph3.png");
		    enemyBlow1 = Image.createImage("/nb1.png");
		    enemyBlow2 = Image.createImage("/nb2.png");
		    enemyBlow3 = Image.createImage("/nb3.png");
		    playerBlow1 = Image.createImage("/pb1.png");
		    playerBlow2 = Image.createImage("/pb2.png");
		    playerBlow3 = Image.createImage("/pb3.png");
		  }
    } catch (Exception e) {
        // An exception from any createImage abandons the rest of the list. Images loaded before it
        // stay assigned, and the later fields keep whatever values they had before this call.
        System.out.println("Error in image loading" + e);
      }
		// Runs even when loading failed or was skipped, so showing the canvas always leaves it
		// unpaused.
		paused = false;
	}
  
  // drops every image reference so the memory can be reclaimed
  void releaseImages() {
    // Used before every reload in paint (steps 20, 21 and 22). The fields stay null until the next
    // load, so the fight screen must not be painted in between.
    try {
      bgFar = null;
		  bgNear = null;
      bgMidA = null;
      bgMidB = null;
      bgMidC = null;
 		  playerIdle0 = null;
		  playerIdle1 = null;
		  playerWeapon0 = null;
		  playerWeapon1 = null;
		  playerDown = null;
		  playerJump0 = null;
      playerJump1 = null;
      playerHurt = null;
      playerKickA = null;
      playerBlockA = null;
      playerBlockB = null;
      playerSlashA = null;
      playerSlashB = null;
      playerSpin = null;
      playerLungeA = null;
      playerLungeB = null;
      playerDodge = null;
      playerFall = null;
      playerStun = null;
      enemyIdle0 = null;
      enemyIdle1 = null;
      enemyWeapon0 = null;
      enemyWeapon1 = null;
      enemyDown = null;
      enemyJump0 = null;
      enemyJump1 = null;
      enemyHurt = null;
      enemyKickA = null;
      enemyBlockA = null;
      enemyBlockB = null;
      enemySlashA = null;
      enemySlashB = null;
      enemyLungeA = null;
      enemyLungeB = null;
      enemyDodge = null;
      enemyFallA = null;
      enemyFallB = null;
      enemyStun = null;
    	panel = null;
		  shadow = null;
		  enemyHit1 = null;
		  enemyHit2 = null;
		  enemyHit3 = null;
		  playerHit1 = null;
		  playerHit2 = null;
		  playerHit3 = null;
		  enemyBlow1 = null;
		  enemyBlow2 = null;
		  enemyBlow3 = null;
		  playerBlow1 = null;
		  playerBlow2 = null;
		  playerBlow3 = null;
      // Only a request to the VM; the images are reclaimed only if nothing else still refers to
      // them.
      System.gc();
    } catch (Exception e) {
        System.out.println("Error in image loading" + e);
      }
  }
	/**
	 * MIDP calls this each time the canvas becomes visible. Returning from the menu therefore
	 * reloads the images and unpauses, while the fight fields keep their values.
	 */
	public final void showNotify() {
		loadImages();
	}
	
  // bounding box overlap of two bottom-centre anchored images
  private static boolean collides(Image imgA, Image imgB, int xA, int yA, int xB,int yB) {
    // Turns each bottom-centre anchor into a top-left corner and tests the two rectangles for
    // overlap. Example: a 40x60 image at (100,275) spans x 80..120 and y 215..275, and a 30x50
    // image at (115,275) spans x 100..130 and y 225..275. Since 120 >= 100, 80 <= 130, 275 >= 215
    // and 275 >= 225, they collide.
    int wA = imgA.getWidth();
    int hA = imgA.getHeight();
    int wB = imgB.getWidth();
    int hB = imgB.getHeight();
    int x = xA - (wA / 2), xb = xB - (wB / 2);
    int y = yA - hA, yb = yB - hB;
    // Edges are inclusive, so boxes that merely touch count as a hit.
    return x + wA >= xb && x <= xb + wB && yb + hB >= y && y + hA >= yb;
  }

	public final void paint(Graphics g) {
    
		// The shared font object draws through whatever Graphics it holds, so it is pointed at
		// this paint's Graphics before any text is drawn.
		game.imageFont.graphics = g;
    if (!paused) {
      paintTick = (paintTick < 1000) ? paintTick + 1 : 0;
      if (paintTick % 10 == 0) {
        game.animCounter++;
      }
      g.setColor(0x000000);
      // Clears a fixed 250x320 area rather than screenWidth x screenHeight; each screen state then
      // draws over it.
      g.fillRect(0, 0, 250, 320);
      switch (screenState) {
        case 0: {
          // frameCount is frozen during the intro banner, so timing there comes from subState,
          // which advances once per paint.
          if (phase == 1 || phase == 2 || phase == 4) {
            frameCount = (frameCount < 100000) ? frameCount + 1 : 0; // wraps after 100000
          }

          // Drawn before the far and near layers, which are painted over it. Its x follows
          // offsetDelta rather than enemyCamX.
          if (level >= 4 && level <= 6) {
          		g.drawImage(bgMidA, (screenWidth / 2 - offsetDelta), 0, Graphics.TOP|Graphics.HCENTER);
          }
          // The far layer is right-anchored and the near layer left-anchored at the same x, so
          // they sit side by side and meet at screen centre minus enemyCamX. Only enemyCamX
          // scrolls them.
          g.drawImage(bgFar, ((screenWidth / 2) - enemyCamX), screenHeight, Graphics.BOTTOM|Graphics.RIGHT);     

          g.drawImage(bgNear, ((screenWidth / 2) - enemyCamX), screenHeight, Graphics.BOTTOM|Graphics.LEFT);
          switch (level) {
            case 7:
            case 8:
            case 9:
              // Levels 7-9 draw the middle layer twice, at world x 0 and 229, with y 228 (298-70).
              // Each copy is topped by a flicker overlay chosen by effectFrame, and both copies
              // move with enemyCamX.
              g.drawImage(bgMidA,0-enemyCamX,298-70,Graphics.TOP|Graphics.LEFT);
              switch (effectFrame) {
                case 0:
                  g.drawImage(bgMidB,0-enemyCamX + 1,298-70-7,Graphics.TOP|Graphics.LEFT);
                  break;
                case 1:
                  g.drawImage(bgMidC,0-enemyCamX,298-70-6,Graphics.TOP|Graphics.LEFT);
                  break;
                case 2:
                  g.drawImage(bgMidC,0-enemyCamX,298-70-4,Graphics.TOP|Graphics.LEFT);
                  break;
              }
              
              g.drawImage(bgMidA,229-enemyCamX,298-70,Graphics.TOP|Graphics.LEFT);
              switch (effectFrame) {
                case 0:
                  g.drawImage(bgMidB,229-enemyCamX + 1,298-70-7,Graphics.TOP|Graphics.LEFT);
                  break;
                case 1:
                  g.drawImage(bgMidC,229-enemyCamX,298-70-6,Graphics.TOP|Graphics.LEFT);
                  break;
                case 2:
                  g.drawImage(bgMidC,229-enemyCamX,298-70-4,Graphics.TOP|Graphics.LEFT);
                  break;
              }
              // effectFrame cycles 0, 1, 2 on paints where frameCount is even. Because frameCount
              // does not change in phase 0, the flicker there either steps every paint or stays
              // still, depending on frameCount's parity; after resetState it is 0, so it steps.
              if (frameCount % 2 == 0) {
                effectFrame = (effectFrame < 2) ? effectFrame + 1 : 0;
              }
              break;
          }
          

          switch (phase) {
            case 0: {
              g.drawImage(shadow, playerX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
              g.drawImage(shadow, enemyX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
              
              // Intro pose: the first idle frame for subState 0..4 and the second for 5 and 6. The
              // phase-0 drawing uses raw world x because both cameras are 0 after resetState.
              if (subState < 6) {
                if (subState >= 0 && subState <= 4) {
                  g.drawImage(playerIdle0, playerX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(enemyIdle0, enemyX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                } else if (subState >= 4 && subState < 6) {
                  g.drawImage(playerIdle1, playerX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(enemyIdle1, enemyX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                }
              } else {
                g.drawImage(playerIdle1, playerX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                g.drawImage(enemyIdle1, enemyX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);                
              }
              // subState 0 shows LEVEL n until key 5 sets it to 1; from then on the same box shows
              // FIGHT!.
              if (subState == 0) {
                g.setColor(0xffffff);
                g.fillRect((screenWidth / 2) - 60, (screenHeight / 2) - 40, 120, 40);
                g.setColor(0x494949);
                g.fillRect((screenWidth / 2) - 60 + 2, (screenHeight / 2) - 40 + 2, 116, 36);
                game.imageFont.setFontImage(Bushido.titleFont);
                game.imageFont.drawText("LEVEL " + level, screenWidth / 2, (screenHeight / 2) - 27, Graphics.TOP | Graphics.HCENTER);
              } else {
               	g.setColor(0xffffff);
                g.fillRect((screenWidth / 2) - 60, (screenHeight / 2) - 40, 120, 40);
                g.setColor(0x494949);
                g.fillRect((screenWidth / 2) - 60 + 2, (screenHeight / 2) - 40 + 2, 116, 36);
                game.imageFont.setFontImage(Bushido.titleFont);
                game.imageFont.drawText("FIGHT!", screenWidth / 2, (screenHeight / 2) - 27, Graphics.TOP | Graphics.HCENTER);
              }
              // Countdown trace: key 5 sets subState to 1, each paint adds one up to 6, and the
              // paint that sees 6 resets it to 0 and enters phase 1. While subState is still 0
              // nothing advances, so the banner waits for the key.
              if (subState < 6) {
                if (subState > 0) {
                  subState++;
                }
              } else {
                subState = 0;
                phase = 1;
              }
            }
            break;
            case 1: {
              // Decrements every 10 fight ticks; starting from 99, it reaches 0 after 990 ticks
              // and then stays there.
              if (frameCount % 10 == 0) {
                if (timeLeft > 0) {
                  timeLeft--;
                }
              }
              
              // Expiry of bank 10: the timer counts up to 10 here, and the following tick returns
              // moveSet to 0.
              if (moveSet == 10) {
                if (moveSetTimer < 10) {
                  moveSetTimer++;
                } else {
                  moveSetTimer = 0;
                  moveSet = 0;
                }
              }
              
              // Grace trace: after recovery, a flag of 1 becomes 2 on the next tick and keeps
              // rising until 10, and the tick after that returns it to 0. Hit tests need the flag
              // to be 0, which gives about nine ticks of immunity after each hurt. Because this
              // runs before the action switches, a hurt case that sets the flag back to 1 keeps it
              // there for as long as the hurt lasts.
              if (enemyFlag > 0 && enemyFlag < 10) {
                enemyFlag++;
              } else {
                enemyFlag = 0;
              }
              
              if (playerFlag > 0 && playerFlag < 10) {
                playerFlag++;
              } else {
                playerFlag = 0;
              }
              
              
              // Shadows are drawn first so both fighters appear over them; they stay on the feet
              // line even during jumps.
              g.drawImage(shadow, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
              g.drawImage(shadow, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
              
              // The enemy is resolved before the player on each tick. An enemy hit that turns
              // playerAction into 29 therefore takes effect before the player's own move is
              // processed in the same paint.
              switch (enemyAction) {
                case 0: {
                  if (enemyX - enemyCamX - (playerX - playerCamX) > 25) { // walk towards the player first
                    enemyMove = 4;
                  } else if (playerX - playerCamX - (enemyX - enemyCamX) > 25) {
                    enemyMove = 6;
                  } else {
                    enemyFrame = 0;
                    enemyMove = 0;
                    
                    // The enemy is within 25 pixels and to the player's right, so on decision
                    // ticks it rolls one of ten attacks. random.nextInt() % 10 lies in -9..9, and
                    // Math.abs folds it into 0..9.
                    if (enemyX - enemyCamX > playerX - playerCamX) {
                      
                      if (frameCount % attackInterval == 0) {
                        // Roll r maps to actions 1, 3, 7, 8, 9, 11, 12, 14, 17, 18 in order; for
                        // example, r = 5 gives 11. Step, frame index and jump height are cleared
                        // so the chosen move starts from its first tick.
                        randomRoll = Math.abs(random.nextInt() % 10);
                        enemyFrameIdx = 0;
                        enemyStep = 0;
                        enemyJumpHeight = 0;

                        switch (randomRoll) {
                          case 0: {
                            enemyAction = 1;
                          }
                          break;
                          case 1: {
                            enemyAction = 3;
                          }
                          break;
                          case 2: {
                            enemyAction = 7;
                          }
                          break;
                          case 3: {
                            enemyAction = 8;
                          }
                          break;
                          case 4: {
                            enemyAction = 9;
                          }
                          break;
                          case 5: {
                            enemyAction = 11;
                          }
                          break;
                          case 6: {
                            enemyAction = 12;
                          }
                          break;
                          case 7: {
                            enemyAction = 14;
                          }
                          break;
                          case 8: {
                            enemyAction = 17;
                          }
                          break;
                          case 9: {
                            enemyAction = 18;
                          }
                          break;
                        }
                      }
                    }
                    
                    // With the enemy to the player's left, only three moves are possible (9, 13,
                    // 19): the ones that move right or test for hits on the enemy's right-hand
                    // side.
                    if (enemyX - enemyCamX < playerX - playerCamX) {
                      
                      if (frameCount % attackInterval == 0) {
                        randomRoll = Math.abs(random.nextInt() % 3);
                        enemyFrameIdx = 0;
                        enemyStep = 0;
                        enemyJumpHeight = 0;
                        
                        switch (randomRoll) {
                          case 0: {
                            enemyAction = 9;
                          }
                          break;
                          case 1: {
                            enemyAction = 13;
                          }
                          break;
                          case 2: {
                            enemyAction = 19;
                          }
                          break;
                        }
                      }
                    }
                    
                    // When exactly level with the player, the player's side of screen centre
                    // decides: at or right of centre uses the ten-move set, otherwise the
                    // three-move set.
                    if (enemyX - enemyCamX == playerX - playerCamX) {
                      
                      if (playerX - playerCamX >= screenWidth / 2) {
                        
                        if (frameCount % attackInterval == 0) {
                          randomRoll = Math.abs(random.nextInt() % 10);
                          enemyFrameIdx = 0;
                          enemyStep = 0;
                          enemyJumpHeight = 0;
                          switch (randomRoll) {
                            case 0: {
                              enemyAction = 1;
                            }
                            break;
                            case 1: {
                              enemyAction = 3;
                            }
                            break;
                            case 2: {
                              enemyAction = 7;
                            }
                            break;
                            case 3: {
                              enemyAction = 8;
                            }
                            break;
                            case 4: {
                              enemyAction = 9;
                            }
                            break;
                            case 5: {
                              enemyAction = 11;
                            }
                            break;
                            case 6: {
                              enemyAction = 12;
                            }
                            break;
                            case 7: {
                              enemyAction = 14;
                            }
                            break;
                            case 8: {
                              enemyAction = 17;
                            }
                            break;
                            case 9: {
                              enemyAction = 18;
                            }
                            break;
                          }
                        }
                      }
                      else{
                        
                        if (frameCount % attackInterval == 0) {
                          
                          randomRoll = Math.abs(random.nextInt() % 3);
                          enemyFrameIdx = 0;
                          enemyStep = 0;
                          enemyJumpHeight = 0;

                          switch (randomRoll) {
                            case 0: {
                              enemyAction = 9;
                            }
                            break;
                            case 1: {
                              enemyAction = 13;
                            }
                            break;
                            case 2: {
                              enemyAction = 19;
                            }
                            break;
                          }
                        }                    
                      }
                    }
                  }
                  // Walking draws alternating enemyWeapon frames and moves 4 pixels per tick;
                  // standing shows enemyWeapon0.
                  switch (enemyMove) {
                    case 0: {
                      g.drawImage(enemyWeapon0, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                    case 4: {
                      switch (enemyFrame) {
                        case 0: {
                          g.drawImage(enemyWeapon1, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                        }
                        break;
                        case 1: {
                          g.drawImage(enemyWeapon0, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                        }
                        break;
                      }
                      if (enemyFrame < 1) {
                        enemyFrame++;
                      } else {
                        enemyFrame = 0;
                      }
                      
                      // Walking left inside the screen moves enemyX. At the 20-pixel edge the view
                      // scrolls instead: both cameras drop by 4, shifting both fighters and the
                      // backgrounds 4 pixels right. Scrolling stops once enemyCamX reaches -60 or
                      // the player would be pushed past x 220.
                      if (enemyX - enemyCamX > 20) {
                        enemyX -= 4;
                      } else if (enemyCamX > -60 && playerX - playerCamX < 220) {
                        playerCamX -= 4;
                        enemyCamX -= 4;
                        offsetY -= 2;
                        offsetDelta--;
                      }
                    }
                    break;
                    case 6: {
                      switch (enemyFrame) {
                        case 0: {
                          g.drawImage(enemyWeapon1, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                        }
                        break;
                        case 1: {
                          g.drawImage(enemyWeapon0, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                        }
                        break;
                      }
                      if (enemyFrame < 1) {
                        enemyFrame++;
                      } else {
                        enemyFrame = 0;
                      }
                      
                      // Mirror of the left edge: past x 220 the cameras rise by 4 while enemyCamX
                      // is below 60 and the player is still right of x 20.
                      if (enemyX - enemyCamX < 220) {
                        enemyX += 4;
                      } else if (enemyCamX < 60 && playerX - playerCamX > 20) {
                        playerCamX += 4;
                        enemyCamX += 4;
                        offsetY += 2;
                        offsetDelta++;
                      }
                    }
                    break;
                  }
                }
                break;
                case 1: {
                  g.drawImage(enemyKickA, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  // A hit needs the player to be neither hurt nor in grace (flag 0), and this
                  // attack only reaches a player standing at or left of the enemy.
                  if (playerAction != 29 && playerFlag == 0) {
                    if (playerX - playerCamX <= enemyX - enemyCamX) {
                      // The player's body box is playerWeapon1's size at the player's feet, tested
                      // against the attack image at the enemy's feet.
                      playerWasHit = collides(playerWeapon1, enemyKickA, playerX - playerCamX, playerY, enemyX - enemyCamX,
                        enemyY);
                      if (playerWasHit) {
                        playerCounter = 0;
                        playerAction = 29;
                      }
                    }
                  }
                  // The strike runs for three ticks: step 0 becomes 1, 1 becomes 2, and on the
                  // third tick, with step 2, the move ends. A hit test happens on all three ticks.
                  if (enemyStep < 2) {
                    enemyStep++;
                  } else {
                    enemyAction = 0;
                    enemyStep = 0;
                  }
                }
                break;
                case 2: {
                  switch (enemyFrameIdx) {
                    case 0: {
                      g.drawImage(enemyJump0, enemyX - enemyCamX, enemyY - enemyJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                    case 1: {
                      g.drawImage(enemyJump1, enemyX - enemyCamX, enemyY - enemyJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                  }
                  if (enemyFrameIdx < 1) {
                    enemyFrameIdx++;
                  } else {
                    enemyFrameIdx = 0;
                  }
                  
                  switch (enemyStep) {
                    case 0: {
                      if (enemyJumpHeight < 50) {
                        enemyJumpHeight += 10;
                      } else {
                        enemyStep = 1;
                      }
                    }
                    break;
                    case 1: {
                      if (enemyJumpHeight > 20) {
                        enemyJumpHeight -= 10;
                      } else {
                        enemyAction = 0;
                        enemyStep = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Leftward jump: six ticks rising 10 each to 60, one tick at 60 that only flips
                // enemyStep, six ticks falling back to 0, and a final tick at 0 that ends the
                // move. Every rising and falling tick moves 8 pixels left or scrolls the view, so
                // travel is up to 96 pixels. The jump never tests for hits.
                case 3: {
                  switch (enemyFrameIdx) {
                    case 0: {
                      g.drawImage(enemyJump0, enemyX - enemyCamX, enemyY - enemyJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                    case 1: {
                      g.drawImage(enemyJump1, enemyX - enemyCamX, enemyY - enemyJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                  }
                  if (enemyFrameIdx < 1) {
                    enemyFrameIdx++;
                  } else {
                    enemyFrameIdx = 0;
                  }
                  
                  switch (enemyStep) {
                    case 0: {
                      if (enemyJumpHeight < 60) {
                        enemyJumpHeight += 10;
                        
                        if (enemyX - enemyCamX > 20) {
                          enemyX -= 8;
                        } else if (enemyCamX > -60 && playerX - playerCamX < 220) {
                          playerCamX -= 8;
                          enemyCamX -= 8;
                          offsetY -= 4;
                          offsetDelta -= 2;
                        }
                      } else {
                        enemyStep = 1;
                      }
                    }
                    break;
                    case 1: {
                      if (enemyJumpHeight > 0) {
                        enemyJumpHeight -= 10;
                        
                        if (enemyX - enemyCamX > 20) {
                          enemyX -= 8;
                        } else if (enemyCamX > -60 && playerX - playerCamX < 220) {
                          playerCamX -= 8;
                          enemyCamX -= 8;
                          offsetY -= 4;
                          offsetDelta -= 2;
                        }
                      } else {
                        enemyAction = 0;
                        enemyStep = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Same three-tick strike pattern as action 1, with enemyBlockA as the attack
                // image.
                case 7: {
                  g.drawImage(enemyBlockA, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (playerAction != 29 && playerFlag == 0) {
                    if (playerX - playerCamX <= enemyX - enemyCamX) {
                      playerWasHit = collides(playerWeapon1, enemyBlockA, playerX - playerCamX, playerY, enemyX - enemyCamX,
                        enemyY);
                      if (playerWasHit) {
                        playerCounter = 0;
                        playerAction = 29;
                      }
                    }
                  }
                  if (enemyStep < 2) {
                    enemyStep++;
                  } else {
                    enemyAction = 0;
                    enemyStep = 0;
                  }
                }
                break;
                // Same three-tick strike pattern, with enemyBlockB.
                case 8: {
                  g.drawImage(enemyBlockB, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (playerAction != 29 && playerFlag == 0) {
                    if (playerX - playerCamX <= enemyX - enemyCamX) {
                      playerWasHit = collides(playerWeapon1, enemyBlockB, playerX - playerCamX, playerY, enemyX - enemyCamX,
                        enemyY);
                      if (playerWasHit) {
                        playerCounter = 0;
                        playerAction = 29;
                      }
                    }
                  }
                  if (enemyStep < 2) {
                    enemyStep++;
                  } else {
                    enemyAction = 0;
                    enemyStep = 0;
                  }
                }
                break;
                // Rightward mirror of action 3. This jump also clears enemyJumpHeight on landing
                // and, like action 3, tests no hits.
                case 9: {
                  switch (enemyFrameIdx) {
                    case 0: {
                      g.drawImage(enemyJump0, enemyX - enemyCamX, enemyY - enemyJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                    case 1: {
                      g.drawImage(enemyJump1, enemyX - enemyCamX, enemyY - enemyJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                  }
                  if (enemyFrameIdx < 1) {
                    enemyFrameIdx++;
                  } else {
                    enemyFrameIdx = 0;
                  }
                  
                  switch (enemyStep) {
                    case 0: {
                      if (enemyJumpHeight < 60) {
                        enemyJumpHeight += 10;
                        
                        if (enemyX - enemyCamX < 220) {
                          enemyX += 8;
                        } else if (enemyCamX < 60 && playerX - playerCamX > 20) {
                          playerCamX += 8;
                          enemyCamX += 8;
                          offsetY += 4;
                          offsetDelta += 2;
                        }
                      } else {
                        enemyStep = 1;
                      }
                    }
                    break;
                    case 1: {
                      if (enemyJumpHeight > 0) {
                        enemyJumpHeight -= 10;
                        
                        if (enemyX - enemyCamX < 220) {
                          enemyX += 8;
                        } else if (enemyCamX < 60 && playerX - playerCamX > 20) {
                          playerCamX += 8;
                          enemyCamX += 8;
                          offsetY += 4;
                          offsetDelta += 2;
                        }
                      } else {
                        enemyStep = 0;
                        enemyAction = 0;
                        enemyJumpHeight = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Wind-up move: the first tick draws enemyStun and flips enemyFrameIdx to 1. Three
                // ticks of enemySlashB with hit tests follow, four ticks in all, and then the
                // frame index and step return to 0.
                case 11: {
                  switch (enemyFrameIdx) {
                    case 0: {
                      g.drawImage(enemyStun, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                      enemyFrameIdx = 1;
                    }
                    break;
                    case 1: {
                      g.drawImage(enemySlashB, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                      
                      if (playerAction != 29 && playerFlag == 0) {
                        if (playerX - playerCamX <= enemyX - enemyCamX) {
                          playerWasHit = collides(playerWeapon1, enemySlashB, playerX - playerCamX, playerY, enemyX - enemyCamX,
                            enemyY);
                          if (playerWasHit) {
                            playerCounter = 0;
                            playerAction = 29;
                          }
                        }
                      }
                      if (enemyStep < 2) {
                        enemyStep++;
                      } else {
                        enemyAction = 0;
                        enemyStep = 0;
                        enemyFrameIdx = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Jumping slash: rises 10 per tick to 40, flips, falls only to 20, and snaps to 0
                // when the move ends. That is eight ticks, each moving 4 pixels left, so 32 pixels
                // of travel. The hit test uses the raised y, so the attack box rises with the
                // sprite.
                case 12: {
                  g.drawImage(enemySlashA, enemyX - enemyCamX, enemyY - enemyJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (playerAction != 29 && playerFlag == 0) {
                    if (playerX - playerCamX <= enemyX - enemyCamX) {
                      playerWasHit = collides(playerWeapon1, enemySlashA, playerX - playerCamX, playerY, enemyX - enemyCamX,
                        enemyY - enemyJumpHeight);
                      if (playerWasHit) {
                        playerCounter = 0;
                        playerAction = 29;
                      }
                    }
                  }
                  
                  if (enemyX - enemyCamX > 20) {
                    enemyX -= 4;
                  } else if (enemyCamX > -60 && playerX - playerCamX < 220) {
                    playerCamX -= 4;
                    enemyCamX -= 4;
                    offsetY -= 2;
                    offsetDelta--;
                  }
                  
                  switch (enemyStep) {
                    case 0: {
                      if (enemyJumpHeight < 40) {
                        enemyJumpHeight += 10;
                      } else {
                        enemyStep = 1;
                      }
                    }
                    break;
                    case 1: {
                      if (enemyJumpHeight > 20) {
                        enemyJumpHeight -= 10;
                      } else {
                        enemyJumpHeight = 0;
                        enemyAction = 0;
                        enemyStep = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Wind-up move like 11, but its hit test faces the other way: it only reaches a
                // player at or to the right of the enemy, which matches its use when the enemy is
                // on the player's left.
                case 13: {
                  switch (enemyFrameIdx) {
                    case 0: {
                      g.drawImage(enemyStun, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                      enemyFrameIdx = 1;
                    }
                    break;
                    case 1: {
                      g.drawImage(enemyFallA, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                      
                      if (playerAction != 29 && playerFlag == 0) {
                        if (playerX - playerCamX >= enemyX - enemyCamX) {
                          playerWasHit = collides(playerWeapon1, enemyFallA, playerX - playerCamX, playerY, enemyX - enemyCamX,
                            enemyY);
                          if (playerWasHit) {
                            playerCounter = 0;
                            playerAction = 29;
                          }
                        }
                      }
                      if (enemyStep < 2) {
                        enemyStep++;
                      } else {
                        enemyAction = 0;
                        enemyStep = 0;
                        enemyFrameIdx = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Wind-up with enemyDodge, using the same four-tick pattern and left-facing hit
                // test as action 11.
                case 14: {
                  switch (enemyFrameIdx) {
                    case 0: {
                      g.drawImage(enemyStun, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                      enemyFrameIdx = 1;
                    }
                    break;
                    case 1: {
                      g.drawImage(enemyDodge, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                      
                      if (playerAction != 29 && playerFlag == 0) {
                        if (playerX - playerCamX <= enemyX - enemyCamX) {
                          playerWasHit = collides(playerWeapon1, enemyDodge, playerX - playerCamX, playerY, enemyX - enemyCamX,
                            enemyY);
                          if (playerWasHit) {
                            playerCounter = 0;
                            playerAction = 29;
                          }
                        }
                      }
                      if (enemyStep < 2) {
                        enemyStep++;
                      } else {
                        enemyAction = 0;
                        enemyStep = 0;
                        enemyFrameIdx = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Wind-up with enemyLungeA, again the four-tick pattern of action 11.
                case 17: {
                  switch (enemyFrameIdx) {
                    case 0: {
                      g.drawImage(enemyStun, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                      enemyFrameIdx = 1;
                    }
                    break;
                    case 1: {
                      g.drawImage(enemyLungeA, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                      
                      if (playerAction != 29 && playerFlag == 0) {
                        if (playerX - playerCamX <= enemyX - enemyCamX) {
                          playerWasHit = collides(playerWeapon1, enemyLungeA, playerX - playerCamX, playerY, enemyX - enemyCamX,
                            enemyY);
                          if (playerWasHit) {
                            playerCounter = 0;
                            playerAction = 29;
                          }
                        }
                      }
                      if (enemyStep < 2) {
                        enemyStep++;
                      } else {
                        enemyAction = 0;
                        enemyStep = 0;
                        enemyFrameIdx = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Low lunge: the enemy's box is moved down by half of enemyLungeB's height. It
                // spans from half a height above the feet line to half a height below it, so it
                // only overlaps the player's box within that half height of the feet.
                case 18: {
                  g.drawImage(enemyLungeB, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (playerAction != 29 && playerFlag == 0) {
                    if (playerX - playerCamX <= enemyX - enemyCamX) {
                      playerWasHit = collides(playerWeapon1, enemyLungeB, playerX - playerCamX, playerY, enemyX - enemyCamX,
                        enemyY + (enemyLungeB.getHeight() / 2));
                      if (playerWasHit) {
                        playerCounter = 0;
                        playerAction = 29;
                      }
                    }
                  }
                  if (enemyStep < 2) {
                    enemyStep++;
                  } else {
                    enemyAction = 0;
                    enemyStep = 0;
                    enemyFrameIdx = 0;
                  }
                  
                }
                break;
                // Uses the same lowered box with enemyFallB, but faces right like 13: it only
                // reaches a player at or right of the enemy.
                case 19: {
                  g.drawImage(enemyFallB, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (playerAction != 29 && playerFlag == 0) {
                    if (playerX - playerCamX >= enemyX - enemyCamX) {
                      playerWasHit = collides(playerWeapon1, enemyFallB, playerX - playerCamX, playerY, enemyX - enemyCamX,
                        enemyY + (enemyFallB.getHeight() / 2));
                      if (playerWasHit) {
                        playerCounter = 0;
                        playerAction = 29;
                      }
                    }
                  }
                  if (enemyStep < 2) {
                    enemyStep++;
                  } else {
                    enemyAction = 0;
                    enemyStep = 0;
                    enemyFrameIdx = 0;
                  }
                }
                break;
                // Hurt trace: a hit sets enemyCounter to 0. Ticks one and two only count up and
                // hold the grace flag, and the third applies 2 damage and a skill point. At 50
                // health, the 25th hit makes the damage 50; 50-50 is not positive, so the enemy
                // goes down. At 55 health, the 28th hit makes 56, which is clamped to 55.
                case 29: {
                  g.drawImage(enemyHurt, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (enemyCounter < 2) {
                    enemyCounter++;
                    enemyFlag = 1;
                  } else {
                    enemyStep = 0;
                    enemyFrameIdx = 0;
                    enemyJumpHeight = 0;
                    enemyDamage += 2;
                    skillPoints++;
                    if (enemyHealth - enemyDamage > 0) {
                      enemyFlag = 1;
                      enemyAction = 0;
                    } else {
                      enemyDamage = enemyHealth;
                      enemyAction = 30;
                    }
                  }
                }
                break;
                // Knocked down: on the first tick where frameCount is even, the fight moves to
                // phase 2, so the switch comes at most one tick after the knockdown.
                case 30: {
                  g.drawImage(enemyDown, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(enemyHit1, enemyX - enemyCamX - (enemyDown.getWidth() / 2) + 5, (enemyY - enemyDown.getHeight()) - 2,
                    Graphics.TOP|Graphics.LEFT);
                  if (frameCount % 2 == 0) {
                    subState = 0;
                    phase = 2;
                  }
                }
                break;
              }

              // Player moves mirror the enemy's, but player scrolling at an edge changes only
              // enemyCamX. The player therefore holds still on screen while the enemy and the
              // backgrounds shift.
              switch (playerAction) {
                case 0: {
                  switch (keyAction) {
                    case 0: {
                      g.drawImage(playerWeapon0, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                    case 4: {
                      switch (playerFrame) {
                        case 0: {
                          g.drawImage(playerWeapon1, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                        }
                        break;
                        case 1: {
                          g.drawImage(playerWeapon0, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                        }
                        break;
                      }
                      if (playerFrame < 1) {
                        playerFrame++;
                      } else {
                        playerFrame = 0;
                      }
                      // Walking left at the 20-pixel edge scrolls only while enemyCamX is above
                      // -60 and the enemy stays left of x 220; otherwise the player simply stops.
                      if (playerX - playerCamX > 20) {
                        playerX -= 4;
                      } else if (enemyCamX > -60 && enemyX - enemyCamX < 220) {
                        enemyCamX -= 4;
                        offsetY -= 2;
                        offsetDelta--;
                      }
                    }
                    break;
                    case 6: {
                      switch (playerFrame) {
                        case 0: {
                          g.drawImage(playerWeapon1, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                        }
                        break;
                        case 1: {
                          g.drawImage(playerWeapon0, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                        }
                        break;
                      }
                      if (playerFrame < 1) {
                        playerFrame++;
                      } else {
                        playerFrame = 0;
                      }
                      // Right-edge mirror at x 220, limited by enemyCamX being below 60 and the
                      // enemy staying right of x 20.
                      if (playerX - playerCamX < 220) {
                        playerX += 4;
                      } else if (enemyCamX < 60 && enemyX - enemyCamX > 20) {
                        enemyCamX += 4;
                        offsetY += 2;
                        offsetDelta++;
                      }
                    }
                    break;
                  }
                }
                break;
                // Rightward jump for key 1 in bank 0: the same 14-tick arc as the enemy's jumps,
                // with up to 96 pixels of travel and no hit test.
                case 1: {
                  switch (playerFrameIdx) {
                    case 0: {
                      g.drawImage(playerJump0, playerX - playerCamX, playerY - playerJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                    case 1: {
                      g.drawImage(playerJump1, playerX - playerCamX, playerY - playerJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                  }
                  if (playerFrameIdx < 1) {
                    playerFrameIdx++;
                  } else {
                    playerFrameIdx = 0;
                  }
                  
                  switch (playerStep) {
                    case 0: {
                      if (playerJumpHeight < 60) {
                        playerJumpHeight += 10;
                        
                        if (playerX - playerCamX < 220) {
                          playerX += 8;
                        } else if (enemyCamX < 60 && enemyX - enemyCamX > 20) {
                          enemyCamX += 8;
                          offsetY += 4;
                          offsetDelta += 2;
                        }
                      } else {
                        playerStep = 1;
                      }
                    }
                    break;
                    case 1: {
                      if (playerJumpHeight > 0) {
                        playerJumpHeight -= 10;
                        
                        if (playerX - playerCamX < 220) {
                          playerX += 8;
                        } else if (enemyCamX < 60 && enemyX - enemyCamX > 20) {
                          enemyCamX += 8;
                          offsetY += 4;
                          offsetDelta += 2;
                        }
                      } else {
                        playerJumpHeight = 0;
                        playerAction = 0;
                        playerStep = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Straight jump for key 2: rises to 50 over five ticks, flips on the sixth, drops
                // to 20 over three more, then snaps to the ground and returns to idle. That is ten
                // ticks with no horizontal movement.
                case 2: {
                  switch (playerFrameIdx) {
                    case 0: {
                      g.drawImage(playerJump0, playerX - playerCamX, playerY - playerJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                    case 1: {
                      g.drawImage(playerJump1, playerX - playerCamX, playerY - playerJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                  }
                  if (playerFrameIdx < 1) {
                    playerFrameIdx++;
                  } else {
                    playerFrameIdx = 0;
                  }
                  
                  switch (playerStep) {
                    case 0: {
                      if (playerJumpHeight < 50) {
                        playerJumpHeight += 10;
                      } else {
                        playerStep = 1;
                      }
                    }
                    break;
                    case 1: {
                      if (playerJumpHeight > 20) {
                        playerJumpHeight -= 10;
                      } else {
                        playerJumpHeight = 0;
                        playerAction = 0;
                        playerStep = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Player strikes mirror the enemy's: the attack image at the player's feet is
                // tested against a playerWeapon1-sized box at the enemy's feet, only when the
                // enemy is at or right of the player. The strike lasts three ticks, like the enemy
                // strikes.
                case 3: {
                  g.drawImage(playerKickA, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (enemyAction != 29 && enemyFlag == 0) {
                    if (playerX - playerCamX <= enemyX - enemyCamX) {
                      enemyWasHit = collides(playerKickA, playerWeapon1, playerX - playerCamX, playerY, enemyX - enemyCamX,
                        enemyY);
                      if (enemyWasHit) {
                        enemyCounter = 0;
                        enemyAction = 29;
                      }
                    }
                  }
                  
                  if (playerStep < 2) {
                    playerStep++;
                  } else {
                    playerAction = 0;
                    playerStep = 0;
                  }
                }
                break;
                // Leftward jump for key 7, the mirror of action 1.
                case 7: {
                  switch (playerFrameIdx) {
                    case 0: {
                      g.drawImage(playerJump0, playerX - playerCamX, playerY - playerJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                    case 1: {
                      g.drawImage(playerJump1, playerX - playerCamX, playerY - playerJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                  }
                  if (playerFrameIdx < 1) {
                    playerFrameIdx++;
                  } else {
                    playerFrameIdx = 0;
                  }
                  
                  switch (playerStep) {
                    case 0: {
                      if (playerJumpHeight < 60) {
                        playerJumpHeight += 10;
                        
                        if (playerX - playerCamX > 20) {
                          playerX -= 8;
                        } else if (enemyCamX > -60 && enemyX - enemyCamX < 220) {
                          enemyCamX -= 8;
                          offsetY -= 4;
                          offsetDelta -= 2;
                        }
                      } else {
                        playerStep = 1;
                      }
                    }
                    break;
                    case 1: {
                      if (playerJumpHeight > 0) {
                        playerJumpHeight -= 10;
                        
                        if (playerX - playerCamX > 20) {
                          playerX -= 8;
                        } else if (enemyCamX > -60 && enemyX - enemyCamX < 220) {
                          enemyCamX -= 8;
                          offsetY -= 4;
                          offsetDelta -= 2;
                        }
                      } else {
                        playerJumpHeight = 0;
                        playerAction = 0;
                        playerStep = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Key 8 in bank 0: a three-tick strike drawn with playerBlockB.
                case 8: {
                  g.drawImage(playerBlockB, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (enemyAction != 29 && enemyFlag == 0) {
                    if (playerX - playerCamX <= enemyX - enemyCamX) {
                      enemyWasHit = collides(playerBlockB, playerWeapon1, playerX - playerCamX, playerY, enemyX - enemyCamX,
                        enemyY);
                      if (enemyWasHit) {
                        enemyCounter = 0;
                        enemyAction = 29;
                      }
                    }
                  }
                  if (playerStep < 2) {
                    playerStep++;
                  } else {
                    playerAction = 0;
                    playerStep = 0;
                  }
                }
                break;
                // Key 9 in bank 0: the same strike drawn with playerBlockA.
                case 9: {
                  g.drawImage(playerBlockA, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (enemyAction != 29 && enemyFlag == 0) {
                    if (playerX - playerCamX <= enemyX - enemyCamX) {
                      enemyWasHit = collides(playerBlockA, playerWeapon1, playerX - playerCamX, playerY, enemyX - enemyCamX,
                        enemyY);
                      if (enemyWasHit) {
                        enemyCounter = 0;
                        enemyAction = 29;
                      }
                    }
                  }
                  if (playerStep < 2) {
                    playerStep++;
                  } else {
                    playerAction = 0;
                    playerStep = 0;
                  }
                }
                break;
                // Key 1 in bank 10: one stun tick, then three ticks of playerDodge. Its hit test
                // faces backwards and reaches only an enemy at or left of the player.
                case 11: {
                  switch (playerFrameIdx) {
                    case 0: {
                      g.drawImage(playerStun, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                      playerFrameIdx = 1;
                    }
                    break;
                    case 1: {
                      g.drawImage(playerDodge, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                      
                      if (enemyAction != 29 && enemyFlag == 0) {
                        if (playerX - playerCamX >= enemyX - enemyCamX) {
                          enemyWasHit = collides(playerDodge, playerWeapon1, playerX - playerCamX, playerY, enemyX - enemyCamX,
                            enemyY);
                          if (enemyWasHit) {
                            enemyCounter = 0;
                            enemyAction = 29;
                          }
                        }
                      }
                      if (playerStep < 2) {
                        playerStep++;
                      } else {
                        playerAction = 0;
                        playerStep = 0;
                        playerFrameIdx = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Key 2 in bank 10: the player's jumping slash, the mirror of the enemy's action
                // 12. It travels right 4 pixels on each of its eight ticks.
                case 12: {
                  g.drawImage(playerSlashA, playerX - playerCamX, playerY - playerJumpHeight, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (enemyAction != 29 && enemyFlag == 0) {
                    if (playerX - playerCamX <= enemyX - enemyCamX) {
                      enemyWasHit = collides(playerSlashA, playerWeapon1, playerX - playerCamX, playerY - playerJumpHeight,
                        enemyX - enemyCamX, enemyY);
                      if (enemyWasHit) {
                        enemyCounter = 0;
                        enemyAction = 29;
                      }
                    }
                  }
                  
                  if (playerX - playerCamX < 220) {
                    playerX += 4;
                  } else if (enemyCamX < 60 && enemyX - enemyCamX > 20) {
                    enemyCamX += 4;
                    offsetY += 2;
                    offsetDelta++;
                  }
                  
                  switch (playerStep) {
                    case 0: {
                      if (playerJumpHeight < 40) {
                        playerJumpHeight += 10;
                      } else {
                        playerStep = 1;
                      }
                    }
                    break;
                    case 1: {
                      if (playerJumpHeight > 20) {
                        playerJumpHeight -= 10;
                      } else {
                        playerJumpHeight = 0;
                        playerAction = 0;
                        playerStep = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Key 3 in bank 10: a stun tick, then three ticks of playerSlashB.
                case 13: {
                  switch (playerFrameIdx) {
                    case 0: {
                      g.drawImage(playerStun, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                      playerFrameIdx = 1;
                    }
                    break;
                    case 1: {
                      g.drawImage(playerSlashB, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                      
                      if (enemyAction != 29 && enemyFlag == 0) {
                        if (playerX - playerCamX <= enemyX - enemyCamX) {
                          enemyWasHit = collides(playerSlashB, playerWeapon1, playerX - playerCamX, playerY, enemyX - enemyCamX,
                            enemyY);
                          if (enemyWasHit) {
                            enemyCounter = 0;
                            enemyAction = 29;
                          }
                        }
                      }
                      if (playerStep < 2) {
                        playerStep++;
                      } else {
                        playerAction = 0;
                        playerStep = 0;
                        playerFrameIdx = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Key 6 in bank 10 (moveSet + 6): a stun tick, then three ticks of playerLungeB.
                case 16: {
                  switch (playerFrameIdx) {
                    case 0: {
                      g.drawImage(playerStun, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                      playerFrameIdx = 1;
                    }
                    break;
                    case 1: {
                      g.drawImage(playerLungeB, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                      
                      if (enemyAction != 29 && enemyFlag == 0) {
                        if (playerX - playerCamX <= enemyX - enemyCamX) {
                          enemyWasHit = collides(playerLungeB, playerWeapon1, playerX - playerCamX, playerY, enemyX - enemyCamX,
                            enemyY);
                          if (enemyWasHit) {
                            enemyCounter = 0;
                            enemyAction = 29;
                          }
                        }
                      }
                      if (playerStep < 2) {
                        playerStep++;
                      } else {
                        playerAction = 0;
                        playerStep = 0;
                        playerFrameIdx = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Key 7 in bank 10: a single-image move. The player's box is lowered by half of
                // playerFall's height, and the test faces backwards, like the enemy's action 19.
                case 17: {
                  g.drawImage(playerFall, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (enemyAction != 29 && enemyFlag == 0) {
                    if (playerX - playerCamX >= enemyX - enemyCamX) {
                      enemyWasHit = collides(playerFall, playerWeapon1, playerX - playerCamX, playerY + (playerFall.getHeight() / 2),
                        enemyX - enemyCamX, enemyY);
                      if (enemyWasHit) {
                        enemyCounter = 0;
                        enemyAction = 29;
                      }
                    }
                  }
                  if (playerStep < 2) {
                    playerStep++;
                  } else {
                    playerAction = 0;
                    playerStep = 0;
                    playerFrameIdx = 0;
                  }
                }
                break;
                // Key 8 in bank 10: a lowered box like 17, but facing the enemy.
                case 18: {
                  g.drawImage(playerLungeA, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (enemyAction != 29 && enemyFlag == 0) {
                    if (playerX - playerCamX <= enemyX - enemyCamX) {
                      enemyWasHit = collides(playerLungeA, playerWeapon1, playerX - playerCamX, playerY + (playerLungeA.getHeight() / 2),
                        enemyX - enemyCamX, enemyY);
                      if (enemyWasHit) {
                        enemyCounter = 0;
                        enemyAction = 29;
                      }
                    }
                  }
                  if (playerStep < 2) {
                    playerStep++;
                  } else {
                    playerAction = 0;
                    playerStep = 0;
                    playerFrameIdx = 0;
                  }
                }
                break;
                // Key 9 in bank 10: a stun tick, then three ticks of playerSpin.
                case 19: {
                  switch (playerFrameIdx) {
                    case 0: {
                      g.drawImage(playerStun, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                      playerFrameIdx = 1;
                    }
                    break;
                    case 1: {
                      g.drawImage(playerSpin, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                      
                      if (enemyAction != 29 && enemyFlag == 0) {
                        if (playerX - playerCamX <= enemyX - enemyCamX) {
                          enemyWasHit = collides(playerSpin, playerWeapon1, playerX - playerCamX, playerY, enemyX - enemyCamX,
                            enemyY);
                          if (enemyWasHit) {
                            enemyCounter = 0;
                            enemyAction = 29;
                          }
                        }
                      }
                      if (playerStep < 2) {
                        playerStep++;
                      } else {
                        playerAction = 0;
                        playerStep = 0;
                        playerFrameIdx = 0;
                      }
                    }
                    break;
                  }
                }
                break;
                // Damage per hit follows the level tier: 2, 3 or 4 against the player's fixed 50.
                // Trace at level 5: after 16 hits the damage is 48 and the fight goes on; the 17th
                // hit makes 51, which is clamped to 50, and the player goes down.
                case 29: {
                  g.drawImage(playerHurt, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  
                  if (playerCounter < 2) {
                    playerCounter++;
                    playerFlag = 1;
                  } else {
                    playerJumpHeight = 0;

                    switch (level) {
                      case 1:
                      case 2:
                      case 3:
                        playerDamage += 2;
                        break;
                      case 4:
                      case 5:
                      case 6:
                        playerDamage += 3;
                        break;
                      case 7:
                      case 8:
                      case 9:
                        playerDamage += 4;
                        break;
                    }
                    
                    if (50 - playerDamage > 0) {
                      playerFlag = 1;
                      playerAction = 0;
                    } else {
                      playerDamage = 50;
                      playerAction = 30;
                    }
                  }
                }
                break;
                // Player knocked down: on the next tick where frameCount is even, the fight moves
                // to phase 4.
                case 30: {
                  g.drawImage(playerDown, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerHit1, playerX - playerCamX - (playerDown.getWidth() / 2) + 15, (playerY - playerDown.getHeight()) - 2,
                    Graphics.TOP|Graphics.LEFT);
                  if (frameCount % 2 == 0) {
                    subState = 0;
                    phase = 4;
                  }
                }
                break;
              }
            }
            break;
            // Enemy-down finish: the player walks up to the fallen enemy, then a fixed eight-step
            // animation plays. Its last step books the score and leaves for the win scorecard.
            case 2: {
              g.drawImage(shadow, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
              g.drawImage(shadow, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
              
              switch (subState) {
                case 0: {
                	g.drawImage(enemyDown, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                	g.drawImage(enemyHit1, enemyX - enemyCamX - (enemyDown.getWidth() / 2) + 5, (enemyY - enemyDown.getHeight()) - 2,
                      Graphics.TOP|Graphics.LEFT);

                  switch (playerFrame) {
                    case 0: {
                      g.drawImage(playerWeapon1, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                    case 1: {
                      g.drawImage(playerWeapon0, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                  }
                  
                  // Approach: the gap is the enemy's left edge (from enemyDown's width) minus the
                  // player's (from playerBlockB's width). Above 45, the player steps 4 right each
                  // tick; once the gap is 45 or less, subState becomes 1. A gap below 35 first
                  // costs one 4-pixel step back, and the second test then ends the approach in the
                  // same tick; for example, 30 becomes 34 and stops.
                  if (enemyX - enemyCamX - (enemyDown.getWidth() / 2) - (playerX - playerCamX - (playerBlockB.getWidth() / 2)) < 35) {
                    playerX -= 4;
                  }
                  
                  if (enemyX - enemyCamX - (enemyDown.getWidth() / 2) - (playerX - playerCamX - (playerBlockB.getWidth() / 2)) > 45) {
                    playerX += 4;
                  } else {
                    subState = 1;
                  }
                  
                  if (playerFrame < 1) {
                    playerFrame++;
                  } else {
                    playerFrame = 0;
                  }
                }
                break;
                case 1: {
                  g.drawImage(enemyDown, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(enemyHit1, enemyX - enemyCamX - (enemyDown.getWidth() / 2) + 5, (enemyY - enemyDown.getHeight()) - 2,
                    Graphics.TOP|Graphics.LEFT);
                  g.drawImage(playerWeapon0, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                }
                break;
                // Steps 2 to 7 alternate the player's poses with blow and hit effects whose
                // positions are offsets from enemyDown's top-left corner, shifted by fractions of
                // its width. Step 8 keeps only the body and the last hit mark.
                case 2: {
                	g.drawImage(enemyDown, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                	g.drawImage(enemyBlow1, enemyX - enemyCamX - (enemyDown.getWidth() / 2) - 1, (enemyY - enemyDown.getHeight()) - 18,
                      Graphics.TOP|Graphics.LEFT);
                  g.drawImage(playerBlockB, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(enemyHit2, (enemyX - enemyCamX - (enemyDown.getWidth() / 2) + 5), ((enemyY - enemyDown.getHeight()) - 2) + (enemyDown.getHeight() / 2),
                    Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
                case 3: {
                	g.drawImage(enemyDown, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                	g.drawImage(enemyBlow2, enemyX - enemyCamX - (enemyDown.getWidth() / 2) - 30, (enemyY - enemyDown.getHeight()) - 30,
                      Graphics.TOP|Graphics.LEFT);
                  g.drawImage(playerWeapon0, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(enemyHit3, (enemyX - enemyCamX - (enemyDown.getWidth() / 2) + 5),
                    enemyY, Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
                case 4: {
                	g.drawImage(enemyDown, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                	g.drawImage(enemyBlow3, enemyX - enemyCamX - (enemyDown.getWidth() / 2) - 20, (enemyY - enemyDown.getHeight()) - 10,
                      Graphics.TOP|Graphics.LEFT);
                  g.drawImage(playerIdle1, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(enemyHit1, (enemyX - enemyCamX - (enemyDown.getWidth() / 2) + 5) - (enemyDown.getWidth() / 3),
                    enemyY, Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
                case 5: {
                	g.drawImage(enemyDown, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                	g.drawImage(enemyBlow1, enemyX - enemyCamX - (enemyDown.getWidth() / 2) - 1,
                		(enemyY - enemyDown.getHeight()) - 18, Graphics.TOP|Graphics.LEFT);
                  g.drawImage(playerIdle0, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(enemyHit2, (enemyX - enemyCamX - (enemyDown.getWidth() / 2) + 5) - (enemyDown.getWidth() << 1) / 3,
                    enemyY, Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
                case 6: {
                	g.drawImage(enemyDown, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                	g.drawImage(enemyBlow2, enemyX - enemyCamX - (enemyDown.getWidth() / 2) - 30, (enemyY - enemyDown.getHeight()) - 30,
                      Graphics.TOP|Graphics.LEFT);
                  g.drawImage(playerIdle0, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(enemyHit3, (enemyX - enemyCamX - (enemyDown.getWidth() / 2) + 5) - (enemyDown.getWidth() * 3) / 3,
                    enemyY, Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
                case 7: {
                	g.drawImage(enemyDown, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                	g.drawImage(enemyBlow3, enemyX - enemyCamX - (enemyDown.getWidth() / 2) - 20, (enemyY - enemyDown.getHeight()) - 10,
                      Graphics.TOP|Graphics.LEFT);
                  g.drawImage(playerIdle0, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(enemyHit3, (enemyX - enemyCamX - (enemyDown.getWidth() / 2) + 5) - (enemyDown.getWidth() * 3) / 3,
                    enemyY, Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
                case 8: {
                  g.drawImage(enemyDown, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerIdle0, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(enemyHit3, (enemyX - enemyCamX - (enemyDown.getWidth() / 2) + 5) - (enemyDown.getWidth() * 3) / 3,
                    enemyY, Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
              }
              
              // Steps 1..7 advance on ticks where frameCount is even, so the sequence takes about
              // 14 ticks; step 0 is left to the approach. At step 8 the win score is formed, for
              // example 25 skill points + 70 time left + (50 - 12 damage) = 133. It is added to
              // score, and screenState 21 swaps in the scorecard background.
              if (frameCount % 2 == 0) {
                if (subState > 0 && subState < 8) {
                  subState++;
                } else {
                  if (subState == 8) {
                    subState = 0;
                    levelScore = skillPoints + timeLeft + (50 - playerDamage);
                    score += levelScore;
                    screenState = 21;
                  }
                }
              }
            }
            break;
            // Player-down finish: the mirror of phase 2, with the enemy walking to the fallen
            // player and the sequence ending on the loss scorecard.
            case 4: {
              g.drawImage(shadow, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
              g.drawImage(shadow, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
              
              switch (subState) {
                case 0: {
                  g.drawImage(playerDown, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerHit1, playerX - playerCamX - (playerDown.getWidth() / 2) + 15, (playerY - playerDown.getHeight()) - 2, Graphics.TOP|Graphics.LEFT);
                  
                  switch (enemyFrame) {
                    case 0: {
                      g.drawImage(enemyWeapon1, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                    case 1: {
                      g.drawImage(enemyWeapon0, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                    }
                    break;
                  }
                  if (enemyFrame < 1) {
                    enemyFrame++;
                  } else {
                    enemyFrame = 0;
                  }
                  // The enemy closes to a gap of 8 to 18 pixels between the left edges (taken from
                  // playerDown's and enemyDown's widths). Above 18 it steps 4 left each tick.
                  // Below 8 it steps 4 right once, and the approach ends in the same tick; for
                  // example, 5 becomes 9.
                  if (enemyX - enemyCamX - (enemyDown.getWidth() / 2) - (playerX - playerCamX - (playerDown.getWidth() / 2)) < 8) {
                    enemyX += 4;
                  }
                  if (enemyX - enemyCamX - (enemyDown.getWidth() / 2) - (playerX - playerCamX - (playerDown.getWidth() / 2)) > 18) {
                    enemyX -= 4;
                  }else{
                    subState = 1;                    
                  }
                }
                break;
                case 1: {
                  g.drawImage(playerDown, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerHit1, playerX - playerCamX - (playerDown.getWidth() / 2) + 15, (playerY - playerDown.getHeight()) - 2, Graphics.TOP|Graphics.LEFT);
                  g.drawImage(enemyWeapon0, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                }
                break;
                case 2: {
                  g.drawImage(playerDown, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerBlow1, playerX - playerCamX - (playerDown.getWidth() / 2) + 14, (playerY - playerDown.getHeight()) - 18, Graphics.TOP|Graphics.LEFT);
                  g.drawImage(enemyBlockB, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerHit2, (playerX - playerCamX - (playerDown.getWidth() / 2) + 15), ((playerY - playerDown.getHeight()) - 2) + (playerDown.getHeight() / 2), Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
                case 3: {
                  g.drawImage(playerDown, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerBlow2, playerX - playerCamX - (playerDown.getWidth() / 2) + 11, (playerY - playerDown.getHeight()) - 34, Graphics.TOP|Graphics.LEFT);
                  g.drawImage(enemyWeapon0, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerHit3, (playerX - playerCamX - (playerDown.getWidth() / 2)) + 15, playerY, Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
                case 4: {
                  g.drawImage(playerDown, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerBlow3, playerX - playerCamX - (playerDown.getWidth() / 2) + 15, (playerY - playerDown.getHeight()) - 10, Graphics.TOP|Graphics.LEFT);
                  g.drawImage(enemyIdle1, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerHit1, (playerX - playerCamX - (playerDown.getWidth() / 2) + 15) + (playerDown.getWidth() / 3), playerY, Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
                case 5: {
                  g.drawImage(playerDown, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerBlow1, playerX - playerCamX - (playerDown.getWidth() / 2) + 14, (playerY - playerDown.getHeight()) - 18, Graphics.TOP|Graphics.LEFT);
                  g.drawImage(enemyIdle0, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerHit1, (playerX - playerCamX - (playerDown.getWidth() / 2) + 15) + (playerDown.getWidth() << 1) / 3, playerY, Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
                case 6: {
                  g.drawImage(playerDown, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerBlow2, playerX - playerCamX - (playerDown.getWidth() / 2) + 11, (playerY - playerDown.getHeight()) - 34, Graphics.TOP|Graphics.LEFT);
                  g.drawImage(enemyIdle0, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerHit1, (playerX - playerCamX - (playerDown.getWidth() / 2) + 15) + (playerDown.getWidth()), playerY, Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
                case 7: {
                  g.drawImage(playerDown, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerBlow3, playerX - playerCamX - (playerDown.getWidth() / 2) + 15, (playerY - playerDown.getHeight()) - 10, Graphics.TOP|Graphics.LEFT);
                  g.drawImage(enemyIdle0, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerHit1, (playerX - playerCamX - (playerDown.getWidth() / 2) + 15) + (playerDown.getWidth()), playerY, Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
                case 8: {
                  g.drawImage(playerDown, playerX - playerCamX, playerY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(enemyIdle0, enemyX - enemyCamX, enemyY, Graphics.BOTTOM|Graphics.HCENTER);
                  g.drawImage(playerHit1, (playerX - playerCamX - (playerDown.getWidth() / 2) + 15) + (playerDown.getWidth()), playerY, Graphics.BOTTOM|Graphics.LEFT);
                }
                break;
              }
              
              // After a loss, only skillPoints is added to score, with no time or health bonus,
              // and screenState 22 leads to the total-only scorecard.
              if (frameCount % 2 == 0) {
                if (subState > 0 && subState < 8) {
                  subState++;
                } else {
                  if (subState == 8) {
                    subState = 0;
                    levelScore = skillPoints;
                    score += levelScore;
                    screenState = 22;
                  }
                }
              }
            }
            break;
          }
          
          // The panel and health bars are drawn after the fighters, so they stay on top.
          g.drawImage(panel, screenWidth / 2, 0, Graphics.TOP|Graphics.HCENTER);

          // Each bar is covered from its right end in proportion to damage. Player: 89 pixels
          // ending at x 97, so 12 damage gives 12*89/50 = 21 (integer division) and a black strip
          // from x 76. Enemy: 90 pixels ending at 232, so 20 of 55 gives 1800/55 = 32, starting at
          // x 200.
          g.setColor(0x000000);
          g.fillRect(97 - (playerDamage * 89) / 50, 6, (playerDamage * 89) / 50, 8);
          g.setColor(0x000000);
          g.fillRect(232 - (enemyDamage * 90) / enemyHealth, 6, (enemyDamage * 90) / enemyHealth, 8);

          // The level label is hidden during the intro banner; the clock is shown in every fight
          // phase.
          if (phase > 0) {
            game.imageFont.setFontImage(Bushido.titleFont);
            game.imageFont.drawText("Level " + level, screenWidth - 62, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
          }
          game.imageFont.setFontImage(Bushido.textFont);
          game.imageFont.drawText("" + timeLeft, (screenWidth / 2) + 4, 6, Graphics.TOP | Graphics.HCENTER);
        }
        break;
        // Win scorecard: Skill Points shows skillPoints plus remaining health, and Time Bonus
        // shows timeLeft, so the two lines add up to the Level Score line.
        case 1: {
          g.drawImage(bgFar, 0, 0, Graphics.TOP | Graphics.LEFT);
          game.imageFont.setFontImage(Bushido.titleFont);
          game.imageFont.drawText("Scorecard", screenWidth / 2, 110, Graphics.TOP | Graphics.HCENTER);
          game.imageFont.setFontImage(Bushido.textFont);
          
          g.setColor(0x494949);
          g.fillRect((screenWidth / 2) - 80, 137, 160, 20);
          g.fillRect((screenWidth / 2) - 80, 167, 160, 20);
          g.fillRect((screenWidth / 2) - 80, 197, 160, 20);
          g.fillRect((screenWidth / 2) - 80, 227, 160, 20);

          game.imageFont.drawText("Skill Points:" + (skillPoints + (50 - playerDamage)), screenWidth / 2, 140,
            Graphics.TOP | Graphics.HCENTER);
          game.imageFont.drawText("Time Bonus:" + timeLeft, screenWidth / 2, 170, Graphics.TOP | Graphics.HCENTER);
          game.imageFont.drawText("Level Score:" + levelScore, screenWidth / 2, 200, Graphics.TOP | Graphics.HCENTER);
          game.imageFont.drawText("Total Score:" + score, screenWidth / 2, 230, Graphics.TOP | Graphics.HCENTER);
        }
        break;
        // Loss scorecard: shows only the running total, since levelScore there is just
        // skillPoints.
        case 2: {
          g.drawImage(bgFar, 0, 0, Graphics.TOP | Graphics.LEFT);
          game.imageFont.setFontImage(Bushido.titleFont);
          game.imageFont.drawText("Scorecard", screenWidth / 2, 110, Graphics.TOP | Graphics.HCENTER);
          
          g.setColor(0x494949);
          g.fillRect((screenWidth / 2) - 80, 167, 160, 20);
          
          game.imageFont.drawText("Total Score:" + score, screenWidth / 2, 170, Graphics.TOP | Graphics.HCENTER);
        }
        break;
       case 20: { // reload the level images and start a new fight
         // Drops whatever is currently held (on the way from a scorecard, the menubg image) before
         // loading the new level's images, which are the same list that loadImages uses.
         releaseImages();
      	 try {
      	      switch (level) {
                case 1:
                case 2:
                case 3:
      	     		  bgFar = Image.createImage("/bg11.png");
      		      	bgNear = Image.createImage("/bg12.png");
                  break;
                case 4:
                case 5:
                case 6:
      		      	bgFar = Image.createImage("/bg21.png");
      		      	bgNear = Image.createImage("/bg22.png");

                  bgMidA = Image.createImage("/bm21.png");
                  break;
                case 7:
                case 8:
                case 9:
		      	    bgFar = Image.createImage("/bg31.png");
		      	    bgNear = Image.createImage("/bg32.png");
                  
                  bgMidA = Image.createImage("/bm31.png");
                  bgMidB = Image.createImage("/bm32.png");
                  bgMidC = Image.createImage("/bm33.png");
                  Image.createImage("/bm34.png");
                  break;
                default:
              }
          
          		playerIdle0 = Image.createImage("/ps0.png");
      		    playerIdle1 = Image.createImage("/ps1.png");
      		    playerWeapon0 = Image.createImage("/pwk0.png");
      		    playerWeapon1 = Image.createImage("/pwk1.png");
      		    playerDown = Image.createImage("/pdd.png");
      		    playerJump0 = Image.createImage("/pj0.png");
              playerJump1 = Image.createImage("/pj1.png");
              playerHurt = Image.createImage("/pht.png");
              playerKickA = Image.createImage("/p03.png");
              playerBlockA = Image.createImage("/p09.png");
              playerBlockB = Image.createImage("/p08.png");
              playerSlashA = Image.createImage("/p52.png");
              playerSlashB = Image.createImage("/p53.png");
              playerSpin = Image.createImage("/p59.png");
              playerLungeA = Image.createImage("/p58.png");
              playerLungeB = Image.createImage("/p56.png");
              playerDodge = Image.createImage("/p51.png");
              playerFall = Image.createImage("/p57.png");
              playerStun = Image.createImage("/p5l.png");
              enemyIdle0 = Image.createImage("/ns0.png");
              enemyIdle1 = Image.createImage("/ns1.png");
              enemyWeapon0 = Image.createImage("/nwk0.png");
              enemyWeapon1 = Image.createImage("/nwk1.png");
              enemyDown = Image.createImage("/ndd.png");
              enemyJump0 = Image.createImage("/nj0.png");
              enemyJump1 = Image.createImage("/nj1.png");
              enemyHurt = Image.createImage("/nht.png");
              enemyKickA = Image.createImage("/n01.png");
              enemyBlockA = Image.createImage("/n07.png");
              enemyBlockB = Image.createImage("/n08.png");
              enemySlashA = Image.createImage("/n52.png");
              enemySlashB = Image.createImage("/n51.png");
              enemyLungeA = Image.createImage("/n57.png");
              enemyLungeB = Image.createImage("/n58.png");
              enemyDodge = Image.createImage("/n54.png");
              enemyFallA = Image.createImage("/n53.png");
              enemyFallB = Image.createImage("/n59.png");
              enemyStun = Image.createImage("/n5l.png");
          	
          		panel = Image.createImage("/panel.png");
      		    shadow = Image.createImage("/shd.png");
      		    enemyHit1 = Image.createImage("/nh1.png");
      		    enemyHit2 = Image.createImage("/nh2.png");
      		    enemyHit3 = Image.createImage("/nh3.png");
      		    playerHit1 = Image.createImage("/ph1.png");
      		    playerHit2 = Image.createImage("/ph2.png");
      		    playerHit3 = Image.createImage("/ph3.png");
      		    enemyBlow1 = Image.createImage("/nb1.png");
      		    enemyBlow2 = Image.createImage("/nb2.png");
      		    enemyBlow3 = Image.createImage("/nb3.png");
      		    playerBlow1 = Image.createImage("/pb1.png");
      		    playerBlow2 = Image.createImage("/pb2.png");
      		    playerBlow3 = Image.createImage("/pb3.png"); 
          	 
        } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
        switch (level) {
         case 1:
         case 2:
         case 3:
            playerY = 275;
            enemyY = 275;
            attackInterval = 3;
            enemyHealth = 50;
          break;
        case 4:
        case 5:
        case 6:
            playerY = 275;
            enemyY = 275;
            attackInterval = 3;
            enemyHealth = 55;
          break;
        case 7:
        case 8:
        case 9:
            playerY = 275;
            enemyY = 275;
            attackInterval = 3;
            enemyHealth = 60;
          break;
        default:
        }
            // resetState runs only after the images and level values are in place. screenState 0
            // makes the next paint show the LEVEL banner in phase 0, while this paint shows only
            // the cleared screen.
            resetState();
            screenState = 0;
        }
        break;
        // After a win: swaps the fight images for the menu background and moves to the scorecard,
        // which appears from the next paint. Key 5 there goes on to the next level.
        case 21: 
          releaseImages();
          try {
            bgFar = Image.createImage("/menubg.png");
          } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
        screenState = 1;
        break;
        // After a loss: the same swap, then the total-only scorecard. Key 5 there returns to the
        // menu.
        case 22: 
            releaseImages();
          try {
            bgFar = Image.createImage("/menubg.png");
          } catch (Exception e) {
            System.out.println("Error in image loading" + e);
        }
        screenState = 2;
        break;
      }
    } else {
      // Paused view: a white bar with PAUSED in the system font. No counters or fields change
      // while paused.
      g.setColor(0xffffff);
      g.fillRect(0,(screenHeight / 2) - 10,screenWidth,20);
      g.setColor(0x000000);
      g.drawString("PAUSED",screenWidth / 2,(screenHeight / 2) - 6, Graphics.TOP | Graphics.HCENTER);
    }
    // Runs on every paint, paused or not, and blacks out the strip from y 300 to 320 over
    // everything drawn above it.
    g.setColor(0x000000);
		g.fillRect(0, 300, 240, 20);
	}

	/**
	 * Keys either change screens directly or only set playerAction, keyAction, moveSet or
	 * subState, which paint plays out on later ticks. Moves start only when phase is 1 and
	 * playerAction is 0. Each start clears playerStep and playerFrameIdx so the move begins at its
	 * first tick.
	 */
	public final void keyPressed(int keyCode) {
		switch (keyCode) {
			// Pause toggles on key code -7 or #, only on the fight screen. A repaint is requested
			// straight away so the PAUSED bar or the game is redrawn.
			case -7:
			case Canvas.KEY_POUND: {
				if (screenState == 0) {
					paused = !paused;
					repaint();
				}
			}
			break;
			// Key code -6 or * leaves for the menu, only from an unpaused fight. The static
			// Bushido.screenState is set to 15 before the display switch, and the fight fields
			// keep their values.
			case -6:
			case Canvas.KEY_STAR: {
				if (!paused && screenState == 0) {
					Bushido.screenState = 15;
					game.display.setCurrent(game.menuCanvas);
				}
			}
			break;
			// Key 5 or code -5 depends on the screen. In the intro it starts the countdown, only
			// from subState 0. In the fight it toggles moveSet between 0 and 10 and restarts its
			// timer. On the scorecards it moves on.
			case -5:
			case Canvas.KEY_NUM5: {
				if (!paused) {
					switch (screenState) {
						case 0: {
							switch (phase) {
								case 0: {
									if (subState == 0) {
										subState = 1;
									}
								}
								break;
								case 1: {
									moveSetTimer = 0;
									
									switch (moveSet) {
										case 0: {
											moveSetTimer = 0;
											moveSet = 10;
										}
										break;
										case 10: {
											moveSet = 0;
										}
										break;
									}
								}
								break;
							}
						}
						break;
						case 1: {
							// After a win below level 9, it raises the level and lets the next
							// paint run the screenState 20 load. After level 9 it hands over to
							// the menu with Bushido.screenState 16, as the loss scorecard does.
							if (level < 9) {
								level++;
								screenState = 20;
								return;
							}
							Bushido.screenState = 16;
							game.display.setCurrent(game.menuCanvas);
						}
						break;
						case 2: {
							Bushido.screenState = 16;
							game.display.setCurrent(game.menuCanvas);
						}
						break;
					}
				}
			}
			break;
			// Key 6 or code -4: in bank 0 it starts walking right (keyAction 6) while idle; in
			// bank 10 it starts move 16.
			case -4:
			case Canvas.KEY_NUM6: {
				if (!paused) {
					switch (screenState) {
						case 0: {
							switch (phase) {
								case 1: {
									switch (moveSet) {
										case 0: {
											if (playerAction == 0) {
												keyAction = 6;
											}
										}
										break;
										case 10: {
											if (playerAction == 0) {
												playerStep = 0;
												playerFrameIdx = 0;
												playerAction = moveSet + 6;
											}
										}
										break;
									}
								}
								break;
							}
						}
						break;
					}
				}
			}
			break;
			// Key 4 or code -3 only walks left, and only in bank 0; in bank 10 it does nothing.
			case -3:
			case Canvas.KEY_NUM4: {
				if (!paused) {
					switch (screenState) {
						case 0: {
							switch (phase) {
								case 1: {
									switch (moveSet) {
										case 0: {
											if (playerAction == 0) {
												keyAction = 4;
											}
										}
										break;
									}
								}
								break;
							}
						}
						break;
					}
				}
			}
			break;
			// Key 8 or code -2 gives move 8 or 18 depending on the bank. Keys 2, 1, 3, 7 and 9
			// below follow the same digit-plus-bank rule.
			case -2:
			case Canvas.KEY_NUM8: {
				if (!paused) {
					switch (screenState) {
						case 0: {
							switch (phase) {
								case 1: {
									if (playerAction == 0) {
										playerStep = 0;
										playerFrameIdx = 0;
										playerAction = moveSet + 8;
									}
								}
								break;
							}
						}
						break;
					}
				}
			}
			break;
			case -1:
			case Canvas.KEY_NUM2: {
				if (!paused) {
					switch (screenState) {
						case 0: {
							switch (phase) {
								case 1: {
									if (playerAction == 0) {
										playerStep = 0;
										playerFrameIdx = 0;
										playerAction = moveSet + 2;
									}
								}
								break;
							}
						}
						break;
					}
				}
			}
			break;
			case Canvas.KEY_NUM0: {
				if (!paused) {
				}
			}
			break;
			// Key 1 gives move 1, the rightward jump, in bank 0 and move 11 in bank 10.
			case Canvas.KEY_NUM1: {
				if (!paused) {
					switch (phase) {
						case 1: {
							if (playerAction == 0) {
								playerStep = 0;
								playerFrameIdx = 0;
								playerAction = moveSet + 1;
							}
						}
						break;
					}
				}
			}
			break;
			case Canvas.KEY_NUM3: {
				if (!paused) {
					switch (screenState) {
						case 0: {
							switch (phase) {
								case 1: {
									if (playerAction == 0) {
										playerStep = 0;
										playerFrameIdx = 0;
										playerAction = moveSet + 3;
									}
								}
								break;
							}
						}
						break;
					}
				}
			}
			break;
			case Canvas.KEY_NUM7: {
				if (!paused) {
					switch (screenState) {
						case 0: {
							switch (phase) {
								case 1: {
									if (playerAction == 0) {
										playerStep = 0;
										playerFrameIdx = 0;
										playerAction = moveSet + 7;
									}
								}
								break;
							}
						}
						break;
					}
				}
			}
			break;
			case Canvas.KEY_NUM9: {
				if (!paused) {
					switch (screenState) {
						case 0: {
							switch (phase) {
								case 1: {
									if (playerAction == 0) {
										playerStep = 0;
										playerFrameIdx = 0;
										playerAction = moveSet + 9;
									}
								}
								break;
							}
						}
						break;
					}
				}
			}
			break;
		}
	}

	public final void keyReleased(int keyCode) {
		switch (keyCode) {
			case -5:
			case Canvas.KEY_NUM5: {
				if (!paused) {
				}
			}
			break;
			// Releasing 4 or 6 stops the walk and resets the walk frame, but only while moveSet is
			// 0; the other releases do nothing.
			case -4:
			case Canvas.KEY_NUM6: {
				if (!paused) {
					switch (screenState) {
						case 0: {
							switch (moveSet) {
								case 0: {
									keyAction = 0;
									playerFrame = 0;
								}
								break;
							}
						}
						break;
					}
				}
			}
			break;
			case -3:
			case Canvas.KEY_NUM4: {
				if (!paused) {
					switch (screenState) {
						case 0: {
							switch (moveSet) {
								case 0: {
									keyAction = 0;
									playerFrame = 0;
								}
								break;
							}
						}
						break;
					}
				}
			}
			break;
			case -1:
			case Canvas.KEY_NUM2: {
				if (!paused) {
				}
			}
			break;
			case Canvas.KEY_NUM0: {
				if (!paused) {
				}
			}
			break;
			case Canvas.KEY_NUM1: {
				if (!paused) {
				}
			}
			break;
			case Canvas.KEY_NUM3: {
				if (!paused) {
				}
			}
			break;
		}
	}
	/**
	 * Puts both fighters and all per-bout counters back to the start of a fight. It leaves score,
	 * level, screenState, paused and the per-level values from step 20 alone. With a 240-pixel
	 * screen, the player starts at x 60 and the enemy at 60 + 120 = 180, both cameras at 0 and
	 * timeLeft at 99.
	 */
	public final void resetState() {
		playerX = screenWidth / 4;
		enemyX = ((screenWidth / 4) + (screenWidth / 2));
		enemyAction = 0;
		playerAction = 0;
		phase = 0;
		moveSet = 0;
		enemyCamX = 0;
		playerCamX = 0;
		keyAction = 0;
		enemyMove = 0;
		subState = 0;
		playerStep = 0;
		enemyStep = 0;
		enemyFrame = 0;
		playerFrame = 0;
		playerFrameIdx = 0;
		enemyFrameIdx = 0;
		playerJumpHeight = 0;
		enemyJumpHeight = 0;
		randomRoll = 0;
		frameCount = 0;
		playerDamage = 0;
		enemyDamage = 0;
		playerFlag = 0;
		enemyFlag = 0;
		playerCounter = 0;
		enemyCounter = 0;
		offsetY = 0;
		offsetDelta = 0;
		effectFrame = 0;
		timeLeft = 99;
		skillPoints = 0;
		levelScore = 0;
	}
	
}
