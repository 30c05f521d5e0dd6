/*
 * Runs the settings tab: it shows the subscription status and type, the login name, the language
 * icon and the app version, and handles taps on the setting rows. The view is built once and
 * cached in rootView, and that first build also starts the billing checkout and inventory. The
 * subscription rows are refreshed from UserData in onResume and in setUserVisibleHint, which also
 * sets the shared title bar to "Settings". Restoring purchases reloads the inventory, sends each
 * purchased subscription to the server and then fetches the subscription info again before
 * updating the rows.
 */
package com.obvefen.dailydose;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;
import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

public class SettingsController extends Fragment implements View.OnClickListener {
    /**
     * Set during the first onCreateView; onResume, setUserVisibleHint and restorePurchases all
     * read it, so they rely on the view having been built.
     */
    private TableRow subscriptionStatusRow;
    /**
     * The container from the first onCreateView, kept so the title bar, which lies outside this
     * fragment's view, can be found through its root view.
     */
    private ViewGroup _container;
    /**
     * Guards setUserVisibleHint, which the pager may call before onCreateView has built any views.
     */
    private boolean isCreated = false;
    /**
     * Cached content view; once set, later onCreateView calls return it unchanged instead of
     * inflating again.
     */
    private View rootView;
    private ActivityCheckout checkout;
    @NonNull
    private Inventory inventory;
    private ProgressDialog progressDialog;
    /**
     * Fragments need a public no-argument constructor because the framework recreates them by
     * reflection.
     */
    public SettingsController() {
        Log.d("sasg", "asg");
    }
    public static SettingsController newInstance() {
        return new SettingsController();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call builds and fills the view; this also keeps checkout initialization
        // to once per fragment instance.
        if(rootView == null){
            _container = container;
            isCreated = true;
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_settings_controller, container, false);
            subscriptionStatusRow = (TableRow)rootView.findViewById(R.id.subscriptionStatusRow);
            TextView subscriptionStatusTextView = (TextView)subscriptionStatusRow.findViewById(R.id.subscriptionStatusTextView);
            subscriptionStatusTextView.setText(UserData.getInstance().getSubscriptionStatus());
            // Reads the row's child at index 1, which must be the status TextView set just above.
            // Only the exact text "Active" gives a translucent green background (alpha 51 of 255);
            // any other status, such as an empty one, gives translucent red.
            if(((TextView)subscriptionStatusRow.getChildAt(1)).getText().toString().equals("Active")) {
                subscriptionStatusRow.setBackgroundColor(Color.argb(51, 0, 255, 0));
            } else {
                subscriptionStatusRow.setBackgroundColor(Color.argb(51, 255, 0, 0));
            }
            TableRow subscriptionTypeRow = (TableRow)rootView.findViewById(R.id.subscriptionTypeRow);
            TextView subscriptionTypeStatusTextView = (TextView)subscriptionTypeRow.findViewById(R.id.subscriptionTypeTextView);
            subscriptionTypeStatusTextView.setText(UserData.getInstance().getSubscriptionType());

            TextView signOutNameTextView = (TextView)rootView.findViewById(R.id.signOutNameTextView);
            signOutNameTextView.setText(UserData.getInstance().getLogin());
            // If the fragment is already visible when its view is first built, the earlier
            // setUserVisibleHint call saw isCreated false and skipped the title, so the title is
            // set here.
            if (getUserVisibleHint()) {
                View mTitleLayout = _container.getRootView().findViewById(R.id.TitleLayout);
                TextView mTitleNavigationTv = (TextView)mTitleLayout.findViewById(R.id.titleNavigation);
                mTitleNavigationTv.setText("Settings");
            }



            TableLayout tableLayout = (TableLayout)rootView.findViewById(R.id.tableLayout);
            // Every direct child of the table gets this fragment as its click listener; onClick
            // acts only on the row ids it lists, and taps on other children do nothing.
            for (int i = 0; i < tableLayout.getChildCount(); i++) {
                View view = tableLayout.getChildAt(i);
                view.setOnClickListener(this);
            }


            // Looks up a drawable by the name the current language supplies; getIdentifier returns
            // 0 when no drawable has that name.
            int languageIconResIdInt = getResources().getIdentifier(UserData.getInstance().currentLanguage().getIconString(), "drawable", getActivity().getPackageName());
            ImageView imageView = (ImageView)rootView.findViewById(R.id.languageIconImageView);

            imageView.setImageResource(languageIconResIdInt);


            PackageInfo pInfo = null;
            try {
                pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The version label combines name and code, for example "1.4 (12)" for versionName 1.4
            // and versionCode 12.
            String version = pInfo.versionName;
            int verCode = pInfo.versionCode;

            TextView applicationVersionTextView = (TextView)rootView.findViewById(R.id.applicationVersionTextView);
            applicationVersionTextView.setText(version + " (" + verCode +")");

            setTypeFace();
            // Runs after the views are filled, so the settings screen is populated before the
            // billing setup starts.
            initCheckout();
        }

        return rootView;
    }
    /**
     * Refreshes MainLogic's product list, creates a checkout bound to the host activity, starts it
     * and begins loading its inventory. The load listener here does nothing; restorePurchases
     * later reuses this inventory and loads it again.
     */
    private void initCheckout() {
        MainLogic.getInstance().updateProductList();
        checkout = MainLogic.getInstance().createActivityCheckout(getActivity());
        if(checkout != null) checkout.start();
        inventory = checkout.loadInventory();
        if(inventory != null) inventory.load().whenLoaded(new Inventory.Listener() {
            @Override
            public void onLoaded(@NonNull Inventory.Products products) {

            }
        });
    }
    /**
     * Value fields (status, type, login name, version) get museo100 and the remaining labels get
     * museo500 or museo300. Each id must exist in the inflated layout, or findViewById returns
     * null and the setTypeface call throws.
     */
    private void setTypeFace() {
        TextView subscriptionStatusTextView = (TextView)rootView.findViewById(R.id.subscriptionStatusTextView);
        subscriptionStatusTextView.setTypeface(MainLogic.getInstance().museo100);

        TextView textView38 = (TextView)rootView.findViewById(R.id.textView38);
        textView38.setTypeface(MainLogic.getInstance().museo500);

        TextView subscriptionTypeStatusTextView = (TextView)rootView.findViewById(R.id.subscriptionTypeTextView);
        subscriptionTypeStatusTextView.setTypeface(MainLogic.getInstance().museo100);

        TextView textView39 = (TextView)rootView.findViewById(R.id.textView39);
        textView39.setTypeface(MainLogic.getInstance().museo500);

        TextView textView42 = (TextView)rootView.findViewById(R.id.textView42);
        textView42.setTypeface(MainLogic.getInstance().museo500);

        TextView textView44 = (TextView)rootView.findViewById(R.id.textView44);
        textView44.setTypeface(MainLogic.getInstance().museo500);

        TextView textView46 = (TextView)rootView.findViewById(R.id.textView46);
        textView46.setTypeface(MainLogic.getInstance().museo500);

        TextView textView48 = (TextView)rootView.findViewById(R.id.textView48);
        textView48.setTypeface(MainLogic.getInstance().museo500);

        TextView textView49 = (TextView)rootView.findViewById(R.id.textView49);
        textView49.setTypeface(MainLogic.getInstance().museo500);

        TextView signOutNameTextView = (TextView)rootView.findViewById(R.id.signOutNameTextView);
        signOutNameTextView.setTypeface(MainLogic.getInstance().museo100);

        TextView textView53 = (TextView)rootView.findViewById(R.id.textView53);
        textView53.setTypeface(MainLogic.getInstance().museo500);

        TextView textView45 = (TextView)rootView.findViewById(R.id.textView45);
        textView45.setTypeface(MainLogic.getInstance().museo500);

        TextView applicationVersionTextView = (TextView)rootView.findViewById(R.id.applicationVersionTextView);
        applicationVersionTextView.setTypeface(MainLogic.getInstance().museo100);

        TextView textView50 = (TextView)rootView.findViewById(R.id.textView50);
        textView50.setTypeface(MainLogic.getInstance().museo500);

        TextView textView37 = (TextView)rootView.findViewById(R.id.textView37);
        textView37.setTypeface(MainLogic.getInstance().museo300);

        TextView textView43 = (TextView)rootView.findViewById(R.id.textView43);
        textView43.setTypeface(MainLogic.getInstance().museo300);

        TextView textView47 = (TextView)rootView.findViewById(R.id.textView47);
        textView47.setTypeface(MainLogic.getInstance().museo300);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated && isVisibleToUser) {
            View mTitleLayout = _container.getRootView().findViewById(R.id.TitleLayout);
            TextView mTitleNavigationTv = (TextView)mTitleLayout.findViewById(R.id.titleNavigation);
            mTitleNavigationTv.setText("Settings");
            TextView subscriptionStatusTextView = (TextView)subscriptionStatusRow.findViewById(R.id.subscriptionStatusTextView);
            subscriptionStatusTextView.setText(UserData.getInstance().getSubscriptionStatus());
            // Same colouring rule as in onCreateView: exactly "Active" gives green, anything else
            // red.
            if(((TextView)subscriptionStatusRow.getChildAt(1)).getText().toString().equals("Active")) {
                subscriptionStatusRow.setBackgroundColor(Color.argb(51, 0, 255, 0));
            } else {
                subscriptionStatusRow.setBackgroundColor(Color.argb(51, 255, 0, 0));
            }

            TableRow subscriptionTypeRow = (TableRow)rootView.findViewById(R.id.subscriptionTypeRow);
            TextView subscriptionTypeStatusTextView = (TextView)subscriptionTypeRow.findViewById(R.id.subscriptionTypeTextView);
            subscriptionTypeStatusTextView.setText(UserData.getInstance().getSubscriptionType());
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        TextView subscriptionStatusTextView = (TextView)subscriptionStatusRow.findViewById(R.id.subscriptionStatusTextView);
        subscriptionStatusTextView.setText(UserData.getInstance().getSubscriptionStatus());
        if(((TextView)subscriptionStatusRow.getChildAt(1)).getText().toString().equals("Active")) {
            subscriptionStatusRow.setBackgroundColor(Color.argb(51, 0, 255, 0));
        } else {
            subscriptionStatusRow.setBackgroundColor(Color.argb(51, 255, 0, 0));
        }

        TableRow subscriptionTypeRow = (TableRow)rootView.findViewById(R.id.subscriptionTypeRow);
        TextView subscriptionTypeStatusTextView = (TextView)subscriptionTypeRow.findViewById(R.id.subscriptionTypeTextView);
        subscriptionTypeStatusTextView.setText(UserData.getInstance().getSubscriptionType());
    }
    @Override
    public void onClick(View v) {
        // Dispatches by the id of the tapped table row; each case needs a row with that id in the
        // layout to ever fire.
        switch (v.getId())
        {
            case R.id.switchLanguageRow:
                switchLanguageCellWasPressed();
                break;
            case R.id.restorePurchaseRow:
                restorePurchases();
                break;
            case R.id.upgradeRow:
                toUpgradeController();
                break;
            case R.id.manageSubscriptionRow:
                manageSubscriptionWasPressed();
                break;
            case R.id.emailSupportRow:
                emailSupportRowWasPressed();
                break;
            case R.id.changePasswordRow:
                toChangePasswordController();
                break;
            case R.id.signOutRow:
                signOutCellWasPressed();
                break;
        }
    }
    private void switchLanguageCellWasPressed() {
        Intent intent = new Intent(getActivity(), SelectLanguageViewController.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so the language picker becomes
        // the only activity; the picker itself clears the saved language and login when it is
        // created.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
    private void signOutCellWasPressed() {
        // The hosting context must be a TabBar or this cast throws; null is passed because the
        // sign-out handler is called here without a view.
        TabBar tabBar = (TabBar)getContext();
        tabBar.signOutButtonWasPressed(null);
    }
    private void toUpgradeController() {
        Intent intent = new Intent(getActivity(), PurchaseController.class);
        startActivity(intent);
    }
    private void toChangePasswordController() {
        Intent intent = new Intent(getActivity(), ChangePasswordController.class);
        startActivity(intent);
    }
    private void manageSubscriptionWasPressed() {
        // ACTION_VIEW with the store listing URI for this package lets the system open it in
        // whichever app handles such links.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obvefen.dailydose"));
        startActivity(browserIntent);
    }
    private void emailSupportRowWasPressed() {
        // Offers three support categories, and the index chosen picks recipient and subject.
        // Indexes 0 and 2 share one recipient and index 1 uses another. Each subject adds the
        // current site name and the version, for example "v1.4(12)", and MainLogic sends the email
        // with an empty body.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("How can we help you?")
                .setItems(new String[]{"Billing/Subscription Question", "Technical Questions", "Content Questions"}, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PackageInfo pInfo = null;
                        try {
                            pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        String version = pInfo.versionName;
                        int verCode = pInfo.versionCode;
                        String emailToString = "";
                        String subjectLine = "";
                        if(which == 0) {
                            emailToString = "info@company.example";
                            subjectLine = "Billing/Subscription Question for "+ UserData.getInstance().currentLanguage().siteNameStr()+" Daily Dose for Android, v"+version+"("+verCode+")";
                        } else if(which == 1) {
                            emailToString = "mobileapps@company.example";
                            subjectLine = "Technical Question for "+UserData.getInstance().currentLanguage().siteNameStr()+" Daily Dose for Android, v"+version+"("+verCode+")";
                        } else if(which == 2) {
                            emailToString = "info@company.example";
                            subjectLine = "Content Question for "+UserData.getInstance().currentLanguage().siteNameStr()+" Daily Dose for Android, v"+version+"("+verCode+")";
                        }
                        MainLogic.getInstance().sendEmail(emailToString, subjectLine, "", getContext());
                    }
                });
        builder.create().show();
    }
    /**
     * Shows a progress dialog, then reloads the inventory, collects every subscription purchase in
     * the PURCHASED state, reports each one to the server and refreshes the local subscription
     * info.
     */
    private void restorePurchases() {
        progressDialog = ProgressDialog.show(getContext(), "Loading", "Please Wait");
        inventory.load().whenLoaded(new Inventory.Listener() {
            @Override
            public void onLoaded(@NonNull Inventory.Products products) {
                // "subs" is the subscription product type of Play billing; if that type is
                // unsupported, the listener returns without showing any message.
                final Inventory.Product product = products.get("subs");
                if (!product.supported) {
                    return;
                }
                List<Purchase> purchaseList = new ArrayList<>();
                List<String> titleList = new ArrayList<>();
                for (Sku sku : product.getSkus()) {
                    // SKUs with no purchase in the PURCHASED state are skipped, so the two lists
                    // hold only active purchases, with matching indexes.
                    final Purchase purchase = product.getPurchaseInState(sku, Purchase.State.PURCHASED);
                    if(purchase == null) {
                        continue;
                    }
                    purchaseList.add(purchase);
                    titleList.add(sku.title);
                }
                // With no purchased subscription, the user is told so and nothing is sent to the
                // server.
                if(purchaseList.size() == 0) {
                    MainLogic.getInstance().showAlertDialog(null, "You didn't make any purchases", "OK", getContext());
                } else {
                    String receiptString = "";
                    for(int i = 0; i < purchaseList.size(); i++) {
                        Purchase purchase = purchaseList.get(i);
                        // Joins each SKU with its state name, for example "sku1PURCHASED | " for
                        // one purchase.
                        receiptString = receiptString + purchase.sku +purchase.state.name()+" | ";

                        String productID = purchase.sku;
                        String token = purchase.token;

                        final String[] sendPurchaseInformationToServerResult = MainLogic.getInstance().sendPurchaseInformationToServer(productID, token, getContext());
                        // Splits the first response string on ":" and drops any "}" from the
                        // second segment, so "x:y}" gives "y"; a response with no colon makes
                        // index 1 throw.
                        final String[] userData = sendPurchaseInformationToServerResult[0].split(":");
                        final String newKey = userData[1].replace("}","");
                    }
                    // After every purchase is reported, the subscription info is requested with
                    // the user's key so the server's current state replaces the local one.
                    String urlParameters = "key="+UserData.getInstance().getKey();
                    RequestHandler serverRequestSubscriptionGetInfo = new RequestHandler(null);
                    String[] serverPostResponse = new String[0];
                    try {
                        // get() waits for the request to finish before the JSON is parsed. The
                        // response needs a "data" object with "subscription", "status" and
                        // "hasPremiumAccess".
                        serverPostResponse = serverRequestSubscriptionGetInfo.execute(UserData.getInstance().currentLanguage().siteMainUrlStr()+"/learningcenter/json/subscription", urlParameters, true).get();
                        JSONObject serverResponseJson = new JSONObject(serverPostResponse[0]);
                        JSONObject subscriptionInfoObj = serverResponseJson.getJSONObject("data");
                        UserData.getInstance().updateSubscriptionInfo(subscriptionInfoObj.getString("subscription"), subscriptionInfoObj.getString("status"), subscriptionInfoObj.getBoolean("hasPremiumAccess"));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Same refresh as in onResume, now using the data just fetched from the
                    // server.
                    TextView subscriptionStatusTextView = (TextView)subscriptionStatusRow.findViewById(R.id.subscriptionStatusTextView);
                    subscriptionStatusTextView.setText(UserData.getInstance().getSubscriptionStatus());
                    if(((TextView)subscriptionStatusRow.getChildAt(1)).getText().toString().equals("Active")) {
                        subscriptionStatusRow.setBackgroundColor(Color.argb(51, 0, 255, 0));
                    } else {
                        subscriptionStatusRow.setBackgroundColor(Color.argb(51, 255, 0, 0));
                    }
                    TableRow subscriptionTypeRow = (TableRow)rootView.findViewById(R.id.subscriptionTypeRow);
                    TextView subscriptionTypeStatusTextView = (TextView)subscriptionTypeRow.findViewById(R.id.subscriptionTypeTextView);
                    subscriptionTypeStatusTextView.setText(UserData.getInstance().getSubscriptionType());
                    MainLogic.getInstance().showAlertDialog(null, "Purchase restored successfully.", "OK", getContext());                }
            }
        });
        progressDialog.dismiss();
    }
}
