package pridevan.fastfoodmatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarMatcherActivityTest {
	private CarMatcherActivity activity;

	@Before
	public void reset() {
		PuzzleCard.GameLevlel = 1;
		PuzzleCard.Score = 0;
	}

	@After
	public void stop() {
		Ads.topImage = Ads.bottomImage = null;
		Ads.topadsClickUrl = Ads.bottomAdsClickUrl = null;
		if (activity != null) {
			activity.stopTimer();
			activity.myTimer.cancel();
		}
	}

	/** Starts the launcher activity as the host does, from the package's launch intent. */
	@SuppressWarnings("unchecked")
	private CarMatcherActivity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<CarMatcherActivity> type = (Class<CarMatcherActivity>) Class.forName(launch.getComponent().getClassName());
		activity = Robolectric.buildActivity(type, launch).setup().get();
		return activity;
	}

	private List<Button> cards() {
		TableRow row = (TableRow) activity.findViewById(R.id.TableRowGamePlay);
		TableLayout board = (TableLayout) row.getChildAt(0);
		List<Button> cards = new ArrayList<Button>();
		for (int y = 0; y < board.getChildCount(); y++) {
			TableRow r = (TableRow) board.getChildAt(y);
			for (int x = 0; x < r.getChildCount(); x++) {
				cards.add((Button) r.getChildAt(x));
			}
		}
		return cards;
	}

	private static String drawableName(Button card) {
		int id = shadowOf(card.getBackground()).getCreatedFromResId();
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	@Test
	public void startOpensLevelOneFaceDown() throws Exception {
		start();
		assertEquals("Level: 1", ((TextView) activity.findViewById(R.id.tv1)).getText().toString());
		ProgressBar bar = (ProgressBar) activity.findViewById(R.id.pb);
		assertEquals(100, bar.getMax());
		assertTrue(bar.getProgress() >= 99);
		List<Button> cards = cards();
		assertEquals(12, cards.size());
		for (Button card : cards) {
			assertTrue(drawableName(card).startsWith("cardback"));
		}
	}

	@Test
	public void bannersOpenDefaultUrlOrTheAdsLink() throws Exception {
		start();
		activity.findViewById(R.id.topads).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Defaultdata.defaultUrl, opened.getDataString());

		stop();
		Ads.bottomImage = Bitmap.createBitmap(320, 50, Bitmap.Config.ARGB_8888);
		Ads.bottomAdsClickUrl = "https://ads.example/offer";
		start();
		activity.findViewById(R.id.Bottomads).performClick();
		assertEquals(Ads.bottomAdsClickUrl, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
