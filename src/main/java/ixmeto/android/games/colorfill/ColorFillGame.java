/*
 * Runs the game as an Android activity. It sets up a full-screen window, creates the ad, rate-us,
 * share, promo and event-tracking managers, and passes them, with no store, into ColorFill. The
 * libGDX view is hosted inside a RelativeLayout. Lifecycle hooks end tracking on stop and hide the
 * banner on destroy. Resume and key presses move focus back to the content view, and getTracker
 * caches analytics trackers by name.
 */
package ixmeto.android.games.colorfill;

import ixmeto.android.games.colorfill.analytics.EventTrackingManager;
import ixmeto.android.games.colorfill.analytics.TrackerName;
import ixmeto.android.games.colorfill.banner.AdBannerInterface;
import ixmeto.android.games.colorfill.banner.AdmobAdManager;
import ixmeto.android.games.colorfill.common.EventTrackingInterface;
import ixmeto.android.games.colorfill.common.RateUsInterface;
import ixmeto.android.games.colorfill.common.ShareInterface;
import ixmeto.android.games.colorfill.nativeui.NativeUIInterface;
import ixmeto.android.games.colorfill.nativeui.NativeUIManager;
import ixmeto.android.games.colorfill.promo.PromoInterface;
import ixmeto.android.games.colorfill.promo.PromoManager;
import ixmeto.android.games.colorfill.rateus.RateUsManager;
import ixmeto.android.games.colorfill.share.ShareManager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class ColorFillGame extends AndroidApplication {
    public RelativeLayout layout;
    View gameView;
    AdBannerInterface adManager;
    RateUsInterface rateUsManager;
    ShareInterface shareManager;
    PromoInterface promoManager;
    EventTrackingInterface eventTrackingManager;
    /**
     * Built in the field initializer, before onCreate, with this activity passed in.
     */
    NativeUIInterface nativeUIManager = new NativeUIManager(this);

    public ColorFill game;
    
    /**
     * Cache read and filled only by getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.layout = new RelativeLayout(this);
        
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		adManager = new AdmobAdManager(this);
		rateUsManager = new RateUsManager(this);
		shareManager = new ShareManager(this);
		promoManager = new PromoManager(this);
		eventTrackingManager = new EventTrackingManager(this);
		
		// The store interface is null, so ColorFill skips store setup and hasStoreInterface
		// returns false.
		game = new ColorFill(adManager , rateUsManager, shareManager, promoManager, eventTrackingManager, null, nativeUIManager);
		
		//android configuration
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		
		//create the game view and put it in the layout
		gameView = initializeForView(game, cfg);
		// The game view is wrapped in the layout so other views can be added beside it.
		layout.addView(gameView);
        setContentView(layout);
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        
        if (adManager != null) {
        	adManager.hideBanner();
        }
    }
    
    @Override
    public void onStart(){
        super.onStart();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        // Tracking is ended on every stop, while ColorFill starts it once in create.
        eventTrackingManager.endTracking();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested again so key events keep reaching the content view after resume.
        findViewById(android.R.id.content).requestFocus();
        findViewById(android.R.id.content).requestFocusFromTouch();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        findViewById(android.R.id.content).requestFocus();
        findViewById(android.R.id.content).requestFocusFromTouch();
        // Passes the raw Android key code to the current libGDX input processor before default
        // handling.
        Gdx.input.getInputProcessor().keyDown(keyCode);
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Gets the {@link Tracker} for the given tracker name, creating it on first use.
     * @return tracker
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        // Trackers are created lazily and the method is synchronized, so concurrent callers share
        // one instance. Only GLOBAL_TRACKER gets a tracker; any other name is stored as null, and
        // because containsKey then holds, later calls return that cached null.
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            
            if (trackerId == TrackerName.GLOBAL_TRACKER) {
            	t = analytics.newTracker(R.xml.global_tracker);
            }
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
