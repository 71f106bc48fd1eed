/*
 * Manages the full-version upgrade through the Play in-app billing service and a locally stored
 * upgraded flag. bindInAppBillingService must run before upGrade can do anything, because the
 * shared connection sets inAppBillingService only when the bind completes. upGrade asks the
 * service for a buy intent and launches it. When no intent comes back, it falls through to the
 * query method, which sets IS_UPGRADED in the "MyPreferences" file if Play reports owned items.
 * isUserUpgraded reads that flag, and unBindServiceConnection or onDestroyCalled releases the
 * bind.
 */
package com.zenrirex.asmr_sounds_app.smart_life_library.in_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/**
 * A single shared instance; inAppBillingService is null until the bind started by
 * bindInAppBillingService connects, and again after the service disconnects.
 */
public class InAppPurchaseManager {
    public static final String TAG               = "InAppPucchaseManager";
    /**
     * This key holds a boolean in the "MyPreferences" file. Only the query method writes it,
     * always as true, and isUserUpgraded reads it.
     */
    public static final String IS_UPGRADED       = "IS_UPGRADED";
    public static final String UPGRADE_SKU       = "asmr_full_version";
    /**
     * The instance is built eagerly when the class loads, so getInstance never returns null and
     * every caller shares one connection.
     */
    private static InAppPurchaseManager inAppPurchaseManager = new InAppPurchaseManager();
    IInAppBillingService        inAppBillingService;
    ServiceConnection           serviceConnection;


    //Constructor
    private InAppPurchaseManager(){
        Log.d(TAG, "Constructor called for singleton InAppPurchaseManager");
        // The connection object is created once and reused for every bind and unbind.
        // unbindService must receive the same object that bindService got.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The connection stays for a later bind or unbind; only the dead service is dropped.
                inAppBillingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface wraps the raw binder so that billing calls can be made through the
                // AIDL interface.
                inAppBillingService = IInAppBillingService.Stub.asInterface(service);
            }
        };
    }

    public static InAppPurchaseManager getInstance(){
        return inAppPurchaseManager;
    }

    /*MARK: bindInAppBillingService*/
    public void bindInAppBillingService(Context theContext){
        final Context context = theContext;
        //Bind the in-app billing service
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the intent explicit, which bindService requires for service
        // intents on Android 5.0 and later.
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    /*MARK: unBindServiceConnection*/
    public void unBindServiceConnection(Context theContext){
        Context context = theContext;
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
    }

    /*MARK: upGrade*/
    public void upGrade(Activity theActivity){
        Log.d(TAG, "upGrade called for UPGRADE_SKU " + UPGRADE_SKU);
        Activity activity = theActivity;
        // Before the bind completes, or after a disconnect, upGrade silently does nothing.
        if (inAppBillingService == null) {
            return;
        }
        try {
            Bundle buyIntentBundle = inAppBillingService.getBuyIntent(3, activity.getPackageName(), UPGRADE_SKU, "inapp", null);
            PendingIntent pendingIntent = null;
            pendingIntent = (PendingIntent)buyIntentBundle.getParcelable("BUY_INTENT");
            //If pending intent is nil then we know they have already upgraded but maybe shared preference was reset
            if(pendingIntent == null){
                //Query google play to see if the user has already purchased the full version
                queryGooglePlayForUpgradeStatusAndUpdateSharedPreferencesIfNeeded(activity);
            }else{
                try {
                    // Request code 1001 is what the activity's onActivityResult receives when the
                    // purchase screen closes. The three zeros are the flags mask, flags values and
                    // extra flags.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            1001,
                            new Intent(),
                            Integer.valueOf(0).intValue(),
                            Integer.valueOf(0).intValue(),
                            Integer.valueOf(0).intValue());
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        } catch (RemoteException ie) {
            ie.printStackTrace();
        }
    }

    /*MARK: isUserUpgraded*/
    public Boolean isUserUpgraded(Context theContext){
        SharedPreferences mySharedPreferences = theContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        return mySharedPreferences.getBoolean(IS_UPGRADED, false);
    }

    /*MARK: queryGooglePlayForUpgradeStatusAndUpdateSharedPreferencesIfNeeded*/
    public void queryGooglePlayForUpgradeStatusAndUpdateSharedPreferencesIfNeeded(Activity theActivity){
        Log.d(TAG, "queryGooglePlayForUpgradeStatusAndUpdateSharedPreferencesIfNeeded called");
        Activity activity = theActivity;
        Boolean userIsUpgraded = isUserUpgraded(activity);
        //If user is already upgraded simply return since there is no need to query
        if(userIsUpgraded == true){
            Log.d(TAG, "User already upgraded, no need to query the upgrade status");
            Context theContext = activity.getApplicationContext();
            CharSequence text = "You already purchased the full version.";
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(theContext, text, duration);
            toast.show();
        }else {
            //Query Google Play and update Shared preferences to true if needed
            try {
                Bundle ownedItems = inAppBillingService.getPurchases(3, activity.getPackageName(), "inapp", null);
                int response = ownedItems.getInt("RESPONSE_CODE");
                // Only a zero response code is processed; any other code ends the method without a
                // message.
                if (response == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    // Any non-empty owned list, whatever SKUs it holds, marks the user as
                    // upgraded.
                    if (ownedSkus.size() > 0) {
                        Log.d(TAG, "User already upgraded");
                        Context theContext = activity.getApplicationContext();
                        SharedPreferences mySharedPreferences = activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putBoolean(IS_UPGRADED, true);
                        // commit writes synchronously, so a later isUserUpgraded call sees true at
                        // once.
                        editor.commit();
                        CharSequence text = "Your app has been restored to the Full Version!";
                        int duration = Toast.LENGTH_LONG;
                        Toast toast = Toast.makeText(theContext, text, duration);
                        toast.show();
                    }
                }
            } catch (RemoteException ie) {
                ie.printStackTrace();
            }
        }
    }
    //MARK: prompt user to upgrade
    public void promptUserToUpgradeToAccessFeature(String theFeatureName,final Context theContext,Activity theActivity){
        Log.d(TAG, theFeatureName + "is not available prompt for upgrade");
        final Context context = theContext;
        int theme = AlertDialog.THEME_HOLO_DARK;
        new AlertDialog.Builder(context, theme)
                .setTitle("Requires Full Version")
                .setMessage(theFeatureName)
                .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Upgrade opens the paid package's store page through ACTION_VIEW rather
                        // than starting the in-app purchase flow.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenrirex.asmr_sounds_app_paid")));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "User decided not to upgrade after being prompted");
                    }
                })
                .show();
    }

    private Bundle querySKUS() {

        return null;
    }
    //MARK: When app in on destroy
    public void onDestroyCalled(Context theContext){
        Context context = theContext;
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
    }
}
