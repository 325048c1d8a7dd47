/*
 * Serves as the home screen. It applies the saved language to the resources before inflating the
 * layout, loads an interstitial and a native ad, and routes five buttons plus an image to photo
 * selection, the created-video list, language settings, a store search or a share sheet. Each
 * button stores its view id in id and shows the interstitial when one is loaded. Closing the ad
 * reads id and opens the same destination, and when no ad is loaded the destination opens at once.
 * Video creation first needs more than 15 MiB free on external storage.
 */
package com.norvenia.photoslideshowwithmusic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.norvenia.photoslideshowwithmusic.util.ConfigurationManager;
import com.norvenia.photoslideshowwithmusic.util.Log;
import com.norvenia.photoslideshowwithmusic.util.Utility;

import java.io.File;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Set through ConfigurationManager.Init in initTop. A new activity instance starts with null
     * here, so every onCreate runs Init.
     */
    public ConfigurationManager configurationManager;
    File AudioFile;
    private TextView tvHeader;
    private InterstitialAd interstitial;
    /**
     * Id of the last button pressed. onAdClosed switches on it to open the destination that the ad
     * interrupted. It starts at 0, which matches no case.
     */
    private int id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that the layout inflates its strings with the chosen
        // locale already in the resources.
        initTop();
        setContentView(R.layout.main_layout);
        // Must follow setContentView, because loadAd looks up the native ad view in the inflated
        // layout.
        loadAd();
        bindView();
        addListner();
    }

    private void bindView() {
        tvHeader = (TextView) findViewById(R.id.tvHeader);
        Utility.setHeaderFont(this, tvHeader);
    }

    private void addListner() {
        findViewById(R.id.imgGetMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image reuses the Get More button's id, so closing the ad leads to the same
                // store search as that button.
                id = R.id.btnGetMore;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadGetMore();
                }
            }
        });
        findViewById(R.id.btnCreateVideo).setOnClickListener(this);
        findViewById(R.id.btnViewVideo).setOnClickListener(this);
        findViewById(R.id.btnLanguage).setOnClickListener(this);
        findViewById(R.id.btnGetMore).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
    }

    private void initTop() {
        if (configurationManager == null) {
            ConfigurationManager.Init(MainActivity.this);
            configurationManager = ConfigurationManager.getInstance();
        }
        String lanCode = configurationManager.getLanguage();
        Log.i("MAIN", " Locale " + lanCode);
        Locale locale;
        // Only these two stored codes carry a region. For example, "pt-rBR" becomes language pt
        // with region br, while a plain code such as "fr" goes to Locale as it stands.
        if (lanCode.contains("ar-rAE")) {
            locale = new Locale("ar", "ae");
        } else if (lanCode.contains("pt-rBR")) {
            locale = new Locale("pt", "br");
        } else {
            locale = new Locale(lanCode);
        }
        // Both the JVM default and the resource configuration are set, so formatting and resource
        // lookup agree on the locale.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    private void loadAd() {
        // Each call builds a new ad object and request, replacing the previous one. Because
        // onResume also calls this, returning to the screen after an ad starts a fresh load.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));

        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Continues to the destination recorded in id by the click handler. Only an id
                // outside these cases just requests a new ad.
                switch (id) {
                    case R.id.btnGetMore:
                        loadGetMore();
                        break;

                    case R.id.btnCreateVideo:
                        loadListPhoto();
                        break;


                    case R.id.btnViewVideo:
                        loadCreatedVideoList();
                        break;

                    case R.id.btnLanguage:
                        loadLanguage();
                        break;

                    case R.id.btnShare:
                        loadShare();
                        break;
                    default:
                        requestNewInterstitial();
                        break;
                }

            }
        });

        NativeExpressAdView nAd = (NativeExpressAdView) findViewById(R.id.adViewN);
        AdRequest adRequest = new AdRequest.Builder().build();
        nAd.loadAd(adRequest);

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-creates the interstitial on every resume, including the first one right after
        // onCreate.
        loadAd();
    }

    /**
     * Returns true only when the free bytes on the external storage directory strictly exceed
     * requiredBytes. Exactly equal space, or any exception from StatFs, gives false.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    protected static boolean isMemorySizeAvailableAndroid(long requiredBytes) {
        try {
            long availableBytes;
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The long getters exist from API 18. On older versions the product is taken in long,
            // because 1,000,000 blocks × 4096 bytes = 4,096,000,000, which would overflow an int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableBytes = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            } else {
                availableBytes = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            }
            if (availableBytes > requiredBytes) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnGetMore:
                id = R.id.btnGetMore;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadGetMore();
                }
                break;

            case R.id.btnCreateVideo:
                // 15 × 0x100000 = 15 × 1,048,576 = 15,728,640 bytes. This is checked before any ad
                // is shown, so a full card never triggers the interstitial.
                boolean isAvailable = isMemorySizeAvailableAndroid(15 * 0x100000L);
                if (isAvailable) {
                    id = R.id.btnCreateVideo;
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        loadListPhoto();
                    }
                } else {

                    // The dialog's OK button has an empty listener, so pressing it only dismisses
                    // the dialog and nothing is opened.
                    AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
                    mAlertDialog.setTitle(getString(R.string.memory_is_full));
                    mAlertDialog.setMessage(getString(R.string.min_sdcard_size));
                    mAlertDialog.setNeutralButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    mAlertDialog.show();
                }
                break;

            case R.id.btnViewVideo:
                id = R.id.btnViewVideo;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadCreatedVideoList();
                }
                break;

            case R.id.btnLanguage:
                id = R.id.btnLanguage;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadLanguage();
                }
                break;

            case R.id.btnShare:
                id = R.id.btnShare;
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    loadShare();
                }
                break;

            default:
                break;
        }

    }

    private void loadShare() {
        Intent sharedIntent = new Intent(Intent.ACTION_SEND);
        // The text joins the app name with a store page address built from this package's name, so
        // it points at whichever package is installed.
        sharedIntent.putExtra(Intent.EXTRA_TEXT, "Get free  " + getString(R.string.app_name) + " at here : " + "https://play.google.com/store/apps/details?id=" + getPackageName());
        sharedIntent.setType("text/plain");
        startActivity(sharedIntent);

    }

    private void loadGetMore() {
        Intent intentG = new Intent(Intent.ACTION_VIEW);
        intentG.setData(Uri.parse("market://search?q=pub:" + "Example Studio"));
        // When no handler exists for the market scheme, the exception is caught and the click does
        // nothing.
        try {
            startActivity(intentG);
        } catch (ActivityNotFoundException e) {
            // No app on this device opens the store link.
        }

    }

    private void loadLanguage() {

        Intent intent = new Intent(getApplicationContext(), LanguageActivity.class);
        startActivity(intent);

    }

    private void loadCreatedVideoList() {

        Intent intent = new Intent(getApplicationContext(), CreatedVideoList.class);
        startActivity(intent);

    }

    private void loadListPhoto() {
        Intent intent = new Intent(getApplicationContext(), ListPhotoDragDropActivity.class);
        startActivity(intent);
    }
}
