/*
 * Runs a timed memory-matching game: each level deals a grid of face-down buttons holding pairs of
 * shuffled images, and the player turns two at a time to find matching pairs before a countdown
 * empties the progress bar. startgame picks the grid size, time and reward for a level, then
 * newGame deals values with loadCards and builds buttons whose ids encode their grid position. A
 * tap goes through ButtonListener, which records up to two PuzzleCard picks and, 1.3 seconds
 * later, messages UpdateCardsHandler on the UI thread to compare them under a shared lock. Timer
 * threads drive the countdown, which ends in a loss dialog, and a ten-second refresh of the top
 * and bottom ad images. onPause and onResume stop and restart these timers.
 */
package pridevan.fastfoodmatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class CarMatcherActivity extends Activity {
	Animation animAlpha;
	/**
	 * Grid size of the current board, set by newGame and -1 until the first board is dealt.
	 */
	private static int ROW_COUNT = -1;

	private static int COL_COUNT  = -1;

	/**
	 * Pair values indexed as cards[column][row]; two cells share each value, and the value selects
	 * the face image from images.
	 */
	private int[][] cards;
	private Drawable backImage;
	private Context context;
	private TableLayout mainTable;
	/**
	 * The turned-up picks awaiting comparison; while both are set, taps are ignored until
	 * checkCards clears them.
	 */
	private PuzzleCard firstCard;
	private PuzzleCard secondCard;
	private ButtonListener buttonListener;
	private UpdateCardsHandler Gamehandler;
	/**
	 * Shared by the tap listener, the delayed comparison task and the comparison handler, so the
	 * pick fields are read and cleared under one monitor.
	 */
	private static Object lock = new Object();
	/**
	 * Face images, shuffled once per activity creation; the 21 entries cover the largest board, 6
	 * by 7 cells holding 21 pairs.
	 */
	private List<Drawable> images;
	private List<Drawable> backImages;
	int turns;
	public static TextView point;
	TextView txtView, txtView1;
	Button submit, button1, button2, button3;
	ProgressBar progressbar;
	public Timer timer;
	public Timer swaptimer;
	Timer myTimer;
	/**
	 * Set when the countdown hits zero so later timer ticks change nothing; newGame clears it.
	 */
	private boolean isTimeComplete;
	/**
	 * Countdown from 100 to 0, one step per timer tick.
	 */
	int progressStatus;
	public static String score_row = "10";
	int swapimageTimerCounter = 0;
	/**
	 * Seconds a level lasts, since the tick period is timetarget * 10 ms over 100 ticks.
	 */
	int timetarget = 0;
	private String UserAgent;
	WebView mwebView;
	int level;
	/**
	 * Points added to PuzzleCard.Score when a board is cleared.
	 */
	int levelScoreValue = 0;

	ImageView imgAdsTop, imgAdsBottom, BgImage;
	Toast toast;

	/**
	 * Cards matched on the current board, compared with totalCard (columns times rows) to detect a
	 * cleared board.
	 */
	int cardCounter = 0;
	int totalCard;
	RelativeLayout gameBackground;
	boolean isTouch = true;
	boolean isPausedCall = false;
	Ads objAds = Ads.getInstance();

	TableRow tr;
	String defaultUrl = Defaultdata.defaultUrl;
	/**
	 * True when the matching ad slot shows a downloaded image, so a click opens that ad's URL
	 * instead of defaultUrl.
	 */
	boolean isDTopTarget = false;
	boolean isDBottomTarget = false;

	private Handler handler = new Handler();
	Random randomGenerator = new Random();
	boolean iscardload = false;

	/**
	 * Set on timeout; checkCards drops pending comparisons until Play Again clears it.
	 */
	boolean isloose = false;

	int rightTick = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main);
		animAlpha = AnimationUtils.loadAnimation(this, R.drawable.rotate_animation);

		isTimeComplete = false;
		progressbar = (ProgressBar) findViewById(R.id.pb);
		Gamehandler = new UpdateCardsHandler();

		loadImages();
		String text = "Next Lelvel";
		toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);

		tr = (TableRow) findViewById(R.id.TableRowGamePlay);
		gameBackground = (RelativeLayout) findViewById(R.id.relativeLayout1);

		buttonListener = new ButtonListener();
		mainTable = (TableLayout) findViewById(R.id.TableLayout03);
		imgAdsTop = (ImageView) findViewById(R.id.topads);
		imgAdsBottom = (ImageView) findViewById(R.id.Bottomads);

		// context is taken before startgame because newGame builds the replacement table, its rows
		// and its buttons with it.
		context = mainTable.getContext();
		// Starts at the level held in the static PuzzleCard.GameLevel; a value outside 1 to 20
		// makes startgame do nothing.
		level = PuzzleCard.GameLevel;
		startgame(level);
		loadAds();
	}

	/**
	 * Which picture stands for pair value 0, 1, 2 and so on changes with each shuffle, so it
	 * differs between activity launches.
	 */
	private void loadImages() {
		images = new ArrayList<Drawable>();

		images.add(this.getResources().getDrawable(R.drawable.f1));
		images.add(this.getResources().getDrawable(R.drawable.f2));
		images.add(this.getResources().getDrawable(R.drawable.f3));
		images.add(this.getResources().getDrawable(R.drawable.f4));
		images.add(this.getResources().getDrawable(R.drawable.f5));
		images.add(this.getResources().getDrawable(R.drawable.f6));
		images.add(this.getResources().getDrawable(R.drawable.f7));
		images.add(this.getResources().getDrawable(R.drawable.f8));
		images.add(this.getResources().getDrawable(R.drawable.f9));
		images.add(this.getResources().getDrawable(R.drawable.f10));
		images.add(this.getResources().getDrawable(R.drawable.f11));
		images.add(this.getResources().getDrawable(R.drawable.f12));
		images.add(this.getResources().getDrawable(R.drawable.f13));
		images.add(this.getResources().getDrawable(R.drawable.f14));
		images.add(this.getResources().getDrawable(R.drawable.f15));
		images.add(this.getResources().getDrawable(R.drawable.f16));
		images.add(this.getResources().getDrawable(R.drawable.f17));
		images.add(this.getResources().getDrawable(R.drawable.f18));
		images.add(this.getResources().getDrawable(R.drawable.f19));
		images.add(this.getResources().getDrawable(R.drawable.f20));
		images.add(this.getResources().getDrawable(R.drawable.f21));
		Collections.shuffle(images);
	}

	/**
	 * Takes columns first, then rows, matching the x, y order startgame passes. It deals the
	 * values, swaps in a fresh TableLayout inside the play row so no button from the previous
	 * board remains, clears pending picks and restarts the countdown from full.
	 */
	private void newGame(int c, int r) {

		ROW_COUNT = r;
		COL_COUNT = c;

		loadCards();
		TableRow tr = (TableRow) findViewById(R.id.TableRowGamePlay);
		tr.removeAllViews();
		this.mainTable = new TableLayout(context);
		tr.addView(mainTable);
		for (int y = 0; y < ROW_COUNT; y++) {
			mainTable.addView(createRow(y));
		}
		firstCard = null;
		secondCard = null;
		((TextView) findViewById(R.id.tv1)).setText("Level: " + level);
		isTimeComplete = false;
		progressStatus = 100;
		progressbar.setProgress(progressStatus);
		startTimer();
	}

	/**
	 * The list holds 0 to size-1; each removed number t goes to position i as t % (size/2), so
	 * every pair value lands on exactly two cells. For a 4 by 3 board size is 12, and numbers 3
	 * and 9 both become value 3. Position i = 5 maps to column 5 % 4 = 1, row 5 / 4 = 1.
	 */
	private void loadCards() {
		try {
			int size = ROW_COUNT * COL_COUNT;
			cards = new int[COL_COUNT][ROW_COUNT];

			Log.i("loadCards()", "size=" + size);
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i = 0; i < size; i++) {
				list.add(i);
			}

			Random r = new Random();

			// deal each pair value to two random positions
			for (int i = size - 1; i >= 0; i--) {
				int t = 0;
				if (i > 0) {
					// At i = 0 only one number remains and nextInt(0) would throw, so index 0 is
					// used.
					t = r.nextInt(i);
				}
				// remove(int) uses the index overload and returns the removed number, so t becomes
				// that number rather than staying an index.
				t = list.remove(t);
				cards[i % COL_COUNT][i / COL_COUNT] = t % (size / 2);
			}
		} catch (Exception e) {
			Log.e("loadCards()", e + "");
		}
	}

	/**
	 * Builds row y from COL_COUNT buttons, centred horizontally.
	 */
	private TableRow createRow(int y) {
		TableRow row = new TableRow(context);
		row.setHorizontalGravity(Gravity.CENTER);

		for (int x = 0; x < COL_COUNT; x++) {

			row.addView(createImageButton(x, y));

		}

		return row;
	}

	private View createImageButton(int x, int y) {
		Button button = new Button(context);

		// Every button starts showing backImage, so setgameBg must have set it before this runs.
		button.setBackgroundDrawable(backImage);

		// the id encodes the card position, decoded again in ButtonListener
		button.setId(100 * x + y);
		button.setOnClickListener(buttonListener);

		return button;
	}

	/**
	 * Maps a level to columns x, rows y, time in seconds and reward; level 1 is 4 by 3 with 60 s
	 * and 500 points. Any other number returns before anything changes. Level 1 shows the top ad,
	 * levels 7 and 9 to 20 hide it, and the rest leave it as it was.
	 */
	public void startgame(int pos) {
		int x, y;
		switch (pos) {
		case 1:
			x = 4;
			y = 3;
			imgAdsTop.setVisibility(View.VISIBLE);
			timetarget = 60;
			levelScoreValue = 500;
			break;

		case 2:
			x = 4;
			y = 4;
			timetarget = 80;
			levelScoreValue = 600;
			break;

		case 3:
			x = 5;
			y = 4;
			timetarget = 95;
			levelScoreValue = 700;
			break;

		case 4:
			x = 6;
			y = 4;
			timetarget = 135;
			levelScoreValue = 800;
			break;

		case 5:
			x = 6;
			y = 5;
			timetarget = 160;
			levelScoreValue = 900;

			break;

		case 6:
			x = 6;
			y = 6;
			timetarget = 175;
			levelScoreValue = 1000;

			break;

		case 7:
			x = 6;
			y = 7;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 185;
			levelScoreValue = 1100;

			break;

		case 8:
			x = 6;
			y = 6;
			timetarget = 195;
			levelScoreValue = 1200;
			break;

		case 9:
			x = 6;
			y = 7;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 195;
			levelScoreValue = 1300;
			break;

		case 10:
			x = 6;
			y = 6;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 200;
			levelScoreValue = 1400;
			break;

		case 11:
			x = 6;
			y = 7;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 160;
			levelScoreValue = 1500;
			break;

		case 12:
			x = 6;
			y = 6;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 150;
			levelScoreValue = 1600;
			break;

		case 13:
			x = 6;
			y = 7;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 140;
			levelScoreValue = 1700;
			break;

		case 14:
			x = 6;
			y = 6;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 130;
			levelScoreValue = 1800;
			break;

		case 15:
			x = 6;
			y = 7;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 135;
			levelScoreValue = 1900;
			break;

		case 16:
			x = 6;
			y = 6;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 130;
			levelScoreValue = 2000;
			break;

		case 17:
			x = 6;
			y = 7;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 120;
			levelScoreValue = 2100;
			break;

		case 18:
			x = 6;
			y = 6;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 110;
			levelScoreValue = 2200;
			break;

		case 19:
			x = 6;
			y = 7;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 100;
			levelScoreValue = 2300;
			break;

		case 20:
			x = 6;
			y = 7;
			imgAdsTop.setVisibility(View.GONE);
			timetarget = 90;
			levelScoreValue = 2500;
			break;

		default:
			return;

		}
		totalCard = x * y;
		// setgameBg runs before newGame so the new buttons get this board's card back.
		setgameBg();
		newGame(x, y);

	}

	/**
	 * Stores level in the static PuzzleCard.GameLevel and deals that level.
	 */
	public void PlayNextLevel(View v) {
		PuzzleCard.GameLevel = level;
		startgame(level);
	}

	/**
	 * Shown by checkCards once level reaches 20; this path adds no levelScoreValue. Yes restarts
	 * at level 1, No finishes the activity.
	 */
	public void ShowDialog() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

		alertbox.setMessage("Congratulation ! You have achieved highest level . Do you want to play more ?");

		alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			// restart from the first level
			public void onClick(DialogInterface arg0, int arg1) {
				level = 1;
				startgame(level);
			}
		});

		alertbox.setNeutralButton("No", new DialogInterface.OnClickListener() {
			// leave the game
			public void onClick(DialogInterface arg0, int arg1) {
				exit();
			}
		});

		alertbox.show();
	}

	/**
	 * Created in onCreate on the UI thread, so messages sent from the comparison timer's thread
	 * are handled there and may change views.
	 */
	class UpdateCardsHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			synchronized (lock) {
				checkCards();
			}
		}

		public void checkCards() {
			// Once the time has run out, a pending comparison is dropped and the board is left as
			// it is under the loss dialog. One left from a board that newGame replaced finds no
			// second card and is dropped too.
			if (!isloose && secondCard != null) {

				// A match disables both buttons so they stay face up; a mismatch turns both back
				// to backImage.
				if (cards[secondCard.x][secondCard.y] == cards[firstCard.x][firstCard.y]) {
					firstCard.button.setClickable(false);
					secondCard.button.setClickable(false);
					cardCounter = cardCounter + 2;
					// A 4 by 3 board is cleared when the sixth match brings cardCounter to 12.
					if (cardCounter == totalCard) {
						level = level + 1;
						cardCounter = 0;
						TableRow tr = (TableRow) findViewById(R.id.TableRowGamePlay);
						tr.removeAllViews();
						stopTimer();
						// Clearing level 19 raises level to 20 and shows the replay dialog; other
						// levels store the new level, add the reward and show the win dialog,
						// whose button deals the next level.
						if (level == 20) {
							ShowDialog();

						}

						else if (!isloose) {
							PuzzleCard.GameLevel = level;
							PuzzleCard.Score = PuzzleCard.Score + levelScoreValue;
							((TextView) findViewById(R.id.tv2)).setText("Score: " + PuzzleCard.Score);

							showWinDialog();
						}

					}
				} else {

					secondCard.button.setBackgroundDrawable(backImage);
					firstCard.button.setBackgroundDrawable(backImage);

				}
				// Clearing both picks lets ButtonListener accept taps again.
				firstCard = null;
				secondCard = null;
			}

		}

	}

	class ButtonListener implements OnClickListener {
		public void onClick(View view) {

			synchronized (lock) {
				// A tap counts only while fewer than two picks are pending, so a third card cannot
				// turn during the 1.3 s comparison delay.
				if (firstCard == null || secondCard == null) {
					int id = view.getId();
					int x = id / 100;
					int y = id % 100;
					turnCard((Button) view, x, y);

					// When isTouch is false, the tap restarts the countdown and the ads timer and
					// sets it back to true.
					if (isTouch == false) {
						startTimer();
						objAds.startTimer();
						isTouch = true;
					}
				}

			}
		}

		private void turnCard(Button button, int x, int y) {
			// Shows the face for the cell's pair value. Tapping the first card again leaves it
			// face up as the lone pick.
			button.setBackgroundDrawable(images.get(cards[x][y]));
			if (firstCard == null) {
				firstCard = new PuzzleCard(button, x, y);
			} else {
				if (firstCard.x == x && firstCard.y == y) {
					// same card tapped again: nothing to compare
				} else {
					secondCard = new PuzzleCard(button, x, y);
					turns++;
					// Both faces stay visible for 1300 ms before the task sends message 0 to
					// Gamehandler, which compares the picks on the UI thread.
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							try {
								synchronized (lock) {
									Gamehandler.sendEmptyMessage(0);
								}
							} catch (Exception e) {
								Log.e("E1", e.getMessage());
							}

						}
					};
					// A new non-daemon Timer is created for each comparison.
					Timer t = new Timer(false);
					t.schedule(tt, 1300);
				}
			}

		}
	}

	/**
	 * Shows the downloaded images held in Ads when present, else built-in images, records which
	 * click target applies and starts the periodic refresh.
	 */
	public void loadAds() {

		if (Ads.topImage != null) {
			isDTopTarget = true;
			imgAdsTop.setImageBitmap(Ads.topImage);
		} else {
			imgAdsTop.setImageResource(R.drawable.addimagetop);
			isDTopTarget = false;
		}
		if (Ads.bottomImage != null) {

			isDBottomTarget = true;
			imgAdsBottom.setImageBitmap(Ads.bottomImage);
		} else {
			imgAdsBottom.setImageResource(R.drawable.addimagebottom);
			isDBottomTarget = false;
		}

		runNewTimer();
	}

	/**
	 * Opens the link with an ACTION_VIEW intent: defaultUrl when the slot shows the built-in
	 * image, else Ads.topadsClickUrl.
	 */
	public void topAdsClick(View view) {
		if (!isDTopTarget) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(defaultUrl));
			startActivity(i);
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Ads.topadsClickUrl));
			startActivity(i);
		}

	}

	/**
	 * Does for the bottom slot what topAdsClick does for the top one, using Ads.bottomAdsClickUrl.
	 */
	public void BottomAdsClick(View view) {

		if (!isDBottomTarget) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(defaultUrl));
			startActivity(i);
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Ads.bottomAdsClickUrl));
			startActivity(i);
		}

	}

	/**
	 * Runs MainProcessing at once and then every 10 seconds; onPause cancels myTimer and onResume
	 * makes a new one, since a cancelled Timer cannot be scheduled again.
	 */
	public void runNewTimer() {

		myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				MainProcessing();
			}

		}, 0L, 10 * 1000);
	}

	private void MainProcessing() {
		// Each tick starts a thread that only posts doUpdateAds to handler; handler was created
		// with the activity on the UI thread, so the image views change there.
		Thread thread = new Thread(null, doBackGroundProcessing, "Background");
		thread.start();
	}

	private void backgroundThreadProcessing() {
		handler.post(doUpdateAds);
	}

	// Create runnable for posting
	private Runnable doBackGroundProcessing = new Runnable() {
		public void run() {
			backgroundThreadProcessing();
		}
	};

	// Create runnable for posting
	private Runnable doUpdateAds = new Runnable() {
		// Repeats the image and flag choice of loadAds without starting another timer.
		public void run() {
			if (Ads.topImage != null) {
				imgAdsTop.setImageBitmap(Ads.topImage);
				isDTopTarget = true;
			} else {
				imgAdsTop.setImageResource(R.drawable.addimagetop);
				isDTopTarget = false;
			}
			if (Ads.bottomImage != null) {
				isDBottomTarget = true;
				imgAdsBottom.setImageBitmap(Ads.bottomImage);
			} else {
				imgAdsBottom.setImageResource(R.drawable.addimagebottom);
				isDBottomTarget = false;
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, ignoring key repeats, pauses the countdown and opens a non-cancelable dialog;
		// returning true keeps the default back action from finishing the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			stopTimer();

			final Dialog dialog = new Dialog(this);
			// Below 500 points the dialog offers leaving, which zeroes the score, or resuming;
			// from 500 up it offers submitting, leaving or resuming.
			if (PuzzleCard.Score < 500) {
				dialog.setContentView(R.layout.custom);
				dialog.setTitle("Your score : " + PuzzleCard.Score);
				dialog.setCancelable(false);
				txtView = (TextView) dialog.findViewById(R.id.textView);
				txtView.setText("Do you want to go Main Menu ?");
				button1 = (Button) dialog.findViewById(R.id.Button01);
				button1.getBackground().setAlpha(140);
				button2 = (Button) dialog.findViewById(R.id.Button02);
				button2.getBackground().setAlpha(140);

				button1.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
						PuzzleCard.Score = 0;
						exit();

					}
				});
				button2.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
						startTimer();
					}
				});
			} else {
				dialog.setContentView(R.layout.custom_submit);
				dialog.setTitle("Your score :  " + PuzzleCard.Score);
				dialog.setCancelable(false);
				txtView = (TextView) dialog.findViewById(R.id.textView);
				txtView.setText("Do you want to submit score ?");
				button1 = (Button) dialog.findViewById(R.id.Button01);
				button2 = (Button) dialog.findViewById(R.id.Button02);
				button3 = (Button) dialog.findViewById(R.id.Button03);
				button1.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
						// Saves the score before finishing and opening UserName.
						saveState();
						finish();
						Intent ss = new Intent(CarMatcherActivity.this, UserName.class);
						startActivity(ss);
					}
				});

				// on ok button..leave the activity
				button2.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						dialog.dismiss();
						// The score is zeroed before saveState, so leaving this way stores 0.
						PuzzleCard.Score = 0;
						saveState();
						exit();
					}
				});

				button3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						// startTimer continues from the current progressStatus; only newGame
						// refills it.
						startTimer();
					}
				});
			}

			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Forwards each tick to countDown on the timer's thread.
	 */
	class MyCount extends TimerTask {
		CarMatcherActivity fruitmatcher;

		MyCount(CarMatcherActivity fruitmatcher) {
			this.fruitmatcher = fruitmatcher;
		}

		@Override
		public void run() {

			fruitmatcher.countDown();
		}
	}

	public void startTimer() {
		// Cancels any running countdown first so only one ticks.
		stopTimer();
		timer = new Timer();

		// First tick after 200 ms, then every timetarget * 10 ms; for level 1 that is 600 ms, so
		// the 100th tick comes 200 + 99 × 600 = 59,600 ms after the start.
		timer.schedule(new MyCount(CarMatcherActivity.this), 200, timetarget * 10);

	}

	public void countDown() {
		// Ticks after isTimeComplete is set are ignored.
		if (!isTimeComplete) {

			progressStatus--;
			System.out.println("progressStatus" + progressStatus);
			progressbar.setProgress(progressStatus);
			checkTimeUp();
		}
	}

	public void checkTimeUp() {

		// At zero the bar value is reset to 100, ticks stop and isloose blocks pending comparisons
		// before the loss dialog is posted to the UI thread.
		if (progressStatus == 0) {
			try {
				progressStatus = 100;
				isTimeComplete = true;
				stopTimer();

			} catch (Exception e) {
			}
			isloose = true;
			showlooseCustomDialog();

		}
	}

	/**
	 * A cancelled Timer cannot be restarted, so startTimer creates a new one each time.
	 */
	public void stopTimer() {
		if(timer!=null){
			timer.cancel();
			System.out.println("stop timer called......");
		}
	}

	/**
	 * Forwards each tick to setSwapImage.
	 */
	class MyCount1 extends TimerTask {
		CarMatcherActivity fruitmatcher;

		MyCount1(CarMatcherActivity fruitmatcher) {
			this.fruitmatcher = fruitmatcher;
		}

		@Override
		public void run() {
			fruitmatcher.setSwapImage();
		}
	}

	public void SwapstartTimer() {
		System.out.println("start timer called...");
		swaptimer = new Timer();
		// Ticks every 600 ms after a 200 ms delay.
		swaptimer.schedule(new MyCount1(CarMatcherActivity.this), 200, 600);

	}

	public void setSwapImage() {

		// The counter rises by 5 per tick, so the fourth tick (5, 10, 15, 20) deals the current
		// level and cancels swaptimer. This method does not reset the counter, so a later
		// SwapstartTimer run reaches the threshold on its first tick.
		swapimageTimerCounter = swapimageTimerCounter + 5;
		if (swapimageTimerCounter >= 20) {

			// startgame changes views, so it runs on the UI thread, not on this timer's thread.
			runOnUiThread(new Runnable() {
				public void run() {
					startgame(level);
				}
			});
			swaptimer.cancel();
		}

	}

	/**
	 * Win dialog shown after checkCards has already raised level, so its text and button use the
	 * next level.
	 */
	public void showCustomDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.costomdialog);
		dialog.setTitle("Congratulations");
		dialog.setCancelable(false);
		txtView = (TextView) dialog.findViewById(R.id.textView);
		txtView.setText("You have won! :)");
		txtView1 = (TextView) dialog.findViewById(R.id.textView1);
		txtView1.setText("You have advanced to level: " + level);
		TextView txtView2 = (TextView) dialog.findViewById(R.id.textView2);
		txtView2.setText("Your Score: " + PuzzleCard.Score);

		button1 = (Button) dialog.findViewById(R.id.Button01);
		button1.getBackground().setAlpha(140);

		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				startgame(level);
			}
		});

		dialog.show();
	}

	public void showlooseCustomDialog() {
		// Posts the dialogs to the UI thread; the loss path is reached from the countdown timer's
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				showlossCustomDialog();
			}
		});
	}

	public void showWinDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				showCustomDialog();
			}
		});
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			System.out.println("call pause");
			// Marks the pause so onResume restarts the three timers stopped here; exceptions are
			// swallowed.
			isPausedCall = true;
			stopTimer();
			objAds.stopTimer();
			myTimer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			System.out.println("call resume");
			// Timers restart only when onPause ran first; the countdown continues from where it
			// stopped.
			if (isPausedCall) {
				objAds.startTimer();
				runNewTimer();
				startTimer();
				isPausedCall = false;
			}

		} catch (Exception e) {
			System.out.println("onResume = " + e);
		}
	}

	public void showlossCustomDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.costomdialog);
		dialog.setTitle("Oops....");
		dialog.setCancelable(false);
		txtView = (TextView) dialog.findViewById(R.id.textView);
		txtView.setText("You lose! ");

		button1 = (Button) dialog.findViewById(R.id.Button01);
		button1.getBackground().setAlpha(140);
		button1.setText("   Play Again   ");
		button1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				// Clearing isloose lets checkCards compare again, and cardCounter restarts because
				// the board is dealt anew.
				isloose = false;
				cardCounter = 0;
				startgame(level);
			}
		});

		dialog.show();
	}

	/**
	 * Stores PuzzleCard.Score as a string in this activity's preferences; commit writes it
	 * synchronously.
	 */
	public void saveState() {

		// MODE_PRIVATE keeps the preferences private to the app, and getPreferences scopes them to
		// this activity. The score is stored under the key "currentLevel".
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("currentLevel", String.valueOf(PuzzleCard.Score));

		editor.commit();
	}

	@SuppressWarnings("deprecation")
	public void setgameBg() {
		// nextInt(4) yields 0 to 3, each choosing one background and its paired card-back image.
		int ranBox = randomGenerator.nextInt(4);
		System.out.println("Ranodm No:" + ranBox);
		if (ranBox == 0) {
			gameBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.background1));
			backImage = this.getResources().getDrawable(R.drawable.cardback);
		}
		if (ranBox == 1) {
			gameBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.background2));
			backImage = this.getResources().getDrawable(R.drawable.cardback1);
		}
		if (ranBox == 2) {
			gameBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.background3));
			backImage = this.getResources().getDrawable(R.drawable.cardback2);
		}
		if (ranBox == 3) {
			gameBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.background4));
			backImage = this.getResources().getDrawable(R.drawable.cardback3);
		}

	}

	/**
	 * Finishes the activity; the leave buttons of the dialogs call it.
	 */
	private void exit() {
		finish();
	}

}
