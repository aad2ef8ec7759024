/*
 * Presents buttons for place categories; tapping one reads the current coordinates from the
 * location helper and passes a geo: search for that category to the Google Maps app. onCreate asks
 * for fine-location permission, loads a native ad and the first interstitial, then calls
 * initialized(), which builds the location helper and registers this activity as every button's
 * click listener. Location updates begin in onResume and end in onPause. An interstitial, if one
 * is ready, is shown on a button tap and on back, and each showing requests the next one.
 */
package com.zentanix.gps_route_finder.maps.navigator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class PlacesActivity extends Activity implements View.OnClickListener{
    /**
     * These fields are used only to register listeners; onClick dispatches on the view id, not on
     * these fields.
     */
    private Button res,hotel,bank,policestation
            ,park,rail,airport, school
            ,fire,uni,atm,hospital,search,
            msjid,postoffice;
    /**
     * Created in initialized() during onCreate, so it is set before onResume, onPause or onClick
     * use it.
     */
    private LocationManagerClass mLocation;
    private InterstitialAd mInterstitialAd;
    private LinearLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.places_activity);
        // Request code 1 is the one case handled in onRequestPermissionsResult; the request is
        // asynchronous, so onCreate continues without waiting for the user's answer.
        ActivityCompat.requestPermissions(PlacesActivity.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1
        );
        mInterstitialAd =new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Starts loading the first interstitial early, so isLoaded() can already be true by the
        // first tap or back press.
        requestNewInterstitial();
        NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Must run after setContentView, because it looks up views by id in that layout.
        initialized();
    }

    private void initialized() {
        mLocation = new LocationManagerClass(this);
        mLocation.setBlurRadius(5000);
        // When the check fails, alertbox is called; setup still continues, so the buttons are
        // wired either way.
        if (!mLocation.hasLocationEnabled())
        {
            LocationManagerClass.alertbox(this);
        }
        adView = (LinearLayout) findViewById(R.id.bannerContainer);
        AdsUtility.admobBannerCall(PlacesActivity.this, adView);
        res=(Button) findViewById(R.id.res);
        res.setOnClickListener(this);
        airport=(Button) findViewById(R.id.airport);
        airport.setOnClickListener(this);
        hotel=(Button) findViewById(R.id.hotel);
        hotel.setOnClickListener(this);
        hospital=(Button) findViewById(R.id.hospital);
        hospital.setOnClickListener(this);
        bank=(Button) findViewById(R.id.bank);
        bank.setOnClickListener(this);
        school=(Button) findViewById(R.id.school);
        school.setOnClickListener(this);
        park=(Button) findViewById(R.id.park);
        park.setOnClickListener(this);
        fire=(Button) findViewById(R.id.fire);
        fire.setOnClickListener(this);
        postoffice=(Button) findViewById(R.id.postoffice);
        postoffice.setOnClickListener(this);
        uni=(Button) findViewById(R.id.universty);
        uni.setOnClickListener(this);
        rail=(Button) findViewById(R.id.railway);
        rail.setOnClickListener(this);
        atm=(Button) findViewById(R.id.atm);
        atm.setOnClickListener(this);
        policestation=(Button) findViewById(R.id.policestation);
        policestation.setOnClickListener(this);
        rail=(Button) findViewById(R.id.railway);
        rail.setOnClickListener(this);
        search=(Button) findViewById(R.id.search);
        search.setOnClickListener(this);
        msjid=(Button) findViewById(R.id.msjid);
        msjid.setOnClickListener(this);

    }


    @Override
    public void onClick(View v){
        // A ready ad is shown, but the search below still runs in the same call, so the map is
        // launched right after the ad is shown.
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
            // Loading again here and again in onAdClosed keeps a new ad requested for the next tap
            // or back press.
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed(){
                    requestNewInterstitial();
                }
            });
        }
        // Coordinates are turned into text because they are concatenated into the geo URI in
        // showPlacesOnMap.
        String lati = String.valueOf(mLocation.getLatitude());
        String longi = String.valueOf(mLocation.getLongitude());
        // Each case maps a button id to a search term. The search button has no case, so tapping
        // it opens no map; it can still show an interstitial.
        switch(v.getId()){
            case R.id.hotel:
                showPlacesOnMap(lati, longi,"hotel");
                break;
            case R.id.bank:
                showPlacesOnMap(lati, longi,"bank");
                break;
            case R.id.park:
                showPlacesOnMap(lati, longi,"park");
                break;
            case R.id.school:
                showPlacesOnMap(lati, longi,"school");
                break;
            case R.id.airport:
                showPlacesOnMap(lati, longi,"airport");
                break;
            case R.id.policestation:
                showPlacesOnMap(lati, longi,"police station");
                break;
            case R.id.hospital:
                showPlacesOnMap(lati, longi,"hospital");
                break;
            case R.id.fire:
                showPlacesOnMap(lati, longi,"fire station");
                break;
            case R.id.universty:
                showPlacesOnMap(lati, longi,"university");
                break;
            case R.id.atm:
                showPlacesOnMap(lati, longi,"atm");
                break;
            case R.id.res:
                showPlacesOnMap(lati, longi,"restaurant");
                break;
            case R.id.railway:
                showPlacesOnMap(lati, longi,"railway station");
                break;
            case R.id.msjid:
                showPlacesOnMap(lati, longi,"mosque");
                break;
            case R.id.postoffice:
                // The term is passed exactly as written, as one word.
                showPlacesOnMap(lati, longi,"postoffice");
                break;
        }
    }

    // Opens Google Maps searching for the place around the given coordinates
    private void showPlacesOnMap(String lat, String longi, String place){
        // Example: lat "24.86", longi "67.0" and place "hotel" give geo:24.86,67.0?q=hotel. Terms
        // with spaces, such as "police station", are concatenated into the string as written.
        Uri gmmIntentUri = Uri.parse("geo:" + lat + "," + longi +"?q="+place);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Pinning the package sends the intent only to the Maps app; if no activity can handle it,
        // startActivity throws ActivityNotFoundException.
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);


    }
    @Override
    protected void onResume() {
        // Each begin here is paired with the end in onPause, so the helper is updated only between
        // resume and pause.
        mLocation.beginUpdates();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mLocation.endUpdates();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1 is matched; whether or not the permission was granted, the method
        // returns without doing anything further.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }

        }
    }
    private void requestNewInterstitial() {
        // The emulator is registered as a test device, so requests made on an emulator get test
        // ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity directly; it asks for confirmation in a dark
        // device-default dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setMessage("Do you want to close application?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes finishes this activity and then starts the home screen in a new
                        // task, which moves the app out of the foreground.
                        finish();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.cancel();
                    }
                });

        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // No only dismisses the dialog, leaving the activity running.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        // The interstitial check runs right after the dialog is shown, so a ready ad is also shown
        // on each back press, whatever the user answers.
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
            requestNewInterstitial();
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed(){
                    requestNewInterstitial();
                }
            });
        }

    }
}
