/*
 * Robolectric tests that start CarMatcherActivity from the launch intent and play it through its
 * views. They read the board from the TableRowGamePlay row and the dealt pair values through the
 * private "cards" field. The comparison and level timers run on real threads and post work to the
 * main looper, so helpers sleep and then idle that looper before checking results. The static
 * PuzzleCard and Ads fields outlive each activity, so they are reset around every test and set
 * before start() when a test needs them.
 */
package pridevan.fastfoodmatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarMatcherActivityTest {
	private ActivityController<CarMatcherActivity> controller;
	private CarMatcherActivity activity;

	/**
	 * Runs before each test, so a test that sets the level or score must do so afterwards and
	 * before start().
	 */
	@Before
	public void reset() {
		PuzzleCard.GameLevel = 1;
		PuzzleCard.Score = 0;
	}

	/**
	 * Also called in the middle of a test before a second start(). It clears the banners so the
	 * bundled ones show, and cancels both timers so their threads cannot post into a later
	 * activity.
	 */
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
	private void start() throws Exception {
		// Looks the class up from the manifest's launch entry instead of naming it; setup() takes
		// the activity through create, start and resume.
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<CarMatcherActivity> type = (Class<CarMatcherActivity>) Class.forName(launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(type, launch).setup();
		activity = controller.get();
	}

	private TableLayout board() {
		// A new deal replaces this layout, so every helper looks it up again instead of keeping
		// it.
		return (TableLayout) ((TableRow) activity.findViewById(R.id.TableRowGamePlay)).getChildAt(0);
	}

	/**
	 * Row by row, so the size is the card count: 12 at level 1, 16 at level 2 and 42 at level 19.
	 */
	private List<Button> cards() {
		List<Button> cards = new ArrayList<Button>();
		for (int y = 0; y < board().getChildCount(); y++) {
			TableRow row = (TableRow) board().getChildAt(y);
			for (int x = 0; x < row.getChildCount(); x++) {
				cards.add((Button) row.getChildAt(x));
			}
		}
		return cards;
	}

	private Button card(int x, int y) {
		// Row y, then column x, which matches dealt()[x][y].
		return (Button) ((TableRow) board().getChildAt(y)).getChildAt(x);
	}

	/** The pair values as dealt, [column][row]. */
	private int[][] dealt() throws Exception {
		java.lang.reflect.Field field = CarMatcherActivity.class.getDeclaredField("cards");
		field.setAccessible(true);
		return (int[][]) field.get(activity);
	}

	/** The position {x, y} of the card holding value, other than the one at skip. */
	private int[] find(int value, int[] skip) throws Exception {
		int[][] cards = dealt();
		for (int x = 0; x < cards.length; x++) {
			for (int y = 0; y < cards[x].length; y++) {
				if (cards[x][y] == value && (skip == null || skip[0] != x || skip[1] != y)) {
					return new int[] { x, y };
				}
			}
		}
		throw new AssertionError("no card " + value);
	}

	/** Lets real time pass, then runs what the timers posted to the main thread. */
	private static void waitAndIdle(long millis) throws InterruptedException {
		// The timers run on wall-clock time, and their posted work runs only when the paused main
		// looper is idled.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Turns the pair holding value and waits for the comparison; returns its two cards. */
	private Button[] matchPair(int value) throws Exception {
		int[] a = find(value, null);
		int[] b = find(value, a);
		Button first = card(a[0], a[1]);
		Button second = card(b[0], b[1]);
		first.performClick();
		second.performClick();
		// The tests count on 1700 ms being enough for the comparison to run and post its result.
		waitAndIdle(1700);
		return new Button[] { first, second };
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void assertCancelled(Timer timer) {
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so this checks
		// cancellation without waiting.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 1000));
	}

	private String label(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int progress() {
		return ((ProgressBar) activity.findViewById(R.id.pb)).getProgress();
	}

	private void assertBarMoves() throws InterruptedException {
		// The bar counts down, so after a second of real time a running level timer must have
		// lowered it.
		int shown = progress();
		Thread.sleep(1000);
		assertTrue(progress() < shown);
	}

	/** Presses the back key and returns the dialog it opens. */
	private Dialog back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	private String savedScore() {
		// These are the preferences UserName reads the score from.
		return activity.getPreferences(Context.MODE_PRIVATE).getString("currentLevel", null);
	}

	/** Plays with score, leaves through the back key's Submit and returns the UserName intent. */
	private Intent submitFromGame(int score) throws Exception {
		// Set before start() so the back dialog offers the submit branch from 500 upward.
		PuzzleCard.Score = score;
		start();
		Dialog dialog = back();
		assertEquals("Do you want to submit score ?", text(dialog, R.id.textView));
		// Button01 saves the score under "currentLevel" and opens UserName.
		dialog.findViewById(R.id.Button01).performClick();
		assertEquals(String.valueOf(score), savedScore());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserName.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String drawableName(Button card) {
		// Face-down cards use drawables named "cardback..." and face-up cards use names starting
		// with "f".
		int id = shadowOf(card.getBackground()).getCreatedFromResId();
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	@Test
	public void startOpensLevelOneFaceDown() throws Exception {
		start();
		assertEquals("Level: 1", label(R.id.tv1));
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb)).getMax());
		assertTrue(progress() > 90);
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

		// Tears down the first activity, so the bottom banner's image and link can be set before
		// the next one starts.
		stop();
		Ads.bottomImage = Bitmap.createBitmap(320, 50, Bitmap.Config.ARGB_8888);
		Ads.bottomAdsClickUrl = "https://ads.example/offer";
		start();
		activity.findViewById(R.id.Bottomads).performClick();
		assertEquals(Ads.bottomAdsClickUrl, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void turnedCardsMatchOrTurnBack() throws Exception {
		start();
		int[][] cards = dealt();
		Button[] pair = matchPair(cards[0][0]);
		for (Button card : pair) {
			assertTrue(drawableName(card).startsWith("f"));
			assertFalse(card.isClickable());
		}

		// Level 1 has six values, so v+1, v+2 and v+3 modulo 6 are three values that differ from v
		// and from each other; for example v=4 gives 5, 0 and 1.
		int[] a = find((cards[0][0] + 1) % 6, null);
		int[] b = find((cards[0][0] + 2) % 6, null);
		int[] c = find((cards[0][0] + 3) % 6, null);
		card(a[0], a[1]).performClick();
		// A second click on the same card does not count as a pair: after the wait the card is
		// still face up and clickable.
		card(a[0], a[1]).performClick();
		waitAndIdle(1700);
		assertTrue(drawableName(card(a[0], a[1])).startsWith("f"));
		assertTrue(card(a[0], a[1]).isClickable());

		card(b[0], b[1]).performClick();
		// Card a is still turned, so b makes a pair that waits for comparison, and a third click
		// during that wait leaves c face down.
		card(c[0], c[1]).performClick();
		assertTrue(drawableName(card(c[0], c[1])).startsWith("cardback"));
		waitAndIdle(1700);
		assertTrue(drawableName(card(a[0], a[1])).startsWith("cardback"));
		assertTrue(drawableName(card(b[0], b[1])).startsWith("cardback"));
	}

	@Test
	public void clearingLevelOneScoresAndDealsLevelTwo() throws Exception {
		start();
		for (int value = 0; value < 6; value++) {
			// Clears all six pairs of level 1; the last match shows the win dialog, whose Button01
			// deals level 2.
			matchPair(value);
		}
		assertEquals("Score: 500", label(R.id.tv2));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("You have won! :)", text(dialog, R.id.textView));
		assertEquals("You have advanced to level: 2", text(dialog, R.id.textView1));
		assertEquals("Your Score: 500", text(dialog, R.id.textView2));
		dialog.findViewById(R.id.Button01).performClick();
		assertEquals("Level: 2", label(R.id.tv1));
		assertEquals(16, cards().size());
	}

	@Test
	public void runningOutOfTimeLosesAndPlayAgainDealsTheLevel() throws Exception {
		start();
		int[][] cards = dealt();
		// a comparison still pending when the time runs out is dropped
		int[] other = find((cards[0][0] + 1) % 6, null);
		card(0, 0).performClick();
		card(other[0], other[1]).performClick();
		// Leaves the bar almost empty, so the time runs out at the next tick during the wait,
		// before the pending comparison.
		activity.progressStatus = 1;
		waitAndIdle(1700);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("You lose!", text(dialog, R.id.textView).trim());
		dialog.findViewById(R.id.Button01).performClick();
		assertEquals("Level: 1", label(R.id.tv1));
		// A delta of 1 allows for one tick between the new deal and this read.
		assertEquals(100, progress(), 1);
		for (Button card : matchPair(dealt()[0][0])) {
			assertFalse(card.isClickable());
		}
	}

	@Test
	public void clearingTheLastLevelOffersARestartOrLeaving() throws Exception {
		PuzzleCard.GameLevel = 19;
		start();
		assertEquals(42, cards().size());
		// 40 plus the two cards of the next pair makes the 42 on the board, so that match ends the
		// last level.
		activity.cardCounter = 40;
		Timer levelTimer = activity.timer;
		matchPair(0);
		assertCancelled(levelTimer);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Congratulation ! You have achieved highest level . Do you want to play more ?",
				shadowOf(dialog).getMessage().toString());
		// The positive button starts again at level 1; the restart is posted, so the looper is
		// idled first.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Level: 1", label(R.id.tv1));

		activity.level = 19;
		// Setting the level and calling PlayNextLevel deals level 19 again without playing through
		// the levels before it.
		activity.PlayNextLevel(null);
		activity.cardCounter = 40;
		matchPair(0);
		// The neutral button closes the game.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playNextLevelAndSwapstartTimerDealTheLevelAfresh() throws Exception {
		start();
		int[] other = find((dealt()[0][0] + 1) % 6, null);
		card(0, 0).performClick();
		card(other[0], other[1]).performClick();
		TableLayout before = board();
		Timer timer = activity.timer;
		// The next-level button deals a new board and cancels the old level timer while a
		// comparison is still pending.
		activity.findViewById(R.id.nextLevel).performClick();
		assertNotSame(before, board());
		assertCancelled(timer);
		// the comparison of the two cards turned before the new deal is dropped
		waitAndIdle(1700);

		before = board();
		timer = activity.timer;
		activity.progressStatus = 50;
		// With the bar half spent, this restarts the level: the new board appears only after the
		// looper runs, and the bar is full again.
		activity.SwapstartTimer();
		Thread.sleep(2500);
		// the restart waits for the UI thread
		assertSame(before, board());
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(before, board());
		assertEquals(100, progress(), 1);
		assertCancelled(timer);
	}

	@Test
	public void everyBoardDealsEachValueTwiceAndUnknownLevelsDealNothing() throws Exception {
		start();
		for (int level = 1; level <= 7; level++) {
			activity.startgame(level);
			int[][] cards = dealt();
			int size = cards.length * cards[0].length;
			int[] count = new int[size / 2];
			for (int[] column : cards) {
				for (int value : column) {
					// Values are used as indexes into size/2 counters, so any value outside 0 to
					// pairs-1 would throw.
					count[value]++;
				}
			}
			for (int n : count) {
				assertEquals(2, n);
			}
		}
		TableLayout before = board();
		Timer timer = activity.timer;
		// Levels outside the dealt range leave the board and the level timer untouched.
		activity.startgame(0);
		activity.startgame(21);
		assertSame(before, board());
		assertSame(timer, activity.timer);
	}

	@Test
	public void backKeyBelow500LeavesOrStays() throws Exception {
		PuzzleCard.Score = 300;
		start();
		Timer timer = activity.timer;
		// Below 500, the back key cancels the level timer and asks whether to go to the main menu;
		// Button02 stays and the bar runs again.
		Dialog dialog = back();
		assertCancelled(timer);
		assertEquals("Do you want to go Main Menu ?", text(dialog, R.id.textView));
		dialog.findViewById(R.id.Button02).performClick();
		assertBarMoves();
		assertFalse(activity.isFinishing());

		// Button01 leaves the game and resets the carried score to 0.
		back().findViewById(R.id.Button01).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(0, PuzzleCard.Score);
	}

	@Test
	public void backKeyFrom500SubmitsLeavesOrStays() throws Exception {
		// 500 is the lowest score that gets the submit dialog.
		submitFromGame(500);
		assertTrue(activity.isFinishing());

		stop();
		PuzzleCard.Score = 700;
		start();
		Dialog dialog = back();
		// With the submit dialog, Button03 stays, and Button02 leaves without submitting, saving
		// "0" as the score.
		dialog.findViewById(R.id.Button03).performClick();
		assertBarMoves();

		back().findViewById(R.id.Button02).performClick();
		assertEquals("0", savedScore());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void userNameStoresEachNameWithItsScore() throws Exception {
		UserName screen = Robolectric.buildActivity(UserName.class, submitFromGame(600)).setup().get();
		assertEquals("Your score : 600", ((TextView) screen.findViewById(R.id.score)).getText().toString());
		// Fetched before any click, so the same object shows what each submit stored.
		SharedPreferences names = screen.getPreferences(Context.MODE_PRIVATE);
		screen.findViewById(R.id.submit).performClick();
		assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertTrue(names.getAll().isEmpty());

		((EditText) screen.findViewById(R.id.name)).setText("Ann");
		screen.findViewById(R.id.submit).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(0, PuzzleCard.Score);

		stop();
		// A second game under another name keeps the first entry: Ann's 600 and Bob's 900 are both
		// stored.
		screen = Robolectric.buildActivity(UserName.class, submitFromGame(900)).setup().get();
		((EditText) screen.findViewById(R.id.name)).setText("Bob");
		screen.findViewById(R.id.submit).performClick();
		assertEquals("600", names.getString("Ann", null));
		assertEquals("900", names.getString("Bob", null));
	}

	@Test
	public void pauseStopsTheTimeBarAndResumeRestartsIt() throws Exception {
		start();
		Timer ads = activity.myTimer;
		// Pausing cancels the timer held in myTimer and freezes the bar; resuming makes a new
		// timer, and the bar moves again.
		controller.pause();
		assertCancelled(ads);
		int paused = progress();
		Thread.sleep(1000);
		assertEquals(paused, progress());
		controller.resume();
		assertNotSame(ads, activity.myTimer);
		assertBarMoves();

		// after a pause under the back dialog, its stay button leaves one level timer running
		Dialog dialog = back();
		controller.pause();
		controller.resume();
		Timer resumed = activity.timer;
		dialog.findViewById(R.id.Button02).performClick();
		// The timer made on resume is cancelled when the stay button starts its own.
		assertCancelled(resumed);
	}
}
