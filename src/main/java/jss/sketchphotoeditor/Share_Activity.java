/*
 * Shows the finished image with its saved path and offers ways to share that file, plus a banner
 * ad when ads are enabled. The preview comes from AppConfig.selectedImageUri, while every share
 * action builds a file Uri from AppConfig.imagePath, so both static values must be set before this
 * screen opens. Three buttons each check that a given package is installed and then send an
 * explicit ACTION_SEND to the first of its activities whose name matches a keyword. The more
 * button opens the system chooser instead, and home resets the session and starts Start.
 */
package jss.sketchphotoeditor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

import unnamed.AppConfig;

public class Share_Activity extends Activity {
    private ImageView imageView;
    /**
     * Reassigned by every share action to a file Uri of AppConfig.imagePath.
     */
    private Uri imageUri;
    /**
     * shareIntent, targetActivityInfo and targetComponent are overwritten by each app-specific tap
     * and hold only the latest attempt.
     */
    Intent shareIntent;
    ActivityInfo targetActivityInfo;
    ComponentName targetComponent;
    private TextView pathText;
    private ImageView homeButton;

    /**
     * Offers an ACTION_SEND for the saved file as a file Uri in a chooser. Any exception
     * is only logged.
     */
    private void shareImage() {
            try {
                // The toast is shown before the intent is built, so it appears even if the share
                // then fails.
                Toast.makeText(getApplicationContext(), "Share Image", Toast.LENGTH_SHORT).show();
                Intent share2Intent = new Intent();

                File imageFile = new File(AppConfig.imagePath);
                imageUri = Uri.fromFile(imageFile);
                share2Intent.setAction(Intent.ACTION_SEND);
                share2Intent.setType("image/*");
                share2Intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share2Intent, "Share image using"));
            } catch (Exception e) {
                // Errors are only logged; the user sees just the earlier toast.
                Log.i("Exception", "" + e.getMessage());
            }
        }



    /**
     * getPackageInfo throws when the package is absent, which maps to false.
     */
    private boolean isAppInstalled(String packageName) {
        // Starts true and only the catch clears it, so any exception from the lookup, not only a
        // missing package, reads as not installed.
        boolean installed = true;
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        // The ad container must be a RelativeLayout in share_activity for these casts to work;
        // with ads off it is set to GONE, so it takes no space.
        if (AppConfig.isAdsEnabled(getApplicationContext())) {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            // The banner is created in code, using the unit id from AppConfig.
            adView.setAdUnitId(AppConfig.adUnitId);
            ((RelativeLayout) findViewById(R.id.adView)).addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
             } else {
            ((RelativeLayout) findViewById(R.id.adView)).setVisibility(View.GONE);
        }
        imageView = findViewById(R.id.img);
        homeButton = findViewById(R.id.home);
        pathText = findViewById(R.id.txtpath);
        // The preview and the path text come from two separate AppConfig fields, so what is shown
        // and what is shared match only if the caller set both for the same file.
        imageView.setImageURI(AppConfig.selectedImageUri);
        pathText.setText(AppConfig.imagePath);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session is reset before Start opens; this activity does not call finish
                // here.
                AppConfig.resetSession(getApplicationContext());
                startActivity(new Intent(getApplicationContext(), Start.class));
            }
        });
        findViewById(R.id.fb).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A toast appears when the app is missing or the share fails. If no matching
                // activity is found, the tap does nothing.
                if (isAppInstalled("com.facebook.katana")) {
                    try {
                        // Built fresh on each tap, so a changed AppConfig.imagePath is picked up.
                        imageUri = Uri.fromFile(new File(AppConfig.imagePath));
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        // queryIntentActivities lists the activities that accept this send. The
                        // loop takes the first one whose class name contains the keyword and makes
                        // the intent explicit with that component, so no chooser appears.
                        for (ResolveInfo info : v.getContext().getPackageManager().queryIntentActivities(shareIntent, 0)) {
                            if (info.activityInfo.name.contains("facebook")) {
                                targetActivityInfo = info.activityInfo;
                                targetComponent = new ComponentName(targetActivityInfo.applicationInfo.packageName, targetActivityInfo.name);
                                // The launcher category and the new-task flag are added to the
                                // explicit intent before it is started from the view's context.
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                // setFlags replaces any flags set earlier.
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shareIntent.setComponent(targetComponent);
                                Toast.makeText(getApplicationContext(), "Share With Facebook", Toast.LENGTH_SHORT).show();
                                v.getContext().startActivity(shareIntent);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Can't share with Facebook", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Facebook is not installed...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.insta).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAppInstalled("com.instagram.android")) {
                    try {
                        imageUri = Uri.fromFile(new File(AppConfig.imagePath));
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        for (ResolveInfo info : v.getContext().getPackageManager().queryIntentActivities(shareIntent, 0)) {
                            // The match is on the activity's class name, not its package name; if
                            // no class name contains the keyword, the tap ends silently.
                            if (info.activityInfo.name.contains("instagram")) {
                                targetActivityInfo = info.activityInfo;
                                targetComponent = new ComponentName(targetActivityInfo.applicationInfo.packageName, targetActivityInfo.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                // Unlike the first button's handler, this one sets
                                // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED as well as NEW_TASK.
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                shareIntent.setComponent(targetComponent);
                                Toast.makeText(getApplicationContext(), "Share With Instagram", Toast.LENGTH_SHORT).show();
                                v.getContext().startActivity(shareIntent);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Can't share with Instagram", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Instagram is not installed...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.twitter).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Third copy of the same pattern; a failure inside the try, such as startActivity
                // throwing, shows the can't-share toast.
                if (isAppInstalled("com.twitter.android")) {
                    try {
                        imageUri = Uri.fromFile(new File(AppConfig.imagePath));
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        for (ResolveInfo info : v.getContext().getPackageManager().queryIntentActivities(shareIntent, 0)) {
                            if (info.activityInfo.name.contains("twitter")) {
                                targetActivityInfo = info.activityInfo;
                                targetComponent = new ComponentName(targetActivityInfo.applicationInfo.packageName, targetActivityInfo.name);
                                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                shareIntent.setComponent(targetComponent);
                                Toast.makeText(getApplicationContext(), "Share With Twitter", Toast.LENGTH_SHORT).show();
                                v.getContext().startActivity(shareIntent);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Can't share with Twitter", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Twitter is not installed...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the three buttons above, this makes no installed-app check; the chooser
                // lists whatever apps can take the image.
                shareImage();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back finishes this activity through onBackPressed.
                onBackPressed();
            }
        });
    }


}
