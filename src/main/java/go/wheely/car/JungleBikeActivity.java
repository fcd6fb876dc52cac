/*
 * Hosts a libGDX game in a full-screen Android activity and serves the game's requests for ads,
 * sharing, the store page and analytics. onCreate stacks the game view and a hidden,
 * bottom-centred banner container in one RelativeLayout, starts the banner load, and sets up the
 * tracker and the ad flags. The game calls back through the callback object, which posts view and
 * ad work to the UI thread. Full-screen ads go through either the AdMob interstitial or AdBuddiz,
 * chosen by useAdbuddiz: the AdMob failure listener sets it and the AdBuddiz failure listener
 * clears it, so each network backs up the other.
 */
package go.wheely.car;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.boontaran.games.junglebike.GameCallback;
import com.boontaran.games.junglebike.JungleBike;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.ArrayList;
import java.util.List;

public class JungleBikeActivity extends AndroidApplication {

	/**
	 * Null until AdmobBannerTask runs its onPostExecute, so onDestroy checks it before destroying
	 * it.
	 */
	private AdView bannerView;
	/**
	 * Created once, on the first interstitial load, and reused for every later load.
	 */
	private InterstitialAd interstitial;
	private RelativeLayout.LayoutParams bannerParams;
	/**
	 * Codes 1 and 2 toggle this container's visibility. The banner is added to it only when an ad
	 * loads, so showing it earlier shows an empty view.
	 */
	private ViewGroup bannerContainer;
	private RelativeLayout mainView;
	/**
	 * True only when the AdBuddiz publisher key is non-empty. When false, loadAdbuddiz and
	 * showAdbuddiz do nothing.
	 */
	private boolean enableAdbuddiz;
	private boolean enableAdmobInterstitials;
	/**
	 * Set when an interstitial load starts, so repeated code 3 calls do not start more loads. It
	 * is cleared after a show or a failed load, so the next code 3 loads again.
	 */
	private boolean interstitialHasInited = false;
	/**
	 * Selects the network for both loadFullAds and showFullAds, so a load and its later show use
	 * the same one unless a failure listener flips it in between.
	 */
	private boolean useAdbuddiz = false;

	private Tracker tracker;
	static private final String TAG = "JungleBikeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		mainView = new RelativeLayout(this);
		setContentView(mainView);

		// game view
		View gameView = initializeForView(new JungleBike(callback));
		// The game view is added first and the banner container after it, so the banner draws on
		// top of the game.
		mainView.addView(gameView);

		// admob banner
		bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerContainer = new LinearLayout(this);
		mainView.addView(bannerContainer, bannerParams);
		// Stays hidden until the game sends code 1.
		bannerContainer.setVisibility(View.GONE);

		String BannerID = "YOUR_ADMOB_BANNER_ID";
		if (!BannerID.equals("") && BannerID != null) {
			new AdmobBannerTask().execute();
		}

		// analytics
		String analyticsID = "";
		// With an empty ID the tracker stays null, and sendEvent and trackScreen then only log.
		if (!analyticsID.equals("") && analyticsID != null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(analyticsID);
		}

		// admob interstitial
		String interstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
		if (!interstitialId.equals("") && interstitialId != null) {
			enableAdmobInterstitials = true;
		} else {
			enableAdmobInterstitials = false;
		}

		// adbuddiz
		String abPublisherKey = "";
		// With an empty key AdBuddiz is never configured and its flag stays false.
		if (!abPublisherKey.equals("") && abPublisherKey != null) {
			enableAdbuddiz = true;
			AdBuddiz.setPublisherKey(abPublisherKey);
			AdBuddiz.setDelegate(adbuddizListener);
		} else {
			enableAdbuddiz = false;
		}

		// Full-screen ads start on AdMob. AdBuddiz is used only after an AdMob load fails.
		useAdbuddiz = false;
	}

	@Override
	protected void onDestroy() {
		if (bannerView != null) {
			bannerView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Message codes from the game: 1 shows the banner and 2 hides it. 3 loads a full-screen ad, 4
	 * shows it, 5 opens the store page, and 6 and 7 share. Codes 1, 2, 3 and 4 touch views, ads or
	 * ad flags, so they are posted to the UI thread. Other codes are ignored.
	 */
	private GameCallback callback = new GameCallback() {

		@Override
		public void sendMessage(final int code) {
			Gdx.app.log(TAG, "sendMessage : " + code);
			if (code == 1) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showBanner();
					}
				});
			} else if (code == 2) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideBanner();
					}
				});
			} else if (code == 3) {
				// request ads method
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadFullAds();
					}
				});
			} else if (code == 4) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showFullAds();
					}
				});
			} else if (code == 5) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=go.wheely.car");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
			else if(code == 6)
			{
				// shareApp keeps share targets whose package or activity name contains this text,
				// so "face" matches any target with it in either name.
				shareApp("face");
				sendEvent("fb_share");
			}
			else if(code == 7)
			{
				shareApp("twitter");
				sendEvent("twitter_share");
			}
		}

		@Override
		public void sendEvent(String category) {
			Gdx.app.log("JunhgleBikeActivity", "sendEvent = " + category);
			if (tracker != null) {
				// Every event has category "game" and action "event". The string the game passes
				// is sent as the label.
				tracker.send(new HitBuilders.EventBuilder().setCategory("game").setAction("event").setLabel(category).build());
			}
		}

		@Override
		public void trackScreen(String screenName) {
			Gdx.app.log("JunhgleBikeActivity", "trackScreen = " + screenName);
			if (tracker != null) {
				// The screen name is set on the tracker before the hit is sent, so the hit carries
				// that name.
				tracker.setScreenName(screenName);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		}
	};

	/**
	 * Show social share dialog
	 */
	private void shareApp() {
		// Offers every app that accepts plain-text sends. It is the fallback when no app matches a
		// named target.
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareTitle = "Wheely Car";
		String shareBody = "Check out this great game : ";
		shareBody += "https://play.google.com/store/apps/details?id=go.wheely.car";
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	/**
	 * Queries every activity that accepts a plain-text send and builds one intent, pinned to its
	 * package, for each match. With no match it falls back to the general chooser. If the query
	 * finds no activity at all, nothing is started.
	 */
	private void shareApp(String nameApp) {
		String shareTitle = "Wheely Car";
		String shareBody = "Check out this great game : ";
		shareBody += "https://play.google.com/store/apps/details?id=go.wheely.car";
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);

		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
				targetedShare.setType("text/plain");

				// Only the names are lower-cased, not nameApp, so nameApp must be lower case to
				// match anything.
				if (info.activityInfo.packageName.toLowerCase().contains(nameApp)
						|| info.activityInfo.name.toLowerCase().contains(nameApp)) {
					targetedShare.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
					targetedShare.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}
			}
			if(targetedShareIntents.size() == 0){
				shareApp();
				return;
			}
			// The first match becomes the chooser's main intent and the rest go in as initial
			// intents. With three matches, one is the main intent and two are extras. With one
			// match, the extras array is empty.
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
			startActivity(chooserIntent);
		}
	}

	private void showBanner() {
		Gdx.app.log(TAG, "show banner");
		bannerContainer.setVisibility(View.VISIBLE);
	}

	private void hideBanner() {
		Gdx.app.log(TAG, "hide banner");
		bannerContainer.setVisibility(View.GONE);
	}

	private void loadFullAds() {
		// Code 3 reaches this method. The AdMob branch starts at most one load at a time.
		if (useAdbuddiz) {
			Gdx.app.log(TAG, "loadFullAds adbuddiz");
			loadAdbuddiz();
		} else {
			Gdx.app.log(TAG, "loadFullAds admob");
			loadAdmobInterstitial();
		}
	}

	private void showFullAds() {
		if (useAdbuddiz) {
			showAdbuddiz();
		} else {
			showAdmobInterstitial();
		}
	}

	/**
	 * Admob listener
	 */
	private AdListener bannerListener = new AdListener() {

		@Override
		public void onAdLoaded() {
			Gdx.app.log(TAG, "banner loaded");

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

			// onAdLoaded can fire again for the same view. Adding a view that already has a parent
			// throws, so it is added only the first time.
			if (bannerView.getParent() == null) {
				bannerContainer.addView(bannerView, lp);
			}
			super.onAdLoaded();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Gdx.app.log(TAG, "banner failed : " + errorCode);
			super.onAdFailedToLoad(errorCode);
		}
	};
	private AdListener interstitialListener = new AdListener() {

		@Override
		public void onAdFailedToLoad(int errorCode) {
			// Clearing the flag allows a retry, and switching to AdBuddiz makes the next load and
			// show use that network instead.
			interstitialHasInited = false;
			useAdbuddiz = true;
			Gdx.app.log(TAG, "interstitial failed, code = " + errorCode);
		}

		@Override
		public void onAdLoaded() {
			Gdx.app.log(TAG, "interstitial loaded");
		}

	};

	private AdBuddizDelegate adbuddizListener = new AdBuddizDelegate() {

		@Override
		public void didShowAd() {
			Gdx.app.log(TAG, "adbuddiz didShowAd");
		}

		@Override
		public void didHideAd() {
			Gdx.app.log(TAG, "adbuddiz didHideAd");
		}

		@Override
		public void didFailToShowAd(AdBuddizError error) {
			Gdx.app.log(TAG, "adbuddiz didFailToShowAd=" + error);
			// A failed AdBuddiz show switches back to AdMob for the next load.
			useAdbuddiz = false;
		}

		@Override
		public void didCacheAd() {
			Gdx.app.log(TAG, "adbuddiz didCacheAd");
		}

		@Override
		public void didClick() {

		}

	};

	/**
	 * Asynctask, load ad at the first time
	 */
	private class AdmobBannerTask extends AsyncTask<Void, Void, AdView> {
		@Override
		protected AdView doInBackground(Void... params) {
			// No background work is done. The result is ignored, and the banner is built in
			// onPostExecute.
			return null;
		}

		/**
		 * The view is made here, on the UI thread, since it holds a web view. Size, unit and
		 * listener are set before loadAd.
		 */
		@Override
		protected void onPostExecute(AdView result) {
			bannerView = new AdView(JungleBikeActivity.this);
			bannerView.setAdSize(AdSize.BANNER);
			bannerView.setAdUnitId("YOUR_ADMOB_BANNER_ID");

			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID")
					.build();
			bannerView.setAdListener(bannerListener);
			bannerView.loadAd(adRequest);
			Gdx.app.log(TAG, "load banner");

		}
	}

	private class AdmobInterstitialsTask extends AsyncTask<Void, Void, AdRequest> {
		@Override
		protected AdRequest doInBackground(Void... params) {
			Gdx.app.log(TAG, "init Interstitial");
			// This method builds the request and, on the first run only, the interstitial with its
			// unit and listener. onPostExecute then starts the load with that request.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
			if (interstitial == null) {
				interstitial = new InterstitialAd(JungleBikeActivity.this);
				interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
				interstitial.setAdListener(interstitialListener);
			}
			return adRequest;
		}

		@Override
		protected void onPostExecute(AdRequest result) {
			if (result != null) {
				interstitial.loadAd(result);
			}
		}
	}

	/**
	 * Admob interstitials ad function
	 */
	private void loadAdmobInterstitial() {
		if (!interstitialHasInited) {
			// The flag is set even when interstitials are disabled, in which case no task runs.
			interstitialHasInited = true;
			if (enableAdmobInterstitials) {
				new AdmobInterstitialsTask().execute();
			}
		}
	}

	private void showAdmobInterstitial() {
		if (interstitial != null) {
			Gdx.app.log(TAG, "show interstitials");
			// An ad that is not ready yet is skipped rather than queued. The flag stays set, so no
			// second load starts while the first is pending.
			if (interstitial.isLoaded()) {
				interstitial.show();
				// Clearing the flag after a show lets the next code 3 fetch a fresh ad.
				interstitialHasInited = false;
			} else {
				Gdx.app.log(TAG, "... not loaded yet, skip it");
			}
		}
	}

	/**
	 * Adbuddiz ad function
	 */
	private void loadAdbuddiz() {
		if (enableAdbuddiz) {
			// Caches ads in advance so that showAdbuddiz can find one ready.
			AdBuddiz.cacheAds(this);
		}
	}

	private void showAdbuddiz() {
		if (enableAdbuddiz) {
			// If no ad is ready, nothing is shown and the request is dropped.
			if (AdBuddiz.isReadyToShowAd(this)) {
				AdBuddiz.showAd(this);
			}
		}
	}

}
