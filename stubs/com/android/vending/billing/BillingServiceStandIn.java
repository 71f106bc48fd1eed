// Stand-in for the Play Store's billing service (the store can't be had here). It answers unpaid:
// nothing is owned unless a test's own call to markOwned says so.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private final ArrayList<String> ownedSkus = new ArrayList<>();

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    public void markOwned(String sku) {
        ownedSkus.add(sku);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // 7 is the store's "item already owned", which comes without a buy intent
        answer.putInt("RESPONSE_CODE", ownedSkus.contains(sku) ? 7 : 0);
        if (!ownedSkus.contains(sku)) {
            Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        }
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        // Only the SKU list is filled. The real service also returns purchase data and signature
        // lists.
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedSkus));
        return answer;
    }
}
