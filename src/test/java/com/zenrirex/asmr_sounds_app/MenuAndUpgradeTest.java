/*
 * Tests the options menu and the upgrade paths. Each menu item must start its own intent, and the
 * about item's intent opens InAppUpgrade showing the about layout. A purchase result from the
 * store unlocks the sounds, but a dropped store connection stops purchases until the app rebinds.
 * A restore turns owned purchases into the upgraded state. Results are read from Robolectric's
 * queue of started activities and from toasts.
 */
package com.zenrirex.asmr_sounds_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrirex.asmr_sounds_app.activities.InAppUpgrade;
import com.zenrirex.asmr_sounds_app.smart_life_library.in_app.InAppPurchaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MenuAndUpgradeTest extends AppTest {

    @Test
    public void menuItemsStartTheirIntents() {
        // The upgrade item opens the paid package's store page rather than the in-app purchase
        // flow.
        tapMenu(R.id.action_upgrade);
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.zenrirex.asmr_sounds_app_paid", upgrade.getDataString());

        tapMenu(R.id.action_facebook);
        // peek leaves the intent queued, so getNextStartedActivity can read its data next.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).peekNextStartedActivity().getAction());
        assertEquals("http://www.social-page.example/soundapp", shadowOf(activity).getNextStartedActivity().getDataString());

        tapMenu(R.id.action_contact);
        // The started intent wraps the email intent in EXTRA_INTENT, as a chooser does.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        tapMenu(R.id.action_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        // The about item's intent is fed to a freshly built InAppUpgrade, which shows the about
        // layout only when the intent's INTENT_TYPE extra asks for it.
        Activity aboutScreen = Robolectric.buildActivity(InAppUpgrade.class, about).setup().get();
        // android.R.id.content holds the inflated layout as its first child, and that layout's
        // first two children are the text views checked.
        ViewGroup content = (ViewGroup) ((ViewGroup) aboutScreen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("ASMR Sounds", ((TextView) content.getChildAt(0)).getText());
        assertEquals("support@mail.example", ((TextView) content.getChildAt(1)).getText());
    }

    @Test
    public void purchaseThroughTheStoreUnlocksNonFreeSounds() {
        // upGrade starts the store's buy screen for a result with request code 1001, and the user
        // stays un-upgraded until that result comes back.
        InAppPurchaseManager.getInstance().upGrade(activity);
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, buy.requestCode);
        assertEquals("com.android.vending", buy.intent.getPackage());
        assertFalse(InAppPurchaseManager.getInstance().isUserUpgraded(activity));

        // A successful result whose purchase data names the upgrade product id is what marks the
        // user as upgraded.
        Intent purchase = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"asmr_full_version\"}");
        shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK, purchase);
        assertTrue(InAppPurchaseManager.getInstance().isUserUpgraded(activity));

        // the store's service dies: no purchase until the app binds to it again
        for (ServiceConnection connection : shadowOf(host.application).getBoundServiceConnections()) {
            // Anonymous and inner classes are named after their outer class plus a $ suffix, so
            // this prefix selects the manager's own connections.
            if (connection.getClass().getName().startsWith(InAppPurchaseManager.class.getName())) {
                connection.onServiceDisconnected(null);
            }
        }
        InAppPurchaseManager.getInstance().upGrade(activity);
        // With the connection gone, upGrade starts no buy screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        InAppPurchaseManager.getInstance().bindInAppBillingService(activity);
        // Binding queues its intent among the started services, so clearing it keeps host.run from
        // treating it as a start; run then delivers the connection on the main looper.
        shadowOf(host.application).clearStartedServices();
        host.run();
        InAppPurchaseManager.getInstance().upGrade(activity);
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Add Sound opens the category list, where row 5 is picked. Row 2 of that category's
        // sounds must then show at full alpha and be accepted, now that the user is upgraded.
        tapMenu(R.id.action_add_sound);
        tapRow(R.id.mainListView, 5);
        assertEquals(1.0f, row(R.id.mainListView, 2).getAlpha(), 0.001f);
        tapRow(R.id.mainListView, 2);
        // The default playlist's last sound is at index 9, since PlayerTest's repeat-off test
        // stops there, so the added sound lands at index 10.
        assertEquals("Dripping Tap", activity.currentPlayList.sounds.get(10).soundFile.soundName);
    }

    @Test
    public void restoreAsksTheStoreForPurchases() {
        InAppPurchaseManager store = InAppPurchaseManager.getInstance();
        // With nothing owned at the store, the query leaves the user not upgraded.
        store.queryGooglePlayForUpgradeStatusAndUpdateSharedPreferencesIfNeeded(activity);
        assertFalse(store.isUserUpgraded(activity));

        host.billingService.markOwned(InAppPurchaseManager.UPGRADE_SKU);
        // Once the store reports the upgrade SKU as owned, upGrade restores it instead of starting
        // a purchase. A second call only reports that it was already bought.
        store.upGrade(activity);
        assertTrue(store.isUserUpgraded(activity));
        assertEquals("Your app has been restored to the Full Version!", ShadowToast.getTextOfLatestToast());

        store.upGrade(activity);
        assertEquals("You already purchased the full version.", ShadowToast.getTextOfLatestToast());
    }
}
