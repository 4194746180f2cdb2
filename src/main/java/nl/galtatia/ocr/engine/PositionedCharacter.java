/*
 * Represents one recognised character with its pixel box, confidence, box id and a rotated centre
 * used for reading order. compareTo and sameLineAs treat two characters as being on one line when
 * their rotated centre y values lie within lineSlack. Characters on the same line are ordered left
 * to right. equals and hashCode rest on boxId alone. The visited flag is a mutable mark for
 * callers that walk the characters.
 */
package nl.galtatia.ocr.engine;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class PositionedCharacter implements Comparable<PositionedCharacter>, Serializable {

	final int x;
	final int y;
	final int w;
	private final int h;
	final int boxId;
	final char character;
	private final float conf;
	private final float lineSlack;
	private final int x0;
	private final int x1;
	private final int y0;
	private final int y1;

	private boolean visited;
	boolean member;

	public PositionedCharacter(byte character, int x0, int y0, int x1, int y1, int degrees, float conf, int boxId, float lineSlack) {
		// Byte values of zero or below map to '?'; this includes bytes above 127, which are
		// negative in Java.
		if (character > 0)  {
			this.character = Character.toChars(character)[0];
		} else {
			this.character = '?';
		}
		
		// rotate the centre of the box by the given angle
		double angle = Math.toRadians(-degrees);
		// The centre is rounded half up: a box from x 10 to 21 gives 31/2.0 + 0.5 = 16.0, so 16.
		// It is then rotated by -degrees about the origin, so at 0 degrees x and y equal the
		// centre.
		int cx = (int) (((double) (x1 + x0) / 2.0) + 0.5);
		int cy = (int) (((double) (y1 + y0) / 2.0) + 0.5);
		int rx = cx;
		int ry = cy;
		
		this.x = (int) (rx * Math.cos(angle) - ry * Math.sin(angle) + 0.5);
		this.y = (int) (rx * Math.sin(angle) + ry * Math.cos(angle) + 0.5);
		this.w = x1 - x0;
		this.h = y1 - y0;
		this.conf = conf;
		this.boxId = boxId;
		
		this.x0 = x0;
		this.x1 = x1;
		this.y0 = y0;
		this.y1 = y1;
		
		this.lineSlack = lineSlack;
	}

	/**
	 * Dummy character that can be used for instantiating boxes, don't use this for actual processing!
	 */
	public PositionedCharacter(int x, int y, int x0, int y0, int x1, int y1, float lineSlack) {
		this.x = x;
		this.y = y;
		this.w = x1 - x0;
		this.h = y1 - y0;
		this.conf = 0f;
		this.boxId = 0;
		
		this.x0 = x0;
		this.x1 = x1;
		this.y0 = y0;
		this.y1 = y1;
		
		this.character = '?';
		this.lineSlack = lineSlack;
	}
	
	@Override
	public int compareTo(PositionedCharacter another) {
		// Worked case with lineSlack 5 and this.y 100: another.y 106 is above 105, so this sorts
		// first; another.y 103 counts as the same line and falls through to comparing x, then y.
		if (another.y > y + lineSlack) {
			return -1;
		} else if (another.y < y - lineSlack) {
			return 1;
		} else {
			int cmp = x - another.x;
			if (cmp == 0) {
				cmp = y - another.y;
			}
			return cmp;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		
		if (obj instanceof PositionedCharacter) {
			PositionedCharacter otherPc = (PositionedCharacter) obj;
			// Only boxId counts, matching hashCode, so two characters from the same box are equal
			// even if their position or character differs.
			return otherPc.boxId == boxId;
		}
		
		return false;
	}

	public int getX0() {
		return x0;
	}
	
	public int getX1() {
		return x1;
	}
	
	public int getY0() {
		return y0;
	}
	
	public int getY1() {
		return y1;
	}
	
    @Override
    public int hashCode()
    {
        return boxId;
    }

    public boolean isVisited() {
    	return visited;
    }
    
    public boolean sameLineAs(PositionedCharacter otherPc) {
    	return otherPc.y < (y + lineSlack) && otherPc.y > (y - lineSlack);
    }

    public void setVisited(boolean visited) {
    	this.visited = visited;
    }

	@Override
	public String toString() {
		return this.character + " (" + this.x + "," + this.y + ")";
	}
}
