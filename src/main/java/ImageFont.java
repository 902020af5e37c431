/*
 * Draws ASCII text from a grid font image of 32 columns by 3 rows, falling back to
 * Graphics.drawString when no image is set. setFontImage derives the cell size from the image, and
 * the graphics field must be assigned before any drawing call. drawText clips one cell per
 * character, shifts the image so that the cell lands under the clip, and advances by a
 * per-character width. The arrow methods draw two fixed cells from the last row.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFont
{
	private int charWidth;
	private int charHeight;
	private int[] charWidths = new int[]{8, 8, 9, 8, 8, 9, 9, 9, 
		 											9, 9, 8, 8, 9, 9, 9, 9, 
		 											8, 8, 8, 9, 8, 8, 9, 8, 
		 											8, 9, 9, 9, 8, 9, 8, 9, 
		 											8, 9, 9, 9, 9, 9, 9, 8, 
		 											8, 9, 9, 9, 9, 9, 9, 9, 
		 											9, 9, 8, 8, 8, 8, 9, 8, 
		 											8, 9, 9, 9, 9, 9, 9, 9, 
		 											9, 9, 8, 9, 9, 8, 9, 9, 
		 											4, 8, 9, 8, 9, 8, 8, 9, 
		 											9, 9, 8, 8, 9, 8, 9, 9, 
		 											8, 8, 9, 8, 9, 9, 9, 9};
	private Image fontImage;
	Graphics graphics;
	private int penX;
	
	public ImageFont()
	{
		fontImage = null;
	}
	
	/**
	 * Cell size comes from the grid: a 256 by 36 image gives 8 by 12 cells.
	 */
	final void setFontImage(Image img)
	{
		fontImage = img;
		charHeight = img.getHeight() / 3;
		charWidth = img.getWidth() / 32;
	}

	final void drawText(String s, int x, int y, int anchor)
	{
		if(fontImage == null)
		{
			graphics.drawString(s, x, y, anchor);
			return;
		}
		
		switch(anchor)
		{
		case Graphics.TOP|Graphics.LEFT:
			penX = x;
			break;
		case Graphics.TOP|Graphics.HCENTER:
			// Centring assumes 8 pixels per character: for 4 characters, penX is x - 16 - 4 = x -
			// 20.
			penX = x - (s.length() << 3) / 2 - 4;
			break;
		case Graphics.TOP|Graphics.RIGHT:
			penX = x - (s.length() << 3) - 8;
			break;
		}
		
        for(int i = 0; i < s.length(); i++)
        {
        	final char c = s.charAt(i);
        	if(c != ' ' && c < 127 && c > 32)
        	{
        		graphics.setClip(penX, y, charWidth, charHeight);
        		
        		// the image holds 32 glyphs per row, starting at '!'
        		final int tmpx = (c - 33) % 32 * charWidth;
        		// For 'A' (65), index 32 gives column 0 and row 1, so the image shifts up one
        		// charHeight.
        		final int tmpy = (c - 33) / 32 * charHeight;
        		graphics.drawImage(fontImage, penX - tmpx, y - tmpy, Graphics.TOP|Graphics.LEFT);
        		
        		// Advance uses the width table, indexed from '!', rather than the cell width; a
        		// space advances a full cell.
        		penX += charWidths[c - 33];
        	}
        	else if(c == ' ')
        		penX += charWidth;
	        else
        		System.out.println("error:no Character on the font image:" + (c + 32));
        }
        graphics.setClip(0, 0, 240, 320);
	}
	
	final void drawLeftArrow(int x, int y)
	{
		graphics.setClip(x, y, charWidth, charHeight);
		// The left arrow is cell 31 of the third row; drawRightArrow uses cell 30.
		graphics.drawImage(fontImage, x - 31 * charWidth, y - 2 * charHeight, Graphics.TOP|Graphics.LEFT);
		graphics.setClip(0, 0, 240, 320);
	}
	
	final void drawRightArrow(int x, int y)
	{
		graphics.setClip(x, y, charWidth, charHeight);
		graphics.drawImage(fontImage, x - 30 * charWidth, y - 2 * charHeight, Graphics.TOP|Graphics.LEFT);
		graphics.setClip(0, 0, 240, 320);
	}
}
