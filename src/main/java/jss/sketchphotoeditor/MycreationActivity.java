/*
 * Shows the image files found in one folder on external storage as swipeable pages, with a
 * position counter and buttons to step through, share or delete the current image. The folder is
 * read into the static imagePaths list. The pager adapter reads that list live for its count and
 * its pages, so a change to the list has to be followed by notifyDataSetChanged or a fresh
 * setAdapter. The page listener keeps currentPosition in step with the pager, and the share,
 * delete and step actions all read that index. onCreate binds the views and fills the list before
 * it chooses between the pager and the empty layout.
 */
package jss.sketchphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ImageLoader;

public class MycreationActivity extends Activity implements View.OnClickListener {
    LinearLayout noImageLayout;
    ViewPager viewPager;
    TextView countText;
    ImageView shareButton;
    ImageView deleteButton;
    ImageView nextButton;
    ImageView prevButton;
    ImageView homeButton;
    private RelativeLayout contentLayout;
    /**
     * Static, so it outlives a single instance of this screen; refreshImageList clears it before
     * reloading, so paths don't pile up across visits.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    private ImagePagerAdapter adapter;
    /**
     * Index of the page on screen, kept up to date by PageChangeListener and by the delete
     * handler; it starts at 0, as the pager does.
     */
    private int currentPosition;

    /**
     * Handles both dialog buttons. Only the positive button deletes; the negative button falls to
     * default and does nothing.
     */
    class DeleteDialogListener implements DialogInterface.OnClickListener {
        DeleteDialogListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The File is built from the path before the entry is removed, because both
                    // steps use currentPosition and the removal shifts every later path down one
                    // index.
                    File f = new File(MycreationActivity.imagePaths.get(MycreationActivity.this.currentPosition));
                    if (f.exists()) {
                        f.delete();
                    }
                    MycreationActivity.imagePaths.remove(MycreationActivity.this.currentPosition);
                    // Tells the media scanner about the path of the file that was just deleted.
                    MycreationActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
                    MycreationActivity.this.adapter.notifyDataSetChanged();
                    if (MycreationActivity.imagePaths.size() > 0) {
                        // Setting the adapter again makes the pager rebuild its pages from the
                        // shortened list. Example: deleting index 1 of 3 paths leaves 2;
                        // currentPosition stays 1, so the last branch shows the path that moved
                        // into index 1 and the counter reads 2/2.
                        MycreationActivity.this.viewPager.setAdapter(MycreationActivity.this.adapter);
                        Log.e("aaaaa", "Mycreation list");
                        // With a single path left, page 0 is the only valid page, so the index is
                        // reset to match.
                        if (MycreationActivity.imagePaths.size() == 1) {
                            MycreationActivity.this.viewPager.setCurrentItem(0);
                            MycreationActivity.this.currentPosition = 0;
                        } else if (MycreationActivity.this.currentPosition >= MycreationActivity.imagePaths.size()) {
                            MycreationActivity.this.viewPager.setCurrentItem(MycreationActivity.this.currentPosition);
                        } else {
                            MycreationActivity.this.viewPager.setCurrentItem(MycreationActivity.this.currentPosition);
                        }
                        if (MycreationActivity.imagePaths.size() > 0) {
                            MycreationActivity.this.countText.setText((MycreationActivity.this.currentPosition + 1) + "/" + MycreationActivity.imagePaths.size());
                        }
                        MycreationActivity.this.contentLayout.setVisibility(View.VISIBLE);
                        MycreationActivity.this.noImageLayout.setVisibility(View.GONE);
                        return;
                    }
                    // The last path was removed, so the empty layout replaces the pager.
                    MycreationActivity.this.contentLayout.setVisibility(View.GONE);
                    MycreationActivity.this.noImageLayout.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Fires for swipes and also for setCurrentItem calls that change the page, so the step
            // buttons update the counter through here.
            MycreationActivity.this.currentPosition = position;
            // The counter is one-based: page 0 of 5 reads 1/5.
            MycreationActivity.this.countText.setText((position + 1) + "/" + MycreationActivity.imagePaths.size());
        }
    }

    /**
     * Builds one inflated page per path; it keeps no list of its own and reads the static
     * imagePaths on every call.
     */
    class ImagePagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;

        public ImagePagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return MycreationActivity.imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching so that it is added to the container exactly once below;
            // the returned view also serves as the page key.
            View view = this.inflater.inflate(R.layout.image_item_vp, container, false);
            ImageLoader.with(this.context).load(MycreationActivity.imagePaths.get(position)).into(view.findViewById(R.id.ivPager));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires image_item_vp to have a LinearLayout as its root; any other root
            // type throws ClassCastException here.
            container.removeView((LinearLayout) object);
        }
    }

    private VideoController videoController;
    private NativeExpressAdView nativeAdView;

    private void setupViewPager() {
        // The pager starts on page 0, so the counter begins at 1/n; with no paths the counter text
        // is left unset.
        this.adapter = new ImagePagerAdapter(this);
        this.viewPager.setAdapter(this.adapter);
        if (imagePaths.size() > 0) {
            this.countText.setText("1/" + imagePaths.size());
        }
        this.viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    // Adds the image files of the folder to the list; files of 1 KB or less are skipped.
    public static void loadImages(File file) {
        // listFiles returns null when the path is not a readable directory, and the else branch
        // reports that case. The order of the returned files is not guaranteed, so the pages
        // follow no set order.
        File[] files = file.listFiles();
        if (files != null) {
            for (File imageFile : files) {
                String path = imageFile.toString();
                Log.d("" + imageFile.length(), "" + imageFile.length());

                if (imageFile.length() <= 1024) {
                    Log.i("Invalid Image", "Delete Image");
                } else {
                    // && binds tighter than ||, so a path is kept when it contains .jpg or .png
                    // anywhere, or when it contains both .jpeg and aviary. For example, x.png is
                    // kept, x.jpeg is not, and aviary_x.jpeg is.
                    if (imageFile.toString().contains(".jpg") || imageFile.toString().contains(".png") || imageFile.toString().contains(".jpeg") && imageFile.toString().contains("aviary")) {
                        imagePaths.add(path);
                    }
                }
                System.out.println(path);

            }
        } else {
            System.out.println("NO file found with keyword Aviary");
        }
    }

    /**
     * Must run before any other use of these views; each of the five buttons routes its clicks to
     * this activity's onClick.
     */
    private void bindViews() {
        this.countText = findViewById(R.id.textCount);
        this.viewPager = findViewById(R.id.vpImage);
        this.contentLayout = findViewById(R.id.linear_1);
        this.noImageLayout = findViewById(R.id.noImage);
        this.homeButton = findViewById(R.id.home);
        this.homeButton.setOnClickListener(this);
        this.prevButton = findViewById(R.id.ivPrev);
        this.prevButton.setOnClickListener(this);
        this.nextButton = findViewById(R.id.ivNext);
        this.nextButton.setOnClickListener(this);
        this.shareButton = findViewById(R.id.ivshare);
        this.shareButton.setOnClickListener(this);
        this.deleteButton = findViewById(R.id.ivdelete);
        this.deleteButton.setOnClickListener(this);
    }

    private void checkStoragePermission() {
        // Below API 23 the permission is granted at install time.
        // When a request is made instead (request code 5), the list is not reloaded here, so
        // onCreate sees whatever imagePaths already holds until onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            refreshImageList();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            refreshImageList();
        } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
        }
    }

    private void refreshImageList() {
        // Cleared first so that a reload replaces the list instead of adding to it.
        imagePaths.clear();

         String path = Environment.getExternalStorageDirectory().toString();
        // Reads the folder named by AppConfig.folderName directly under the external storage root;
        // loadImages only looks at the entries of this one folder and does not descend into
        // subfolders.
        File f = new File(path + "/"+ AppConfig.folderName +"/");
        loadImages(f);

    }

    /**
     * Only request code 5, the one sent by checkStoragePermission, is handled; a denial or an
     * empty result leaves the screen as onCreate drew it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Once granted, the screen is built again so onCreate loads the list.
        if (requestCode == 5 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                onBackPressed();
                return;
            case R.id.ivPrev :
                // Prev wraps around: from the first page it jumps to the last.
                if (this.currentPosition <= 0) {
                    this.viewPager.setCurrentItem(imagePaths.size() - 1);
                    return;
                } else {
                    this.viewPager.setCurrentItem(this.currentPosition - 1);
                    return;
                }
            case R.id.ivNext :
                // Next wraps the other way; with 4 paths, index 3 goes to 0.
                if (this.currentPosition >= imagePaths.size() - 1) {
                    this.viewPager.setCurrentItem(0);
                    return;
                } else {
                    this.viewPager.setCurrentItem(this.currentPosition + 1);
                    return;
                }
            case R.id.ivshare :
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                // Needs currentPosition to be a valid index into imagePaths; the file is passed as
                // a file Uri.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePaths.get(this.currentPosition))));
                startActivity(Intent.createChooser(intent, "Share Image using"));
                return;
            case R.id.ivdelete :
                // The same listener serves both dialog buttons; with no paths, no dialog is shown
                // and the empty layout is forced instead.
                if (imagePaths.size() > 0) {
                    DialogInterface.OnClickListener dialogClickListener = new DeleteDialogListener();
                    new AlertDialog.Builder(this).setMessage("Do you want to delete?").setPositiveButton("Delete", dialogClickListener).setNegativeButton("Cancel", dialogClickListener).show();
                    return;
                }
                this.contentLayout.setVisibility(View.GONE);
                this.noImageLayout.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreation);
        // The ad setup is independent of the gallery and is skipped entirely when AppConfig
        // reports ads off; video ads start muted.
        if (AppConfig.isAdsEnabled(getApplicationContext())) {
            this.nativeAdView = findViewById(R.id.adView);
            this.nativeAdView.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
            videoController = this.nativeAdView.getVideoController();
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
            this.nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (videoController.hasVideoContent()){
                    }
                }
            });
            this.nativeAdView.loadAd(new AdRequest.Builder().build());
          }
        // Views are bound before the list is checked, because setupViewPager and the visibility
        // switch below use them.
        bindViews();
        checkStoragePermission();
        // The pager and its adapter are created only when there is at least one path; otherwise
        // adapter stays null and only the empty layout shows.
        if (imagePaths.size() > 0) {
            setupViewPager();
            this.contentLayout.setVisibility(View.VISIBLE);
            this.noImageLayout.setVisibility(View.GONE);
            return;
        }
        this.contentLayout.setVisibility(View.GONE);
        this.noImageLayout.setVisibility(View.VISIBLE);
    }
}
