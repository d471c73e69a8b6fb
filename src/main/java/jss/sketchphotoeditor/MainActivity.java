/*
 * Loads one picture given as the "IMAGE_PATH" intent extra, lets the user apply sketch-style
 * effects from a bottom list, and saves the result as a PNG before opening the share screen.
 * LoadImageTask decodes a downscaled bitmap into originalBitmap, scales the pencil and cross
 * overlays to its size, and starts effectRunnable, which precomputes the bitmap for list item 8.
 * Every other effect runs in ApplyFilterTask, which always reads from originalBitmap, so effects
 * replace one another instead of stacking. Each finished effect is copied into currentBitmap and
 * resultBitmap. A non-null resultBitmap is what the Next button, the save dialog and SaveImageTask
 * treat as "there are changes". Filters need originalBitmap and the overlays, so they only work
 * after LoadImageTask has finished.
 */
package jss.sketchphotoeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import filters.Effects;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import jss.sketchphotoeditor.utilities.HorizontalListView;

import unnamed.PixelBlurEffect;
import unnamed.PixelNoiseEffect;
import unnamed.ColorFilterHelper;
import unnamed.AppConfig;
import unnamed.AdjustmentListAdapter;
import unnamed.EffectListAdapter;
import unnamed.SampleSizeCalculator;
import unnamed.SourceImageHolder;

/**
 * Handles clicks on its own views and item clicks on the bottom list. What an item click does
 * depends on which adapter class is currently set on that list.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Last accepted edit. It is null until the first effect, the apply button or onActivityResult
	 * sets it, and onClick uses that null to choose between "no changes" and saving.
	 */
	Bitmap resultBitmap;
	/**
	 * Set to 101 by SaveImageTask after a successful write.
	 */
	public int resultCode;
	/**
	 * Shared wait dialog built in initImage and shown when item 8 is tapped before its bitmap
	 * exists. effectRunnable dismisses it. LoadImageTask and ApplyFilterTask declare their own
	 * field of the same name, which hides this one inside them.
	 */
	ProgressDialog progressDialog;
	/**
	 * Assigned in initImage and used by ApplyFilterTask to build its dialog, so initImage must run
	 * before any filter starts.
	 */
	Context context;

	/**
	 * originalBitmap is the decoded source and the input of every filter. currentBitmap and
	 * resultBitmap hold separate copies of the shown result. grayBitmap is overwritten by
	 * effectRunnable, and baseBitmap is set by the apply button.
	 */
	Bitmap originalBitmap, grayBitmap, currentBitmap, baseBitmap;
	RelativeLayout imageLayout;
	/**
	 * Overlays decoded from drawables and stretched to exactly the source size in LoadImageTask.
	 * Filters 9 to 12 read them with the source width as stride, so their sizes must match.
	 */
	Bitmap pencilBitmap, crossBitmap;
	/**
	 * Result of effectRunnable. It stays null until that thread finishes and is written and read
	 * under the lock on this activity.
	 */
	Bitmap effectBitmap;
	ImageView imageView;
	HorizontalListView bottomList;
	/**
	 * 0 means item 8 was tapped while effectBitmap was still null and the wait dialog is up. -1
	 * means nothing is pending.
	 */
	int effectState = -1;

	LinearLayout nextLayout, applyLayout;

	/**
	 * Asks the media scanner to index the file so it shows up in the gallery. The MIME types and
	 * the completion callback are both null.
	 */
	private void scanMediaFile(String path) {
		MediaScannerConnection.scanFile(this, new String[] { path }, null, null);

	}

	/**
	 * Starts decoding the path or URI from the intent, then builds the shared wait dialog used for
	 * item 8.
	 */
	private void initImage() {
		context = this;
		String imagePath = getIntent().getStringExtra("IMAGE_PATH");

		// execute must be called on the UI thread. It runs the task's onPreExecute, which shows
		// the task's own spinner, before this method continues.
		new LoadImageTask(true).execute(imagePath);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Applying Effec");
		progressDialog.setMessage("Please Wait....");
		// Horizontal style lets setProgress(100) in effectRunnable show a full bar. A
		// non-cancelable dialog keeps the user waiting until the precompute finishes.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		loadFont();
	}

	/**
	 * Must run after setContentView. Registering this activity as the item listener is how list
	 * taps reach onItemClick, with positions coming from EffectListAdapter.
	 */
	private void bindViews() {

		imageLayout = findViewById(R.id.rlImageLayoutForMainXml);
		imageView = findViewById(R.id.ivMainForMainXml);

		bottomList = findViewById(R.id.bottomHrz);
		bottomList.setDividerWidth(10);
		bottomList.setAdapter(new EffectListAdapter(this));
		bottomList.setOnItemClickListener(this);

		nextLayout = findViewById(R.id.rlNextForMainXml);
		applyLayout = findViewById(R.id.rlApplyForMainXml);
	}

	/**
	 * Opens the share screen without extra flags, so it is stacked on top of this activity.
	 */
	private void openShareScreen() {
		startActivity(new Intent(this, Share_Activity.class));
	}

	/**
	 * Saves by drawing the whole image layout rather than resultBitmap, so anything the layout
	 * draws over or onto the bitmap, including an ImageView color filter, ends up in the file.
	 */
	private void saveImage() {
		int height, width;
		height = originalBitmap.getHeight();
		width = originalBitmap.getWidth();

		// Forcing the layout params and an exact measure and layout makes the drawing cache the
		// bitmap's pixel size instead of the on-screen size. For example, a 612x816 source gives a
		// 612x816 capture.
		imageLayout.getLayoutParams().height = height;
		imageLayout.getLayoutParams().width = width;
		imageLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		imageLayout.layout(imageLayout.getLeft(), imageLayout.getTop(),
				imageLayout.getLeft() + width, imageLayout.getTop() + height);
		imageLayout.setDrawingCacheEnabled(true);
		// The cache bitmap belongs to the view, so it must be compressed before caching is turned
		// off further down.
		AppConfig.cachedBitmap = imageLayout.getDrawingCache();

	
		FileOutputStream fos;
		String dirPath = Environment.getExternalStorageDirectory().toString();

		// Folder under the external storage root named by AppConfig.folderName. mkdirs does
		// nothing when the folder already exists, and its result is not checked.
		File direct = new File(dirPath + "/" + AppConfig.folderName);

		direct.mkdirs();
		// The millisecond timestamp gives each save its own name, so the exists and delete steps
		// only matter if two saves land in the same millisecond.
		File file = new File(direct, "Sketch Photo " + System.currentTimeMillis()
				+ ".png");


		// Records the path globally for the share screen. Uri.parse on a bare path yields a URI
		// with no scheme; it is replaced by a file URI once the write succeeds.
		AppConfig.imagePath = file.getPath();
		AppConfig.selectedImageUri = Uri.parse(AppConfig.imagePath);

		if (file.exists())
			file.delete();
		try {
			if (!file.exists())
				file.createNewFile();
			fos = new FileOutputStream(file);			
			// PNG is lossless, so Bitmap.compress ignores the quality value of 80.
			AppConfig.cachedBitmap
					.compress(Bitmap.CompressFormat.PNG, 80, fos);
			fos.close();
			imageLayout.setDrawingCacheEnabled(false);
			Toast.makeText(getApplicationContext(), "Save Successfully",
					Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Save Failed",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

		AppConfig.selectedImageUri = Uri.fromFile(new File(AppConfig.imagePath));

		mediaScanIntent.setData(AppConfig.selectedImageUri);
		this.sendBroadcast(mediaScanIntent);
		Intent i=new Intent(this,Share_Activity.class);
		// CLEAR_TOP removes any activities above an existing Share_Activity in the task and reuses
		// it, instead of stacking a second one.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Yes saves resultBitmap through SaveImageTask, not the layout capture used by saveImage. No
	 * closes this screen without saving.
	 */
	public void showSaveDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		// requestFeature has to come before setContentView, or the window throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.conform_saveimg_dialog);
		dialog.show();
		Button btnNo=dialog.findViewById(R.id.btnNo);
		
		Button btnYes = dialog.findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				new SaveImageTask(true).execute();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.this.finish();
				dialog.dismiss();
			}
		});

	}

	void loadFont() {
		AssetManager assManager = this.getAssets();
		Typeface.createFromAsset(assManager,
				"fonts/segoePrint.ttf");
	}

	/**
	 * Request code 1 with RESULT_OK takes SourceImageHolder.image as the new edit. It uses a
	 * mutable ARGB_8888 copy, and unlike other paths, currentBitmap and resultBitmap end up
	 * pointing at that same single copy.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			imageView
					.setImageBitmap((resultBitmap = currentBitmap = SourceImageHolder.image
							.copy(Bitmap.Config.ARGB_8888, true)));
		}
	}

	@Override
	public void onBackPressed() {	
		super.onBackPressed();
	}

	/**
	 * Next saves only when an edit exists. Apply commits the shown bitmap. Any other clicked view
	 * closes the screen when there are no edits, and otherwise asks whether to save.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rlNextForMainXml:
			if (resultBitmap == null) {
				Toast.makeText(getApplicationContext(),
						"You have no changes ", Toast.LENGTH_LONG).show();
				break;
			}
			saveImage();
			break;
		case R.id.rlApplyForMainXml:
			applyLayout.setVisibility(View.INVISIBLE);
			// Commits currentBitmap as the base, then gives resultBitmap and currentBitmap their
			// own copies so changing one cannot alter the other or the base.
			baseBitmap = currentBitmap;
			resultBitmap = (baseBitmap.copy(Bitmap.Config.ARGB_8888, true));
			currentBitmap = (baseBitmap.copy(Bitmap.Config.ARGB_8888, true));
			imageView.setImageBitmap(resultBitmap);
			// The color filter changes only how the view draws. saveImage captures the drawn
			// layout and includes it, while SaveImageTask writes resultBitmap's pixels and does
			// not.
			imageView.setColorFilter(ColorFilterHelper.createColorFilter(180.0F));
			break;
		default:
			if (resultBitmap == null) {
				finish();
				break;
			}
			showSaveDialog();

			break;
		}
	}

	/**
	 * Order matters here: the content view must exist before bindViews looks up views, and
	 * bindViews must set imageView before initImage starts a task whose onPostExecute writes to
	 * it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_xml);

        // When ads are enabled, a banner with AppConfig's unit id is added to the ad container and
        // loads asynchronously. Otherwise the container is set to GONE so it takes no space.
        if (AppConfig.isAdsEnabled(getApplicationContext())) {
            // Create the adView.
            final AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AppConfig.adUnitId);

            final RelativeLayout layout = findViewById(R.id.adView);
            layout.addView(adView);

            // Start loading the ad in the background.
            final AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        } else {
            // Hide the ad container
            final RelativeLayout layout = findViewById(R.id.adView);
            layout.setVisibility(View.GONE);
        }
		bindViews();

		initImage();
	}

	/**
	 * With AdjustmentListAdapter, positions 1 to 4 set the same color filter, 5 does nothing, and
	 * every other position only hides the apply button. Any other adapter, including
	 * EffectListAdapter set in bindViews, is treated as the effect list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (bottomList.getAdapter().getClass() == AdjustmentListAdapter.class) {
			switch (position) {
			case 1:
				imageView.setColorFilter(ColorFilterHelper
						.createColorFilter(180.0F));
				// Whichever way the check goes, the apply button ends up INVISIBLE.
				if (applyLayout.getVisibility() == View.VISIBLE)
					applyLayout.setVisibility(View.INVISIBLE);
				applyLayout.setVisibility(View.INVISIBLE);
				return;
			case 2:
				imageView.setColorFilter(ColorFilterHelper
						.createColorFilter(180.0F));
				if (applyLayout.getVisibility() == View.VISIBLE)
					applyLayout.setVisibility(View.INVISIBLE);
				applyLayout.setVisibility(View.INVISIBLE);
				return;

			case 3:
				imageView.setColorFilter(ColorFilterHelper
						.createColorFilter(180.0F));
				if (applyLayout.getVisibility() == View.VISIBLE)
					applyLayout.setVisibility(View.INVISIBLE);
				applyLayout.setVisibility(View.INVISIBLE);
				return;

			case 4:
				imageView.setColorFilter(ColorFilterHelper
						.createColorFilter(180.0F));
				if (applyLayout.getVisibility() == View.VISIBLE)
					applyLayout.setVisibility(View.INVISIBLE);
				applyLayout.setVisibility(View.INVISIBLE);
				return;

			case 5:
				return;

			default:
				if (applyLayout.getVisibility() == View.VISIBLE)
					applyLayout.setVisibility(View.INVISIBLE);
				applyLayout.setVisibility(View.INVISIBLE);

				break;
			}
		}
		else{
			// Position 8 uses the bitmap precomputed by effectRunnable. Every other position
			// starts a new ApplyFilterTask on originalBitmap.
			switch (position) {
			
			case 8:
				// The sketch for item 8 is precomputed by effectRunnable. If it is not ready yet,
				// the dialog is shown and effectRunnable dismisses it once it finishes. The lock
				// keeps effectRunnable from finishing between the check and setting effectState.
				synchronized (this) {
					if(effectBitmap==null){
						progressDialog.show();
						effectState=0;
					}
					else{
						imageView.setImageBitmap(effectBitmap);
						currentBitmap = effectBitmap
								.copy(Bitmap.Config.ARGB_8888, true);
						resultBitmap = effectBitmap
								.copy(Bitmap.Config.ARGB_8888, true);
						effectState=-1;
					}
				}
				break;

			default:
				(new ApplyFilterTask()).execute(position);
				effectState=-1;
				break;
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Writes resultBitmap as PNG, then scans the file and opens the share screen. A failed write
	 * is told, and the screen stays.
	 */
	class SaveImageTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Progress dialog shown from onPreExecute until onPostExecute, on both the failure and the
		 * success path.
		 */
		ProgressDialog dialog;
		/**
		 * Bitmap to write, taken on the UI thread in onPreExecute. The background thread therefore
		 * keeps the reference it had at that moment, even if resultBitmap is reassigned meanwhile.
		 */
		Bitmap b = null;
		String filePath = null;
		/**
		 * Set only from compress's return value. It stays false if opening the stream fails, and
		 * onPostExecute branches on it.
		 */
		boolean isSaved = false;
		boolean share = false;

		public SaveImageTask(boolean share) {
			this.share = share;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Void doInBackground(Void... arg0) {
			File outputDirectory = new File(Environment
					.getExternalStorageDirectory().toString()
					+ "/Sketch Photo Editor");

			if (!outputDirectory.exists())
				outputDirectory.mkdirs();
			try {
				filePath = outputDirectory.getAbsolutePath()
						+ "/"
						+ new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
								.format(new Date()) + ".png";
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			FileOutputStream fileOutputStream;
			try {
				fileOutputStream = new FileOutputStream(filePath);
				// Quality 90 is ignored for PNG, since the format is lossless.
				isSaved = b.compress(Bitmap.CompressFormat.PNG, 90,
						fileOutputStream);
				fileOutputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the UI thread. On success it tells the user, indexes the file, publishes the
		 * path and a file URI through AppConfig for the share screen, then opens that screen.
		 */
		protected void onPostExecute(Void voids) {
			super.onPostExecute(voids);
			if (!isSaved) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "Picture Is Not Saved!",
						Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "Picture Is Saved!",
					Toast.LENGTH_LONG).show();
			scanMediaFile(filePath);
			dialog.dismiss();
			resultCode=101;
			AppConfig.imagePath = filePath;
			AppConfig.selectedImageUri = Uri.fromFile(new File(filePath));
			openShareScreen();
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(MainActivity.this);
			dialog.setTitle("Please Wait:");
			dialog.setMessage("Your Image is Saving.......");
			dialog.show();
			try {
				
					b = resultBitmap;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	


	/**
	 * Decodes the given path or content URI, downscaled to fit a 612x816 box, in the background.
	 * It then installs the result and prepares everything the filters need on the UI thread.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		/**
		 * This task's own indeterminate spinner; it hides the activity's field of the same name
		 * inside this class.
		 */
		ProgressDialog progressDialog;
		private boolean hasSource;

		public LoadImageTask(boolean hasSource) {
			this.hasSource = hasSource;

		}

		/**
		 * Turns the string into a file path. A string without a content scheme, such as
		 * "/sdcard/pic.jpg", gives no cursor and its URI path is used as is. A content URI is
		 * queried, and the "_data" column of the first row is read.
		 */
		private String resolvePath(String sourcePath) {
			String resolvedPath;

			Uri imageUri = Uri.parse(sourcePath);
			Cursor cursor = getContentResolver().query(imageUri, null, null,
					null, null);
			if (cursor == null)
				resolvedPath = imageUri.getPath();
			else {
				cursor.moveToFirst();
				resolvedPath = cursor.getString(cursor.getColumnIndex("_data"));
				cursor.close();
			}
			return resolvedPath;
		}

		/**
		 * Two-pass decode: the first pass reads only the bounds, the second decodes with a sample
		 * size chosen for the target box.
		 */
		public Bitmap decodeScaled(String sourcePath) {
			String imagePath = resolvePath(sourcePath);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// While inJustDecodeBounds is true, decodeFile returns no pixels and only fills
			// outWidth and outHeight.
			Bitmap scaledBitmap = BitmapFactory
					.decodeFile(imagePath, options);
			int h = options.outHeight;
			int w = options.outWidth;

			// The 612x816 box has a 0.75 width-to-height ratio. For 3000x2000 (ratio 1.5), width
			// stays 612 and height becomes 612/3000*2000 = 408. For 1000x4000 (ratio 0.25), height
			// stays 816 and width becomes 1000*816/4000 = 204. A ratio of exactly 0.75 keeps
			// 612x816, and images already inside the box keep their own size.
			int desiredHeight = 816, desiredWidth = 612;
			float aspectRatio = (float) w / h;

			if (h > desiredHeight || w > desiredWidth) {
				if (aspectRatio < .75f) {
					desiredWidth = (int) (w * ((float) desiredHeight / (float) h));
				} else if (aspectRatio > .75f) {
					desiredHeight = (int) ((float) desiredWidth / (float) w * h);
				}
			} else {
				desiredHeight = h;
				desiredWidth = w;
			}

			// The sample size is computed from the measured bounds and the desired width and
			// height, in that order.
			options.inSampleSize = SampleSizeCalculator.calculate(options,
					desiredWidth, desiredHeight);

			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			// 16 KB scratch buffer the decoder uses while reading the file.
			options.inTempStorage = new byte[16 * 1024];

			// A decode failure gives null, which onPostExecute handles by only closing its
			// spinner.
			try {
				scaledBitmap = BitmapFactory.decodeFile(imagePath,
						options);
			} catch (Exception e) {
				e.printStackTrace();
				scaledBitmap = null;
			}
			return scaledBitmap;
		}

		/**
		 * Any exception from resolving or decoding becomes a null result, instead of escaping the
		 * background thread.
		 */
		@Override
		protected Bitmap doInBackground(String... strings) {
			Bitmap bitmap = null;
			try {
				bitmap = decodeScaled(strings[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bitmap;
		}

		/**
		 * On success this sets originalBitmap and its copies, starts effectRunnable, then prepares
		 * the overlays. On null nothing is assigned, so originalBitmap stays null.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if (bitmap != null) {
				Log.d("tag", "Bitmap Not Null");
				imageView.setImageBitmap(bitmap);
				originalBitmap = bitmap;
				grayBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
				currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888,
						true);
				

				// Started only after originalBitmap is set, because the runnable reads it as soon
				// as it begins.
				new Thread(effectRunnable).start();
				
				pencilBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.pencil_6);
				crossBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.cross);

				// For a landscape source, the pencil overlay is rotated 90 degrees before being
				// stretched, so its long side follows the image's long side. The cross overlay is
				// only stretched.
				if (bitmap.getHeight() < bitmap.getWidth()) {
					Matrix matrix1 = new Matrix();
					matrix1.postRotate(90);
					pencilBitmap =Bitmap.createBitmap(pencilBitmap,0,0,pencilBitmap.getWidth(),pencilBitmap.getHeight(),matrix1,false) ;
					pencilBitmap = Bitmap.createScaledBitmap(pencilBitmap,
							bitmap.getWidth(), bitmap
									.getHeight(), false);
					crossBitmap = Bitmap.createScaledBitmap(crossBitmap,
							bitmap.getWidth(), bitmap
									.getHeight(), false);
					progressDialog.dismiss();

				} else {
					pencilBitmap = Bitmap.createScaledBitmap(pencilBitmap,
							bitmap.getWidth(), bitmap
									.getHeight(), false);
					crossBitmap = Bitmap.createScaledBitmap(crossBitmap,
							bitmap.getWidth(), bitmap
									.getHeight(), false);
					progressDialog.dismiss();
				}
			} else {
				Log.d("tag", "Bitmap Null");
				progressDialog.dismiss();
			}
		}

		/**
		 * Runs on the thread that called execute, before doInBackground. The spinner is
		 * non-cancelable, so it stays until onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Applying Effect");
			progressDialog.show();
		}
	}

	/**
	 * Each effect reads originalBitmap's pixels as a row-major int array, runs a chain of Effects
	 * and helper calls on it, and writes the result into a new ARGB_8888 bitmap of the same size.
	 * The published progress values are percentages.
	 */
	class ApplyFilterTask extends AsyncTask<Integer, Integer, Bitmap> {
		/**
		 * This task's own dialog; it hides the activity's field of the same name.
		 */
		ProgressDialog progressDialog;

		@Override
		protected Bitmap doInBackground(Integer... positions) {
			Bitmap filterInput, processedBitmap;
			int result[];

			int[] src1, src2, src;
			filterInput = originalBitmap;

			int originalPixels[] = null, tempColors[] = null;
			switch (positions[0]) {
			case 0:
				
				src = new int[filterInput.getWidth()
						* filterInput.getHeight()];
				publishProgress(25);
				filterInput.getPixels(src, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				publishProgress(35);
				src = Effects.applyBlock(src);
				publishProgress(55);
				processedBitmap = Bitmap.createBitmap(filterInput.getWidth(),
						filterInput.getHeight(), Bitmap.Config.ARGB_8888);
				publishProgress(75);
				processedBitmap.setPixels(src, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				publishProgress(95);
				return processedBitmap;

			case 1:
				src1 = new int[filterInput.getWidth()
						* filterInput.getHeight()];

				publishProgress(5);
				filterInput.getPixels(src1, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());

				publishProgress(15);
				src2 = Effects.applySaturation(src1);

				publishProgress(25);
				// Arrays.copyOf makes an independent array, so later calls on src2 cannot change
				// this pre-invert copy even if they work in place. applyPencilSketch receives it
				// as the first argument.
				tempColors = Arrays.copyOf(src2, src2.length);

				publishProgress(35);
				src2 = Effects.applyInvert(src2);

				publishProgress(45);
				// The second argument differs per effect: 5 here, 4 in case 2, 2 in cases 3 and 5,
				// 8 in cases 4 and 6, and 10 in case 7. The width and height are the source's,
				// because filterInput is originalBitmap.
				src2 = PixelNoiseEffect.apply(src2,5, originalBitmap.getWidth(),
						originalBitmap.getHeight());

				publishProgress(65);
				src2 = Effects.applyPencilSketch(tempColors, src2);
				// The sketch is multiplied with itself once here. Cases 3 and 6 do this three
				// times, case 4 twice and case 5 four times.
				src2 = Effects.applyMultiply(src2, src2);

				publishProgress(85);
				processedBitmap = Bitmap.createBitmap(filterInput.getWidth(),
						filterInput.getHeight(), Bitmap.Config.ARGB_8888);

				processedBitmap.setPixels(src2, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());

				publishProgress(95);
				return processedBitmap;

			case 2:
				src1 = new int[filterInput.getWidth()
						* filterInput.getHeight()];
				
				publishProgress(15);
				filterInput.getPixels(src1, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());

				src1 = Effects.applySaturation(src1);				
				
				publishProgress(35);
				tempColors = Arrays.copyOf(src1, src1.length);

				src2 = Effects.applyInvert(src1);

				publishProgress(45);
				src2 = PixelNoiseEffect.apply(src2,4, originalBitmap.getWidth(),
						originalBitmap.getHeight());

				publishProgress(65);
				src2 = Effects.applyPencilSketch(tempColors, src2);

				publishProgress(75);
				// Case 2 finishes with two overlay passes instead of multiply passes.
				src2 = Effects.applyOverlay(src2);

				publishProgress(85);
				src2 = Effects.applyOverlay(src2);

				processedBitmap = Bitmap.createBitmap(filterInput.getWidth(),
						filterInput.getHeight(), Bitmap.Config.ARGB_8888);

				processedBitmap.setPixels(src2, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				publishProgress(95);
				return processedBitmap;

			case 3:
				src1 = new int[filterInput.getWidth()
						* filterInput.getHeight()];
				filterInput.getPixels(src1, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				
				publishProgress(15);
				src1 = Effects.applySaturation(src1);

				publishProgress(25);
				tempColors = Arrays.copyOf(src1, src1.length);

				publishProgress(35);
				src2 = Effects.applyInvert(src1);

				publishProgress(45);
				src2 = PixelNoiseEffect.apply(src2,2, originalBitmap.getWidth(),
						originalBitmap.getHeight());

				publishProgress(55);
				src2 = Effects.applyPencilSketch(tempColors, src2);

				publishProgress(65);
				// src1 now holds the saturated array, so the untouched source pixels are read
				// again for applyColorBlend's first argument.
				originalPixels = new int[filterInput.getWidth()
						* filterInput.getHeight()];
				filterInput.getPixels(originalPixels, 0, filterInput.getWidth(), 0,
						0, filterInput.getWidth(), filterInput.getHeight());

				publishProgress(70);
				src2 = Effects.applyColorBlend(originalPixels, src2);

				publishProgress(72);
				src2 = Effects.applyMultiply(src2, src2);

				publishProgress(74);
				src2 = Effects.applyMultiply(src2, src2);

				publishProgress(76);
				src2 = Effects.applyMultiply(src2, src2);

				publishProgress(78);
				processedBitmap = Bitmap.createBitmap(filterInput.getWidth(),
						filterInput.getHeight(), Bitmap.Config.ARGB_8888);
				publishProgress(85);

				processedBitmap.setPixels(src2, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				publishProgress(95);
				return processedBitmap;

			case 4:
				src1 = new int[filterInput.getWidth()
						* filterInput.getHeight()];

				publishProgress(5);
				filterInput.getPixels(src1, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				
				publishProgress(10);
				src1 = Effects.applySaturation(src1);

				publishProgress(15);
				tempColors = Arrays.copyOf(src1, src1.length);

				publishProgress(20);
				src2 = Effects.applyInvert(src1);

				publishProgress(25);
				src2 = PixelNoiseEffect.apply(src2,8, originalBitmap.getWidth(),
						originalBitmap.getHeight());

				publishProgress(30);
				src2 = Effects.applyPencilSketch(tempColors, src2);

				publishProgress(35);
				originalPixels = new int[filterInput.getWidth()
						* filterInput.getHeight()];
				filterInput.getPixels(originalPixels, 0, filterInput.getWidth(), 0,
						0, filterInput.getWidth(), filterInput.getHeight());

				publishProgress(40);
				src2 = Effects.applyColorBlend(originalPixels, src2);

				publishProgress(45);
				src2 = Effects.applyMultiply(src2, src2);

				publishProgress(60);
				src2 = Effects.applyMultiply(src2, src2);

				publishProgress(80);

				processedBitmap = Bitmap.createBitmap(filterInput.getWidth(),
						filterInput.getHeight(), Bitmap.Config.ARGB_8888);
								
				processedBitmap.setPixels(src2, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				publishProgress(90);
				return processedBitmap;				

			case 5:
				src1 = new int[filterInput.getWidth()
						* filterInput.getHeight()];

				filterInput.getPixels(src1, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				
				publishProgress(10);
				src1 = Effects.applySaturation(src1);

				publishProgress(15);
				tempColors = Arrays.copyOf(src1, src1.length);

				publishProgress(20);
				src2 = Effects.applyInvert(src1);

				publishProgress(30);
				src2 = PixelNoiseEffect.apply(src2,2, originalBitmap.getWidth(),
						originalBitmap.getHeight());				

				publishProgress(40);
				src2 = Effects.applyPencilSketch(tempColors, src2);

				publishProgress(45);
				originalPixels = new int[filterInput.getWidth()
						* filterInput.getHeight()];
				filterInput.getPixels(originalPixels, 0, filterInput.getWidth(), 0,
						0, filterInput.getWidth(), filterInput.getHeight());

				src2 = Effects.applyColorBlend(originalPixels, src2);

				publishProgress(55);
				src2 = Effects.applyMultiply(src2, src2);

				publishProgress(65);
				src2 = Effects.applyMultiply(src2, src2);

				publishProgress(75);
				src2 = Effects.applyMultiply(src2, src2);

				publishProgress(85);
				src2 = Effects.applyMultiply(src2, src2);

				processedBitmap = Bitmap.createBitmap(filterInput.getWidth(),
						filterInput.getHeight(), Bitmap.Config.ARGB_8888);
				processedBitmap.setPixels(src2, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				publishProgress(95);				
				return processedBitmap;
								
			case 6:
				src1 = new int[filterInput.getWidth()
						* filterInput.getHeight()];

				filterInput.getPixels(src1, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				
				publishProgress(10);
				src1 = Effects.applySaturation(src1);

				publishProgress(15);
				tempColors = Arrays.copyOf(src1, src1.length);

				publishProgress(20);
				src2 = Effects.applyInvert(src1);

				publishProgress(25);
				src2 = PixelNoiseEffect.apply(src2,8, originalBitmap.getWidth(),
						originalBitmap.getHeight());

				publishProgress(30);
				src2 = Effects.applyPencilSketch(tempColors, src2);

				publishProgress(35);
				originalPixels = new int[filterInput.getWidth()
						* filterInput.getHeight()];
				filterInput.getPixels(originalPixels, 0, filterInput.getWidth(), 0,
						0, filterInput.getWidth(), filterInput.getHeight());

				publishProgress(40);
				src2 = Effects.applyColorBlend(originalPixels, src2);

				publishProgress(50);
				src2 = Effects.applyMultiply(src2, src2);

				publishProgress(60);
				src2 = Effects.applyMultiply(src2, src2);

				publishProgress(70);
				src2 = Effects.applyMultiply(src2, src2);

				publishProgress(80);
				processedBitmap = Bitmap.createBitmap(filterInput.getWidth(),
						filterInput.getHeight(), Bitmap.Config.ARGB_8888);
				processedBitmap.setPixels(src2, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				publishProgress(90);
				return processedBitmap;
				
			case 7:
				src1 = new int[filterInput.getWidth()
						* filterInput.getHeight()];

				filterInput.getPixels(src1, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				// Unlike cases 1 to 6, the copy is taken before saturation, so applyPencilSketch
				// receives the raw source pixels.
				tempColors = Arrays.copyOf(src1, src1.length);
				publishProgress(15);
				src1 = Effects.applySaturation(src1);

				publishProgress(25);

				publishProgress(35);
				src2 = Effects.applyInvert(src1);

				publishProgress(45);
				src2 = PixelNoiseEffect.apply(src2,10, originalBitmap.getWidth(),
						originalBitmap.getHeight());

				publishProgress(55);
				src1 = Effects.applyPencilSketch(tempColors, src2);

				publishProgress(65);
				publishProgress(75);
				processedBitmap = Bitmap.createBitmap(filterInput.getWidth(),
						filterInput.getHeight(), Bitmap.Config.ARGB_8888);
				processedBitmap.setPixels(src1, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());
				// Edge detection gets two independent mutable copies of the sketch, and its return
				// value replaces processedBitmap.
				processedBitmap = Effects.appplyEdgeDetection(
						processedBitmap.copy(Bitmap.Config.ARGB_8888, true),
						processedBitmap.copy(Bitmap.Config.ARGB_8888, true));

				publishProgress(90);
				return processedBitmap;

			case 9:// vivid
				src1 = new int[filterInput.getWidth()
						* filterInput.getHeight()];

				publishProgress(25);
				filterInput.getPixels(src1, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());

				publishProgress(35);
				// The overlay has the same size as the source after loading, so both arrays have
				// equal length and matching rows.
				src2 = new int[pencilBitmap.getWidth()
						* pencilBitmap.getHeight()];

				pencilBitmap.getPixels(src2, 0, pencilBitmap.getWidth(), 0, 0,
						pencilBitmap.getWidth(), pencilBitmap.getHeight());

				// The overlay pixels come first and the source pixels second, followed by the
				// width and height.
				result = Effects.applyVividLight(src2, src1, filterInput
						.getWidth(), filterInput.getHeight());

				publishProgress(55);
				processedBitmap = Bitmap.createBitmap(filterInput.getWidth(),
						filterInput.getHeight(), Bitmap.Config.ARGB_8888);

				publishProgress(75);
				processedBitmap.setPixels(result, 0, filterInput.getWidth(), 0,
						0, filterInput.getWidth(), filterInput.getHeight());
				publishProgress(95);
				
				return processedBitmap;

			case 10:// pin light
				src1 = new int[filterInput.getWidth()
						* filterInput.getHeight()];

				publishProgress(25);
				filterInput.getPixels(src1, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());

				publishProgress(35);
				// Case 10 passes the source through applyBlock before combining it with the pencil
				// overlay.
				src1 = Effects.applyBlock(src1);
				src2 = new int[pencilBitmap.getWidth()
						* pencilBitmap.getHeight()];

				pencilBitmap.getPixels(src2, 0, pencilBitmap.getWidth(), 0, 0,
						pencilBitmap.getWidth(), pencilBitmap.getHeight());

				result = Effects.applyPinLight(src1, src2);

				publishProgress(55);
				processedBitmap = Bitmap.createBitmap(filterInput.getWidth(),
						filterInput.getHeight(), Bitmap.Config.ARGB_8888);

				publishProgress(75);
				processedBitmap.setPixels(result, 0, filterInput.getWidth(), 0,
						0, filterInput.getWidth(), filterInput.getHeight());
				publishProgress(95);
				return processedBitmap;

			case 11:
				src1 = new int[filterInput.getWidth()
						* filterInput.getHeight()];

				publishProgress(25);
				filterInput.getPixels(src1, 0, filterInput.getWidth(), 0, 0,
						filterInput.getWidth(), filterInput.getHeight());

				publishProgress(35);
				src2 = new int[pencilBitmap.getWidth()
						* pencilBitmap.getHeight()];

				pencilBitmap.getPixels(src2, 0, pencilBitmap.getWidth(), 0, 0,
						pencilBitmap.getWidth(), pencilBitmap.getHeight());

				result = Effects.applyVividLight(src2, src1, filterInput
						.getWidth(), filterInput.getHeight());

				publishProgress(55);
				processedBitmap = Bitmap.createBitmap(filterInput.getWidth(),
						filterInput.getHeight(), Bitmap.Config.ARGB_8888);

				publishProgress(75);

				// Case 11 is the vivid-light result of case 9, followed by saturation and then
				// inversion.
				result = Effects.applySaturation(result);
				publishProgress(85);

				result = Effects.applyInvert(result);
				publishProgress(90);

				processedBitmap.setPixels(result, 0, filterInput.getWidth(), 0,
						0, filterInput.getWidth(), filterInput.getHeight());
				publishProgress(95);
				return processedBitmap;

			case 12: // mulltiply
				originalPixels = new int[filterInput.getWidth()
						* filterInput.getHeight()];
				publishProgress(25);
				filterInput.getPixels(originalPixels, 0, filterInput.getWidth(), 0,
						0, filterInput.getWidth(), filterInput.getHeight());

				publishProgress(35);
				// crossBitmap was scaled to the image size when loading, so this array lines up
				// with originalPixels.
				tempColors = new int[crossBitmap.getWidth()
						* crossBitmap.getHeight()];

				crossBitmap.getPixels(tempColors, 0, crossBitmap.getWidth(), 0,
						0, crossBitmap.getWidth(), crossBitmap.getHeight());

				result = Effects.applyLinearLight(originalPixels, tempColors);
				publishProgress(55);
				result = Effects.applyMultiply(result, result);

				publishProgress(65);
				processedBitmap = Bitmap.createBitmap(filterInput.getWidth(),
						filterInput.getHeight(), Bitmap.Config.ARGB_8888);
				publishProgress(75);
				processedBitmap.setPixels(result, 0, filterInput.getWidth(), 0,
						0, filterInput.getWidth(), filterInput.getHeight());				
				publishProgress(95);

				return processedBitmap;

			default:
				return null;

			}
		}

		/**
		 * A null result from an unknown position leaves the view and both bitmaps unchanged. The
		 * two copies keep currentBitmap and resultBitmap independent of each other and of the
		 * displayed bitmap.
		 */
		@Override
		protected void onPostExecute(Bitmap results) {
			super.onPostExecute(results);
			progressDialog.setProgress(100);
			if (results != null) {
				imageView.setImageBitmap(results);
				currentBitmap = results.copy(Bitmap.Config.ARGB_8888, true);
				resultBitmap = results.copy(Bitmap.Config.ARGB_8888, true);
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the context stored by initImage; this runs on the UI thread before
			// doInBackground.
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Applying Effect");
			progressDialog.show();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Forwards each published percentage to the dialog.
			progressDialog.setProgress(values[0]);
		}
	}
	/**
	 * Runs once per loaded image on a plain thread. It blurs the source, combines the blurred
	 * array with itself into a new grayBitmap, and publishes a copy as effectBitmap for item 8.
	 */
	Runnable effectRunnable=new Runnable() {
		
		public void run() {
			// Highest thread priority, so the precompute is ready as early as possible for item 8.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
			int[] blurredPixels,src1;
			src1 = new int[originalBitmap.getWidth()
					* originalBitmap.getHeight()];
			originalBitmap.getPixels(src1, 0, originalBitmap.getWidth(), 0, 0,
					originalBitmap.getWidth(), originalBitmap.getHeight());
			blurredPixels=PixelBlurEffect.apply(src1, originalBitmap.getWidth(), originalBitmap.getHeight());
			// Replaces the copy made in LoadImageTask.onPostExecute. A bitmap created with an
			// explicit config is mutable, so setPixels is allowed.
			grayBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
					originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

			grayBitmap.setPixels(Effects.applyColorBlend(blurredPixels,
					blurredPixels), 0,
					originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(),
					originalBitmap.getHeight());
			synchronized (MainActivity.this) {
				// Publishing under the lock means onItemClick sees either null or the finished
				// copy, never a bitmap still being built.
				effectBitmap = grayBitmap.copy(Bitmap.Config.ARGB_8888, true);

				// A click on item 8 arrived before this finished: show the result now
				if(effectState==0){
					effectState=-1;
					// Views and dialogs can only be touched on the UI thread, so the result is
					// shown through runOnUiThread. effectBitmap is not reassigned after this point
					// in this class, so the posted code shows this exact bitmap.
					runOnUiThread(new Runnable() {

						public void run() {
							progressDialog.setProgress(100);
							if (progressDialog.isShowing())
								progressDialog.dismiss();
							imageView.setImageBitmap(effectBitmap);
							currentBitmap = effectBitmap.copy(Bitmap.Config.ARGB_8888, true);
							resultBitmap = effectBitmap.copy(Bitmap.Config.ARGB_8888, true);
							Log.i("tag", "starting bimap :"+effectBitmap);
						}
					});


				}
			}
			
		}
	};
}
