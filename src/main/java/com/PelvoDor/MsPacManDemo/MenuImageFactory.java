/*
 * Renders a line of menu text, optionally preceded by an icon, into a new ARGB bitmap and returns
 * it as a Drawable. The text and icon are cut as fixed-size cells out of sprite-sheet drawables.
 * The single static method sizes the bitmap from the string length and the chosen font, then picks
 * the matching sheet. It draws each icon or glyph by clipping the canvas to one cell and placing
 * the whole sheet so the wanted cell falls under the clip. Four offset tables give the top-left
 * pixel of each cell in its sheet, and a fall-through switch turns every character into an index
 * into those tables. Tables and constants are fixed at class load, and nothing is kept between
 * calls.
 */
package com.PelvoDor.MsPacManDemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Holds only constants, lookup tables and one static factory method, so callers never need an
 * instance.
 */
public class MenuImageFactory {

	//GFX Variables
	private static final int GFONT_TITLE_FONT_X = 0;
	/**
	 * Sheet origins: every _X and _Y constant is zero, so each glyph or icon grid starts at the
	 * top-left pixel of its drawable and every offset reduces to column times cell width and row
	 * times cell height.
	 */
	private static final int GFONT_TITLE_FONT_Y = 0;
	private static final int GFONT_EN_FONT_X = 0;
	private static final int GFONT_EN_FONT_Y = 0;
	/**
	 * Cell sizes in pixels per font: a width is both the bitmap space reserved per character and
	 * the horizontal advance, and a height is one text row.
	 */
	private static final int GFONT_OPTIONS_FONT_W = 14;
	private static final int GFONT_OPTIONS_FONT_H = 18;
	private static final int GFONT_TITLE_FONT_W = 14;
	private static final int GFONT_TITLE_FONT_H = 23;
	/**
	 * Icon cells are 23 by 23, and this height also becomes the bitmap height for FONT_NORMAL
	 * labels that carry an icon.
	 */
	private static final int GFONT_UI_ICON_X = 0;
	private static final int GFONT_UI_ICON_Y = 0;
	private static final int GFONT_UI_ICON_W = 23;
	private static final int GFONT_UI_ICON_H = 23;
	private static final int GFONT_EN_FONT_W = 11;
	private static final int GFONT_EN_FONT_H = 18;
	/**
	 * The help font is 12 pixels wide; its height equals the normal font's 18, and that normal
	 * height constant is the one used for the help bitmap.
	 */
	private static final int GFONT_HELP_FONT_W = 12;
	private static final int GFONT_HELP_FONT_H = 18;
	private static final int GFONT_HELP_FONT_X = 0;
	private static final int GFONT_HELP_FONT_Y = 0;
	
	/**
	 * Values for the font argument of menuImageCreator. Any other value gets the title size and
	 * title sheet but falls to the en_font_offset lookup and a fixed start of 10 when drawing.
	 */
	public static final int FONT_NORMAL = 0;
	public static final int FONT_TITLE = 1;
	public static final int FONT_OPTIONS = 2;
	public static final int FONT_HELP = 3;
	
	/**
	 * ICON_NONE (-1) means no icon; values 0 to 21 index icon_offset in the shared UI sheet.
	 */
	public static final int ICON_NONE = -1;
	public static final int ICON_BLUEGHOST = 0;
	public static final int ICON_WHITEGHOST = 1;
	public static final int ICON_INKY = 2;
	public static final int ICON_PINKY = 3;
	public static final int ICON_BLINKY = 4;
	public static final int ICON_CLYDE = 5;
	public static final int ICON_DEATH = 6;
	public static final int ICON_PACMAN = 7;
	public static final int ICON_IPOD = 8;
	public static final int ICON_GRAPES = 9;
	public static final int ICON_APPLE = 10;
	public static final int ICON_PEACH = 11;
	public static final int ICON_STRAWBERRY = 12;
	public static final int ICON_CHERRY = 13;
	public static final int ICON_BANANA = 14;
	public static final int ICON_POWERPELLET = 15;
	public static final int ICON_PEAR = 16;
	public static final int ICON_PRETZEL = 17;
	public static final int ICON_ARROW_LEFT = 18;
	public static final int ICON_ARROW_RIGHT = 19;
	public static final int ICON_ARROW_LEFT_GOLD = 20;
	public static final int ICON_ARROW_RIGHT_GOLD = 21;
	
	/**
	 * Each of these six values loads its own button drawable. The sheet is drawn from its top-left
	 * corner, because menuImageCreator maps every value from 22 up to offset slot 0, which is (0,
	 * 0).
	 */
	public static final int ICON_OGC_LOGIN = 22;
	public static final int ICON_OGC_CREATE = 23;
	public static final int ICON_OGC_PWD = 24;
	public static final int ICON_OGC_BACK = 25;
	public static final int ICON_OGC = 26;
	public static final int ICON_OGC_ACCEPT = 27;
	
	
	// Glyph positions in the font sheets, indexed by the glyph number computed in menuImageCreator
	private static int en_font_offset[][] = {
		{GFONT_EN_FONT_X + 0*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '0' (0)
		{GFONT_EN_FONT_X + 1*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '1' (1)
		{GFONT_EN_FONT_X + 2*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '2' (2)
		{GFONT_EN_FONT_X + 3*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '3' (3)
		{GFONT_EN_FONT_X + 4*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '4' (4)
		{GFONT_EN_FONT_X + 5*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '5' (5)
		{GFONT_EN_FONT_X + 6*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '6' (6)
		{GFONT_EN_FONT_X + 7*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '7' (7)
		{GFONT_EN_FONT_X + 8*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '8' (8)
		{GFONT_EN_FONT_X + 9*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '9' (9)
		{GFONT_EN_FONT_X + 10*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // ':' (10)
		{GFONT_EN_FONT_X + 11*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // ';' (11)
		{GFONT_EN_FONT_X + 12*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '<' (12)
		{GFONT_EN_FONT_X + 13*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '=' (13)
		{GFONT_EN_FONT_X + 14*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '>' (14)
		{GFONT_EN_FONT_X + 15*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 0}, // '?' (15)
		
		{GFONT_EN_FONT_X + 0*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // '@' (16)
		{GFONT_EN_FONT_X + 1*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'A' (17)
		{GFONT_EN_FONT_X + 2*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'B' (18)
		{GFONT_EN_FONT_X + 3*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'C' (19)
		{GFONT_EN_FONT_X + 4*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'D' (20)
		{GFONT_EN_FONT_X + 5*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'E' (21)
		{GFONT_EN_FONT_X + 6*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'F' (22)
		{GFONT_EN_FONT_X + 7*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'G' (23)
		{GFONT_EN_FONT_X + 8*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'H' (24)
		{GFONT_EN_FONT_X + 9*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'I' (25)
		{GFONT_EN_FONT_X + 10*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'J' (26)
		{GFONT_EN_FONT_X + 11*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'K' (27)
		{GFONT_EN_FONT_X + 12*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'L' (28)
		{GFONT_EN_FONT_X + 13*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'M' (29)
		{GFONT_EN_FONT_X + 14*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'N' (30)
		{GFONT_EN_FONT_X + 15*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 1*GFONT_EN_FONT_H}, // 'O' (31)
		
		{GFONT_EN_FONT_X + 0*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // 'P' (32)
		{GFONT_EN_FONT_X + 1*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // 'Q' (33)
		{GFONT_EN_FONT_X + 2*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // 'R' (34)
		{GFONT_EN_FONT_X + 3*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // 'S' (35)
		{GFONT_EN_FONT_X + 4*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // 'T' (36)
		{GFONT_EN_FONT_X + 5*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // 'U' (37)
		{GFONT_EN_FONT_X + 6*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // 'V' (38)
		{GFONT_EN_FONT_X + 7*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // 'W' (39)
		{GFONT_EN_FONT_X + 8*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // 'X' (40)
		{GFONT_EN_FONT_X + 9*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // 'Y' (41)
		{GFONT_EN_FONT_X + 10*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // 'Z' (42)
		{GFONT_EN_FONT_X + 11*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // '[' (43)
		{GFONT_EN_FONT_X + 12*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // '\\' (44)
		{GFONT_EN_FONT_X + 13*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // ']' (45)
		{GFONT_EN_FONT_X + 14*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // '^' (46)
		{GFONT_EN_FONT_X + 15*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 2*GFONT_EN_FONT_H}, // '_' (47)
		
		{GFONT_EN_FONT_X + 0*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // char 1 (48)
		{GFONT_EN_FONT_X + 1*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // '.' (49)
		{GFONT_EN_FONT_X + 2*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // '&' (50)
		{GFONT_EN_FONT_X + 3*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // ',' (51)
		{GFONT_EN_FONT_X + 4*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // '-' (52)
		{GFONT_EN_FONT_X + 5*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // '"' (53)
		{GFONT_EN_FONT_X + 6*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // À (54)
		{GFONT_EN_FONT_X + 7*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // Á (55)
		{GFONT_EN_FONT_X + 8*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // Â (56)
		{GFONT_EN_FONT_X + 9*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // Ã (57)
		{GFONT_EN_FONT_X + 10*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // Ä (58)
		{GFONT_EN_FONT_X + 11*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // Å (59)
		{GFONT_EN_FONT_X + 12*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // Æ (60)
		{GFONT_EN_FONT_X + 13*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // Ç (61)
		{GFONT_EN_FONT_X + 14*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // È (62)
		{GFONT_EN_FONT_X + 15*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 3*GFONT_EN_FONT_H}, // É (63)
		
		{GFONT_EN_FONT_X + 0*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ê (64)
		{GFONT_EN_FONT_X + 1*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ë (65)
		{GFONT_EN_FONT_X + 2*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ì (66)
		{GFONT_EN_FONT_X + 3*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Í (67)
		{GFONT_EN_FONT_X + 4*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Î (68)
		{GFONT_EN_FONT_X + 5*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ï (69)
		{GFONT_EN_FONT_X + 6*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ð (70)
		{GFONT_EN_FONT_X + 7*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ñ (71)
		{GFONT_EN_FONT_X + 8*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ò (72)
		{GFONT_EN_FONT_X + 9*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ó (73)
		{GFONT_EN_FONT_X + 10*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ô (74)
		{GFONT_EN_FONT_X + 11*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Õ (75)
		{GFONT_EN_FONT_X + 12*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ö (76)
		{GFONT_EN_FONT_X + 13*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ø (77)
		{GFONT_EN_FONT_X + 14*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ù (78)
		{GFONT_EN_FONT_X + 15*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 4*GFONT_EN_FONT_H}, // Ú (79)
		
		{GFONT_EN_FONT_X + 0*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // Û (80)
		{GFONT_EN_FONT_X + 1*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // Ü (81)
		{GFONT_EN_FONT_X + 2*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // Ý (82)
		{GFONT_EN_FONT_X + 3*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // Þ (83)
		{GFONT_EN_FONT_X + 4*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // ß (84)
		{GFONT_EN_FONT_X + 5*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // ¿ (85)
		{GFONT_EN_FONT_X + 6*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // Œ (86)
		{GFONT_EN_FONT_X + 7*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // '/' (87)
		{GFONT_EN_FONT_X + 8*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // Ě (88)
		{GFONT_EN_FONT_X + 9*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // Š (89)
		{GFONT_EN_FONT_X + 10*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // Ž (90)
		{GFONT_EN_FONT_X + 11*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // Č (91)
		{GFONT_EN_FONT_X + 12*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // Ř (92)
		{GFONT_EN_FONT_X + 13*GFONT_EN_FONT_W, GFONT_EN_FONT_Y + 5*GFONT_EN_FONT_H}, // Ů (93)
	};

	// The title font starts at '@', so its index is the glyph number minus 16
	private static int title_font_offset[][] = {
		{GFONT_TITLE_FONT_X + 0*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // '@' (0)
		{GFONT_TITLE_FONT_X + 1*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'A' (1)
		{GFONT_TITLE_FONT_X + 2*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'B' (2)
		{GFONT_TITLE_FONT_X + 3*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'C' (3)
		{GFONT_TITLE_FONT_X + 4*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'D' (4)
		{GFONT_TITLE_FONT_X + 5*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'E' (5)
		{GFONT_TITLE_FONT_X + 6*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'F' (6)
		{GFONT_TITLE_FONT_X + 7*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'G' (7)
		{GFONT_TITLE_FONT_X + 8*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'H' (8)
		{GFONT_TITLE_FONT_X + 9*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'I' (9)
		{GFONT_TITLE_FONT_X + 10*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'J' (10)
		{GFONT_TITLE_FONT_X + 11*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'K' (11)
		{GFONT_TITLE_FONT_X + 12*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'L' (12)
		{GFONT_TITLE_FONT_X + 13*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'M' (13)
		{GFONT_TITLE_FONT_X + 14*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'N' (14)
		{GFONT_TITLE_FONT_X + 15*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 0}, // 'O' (15)
		
		{GFONT_TITLE_FONT_X + 0*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // 'P' (16)
		{GFONT_TITLE_FONT_X + 1*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // 'Q' (17)
		{GFONT_TITLE_FONT_X + 2*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // 'R' (18)
		{GFONT_TITLE_FONT_X + 3*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // 'S' (19)
		{GFONT_TITLE_FONT_X + 4*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // 'T' (20)
		{GFONT_TITLE_FONT_X + 5*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // 'U' (21)
		{GFONT_TITLE_FONT_X + 6*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // 'V' (22)
		{GFONT_TITLE_FONT_X + 7*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // 'W' (23)
		{GFONT_TITLE_FONT_X + 8*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // 'X' (24)
		{GFONT_TITLE_FONT_X + 9*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // 'Y' (25)
		{GFONT_TITLE_FONT_X + 10*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // 'Z' (26)
		{GFONT_TITLE_FONT_X + 11*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // '[' (27)
		{GFONT_TITLE_FONT_X + 12*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // '\\' (28)
		{GFONT_TITLE_FONT_X + 13*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // ']' (29)
		{GFONT_TITLE_FONT_X + 14*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // '^' (30)
		{GFONT_TITLE_FONT_X + 15*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 1*GFONT_TITLE_FONT_H}, // '_' (31)

		{GFONT_TITLE_FONT_X + 0*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // char 1 (32)
		{GFONT_TITLE_FONT_X + 1*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // '.' (33)
		{GFONT_TITLE_FONT_X + 2*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // '&' (34)
		{GFONT_TITLE_FONT_X + 3*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // ',' (35)
		{GFONT_TITLE_FONT_X + 4*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // '-' (36)
		{GFONT_TITLE_FONT_X + 5*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // '"' (37)
		{GFONT_TITLE_FONT_X + 6*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // À (38)
		{GFONT_TITLE_FONT_X + 7*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // Á (39)
		{GFONT_TITLE_FONT_X + 8*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // Â (40)
		{GFONT_TITLE_FONT_X + 9*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // Ã (41)
		{GFONT_TITLE_FONT_X + 10*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // Ä (42)
		{GFONT_TITLE_FONT_X + 11*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // Å (43)
		{GFONT_TITLE_FONT_X + 12*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // Æ (44)
		{GFONT_TITLE_FONT_X + 13*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // Ç (45)
		{GFONT_TITLE_FONT_X + 14*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // È (46)
		{GFONT_TITLE_FONT_X + 15*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 2*GFONT_TITLE_FONT_H}, // É (47)

		{GFONT_TITLE_FONT_X + 0*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ê (48)
		{GFONT_TITLE_FONT_X + 1*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ë (49)
		{GFONT_TITLE_FONT_X + 2*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ì (50)
		{GFONT_TITLE_FONT_X + 3*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Í (51)
		{GFONT_TITLE_FONT_X + 4*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Î (52)
		{GFONT_TITLE_FONT_X + 5*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ï (53)
		{GFONT_TITLE_FONT_X + 6*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ð (54)
		{GFONT_TITLE_FONT_X + 7*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ñ (55)
		{GFONT_TITLE_FONT_X + 8*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ò (56)
		{GFONT_TITLE_FONT_X + 9*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ó (57)
		{GFONT_TITLE_FONT_X + 10*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ô (58)
		{GFONT_TITLE_FONT_X + 11*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Õ (59)
		{GFONT_TITLE_FONT_X + 12*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ö (60)
		{GFONT_TITLE_FONT_X + 13*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ø (61)
		{GFONT_TITLE_FONT_X + 14*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ù (62)
		{GFONT_TITLE_FONT_X + 15*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 3*GFONT_TITLE_FONT_H}, // Ú (63)

		{GFONT_TITLE_FONT_X + 0*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // Û (64)
		{GFONT_TITLE_FONT_X + 1*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // Ü (65)
		{GFONT_TITLE_FONT_X + 2*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // Ý (66)
		{GFONT_TITLE_FONT_X + 3*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // Þ (67)
		{GFONT_TITLE_FONT_X + 4*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // ß (68)
		{GFONT_TITLE_FONT_X + 5*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // ¿ (69)
		{GFONT_TITLE_FONT_X + 6*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // Œ (70)
		{GFONT_TITLE_FONT_X + 7*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // '/' (71)
		{GFONT_TITLE_FONT_X + 8*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // Ě (72)
		{GFONT_TITLE_FONT_X + 9*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // Š (73)
		{GFONT_TITLE_FONT_X + 10*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // Ž (74)
		{GFONT_TITLE_FONT_X + 11*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // Č (75)
		{GFONT_TITLE_FONT_X + 12*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // Ř (76)
		{GFONT_TITLE_FONT_X + 13*GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_Y + 4*GFONT_TITLE_FONT_H}, // Ů (77)
	};

	/**
	 * Help-font cell positions in the same 16-column order and numbering as en_font_offset, but
	 * with 12-pixel-wide cells. The glyph number from the switch indexes it directly with no
	 * shift.
	 */
	private static int en_helpfont_offset[][] = {
		{GFONT_HELP_FONT_X + 0*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '0' (0)
		{GFONT_HELP_FONT_X + 1*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '1' (1)
		{GFONT_HELP_FONT_X + 2*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '2' (2)
		{GFONT_HELP_FONT_X + 3*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '3' (3)
		{GFONT_HELP_FONT_X + 4*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '4' (4)
		{GFONT_HELP_FONT_X + 5*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '5' (5)
		{GFONT_HELP_FONT_X + 6*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '6' (6)
		{GFONT_HELP_FONT_X + 7*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '7' (7)
		{GFONT_HELP_FONT_X + 8*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '8' (8)
		{GFONT_HELP_FONT_X + 9*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '9' (9)
		{GFONT_HELP_FONT_X + 10*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // ':' (10)
		{GFONT_HELP_FONT_X + 11*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // ';' (11)
		{GFONT_HELP_FONT_X + 12*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '<' (12)
		{GFONT_HELP_FONT_X + 13*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '=' (13)
		{GFONT_HELP_FONT_X + 14*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '>' (14)
		{GFONT_HELP_FONT_X + 15*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 0}, // '?' (15)
		
		{GFONT_HELP_FONT_X + 0*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // '@' (16)
		{GFONT_HELP_FONT_X + 1*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'A' (17)
		{GFONT_HELP_FONT_X + 2*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'B' (18)
		{GFONT_HELP_FONT_X + 3*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'C' (19)
		{GFONT_HELP_FONT_X + 4*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'D' (20)
		{GFONT_HELP_FONT_X + 5*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'E' (21)
		{GFONT_HELP_FONT_X + 6*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'F' (22)
		{GFONT_HELP_FONT_X + 7*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'G' (23)
		{GFONT_HELP_FONT_X + 8*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'H' (24)
		{GFONT_HELP_FONT_X + 9*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'I' (25)
		{GFONT_HELP_FONT_X + 10*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'J' (26)
		{GFONT_HELP_FONT_X + 11*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'K' (27)
		{GFONT_HELP_FONT_X + 12*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'L' (28)
		{GFONT_HELP_FONT_X + 13*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'M' (29)
		{GFONT_HELP_FONT_X + 14*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'N' (30)
		{GFONT_HELP_FONT_X + 15*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 1*GFONT_HELP_FONT_H}, // 'O' (31)
		
		{GFONT_HELP_FONT_X + 0*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // 'P' (32)
		{GFONT_HELP_FONT_X + 1*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // 'Q' (33)
		{GFONT_HELP_FONT_X + 2*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // 'R' (34)
		{GFONT_HELP_FONT_X + 3*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // 'S' (35)
		{GFONT_HELP_FONT_X + 4*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // 'T' (36)
		{GFONT_HELP_FONT_X + 5*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // 'U' (37)
		{GFONT_HELP_FONT_X + 6*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // 'V' (38)
		{GFONT_HELP_FONT_X + 7*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // 'W' (39)
		{GFONT_HELP_FONT_X + 8*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // 'X' (40)
		{GFONT_HELP_FONT_X + 9*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // 'Y' (41)
		{GFONT_HELP_FONT_X + 10*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // 'Z' (42)
		{GFONT_HELP_FONT_X + 11*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // '[' (43)
		{GFONT_HELP_FONT_X + 12*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // '\\' (44)
		{GFONT_HELP_FONT_X + 13*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // ']' (45)
		{GFONT_HELP_FONT_X + 14*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // '^' (46)
		{GFONT_HELP_FONT_X + 15*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 2*GFONT_HELP_FONT_H}, // '_' (47)
		
		{GFONT_HELP_FONT_X + 0*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // char 1 (48)
		{GFONT_HELP_FONT_X + 1*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // '.' (49)
		{GFONT_HELP_FONT_X + 2*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // '&' (50)
		{GFONT_HELP_FONT_X + 3*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // ',' (51)
		{GFONT_HELP_FONT_X + 4*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // '-' (52)
		{GFONT_HELP_FONT_X + 5*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // '"' (53)
		{GFONT_HELP_FONT_X + 6*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // À (54)
		{GFONT_HELP_FONT_X + 7*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // Á (55)
		{GFONT_HELP_FONT_X + 8*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // Â (56)
		{GFONT_HELP_FONT_X + 9*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // Ã (57)
		{GFONT_HELP_FONT_X + 10*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // Ä (58)
		{GFONT_HELP_FONT_X + 11*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // Å (59)
		{GFONT_HELP_FONT_X + 12*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // Æ (60)
		{GFONT_HELP_FONT_X + 13*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // Ç (61)
		{GFONT_HELP_FONT_X + 14*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // È (62)
		{GFONT_HELP_FONT_X + 15*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 3*GFONT_HELP_FONT_H}, // É (63)

		{GFONT_HELP_FONT_X + 0*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ê (64)
		{GFONT_HELP_FONT_X + 1*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ë (65)
		{GFONT_HELP_FONT_X + 2*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ì (66)
		{GFONT_HELP_FONT_X + 3*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Í (67)
		{GFONT_HELP_FONT_X + 4*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Î (68)
		{GFONT_HELP_FONT_X + 5*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ï (69)
		{GFONT_HELP_FONT_X + 6*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ð (70)
		{GFONT_HELP_FONT_X + 7*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ñ (71)
		{GFONT_HELP_FONT_X + 8*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ò (72)
		{GFONT_HELP_FONT_X + 9*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ó (73)
		{GFONT_HELP_FONT_X + 10*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ô (74)
		{GFONT_HELP_FONT_X + 11*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Õ (75)
		{GFONT_HELP_FONT_X + 12*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ö (76)
		{GFONT_HELP_FONT_X + 13*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ø (77)
		{GFONT_HELP_FONT_X + 14*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ù (78)
		{GFONT_HELP_FONT_X + 15*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 4*GFONT_HELP_FONT_H}, // Ú (79)

		{GFONT_HELP_FONT_X + 0*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // Û (80)
		{GFONT_HELP_FONT_X + 1*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // Ü (81)
		{GFONT_HELP_FONT_X + 2*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // Ý (82)
		{GFONT_HELP_FONT_X + 3*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // Þ (83)
		{GFONT_HELP_FONT_X + 4*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // ß (84)
		{GFONT_HELP_FONT_X + 5*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // ¿ (85)
		{GFONT_HELP_FONT_X + 6*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // Œ (86)
		{GFONT_HELP_FONT_X + 7*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // '/' (87)
		{GFONT_HELP_FONT_X + 8*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // Ě (88)
		{GFONT_HELP_FONT_X + 9*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // Š (89)
		{GFONT_HELP_FONT_X + 10*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // Ž (90)
		{GFONT_HELP_FONT_X + 11*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // Č (91)
		{GFONT_HELP_FONT_X + 12*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // Ř (92)
		{GFONT_HELP_FONT_X + 13*GFONT_HELP_FONT_W, GFONT_HELP_FONT_Y + 5*GFONT_HELP_FONT_H}, // Ů (93)
	};

	/**
	 * Top-left of each 23 by 23 icon cell in the UI sheet, indexed by ICON_ value: row 0 holds
	 * slots 0 to 6, row 1 holds 7 to 17 and row 2 holds 18 to 21. Only 22 entries exist, so the
	 * values from 22 up must be remapped before lookup.
	 */
	private static int icon_offset[][] = {
		{GFONT_UI_ICON_X + 0*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 0}, // [0] BLUEGHOST
		{GFONT_UI_ICON_X + 1*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 0}, // [1] WHITEGHOST
		{GFONT_UI_ICON_X + 2*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 0}, // [2] INKY
		{GFONT_UI_ICON_X + 3*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 0}, // [3] PINKY
		{GFONT_UI_ICON_X + 4*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 0}, // [4] BLINKY
		{GFONT_UI_ICON_X + 5*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 0}, // [5] CLYDE
		{GFONT_UI_ICON_X + 6*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 0}, // [6] DEATH
		{GFONT_UI_ICON_X + 0*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 1*GFONT_UI_ICON_H}, // [7] PACMAN
		{GFONT_UI_ICON_X + 1*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 1*GFONT_UI_ICON_H}, // [8] IPOD
		{GFONT_UI_ICON_X + 2*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 1*GFONT_UI_ICON_H}, // [9] GRAPES
		{GFONT_UI_ICON_X + 3*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 1*GFONT_UI_ICON_H}, // [10] APPLE

		{GFONT_UI_ICON_X + 4*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 1*GFONT_UI_ICON_H}, // [11] PEACH
		{GFONT_UI_ICON_X + 5*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 1*GFONT_UI_ICON_H}, // [12] STRAWBERRY
		{GFONT_UI_ICON_X + 6*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 1*GFONT_UI_ICON_H}, // [13] CHERRY
		{GFONT_UI_ICON_X + 7*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 1*GFONT_UI_ICON_H}, // [14] BANANA
		{GFONT_UI_ICON_X + 8*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 1*GFONT_UI_ICON_H}, // [15] POWERPELLET
		{GFONT_UI_ICON_X + 9*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 1*GFONT_UI_ICON_H}, // [16] PEAR
		{GFONT_UI_ICON_X + 10*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 1*GFONT_UI_ICON_H}, // [17] PRETZEL
		{GFONT_UI_ICON_X + 0*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 2*GFONT_UI_ICON_H}, // [18] ARROW LEFT
		{GFONT_UI_ICON_X + 1*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 2*GFONT_UI_ICON_H}, // [19] ARROW RIGHT
		{GFONT_UI_ICON_X + 2*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 2*GFONT_UI_ICON_H}, // [20] GOLD ARROW LEFT
		{GFONT_UI_ICON_X + 3*GFONT_UI_ICON_W, GFONT_UI_ICON_Y + 2*GFONT_UI_ICON_H}, // [21] GOLD ARROW RIGHT

	};
	
	/**
	 * Sets nothing; every member is static.
	 */
	public MenuImageFactory() {
		
	}
	
	/**
	 * Builds the label image for theString in the given font, with the icon drawn to its left when
	 * icon is not ICON_NONE; mana only supplies the Resources for the sheets. theString must be
	 * non-empty, because every bitmap width comes from its length. A zero width, or the -2 that
	 * FONT_OPTIONS gives for an empty string, makes Bitmap.createBitmap throw
	 * IllegalArgumentException. Each char reserves one cell when sizing, even if it has no glyph.
	 */
	public static Drawable menuImageCreator(Activity mana, int font, int icon, String theString) {
		// iconImg stays null only for ICON_NONE, the one case in which the icon block below is
		// skipped.
		Drawable inImage = null, iconImg = null;
		Bitmap img = null;
		// Bitmap size depends on font and icon. FONT_OPTIONS is 2 pixels narrower than its cells
		// ("12" gives 26 wide), and its width ignores any icon. Any unrecognised font value gets
		// the title size.
		if (font == FONT_NORMAL) {
			if (icon == ICON_NONE) {
				// One row of 11-pixel cells with no margins, so "PLAY" gives a 44 by 18 bitmap.
				img = Bitmap.createBitmap(theString.length() * GFONT_EN_FONT_W, GFONT_EN_FONT_H, Bitmap.Config.ARGB_8888);
			}
			else {
				// Adds the icon cell and 15 pixels of spacing. The icon is drawn at x 10 and the
				// text starts 5 pixels after it. For "PLAY" that is 23 + 15 + 44 = 82 wide, the
				// text starting at 38 and ending exactly at 82, and the height is the icon's 23.
				img = Bitmap.createBitmap(GFONT_UI_ICON_W + 15 + theString.length() * GFONT_EN_FONT_W, GFONT_UI_ICON_H, Bitmap.Config.ARGB_8888);
			}
		}
		else if (font == FONT_OPTIONS)
			img = Bitmap.createBitmap(theString.length() * GFONT_OPTIONS_FONT_W - 2, GFONT_OPTIONS_FONT_H, Bitmap.Config.ARGB_8888);
		else if (font == FONT_HELP) {
			// Same idea with 12-pixel cells: "HELP" gives 48 by 18.
			img = Bitmap.createBitmap(theString.length() * GFONT_HELP_FONT_W, GFONT_EN_FONT_H, Bitmap.Config.ARGB_8888);
		}
		else 
			img = Bitmap.createBitmap(theString.length() * GFONT_TITLE_FONT_W, GFONT_TITLE_FONT_H, Bitmap.Config.ARGB_8888);
	
		// The canvas draws straight into img, so everything below ends up in the returned
		// drawable. Its width and height are read back below to centre the text and the icon.
		Canvas canvas = new Canvas(img);
		Paint p = new Paint();
		
		Drawable f;
		// Sheet choice mirrors the sizing branches. FONT_OPTIONS has its own sheet but is later
		// indexed through en_font_offset, like FONT_NORMAL.
		if (font == FONT_NORMAL)
			f = mana.getResources().getDrawable(R.drawable.gad_img_en_font);
		else if (font == FONT_OPTIONS) 
			f = mana.getResources().getDrawable(R.drawable.ms_option_numbers);
		else if (font == FONT_HELP)
			f = mana.getResources().getDrawable(R.drawable.ms_help_font);
		else
			f = mana.getResources().getDrawable(R.drawable.ms_gad_img_title_font);

		// Each OGC value loads a dedicated button image. Every other value except ICON_NONE,
		// including out-of-range ones, loads the shared UI sheet, which is cut through
		// icon_offset.
		if (icon == ICON_OGC_LOGIN) {
			iconImg = mana.getResources().getDrawable(R.drawable.ogc_login_button);
		} else if (icon == ICON_OGC_CREATE) {
			iconImg = mana.getResources().getDrawable(R.drawable.ogc_create_button);
		} else if (icon == ICON_OGC_ACCEPT) {
			iconImg = mana.getResources().getDrawable(R.drawable.ogc_accept_button);
		} else if (icon == ICON_OGC_PWD) {
			iconImg = mana.getResources().getDrawable(R.drawable.ogc_forgot_button);
		} else if (icon == ICON_OGC_BACK) {
			iconImg = mana.getResources().getDrawable(R.drawable.ogc_back_button);
		} else if (icon == ICON_OGC) {
			iconImg = mana.getResources().getDrawable(R.drawable.ogc_button);
		} else if (icon != ICON_NONE) {
			iconImg = mana.getResources().getDrawable(R.drawable.gad_img_ui);
		}
		// draw_x and draw_y are the top-left of the next cell to draw, moved along as the string
		// is walked.
		int draw_x;
		int draw_y;
		int i;
		// Cell size of the chosen font. It drives the per-glyph clip, the advance, the vertical
		// centring and the newline step.
		int font_type_w = 0;
		int font_type_h = 0;

		if (font == FONT_NORMAL) {
			font_type_w = GFONT_EN_FONT_W;
			font_type_h = GFONT_EN_FONT_H;
		}
		else if (font == FONT_OPTIONS) {
			font_type_w = GFONT_OPTIONS_FONT_W;
			font_type_h = GFONT_OPTIONS_FONT_H;
		}
		else if (font == FONT_HELP) {
			font_type_w = GFONT_HELP_FONT_W;
			font_type_h = GFONT_HELP_FONT_H;
		}
		else {
			font_type_w = GFONT_TITLE_FONT_W;
			font_type_h = GFONT_TITLE_FONT_H;
		}

		// Left edge of the first icon or glyph, centring with integer division of the spare width.
		// FONT_TITLE, FONT_HELP and FONT_NORMAL without an icon have bitmaps exactly len cells
		// wide, so they start at 0. FONT_OPTIONS without an icon gives (-2)/2 = -1.
		int draw_start_x = 0;
		
		if (font == FONT_TITLE)
			draw_start_x = (canvas.getWidth() - (theString.length() * GFONT_TITLE_FONT_W))/2;
		else {
			// Labels with an icon, including options labels with one, and any unrecognised font,
			// take the fixed start of 10.
			if (font == FONT_NORMAL && icon == ICON_NONE)
				draw_start_x = (canvas.getWidth() - (theString.length() * GFONT_EN_FONT_W))/2;
			else if (font == FONT_OPTIONS && icon == ICON_NONE)
				draw_start_x = (canvas.getWidth() - (theString.length() * GFONT_OPTIONS_FONT_W))/2;
			else if (font == FONT_HELP)
				draw_start_x = (canvas.getWidth() - (theString.length() * GFONT_HELP_FONT_W))/2;
			else
				draw_start_x = 10;
		}
		
		// The icon is drawn through a clip one cell in size, with its sheet shifted so the chosen
		// cell lands at (tmpDraw_x, tmpDraw_y).
		if (icon != ICON_NONE) {
				int tmpDraw_x = draw_start_x;
				// Vertically centred: 0 for a FONT_NORMAL icon label, whose bitmap is 23 high, but
				// (18 - 23)/2 = -2 for FONT_OPTIONS, whose bitmap is only 18 high.
				int tmpDraw_y = (canvas.getHeight() - GFONT_UI_ICON_H)/2;
				
				// Any exception here is swallowed, such as an index outside icon_offset for a
				// negative value other than ICON_NONE. The icon is then missing, and the text
				// still starts after its slot.
				try
				{
					// The default clip op intersects with the current clip, which at this point is
					// still the whole bitmap.
					canvas.clipRect(tmpDraw_x, tmpDraw_y, tmpDraw_x + GFONT_UI_ICON_W, tmpDraw_y + GFONT_UI_ICON_H);
					
					// The OGC buttons have their own image; the IPOD icon uses the slot of icon 1
					if (icon == ICON_IPOD)
						icon = 1;
					else if (icon >= ICON_OGC_LOGIN)
						icon = 0;
					// Shifts the full sheet left and up by the cell's offset, so only that cell
					// shows inside the clip. ICON_CHERRY (13) has offset (138, 23). With tmpDraw
					// at (10, 0) the sheet's bounds start at (-128, -23), and its pixel (138, 23)
					// lands at (10, 0).
					iconImg.setBounds(tmpDraw_x - icon_offset[icon][0],
						tmpDraw_y - icon_offset[icon][1],
						tmpDraw_x - icon_offset[icon][0] + iconImg.getIntrinsicWidth(),
						(tmpDraw_y - icon_offset[icon][1]) + iconImg.getIntrinsicHeight());
                
                    // Draws the whole sheet, but only the clipped cell reaches the bitmap.
                    iconImg.draw(canvas);
                    
                    // Restores the full-bitmap clip. If an exception skips this line, the
                    // icon-sized clip stays, but every glyph clip below uses Region.Op.REPLACE and
                    // discards it.
                    canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight(), Region.Op.REPLACE);
                } catch(Exception e) {}
                
				// Text begins 5 pixels right of the icon cell, so with the start at 10 the first
				// glyph is at x 38.
				draw_x = tmpDraw_x + GFONT_UI_ICON_W + 5;
		}
		else {
			// Both branches assign the same value, so without an icon the text begins at
			// draw_start_x for every font.
			if (font == FONT_NORMAL || font == FONT_OPTIONS || font == FONT_HELP) {
				draw_x = draw_start_x;
			}
			else
				draw_x = draw_start_x;
		}
		
		// Kept so that a newline can return to the first column.
		int start_x = draw_x;
		// Centres one row vertically: 0 when the bitmap is exactly one row high, and (23 - 18)/2 =
		// 2 for a FONT_NORMAL label with an icon.
		draw_y = (canvas.getHeight() - font_type_h) / 2;
		
		// i walks UTF-16 chars, matching the length used for sizing. A character outside the Basic
		// Multilingual Plane yields its full code point at the high surrogate and then the lone
		// low surrogate; both reach default and take two cells.
		for (i = 0; i < theString.length(); i++)
		{
			// Glyph number: each label falls through the increments of all labels below it
			int searchVal = 0;
			// Cases run from the highest glyph number down to '0'. For example, '0' gives 0, 'A'
			// or 'a' gives 17, '.' gives 49, '/' gives 87 and Ů or ů gives 93, matching the
			// comments in en_font_offset. Upper and lower case share one glyph, and characters not
			// listed here are never drawn.
			switch (theString.codePointAt(i))
			{
			// A new glyph must be inserted at its sheet position in this chain and in all three
			// font tables, or every number above it shifts by one.
			case 366:// Ů
			case 367:// ů
				searchVal++;
			case 344:// Ř
			case 345:// ř
				searchVal++;
			case 268:// Č
			case 269:// č
				searchVal++;
			case 381:// Ž
			case 382:// ž
				searchVal++;
			case 352:// Š
			case 353:// š
				searchVal++;
			case 282:// Ě
			case 283:// ě
				searchVal++;
			case '/':
				searchVal++;
			case 338:// Œ
			case 339:// œ
				searchVal++;
			case 191:// ¿
				searchVal++;
			case 223:// ß
				searchVal++;
			case 222:// Þ
			case 254:// þ
				searchVal++;
			case 221:// Ý
			case 253:// ý
				searchVal++;
			case 220:// Ü
			case 252:// ü
				searchVal++;
			case 219:// Û
			case 251:// û
				searchVal++;
			case 218:// Ú
			case 250:// ú
				searchVal++;
			case 217:// Ù
			case 249:// ù
				searchVal++;
			case 216:// Ø
			case 248:// ø
				searchVal++;
			case 214:// Ö
			case 246:// ö
				searchVal++;
			case 213:// Õ
			case 245:// õ
				searchVal++;
			case 212:// Ô
			case 244:// ô
				searchVal++;
			case 211:// Ó
			case 243:// ó
				searchVal++;
			case 210:// Ò
			case 242:// ò
				searchVal++;
			case 209:// Ñ
			case 241:// ñ
				searchVal++;
			case 208:// Ð
			case 240:// ð
				searchVal++;
			case 207:// Ï
			case 239:// ï
				searchVal++;
			case 206:// Î
			case 238:// î
				searchVal++;
			case 205:// Í
			case 237:// í
				searchVal++;
			case 204:// Ì
			case 236:// ì
				searchVal++;
			case 203:// Ë
			case 235:// ë
				searchVal++;
			case 202:// Ê
			case 234:// ê
				searchVal++;
			case 201:// É
			case 233:// é
				searchVal++;
			case 200:// È
			case 232:// è
				searchVal++;
			case 199:// Ç
			case 231:// ç
				searchVal++;
			case 198:// Æ
			case 230:// æ
				searchVal++;
			case 197:// Å
			case 229:// å
				searchVal++;
			case 196:// Ä
			case 228:// ä
				searchVal++;
			case 195:// Ã
			case 227:// ã
				searchVal++;
			case 194:// Â
			case 226:// â
				searchVal++;
			case 193:// Á
			case 225:// á
				searchVal++;
			case 192:// À
			case 224:// à
				searchVal++;
			case '\"':
				searchVal++;
			case '-':
				searchVal++;
			case ',':
				searchVal++;
			case '&':
				searchVal++;
			case '.':
				searchVal++;
			// Code point 1, a control character, has its own cell, 48 in the full tables and 32 in
			// the title table.
			case 1:
				searchVal++;
			case '_':
				searchVal++;
			case '^':
				searchVal++;
			case ']':
				searchVal++;
			case '\\':
				searchVal++;
			case '[':
				searchVal++;
			case 'Z':
			case 'z':
				searchVal++;
			case 'Y':
			case 'y':
				searchVal++;
			case 'X':
			case 'x':
				searchVal++;
			case 'W':
			case 'w':
				searchVal++;
			case 'V':
			case 'v':
				searchVal++;
			case 'U':
			case 'u':
				searchVal++;
			case 'T':
			case 't':
				searchVal++;
			case 'S':
			case 's':
				searchVal++;
			case 'R':
			case 'r':
				searchVal++;
			case 'Q':
			case 'q':
				searchVal++;
			case 'P':
			case 'p':
				searchVal++;
			case 'O':
			case 'o':
				searchVal++;
			case 'N':
			case 'n':
				searchVal++;
			case 'M':
			case 'm':
				searchVal++;
			case 'L':
			case 'l':
				searchVal++;
			case 'K':
			case 'k':
				searchVal++;
			case 'J':
			case 'j':
				searchVal++;
			case 'I':
			case 'i':
				searchVal++;
			case 'H':
			case 'h':
				searchVal++;
			case 'G':
			case 'g':
				searchVal++;
			case 'F':
			case 'f':
				searchVal++;
			case 'E':
			case 'e':
				searchVal++;
			case 'D':
			case 'd':
				searchVal++;
			case 'C':
			case 'c':
				searchVal++;
			case 'B':
			case 'b':
				searchVal++;
			case 'A':
			case 'a':
				searchVal++;
			case '@':
				searchVal++;
			case '?':
				searchVal++;
			case '>':
				searchVal++;
			case '=':
				searchVal++;
			case '<':
				searchVal++;
			case ';':
				searchVal++;
			case ':':
				searchVal++;
			case '9':
				searchVal++;
			case '8':
				searchVal++;
			case '7':
				searchVal++;
			case '6':
				searchVal++;
			case '5':
				searchVal++;
			case '4':
				searchVal++;
			case '3':
				searchVal++;
			case '2':
				searchVal++;
			case '1':
				searchVal++;
			// Every drawable character ends here, with searchVal holding its glyph number.
			case '0':
				
				// The title sheet has no digits or ':' to '?', so subtracting 16 makes those
				// characters negative. The lookup then throws inside the try, nothing is drawn and
				// the cell is still advanced. 'A' becomes 17 - 16 = 1.
				if (font == FONT_TITLE) {
					searchVal -= 16;
						
					// Clip rectangle of the current cell, in bitmap coordinates.
					float left = draw_x;
					float top = draw_y;
					float right = draw_x + font_type_w;
					float bottom = draw_y + font_type_h;

					try{
						// REPLACE discards any earlier clip and limits drawing to this one cell,
						// so neighbouring glyphs in the sheet are cut off.
						canvas.clipRect(left, top, right, bottom, Region.Op.REPLACE);
						// The same shift as for the icon. 'B' in the title font is index 2 with
						// offset (28, 0), so at draw_x 0 the sheet's left edge sits at -28.
						f.setBounds(draw_x - title_font_offset[searchVal][0],
							(draw_y - title_font_offset[searchVal][1]),
							(draw_x - title_font_offset[searchVal][0] + f.getIntrinsicWidth()),
							(draw_y - title_font_offset[searchVal][1] + f.getIntrinsicHeight()));
							
                        // Only the clipped cell of the drawn sheet reaches the bitmap.
                        f.draw(canvas);
                    }catch(Exception e){}
				}
				else if (font == FONT_HELP) {
					float left = draw_x;
					float top = draw_y;
					float right = draw_x + font_type_w;
					float bottom = draw_y + font_type_h;
					
					try {
						// The clip is one 12 by 18 help cell.
						canvas.clipRect(left, top, right, bottom, Region.Op.REPLACE);
						// '?' is glyph 15, offset (180, 0) in the 12-wide help grid, so at draw_x
						// 24 the sheet's left edge sits at -156.
						f.setBounds(draw_x - en_helpfont_offset[searchVal][0],
							(draw_y - en_helpfont_offset[searchVal][1]),
							(draw_x - en_helpfont_offset[searchVal][0] + f.getIntrinsicWidth()),
							(draw_y - en_helpfont_offset[searchVal][1] + f.getIntrinsicHeight()));
							
                        f.draw(canvas);
                    } catch(Exception e) {}
				}
				else {
					// FONT_NORMAL, FONT_OPTIONS and any unrecognised font all read en_font_offset
					// here.
					float left = draw_x;
					float top = draw_y;
					float right = draw_x + font_type_w;
					float bottom = draw_y + font_type_h;				
					
					try {
						canvas.clipRect(left, top, right, bottom, Region.Op.REPLACE);
						// 'B' is glyph 18 at (22, 18). With draw_x and draw_y at 0 the sheet is
						// placed at (-22, -18), its pixel (22, 18) lands at the origin, and the 11
						// by 18 clip shows just that cell.
						f.setBounds(draw_x - en_font_offset[searchVal][0],
							(draw_y - en_font_offset[searchVal][1]),
							(draw_x - en_font_offset[searchVal][0] + f.getIntrinsicWidth()),
							(draw_y - en_font_offset[searchVal][1] + f.getIntrinsicHeight()));
			
                        f.draw(canvas);
                    } catch(Exception e) {}
				}

				// The advance happens even when the draw above threw, so later glyphs keep their
				// positions and a blank cell is left.
				draw_x += font_type_w;
				break;
			// A newline returns to start_x and moves down one row. The bitmap height covers a
			// single row, so text after it lies below the bottom edge and does not appear.
			case '\n':
				draw_x = start_x;
				draw_y += font_type_h; 
				break;
			// A tab advances four cells, but sizing counted it as one, so text after a tab can run
			// past the right edge.
			case '\t':
				draw_x += font_type_w * 4;
				break;
			// FONT_OPTIONS and unrecognised fonts have no branch here, so for them a space adds no
			// width and the next glyph closes up, although sizing still counted a cell for it.
			case ' ':
				if (font == FONT_NORMAL) 
					draw_x += GFONT_EN_FONT_W;
				else if (font == FONT_TITLE)
					draw_x += GFONT_TITLE_FONT_W;
				else if (font == FONT_HELP)
					draw_x += GFONT_HELP_FONT_W;
				break;
			// Any other character is left blank, one cell wide.
			default:
				draw_x += font_type_w;
				break;			
			}
		}	// for loop
		
		// Reset the clip to the whole bitmap
		canvas.clipRect(0, 0, canvas.getWidth(), canvas.getHeight(), Region.Op.REPLACE);
		BitmapDrawable bd = new BitmapDrawable(img);
		// For a plain BitmapDrawable, getCurrent returns the drawable itself, so the wrapper
		// around img is what the caller receives.
		inImage = bd.getCurrent();
		return inImage;
	}

}
