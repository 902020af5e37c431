/*
 * Draws text from glyph images by clipping a one-glyph window and shifting the whole image so that
 * the wanted glyph lands inside it. The constructor sets the shared spacing and height statics and
 * loads the font images into public statics. The static draw methods read those statics, so an
 * instance must be built before drawing, or spacing and clip height stay zero and nothing shows.
 * drawCenteredCaps uppercases its text and uses the charWidths and charOffsetsX tables. drawString
 * handles mixed case, with fixed 6-pixel cells for capitals, digits and symbols and the lower-case
 * tables. Both measure the string first, centre it on x, and reset the clip when done.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
	/**
	 * These images are static, so every instance shares them and each new instance reloads them.
	 * If loading throws, images after the failing one keep their previous values, which are null
	 * on first construction, and only a message is printed.
	 */
	public static Image bodyFont;
	public static Image defaultFont;
	public static Image titleFont;
	
	/**
	 * Spacing and glyph height are shared by both draw methods and stay zero until the constructor
	 * assigns 6, 7 and 1.
	 */
	private static int spaceWidth;
	private static int charHeight;
	private static int letterSpacing;
	
	/**
	 * Glyph widths for drawCenteredCaps: indices 0-25 are A to Z, 26-35 the digits, and 36-42 the
	 * symbols picked in its draw loop.
	 */
	private static int[] charWidths = new int[]{6, 6, 6, 6, 6, 6, 6, 6, 
		 											5, 3, 5, 5, 7, 5, 6, 
		 											6, 6, 6, 6, 5, 6, 6, 
		 											7, 7, 7, 7, 5, 1, 5, 
		 											5, 5, 5, 5, 5, 5, 5, 
		 											5, 4, 5, 5, 5, 5, 5};
	/**
	 * Left edge of each glyph in the image, with the same indexing; values restart at 0 at index
	 * 26, where the glyphs drawn with the 8-pixel upward shift begin.
	 */
	private static int[] charOffsetsX = new int[]{0, 6, 12, 18, 24, 30, 36, 42, 
		 											48, 53, 56, 61, 66, 73, 78, 
		 											84, 90, 96, 102, 108, 113, 119, 
		 											125, 132, 139, 146, 0, 5, 6, 
		 											11, 16, 21, 26, 31, 36, 41, 
		 											46, 51, 56, 61, 66, 71, 76};
	/**
	 * Left edge of each lower-case glyph, a to z, in the band that drawString reads 30 pixels down
	 * the image.
	 */
	private static int[] lowerCharOffsets = new int[]{0, 6, 12, 18, 24, 30, 34, 40,
		 											46, 49, 52, 58, 62, 69, 74, 
		 											80, 86, 92, 96, 101, 105, 110, 
		 											116, 123, 129, 135};
	/**
	 * Widths for a to z, used both to measure a string and to size each lower-case clip.
	 */
	private static int[] lowerCharWidths = new int[]{6, 6, 6, 6, 6, 4, 6, 6, 
		 											3, 3, 6, 4, 7, 5, 6, 
		 											6, 6, 4, 5, 4, 5, 6, 
		 											7, 6, 6, 6};
	
	public BitmapFont()
	{
		spaceWidth = 6;
		charHeight = 7;
		letterSpacing = 1;
		
		try
		{
			BitmapFont.titleFont = Image.createImage("/txt5.png");
			BitmapFont.bodyFont = Image.createImage("/txt6.png");
			BitmapFont.defaultFont = Image.createImage("/txt.png");
			Image.createImage("/txt1.png");
		}
		catch(Exception e)
		{
			System.out.println("Exception while loading font images...");
		}
	}

	static void drawCenteredCaps(Graphics g, String s, int x, int y, final int xScale, final int yScale, final Image img)
	{
		int totalWidth = 0;
		// Uppercasing first makes lower-case letters draw with the capital glyphs.
		s = s.toUpperCase();
		for(int i = 0; i < s.length(); i++)
		{
			final char c = s.charAt(i);
			// The measuring pass counts only A to Z by their table width; digits and every other
			// character count as spaceWidth.
			if(c >= 65 && c <= 90)
				totalWidth += charWidths[c - 65];
			else
				totalWidth += spaceWidth;
		}
		// One letterSpacing gap goes between each pair: for "HI", widths 6 and 5 plus one gap give
		// 12. An empty string gives -1 here and draws nothing.
		totalWidth += (s.length()-1) * letterSpacing;
		
		// Start half the measured width left of x, so "HI" starts at x - 6.
		int tmpx = x - totalWidth/2;
        for(int i = 0; i < s.length(); i++)
        {
        	final char c = s.charAt(i);
			if(c >= 65 && c <= 90)
			{
				// The clip is one glyph wide and charHeight tall at the pen, so only that glyph of
				// the shifted image shows.
				g.setClip(tmpx, y, charWidths[c - 65], charHeight);
			
				// Shifting the image left by the glyph's offset lines that glyph up with the clip:
				// for 'H' (index 7) the image is drawn at tmpx - 42.
				g.drawImage(img, tmpx - charOffsetsX[c - 65], y, Graphics.TOP|Graphics.LEFT);
				tmpx += charWidths[c - 65] + letterSpacing;
			}
			else if(c > 47 && c < 58)
			{
				// digits follow the letters in the glyph tables
				g.setClip(tmpx, y, charWidths[c - 22], charHeight);
			
				// c - 22 maps '0' (48) to index 26 and '9' to index 35. Drawing the image 8 pixels
				// higher brings the band 8 pixels down the image into the clip.
				g.drawImage(img, tmpx - charOffsetsX[c - 22], y - 8, Graphics.TOP|Graphics.LEFT);
				tmpx += charWidths[c - 22] + letterSpacing;
			}
			else if(c == '{')
			{
				// '{' and '}' take indices 36 and 37 and use the same 8-pixel shift as the digits.
				g.setClip(tmpx, y, charWidths[36], charHeight);
			
				g.drawImage(img, tmpx - charOffsetsX[36], y - 8, Graphics.TOP|Graphics.LEFT);
				tmpx += charWidths[36] + letterSpacing;
			}
			else if(c == '}')
			{
				g.setClip(tmpx, y, charWidths[37], charHeight);
			
				g.drawImage(img, tmpx - charOffsetsX[37], y - 8, Graphics.TOP|Graphics.LEFT);
				tmpx += charWidths[37] + letterSpacing;
			}
			else if(c == '%')
			{
				g.setClip(tmpx, y, charWidths[36], charHeight);
			
				g.drawImage(img, tmpx - charOffsetsX[36], y, Graphics.TOP|Graphics.LEFT);
				tmpx += charWidths[36] + letterSpacing;
			}
			else if(c == '.')
			{
				// '.', '+', '-', '?' and '!' use indices 38 to 42 at the unshifted y.
				g.setClip(tmpx, y, charWidths[38], charHeight);
			
				g.drawImage(img, tmpx - charOffsetsX[38], y, Graphics.TOP|Graphics.LEFT);
				tmpx += charWidths[38] + letterSpacing;
			}
			else if(c == '+')
			{
				g.setClip(tmpx, y, charWidths[39], charHeight);
			
				g.drawImage(img, tmpx - charOffsetsX[39], y, Graphics.TOP|Graphics.LEFT);
				tmpx += charWidths[39] + letterSpacing;
			}
			else if(c == '-')
			{
				g.setClip(tmpx, y, charWidths[40], charHeight);
			
				g.drawImage(img, tmpx - charOffsetsX[40], y, Graphics.TOP|Graphics.LEFT);
				tmpx += charWidths[40] + letterSpacing;
			}
			else if(c == '?')
			{
				g.setClip(tmpx, y, charWidths[41], charHeight);
			
				g.drawImage(img, tmpx - charOffsetsX[41], y, Graphics.TOP|Graphics.LEFT);
				tmpx += charWidths[41] + letterSpacing;
			}
			else if(c == '!')
			{
				g.setClip(tmpx, y, charWidths[42], charHeight);
			
				g.drawImage(img, tmpx - charOffsetsX[42], y, Graphics.TOP|Graphics.LEFT);
				tmpx += charWidths[42] + letterSpacing;
			}
			else
			{
				// Any other character, space included, leaves a blank gap of spaceWidth plus
				// letterSpacing.
				if(s.indexOf(c) != -1)
					tmpx += spaceWidth + letterSpacing;
			}
        }
        // Restore a 240 by 320 clip at the origin, so later drawing on g is not confined to the
        // last glyph.
        g.setClip(0, 0, 240, 320);
	}
	
	static void drawString(Graphics g, String s, int x, int y, final int xScale, final Image img)
	{
		int totalWidth = 0;
		for(int i = 0; i < s.length(); i++) 
		{
			final char c = s.charAt(i);
			// Measuring: lower-case letters use their table width, a space counts 3, and
			// everything else counts 5.
			if(c >= 97 && c <= 122)
				totalWidth += lowerCharWidths[c - 97];
			else if(c == ' ')
				totalWidth += 3;
			else
				totalWidth += 5;
		}
		// For "Ab", 5 for 'A', 6 for 'b' and one gap give 12, so drawing starts at x - 6.
		totalWidth += (s.length()-1) * letterSpacing;
		
		int tmpx = x - totalWidth/2;
        for(int i = 0; i < s.length(); i++)
        {
        	final char c = s.charAt(i);
        	if(c < 58 && c > 47)
        	{
        		g.setClip(tmpx, y, 5, 9);
        		// Digits use 6-pixel cells with a 5 by 9 clip, starting at (c - 48) * 6 in the
        		// band 10 pixels down. For '3', the image is drawn at tmpx - 18, y - 10.
        		g.drawImage(img, tmpx - (c - 48) * 6, y - 10, Graphics.TOP|Graphics.LEFT);
        		
        		tmpx += 6;
        	}
        	else if(c > 64 && c < 91)
        	{
        		g.setClip(tmpx, y, 5, 9);
        		// Capitals sit in the top band in 6-pixel cells: for 'C', the image shifts 12
        		// pixels left.
        		g.drawImage(img, tmpx - (c - 65) * 6, y, Graphics.TOP|Graphics.LEFT);
        		
        		tmpx += 6;
        	}
        	else if(c > 96 && c < 123)
        	{
        		// Lower-case glyphs are proportional, with a 12-pixel-high clip over the band 30
        		// pixels down. 'f' (index 5) uses offset 30 and width 4, then the pen also adds
        		// letterSpacing.
        		g.setClip(tmpx, y, lowerCharWidths[c - 97], 12);
        		g.drawImage(img, tmpx - lowerCharOffsets[c - 97], y - 30, Graphics.TOP|Graphics.LEFT);
        		
        		tmpx += lowerCharWidths[c - 97] + letterSpacing;
        	}
        	else
	        {
	        	switch(c)
	        	{
	        	// Symbols come from the band 20 pixels down, each at a fixed cell offset. Most
	        	// advance 6; '.' advances 2 and the apostrophe advances 4.
	        	case '^':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 138, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '_':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 42, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '=':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 108, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '<':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 102, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '|':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 120, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '>':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 114, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case ';':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 66, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case ':':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 60, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '/':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 72, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '.':
	        		g.setClip(tmpx, y, 5, 9);
		        	// '.' reads the cell at the band's left edge.
		        	g.drawImage(img, tmpx, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 2;
	        		break;
	        	case '-':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 36, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case ',':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 6, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '+':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 96, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '*':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 84, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case ')':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 54, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '(':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 48, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '\'':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 30, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 4;
	        		break;
	        	case '&':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 132, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '%':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 78, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '$':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 126, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '#':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 90, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '}':
	        		// '}' and '{' share the cell at offset 143 with an 8 by 4 clip. Because '{'
	        		// draws the image 5 pixels higher, it shows a strip 5 pixels further down the
	        		// image.
	        		g.setClip(tmpx, y, 8, 4);
		        	g.drawImage(img, tmpx - 143, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '{':
	        		g.setClip(tmpx, y, 8, 4);
		        	g.drawImage(img, tmpx - 143, y - 20 - 5, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '@':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 24, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '?':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 12, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	case '!':
	        		g.setClip(tmpx, y, 5, 9);
		        	g.drawImage(img, tmpx - 18, y - 20, Graphics.TOP|Graphics.LEFT);
		        	tmpx += 6;
	        		break;
	        	// Unlisted characters, space included, draw nothing and advance 5.
	        	default:
	        		tmpx += 5;
	        		break;
	        	}
			}
        }
        // Restore the 240 by 320 clip, as drawCenteredCaps does.
        g.setClip(0, 0, 240, 320);
	}
}
