/*
 * Keeps a ring buffer of the last ten recognised text grids and, for each cell, returns the
 * character seen most often across them, ignoring background and unknown marks. addFrame writes
 * into the slot at frameIndex and advances it modulo N, overwriting the oldest frame once ten have
 * been added. getVotedChar and toString read the buffered frames, and clear resets every slot to
 * background.
 */
package nl.galtatia.ocr.engine;

/**
 * Remembers the last n frames, then tries to vote out the most recurring character in each position.
 */
public final class CharacterVoter {
	
	private static final char BACKGROUND_CHARACTER = '_';
	private static final char UNKNOWN_CHARACTER = '?';
	private static final int N = 10;

	/**
	 * Indexed [frame][row][column], with N whole grids.
	 */
	public final char[][][] frames;
	/**
	 * Per cell, the share of buffered frames that agreed with the last winning character, written
	 * as a side effect of getVotedChar.
	 */
	public final float[][] confidences;
	public final int width;
	public final int height;
	
	public int frameCount;
	public int frameIndex;
	
	public CharacterVoter(int height, int width) {
		this.width = width;
		this.height = height;
		this.frames = new char[N][height][width];
		this.confidences = new float[height][width];

		this.clear();
	}
	
	public final char getVotedChar(int y, int x) {
		char bestChar = CharacterVoter.BACKGROUND_CHARACTER;
		int maxCount = 0;

		// Before ten frames exist, only the first frameCount slots are filled. Iteration starts at
		// frameIndex, so ties (count >= maxCount) go to the latest occurrence in that order, the
		// more recently added frame. For example, 'A' in 6 of 10 frames beats 'B' in 4 and sets
		// confidence 0.6.
		int fs = Math.min(N, frameCount);
		for (int fi = 0; fi < fs; fi++) {
            final int i = (frameIndex + fi) % fs;
			char curChar = frames[i][y][x];
			if (curChar != CharacterVoter.BACKGROUND_CHARACTER && curChar != CharacterVoter.UNKNOWN_CHARACTER) {
				int count = 0;
				for (int j = 0; j < fs; j++) {
					if (curChar == frames[j][y][x]) {
						count++;
					}
				}
				
				if (count >= maxCount) {
					confidences[y][x] = (float) count / (float) fs;
					bestChar = curChar;
					maxCount = count;
				}
			}
		}
		
		return bestChar;
	}
	
	public final void clear() {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				for (int i = 0; i < N; i++) {
					frames[i][y][x] = CharacterVoter.BACKGROUND_CHARACTER;
				}
			}
		}
		
		this.frameCount = 0;
		this.frameIndex = 0;
	}
	
	public final void addFrame(String[] lines) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Rows or columns missing from the input are padded with background, so short or
				// few lines never throw; longer input is cut to width and height.
				if (y < lines.length && x < lines[y].length()) {
					frames[frameIndex][y][x] = lines[y].charAt(x);
				} else {
					frames[frameIndex][y][x] = CharacterVoter.BACKGROUND_CHARACTER;
				}
			}
		}
		
		frameCount++;
		frameIndex++;
		if (frameIndex == N) {
			frameIndex = 0;
		}
	}
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				sb.append(getVotedChar(y, x));
			}
			
			if (y != (height - 1)) {
				sb.append(System.lineSeparator());
			}
		}
		
		return sb.toString();
	}
}
