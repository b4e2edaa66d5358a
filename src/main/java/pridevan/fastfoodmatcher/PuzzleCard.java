package pridevan.fastfoodmatcher;

import android.widget.Button;

/**
 * A card the player turned: its button and its column x and row y on the board. The static fields
 * carry the level to play and the score across games.
 */
public class PuzzleCard {
	public static int GameLevel = 1;
	public static int Score = 0;

	public Button button;
	public int x;
	public int y;

	public PuzzleCard(Button button, int x, int y) {
		this.button = button;
		this.x = x;
		this.y = y;
	}
}
