/*
 * Builds the booster screen: it lists every installed non-system app in a spinner, lets the user
 * tick boost options, and on start runs a timed progress bar, kills background processes and then
 * launches the chosen app. The AI boost option is gated behind ads: ticking it opens a dialog that
 * unchecks it, and only a rewarded video's reward or a closed interstitial checks it again. The
 * fields game, arAppDone and progressDivisor are shared by the spinner listener, the start button
 * and the timers, so start always uses the app the spinner last picked. A scan button steps
 * through the app list in a dialog while a RAM booster scans and then cleans.
 */
package com.evnemex.mg_gamebooster;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ram.speed.booster.RAMBooster;
import com.ram.speed.booster.interfaces.CleanListener;
import com.ram.speed.booster.interfaces.ScanListener;
import com.ram.speed.booster.utils.ProcessInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    String adId ;
    /**
     * Every installed app, system ones included; the boost loops walk this full list.
     */
    private List<ApplicationInfo> arApp;
    /**
     * Only the non-system apps from arApp, in the same order; the spinner, the selected game and
     * the scan dialog all index into this list by position.
     */
    private List<ApplicationInfo> arAppDone = new ArrayList<>();

    private Button  btnScan;
    private spinAdapter adapter;
    private SeekBar seekBar;
    private CheckBox cbBoost, cbCPU, cbAndroid, cbGPU;
    private RewardedVideoAd mRewardedVideoAd;
    private Spinner spinGame;
    private ImageView btnStart, imgGame, imgClickme;
    private SimpleDraweeView img;
    private InterstitialAd mInterstitialAd;
    private Drawable icon;
    private AdView mAdView;
    private PackageManager pm;
    /**
     * Package name of the app launched when the boost ends; it starts as the first listed app and
     * then follows the spinner.
     */
    private String game = "";
    /**
     * Registered as a lifecycle observer in onCreate, so its onStart runs each time this activity
     * starts.
     */
    final AppOpenManager appOpenManager = new AppOpenManager();


    /**
     * Starts at 1 and gains one for each ticked option when start is pressed; each timer tick adds
     * 100 divided by it to the bar.
     */
    private int progressDivisor =1;



    /**
     * Root of shared external storage, read once when the class loads; the boost builds each
     * game's cache path from it.
     */
    private static final String path = Environment.getExternalStorageDirectory().getPath();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getLifecycle().addObserver(appOpenManager);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");

        // Views must be bound before any listener below touches cbBoost, spinGame or btnStart.
        AnhXa();


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Asks only for the storage and process-kill permissions that are not yet granted.
        checkAndRequestPermissions();


        // The rewarded ad reports back to this activity's listener methods, where onRewarded
        // checks the boost box.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // Closing the interstitial grants the boost just as a reward does, then loads a fresh
        // interstitial because a shown one cannot be shown again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                cbBoost.setChecked(true);
                loadRewardedVideoAd();
                Toast.makeText(MainActivity.this, "Done Unlock AI", Toast.LENGTH_SHORT).show();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }

        });
        loadRewardedVideoAd();


        pm = getPackageManager();
        arApp = pm.getInstalledApplications(0);

        for (ApplicationInfo ai : arApp) {

            // Keeps an app only when its FLAG_SYSTEM bit is clear, so the spinner lists
            // user-installed apps only.
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                arAppDone.add(ai);
            }

        }
        adapter = new spinAdapter(MainActivity.this, arAppDone, pm);

        // Defaults the target to the first listed app so start works before any selection; this
        // needs at least one non-system app.
        game = arAppDone.get(0).packageName;

        spinGame.setAdapter(adapter);

        spinGame.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int i, long l) {

                    // Position i maps straight to arAppDone, since the adapter shows that same
                    // list in the same order.
                    game = arAppDone.get(i).packageName;

                    imgClickme.setVisibility(View.VISIBLE);

                    try {

                        // If the package is missing, the old icon stays and the label below is
                        // still updated.
                        icon = getPackageManager().getApplicationIcon(arAppDone.get(i).packageName);
                        imgGame.setImageDrawable(icon);

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                cbBoost.setText("[AI] Boost " + pm.getApplicationLabel(arAppDone.get(i)));


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


        cbBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the click that ticks the box opens the ad dialog; unticking needs no ad.
                if (cbBoost.isChecked()) {

                    Dialog();
                }
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no option ticked, only a hint is shown and nothing starts.
                if (!cbBoost.isChecked() && !cbAndroid.isChecked() && !cbCPU.isChecked() && !cbGPU.isChecked()) {
                    Toast.makeText(MainActivity.this, getText(R.string.select_option), Toast.LENGTH_SHORT).show();
                } else {

                    btnStart.setImageResource(R.drawable.joystick);

                    LinearLayout linlaHeaderProgress = findViewById(R.id.linlaHeaderProgress);
                    linlaHeaderProgress.setVisibility(View.VISIBLE);

                    // Blocks touches on the whole window so the options can't change while the
                    // timer runs.
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // The run lasts 1500 ms plus 1500 for each ticked option; for example, all
                    // four ticked give 7500 ms and a divisor of 5, so each tick adds 20.
                    int times = 1500;

                    if (cbAndroid.isChecked()) {

                        times += 1500;
                        progressDivisor++;
                    }

                    if (cbCPU.isChecked()) {
                        times += 1500;
                        progressDivisor++;
                    }

                    if (cbGPU.isChecked()) {
                        times += 1500;
                        progressDivisor++;
                    }

                    if (cbBoost.isChecked()) {
                        times += 1500;
                        progressDivisor++;

                    }

                    // Ticks every 1500 ms, so the steps add up to about 100 over the run; the kill
                    // loops below run at once and do not wait for the timer.
                    new CountDownTimer(times, 1500) {

                        public void onTick(long millisUntilFinished) {
                            // Integer division. With progressDivisor at 3 the step is 33, so the bar
                            // may stop short of 100.
                            seekBar.setProgress(seekBar.getProgress() + (100 / progressDivisor));
                        }

                        public void onFinish() {

                            Toast.makeText(MainActivity.this, "Done! Open Game, plase wait...", Toast.LENGTH_SHORT).show();
                            // The boost is over, so the options take touches again.
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                            // Null when the chosen package has no launcher entry, in which case
                            // the error toast shows instead.
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(game);

                            if (launchIntent != null) {
                                startActivity(launchIntent);
                                // Sends this screen to the back so the launched game stays in
                                // front.
                                moveTaskToBack(true);
                            } else {
                                Toast.makeText(MainActivity.this, "Error! Lỗi", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.start();


                    // The AI boost also clears the game's cache folder, built as path plus
                    // /Android/data/<package>/cache; errors there are swallowed so the process
                    // kills still run.
                    if (cbBoost.isChecked()) {
                        File cacheDir = new File(path, "/Android/data/" + game + "/cache");
                        try {
                            deleteDir(cacheDir);
                        } catch (Exception e) {

                        }
                        ActivityManager aManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        // Unlike the loop below, this walks every installed app including system
                        // ones, skipping only this app so it doesn't kill itself.
                        for (ApplicationInfo info : arApp) {
                            if (info.packageName.equals(getApplicationContext().getPackageName())) continue;
                            aManager.killBackgroundProcesses(info.packageName);
                            aManager.restartPackage(info.packageName);
                        }
                    }

                    // Any of the other three options kills only non-system apps other than this
                    // one.
                    if (cbGPU.isChecked() || cbCPU.isChecked() || cbAndroid.isChecked()) {
                        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        for (ApplicationInfo info : arApp) {
                            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
                                continue;
                            if (info.packageName.equals(getApplicationContext().getPackageName()))
                                continue;

                            activityManager.killBackgroundProcesses(info.packageName);
                            activityManager.restartPackage(info.packageName);

                        }
                    }

                }
            }
        });
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowScanning();
            }
        });
    }

    /**
     * Requests a new rewarded video; it is called at start, after each reward or close, and when
     * the dialog finds none loaded, because a shown ad must be loaded again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000003",
                new AdRequest.Builder().build());

    }

    /**
     * Shows a dialog that steps through each listed app's icon and label while RAMBooster scans
     * and then cleans.
     */
    private void ShowScanning() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_cus,null);
        final ImageView imgIcon = view.findViewById(R.id.iconApp);
        final TextView tv = view.findViewById(R.id.txtApp) ;
        final TextView scanning = view.findViewById(R.id.txtScanning);

        final RAMBooster booster = new RAMBooster(MainActivity.this);
        booster.setScanListener(new ScanListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onFinished(long totalMemory, long freedMemory, List<ProcessInfo> processes) {
                // Cleaning starts only once the scan reports its result.
                booster.startClean();
            }
        });

        booster.setCleanListener(new CleanListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onFinished(long totalMemory, long releasedMemory) {

            }
        });
        booster.startScan(true);

        // Asks the runtime to finalize and collect garbage in this process; these calls are
        // requests, not guarantees.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();


        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
       builder.setTitle("Optimization");
       builder.setView(view);
       // Not cancelable, so only the timer below closes it.
       builder.setCancelable(false);

       final AlertDialog showDialog = builder.create();
       showDialog.show();

       // A one-element array lets the anonymous timer change the index; entry 0 is shown before
       // the timer starts, so counting begins at 1.
       final int [] i = {1};
       tv.setText(pm.getApplicationLabel(arAppDone.get(0)));
       try {

           imgIcon.setImageDrawable(pm.getApplicationIcon(arAppDone.get(0).packageName));

       } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
       }

       // The 200 ms length is shorter than the 400 ms interval, so each run simply waits about 200
       // ms and calls onFinish, which restarts the same timer while apps remain.
       new CountDownTimer(200, 400) {

            @Override
            public void onFinish() {
                // Blinks the status text: an even index shows it and an odd index clears it.
                if(  i[0] % 2 == 0) {
                    scanning.setText("Scanning...");
                }else {
                    scanning.setText("");
                }

                // With a single app, entry 0 was the only one, so there is nothing more to show.
                if (arAppDone.size() > i[0]) {
                    tv.setText(pm.getApplicationLabel(arAppDone.get(i[0])));
                    try {

                        imgIcon.setImageDrawable(pm.getApplicationIcon(arAppDone.get(i[0]).packageName));

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    i[0]++;
                }

                // With three apps, the first pass has i at 1, shows entry 1, moves i to 2 and
                // restarts; the second shows entry 2 and moves i to 3, and since 3 is not below 3
                // it shows Done and closes the dialog.
                if (arAppDone.size() > i[0]) {
                    start();
                } else {

                    Toast.makeText(MainActivity.this, "Done!", Toast.LENGTH_SHORT).show();
                    showDialog.cancel();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {


            }
        }.start();

}

    /**
     * Asks whether to watch an ad to unlock the AI boost; every button leaves the box unchecked,
     * and only the ad callbacks check it again.
     */
    private void Dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.unlock);
        builder.setMessage(R.string.mess_unlock);
        builder.setIcon(R.drawable.advertising);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With a rewarded video ready, it plays, and onRewarded later checks the box.
                if (mRewardedVideoAd.isLoaded()) {
                    cbBoost.setChecked(false);
                    mRewardedVideoAd.show();
                } else {
                    // Otherwise a new rewarded load starts and an interstitial shows if one is
                    // ready, whose close checks the box; the no-ads toast appears in both cases.
                    loadRewardedVideoAd();
                    cbBoost.setChecked(false);
                    if(mInterstitialAd.isLoaded()){
                            mInterstitialAd.show();
                    }
                    Toast.makeText(MainActivity.this, getText(R.string.No_ads), Toast.LENGTH_SHORT).show();

                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cbBoost.setChecked(false);
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads again after a close so the next dialog can find a ready video.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // The reward was earned, so the boost box is checked and the next video starts loading.
        cbBoost.setChecked(true);
        loadRewardedVideoAd();
        Toast.makeText(MainActivity.this, "Done Unlock AI", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }



    /**
     * Binds the view fields from activity_main; onCreate calls it before any listener or adapter
     * uses them.
     */
    private void AnhXa() {

        imgGame = findViewById(R.id.game);
        cbBoost = findViewById(R.id.cbBoostGame);
        cbCPU = findViewById(R.id.cbBoostCPU);
        cbGPU = findViewById(R.id.cbBoostGPU);
        cbAndroid = findViewById(R.id.cbBoostAndroid);
        spinGame = findViewById(R.id.spinChon);
        btnStart = findViewById(R.id.btnStart);
        seekBar = findViewById(R.id.seekbar);
        imgClickme = findViewById(R.id.clickme);
        btnScan= findViewById(R.id.btnScan);

    }

    /**
     * Deletes a file, or a folder depth-first: files are removed, subfolders recurse, and the
     * folder itself goes only once it lists no entries.
     */
    private static void deleteDir(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children) {
                File file = new File(dir, child.getName());
                if (file.isDirectory()) {
                    deleteDir(file);
                } else {
                    file.delete();
                }
            }
            // Any child that failed to delete keeps this folder in place.
            if (dir.listFiles().length == 0) {
                dir.delete();
            }
        } else {
            dir.delete();
        }

    }


    /**
     * Gathers only the permissions not yet granted and asks for them all in one request with code
     * 1; when all are granted, nothing is asked.
     */
    private void checkAndRequestPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.KILL_BACKGROUND_PROCESSES,
        };
        List<String> permissionsNeeded = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(perm);
            }
        }
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
        }
    }


}
