/*
 * Shows a splash screen that first makes sure external-storage write permission is granted, then
 * plays four image fades one after another and opens BookPdfListActivity, showing an interstitial
 * ad first when one has loaded. On API 23 and up, onResume drives the permission check.
 * onRequestPermissionsResult reacts to the system prompt, and a settings dialog handles a denial
 * the system will no longer prompt for. Three boolean flags carry state across resumes so that a
 * return from the app settings screen can lead to a new request. Each fade's end listener starts
 * the next; the last one either shows the ad or navigates, and the ad listener navigates once the
 * ad closes.
 */
package com.bramerel.photopdfscanner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.photopdfscanner.R;

public class SplashActivity extends AppCompatActivity {
    /**
     * Starts at 0 and is only compared with 101, in onAdClosed.
     */
    int adFlowState;
    InterstitialAd interstitialAd;
    /**
     * permissionDenied is set after a refusal with no rationale left to show. openedAppSettings
     * marks a tap on the settings button. resumedFromSettings is raised at the end of a resume
     * that sees openedAppSettings, and it gates the next re-request in onResume.
     */
    private boolean permissionDenied = false ,
            resumedFromSettings = false,
            openedAppSettings = false;


    /**
     * Loaded again on every startAnimations call from the alpha_1 to alpha_4 resources.
     */
    private Animation firstAnimation,
            secondAnimation,
            thirdAnimation,
            fourthAnimation;

    /**
     * Bound in onCreate, so startAnimations must not run before it. Each image is made visible
     * just before its own animation starts.
     */
    private ImageView  firstImage,
            secondImage,
            thirdImage ,
            fourthImage;


    /**
     * Starts the animations at once if the permission is already held. Otherwise forcePermission
     * chooses the path. False sends the system prompt with request code 123, which
     * onRequestPermissionsResult answers. True shows a dialog that cannot be cancelled and offers
     * only two ways out: this app's settings page, or closing the whole task with finishAffinity.
     */
    private void requestStoragePermission(boolean forcePermission) {
        String[] storagePermission = {
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        if (androidx.core.content.ContextCompat.checkSelfPermission(
                SplashActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED) {
            startAnimations();
        }else {
            if (forcePermission) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setTitle("Necessary permission");
                builder.setCancelable(false);
                builder.setMessage("Allow Required Permission");
                builder.setPositiveButton("settings", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        openedAppSettings = true;
                        // Opens this app's details page in system settings. The flag set just
                        // above lets later resumes ask for the permission again.
                        Intent i = new Intent(android.provider.Settings
                                .ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(i, 111);
                    }
                });
                builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();

                    }
                });
                builder.show();
            } else {
                ActivityCompat.requestPermissions(
                        SplashActivity.this,
                        storagePermission, 123);
            }
        }
    }
    /**
     * Chains four fades. Each animation's end listener reveals the next image and starts its
     * animation, so the four run strictly in sequence and only the last one leads on to
     * navigation.
     */
    private void startAnimations(){
        firstAnimation = AnimationUtils.loadAnimation(SplashActivity.this , R.anim.alpha_1);
        secondAnimation = AnimationUtils.loadAnimation(SplashActivity.this , R.anim.alpha_2);
        thirdAnimation = AnimationUtils.loadAnimation(SplashActivity.this , R.anim.alpha_3);
        fourthAnimation = AnimationUtils.loadAnimation(SplashActivity.this , R.anim.alpha_4);
        firstImage.setVisibility(View.VISIBLE);
        firstImage.startAnimation(firstAnimation);
        firstAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                secondImage.setVisibility(View.VISIBLE);
                secondImage.startAnimation(secondAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        secondAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                thirdImage.setVisibility(View.VISIBLE);
                thirdImage.startAnimation(thirdAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        thirdAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fourthImage.setVisibility(View.VISIBLE);
                fourthImage.startAnimation(fourthAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fourthAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 101 tells the ad listener to open the list screen once the ad closes
                adFlowState = 101;
                // With no loaded ad, the list screen opens here directly. CLEAR_TOP closes any
                // activities above an existing list instance, and finish removes the splash.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Intent i = new Intent(SplashActivity.this, BookPdfListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splashscreen);
        // Loading begins in onCreate, before any fade runs. An ad that still has not loaded when
        // the last fade ends is skipped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_inter_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Navigation waits for the ad to close only once the fades have finished. A fresh
                // ad is requested after every close either way.
                if (adFlowState == 101) {
                    Intent i = new Intent(SplashActivity.this, BookPdfListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                }

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

            }
        });




        firstImage = (ImageView)findViewById(R.id.ivImg1);
        secondImage = (ImageView)findViewById(R.id.ivImg2);
        thirdImage = (ImageView)findViewById(R.id.ivImg3);
        fourthImage = (ImageView)findViewById(R.id.ivImg4);

    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    /**
     * Handles request code 123 only. A grant starts the animations. A denial where
     * shouldShowRequestPermissionRationale is false sets permissionDenied and shows the settings
     * dialog. A denial that may still show a rationale, or an empty result, does nothing here;
     * permissionDenied stays false, so the next onResume asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 123) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startAnimations();
        } else if (grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_DENIED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            permissionDenied = true;
            requestStoragePermission(true);
            return;
        }
    }

    /**
     * Below API 23 every resume starts the animations directly. From API 23, every resume asks
     * again while permissionDenied is false, and a grant restarts the fade chain. Once
     * permissionDenied is true, a resume asks only if resumedFromSettings is already set. Example:
     * the user taps settings and returns. That resume raises resumedFromSettings at the end of
     * this method, and the following resume clears both flags and asks again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionDenied) {
                if (resumedFromSettings) {
                    resumedFromSettings = false;
                    openedAppSettings = false;
                    requestStoragePermission(false);
                }
            } else {
                resumedFromSettings = false;
                openedAppSettings = false;
                requestStoragePermission(false);
            }
        }else{
            startAnimations();
        }
        if(openedAppSettings) {
            resumedFromSettings = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
