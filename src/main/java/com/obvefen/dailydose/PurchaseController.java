/*
 * Runs the subscription screen, where the user picks Premium or Daily Dose Only and yearly or
 * monthly billing, then buys or restores a subscription through the Checkout billing library. The
 * flags isPremium and isYear hold the choice: the tab and period handlers flip them and repaint,
 * and buyButtonWasPressed turns them into a product id. onCreate starts the checkout and registers
 * purchase flow 0, which the buy handler reuses. After a purchase or restore, each purchase is
 * reported to the server and the subscription status is then fetched and stored in UserData.
 */
package com.obvefen.dailydose;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidpagecontrol.PageControl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.ResponseCodes;
import org.solovyev.android.checkout.Sku;

public class PurchaseController extends AppCompatActivity {

    /**
     * Selected plan, where true means Premium; it starts true, matching the daily slide being
     * hidden in onCreate.
     */
    private boolean isPremium = true;
    /**
     * Selected billing period, where true means yearly; only buyButtonWasPressed reads it to pick
     * the product id.
     */
    private boolean isYear = true;

    private final int UPGRADE_ACC_REQUEST_CODE = 19542;
    /**
     * Created in onCreate and shared by the purchase flow, the buy and restore handlers and
     * onActivityResult.
     */
    private ActivityCheckout checkout;
    @NonNull
    private Inventory inventory;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainLogic.getInstance().setOrientation(this);

        // Slide-in transition; onBackPressed plays the matching slide-out.
        this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(this);

        setContentView(R.layout.activity_purchase_controller);

        //Viewpager and PageIndicator
        ((TextView)this.findViewById(R.id.dailySlideView).findViewById(R.id.slideSubTitleTextView)).setText("Full access to the Daily Dose's existing library of "+UserData.getInstance().currentLanguage().siteNameStr()+" mini-lessons. (No access to "+UserData.getInstance().currentLanguage().sitePromoNameStr()+" website and apps.)");
        // The single Daily Dose Only slide starts hidden because the screen opens on the Premium
        // tab; dailyTabWasPressed shows it in place of the pager.
        this.findViewById(R.id.dailySlideView).setVisibility(View.INVISIBLE);

        ViewPager viewPager=(ViewPager)this.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        PageControl pageControl=(PageControl)this.findViewById(R.id.page_control);
        pageControl.setViewPager(viewPager);
        pageControl.setPosition(0);

        //set Type Face
        this.setTypeFace();

        //Checkout, get Inventory and purchase flow
        MainLogic.getInstance().updateProductList();

        // Started here, before the inventory is loaded from it and the purchase flow is registered
        // on it below.
        checkout = MainLogic.getInstance().createActivityCheckout(this);
        if (checkout != null) {
            checkout.start();
        }

        inventory = checkout.loadInventory();
        // Registers purchase flow 0. buyButtonWasPressed fetches the flow by the same number, so
        // this listener receives the result of purchases started there.
        checkout.createPurchaseFlow(0, new RequestListener<Purchase>() {
            @Override
            public void onSuccess(Purchase result) {
                String purchaseId=result.sku;
                String token = result.token;

                // Reports the bought SKU and its token to the server; the first element of the
                // reply is parsed on the next line.
                String[] response = MainLogic.getInstance().sendPurchaseInformationToServer(purchaseId, token, PurchaseController.this);
                // Takes the text after the first colon and strips closing braces, so a reply such
                // as {"error":0} yields "0", which counts as success.
                String errorStatus = response[0].split(":")[1].replace("}","");
                if(errorStatus.equals("0")){

                    String paramsString = "key=" + UserData.getInstance().getKey();
                    RequestHandler requestHandler = new RequestHandler(null);
                    try {
                        // get() blocks until the request finishes, and the null callback means the
                        // result is read only here; the POST body carries the user's key.
                        String[] newvalue = requestHandler.execute(UserData.getInstance().currentLanguage().siteMainUrlStr()+"/learningcenter/json/subscription", paramsString, true).get();
                        JSONObject dataJSON = new JSONObject(newvalue[0]).getJSONObject("data");
                        // Stores subscription name, status and premium flag from the data object.
                        // If the request or parsing throws, the exception is printed, UserData is
                        // left as it was, and the thank-you alert still shows.
                        UserData.getInstance().updateSubscriptionInfo(dataJSON.getString("subscription"),dataJSON.getString("status"),dataJSON.getBoolean("hasPremiumAccess"));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MainLogic.getInstance().showAlertDialog("Thank You!","Your purchase was successful.","OK",PurchaseController.this);
                }else{
                    MainLogic.getInstance().showAlertDialog("Transaction error","Please try to restore purchases. If it does not help, please contact support.","OK",PurchaseController.this);
                }
                // Closes the dialog opened in buyButtonWasPressed on both server outcomes.
                progressDialog.dismiss();
            }

            @Override
            public void onError(int response, @NonNull Exception e) {
                // OK and a user cancel close the dialog without an alert; unavailable billing or
                // item and an already owned item get their own messages; any other code gets a
                // generic one.
                switch (response) {
                    case ResponseCodes.OK:
                    case ResponseCodes.USER_CANCELED:
                        break;
                    case ResponseCodes.BILLING_UNAVAILABLE:
                    case ResponseCodes.ITEM_UNAVAILABLE:
                        MainLogic.getInstance().showAlertDialog("Transaction error","Purchase is not available.","OK",PurchaseController.this);
                        break;
                    case ResponseCodes.ITEM_ALREADY_OWNED:
                        MainLogic.getInstance().showAlertDialog("Transaction error","You already have this purchase.","OK",PurchaseController.this);
                        break;
                    default:
                        MainLogic.getInstance().showAlertDialog("Transaction error","Something went wrong with your purchase.","OK",PurchaseController.this);
                        break;
                }
                progressDialog.dismiss();
            }
        });


        // Loads products with an empty listener; restorePurchaseWasPressed loads them again and
        // reads the result itself.
        if (inventory != null) {
            inventory.load().whenLoaded(new Inventory.Listener() {
                @Override
                public void onLoaded(Inventory.Products products) {
                }
            });
        }
    }

    public void backButtonWasPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
    }

    /**
     * Selects yearly billing and moves the blue border to the year box; a press while yearly is
     * already selected changes nothing.
     */
    public void yearLayoutWasPressed(View view) {
        if(!isYear){
            isYear = true;
            this.findViewById(R.id.yearLayout).setBackgroundResource(R.drawable.border_blue_layout);
            this.findViewById(R.id.monthLayout).setBackgroundResource(R.drawable.border_layout);
        }
    }

    /**
     * Selects monthly billing and moves the blue border to the month box; a press while monthly is
     * already selected changes nothing.
     */
    public void monthLayoutWasPressed(View view) {
        if(isYear){
            isYear = false;
            this.findViewById(R.id.yearLayout).setBackgroundResource(R.drawable.border_layout);
            this.findViewById(R.id.monthLayout).setBackgroundResource(R.drawable.border_blue_layout);
        }
    }

    /**
     * Switches to Premium: highlights its tab and greys the other, swaps title, prices and icons,
     * and shows the pager with its page control instead of the daily slide. Does nothing if
     * Premium is already selected.
     */
    public void premiumTabWasPressed(View view) {
        if(!isPremium){

            isPremium = true;
            ((TextView)this.findViewById(R.id.premiumTabTitleTextView)).setTextColor(Color.parseColor("#00aced"));
            ((TextView)this.findViewById(R.id.premiumTabSubTitleTextView)).setTextColor(Color.parseColor("#00aced"));

            ((TextView)this.findViewById(R.id.dailyTabTitleTextView)).setTextColor(Color.parseColor("#999999"));
            ((TextView)this.findViewById(R.id.dailyTabSubTitleTextView)).setTextColor(Color.parseColor("#999999"));

            //Update information based on subscription plan
            ((ImageView)this.findViewById(R.id.saveImageView)).setImageResource(R.drawable.icn_40percent_subscription_screen_2x);
            ((TextView)this.findViewById(R.id.titleTextView)).setText("Premium");
            ((TextView)this.findViewById(R.id.yearPerMonthPriceTextView)).setText("$14.99/Month");
            ((TextView)this.findViewById(R.id.yearPriceTextView)).setText("$179.99 Every 12 Months");
            ((TextView)this.findViewById(R.id.monthPerMonthPriceTextView)).setText("$24.99/Month");
            ((TextView)this.findViewById(R.id.monthPriceTextView)).setText("$24.99 Every Month");
            ((ImageView)this.findViewById(R.id.iconImageView)).setImageResource(R.drawable.icn_premium_star_subscription_screen_2x);
            ((TextView)this.findViewById(R.id.asAMemberTextView)).setText("As a Premium Member, you'll get...");

            //View
            this.findViewById(R.id.dailySlideView).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.page_control).setVisibility(View.VISIBLE);
            this.findViewById(R.id.pager).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of premiumTabWasPressed for Daily Dose Only, swapping in its prices and icon and
     * showing the single daily slide while hiding the pager.
     */
    public void dailyTabWasPressed(View view) {
        if(isPremium){
            isPremium = false;
            ((TextView)this.findViewById(R.id.premiumTabTitleTextView)).setTextColor(Color.parseColor("#999999"));
            ((TextView)this.findViewById(R.id.premiumTabSubTitleTextView)).setTextColor(Color.parseColor("#999999"));

            ((TextView)this.findViewById(R.id.dailyTabTitleTextView)).setTextColor(Color.parseColor("#00aced"));
            ((TextView)this.findViewById(R.id.dailyTabSubTitleTextView)).setTextColor(Color.parseColor("#00aced"));

            //Update information based on subscription plan
            ((TextView)this.findViewById(R.id.titleTextView)).setText("Daily Dose Only");
            ((ImageView)this.findViewById(R.id.saveImageView)).setImageResource(R.drawable.icn_37percent_subscription_screen_2x);
            ((TextView)this.findViewById(R.id.yearPerMonthPriceTextView)).setText("$6.24/Month");
            ((TextView)this.findViewById(R.id.yearPriceTextView)).setText("$74.99 Every 12 Months");
            ((TextView)this.findViewById(R.id.monthPerMonthPriceTextView)).setText("$9.99/Month");
            ((TextView)this.findViewById(R.id.monthPriceTextView)).setText("$9.99 Every Month");
            ((TextView)this.findViewById(R.id.asAMemberTextView)).setText("As a Daily Dose Only Member, you'll get...");

            ((ImageView)this.findViewById(R.id.iconImageView)).setImageResource(R.drawable.icn_calendar_subscription_screen_2x);

            //View
            this.findViewById(R.id.dailySlideView).setVisibility(View.VISIBLE);
            this.findViewById(R.id.page_control).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.pager).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies the MainLogic fonts to the layout's text views and the buy button; it looks views up
     * by id, so it only works after setContentView.
     */
    private void setTypeFace(){

        ((TextView)this.findViewById(R.id.premiumTabSubTitleTextView)).setTypeface(MainLogic.getInstance().museo500);
        ((TextView)this.findViewById(R.id.premiumTabTitleTextView)).setTypeface(MainLogic.getInstance().museo500);

        ((TextView)this.findViewById(R.id.dailyTabSubTitleTextView)).setTypeface(MainLogic.getInstance().museo500);
        ((TextView)this.findViewById(R.id.dailyTabTitleTextView)).setTypeface(MainLogic.getInstance().museo500);

        ((TextView)this.findViewById(R.id.titleTextView)).setTypeface(MainLogic.getInstance().museo500);

        ((TextView)this.findViewById(R.id.textView58)).setTypeface(MainLogic.getInstance().museo300);
        ((TextView)this.findViewById(R.id.textView59)).setTypeface(MainLogic.getInstance().museo500);
        ((TextView)this.findViewById(R.id.yearPerMonthPriceTextView)).setTypeface(MainLogic.getInstance().museo500);

        ((TextView)this.findViewById(R.id.yearPriceTextView)).setTypeface(MainLogic.getInstance().museo300);
        ((TextView)this.findViewById(R.id.textView62)).setTypeface(MainLogic.getInstance().museo500);
        ((TextView)this.findViewById(R.id.monthPerMonthPriceTextView)).setTypeface(MainLogic.getInstance().museo500);

        ((TextView)this.findViewById(R.id.monthPriceTextView)).setTypeface(MainLogic.getInstance().museo300);
        ((Button)this.findViewById(R.id.button)).setTypeface(MainLogic.getInstance().museo700);
        ((TextView)this.findViewById(R.id.textView67)).setTypeface(MainLogic.getInstance().museo500);

        ((TextView)this.findViewById(R.id.asAMemberTextView)).setTypeface(MainLogic.getInstance().museo500);
        ((TextView)this.findViewById(R.id.slideTitleTextView)).setTypeface(MainLogic.getInstance().museo500);
        ((TextView)this.findViewById(R.id.slideSubTitleTextView)).setTypeface(MainLogic.getInstance().museo300);
        ((TextView)this.findViewById(R.id.textView69)).setTypeface(MainLogic.getInstance().museo500);
    }

    /**
     * Lets the checkout handle billing results first so the flow 0 listener fires; only results it
     * does not claim reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!checkout.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the progress dialog, builds the product id from the two flags, and starts a
     * subscription purchase once billing is ready; the flow 0 listener closes the dialog.
     */
    public void buyButtonWasPressed(View view) {
        progressDialog = ProgressDialog.show(this, "Loading", "Please Wait");

        final String finalPurchaseId;
        // Four ids from two flags. For a site name "Abc", Premium yearly gives
        // dailydose.abc.yearlypremium and Daily monthly gives dailydose.abc.monthlycalendar.
        if(isPremium){
            if(isYear){
                finalPurchaseId = "dailydose."+UserData.getInstance().currentLanguage().siteNameStr().toLowerCase()+".yearlypremium";
            }else{
                finalPurchaseId = "dailydose."+UserData.getInstance().currentLanguage().siteNameStr().toLowerCase()+".monthlypremium";
            }
        }else{
            if(isYear){
                finalPurchaseId = "dailydose."+UserData.getInstance().currentLanguage().siteNameStr().toLowerCase()+".yearlycalendar";
            }else{
                finalPurchaseId = "dailydose."+UserData.getInstance().currentLanguage().siteNameStr().toLowerCase()+".monthlycalendar";
            }
        }

        checkout.whenReady(new Checkout.Listener() {
            @Override
            public void onReady(@NonNull BillingRequests requests) {
                // Buys the id as a "subs" product and sends the result to flow 0, registered in
                // onCreate.
                requests.purchase("subs", finalPurchaseId, null, checkout.getPurchaseFlow(0));
            }
            @Override public void onReady(@NonNull BillingRequests requests, @NonNull String product, boolean billingSupported) {}
        });
    }

    private void showProgressDialog(){
        progressDialog = ProgressDialog.show(this, "Loading", "Please Wait");
    }

    /**
     * Reloads the inventory and reports each subscription SKU in the purchased state to the
     * server. It then refreshes the stored subscription info once.
     */
    public void restorePurchaseWasPressed(View view) {
        showProgressDialog();

        inventory.load().whenLoaded(new Inventory.Listener() {
            @Override
            public void onLoaded(@NonNull Inventory.Products products) {
                final Inventory.Product product = products.get("subs");
                // When subscriptions are unsupported, the listener returns without any alert.
                if (!product.supported) {
                    return;
                }

                final List<Purchase> purchaseList = new ArrayList<>();
                final List<String> purchaseNameList = new ArrayList<>();

                final List<Sku> skus = product.getSkus();
                for (Sku sku : skus) {
                    // Only purchases in the PURCHASED state are collected; their SKU titles go
                    // into a parallel list.
                    final Purchase purchase = product.getPurchaseInState(sku, Purchase.State.PURCHASED);
                    if (purchase != null) {
                        purchaseList.add(purchase);
                        purchaseNameList.add(sku.title);
                    }
                }

                // An empty list means nothing to restore, so only an alert is shown and no server
                // call is made.
                if(purchaseList.size() ==0){
                    MainLogic.getInstance().showAlertDialog(null,"You didn't make any purchases","OK",PurchaseController.this);
                }else{
                    String purchaseString = "";
                    // Each collected purchase is reported to the server separately with its SKU
                    // and token.
                    for(int i=0; i<purchaseList.size(); i++){
                        Purchase purchase = purchaseList.get(i);
                        purchaseString = purchaseString + purchase.sku + purchase.state.name()+" | ";

                        String purchaseId=purchase.sku;
                        String token = purchase.token;
                        String[] response = MainLogic.getInstance().sendPurchaseInformationToServer(purchaseId, token, PurchaseController.this);
                        response[0].split(":")[1].replace("}","");
                    }

                    // Same refresh as after a purchase: one blocking request, then UserData is
                    // updated from its data object.
                    String paramsString = "key=" + UserData.getInstance().getKey();
                    RequestHandler requestHandler = new RequestHandler(null);
                    try {
                        String[] newvalue = requestHandler.execute(UserData.getInstance().currentLanguage().siteMainUrlStr()+"/learningcenter/json/subscription", paramsString, true).get();
                        JSONObject dataJSON = new JSONObject(newvalue[0]).getJSONObject("data");
                        UserData.getInstance().updateSubscriptionInfo(dataJSON.getString("subscription"),dataJSON.getString("status"),dataJSON.getBoolean("hasPremiumAccess"));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MainLogic.getInstance().showAlertDialog(null,"Purchase restored successfully.","OK",PurchaseController.this);
                }
            }
        });
        progressDialog.dismiss();
    }

}
