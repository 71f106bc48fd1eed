/*
 * Hosts the app's one screen. It swaps fragments in the main container between the playlist view,
 * the category list, the sound selection list and the playlist picker, and keeps a media player
 * fragment in a second container. The activity owns the current playlist: it saves it through
 * PlaylistStore whenever it is replaced and on pause and destroy, and stores the chosen playlist
 * key in shared preferences. The inner AudioManager drives one MediaPlayer. It loads an asset
 * named after the sound's file name, prepares it asynchronously, then hands the player to a bound
 * MediaPlayerService and starts that service; when a sound completes, the play mode picks the next
 * one. The activity also receives expansion downloader callbacks and in-app billing results.
 */
package com.zenrirex.asmr_sounds_app.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.parse.ParseAnalytics;
import com.zenrirex.asmr_sounds_app.R;
import com.zenrirex.asmr_sounds_app.fragments.CategoryListFragment;
import com.zenrirex.asmr_sounds_app.fragments.MediaPlayerFragment;
import com.zenrirex.asmr_sounds_app.fragments.NewPlayListDialogFragment;
import com.zenrirex.asmr_sounds_app.fragments.PlaylistSelectionFragment;
import com.zenrirex.asmr_sounds_app.fragments.SoundPlayListFragment;
import com.zenrirex.asmr_sounds_app.fragments.SoundSelectionListFragment;
import com.zenrirex.asmr_sounds_app.fragments.TimePickerFragment;
import com.zenrirex.asmr_sounds_app.model.DefaultPlaylistCreator;
import com.zenrirex.asmr_sounds_app.model.IntentModifier;
import com.zenrirex.asmr_sounds_app.model.PlayList;
import com.zenrirex.asmr_sounds_app.model.PlaylistDataContainer;
import com.zenrirex.asmr_sounds_app.model.Sound;
import com.zenrirex.asmr_sounds_app.model.SoundFile;
import com.zenrirex.asmr_sounds_app.model.TimerManager;
import com.zenrirex.asmr_sounds_app.services.MediaPlayerService;
import com.zenrirex.asmr_sounds_app.smart_life_library.expansion_pack.ExpansionPackManager;
import com.zenrirex.asmr_sounds_app.smart_life_library.in_app.InAppPurchaseManager;
import com.zenrirex.asmr_sounds_app.store.PlaylistModifier;
import com.zenrirex.asmr_sounds_app.store.PlaylistStore;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the interaction listener for every hosted fragment. Most fragments also get a direct
 * reference through their mainActivityReference field, so they can call public methods here, such
 * as chooseSoundForIndex and the AudioManager playback methods.
 */
public class MainActivity extends Activity implements IDownloaderClient,SoundPlayListFragment.FragmentInteractionInterface,
CategoryListFragment.OnFragmentInteractionListener, SoundSelectionListFragment.OnFragmentInteractionListener, NewPlayListDialogFragment.OnFragmentInteractionListener,
PlaylistSelectionFragment.OnFragmentInteractionListener,MediaPlayerFragment.OnFragmentInteractionListener{

    /**
     * Proxy to the expansion downloader service, built from the messenger passed to
     * onServiceConnected.
     */
    private IDownloaderService mRemoteService;

    public SoundPlayListFragment playListFragment;
    public MediaPlayerFragment mediaPlayerFragment;

    /**
     * Position in currentPlayList.sounds of the sound the player works on. Change it through
     * setCurrentSoundIndex so that the media player fragment's sound label follows.
     */
    public int currentSoundIndex;
    public AudioManager audioManager;
    /**
     * Connected in onResume and disconnected in onStop, each only when non-null;
     * onServiceConnected reads its messenger, so it must be set before the downloader service
     * connects.
     */
    public IStub iStub;
    /**
     * Captured in onCreateOptionsMenu. The enable and disable methods dereference it, so they must
     * only run after the options menu has been created.
     */
    public Menu currentMenu;
    public TimerManager timerManager;
    public PlaylistStore playListStore;
    /**
     * Replaced on each chooseSoundForIndex call and consumed by soundSelectedWithSoundFile, which
     * applies the chosen sound at the row index it recorded.
     */
    public PlaylistModifier playListModifier;
    public InAppPurchaseManager inAppPurchaseManager;

    /**
     * While true, play and soundSelectedAtIndex show a time-remaining toast instead of playing;
     * onDownloadStateChanged clears it on state 5.
     */
    public boolean soundsAreDownloading;
    /**
     * Milliseconds, passed to displayToastAlertingUserOfSoundDownload when playback is refused
     * during a download.
     */
    public long millisecondsLeftForDownload; //The system will update this with the latest download progress

    public PlayList currentPlayList;

    /**
     * Tags double as back stack entry names, so popBackStack can remove the category and sound
     * selection screens by name.
     */
    public static final String PLAYLIST_FRAGMENT_ID = "playlist_fragment";
    public static final String CATEGORYLIST_FRAGMENT_ID = "categorylist_fragment";
    public static final String SOUND_SLECTION_LIST_ID = "sound selection list id";
    /**
     * Shared-preferences key under which userSelectedPlaylist stores the chosen playlist's primary
     * key.
     */
    public static final String LAST_PLAYLIST_ID = "LAST_PLAYLIST_ID";
    public static final String TAG = "MAIN_ACTIVITY";

    public AppEventsLogger facebookLogger; //used to log things like downloads and purchases

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters here: setCurrentPlayList uses both playListStore and audioManager,
        // so they must exist before any playlist is loaded or created.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The SDK is initialised before newLogger creates the logger used for purchase and play
        // events.
        FacebookSdk.sdkInitialize(getApplicationContext());

        this.playListStore = new PlaylistStore(this);
        // Constructing AudioManager binds MediaPlayerService at once; the binding completes
        // asynchronously through its ServiceConnection.
        this.audioManager = new AudioManager();
        this.facebookLogger = AppEventsLogger.newLogger(this);

        // On first launch this sets currentPlayList directly. addSoundPlaylistFragment then
        // replaces it with the store's latest playlist, and setCurrentPlayList saves the default
        // first.
        createDefaultPlaylistIfFirstLaunch();
        this.addSoundPlaylistFragment();
        // Added after the playlist fragment so that mediaPlayerFragment.currentPlaylist receives
        // the playlist loaded just before.
        this.addMediaPlayerFragment();

        this.timerManager = new TimerManager(this);
        this.inAppPurchaseManager = InAppPurchaseManager.getInstance();
        // Billing is bound here and released through onDestroyCalled in onDestroy.
        this.inAppPurchaseManager.bindInAppBillingService(this);

        ParseAnalytics.trackAppOpenedInBackground(getIntent());
    }

    @Override
    protected void onResume() {
        Log.d(TAG,"onResume");
        super.onResume();
        // Reconnects the downloader stub each time the activity returns to the foreground, pairing
        // with the disconnect in onStop.
        if (this.iStub != null) {
            this.iStub.connect(this);
        }

        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onStop() {
        Log.d(TAG,"onStrop");
        super.onStop();
        if (this.iStub != null) {
            this.iStub.disconnect(this);
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG,"onPause");
        super.onPause();

        // Saving on pause keeps edits such as volume and rate changes persisted even if the
        // process is killed without reaching onDestroy.
        if (this.currentPlayList != null) {
            this.playListStore.savePlayList(this.currentPlayList);
        }

        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onDestroy");
        super.onDestroy();
        if (this.currentPlayList != null) {
            this.playListStore.savePlayList(this.currentPlayList);
        }
        // play() toggles, so while sound is playing this call pauses it before the service
        // connection is released.
        if (this.audioManager.isPlaying) {
            this.audioManager.play();
        }
        // Unbinds MediaPlayerService, then lets the billing manager release its own binding.
        this.audioManager.onDestroyCalled();
        InAppPurchaseManager.getInstance().onDestroyCalled(this);
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        Log.d(TAG, "onDownloadStateChanged");
        ExpansionPackManager.logDownLoadStateChange(newState);
        // State 5 is where this code shows the completion toast and clears soundsAreDownloading,
        // which lets playback start again.
        if (newState == 5) {
            Toast toast = Toast.makeText(this,"Sound download complete. Enjoy!",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();

            this.soundsAreDownloading=false;
        }
        // State 17 only shows the storage-full toast; soundsAreDownloading keeps its value.
        if (newState == 17) {
            Toast toast = Toast.makeText(this,"Sound download failed. SD card full.",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }

    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {

        String timeRemainingText = String.valueOf(progress.mTimeRemaining);
        Log.d(TAG,"onDowloadProgress Called with time remaining:"+timeRemainingText);
        // Only stored; it is shown later in the download toast when the user tries to play.
        this.millisecondsLeftForDownload = progress.mTimeRemaining;
    }

    @Override
    public void onServiceConnected(Messenger m) {

        // Wraps the messenger in a service proxy, then registers the stub's own messenger so the
        // service can send state and progress callbacks back to this activity.
        this.mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        this.mRemoteService.onClientUpdated(this.iStub.getMessenger());
    }

    public void displayToastAlertingUserOfSoundDownload(long timeRemaining){
        // Integer division truncates. For example, 90000 ms gives 1 minute, 119000 ms also gives 1
        // minute, and 45000 ms gives 0 minutes, so the seconds branch shows 45 seconds.
        long timeRemainingInMinuntes = timeRemaining/60000;
        String toastString;
        if (timeRemainingInMinuntes<1)
        {
            long timeRemainingInSeconds = timeRemaining/1000;
            toastString = "Downloading sound files from Google Play. Thank you for your patience.\nTime Remaining: "+timeRemainingInSeconds+" seconds";
        }
        else {
            toastString = "Downloading sound files from Google Play. Thank you for your patience.\nTime Remaining: "+timeRemainingInMinuntes+" minutes";
        }
        Toast toast = Toast.makeText(this,toastString,Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.currentMenu = menu;
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //handle purchase info from the in-app billing flow
        Log.d(TAG,"onActivityResult from the mainActivity");
        try{
            super.onActivityResult(requestCode, resultCode, data);
            // Only results for request code 1001 are handled. Any exception from the billing data,
            // such as a missing intent, is caught by the outer catch and only printed.
            if (requestCode == 1001) {

                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                if (resultCode == RESULT_OK) {
                    try {
                        // The purchase data is parsed only as a check: if it isn't valid JSON, the
                        // JSONException skips the upgrade flag and both analytics calls.
                        new JSONObject(purchaseData);
                        Log.d(TAG,"Upgrade successful, upgrade user");
                        // Mode 0 is Context.MODE_PRIVATE; this is the same preferences file that
                        // the playlist code uses.
                        SharedPreferences settings = getSharedPreferences("MyPreferences", 0);
                        SharedPreferences.Editor editor = settings.edit();
                        // IS_UPGRADED is written with commit, which writes synchronously before
                        // the analytics events are sent.
                        editor.putBoolean("IS_UPGRADED", true);
                        editor.commit();

                        //Log purchase events
                        ParseAnalytics.trackEventInBackground("Purchase");
                        //Facebook log purchase of $2.99 in USD
                        facebookLogger.logPurchase(BigDecimal.valueOf(2.99), Currency.getInstance("USD"));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Items are disabled by position 1, 2 and 3, while icons are dimmed by id to alpha 100 out of
     * 255. This assumes those positions hold the add-sound, new-playlist and load-playlist items
     * in menu_main.
     */
    public void disableSoundAndPlayListMenuOptions(){
        //The sound addition and playlist options are disabled while previewing a sound
        currentMenu.getItem(1).setEnabled(false);
        currentMenu.findItem(R.id.action_add_sound).getIcon().setAlpha(100);
        currentMenu.getItem(2).setEnabled(false);
        currentMenu.findItem(R.id.action_new_playlist).getIcon().setAlpha(100);
        currentMenu.getItem(3).setEnabled(false);
        currentMenu.findItem(R.id.action_load_playlist).getIcon().setAlpha(100);
    }

    /**
     * Reverses disableSoundAndPlayListMenuOptions by re-enabling the same positions and restoring
     * full icon alpha of 255.
     */
    public void enableSoundAndPlayListMenuOptions(){
        currentMenu.getItem(1).setEnabled(true);
        currentMenu.findItem(R.id.action_add_sound).getIcon().setAlpha(255);
        currentMenu.getItem(2).setEnabled(true);
        currentMenu.findItem(R.id.action_new_playlist).getIcon().setAlpha(255);
        currentMenu.getItem(3).setEnabled(true);
        currentMenu.findItem(R.id.action_load_playlist).getIcon().setAlpha(255);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_timer) {
            Log.d(TAG,"Timer clicked");
            // Shows a popup anchored to the timer action view instead of opening a new screen.
            revealTimerMenu(item);
            return true;
        }

        if (id == R.id.action_add_sound){
            Log.d(TAG,"add sound clicked");
            // A row index of -1 is passed to PlaylistModifier and aboutToChangeSoundAtIndex. The
            // second call only acts when currentSoundIndex is also -1.
            chooseSoundForIndex(-1);
            return true;
        }

        if (id == R.id.action_new_playlist){
            Log.d(TAG,"New Playlist clicked");
            NewPlayListDialogFragment newFragment = new NewPlayListDialogFragment();
            //Very hacky must look into this, Had to set this so that the dialog and CreatePlaylist function
            //is called in the fragment. Should abstract this much better, call a function in here from inside the fragment??
            newFragment.mainActivityReference=this;
            // The reference must be set before show, so that the dialog can call
            // createPlayListWithName back on this activity.
            newFragment.show(getFragmentManager(),"new playlist");

            //disable playlist and sound options as we are changing playlist
            this.disableSoundAndPlayListMenuOptions();

            return true;
        }

        if (id == R.id.action_load_playlist){
            Log.d(TAG,"Load playlist clicked");

            PlaylistSelectionFragment loadPlayListFragment = new PlaylistSelectionFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            loadPlayListFragment.mainActivityReference=this;
            // Added to the back stack without a name; userSelectedPlaylist removes this screen
            // with a plain popBackStack.
            transaction.replace(R.id.mainFragmentContainer,loadPlayListFragment);
            transaction.addToBackStack(null);
            transaction.commit();

            //Change actionbar title to reproduce select playlist screen
            String actionBarTitle = "Select a Playlist";
            getActionBar().setTitle(actionBarTitle);
            return true;
        }

        if (id == R.id.action_upgrade){
            Log.d(TAG,"Upgrade clicked");
            // Opens the store listing of the paid package through a market URI.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenrirex.asmr_sounds_app_paid")));
            return true;
        }


        if (id == R.id.action_about){
            Log.d(TAG,"About clicked");
            // The INTENT_TYPE extra tells InAppUpgrade to open in its about mode.
            Intent goToNextActivity = new Intent(this,InAppUpgrade.class);
            goToNextActivity.putExtra("INTENT_TYPE","INTENT_TYPE_ABOUT");
            startActivity(goToNextActivity);
            return true;
        }

        if (id == R.id.action_facebook){
            Log.d(TAG,"Facebook clicked");
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.social-page.example/soundapp"));
            startActivity(browserIntent);
        }

        if (id == R.id.action_contact){
            Log.d(TAG,"Contact clicked");
            // ACTION_SEND with a chooser lets the user pick any app that handles the plain/text
            // type.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[] { "support@mail.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ASMR Sounds Support - Android");
            startActivity(Intent.createChooser(emailIntent, "Contact Us"));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void addMediaPlayerFragment(){
        Log.d(TAG,"addMediaPlayerFragment");
        // A new fragment is built on each call. It takes currentPlayList as it is at that moment,
        // so it must be created after the playlist is loaded.
        this.mediaPlayerFragment = new MediaPlayerFragment();

        this.mediaPlayerFragment.currentPlaylist = this.currentPlayList;
        this.mediaPlayerFragment.mainActivityReference = this;

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Placed in its own container with no back stack entry, so it stays visible while the main
        // container changes.
        fragmentTransaction.replace(R.id.mediaPlayerFragmentContainer, this.mediaPlayerFragment);
        fragmentTransaction.commit();
    }
    private void addSoundPlaylistFragment(){
        //Here we setup the layout and load onto screen the main playlist table view.
        Log.d(TAG, "addSoundPlaylistFragment");

        // setCurrentPlayList saves any playlist already loaded and stops playback before the
        // latest stored playlist takes its place.
        PlayList latestPlayList = this.playListStore.getLatestPlayList(this);
        this.setCurrentPlayList(latestPlayList);

        // Reads playListName, so the store must return a non-null playlist here.
        Log.d(TAG,"The playlist that will be loaded is "+this.currentPlayList.playListName);

        createNewPlayListFragmentAndAddItToView();
    }

    private void createNewPlayListFragmentAndAddItToView(){
        // A new fragment is created each time rather than reused, so the list always reflects the
        // newly assigned currentPlayList.
        this.playListFragment = new SoundPlayListFragment();
        this.playListFragment.currentPlayList=this.currentPlayList;
        //Very hacky must look into this, Had to set this so that the dialog and CreatePlaylist
        //runs in the fragment.
        //Should abstract this much better, call a function in here from inside the fragment??
        this.playListFragment.mainActivityReference = this;

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces the main container without a back stack entry, making the playlist view the
        // base screen the back stack returns to.
        fragmentTransaction.replace(R.id.mainFragmentContainer, this.playListFragment, PLAYLIST_FRAGMENT_ID);
        fragmentTransaction.commit();
    }

    @Override
    public void playButtonTapped() {

    }

    @Override
    public void nextSoundButtonTapped() {

    }

    @Override
    public void previousSoundButtonTapped() {

    }

    @Override
    public void soundTappedAtIndex(int indexTapped) {
        // Only logs the tap; playback for taps is driven through
        // audioManager.soundSelectedAtIndex.
        Log.d(TAG,"Sound tapped at index: "+indexTapped);
    }

    @Override
    public void rateChangedAtIndex(int index, double rate) {

    }

    @Override
    public void volumeChanged(int index, double volume) {

    }

    @Override
    public void currentSoundPlayingIndexChangedTo(int newSoundIndex) {

    }

    ///Sound Category Selection methods
    @Override
    public void categorySelectedWithIndex(int positionSelected, String categoryName) {

        Log.d(TAG, "categorySelectedWithIndex: " + positionSelected);
        // The category position selects which sounds the new fragment lists.
        SoundSelectionListFragment soundSelectionListFragment = SoundSelectionListFragment.newInstance(positionSelected);

        //Very hacky must look into this, Had to set this so that the dialog and CreatePlaylist
        //runs in the fragment.
        //Should abstract this much better, call a function in here from inside the fragment??
        soundSelectionListFragment.mainActivityReference = this;

        //Add new sound selection fragment to view and to the back stack
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mainFragmentContainer, soundSelectionListFragment, SOUND_SLECTION_LIST_ID);
        // Named with SOUND_SLECTION_LIST_ID so that soundSelectedWithSoundFile can pop this entry
        // inclusively once a sound is picked.
        fragmentTransaction.addToBackStack(SOUND_SLECTION_LIST_ID);
        fragmentTransaction.commit();

        //Change actionbar title to reproduce sound category screen
        getActionBar().setTitle(categoryName);
    }

    //Playlist dialog method
    @Override
    public void createPlayListWithName(String playListNameEnteredByUser){
        //Creates a new playlist and switches the screen to it
        Log.d(TAG,"createPlayListWithName called from main activity, about to create the playlist "+playListNameEnteredByUser);
        // The new playlist is saved by the store and then reloaded by key through
        // userSelectedPlaylist. This keeps creating and selecting a playlist on the same path:
        // save, pop, rebuild the fragment, reset the index and persist the key.
        PlayList newPlaylist = this.playListStore.createNewPlayListWithName(playListNameEnteredByUser);

        this.setCurrentPlayList(newPlaylist);
        // Dereferences playListFragment, which addSoundPlaylistFragment creates in onCreate.
        this.playListFragment.currentPlayList=newPlaylist;

        PlaylistDataContainer playlistDataContainer = new PlaylistDataContainer();
        playlistDataContainer.playListName=newPlaylist.playListName;
        playlistDataContainer.playListPrimaryKey=newPlaylist.playListPrimaryKey;
        this.userSelectedPlaylist(playlistDataContainer);
    }

    //Playlist dialog method
    @Override
    public void userSelectedPlaylist(PlaylistDataContainer playListUserSelected) {
        Log.d(TAG,"The user selected a playlist: "+playListUserSelected.playListName+"Primary key = "+playListUserSelected.playListPrimaryKey);
        //1. Pop the playlist selection screen
        FragmentManager fragmentManager = getFragmentManager();
        // Pops the top back stack entry, which is the playlist selection screen pushed in
        // onOptionsItemSelected.
        fragmentManager.popBackStack();

        //2. Load up selected playlist
        PlayList playListSelected = this.playListStore.getPlayListWithID(playListUserSelected.playListPrimaryKey);
        this.setCurrentPlayList(playListSelected);
        this.playListFragment.currentPlayList=this.currentPlayList;

        this.resetActionBarTitleToPlayListName();
        // A new playlist fragment bound to the new playlist replaces whatever the main container
        // holds.
        this.createNewPlayListFragmentAndAddItToView();

        //3. Reset the current sound index
        this.setCurrentSoundIndex(0);

        //Force set data source
        audioManager.shouldSetDataSourceOfSound = true;

        //Save this as default last loaded playlist
        long playListID = playListUserSelected.playListPrimaryKey;
        SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(LAST_PLAYLIST_ID,playListID);
        editor.commit();
    }

    @Override
    public void soundSelectedWithSoundFile(SoundFile soundSelected) {
        if (soundSelected!=null){Log.d(TAG, "From the main activity, sound selected with name "+soundSelected.soundName);}
        //sound in current play list from playListModifier should be of same index, add to it and save
        this.playListModifier.modifyPlaylistWithSoundFile(this.currentPlayList,soundSelected);
        //Now need to pop back to playlist index:
        FragmentManager fragmentManager = getFragmentManager();
        // Both named entries are popped inclusively, in sound-selection then category order. For a
        // stack of [category, sound selection], both are removed and the playlist view shows
        // again.
        fragmentManager.popBackStack(SOUND_SLECTION_LIST_ID,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.popBackStack(CATEGORYLIST_FRAGMENT_ID,FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    //From row item tap delegate
    public void chooseSoundForIndex (int playListRowIndex) {
        //Switch to category list view after creation of PlaylistModifier
        Log.d(TAG, "From the main activity, about to choose a sound for row position: " + playListRowIndex);
        // The modifier records which row the chosen sound will go into; -1 comes from the
        // add-sound menu item.
        this.playListModifier = new PlaylistModifier(playListRowIndex, this);

        CategoryListFragment catListFragment = new CategoryListFragment();

        //Very hacky must look into this, Had to set this so that the dialog and CreatePlaylist
        //runs in the fragment.
        //Should abstract this much better, call a function in here from inside the fragment??
        catListFragment.mainActivityReference=this;

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.mainFragmentContainer, catListFragment,CATEGORYLIST_FRAGMENT_ID);
        // Named with CATEGORYLIST_FRAGMENT_ID so that soundSelectedWithSoundFile can pop back past
        // it.
        fragmentTransaction.addToBackStack(CATEGORYLIST_FRAGMENT_ID);
        fragmentTransaction.commit();

        //disable playlist and sound options for previewing sound
        this.disableSoundAndPlayListMenuOptions();

        // If the row being changed is the sound currently loaded, this forces a new data source
        // and stops playback, so the old sound doesn't keep playing under a new entry.
        this.audioManager.aboutToChangeSoundAtIndex(playListRowIndex);

    }

    public void resetActionBarTitleToPlayListName(){
        Log.d(TAG,"reset the actionbar to the playlist title");
        // Requires currentPlayList to be non-null.
        String actionBarTitle = this.currentPlayList.playListName;
        getActionBar().setTitle(actionBarTitle);
    }

    public void createDefaultPlaylistIfFirstLaunch(){
        SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // The flag is written before the default playlist is built, so creation is tried at most
        // once, even if a later step fails.
        boolean didCreateDefaultPlaylist = settings.getBoolean("didCreateDefaultPlaylist", false);
        if (!didCreateDefaultPlaylist){
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("didCreateDefaultPlaylist", true);
            editor.commit();

            PlayList newPlayList = DefaultPlaylistCreator.createDefaultPlayList(this);
            this.currentPlayList = newPlayList;
        }
    }

    //Some of these setter methods can be abstracted out, this should switch to Fragment Media Player??
    public void setCurrentSoundIndex(int index){
        this.currentSoundIndex=index;

        //Set updated name for media player
        if (this.currentPlayList!=null){
            if (this.currentPlayList.sounds.size()>0){
                // Requires mediaPlayerFragment to exist whenever the playlist has sounds, and the
                // index must be within the list for get to succeed.
                String newSoundName = this.currentPlayList.sounds.get(this.currentSoundIndex).soundFile.soundName;
                this.mediaPlayerFragment.currentlyPlayingSoundNameHasChangedTo(newSoundName);
            } else {
                this.mediaPlayerFragment.currentlyPlayingSoundNameHasChangedTo("");
            }
        }

        //Create new playlist fragment
        if (index==-1){
            this.addSoundPlaylistFragment();
        }
    }

    public void setCurrentPlayList(PlayList newPlayList){
        //Save it first
        if (this.currentPlayList!=null){
            // The outgoing playlist is saved before the field is overwritten; every playlist
            // switch goes through here, so edits are kept across switches.
            this.playListStore.savePlayList(this.currentPlayList);
        }

        //Stop sounds if playing when this is changed
        if (this.audioManager.isPlaying){
            // stopSounds resets the player and flags a new data source, so the next play loads a
            // sound from the new playlist.
            this.audioManager.stopSounds();
        }

        this.currentPlayList=newPlayList;
    }


    public void testCode(){

    }

    public void revealTimerMenu(MenuItem item){
        Log.d(TAG, "Reveal timer menu");
        //figure out if timer on off
        PopupMenu popup = new PopupMenu(this, this.findViewById(R.id.action_timer));
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.timer_menu, popup.getMenu());

        // The third item, marked in the comments below as toggle off, is enabled only while a
        // timer is set.
        if (this.timerManager.timerIsSet){
            //enable toggle off
            popup.getMenu().getItem(2).setEnabled(true);
        }
        else{
        //disable toggle off
            popup.getMenu().getItem(2).setEnabled(false);
        }

        // The checked states of the first two items mirror timerIsSet: on is checked when a timer
        // is set, and off is checked otherwise.
        if (this.timerManager.timerIsSet){
            popup.getMenu().getItem(1).setChecked(true); //on
            popup.getMenu().getItem(0).setChecked(false);

        }
        else {
            popup.getMenu().getItem(0).setChecked(true); //off
            popup.getMenu().getItem(1).setChecked(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Each id below is handled independently and the click is always consumed.
                // timer_on opens the picker only when no timer is set, timer_off cancels, and
                // set_timer always opens the picker.
                int id = item.getItemId();

                //set toggle to on but only show timer if we are off
                if (id == R.id.timer_on){
                    if (!MainActivity.this.timerManager.timerIsSet){
                        //reveal timer
                        MainActivity.this.revealTimePicker();
                    }
                }

                if (id == R.id.timer_off){
                    //set toggle to off
                    MainActivity.this.timerManager.cancelTimer();
                }

                if (id == R.id.set_timer){
                    MainActivity.this.revealTimePicker();
                }
                return true;
            }
        });

        popup.show();
    }

    public void revealTimePicker(){
        Log.d(TAG, "Reveal Timer Picker");
        TimePickerFragment newFragment = new TimePickerFragment();
        //Very hacky must look into this, Had to set this so that the dialog and TimerManager is called in the fragment.
        //Should abstract this much better, call a function in here from inside the fragment??
        newFragment.mainActivityReference=this;
        newFragment.show(getFragmentManager(), "TIME_PICKER");
    }


    //AUDIO HANDLING METHODS

    public class AudioManager implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener {

        private MediaPlayer mediaPlayer;
        /**
         * Changed through setIsPlaying so that the play and pause button follows it. Boxed
         * Booleans are unboxed in the conditions that test them.
         */
        public Boolean isPlaying;
        /**
         * True means the next playSounds must reset the player and load the current sound's asset.
         * False means the player already holds a prepared sound and can resume through the
         * service.
         */
        public Boolean shouldSetDataSourceOfSound;
        /**
         * Null until the service connection delivers the binder; playSounds and onPrepared
         * dereference it, so playback needs the binding to have completed.
         */
        public MediaPlayerService playBackService;
        public static final String MEDIA_PLAY_MODE_REPEAT_OFF= "off";
        public static final String MEDIA_PLAY_MODE_REPEAT_ALL= "repeat all";
        public static final String MEDIA_PLAY_MODE_REPEAT_SOUND= "repeat sound";
        /**
         * nextSound and onCompletion compare this by reference with ==, so only the constant
         * strings themselves select those branches.
         */
        public String mediaPlayMode;
        public static final String TAG = "AudioManager";
        /**
         * The same intent is used for binding and for each startService call; its extra marks it
         * as a request to start the media player service.
         */
        public Intent playBackServiceIntent;

        public AudioManager(){
            Log.d(TAG,"Initialized an AudioManager!");
            mediaPlayer = new MediaPlayer();

            // mediaPlayerFragment doesn't exist yet during construction; setIsPlaying guards
            // against that.
            this.setIsPlaying(false);
            shouldSetDataSourceOfSound = true;
            mediaPlayMode = this.MEDIA_PLAY_MODE_REPEAT_ALL;

            playBackServiceIntent = new Intent(MainActivity.this,MediaPlayerService.class);
            playBackServiceIntent.putExtra(MediaPlayerService.INTENT_TYPE,MediaPlayerService.INTENT_TYPE_START_MEDIA_PLAYER_SERVICE);

            //Make the service intent explicit before binding
            playBackServiceIntent = IntentModifier.createExplicitFromImplicitIntent(MainActivity.this,playBackServiceIntent);
            // BIND_AUTO_CREATE creates the service if needed. The connection callback arrives
            // later, not during this call.
            MainActivity.this.bindService(playBackServiceIntent,mConnection, Context.BIND_AUTO_CREATE);
        }

        private ServiceConnection mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {

                Log.d(TAG,"About to bind mediaplayerservice");
                // The cast to LocalBinder works only because the service runs in the same process
                // and returns that binder type.
                MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
                AudioManager.this.playBackService = binder.getService();
                // Gives the service a reference back to the activity.
                AudioManager.this.playBackService.setMainActivityReference(MainActivity.this);
            }

            @Override
            public void onServiceDisconnected(final ComponentName name) {

            }
        };

        /**
         * Toggles playback: it pauses when playing and starts otherwise. Nothing happens without a
         * playlist or with an empty one, and while sounds download it only shows the
         * time-remaining toast.
         */
        public void play(){
            Log.d(TAG,"play method called");

            facebookLogger.logEvent("Play Sounds");

            if (MainActivity.this.currentPlayList != null){

                if (MainActivity.this.soundsAreDownloading)
                {
                    MainActivity.this.displayToastAlertingUserOfSoundDownload(MainActivity.this.millisecondsLeftForDownload);
                }
                else {
                    if ((MainActivity.this.currentPlayList == null) || (MainActivity.this.currentPlayList.sounds.size() == 0)) {
                        //Nothing to play
                    }
                    else {
                        if (this.isPlaying == true) {
                            this.setIsPlaying(false);
                            if (mediaPlayer != null) {
                                Log.d(TAG,"pause sounds!");
                                this.pauseSounds();
                            }
                        } else {
                            // Marked as playing before playSounds, which loads or resumes the
                            // sound and sets the flag again.
                            this.setIsPlaying(true);

                            if (mediaPlayer != null) {
                                Log.d(TAG,"play sounds!");
                                this.playSounds();
                            }
                        }
                    }
                }

            }
        }

        public void nextSound(){
            Log.d(TAG,"next sound");

            if (MainActivity.this.currentPlayList == null){
                //Nothing to do without a playlist
            } else {

                // In repeat-sound mode the index is left unchanged.
                if (this.mediaPlayMode.equals(this.MEDIA_PLAY_MODE_REPEAT_SOUND))
                {

                } else {
                    // For example, with 3 sounds at index 2, repeat-off returns with nothing
                    // changed and repeat-all wraps to index 0; at index 1 the index moves to 2.
                    if (this.isCurrentSoundLastInPlaylist()){
                        if (this.mediaPlayMode==this.MEDIA_PLAY_MODE_REPEAT_OFF){
                            return;
                        }
                        else if (this.mediaPlayMode==this.MEDIA_PLAY_MODE_REPEAT_ALL){
                            MainActivity.this.setCurrentSoundIndex(0);
                            this.shouldSetDataSourceOfSound = true;
                        }
                    } else {
                        MainActivity.this.setCurrentSoundIndex(MainActivity.this.currentSoundIndex+1);
                        this.shouldSetDataSourceOfSound = true;
                    }

                    if (this.isPlaying){
                        // Restarts only when already playing. stopSounds resets the player and
                        // clears isPlaying, then playSounds prepares the new index and marks it
                        // playing. When paused, only the index and reload flag change.
                        this.stopSounds();
                        this.playSounds();
                    }
                }
            }
        }

        public void previousSound(){
            Log.d(TAG,"previous sound");
            if (MainActivity.this.currentPlayList != null) {
                // Set on every path, so whichever branch runs, the next play reloads the asset
                // rather than resuming.
                this.shouldSetDataSourceOfSound = true;

                if (this.mediaPlayMode.equals(this.MEDIA_PLAY_MODE_REPEAT_SOUND)) {
                    this.rewindSound();
                }
                else {
                    // At the first sound it rewinds rather than wrapping to the end of the list.
                    if (MainActivity.this.currentSoundIndex==0){
                        this.rewindSound();
                    }
                    else {
                        MainActivity.this.setCurrentSoundIndex(MainActivity.this.currentSoundIndex-1);
                        //If playing we need to stop and restart play when done buffering
                        if (this.isPlaying) {
                            this.stopSounds();
                            this.playSounds();
                        }
                    }
                }
            }
        }

        public void rewindSound(){
            if (MainActivity.this.currentPlayList != null){
                Log.d(TAG,"rewind sound");
                // Only acts while playing: it stops the player and prepares the same index again
                // from the start. A paused sound keeps its position.
                if (this.isPlaying){
                    mediaPlayer.stop();
                    this.setDataSourceAndPlaySoundAtIndex(MainActivity.this.currentSoundIndex);
                }
            }
        }

        public void soundSelectedAtIndex(int indexSelected){
            if (MainActivity.this.soundsAreDownloading)
            {
                MainActivity.this.displayToastAlertingUserOfSoundDownload(MainActivity.this.millisecondsLeftForDownload);
            }
            else {
                // A tap on the sound that is already playing does nothing. For example, with index
                // 2 playing, tapping 2 is ignored. With index 2 paused, tapping 2 resumes it
                // without reloading. Tapping 4 stops playback, flags a reload and starts index 4.
                if ((indexSelected != MainActivity.this.currentSoundIndex) || (this.isPlaying == false)) {
                    if (this.isPlaying) {
                        this.stopSounds();
                    }
                    if (indexSelected != MainActivity.this.currentSoundIndex) {
                        this.shouldSetDataSourceOfSound = true;
                    }

                    MainActivity.this.setCurrentSoundIndex(indexSelected);
                    this.setIsPlaying(true);
                    this.playSounds();
                }
            }
        }

        public void setPlayMode(String playMode){
            this.mediaPlayMode = playMode;
        }

        public void aboutToChangeSoundAtIndex(int indexOfSoundAboutToBeChanged){

            if (MainActivity.this.currentSoundIndex==indexOfSoundAboutToBeChanged){
                this.shouldSetDataSourceOfSound=true;
                // Setting the same index again refreshes the player label for the row that is
                // about to change.
                MainActivity.this.setCurrentSoundIndex(MainActivity.this.currentSoundIndex);
                if (this.isPlaying){
                    this.stopSounds();
                }
            }

        }

        public void setVolumeForSoundAtIndex(int volume,int index){
            Log.d(TAG,"setVolumeForSoundAtIndex index = "+index+ "volume = "+volume);

            if (this.isPlaying && (index==MainActivity.this.currentSoundIndex)){
                // Volume arrives as 0 to 100 and is scaled to 0.0 to 1.0; for example, 75 becomes
                // 0.75. It applies at once only to the current sound while playing, and onPrepared
                // applies the stored volume otherwise.
                float floatVolume = volume /100.0f;

                Log.d(TAG,"User adjusted volume of current sound float value = "+floatVolume);
                this.mediaPlayer.setVolume(floatVolume,floatVolume);
            }
        }

        public void alarmFiredStopSoundsAndResetUIfPlaying(){
            Log.d(TAG,"From the AudioManager, alarmFiredStopSoundsAndResetUIfPlaying called");
            if (this.isPlaying) {
                // play() toggles, so when the timer fires during playback this pauses and updates
                // the button.
                this.play();
            }
        }

        private void playSounds(){
            // The reload path prepares asynchronously, and onPrepared later hands the player to
            // the service and starts it. The resume path hands over the already prepared player
            // and starts the service at once.
            if (shouldSetDataSourceOfSound) {
                this.setDataSourceAndPlaySoundAtIndex(MainActivity.this.currentSoundIndex);
            } else {
                this.playBackService.setMediaPlayer(this.mediaPlayer);
                MainActivity.this.startService(this.playBackServiceIntent);
            }
            this.setIsPlaying(true);
            // Re-sets the current index to refresh the player label.
            MainActivity.this.setCurrentSoundIndex(MainActivity.this.currentSoundIndex);
        }

        private void setDataSourceAndPlaySoundAtIndex(int indexOfSound){
            Sound soundToPlay =  MainActivity.this.currentPlayList.sounds.get(indexOfSound);
            this.setDataSourceForMediaPlayerWithSound(soundToPlay);
            // The listeners are set on each load, then prepareAsync returns before the player is
            // ready; onPrepared continues from there.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepareAsync();
        }

        private void pauseSounds(){
            Log.d(TAG,"From AudioManager pauseSounds");
            mediaPlayer.pause();
        }

        private void stopSounds(){
            if (this.isPlaying){
                // reset returns the player to the idle state, which is why the reload flag is
                // raised: the data source has to be set again before the next play.
                this.mediaPlayer.reset();
                this.shouldSetDataSourceOfSound = true;
                this.setIsPlaying(false);
            }
        }

        private void setIsPlaying(Boolean iP) {
            this.isPlaying = iP;

            if (MainActivity.this.mediaPlayerFragment != null){
                // Skipped while mediaPlayerFragment is null, as it is during construction.
                if (this.isPlaying){MainActivity.this.mediaPlayerFragment.changePlayButtonToPause(true);} else {MainActivity.this.mediaPlayerFragment.changePlayButtonToPause(false);}
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Applies the sound's stored 0 to 100 volume when it starts; for example, 40 becomes
            // 0.4.
            Sound currentSound =  MainActivity.this.currentPlayList.sounds.get(MainActivity.this.currentSoundIndex);
            float volumeToSet = currentSound.volume/100.0f;
            mp.setVolume(volumeToSet, volumeToSet);

            //Hand the player to the background service so sound keeps playing while the app is in the background
            this.playBackService.setMediaPlayer(this.mediaPlayer);
            MainActivity.this.startService(this.playBackServiceIntent);
            // Cleared once prepared, so a later pause followed by play resumes the same player
            // instead of reloading the asset.
            this.shouldSetDataSourceOfSound = false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            //Here we have stopped playback, so switch over to next sound.

            if (this.mediaPlayMode == this.MEDIA_PLAY_MODE_REPEAT_SOUND){
                // Repeats the same sound; rewindSound only restarts it while isPlaying is still
                // true.
                this.rewindSound();
            } else {

                // Same index rules as nextSound, except that repeat-off at the end of the list
                // stops the player instead of returning with nothing done.
                if (this.isCurrentSoundLastInPlaylist()){
                    if (this.mediaPlayMode==this.MEDIA_PLAY_MODE_REPEAT_OFF){
                        this.stopSounds();
                        return;
                    }
                    else if (this.mediaPlayMode==this.MEDIA_PLAY_MODE_REPEAT_ALL){
                        MainActivity.this.setCurrentSoundIndex(0);
                        this.shouldSetDataSourceOfSound = true;
                    }
                } else {
                    MainActivity.this.setCurrentSoundIndex(MainActivity.this.currentSoundIndex+1);
                    this.shouldSetDataSourceOfSound = true;
                }

                this.playSounds();
            }
        }

        private Boolean isCurrentSoundLastInPlaylist(){
            int sizeOfPlayList =  MainActivity.this.currentPlayList.sounds.size();
            // True when the index equals size minus 1; for example, with 4 sounds that is index 3.
            return (MainActivity.this.currentSoundIndex == (sizeOfPlayList-1)) ? true : false;
        }

        private void setDataSourceForMediaPlayerWithSound(Sound soundToSet){
            //remove spaces, put all in lower case, and put the period followed by mp3
            String soundFileName = soundToSet.soundFile.fileName;
            soundFileName = soundFileName.toLowerCase();
            soundFileName = soundFileName.replaceAll("\\s", "");
            // For example, "Rain Drops-Soft" becomes "rain drops-soft", then "raindrops-soft",
            // then "raindrops-soft.mp3", and finally "raindropssoft.mp3" once hyphens are removed.
            soundFileName = soundFileName + ".mp3";
            soundFileName = soundFileName.replace("-","");
            Log.d(TAG,"the sound file name is "+soundFileName);

            // setDataSource needs the player in the idle state, so it is reset first even if it
            // was already idle.
            mediaPlayer.reset();
            AssetFileDescriptor assetFileDescriptor = null;

            try {
                // openFd looks the name up in the app's assets and throws IOException if the asset
                // is missing or stored compressed.
                assetFileDescriptor = MainActivity.this.getAssets().openFd(soundFileName);
                if (assetFileDescriptor == null)
                {
                    Log.d(TAG,"assetFileDescriptor is null");
                }
                else
                {
                    Log.d(TAG,"assetFileDescriptor is not null");
                }
                // The descriptor points into the app package file, so the start offset and length
                // pick out just this sound's bytes.
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                Log.d(TAG,"The data source was set for the media player object");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }



        //LIFECYCLE METHODS AND CALLBACKS
        public void onDestroyCalled(){
            // Releases the binding made in the constructor; called from the activity's onDestroy.
            if (this.mConnection != null) {
                MainActivity.this.unbindService(this.mConnection);
            }
        }
    }
}
