/*
 * Shows the score that the game saved under "currentLevel" in CarMatcherActivity's preferences and
 * asks for a name for it. On submit, a blank or all-space name only raises a toast and the screen
 * stays open. Otherwise the score is stored in this activity's own preferences under the trimmed
 * name, the carried score is reset and the screen closes.
 */
package pridevan.fastfoodmatcher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Takes the player's name for the score that CarMatcherActivity saved before opening this screen.
 */
public class UserName extends Activity {
	EditText name;
	Button submit;
	String score;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.username);

		// saveState() writes the score to CarMatcherActivity's own preferences.
		score = getSharedPreferences(CarMatcherActivity.class.getSimpleName(), MODE_PRIVATE).getString("currentLevel", "0");
		((TextView) findViewById(R.id.score)).setText("Your score : " + score);
		name = (EditText) findViewById(R.id.name);
		submit = (Button) findViewById(R.id.submit);

		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String user = name.getText().toString().trim();
				if (user.length() == 0) {
					Toast.makeText(UserName.this, "Please enter your name", Toast.LENGTH_SHORT).show();
					return;
				}
				// One entry per name: submitting again under the same name replaces that name's
				// earlier score.
				SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
				editor.putString(user, score);
				editor.commit();
				PuzzleCard.Score = 0;
				finish();
			}
		});
	}
}
