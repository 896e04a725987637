/*
 * Draws and measures text from a bitmap glyph strip. Each character maps to a strip index, and its
 * width comes from the strip, so drawing, measuring and wrapping all share one mapping. drawString
 * and drawSpacedString both pass to drawAlignedString, which measures the text with stringWidth
 * before aligning it. drawWrappedText and wrappedTextHeight walk the text with the same wrapping
 * rules, one drawing and one only measuring, so a break rule changed in one must be matched in the
 * other. setGlyphImage must run before any of these.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer {
	public ImageStrip glyphs = new ImageStrip();
	/**
	 * Static, so every renderer shares it; in wrapped text it forces a line break and is never
	 * drawn.
	 */
	public static char separator = '|';


	public final void setGlyphImage(Image image, short[] glyphInfo) {
		glyphs.load(image, glyphInfo);
	}

	public final int drawChar(Graphics g, char c, int x, int y) {
		return drawCharWithBackground(g, c, x, y, -1);
	}

	private int drawCharWithBackground(Graphics g, char c, int x, int y, int bgColor) {
		int i = 0;
		int glyphWidth = 0;
		if (c == 8220 || c == 8221) { c = '"'; } // curly quotes are drawn as straight quotes

		// ASCII range: '!' to '~'
		if ((c > 32) && (c < 127)) {
			// '!' maps to 0 and '~' to 93; a..z shift down 32 onto the uppercase glyphs, e.g. 'a'
			// gives 64 - 32 = 32, the same index as 'A'.
			i = c - 33;
			if ((c > 96) && (c < 123)) {
				i -= 32;
			}
			glyphWidth = glyphs.widthAt(i);
			if (bgColor != -1) {
				// The box reaches one pixel past each side of the glyph and starts two pixels up,
				// matching the y - 2 offset the glyph is drawn at.
				g.setClip(0, 0, BaseCanvas.gameWidth, BaseCanvas.gameHeight * 2);
				g.setColor(bgColor);
				g.fillRect(x - 1, y - 1 - 1, glyphWidth + 2, glyphs.height + 2);
			}
			glyphs.drawSegment(g, x, y - 2, i);
		}
		// Extended range: '¡' and above
		else if (c > 160) {
			i = glyphIndex(c);
			glyphWidth = glyphs.widthAt(i);
			if (bgColor != -1) {
				g.setClip(0, 0, BaseCanvas.gameWidth, BaseCanvas.gameHeight * 2);
				g.setColor(bgColor);
				g.fillRect(x - 1, y - 1 - 1, glyphWidth + 2, glyphs.height + 2);
			}
			glyphs.drawSegment(g, x, y - 2, i);
		} else {
			return 2; // Space or control character — advance by 2
		}
		return glyphWidth;
	}

	/**
	 * Maps an extended character (Unicode 161+) to its glyph-strip index.
	 * Characters not found in the set map to the fallback index 32.
	 */
	private static int glyphIndex(char c) {
		int i = 0;
		// Extended glyphs use indices 94 to 125, after ASCII's 0 to 93; the fallback 32 is the
		// index 'A' maps to, so unlisted characters draw as 'A' and take its width.
		switch (c) {
			case '\u00A1': i = 115; break;
			case '\u00A9': i = 120; break;
			case '\u00B0': i = 122; break;
			case '\u00BA': i = 123; break;
			case '\u00BF': i = 124; break;
			case '\u00C0': i = 97; break;
			case '\u00C1': i = 103; break;
			case '\u00C4': i = 94; break;
			case '\u00C8': i = 101; break;
			case '\u00C9': i = 100; break;
			case '\u00CC': i = 98; break;
			case '\u00CD': i = 118; break;
			case '\u00D3': i = 102; break;
			case '\u00D6': i = 96; break;
			case '\u00D9': i = 99; break;
			case '\u00DA': i = 104; break;
			case '\u00DC': i = 95; break;
			case '\u00DF': i = 121; break;
			case '\u00E0': i = 109; break;
			case '\u00E1': i = 117; break;
			case '\u00E4': i = 106; break;
			case '\u00E7': i = 112; break;
			case '\u00E8': i = 108; break;
			case '\u00E9': i = 110; break;
			case '\u00EA': i = 111; break;
			case '\u00F1': i = 119; break;
			case '\u00F3': i = 116; break;
			case '\u00F4': i = 113; break;
			case '\u00F6': i = 107; break;
			case '\u00FA': i = 114; break;
			case '\u00FC': i = 105; break;
			case '\u201E': i = 125; break;
			default:  i = 32; break;
		}
		return i;
	}

	public final void drawString(Graphics g, String text, int x, int y, int spacing) {
		drawAlignedString(g, text, x, y, spacing, 0, 0, -1);
	}

	public final void drawSpacedString(Graphics g, String text, int x, int y, int spacing, int extraWidth, int align) {
		drawAlignedString(g, text, x, y, spacing, extraWidth, align, -1);
	}

	/**
	 * extraWidth is the count of leading characters drawn; zero, negative or past the end means
	 * all of them. align 1 moves x left by half the measured width, align 2 by all of it. Each
	 * character advances by its width plus spacing, e.g. two 5-pixel glyphs with spacing 1 measure
	 * 12, so centering moves x back 6.
	 */
	public final void drawAlignedString(Graphics g, String text, int x, int y, int spacing, int extraWidth, int align, int bgColor) {
		g.setClip(0, 0, WPT.screenWidth, WPT.screenHeight);
		if (text != null) {
			if (extraWidth <= 0 || extraWidth > text.length()) {
				extraWidth = text.length();
			}
			switch (align) {
				case 0:
				default:
					break;
				case 1:
					// The second argument of stringWidth is the per-character spacing; only the
					// characters drawn are measured.
					x -= stringWidth(text.substring(0, extraWidth), spacing, extraWidth) >> 1;
					break;
				case 2:
					x -= stringWidth(text.substring(0, extraWidth), spacing, extraWidth);
					break;
			}
			for (int i = 0; i < extraWidth; i++) {
				x += drawCharWithBackground(g, text.charAt(i), x, y, bgColor) + spacing;
			}
		}
	}

	public final int charWidth(char c) {
		int i = 0;
		int glyphWidth = 0;
		if ((c > ' ') && (c < '\u007F')) {
			i = c - '!';
			if ((c > '`') && (c < '{')) {
				i -= 32;
			}
			glyphWidth = glyphs.widthAt(i);
		}
		else if (c > '\u00A0') {
			i = glyphIndex(c);
			glyphWidth = glyphs.widthAt(i);
		} else {
			return 2;
		}
		return glyphWidth;
	}

	/**
	 * Adds charWidth plus the second argument for each character, so the spacing after the last
	 * one is included; the third argument does not change the result.
	 */
	public final int stringWidth(String text, int totalwidth, int spacing) {
		int totalWidth = 0;
		if (spacing == 0) {
			text.length();
		}
		char[] characters = text.toCharArray();
		if (text != null) {
			for (int index = 0; index < characters.length; index++) {
				totalWidth += charWidth(characters[index]) + totalwidth;
			}
		}
		return totalWidth;
	}

	public final int lineHeight() {
		return glyphs.height;
	}

	public final int drawWrappedText(Graphics g, String text, int startX, int startY,
	                          int maxWidth, int viewportHeight, int scrollY,
	                          int totalWidth, int lineSpacing) {
		if (text == null) {
			return 0;
		}
		int lineHeight = lineHeight();
		int nextX = 0;
		int nextY = startY + scrollY;
		// Lines break once x passes maxWidth less the width of 'W'.
		maxWidth -= charWidth('W');
		int textLength = text.length();
		for (int i = 0; i < textLength; i++) {
			char c;
			if ((c = text.charAt(i)) != separator) {
				// Rows outside startY - lineHeight to startY + viewportHeight only advance x, so
				// wrapping stays the same at any scroll offset.
				if ((nextY > startY - lineHeight) && (nextY < startY + viewportHeight)) {
					nextX += drawChar(g, c, nextX + startX, nextY);
				} else {
					nextX += charWidth(c);
				}
			}
			// The last character always ends a line, so the final line is counted in the returned
			// height.
			if ((nextX > maxWidth) || (c == separator) || (i == textLength - 1)) {
				nextY += lineHeight + lineSpacing;
				nextX = 0;
			}
			nextX += totalWidth;
			// At a space, the following word up to the next space or separator is measured at one
			// extra pixel per character; if it would overflow, the line breaks before it.
			if (c == ' ') {
				int nextSpace = text.indexOf(' ', i + 1);
				if (nextSpace == -1) {
					nextSpace = text.length();
				}
				int nextSeparator = text.indexOf(separator, i + 1);
				if (nextSeparator == -1) {
					nextSeparator = text.length();
				}
				int nextBreak = nextSpace < nextSeparator ? nextSpace : nextSeparator;
				if (nextX + stringWidth(text.substring(i, nextBreak - 1), 1, 0) > maxWidth) {
					nextY += lineHeight + lineSpacing;
					nextX = 0;
				}
			}
		}
		// Every break adds lineSpacing, including the one after the last line, so one is taken
		// off; empty text yields -lineSpacing.
		return nextY - startY - scrollY - lineSpacing;
	}

	/**
	 * Uses the same breaks as drawWrappedText, counted from y 0 with nothing drawn; null text
	 * throws NullPointerException here instead of returning 0.
	 */
	public final int wrappedTextHeight(String text, int maxWidth, int totalWidth, int lineSpacing) {
		int lineHeight = lineHeight();
		int nextX = 0;
		int nextY = 0;
		maxWidth -= charWidth('W');
		int textLength = text.length();
		for (int i = 0; i < textLength; i++) {
			char c = text.charAt(i);
			int lineWidth = nextX + charWidth(c);
			if ((lineWidth > maxWidth) || (c == separator) || (i == textLength - 1)) {
				nextY += lineHeight + lineSpacing;
				lineWidth = 0;
			}
			nextX = lineWidth + totalWidth;
			if (c == ' ') {
				int nextSpace = text.indexOf(' ', i + 1);
				if (nextSpace == -1) {
					nextSpace = text.length();
				}
				int nextSeparator = text.indexOf(separator, i + 1);
				if (nextSeparator == -1) {
					nextSeparator = text.length();
				}
				int nextBreak = nextSpace < nextSeparator ? nextSpace : nextSeparator;
				if (nextX + stringWidth(text.substring(i, nextBreak - 1), 1, 0) > maxWidth) {
					nextY += lineHeight + lineSpacing;
					nextX = 0;
				}
			}
		}
		return nextY - lineSpacing;
	}
}
