/*
 * Draws a full-screen vertical command menu and turns keys into selection moves, scrolling and a
 * call to the host's onSelect. The constructor reads colours and two flags from application
 * properties and sizes rows from the font and icon. paint stacks a fixed title bar, then a
 * scrolled greeting, logo and menu column. The title and the column are drawn once into off-screen
 * images and rebuilt only when the canvas width changes; the selected row is redrawn over the
 * column in the selection colours on every paint. The key handlers change only selectedIndex and
 * scrollOffset, and canScrollTo chooses between them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class CommandMenuCanvas extends Canvas {
    /**
     * Rows in display order; selectedIndex indexes this array, and each row's icon follows from
     * its command title.
     */
    private final NamedCommand[] items;

    // canvas properties
    private final Font smallFont;
    private final Font font;
    private final int fontHeight; // height of the font used

    // colors
    private final int titleBackgroundColor;
    private final int titleBorderColor;
    private final int titleFontColor;
    private final int backgroundColor;
    private final int fontColor;
    private final int selectFontColor;
    private final int selectBackgroundColor;
    private final int selectBorderColor;

    private final boolean showUser;
    private final boolean centerLogo;

    private int selectedIndex;
    /**
     * Vertical shift for everything below the title; it starts at 0, goes negative as rows scroll
     * up, and moveUp clamps it back at 0.
     */
    private int scrollOffset;

    private Image icon;
    /**
     * Height of icon.png and also the width of one frame, since the image is read as a strip of
     * square frames side by side; 0 when there is no icon.
     */
    private int iconSize;
    private Image logoImage;
    private Image titleImage;
    private Image menuImage;

    /**
     * Example: a 20-pixel font and a 16-pixel icon give 20 + 4 = 24.
     */
    private final int rowHeight;

    private final GameApp host;

    /**
     * Gives null for a missing or unreadable resource; each image use checks for null, so the menu
     * draws without that image.
     */
    private static Image loadImage (String resourceName) {
        try {
            return Image.createImage(resourceName);
        } catch (Exception exception) {
            return null;
        }
    }

    public CommandMenuCanvas(GameApp host, NamedCommand[] items) {
        setTitle(Texts.menuTitle);
        setFullScreenMode(true);

        MIDlet midlet = host.getMidlet();

        this.host = host;
        this.items = items;
        this.smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.fontHeight = font.getHeight();

        // Colours accept 0x, # or decimal; an absent or malformed property gives the default
        // shown.
        titleBackgroundColor = GameApp.parseInt(midlet.getAppProperty("MenuTitleBackgroundColor"), 0x282828);
        titleBorderColor = GameApp.parseInt(midlet.getAppProperty("MenuTitleBorderColor"), 0x3B3B3B);
        titleFontColor = GameApp.parseInt(midlet.getAppProperty("MenuTitleFontColor"), 0xFF9905);
        backgroundColor = GameApp.parseInt(midlet.getAppProperty("MenuBackgroundColor"), 0x000000);
        fontColor = GameApp.parseInt(midlet.getAppProperty("MenuFontColor"), 0x499BD5);
        selectFontColor = GameApp.parseInt(midlet.getAppProperty("MenuSelectFontColor"), 0x499BD5);
        selectBackgroundColor = GameApp.parseInt(midlet.getAppProperty("MenuSelectBackgroundColor"), 0x0E283A);
        selectBorderColor = GameApp.parseInt(midlet.getAppProperty("MenuSelectBorderColor"), 0x323232);
        showUser = GameApp.parseBoolean(midlet.getAppProperty("MenuShowUser"), true);
        centerLogo = GameApp.parseBoolean(midlet.getAppProperty("MenuCenterLogo"), true);

        logoImage = loadImage("/hovr/hovr.png");
        icon = loadImage("/hovr/icon.png");
        if (icon != null) {
            iconSize = icon.getHeight();
        }

        // make row height big enough for either the font or the icon
        int contentHeight = fontHeight > iconSize ? fontHeight : iconSize;
        // add 2-pixel border width to each side
        rowHeight = contentHeight + 2 + 2;
    }
    /**
     * Draws frame iconOffset of the strip: the clip admits one iconSize square and the strip is
     * shifted left by that many frames, so offset 2 with 16-pixel frames shows strip columns 32 to
     * 47. The caller's clip is restored, which paint needs to keep the area under the title.
     */
    private void drawIcon(Graphics graphics, int iconOffset, int x, int y) {
		if(icon!=null) {
			int oldClipX = graphics.getClipX();
			int oldClipY = graphics.getClipY();
			int oldClipWidth = graphics.getClipWidth();
			int oldClipHeight = graphics.getClipHeight();

			graphics.setClip(x, y, iconSize, iconSize);
			graphics.drawImage(icon, x-(iconSize*iconOffset), y, Graphics.LEFT | Graphics.TOP);

			graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
		}
	}

    /**
     * Renders every row in the plain colours into an image as tall as all rows, so paint only
     * blits it and redraws the selected row.
     */
    private Image getMenuImage() {
        int canvasWidth = getWidth();

        if (menuImage == null || menuImage.getWidth() != canvasWidth) {
            menuImage = Image.createImage(canvasWidth, items.length * rowHeight);
            Graphics menuGraphics = menuImage.getGraphics();
            menuGraphics.setFont(font);

            // draw all menu items to column image
            for (int i = 0; i < items.length; i++) {
                drawRow(items[i], menuGraphics, canvasWidth, i, 0,
                    backgroundColor, backgroundColor, fontColor);
            }
        }

        return menuImage;
    }

    /**
     * Row top is yOffset + rowHeight * rowIndex: yOffset is 0 in the cached column and the
     * column's screen top for the highlight.
     */
    private void drawRow(NamedCommand item, Graphics graphics, int canvasWidth,
        int rowIndex, int yOffset, int backgroundColor, int borderColor, int fontColor)
    {
        // draw menu item
        int y = yOffset + rowHeight * rowIndex;

        graphics.setColor(backgroundColor);
        graphics.fillRect(0, y, canvasWidth, rowHeight);
        graphics.setColor(borderColor);
        graphics.drawRect(0, y, canvasWidth, rowHeight);

        // Frame 0 is left for the title bar.
        int iconOffset = 3; // default icon for any other command
        String command = item.getTitle();
        if ("cmd:start".equals(command)) {
            iconOffset = 1;
        } else if ("cmd:login".equals(command)) {
            iconOffset = 2;
        } else if ("cmd:exit".equals(command)) {
            iconOffset = 6;
        } else if ("cmd:help".equals(command)) {
            iconOffset = 4;
        } else if ("cmd:community".equals(command)) {
            iconOffset = 5;
        }

        drawIcon(graphics, iconOffset, 5, y + (rowHeight - iconSize) / 2);

        graphics.setColor(fontColor);
        graphics.drawString(item.getLabel(),
            10+iconSize,
            y + (rowHeight - font.getHeight()) / 2,
            Graphics.LEFT|Graphics.TOP);
    }

    /**
     * Null when the canvas has no title; paint and canScrollTo then leave the title height out.
     */
    private Image getTitleImage() {
        if (getTitle() == null) {
            return null;
        }

        int canvasWidth = getWidth();

        if (titleImage == null || titleImage.getWidth() != canvasWidth) {
            // calculate the height of the title element
            int contentHeight = iconSize > font.getHeight() ?
                iconSize : font.getHeight();
            // add 3-pixel border width to each side
            int paddingAndBorderWidth = 3 + 3;

            int titleHeight = contentHeight + paddingAndBorderWidth;
            titleImage = Image.createImage(canvasWidth, titleHeight);
            Graphics titleGraphics = titleImage.getGraphics();
            titleGraphics.setColor(titleBackgroundColor);
            titleGraphics.fillRect(0, 0, canvasWidth, titleHeight);
            titleGraphics.setColor(titleBorderColor);
            titleGraphics.drawLine(0, titleHeight - 1, canvasWidth, titleHeight - 1);

			drawIcon(titleGraphics, 0, 4, 3);

            titleGraphics.setFont(font);
            titleGraphics.setColor(titleFontColor);
            titleGraphics.drawString(getTitle(), 8+iconSize,
                (titleHeight - font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        }

        return titleImage;
    }

    protected void paint(Graphics graphics) {
		int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        Image menuColumnImage = null;

        // Sum of the heights stacked above the menu column, in coordinates after the translate.
        int columnTop = 0;

        // clear canvas
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, getWidth(), getHeight());

        Image titleImage = getTitleImage();
        if (titleImage != null) {
            graphics.drawImage(titleImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            columnTop += titleImage.getHeight();
            // Keeps the scrolled content from painting over the fixed title bar.
            graphics.setClip(0, titleImage.getHeight(), canvasWidth,
                getHeight() - titleImage.getHeight());
        }

        // The title was drawn before this shift and so stays in place.
        graphics.translate(0, scrollOffset);

        // draw user greeting
        if (showUser) {
            // user name, or null when no profile is stored
            String[] profile = RecordIo.loadProfile();
            // The profile is read from the record store on every paint, so a profile stored while
            // the menu shows appears at the next repaint.
            String username = null;
            if(profile != null && profile.length == 3) {
                username = profile[0];
            }

            graphics.setColor(fontColor);
            graphics.setFont(smallFont);
            String welcomeString = "Unregistered";
            if (username != null) {
                welcomeString = "Welcome " + username;
            }
            graphics.drawString(welcomeString,
                canvasWidth - smallFont.stringWidth(welcomeString) - 5,
                columnTop, Graphics.LEFT | Graphics.TOP);
            columnTop += smallFont.getHeight();
        }

        if (logoImage != null) {
            graphics.drawImage(logoImage, centerLogo ? (canvasWidth - logoImage.getWidth())/2 : 5, columnTop, Graphics.LEFT | Graphics.TOP);
            columnTop += logoImage.getHeight();
        }

        // draw menu items
        menuColumnImage = getMenuImage();

        // The highlighted row lands exactly on its plain copy in the column and hides it.
        if (menuColumnImage != null) {
            // draw menu column image
            graphics.drawImage(menuColumnImage, 0, columnTop, Graphics.LEFT | Graphics.TOP);

            // highlight the selected menu item
            graphics.setFont(font);
            drawRow(items[selectedIndex], graphics, canvasWidth,
                selectedIndex, columnTop, selectBackgroundColor, selectBorderColor,
                selectFontColor);
        }
    }
	
	/**
	 * Game actions come first; keys mapped to no handled action fall back to 2, 8 and 5. Left acts
	 * as up and right as down.
	 */
	protected void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);

        switch (gameAction) {
            case UP:
            case LEFT:
                moveUp();
                break;

            case RIGHT:
            case DOWN:
                moveDown();
                break;

            case FIRE:
                selectItem();
                break;
            default:
                switch (keyCode) {
                    case KEY_NUM2:
                        moveUp();
                        break;

                    case KEY_NUM8:
                        moveDown();
                        break;

                    case KEY_NUM5:
                        selectItem();
                        break;
                }

        }
    }

    private final void selectItem() {
        NamedCommand command = items[selectedIndex];
        if (items != null) {
            host.onSelect(command);
        }
    }

    /**
     * When the next row is not comfortably in view, the content scrolls up one row and the
     * selection stays, so a later press can move it. Nothing happens on the last row.
     */
    private final void moveDown() {
        if (selectedIndex + 1 < items.length) {
            if (canScrollTo(selectedIndex + 1)) {
                selectedIndex++;
            } else {
                scrollOffset -= rowHeight;
            }
            repaint();
        }
    }

    /**
     * Mirrors moveDown; on the first row it still scrolls back by a row, bringing the greeting and
     * logo into view.
     */
    private final void moveUp() {
        if (selectedIndex - 1 >= 0) {
            if (canScrollTo(selectedIndex - 1)) {
                selectedIndex--;
            } else {
                scrollOffset += rowHeight;

                if (scrollOffset > 0) {
                    scrollOffset = 0;
                }
            }
        } else {
            scrollOffset += rowHeight;

            if (scrollOffset > 0) {
                scrollOffset = 0;
            }
        }
        repaint();
    }

    /**
     * True when the row would start at least one row below the screen top and leave a further row
     * free below it; the greeting's small-font height is always counted. Example: 320-pixel
     * screen, 24-pixel rows, 26-pixel title, 14-pixel small font, 100-pixel logo, scrollOffset 0:
     * row 6 starts at 140 + 144 = 284, and 284 + 48 > 320, so moveDown scrolls to -24. Then it
     * starts at 260, 308 fits, and the selection moves.
     */
    private boolean canScrollTo(int index) {
        // add up all of the heights of the elements above the menu
        int columnTop = scrollOffset + smallFont.getHeight();

        // add title height
        Image titleImage = getTitleImage();
        if (titleImage != null) {
            columnTop += titleImage.getHeight();
        }

        // add logo height
        if (logoImage != null) {
            columnTop += logoImage.getHeight();
        }

        int selectedItemTop = columnTop + rowHeight * index;

        if (selectedItemTop < rowHeight) {
            return false;
        } else if (selectedItemTop + rowHeight + rowHeight > getHeight()) {
            return false;
        }

        return true;
    }

    protected void showNotify() {
        setFullScreenMode(true); // restore full screen mode whenever the canvas is shown
    }
}
