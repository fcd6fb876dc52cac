/*
 * Drives the game activity under Robolectric through the callback held by its game listener, and
 * checks what each message code does: showing and hiding the banner, loading and showing
 * interstitials, opening the store page, sharing, and logging analytics. Each test starts from an
 * activity that is fully set up and whose pending main-looper work has run. It then sends a code
 * and idles the looper again before asserting. Results are read from private fields by reflection,
 * from the shadow's record of started activities, and by counting log messages that match exactly.
 */
package go.wheely.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.boontaran.games.junglebike.GameCallback;
import com.boontaran.games.junglebike.JungleBike;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JungleBikeActivityTest {
	/**
	 * Both the view intent of code 5 and the share text of code 6 must contain this URL exactly.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=go.wheely.car";

	private JungleBikeActivity activity;
	private GameCallback game;
	private ViewGroup banner;

	@Before
	public void start() {
		// Runs the background step of any paused AsyncTask inline on the calling thread, so it
		// finishes inside setup() instead of waiting on an executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(JungleBikeActivity.class).setup().get();
		// Runs the posts that setup left on the main looper, such as the ad views' load reports,
		// so every test starts settled.
		idle();
		// This callback is the one the game would call, so messages sent through it reach the
		// activity.
		game = ((JungleBike) activity.getApplicationListener()).callback;
		banner = ReflectionHelpers.getField(activity, "bannerContainer");
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts only exact matches, not substrings, so a test can check how many times something
	 * happened as well as whether it happened.
	 */
	private long logged(String message) {
		return ShadowLog.getLogs().stream().filter(l -> l.msg.equals(message)).count();
	}

	/**
	 * Idles after sending so that work posted to the main looper, including the ads' load reports,
	 * has run before the caller asserts.
	 */
	private void send(int code) {
		game.sendMessage(code);
		idle();
	}

	@Test
	public void startShowsGameAndLoadsHiddenBannerOnce() {
		ViewGroup main = (ViewGroup) banner.getParent();
		// The game's libGDX view must be the first child of the layout that holds the banner.
		assertSame(((AndroidGraphics) activity.getGraphics()).getView(), main.getChildAt(0));
		assertEquals(View.GONE, banner.getVisibility());
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// A further load report must neither add another view nor reveal the banner, because
		// showing the banner waits for code 1.
		ReflectionHelpers.<AdListener>getField(activity, "bannerListener").onAdLoaded();
		assertEquals(1, banner.getChildCount());
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void theBannerLoadsWhenItsTaskRunsOnAWorkerThread() throws InterruptedException {
		ExecutorService worker = Executors.newSingleThreadExecutor();
		// Runs the task on a real worker thread instead of inline, and the banner must still end
		// up holding an AdView.
		ShadowPausedAsyncTask.overrideExecutor(worker);
		JungleBikeActivity started = Robolectric.buildActivity(JungleBikeActivity.class).setup().get();
		// Shutting down and then waiting up to 5 seconds lets the queued task finish before idle()
		// runs whatever it posted back. The AdView needs a looper on the thread that builds it.
		worker.shutdown();
		worker.awaitTermination(5, TimeUnit.SECONDS);
		idle();
		assertTrue(ReflectionHelpers.<ViewGroup>getField(started, "bannerContainer").getChildAt(0) instanceof AdView);
	}

	@Test
	public void codesOneAndTwoShowAndHideTheBanner() {
		// Code 1 sets the banner to VISIBLE. Code 2 sets it to GONE rather than INVISIBLE, so it
		// takes no layout space.
		send(1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		send(2);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void codeThreeLoadsOneInterstitialThatCodeFourShows() {
		// A show request with nothing loaded comes first and must not start a load. The count
		// below shows that only one of the two code 3 messages initialised an ad.
		send(4);
		send(3);
		send(3);
		assertEquals(1, logged("init Interstitial"));
		InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitial");
		assertTrue(interstitial.isLoaded());
		// Showing spends the ad: InterstitialAd.show clears the loaded flag.
		send(4);
		assertFalse(interstitial.isLoaded());
		// Once the ad is spent, code 3 loads again, giving a second log line, and it reuses the
		// same InterstitialAd object.
		send(3);
		assertEquals(2, logged("init Interstitial"));
		assertSame(interstitial, ReflectionHelpers.getField(activity, "interstitial"));
	}

	@Test
	public void codeFourBeforeTheLoadKeepsItPending() {
		// Sent without idling, so the ad's load report is still queued on the main looper when
		// code 4 runs. Code 4 therefore finds nothing loaded and only logs that it skips.
		game.sendMessage(3);
		send(4);
		assertEquals(1, logged("... not loaded yet, skip it"));
		// The queued load has now completed, so code 3 sees a loaded ad and does not initialise a
		// second one.
		send(3);
		assertEquals(1, logged("init Interstitial"));
		InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitial");
		assertTrue(interstitial.isLoaded());
	}

	@Test
	public void aLoadFailureSwitchesToAdBuddizWhichIsOff() {
		send(3);
		// Reports a failed interstitial load with error code 3 through the activity's own
		// listener. After that, load requests take the AdBuddiz path.
		ReflectionHelpers.<AdListener>getField(activity, "interstitialListener").onAdFailedToLoad(3);
		send(3);
		send(4);
		// The AdBuddiz path is taken once, the interstitial is not initialised again, and code 4
		// shows no interstitial.
		assertEquals(1, logged("loadFullAds adbuddiz"));
		assertEquals(1, logged("init Interstitial"));
		assertEquals(0, logged("show interstitials"));
	}

	@Test
	public void codeFiveOpensTheStorePage() {
		send(5);
		// Takes the next recorded start off the shadow's queue, or gives null when none was made.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(STORE), started.getData());
	}

	/**
	 * Registers an app that answers a plain-text ACTION_SEND. Each call adds another resolve entry
	 * for the same intent, so the activity's query sees all of them.
	 */
	private void installShareTarget(String packageName, String activityName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	@Test
	public void codeSixSharesToTheMatchingAppsOnly() {
		// Only the second and third targets are expected to be kept for code 6. The mail app is
		// dropped.
		installShareTarget("com.example.mail", "com.example.mail.Send");
		installShareTarget("com.facebook.katana", "com.facebook.katana.Share");
		installShareTarget("com.example.social", "com.example.social.FacePost");
		send(6);
		// Worked example: of the 3 targets, 2 match. The first match becomes the chooser's main
		// intent and the other is its single initial intent, in install order.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Select app to share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", first.getPackage());
		assertEquals("Wheely Car", first.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Check out this great game : " + STORE, first.getStringExtra(Intent.EXTRA_TEXT));
		Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, rest.length);
		assertEquals("com.example.social", ((Intent) rest[0]).getPackage());
		assertEquals(1, logged("sendEvent = fb_share"));
	}

	@Test
	public void codeSevenWithoutAMatchFallsBackToThePlainChooser() {
		// The only target fails the code 7 match, so the chooser wraps a share intent with no
		// package under the title "Share via" and leaves the choice to the system list.
		installShareTarget("com.example.mail", "com.example.mail.Send");
		send(7);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(share.getPackage());
		assertEquals(1, logged("sendEvent = twitter_share"));
	}

	@Test
	public void shareWithNoTargetStartsNothing() {
		// With no target registered at all, no chooser starts, not even the plain one.
		send(6);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void analyticsIsLoggedWithoutATracker() {
		game.sendEvent("level_up");
		game.trackScreen("menu");
		assertEquals(1, logged("sendEvent = level_up"));
		assertEquals(1, logged("trackScreen = menu"));
		// Events and screens are only logged, and no tracker is ever built.
		assertNull(ReflectionHelpers.getField(activity, "tracker"));
	}

	@Test
	public void otherCodesAreOnlyLogged() {
		// Code 8 has no action: it is logged with its number, starts nothing and leaves the banner
		// hidden.
		send(8);
		assertEquals(1, logged("sendMessage : 8"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.GONE, banner.getVisibility());
	}
}
