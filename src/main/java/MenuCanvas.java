/*
 * Runs every non-gameplay screen as one state machine keyed on the shared Bushido.screenState.
 * paint draws the current state and also carries out one-shot transitions such as freeing gameplay
 * images, loading menu art or handing the display to the play canvas, while keyPressed and
 * handleSelect move between states. Score tables hold five shown entries plus a sixth slot for the
 * score under consideration. The global scorecard is fetched over HTTP on its own thread and split
 * into rows by parseScoreList.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas {
	/**
	 * Splash target. loadProgress grows by 5 per paint, so from 0 the bar is full after 24 paints,
	 * and 120 (at most 125 before the check) still fits in the byte field.
	 */
	private static final int LOADING_DONE = 120;

	private Bushido game;

	// ===== states =====
	private static final int SPLASH = 0;
	private static final int INTRO = 1;
	static final int MAIN_MENU = 2;
	private static final int GAME_MODE = 20;
	/**
	 * INSTRUCTIONS through EXIT equal 20 plus the row of their entry in mainMenu, because
	 * handleSelect computes the state as menuIndex + 20. Reordering mainMenu or renumbering these
	 * constants breaks that mapping.
	 */
	private static final int INSTRUCTIONS = 21;
	private static final int HIGH_SCORES = 23;
	private static final int GLOBAL_SCORE = 24;
	private static final int ABOUT = 25;
	private static final int EXIT = 26;
	private static final int PAUSE_MENU = 100;
	private static final int VIEW_GLOBAL_SCORES = 255;
	/**
	 * Package-visible like MAIN_MENU, so other classes in the package can set these states.
	 */
	static final int PICK_COUNTRY = 99999;

	// state
	private byte loadProgress;

	/**
	 * Recomputed on every paint of a paged screen as the ceiling of line count over lines per
	 * page.
	 */
	private int pageCount;
	private Image loadingImage;
	private Image introImage;
	private Image menuBackground;
	private Image instructionImage1;
	private Image instructionImage2;
	/**
	 * 1-based once paint clamps it. Up and down keys change it without bounds, and handleSelect
	 * sets it to 0 so the next paged screen opens on page 1.
	 */
	private int pageIndex;

	// set when the player chose to send the score with the name form
	boolean nameEntry;
	// a game was left through the pause menu and can be continued
	private boolean gameSuspended;

	// ================= SCORE SYSTEM =================
	String[] topScoreNames;
	/**
	 * Indices 0 to 4 are the shown ranking and index 5 holds the score being checked, with its
	 * name in topScoreNames[5]. The high score screen draws only the first five.
	 */
	int[] topScores;

	/**
	 * One table per game level: level 1 uses topScores, 2 the medium arrays, 3 the current ones
	 * and 4 the advanced ones. Each has the same five-plus-one layout, chosen in the PICK_COUNTRY
	 * branch of handleSelect.
	 */
	private String[] mediumNames;
	private int[] mediumScores;

	private String[] currentNames;
	private int[] currentScores;

	private String[] advancedNames;
	private int[] advancedScores;

	// ===== menus =====
	private String[] mainMenu;
	private String[] pauseMenu;

	/**
	 * Text of whichever paged screen is showing, rebuilt by paint each time that screen is drawn.
	 */
	private String[] messageLines;

	/**
	 * Highlighted rows of the main and pause menus. Both wrap from the last row to the first and
	 * back.
	 */
	private int menuIndex;
	private int pauseIndex;

	/**
	 * Set to 0 when this canvas shows menus and to 2 whenever the display is handed to the play
	 * canvas. The high score table is drawn only in mode 0.
	 */
	int screenMode;

	/**
	 * alphabet and countries are parallel arrays of 26 entries. Row n of countries lists the names
	 * starting with alphabet[n] and ends with "other", so letterIndex indexes both arrays.
	 */
	private String[] alphabet;
	private String[][] countries;

	/**
	 * letterIndex wraps over 0 to 25, and countryIndex resets to 0 on every letter change so it
	 * stays inside shorter rows. trialOption picks one of the three boxes on the trial screen.
	 */
	private int letterIndex;
	private int countryIndex;
	private int trialOption;

	// ===== global scorecard =====
	private int scoreCount;
	/**
	 * scoreCount rows parsed from the server reply. The list view shows five of them at a time,
	 * starting at scrollOffset.
	 */
	private String[] globalScores;
	private String playerName;
	private String playerEmail;
	/**
	 * Raw reply of the global score request. The fetch thread builds it up, and parseScoreList
	 * consumes it row by row.
	 */
	private String responseText;
	private String requestUrl;
	/**
	 * Kept in a field so the fetch thread's finally block can close it.
	 */
	private HttpConnection connection;

	private int scrollOffset;
	/**
	 * 0 or 1 selects the instruction image. Keys keep it in that range, and leaving the screen
	 * resets it to 0.
	 */
	private int instructionPage;

	/**
	 * Only the splash and intro images are loaded here; menu and instruction images are loaded
	 * later by resetState. A failed load is ignored and leaves the field null.
	 */
	public MenuCanvas(Bushido midlet) {
		// ===== scores =====
		topScoreNames = new String[] { "A", "B", "C", "D", "E", "F" };
		// Every table starts with placeholder names A to F and zero scores until loadScores fills
		// the main one.
		topScores = new int[] { 0, 0, 0, 0, 0, 0 };

		mediumNames = new String[] { "A", "B", "C", "D", "E", "F" };
		mediumScores = new int[] { 0, 0, 0, 0, 0, 0 };

		currentNames = new String[] { "A", "B", "C", "D", "E", "F" };
		currentScores = new int[] { 0, 0, 0, 0, 0, 0 };

		advancedNames = new String[] { "A", "B", "C", "D", "E", "F" };
		advancedScores = new int[] { 0, 0, 0, 0, 0, 0 };

		// ===== menus =====
		mainMenu = new String[] { "Start Game", " Instructions", "Sound On", "Top Score", "Global Scorecard",
				"About Tidewave", " Exit" };
		// Pause actions are chosen by row index in handleSelect. Main menu rows 0 and 2, however,
		// are also matched by their exact text, leading spaces included, so changing those labels
		// means changing the comparisons too.
		pauseMenu = new String[] { " Continue", "New Game", " Main Menu", " Exit" };

		alphabet = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q",
				"r", "s", "t", "u", "v", "w", "x", "y", "z" };

		game = midlet;

		// countries grouped by their first letter, one row per letter of the alphabet
		countries = new String[][] { { "Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other" },
				{ "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria",
						"other" },
				{ "Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic",
						"other" },
				{ "Denmark", "other" }, { "Ecuador", "Egypt", "Estonia", "Ethiopia", "other" },
				{ "Finland", "France", "other" }, { "Germany", "Ghana", "Greece", "other" },
				{ "Hong Kong", "Hungary", "other" },
				{ "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other" },
				{ "Jamaica", "Japan", "Jordan", "other" }, { "Kazakhstan", "Kenya", "Kuwait", "other" },
				{ "Latvia", "Lebanon", "Libya", "Lithuania", "other" },
				{ "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other" },
				{ "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other" }, { "Oman", "other" },
				{ "Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other" }, { "Qatar", "other" },
				{ "Romania", "Russia", "other" },
				{ "Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka",
						"Sweden", "Switzerland", "Syria", "other" },
				{ "Taiwan", "Tanzania", "Thailand", "Turkey", "other" },
				{ "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other" },
				{ "Venezuela", "Vietnam", "other" }, { "other" }, { "other" }, { "Yemen", "other" },
				{ "Zambia", "Zimbabwe", "other" } };

		try {
			loadingImage = Image.createImage("/loading.png");
			introImage = Image.createImage("/intro.png");
		} catch (Exception e) {
		}
	}

	// ===================================================
	// IMAGE MANAGEMENT
	// ===================================================
	public final void releaseImages() {
		// Drops every image this canvas holds and requests a collection. Every caller in this
		// class follows it with resetState, which reloads the menu and instruction images.
		loadingImage = null;
		introImage = null;
		menuBackground = null;
		instructionImage1 = null;
		instructionImage2 = null;
		System.gc();
	}

	/**
	 * Moves memory from gameplay to menus. It nulls every image field of the play canvas, marks
	 * that canvas paused and then loads the instruction and menu background images. A load failure
	 * leaves the affected field null.
	 */
	private void resetState() {
		PlayCanvas gameCanvas = game.playCanvas;

		try {
			gameCanvas.bgFar = null;
			gameCanvas.bgNear = null;
			gameCanvas.bgMidA = null;
			gameCanvas.bgMidB = null;
			gameCanvas.bgMidC = null;
			gameCanvas.playerIdle0 = null;
			gameCanvas.playerIdle1 = null;
			gameCanvas.playerWeapon0 = null;
			gameCanvas.playerWeapon1 = null;
			gameCanvas.playerDown = null;
			gameCanvas.playerJump0 = null;
			gameCanvas.playerJump1 = null;
			gameCanvas.playerHurt = null;
			gameCanvas.playerKickA = null;
			gameCanvas.playerBlockA = null;
			gameCanvas.playerBlockB = null;
			gameCanvas.playerSlashA = null;
			gameCanvas.playerSlashB = null;
			gameCanvas.playerSpin = null;
			gameCanvas.playerLungeA = null;
			gameCanvas.playerLungeB = null;
			gameCanvas.playerDodge = null;
			gameCanvas.playerFall = null;
			gameCanvas.playerStun = null;
			gameCanvas.enemyIdle0 = null;
			gameCanvas.enemyIdle1 = null;
			gameCanvas.enemyWeapon0 = null;
			gameCanvas.enemyWeapon1 = null;
			gameCanvas.enemyDown = null;
			gameCanvas.enemyJump0 = null;
			gameCanvas.enemyJump1 = null;
			gameCanvas.enemyHurt = null;
			gameCanvas.enemyKickA = null;
			gameCanvas.enemyBlockA = null;
			gameCanvas.enemyBlockB = null;
			gameCanvas.enemySlashA = null;
			gameCanvas.enemySlashB = null;
			gameCanvas.enemyLungeA = null;
			gameCanvas.enemyLungeB = null;
			gameCanvas.enemyDodge = null;
			gameCanvas.enemyFallA = null;
			gameCanvas.enemyFallB = null;
			gameCanvas.enemyStun = null;
			gameCanvas.panel = null;
			gameCanvas.shadow = null;
			gameCanvas.enemyHit1 = null;
			gameCanvas.enemyHit2 = null;
			gameCanvas.enemyHit3 = null;
			gameCanvas.playerHit1 = null;
			gameCanvas.playerHit2 = null;
			gameCanvas.playerHit3 = null;
			gameCanvas.enemyBlow1 = null;
			gameCanvas.enemyBlow2 = null;
			gameCanvas.enemyBlow3 = null;
			gameCanvas.playerBlow1 = null;
			gameCanvas.playerBlow2 = null;
			gameCanvas.playerBlow3 = null;

			System.gc();
		} catch (Exception e) {
			System.out.println("Error in image loading" + e);
		}

		// Runs after the try, so the play canvas is marked paused even if clearing its images
		// threw.
		gameCanvas.paused = true;

		try {
			instructionImage1 = Image.createImage("/inst1.png");
			instructionImage2 = Image.createImage("/inst2.png");
			menuBackground = Image.createImage("/menubg.png");
		} catch (Exception e) {
		}
	}

	// ===================================================
	// MAIN PAINT
	// ===================================================
	public final void paint(Graphics g) {
		// The bitmap font draws through the Graphics of this paint call, so it is handed over
		// before any text is drawn.
		game.imageFont.graphics = g;
		g.setFont(game.font);

		// Every frame starts fully black and ends by blacking the strip from y 300 down. The
		// INSTRUCTIONS fallback returns early and draws that strip itself.
		g.setColor(0);
		g.fillRect(0, 0, 250, 320);

		// Bushido.screenState is static and is changed by keyPressed, handleSelect, the fetch
		// thread and SubmitForm. Several cases below only perform a transition and set a new state
		// for the next paint.
		switch (Bushido.screenState) {

		// ===============================
		// SPLASH
		// ===============================
		case SPLASH:
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);

			g.drawImage(loadingImage, game.screenWidth / 2, game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

			g.setColor(0xFFFFFF);
			// The 120-pixel frame is filled white, then red is filled to loadProgress pixels. The
			// bar's width therefore equals the progress: after 12 paints it is 60 pixels, half
			// full.
			g.fillRect(game.screenWidth / 2 - 60, game.screenHeight - 20, 120, 10);

			g.setColor(0xFF0000);
			// Progress advances once per paint, so the splash lasts 24 paints whatever the repaint
			// rate.
			loadProgress += 5;
			g.fillRect(game.screenWidth / 2 - 60, game.screenHeight - 20, loadProgress, 10);

			g.setColor(0);
			g.drawRect(game.screenWidth / 2 - 60, game.screenHeight - 20, 120, 10);

			if (loadProgress >= LOADING_DONE) {
				loadProgress = 0;
				Bushido.screenState = INTRO;
			}
			break;

		// ===============================
		// INTRO
		// ===============================
		case INTRO:
			// soundState 0 means music is on. start is attempted on every paint of this screen,
			// and any failure is ignored.
			if (game.soundState == 0) {
				try {
					game.music.start();
				} catch (Exception e) {
				}
			}
			g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			break;

		// ===============================
		// MAIN MENU
		// ===============================
		case MAIN_MENU:
			if (game.soundState == 0) {
				try {
					game.music.start();
				} catch (Exception e) {
				}
			}

			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
			for (int i = 0; i < mainMenu.length; i++) {
				// The selected row uses the highlight font image and the other rows the plain one.
				// Rows are 20 pixels apart, starting at y 100.
				game.imageFont.setFontImage((i != menuIndex) ? Bushido.fontImage : Bushido.selectedFontImage);

				game.imageFont.drawText(mainMenu[i], game.screenWidth / 2, 100 + i * 20, Graphics.HCENTER | Graphics.TOP);
			}
			break;

		// ===============================
		// GAME OVER PICTURES
		// ===============================
		case 9:
		case 10:
			// In these picture states, introImage holds the picture that case 17 or 18 loaded in
			// place of the intro art.
			g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			break;

		// ===============================
		// ASK TO SUBMIT SCORE
		// ===============================
		case 13:
			g.setColor(0);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			g.drawImage(menuBackground, game.screenWidth / 2, game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

			// Rebuilt on each paint. Nine lines at nine per page fit on one page, so no arrows
			// appear.
			messageLines = new String[] { "Submit your", "score to compete", "with gamers all", "round the globe.",
					"(This feature", "will depend on", "carrier networks", "and handset", "compatibility.)" };
			drawPagedText(messageLines, 80, 9, 15, Bushido.fontImage);

			// Labels for the star and pound keys, which keyPressed handles in state 13.
			game.imageFont.drawText("Yes(*)", 0, game.screenHeight - 15, Graphics.LEFT | Graphics.TOP);
			game.imageFont.drawText("No(#)", game.screenWidth, game.screenHeight - 15, Graphics.RIGHT | Graphics.TOP);
			break;

		// ===============================
		// BACK FROM GAME: PAUSED
		// ===============================
		case 15:
			// One-shot return from a game in progress. It shows loading, swaps gameplay images for
			// menu images, relabels main menu row 0 as " Continue" so it can resume the game,
			// marks the game suspended and opens the pause menu on its first row.
			drawLoading(g);
			resetState();
			mainMenu[0] = " Continue";
			gameSuspended = true;
			pauseIndex = 0;
			Bushido.screenState = PAUSE_MENU;
			screenMode = 0;
			game.display.setCurrent(game.menuCanvas);
			break;

		// ===============================
		// BACK FROM GAME: FINISHED
		// ===============================
		case 16:
			// Finished game: free everything, load menu art, relabel row 0 as Play Again and go to
			// the submit prompt, state 13.
			drawLoading(g);
			releaseImages();
			resetState();
			mainMenu[0] = "Play Again";
			Bushido.screenState = 13;
			screenMode = 0;
			game.display.setCurrent(game.menuCanvas);
			break;

		// Like case 16, but a picture is shown first. It is loaded after releaseImages and
		// resetState, so neither clears it, and state 9 displays it until the 5 key moves on to
		// the prompt.
		case 17:
			releaseImages();
			resetState();
			try {
				introImage = Image.createImage("/gf.png");
			} catch (Exception e) {
			}
			drawLoading(g);
			mainMenu[0] = "Play Again";
			screenMode = 0;
			Bushido.screenState = 9;
			game.display.setCurrent(game.menuCanvas);
			break;

		// Same route as case 17, but with another picture and state 10.
		case 18:
			drawLoading(g);
			releaseImages();
			resetState();
			try {
				introImage = Image.createImage("/gs.png");
			} catch (Exception e) {
			}
			mainMenu[0] = "Play Again";
			screenMode = 0;
			Bushido.screenState = 10;
			game.display.setCurrent(game.menuCanvas);
			break;

		// Same route as case 16.
		case 19:
			drawLoading(g);
			releaseImages();
			resetState();
			mainMenu[0] = "Play Again";
			screenMode = 0;
			Bushido.screenState = 13;
			game.display.setCurrent(game.menuCanvas);
			break;

		// ===============================
		// GAME MODE (story, then start)
		// ===============================
		case GAME_MODE:
			if (game.soundState == 0) {
				try {
					game.music.start();
				} catch (Exception e) {
				}
			}

			// A suspended game skips the story; the code after this block switches straight to the
			// play canvas.
			if (!gameSuspended) {
				g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
				messageLines = new String[] { "Bushido, the unwritten,", "unspoken code followed",
						"by generations of fierce", "Samurai warriors from", "the early days of the",
						"Shogunate, lies hidden", "within the temples of Japan.", "As protector of this code,",
						"use your martial expertise", "to prevent this code", "falling into enemy hands.",
						"Fight and follow the", "Bushido's primary code.", "Honour unto death!!!" };

				// Ceiling division. For example, 14 story lines at 16 per page give 14 / 16 = 0,
				// plus 1, so one page.
				pageCount = (messageLines.length % 16 == 0) ? messageLines.length / 16 : messageLines.length / 16 + 1;

				// Clamps the page into 1..pageCount. For example, the 0 set by handleSelect
				// becomes 1, and presses past the last page fall back to it.
				if (pageIndex < 1)
					pageIndex = 1;
				if (pageIndex > pageCount)
					pageIndex = pageCount;

				// Page p covers indexes 16p-16 to 16p-1. Setting i to 100 at the last line ends
				// the loop before it reads past the array, here after index 13.
				for (int i = pageIndex * 16 - 16; i < pageIndex * 16; i++) {
					BitmapFont.drawString(g, messageLines[i], game.screenWidth / 2,
							80 + (i - pageIndex * 16 + 16) * 15, 20, BitmapFont.defaultFont);

					if (i == messageLines.length - 1)
						i = 100;
				}

				// Hint glyphs: the first of several pages shows "}", the last shows "{", and a
				// middle page shows both. A single page shows none.
				if (pageIndex == 1 && pageCount != 1) {
					BitmapFont.drawString(g, "}", game.screenWidth / 2, game.screenHeight - 15, 20,
							BitmapFont.defaultFont);
				} else if (pageIndex == pageCount && pageCount != 1) {
					BitmapFont.drawString(g, "{", game.screenWidth / 2, game.screenHeight - 17, 20,
							BitmapFont.defaultFont);
				} else if (pageCount > 1) {
					BitmapFont.drawString(g, "}", game.screenWidth / 2, game.screenHeight - 15, 20,
							BitmapFont.defaultFont);
					BitmapFont.drawString(g, "{", game.screenWidth / 2, game.screenHeight - 17, 20,
							BitmapFont.defaultFont);
				}
				break;
			}
			// Reached only when the game is suspended. screenMode 2 records that the play canvas
			// now owns the display.
			screenMode = 2;
			game.display.setCurrent(game.playCanvas);
			break;

		// ===============================
		// INSTRUCTIONS
		// ===============================
		case INSTRUCTIONS:
			if (game.soundState == 0) {
				try {
					game.music.start();
				} catch (Exception e) {
				}
			}
			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
			game.imageFont.setFontImage(Bushido.fontImage);
			game.imageFont.drawText("Instructions", game.screenWidth / 2, 80, Graphics.HCENTER | Graphics.TOP);

			// Any page value other than 0 or 1 draws the bottom strip here and returns, skipping
			// the end of paint.
			switch (instructionPage) {
			case 0:
				g.drawImage(instructionImage1, game.screenWidth / 2, 80, Graphics.HCENTER | Graphics.TOP);
				break;
			case 1:
				g.drawImage(instructionImage2, game.screenWidth / 2, 80, Graphics.HCENTER | Graphics.TOP);
				break;
			default:
				g.setColor(0);
				g.fillRect(0, 300, 240, 20);
				return;

			}
			break;

		// ===============================
		// HIGH SCORES
		// ===============================
		case HIGH_SCORES:
			if (game.soundState == 0) {
				try {
					game.music.start();
				} catch (Exception e) {
				}
			}
			if (screenMode == 0) {
				g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);

				int y = 130;

				game.imageFont.setFontImage(Bushido.fontImage);
				game.imageFont.drawText("Top Score", game.screenWidth / 2, 80, Graphics.HCENTER | Graphics.TOP);

				// headers
				game.imageFont.drawText("Top5", 40, 110, Graphics.LEFT | Graphics.TOP);
				game.imageFont.drawText("Score", 100, 110, Graphics.LEFT | Graphics.TOP);

				// Stops before index 5, which holds the candidate score rather than a ranking.
				// Rows are 20 pixels apart from y 130, with a white rule above each.
				for (int i = 0; i < topScores.length - 1; i++) {
					game.imageFont.drawText("" + (i + 1), 45, y + 2, Graphics.LEFT | Graphics.TOP);
					game.imageFont.drawText("" + topScores[i], 100, y + 2, Graphics.LEFT | Graphics.TOP);

					g.setColor(0xFFFFFF);
					g.drawLine(10, y - 2, game.screenWidth - 10, y - 2);

					y += 20;
				}
			}
			break;

		// ===============================
		// GLOBAL SCORE
		// ===============================
		case GLOBAL_SCORE:
			if (game.soundState == 0) {
				try {
					game.music.start();
				} catch (Exception e) {
				}
			}
			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);

			game.imageFont.setFontImage(Bushido.fontImage);
			game.imageFont.drawText("Global Scorecard", game.screenWidth / 2, 80, Graphics.HCENTER | Graphics.TOP);

			messageLines = new String[] { "Retrieval of", "Global Scorecard", "will depend on", "carrier networks",
					"and handset", "compatibility" };
			// Six lines at six per page make a single page without arrows.
			drawPagedText(messageLines, 110, 6, 15, Bushido.fontImage);

			game.imageFont.drawText("Continue(*)", 0, game.screenHeight - 15, Graphics.LEFT | Graphics.TOP);
			game.imageFont.drawText("Back(#)", game.screenWidth, game.screenHeight - 15, Graphics.RIGHT | Graphics.TOP);
			break;

		// ===============================
		// ABOUT
		// ===============================
		case ABOUT:
			if (game.soundState == 0) {
				try {
					game.music.start();
				} catch (Exception e) {
				}
			}
			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);

			game.imageFont.setFontImage(Bushido.fontImage);
			game.imageFont.drawText("About Tidewave", game.screenWidth / 2, 80, Graphics.HCENTER | Graphics.TOP);

			messageLines = new String[] { "Did you know", "that Fugu is a", "fatal delicacy?", "Now experience",
					"the same heart", "pounding but yet", "deliciously", "prepared menu of", "games @ www.",
					"tidewave.example.", "What are you", "waiting for?", "Get Hooked!" };
			drawPagedText(messageLines, 120, 7, 15, Bushido.fontImage);
			break;

		// ===============================
		// EXIT
		// ===============================
		case EXIT:
			// Terminal state. Music stops if it was on, game.scoreData writes its record, and the
			// app ends through destroyApp and notifyDestroyed.
			if (game.soundState == 0) {
				try {
					game.music.stop();
				} catch (Exception e) {
				}
			}

			game.scoreData.serialize();

			game.destroyApp(false);
			game.notifyDestroyed();
			break;

		// ===============================
		// PAUSE MENU
		// ===============================
		case PAUSE_MENU:
			if (game.soundState == 0) {
				try {
					game.music.start();
				} catch (Exception e) {
				}
			}
			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);

			for (int i = 0; i < pauseMenu.length; i++) {
				// Same highlighting rule and 20-pixel row spacing as the main menu.
				game.imageFont.setFontImage((i != pauseIndex) ? Bushido.fontImage : Bushido.selectedFontImage);
				game.imageFont.drawText(pauseMenu[i], game.screenWidth / 2, 100 + i * 20, Graphics.HCENTER | Graphics.TOP);
			}
			break;

		// ===============================
		// VIEW GLOBAL SCORES
		// ===============================
		case VIEW_GLOBAL_SCORES:
			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
			int y = 110;

			game.imageFont.setFontImage(Bushido.fontImage);
			game.imageFont.drawText("Global Scorecard", game.screenWidth / 2, 80, Graphics.HCENTER | Graphics.TOP);

			// Draws at most five rows from scrollOffset, fewer when the list ends earlier.
			// keyPressed keeps scrollOffset between 0 and scoreCount - 5.
			for (int i = 0; i < 5 && i + scrollOffset < globalScores.length; i++) {
				game.imageFont.drawText("" + globalScores[i + scrollOffset], game.screenWidth / 2, y + 2, Graphics.HCENTER | Graphics.TOP);
				g.setColor(0xFFFFFF);
				g.drawLine(10, y - 2 + 20, game.screenWidth - 10, y - 2 + 20);
				y += 20;
			}

			if (scrollOffset > 0) {
				game.imageFont.drawLeftArrow(game.screenWidth / 2 - 4, game.screenHeight - 25);
			}
			// The down hint shows while more rows lie below. With 8 rows, offsets 0 to 2 show it,
			// while offset 3 shows rows 3 to 7 and hides it.
			if (scrollOffset < scoreCount - 5) {
				game.imageFont.drawRightArrow(game.screenWidth / 2 - 4, game.screenHeight - 20);
			}
			break;

		// ===============================
		// SCORECARD
		// ===============================
		case 910:
			// Title screen; selecting it moves to the submit prompt in handleSelect.
			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
			BitmapFont.drawCenteredCaps(g, "scorecard", game.screenWidth / 2, 100, 20, 0, BitmapFont.titleFont);
			break;

		// ===============================
		// LOADING GAME
		// ===============================
		case 999:
			// Loading screen used when resuming a suspended game, after handleSelect has handed
			// the display to the play canvas.
			drawLoading(g);
			break;

		// ===============================
		// TRIAL EXPIRED
		// ===============================
		case 7777:
			// Trial screen with three boxed options at y 10, 90 and 170. The chosen box is filled
			// red first, then the text and white outlines are drawn over it.
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			g.setColor(0xFF0000);

			// highlight of the selected option
			switch (trialOption) {
			case 0:
				g.fillRect(5, 10, game.screenWidth - 10, 60);
				break;
			case 1:
				g.fillRect(5, 90, game.screenWidth - 10, 60);
				break;
			case 2:
				g.fillRect(5, 170, game.screenWidth - 10, 20);
				break;
			default:
				break;
			}

			BitmapFont.drawString(g, "Thoi gian su dung da het,", game.screenWidth / 2, 25, 20, BitmapFont.defaultFont);
			BitmapFont.drawString(g, "de choi tiep hay bam vao", game.screenWidth / 2, 35, 20, BitmapFont.defaultFont);
			BitmapFont.drawString(g, "day de gui tin nhan kich,", game.screenWidth / 2, 45, 20, BitmapFont.defaultFont);
			BitmapFont.drawString(g, "hoat.", game.screenWidth / 2, 55, 20, BitmapFont.defaultFont);
			BitmapFont.drawString(g, "Nhap ma so vao day de tiep", game.screenWidth / 2, 115, 20,
					BitmapFont.defaultFont);
			BitmapFont.drawString(g, "tuc choi", game.screenWidth / 2, 125, 20, BitmapFont.defaultFont);
			BitmapFont.drawString(g, "Thoat", game.screenWidth / 2, 175, 20, BitmapFont.defaultFont);

			g.setColor(0xFFFFFF);
			g.drawRect(5, 10, game.screenWidth - 10, 60);
			g.drawRect(5, 90, game.screenWidth - 10, 60);
			g.drawRect(5, 170, game.screenWidth - 10, 20);
			break;

		// ===============================
		// START NEW GAME
		// ===============================
		case 7778:
			// Starts a fresh game. Music stops, the play canvas is reset to level 1 with score 0
			// and its own state 20, and the display switches to it.
			if (game.soundState == 0) {
				try {
					game.music.stop();
				} catch (Exception e) {
				}
			}
			game.playCanvas.level = 1;
			game.playCanvas.score = 0;
			game.playCanvas.resetState();
			game.playCanvas.screenState = 20;
			screenMode = 2;
			game.display.setCurrent(game.playCanvas);
			break;

		case 8888:
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			g.drawImage(null, game.screenWidth / 2, game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			// Same 24-paint counter as the splash. On completion it moves to the intro and counts
			// one launch in game.scoreData.
			loadProgress += 5;
			if (loadProgress >= LOADING_DONE) {
				loadProgress = 0;
				Bushido.screenState = INTRO;
				game.scoreData.launchCount++;
			}
			break;

		// Finished game routed through the scorecard title, state 910, instead of going straight
		// to the prompt.
		case 9999:
			drawLoading(g);
			releaseImages();
			resetState();
			mainMenu[0] = "Play Again";
			screenMode = 0;
			Bushido.screenState = 910;
			game.display.setCurrent(game.menuCanvas);
			break;

		// ===============================
		// LEAVE INTRO
		// ===============================
		case 11112:
			// Leaving the intro: the splash and intro images are released and the menu images
			// loaded before the next paint draws the main menu.
			loadProgress = 0;
			releaseImages();
			resetState();
			Bushido.screenState = MAIN_MENU;
			break;

		case 88888:
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			g.drawImage(null, game.screenWidth / 2, game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			// Same counter as in case 8888, but on completion it goes to the story screen,
			// GAME_MODE.
			loadProgress += 5;
			if (loadProgress >= LOADING_DONE) {
				loadProgress = 0;
				Bushido.screenState = GAME_MODE;
				game.scoreData.launchCount++;
			}
			break;

		// ===============================
		// PICK COUNTRY
		// ===============================
		case PICK_COUNTRY:
			BitmapFont.drawCenteredCaps(g, "select your country", game.screenWidth / 2, 10, 20, 0, BitmapFont.bodyFont);
			BitmapFont.drawCenteredCaps(g, "{", 10, 30, 20, 0, BitmapFont.bodyFont);
			BitmapFont.drawCenteredCaps(g, "}", game.screenWidth - 9, 30, 20, 0, BitmapFont.bodyFont);

			// Shows a strip of 15 letters. Below index 15 it shows a to o with letterIndex
			// highlighted; beyond that the strip slides so the chosen letter is always the 15th.
			// For example, letterIndex 20 shows alphabet[6..20], g to u, with u highlighted.
			for (int i = 0; i < 15; i++) {
			    if (letterIndex < 15) {
			    	BitmapFont.drawCenteredCaps(
			    			g,
		    			            alphabet[i],
		    			            18 + i * 10,
		    			            30,
		    			            20,
		    			            0,
		    			            i == letterIndex ? BitmapFont.bodyFont : BitmapFont.titleFont
		    			        );                  
			    } else {
			    	BitmapFont.drawCenteredCaps(
			    			g,
		    			            alphabet[i + (letterIndex - 14)],
		    			            18 + i * 10,
		    			            30,
		    			            20,
		    			            0,
		    			            i == 14 ? BitmapFont.bodyFont : BitmapFont.titleFont
		    			        );
			    	
			    }				
			}
			
			// Countries of the chosen letter, in rows 10 pixels apart from y 50. The selected
			// entry uses bodyFont and the others titleFont.
			for (int i = 0; i < countries[letterIndex].length; i++) {

			    if (i == countryIndex) {
			    	BitmapFont.drawCenteredCaps(
			    		    g,
			    		    countries[letterIndex][i],
			    		    game.screenWidth / 2,
			    		    50 + i * 10,
			    		    20,
			    		    0,
			    		    BitmapFont.bodyFont
			    		);
			    } else {
			    	BitmapFont.drawCenteredCaps(
			    		    g,
			    		    countries[letterIndex][i],
			    		    game.screenWidth / 2,
			    		    50 + i * 10,
			    		    20,
			    		    0,
			    		    BitmapFont.titleFont
			    		);
			    }				
			}
			break;

		default:
			break;
		}
		g.setColor(0);
		g.fillRect(0, 300, 240, 20);
	}

	// Enables repaint from other classes
	public final void refresh() {
		// Repaints the full 240 by 320 area, for example after another class changes
		// Bushido.screenState.
		repaint(0, 0, 240, 320);
	}

	// ===================================================
	// INPUT
	// ===================================================
	public final void keyPressed(int k) {
		// Only branches that break rather than return reach the code after the switch, which
		// applies nextState and shows this canvas.
		int nextState;
		switch (k) {

		case -7:
		case KEY_POUND:
			// In the global score notice, pound acts as Back.
			if (Bushido.screenState == GLOBAL_SCORE) {
				Bushido.screenState = MAIN_MENU;
				return;
			}
			// Declining from the prompt: the score goes into candidate slot 5. If it is below each
			// of the five shown scores nothing more is recorded; otherwise the name is stored
			// beside it and scoreForm.submitScore is called. Either way the main menu follows
			// after the switch.
			if (Bushido.screenState == 13) {
				nameEntry = false;
				topScores[5] = game.playCanvas.score;
				if (game.playCanvas.score < topScores[0] && game.playCanvas.score < topScores[1]
						&& game.playCanvas.score < topScores[2] && game.playCanvas.score < topScores[3]
						&& game.playCanvas.score < topScores[4]) {
					Bushido.screenState = MAIN_MENU;
					game.display.setCurrent(game.menuCanvas);
				} else {
					topScores[5] = game.playCanvas.score;
					topScoreNames[5] = game.scoreForm.playerName;
					game.scoreForm.submitScore();
				}
				nextState = MAIN_MENU;
				break;
			}
			return;

		case -6:
		case KEY_STAR:
			// Star accepts: in states 11 and 13 it opens the matching form with nameEntry set.
			// handleSelect is not called in those states, nor in 7 and 10.
			if (Bushido.screenState == 11) {
				nameEntry = true;
				game.display.setCurrent(game.submitForm);
			} else if (Bushido.screenState == 13) {
				nameEntry = true;
				game.display.setCurrent(game.scoreForm);
			}
			if (Bushido.screenState != 10 && Bushido.screenState != 7 && Bushido.screenState != 13
					&& Bushido.screenState != 11) {
				handleSelect();
			}
			return;

		case -5:
		case KEY_NUM5:
			// The 5 key selects in most states. In picture states 9 and 10 it moves to prompt 13
			// via the code after the switch, and in 7, 11 and 13 it does nothing.
			if (Bushido.screenState != 10 && Bushido.screenState != 7 && Bushido.screenState != 13
					&& Bushido.screenState != 11 && Bushido.screenState != 9) {
				handleSelect();
				return;
			}
			if (Bushido.screenState != 9 && Bushido.screenState != 10) {
				return;
			}
			nextState = 13;
			break;

		case -4:
		case KEY_NUM6:
			if (Bushido.screenState == PICK_COUNTRY) {
				// Letters wrap in both directions: 25 goes to 0, and 0 goes back to 25.
				letterIndex = (letterIndex >= 25) ? 0 : letterIndex + 1;
				countryIndex = 0;
			}
			return;

		case -3:
		case KEY_NUM4:
			if (Bushido.screenState == PICK_COUNTRY) {
				letterIndex = (letterIndex <= 0) ? letterIndex + 25 : letterIndex - 1;
				countryIndex = 0;
			}
			return;

		case -2:
		case KEY_NUM8:
			if (Bushido.screenState == MAIN_MENU) {
				// Menus wrap: moving down from the last row selects the first.
				menuIndex = (menuIndex >= mainMenu.length - 1) ? 0 : menuIndex + 1;

			} else if (Bushido.screenState == PAUSE_MENU) {
				pauseIndex = (pauseIndex >= pauseMenu.length - 1) ? 0 : pauseIndex + 1;

			} else if (Bushido.screenState == VIEW_GLOBAL_SCORES) {
				// Scrolling stops once the last five rows show. With five or fewer rows,
				// scoreCount - 5 is 0 or less, so scrolling is blocked.
				if (scrollOffset < scoreCount - 5) scrollOffset++;

			} else if (Bushido.screenState == PICK_COUNTRY) {
				countryIndex = (countryIndex >= countries[letterIndex].length - 1) ? 0 : countryIndex + 1;

			} else if (Bushido.screenState == 7777) {
				// The three options cycle 0, 1, 2, 0, and in reverse on the up key.
				if (trialOption < 2) trialOption++;
				else trialOption = 0;
				
			} else if (Bushido.screenState == INSTRUCTIONS) {
			if(instructionPage < 1) instructionPage++;

			} else if (Bushido.screenState == GAME_MODE || Bushido.screenState == ABOUT) {
			// Unbounded here; paint clamps pageIndex to the page range.
			pageIndex++;	
			}
			return;

		case -1:
		case KEY_NUM2:
			if (Bushido.screenState == MAIN_MENU) {
				menuIndex = (menuIndex <= 0) ? mainMenu.length - 1 : menuIndex - 1;

			} else if (Bushido.screenState == PAUSE_MENU) {
				pauseIndex = (pauseIndex <= 0) ? pauseMenu.length - 1 : pauseIndex - 1;

			} else if (Bushido.screenState == PICK_COUNTRY) {
				countryIndex = (countryIndex <= 0) ? countries[letterIndex].length - 1 : countryIndex - 1;

			} else if (Bushido.screenState == VIEW_GLOBAL_SCORES) {
				if (scrollOffset > 0) scrollOffset--;

			} else if (Bushido.screenState == 7777) {
				if (trialOption > 0) trialOption--;
				else trialOption = 2;
				
			} else if (Bushido.screenState == INSTRUCTIONS) {
			if(instructionPage>0) instructionPage--;

			} else if (Bushido.screenState == GAME_MODE || Bushido.screenState == ABOUT) {
			pageIndex--;
			}
			return;

		default:
			return;
		}
		Bushido.screenState = nextState;
		game.display.setCurrent(game.menuCanvas);
	}

	/**
	 * Acts on select for the current state, usually by setting the next state and choosing the
	 * current displayable; paint then draws it or performs the transition. Every path ends by
	 * resetting scrollOffset and pageIndex so the next list or paged text starts at its top.
	 */
	private void handleSelect() {
		if (Bushido.screenState == ABOUT || Bushido.screenState == INSTRUCTIONS
				|| Bushido.screenState == HIGH_SCORES || Bushido.screenState == VIEW_GLOBAL_SCORES) {
			// Information screens all return to the main menu, with the instruction page reset.
			instructionPage = 0;
			Bushido.screenState = MAIN_MENU;

		} else if (Bushido.screenState == INTRO) {
			// 11112 is the one-shot intro exit handled in paint.
			Bushido.screenState = 11112;

		} else if (Bushido.screenState == MAIN_MENU) {
			// Row 2 toggles sound in place, rows 1 and 3 to 6 become states 21 and 23 to 26 by
			// adding 20, and row 0 acts according to its label.
			if (menuIndex > 0) {
				if (menuIndex == 2) {

					// The label holds the toggle's state. Sound On becomes Sound Off, stopping
					// music and setting soundState to 1; the reverse sets soundState to 0, after
					// which the main menu's paint starts the music again.
					if (mainMenu[2].equals("Sound On")) {
						mainMenu[2] = "Sound Off";
						if (game.soundState == 0) {
							try {
								game.music.stop();
							} catch (Exception e) {
							}
						}
						game.soundState = 1;

					} else if (mainMenu[2].equals("Sound Off")) {
						mainMenu[2] = "Sound On";
						if (game.soundState == 0) {
							try {
								game.music.start();
							} catch (Exception e) {
							}
						}
						game.soundState = 0;
					}
				} else {
					Bushido.screenState = menuIndex + 20;
				}
			} else {

				// Row 0's text records how the menu was reached: Start Game at first, Play Again
				// after a finished game, " Continue" after case 15. Continue resumes through
				// loading state 999 after calling playCanvas.releaseImages; the other two show the
				// story first.
				if (mainMenu[0].equals("Play Again")) {
					gameSuspended = false;
					Bushido.screenState = GAME_MODE;
					game.display.setCurrent(game.menuCanvas);
				}
				if (mainMenu[0].equals("Start Game")) {
					Bushido.screenState = GAME_MODE;
					game.display.setCurrent(game.menuCanvas);
				}
				if (mainMenu[0].equals(" Continue")) {
					Bushido.screenState = 999;
					game.playCanvas.releaseImages();
					screenMode = 2;
					game.display.setCurrent(game.playCanvas);
				}
			}

		} else if (Bushido.screenState == GAME_MODE) {

			// trial handling before a new game starts
			if (game.scoreData.unlocked == 0) {
				// While the game is locked, each start counts. trialCount values 0 to 6 let the
				// game start and save the incremented count, so seven starts are allowed; from 7
				// on, trial screen 7777 appears. Unlocked players go straight to 7778.
				if (game.scoreData.trialCount < 7) {
					game.scoreData.trialCount++;
					game.scoreData.serialize();
					Bushido.screenState = 7778;
				} else {
					Bushido.screenState = 7777;
					game.display.setCurrent(game.menuCanvas);
				}
			} else {
				Bushido.screenState = 7778;
				game.display.setCurrent(game.menuCanvas);
			}

		} else if (Bushido.screenState == GLOBAL_SCORE) {
			// the list is read off the key thread, which must stay free while the network answers
			new Thread() {
				// Any failure, including a non-OK status or a parse error, puts the menu back to
				// MAIN_MENU. On success, parseScoreList switches to the list view.
				public void run() {
					InputStream input = null;
					try {
						// Name and email come from the score form's saved fields, empty when
						// absent, and are percent-encoded into the query by
						// SubmitForm.encodeParam.
						playerName = (game.scoreForm.savedFields[0] != null && game.scoreForm.savedFields[0] != "")
								? game.scoreForm.savedFields[0] : "";
						playerEmail = (game.scoreForm.savedFields[1] != null && game.scoreForm.savedFields[1] != "")
								? game.scoreForm.savedFields[1] : "";
						responseText = "";
						requestUrl = "http://www.scores.example/backend/globalhighscore1.asp?game=Bushido&name="
								+ SubmitForm.encodeParam(playerName) + "&email=" + SubmitForm.encodeParam(playerEmail);
						connection = (HttpConnection) Connector.open(requestUrl);
						input = connection.openInputStream();

						// With a known length the reply is read in chunks of up to 512 bytes,
						// never asking for more than remains. When getLength gives no positive
						// length it is read byte by byte to end of stream. Each byte becomes one
						// char.
						int contentLength = (int) connection.getLength();
						if (connection.getResponseCode() != HttpConnection.HTTP_OK)
							throw new Exception();

						if (contentLength > 0) {
							byte[] buffer = new byte[512];
							int remaining = contentLength;
							int count;
							while (remaining > 0
									&& (count = input.read(buffer, 0, Math.min(buffer.length, remaining))) != -1) {
								for (int i = 0; i < count; i++) {
									responseText = responseText + ((char) buffer[i]);
								}
								remaining -= count;
							}
						} else {
							int character;
							while ((character = input.read()) != -1) {
								responseText = responseText + (char) character;
							}
						}
						parseScoreList();
					} catch (Exception e) {
						Bushido.screenState = MAIN_MENU;
					} finally {
						try {
							connection.close();
							connection = null;
							System.gc();
							input.close();
						} catch (Exception e) {
						}
					}
				}
			}.start();

		} else if (Bushido.screenState == PAUSE_MENU) {

			// Row 0 resumes through loading state 999. Row 1 clears the suspension so the story
			// shows before a new game. Row 2 returns to the main menu, whose row 0 still reads "
			// Continue". Row 3 exits on the next paint.
			switch (pauseIndex) {
			case 0:
				Bushido.screenState = 999;
				screenMode = 2;
				game.display.setCurrent(game.playCanvas);
				break;
			case 1:
				gameSuspended = false;
				Bushido.screenState = GAME_MODE;
				game.display.setCurrent(game.menuCanvas);
				break;
			case 2:
				Bushido.screenState = MAIN_MENU;
				game.display.setCurrent(game.menuCanvas);
				break;
			case 3:
				Bushido.screenState = EXIT;
				break;
			default:
				break;
			}

		} else if (Bushido.screenState == 910) {
			// Selecting the scorecard title leads to the submit prompt.
			Bushido.screenState = 13;
			game.display.setCurrent(game.menuCanvas);

		} else if (Bushido.screenState == PICK_COUNTRY) {

			// The chosen country becomes scoreForm.extraInfo, which SubmitForm sends as the
			// country parameter.
			game.scoreForm.extraInfo = countries[letterIndex][countryIndex];

			// Levels 1 to 4 each use their own table, and other levels record nothing. Slot 5
			// takes the score; if it ties or beats any of the five shown, the name is stored and
			// submitScore is called. For example, with 90, 80, 70, 60, 50 and a score of 50, 50 >=
			// 50 qualifies.
			switch (game.playCanvas.level) {

			case 1:

				topScores[5] = game.playCanvas.score;
				if (game.playCanvas.score >= topScores[0] || game.playCanvas.score >= topScores[1]
						|| game.playCanvas.score >= topScores[2] || game.playCanvas.score >= topScores[3]
						|| game.playCanvas.score >= topScores[4]) {
					topScores[5] = game.playCanvas.score;
					topScoreNames[5] = game.scoreForm.playerName;
					game.scoreForm.submitScore();
				}
				break;

			case 2:

				mediumScores[5] = game.playCanvas.score;
				if (game.playCanvas.score >= mediumScores[0] || game.playCanvas.score >= mediumScores[1]
						|| game.playCanvas.score >= mediumScores[2] || game.playCanvas.score >= mediumScores[3]
						|| game.playCanvas.score >= mediumScores[4]) {
					mediumScores[5] = game.playCanvas.score;
					mediumNames[5] = game.scoreForm.playerName;
					game.scoreForm.submitScore();
				}
				break;

			case 3:

				currentScores[5] = game.playCanvas.score;
				if (game.playCanvas.score >= currentScores[0] || game.playCanvas.score >= currentScores[1]
						|| game.playCanvas.score >= currentScores[2] || game.playCanvas.score >= currentScores[3]
						|| game.playCanvas.score >= currentScores[4]) {
					currentScores[5] = game.playCanvas.score;
					currentNames[5] = game.scoreForm.playerName;
					game.scoreForm.submitScore();
				}
				break;

			case 4:

				advancedScores[5] = game.playCanvas.score;
				if (game.playCanvas.score >= advancedScores[0] || game.playCanvas.score >= advancedScores[1]
						|| game.playCanvas.score >= advancedScores[2] || game.playCanvas.score >= advancedScores[3]
						|| game.playCanvas.score >= advancedScores[4]) {
					advancedScores[5] = game.playCanvas.score;
					advancedNames[5] = game.scoreForm.playerName;
					game.scoreForm.submitScore();
				}
				break;

			default:
				break;
			}
			// When the player chose to send, state 11 shows submitForm filled with name, email,
			// country and score plus its OK command. Its counters are cleared so the first OK
			// press starts a submission.
			if (nameEntry) {

				Bushido.screenState = 11;
				String name = game.scoreForm.playerName;
				game.submitForm.score = game.playCanvas.score;
				game.submitForm.attempts = 0;
				game.submitForm.pendingSubmit = 0;
				game.submitForm.playerName = name;
				game.submitForm.append("Name: " + name + "\nEmail: " + game.scoreForm.email
						+ "\nCountry: " + game.scoreForm.extraInfo + "\nScore: "
						+ game.submitForm.score + "\n");
				game.submitForm.addCommand(game.submitForm.okCommand);
				game.display.setCurrent(game.submitForm);
			} else {
				Bushido.screenState = MAIN_MENU;
				game.display.setCurrent(game.menuCanvas);
			}
		}
		// Resetting here means the next list starts at its first row and the next paged text on
		// page 1.
		scrollOffset = 0;
		pageIndex = 0;
	}

	// ===================================================
	// HELPERS
	// ===================================================
	private void drawLoading(Graphics g) {
		// Blacks the whole screen and writes LOADING... centred near the bottom in the device
		// font.
		g.setColor(0);
		g.fillRect(0, 0, game.screenWidth, game.screenHeight);
		g.setColor(0xFFFFFF);
		g.drawString("LOADING...", game.screenWidth / 2, game.screenHeight - 18, Graphics.HCENTER | Graphics.TOP);

	}

	/**
	 * Draws one page of lines plus page arrows. pageCount is the ceiling of lines over
	 * linesPerPage, and pageIndex is clamped to 1..pageCount, which corrects key presses that
	 * overshoot. Rows sit 15 pixels apart from startY, and the loop stops after the last line by
	 * pushing i past the end.
	 */
	private void drawPagedText(String[] lines, int startY, int linesPerPage, int spacing, Image font) {

		pageCount = (lines.length % linesPerPage == 0) ? lines.length / linesPerPage : lines.length / linesPerPage + 1;

		if (pageIndex < 1)
			pageIndex = 1;
		if (pageIndex > pageCount)
			pageIndex = pageCount;

		int start = pageIndex * linesPerPage - linesPerPage;
		int end = pageIndex * linesPerPage;

		for (int i = start; i < end; i++) {
			game.imageFont.setFontImage(font);
			game.imageFont.drawText(lines[i], game.screenWidth / 2, startY + (i - pageIndex * linesPerPage + linesPerPage) * 15, Graphics.HCENTER | Graphics.TOP);

			if (i == lines.length - 1)
				i = 100;
		}

		// One page draws no arrows. The first of several pages draws only the right arrow, the
		// last only the left, and any page between draws both.
		if (pageIndex != 1 || pageCount == 1) {

			if (pageIndex == pageCount && pageCount != 1) {
				game.imageFont.drawLeftArrow(game.screenWidth / 2 - 4, game.screenHeight - 25);
				return;
			}
			if (pageCount <= 1)
				return;
			game.imageFont.drawLeftArrow(game.screenWidth / 2 - 4, game.screenHeight - 25);
		}
		game.imageFont.drawRightArrow(game.screenWidth / 2 - 4, game.screenHeight - 20);
	}

	// ===============================
	// LOAD BUFFERED SCORES
	// ===============================
	final void loadScores(String stored) {
		// Layout is name@score/name*score~name^score(name)score!name#score%name&score, optionally
		// followed by $ and text kept in game.playerData. For example, "A@5/B*4~C^3(D)2!E#1%F&0"
		// gives A 5, B 4, C 3, D 2, E 1, F 0. Delimiters are found by first occurrence, so a name
		// containing one shifts every later field. On a parse error the method stops and keeps
		// what it had already set.
		try {
			// ===== main =====
			topScoreNames[0] = stored.substring(0, stored.indexOf('@'));
			topScores[0] = Integer.parseInt(stored.substring(stored.indexOf('@') + 1, stored.indexOf('/')));

			topScoreNames[1] = stored.substring(stored.indexOf('/') + 1, stored.indexOf('*'));
			topScores[1] = Integer.parseInt(stored.substring(stored.indexOf('*') + 1, stored.indexOf('~')));

			topScoreNames[2] = stored.substring(stored.indexOf('~') + 1, stored.indexOf('^'));
			topScores[2] = Integer.parseInt(stored.substring(stored.indexOf('^') + 1, stored.indexOf('(')));

			topScoreNames[3] = stored.substring(stored.indexOf('(') + 1, stored.indexOf(')'));
			topScores[3] = Integer.parseInt(stored.substring(stored.indexOf(')') + 1, stored.indexOf('!')));

			topScoreNames[4] = stored.substring(stored.indexOf('!') + 1, stored.indexOf('#'));
			topScores[4] = Integer.parseInt(stored.substring(stored.indexOf('#') + 1, stored.indexOf('%')));

			topScoreNames[5] = stored.substring(stored.indexOf('%') + 1, stored.indexOf('&'));

			// Without $, the last score runs to the end of the string and playerData is left
			// unchanged.
			if (stored.indexOf("$") != -1) {
				topScores[5] = Integer.parseInt(stored.substring(stored.indexOf('&') + 1,stored.indexOf('$')));
				game.playerData = stored.substring(stored.indexOf('$') + 1, stored.length());
			} else
				topScores[5] = Integer.parseInt(stored.substring(stored.indexOf('&') + 1, stored.length()));

		} catch (Exception e) {
			
		}
	}

	// ===============================
	// PARSE GLOBAL SCORE LIST RESPONSE
	// ===============================
	private void parseScoreList() {
		// The reply holds rows separated by "~~", then "{" and the row count. For example, "A
		// 10~~B 5~~{2" gives count 2; A 10 fills index 0, and B 5 fills index 1, the last, so the
		// list view opens; the remaining "{2" has no separator and the loop ends. A count below 1
		// or longer than the reply is rejected.
		try {
			scoreCount = Integer.parseInt(responseText.substring(responseText.indexOf('{') + 1, responseText.length()));
			if (scoreCount < 1 || scoreCount > responseText.length()) {
				Bushido.screenState = MAIN_MENU;
				return;
			}
			globalScores = new String[scoreCount];
			int index = 0;
			while (responseText.indexOf("~~") != -1) {
				globalScores[index] = responseText.substring(0, responseText.indexOf("~~"));
				responseText = responseText.substring(responseText.indexOf("~~") + 2);

				if (index < scoreCount - 1) {
					index++;
				} else {
					// the last row is in: show the list
					Bushido.screenState = VIEW_GLOBAL_SCORES;
					game.display.setCurrent(game.menuCanvas);

				}
			}
		} catch (Exception e) {
			Bushido.screenState = MAIN_MENU;
		}
	}
}
