/*
 * Shows one asset's images in a swipeable pager and lets the user rotate, crop, rename and save
 * the image on the current page. loadGallery builds the pager from the asset's bitmaps, sets the
 * "n of m" title and the pending selection, and wires the page listener and save button. Rotation
 * and the crop result are kept in editedBitmap and reveal the save button, while a page change or
 * a successful save clears them. Cropping copies the current bitmap into a documents subfolder and
 * opens CropImageActivity, whose result returns through onActivityResult under request code 1020.
 * Renaming records the renamed file's position in pageIndex so the reload returns to it.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asrec.vo.Asrec;
import app.cloudsync.AppSettings;
import common.util.config.AppConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ActivityImageGallery extends ActivityParent {

	private TextView titleView2;
	private ViewPager imagePager;
	private GalleryPagerAdapter pagerAdapter;
	/**
	 * Start page passed in by the caller; -1 means none was given.
	 */
	private int startPosition;
	private ImageView previewImage;
	/**
	 * Holds only the last step applied (-90 or 90), or 0 after a reset, not a running total.
	 */
	private float rotationAngle;
	/**
	 * Unsaved rotated or cropped image for the current page; null means the page is unchanged, and
	 * getCurrentBitmap prefers it so that edits compound.
	 */
	private Bitmap editedBitmap;
	/**
	 * Page to return to after loadGallery rebuilds the pager; it is set on every page change and
	 * after a rename.
	 */
	private int pageIndex;
	/**
	 * Temporary copy handed to the crop screen; its path also comes back in the crop result.
	 */
	private File savedImageFile;
	private FloatingActionButton saveFab;
	/**
	 * Kept so that each reload can remove the previous listener before adding a new one, so the
	 * handler does not fire once per load.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	@Override
	@SuppressLint({"NewApi", "InflateParams"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gallery);
		this.setScreenCode(10);
		this.setupToolbar("", false);

		Intent intent = getIntent();
		// The asset id arrives as a string extra and must parse as an integer, because
		// Integer.parseInt throws otherwise and creation does not complete.
		this.assetId = Integer.parseInt(intent
				.getStringExtra("com.assetmgr.ASSET_ID"));
		// The extra is read as an int, and -1 when it is absent lets loadGallery fall back to the
		// pager's current item.
		this.startPosition = intent.getIntExtra("fileNameString", -1);

		this.checkConsent(this, null, true);
		this.findFooterLayout();
		this.loadGallery();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.image_viewer, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.requestConsent();
	}

	@Override
	protected void renamePendingImage() {
		try {
			// Renaming needs a pending selection, which loadGallery sets to the first or start
			// image when there is at least one bitmap.
			if (this.getPendingSelection() != null) {
				/** Rename file **/
				String userSelectedFileName = storage.getFileName(
						this.getPendingSelection()).replace(".jpg", "");
				// The dialog is prefilled with the current name minus ".jpg", so "front.jpg" shows
				// as "front" and the task adds the extension back.
				LinearLayout ll = new LinearLayout(this);
				ll.setOrientation(LinearLayout.VERTICAL);

				TextView t = new TextView(this);
				t.setText("Asset images are displayed in the order added. Rename this image to rank it as first.\n\nPlease leave out the extension, it will be added upon save. Note that spaces will be removed upon save and be careful not to overwrite another image wih the same name.");
				t.setPadding(this.imagePadding, this.imagePadding,
						this.imagePadding, this.imagePadding);

				final EditText b = new EditText(this);
				b.setText(userSelectedFileName);
				b.setPadding(this.imagePadding, this.imagePadding,
						this.imagePadding, this.imagePadding);
				ll.addView(t);
				ll.addView(b);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(this.getString(R.string.action_rename));
				builder.setView(ll);

				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String userSelectedFileName = b.getText().toString();
						// A blank or whitespace-only name is refused; otherwise the untrimmed text
						// goes to the task, which strips every space.
						if (isEmptyOrNull(userSelectedFileName.trim()))
							showMessage("A name is required...");
						else {
							// rename
							new RenameImageFileTask(userSelectedFileName)
									.execute();
						}

					}
				});

				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				this.cancelWithMessage(
						"Image not selected yet. Please select one first", 0);
			}
		} catch (Exception e) {
		}

	}

	private class RenameImageFileTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog mProgressDialog;
		private String filename;

		RenameImageFileTask(String filename) {
			this.filename = filename;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(ActivityImageGallery.this);
			mProgressDialog.setMessage("Working...");
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean operationResult = false;
			try {
				Object pendingSelection = getPendingSelection(); // file stored
				// Spaces are removed and the extension is appended, so "rear view" becomes
				// "rearview.jpg".
				String finalFileName = filename.replace(" ", "") + ".jpg";
				if (pendingSelection != null) {

					if (AppSettings.useSaf) {
						DocumentFile f = (DocumentFile) pendingSelection;
						DocumentFile parent = f
								.getParentFile();
						// Because && short-circuits, renameTo is attempted only when both the
						// parent and the file still exist.
						operationResult = parent.exists() && f.exists()
								&& f.renameTo(finalFileName) ? true : false;

						if (operationResult && parent.exists()) {
							DocumentFile[] resultList = parent
									.listFiles();
							// The renamed file's position in the parent's listing becomes
							// pageIndex, so loadGallery can move the pager there.
							int counter = 0;
							for (DocumentFile file : resultList) {
								if (file.getName().equals(finalFileName)) {
									setPageIndex(counter);
									break;
								}
								counter++;
							}
						}
					} else {
						File f = (File) pendingSelection;
						// The target sits in the same folder, so this is a rename in place; if the
						// parent has no file of that name, no index is recorded.
						File dest = new File(f.getParent(), finalFileName);
						operationResult = f.getParentFile().exists()
								&& f.exists() && f.renameTo(dest) ? true : false;

						if (operationResult) {
							File parent = new File(f.getParent());
							if (parent.exists()) {
								File[] resultList = parent.listFiles();
								int counter = 0;
								for (File file : resultList) {
									if (file.getName().equals(finalFileName)) {
										setPageIndex(counter);
										break;
									}
									counter++;
								}
							}

						}
					}

				}
			} catch (Exception e) {
				// Any exception, including a wrong cast of the pending selection, is reported as a
				// failed rename.
				operationResult = false;
			}
			return operationResult;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// On success the gallery is rebuilt, and loadGallery then applies the pageIndex found
			// above.
			if (result) {
				ActivityImageGallery.this.cancelWithMessage(
						"Image saved", 0);
				ActivityImageGallery.this.loadGallery();
			} else {
				ActivityImageGallery.this
						.cancelWithMessage(
								"Could not rename image, please try again...",
								0);
			}
			mProgressDialog.dismiss();
		}
	}

	protected Bitmap getEditedBitmap() {
		return this.editedBitmap;
	}

	@Override
	protected void cropCurrentImage() {
		// The bitmap is captured on the UI thread before the task starts, and is null when the
		// current page's view cannot be found.
		try {
			// load the image to be edited
			new LoadAppImageCropTask(getCurrentBitmap()).execute();
		} catch (Exception e) {
		}
	}

	@Override
	protected void loadGallery() {
		try {
			// Only the first matching record's name is used; an empty result throws, the catch
			// below swallows it, and nothing is loaded.
			ArrayList<Asrec> results = (ArrayList<Asrec>) assetDao
					.findById(assetId);
			final String assetName = results.get(0).getAsrec_name();

			titleView2 = findViewById(R.id.record_result_bar);
			// Get the ViewPager and set it's PagerAdapter
			List<Bitmap> bitmaps = this.loadImageBitmaps(assetId, 600, 600);
			// Bitmaps are requested at 600 by 600, and every call replaces the adapter with one
			// built from a fresh list.
			imagePager = findViewById(R.id.image_gallery_pager);
			pagerAdapter = new GalleryPagerAdapter(this, bitmaps);
			imagePager.setAdapter(pagerAdapter);

			// show the position of the image to start with
			int currentIndex = this.startPosition == -1 ? imagePager.getCurrentItem()
					: this.startPosition;
			// Shows a one-based counter, for example asset "Car" starting at index 2 of 5 images
			// gives "Car\n3 of 5".
			String displayName = assetName + "\n" + (currentIndex + 1)
					+ " of " + pagerAdapter.getCount();
			titleView2.setText(displayName);

			// With no bitmaps, neither the start page nor pageIndex is applied and the pending
			// selection is left as it was.
			if (bitmaps.size() >= 1) {
				if (this.startPosition != -1) {
					imagePager.setCurrentItem(this.startPosition, true);
					// The pending object, which rename, crop and save act on, is looked up in
					// bitmapCache from the start page's bitmap.
					setPendingObject(bitmapCache.get(bitmaps
							.get(this.startPosition)));
				} else {
					setPendingObject(bitmapCache.get(bitmaps.get(0)));
				}

				// restore the last selected page
				if (this.pageIndex > 0) {
					// A non-zero pageIndex from a rename or an earlier swipe overrides the start
					// page, whereas index 0 cannot be told apart from unset.
					imagePager.setCurrentItem(this.pageIndex);
				}
			}

			// update the counter label when the visible page changes
			if (pageChangeListener != null)
				imagePager.removeOnPageChangeListener(pageChangeListener);
			// The listener captures assetName, so its counter text belongs to this load and is
			// rebuilt with each reload.
			pageChangeListener = new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					try {
						/* Change the counters */
						String newDisplayName = assetName + "\n "
								+ (position + 1) + " of "
								+ pagerAdapter.getCount();
						titleView2.setText(newDisplayName);
						onGalleryPageSelected(imagePager, position);
						setPageIndex(position);
						getPageIndex();

						// Landing on any of these fixed indexes, for example index 1 (the second
						// image), triggers checkLicense.
						if (position == 1 || position == 4 || position == 9
								|| position == 14 || position == 19
								|| position == 24 || position == 28
								|| position == 33 || position == 37
								|| position == 43 || position == 49
								|| position == 55) {
							ActivityImageGallery.this.checkLicense();
						}

						// Changing page discards any unsaved rotation or crop and hides the save
						// button.
						resetImageState();

					} catch (Exception e) {
					}
				}
			};
			imagePager.addOnPageChangeListener(pageChangeListener);

			saveFab = findViewById(R.id.fab_normal);
			saveFab.setImageResource(R.drawable.ic_action_check);
			// Saving writes editedBitmap to the pending selection, and the true flag makes the
			// task rebuild the gallery afterwards.
			saveFab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new SaveImageTask(getEditedBitmap(),
							ActivityImageGallery.this.getPendingSelection(),
							true).execute();
				}
			});

			// on gallery load, ensure a clean view
			resetImageState();

			// show info dialog
			ActivityImageGallery.this
					.showInfoDialog(
							"DO_NOT_SHOW_AGAIN_IMAGE_ZOOM",
							"Pinch image in and out, or double-tap to zoom. Use the buttons in the action bar for other features. Remember to save your changes to persist them.");
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the edit state shared by rotate, crop and save, so a stale edit is never saved
	 * against another page.
	 */
	private void resetImageState() {
		this.rotationAngle = 0;
		this.editedBitmap = null;
		if (this.saveFab != null)
			this.saveFab.setVisibility(View.GONE);
	}

	/**
	 * Finds the visible page's ImageView by the tag "view" plus its index (page 3 is "view3") and
	 * stores it in previewImage for rotation and the crop result. It returns editedBitmap when
	 * present, else the view's own bitmap, or null when no view is found.
	 */
	private Bitmap getCurrentBitmap() {
		ViewPager viewPager = this.imagePager;
		int currentIndex = viewPager.getCurrentItem();
		ImageView v;
		try {
			v = viewPager != null ? (ImageView) viewPager
					.findViewWithTag("view" + currentIndex) : null;
		} catch (Exception e) {
			v = null;
			e.printStackTrace();
		}
		previewImage = v;
		if (v != null) {
			Bitmap bitmap = this.editedBitmap == null ? ((BitmapDrawable) v
					.getDrawable()).getBitmap() : this.editedBitmap;
			return bitmap;
		} else
			return null;
	}

	@Override
	protected void rotateCurrentImage(int position) {
		try {
			Bitmap bitmap = getCurrentBitmap();
			if (bitmap != null) {
				if (this.rotationAngle == 360)
					this.rotationAngle = 0;

				// 0 rotates left, anything else rotates right
				float angle = position == 0 ? -90 : 90;

				Bitmap b = this.getCurrentBitmap();
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				this.rotationAngle = angle;

				// The matrix form of createBitmap yields a new bitmap, and a 90-degree turn swaps
				// its dimensions, so 800x600 becomes 600x800.
				Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0,
						b.getWidth(), b.getHeight(), matrix, false);
				this.editedBitmap = rotatedBitmap;
				previewImage.setImageBitmap(rotatedBitmap);
				this.saveFab.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled or failed crop returns early, leaving the edit state untouched and skipping
		// the super call.
		if (resultCode != RESULT_OK)
			return;

		// The code 1020 matches the one used when LoadAppImageCropTask starts the crop screen.
		if (requestCode == 1020) {
			final String path = intent.getStringExtra("EXTRA_IMAGE_PATH");
			if (path == null) {
				this
						.cancelWithMessage(
								"Data not returned, try cropping again...",
								0);
				return;
			} else {
				// The crop result is read back from the returned path; if it cannot be decoded, the
				// view and save state stay as they were.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					this.editedBitmap = bitmap;
					// A gallery recreated while the crop screen was open has no preview yet.
					if (previewImage != null)
						previewImage.setImageBitmap(bitmap);
					this.saveFab.setVisibility(View.VISIBLE);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Writes the given bitmap as a JPEG into a documents subfolder so that the crop screen can
	 * open it by path.
	 */
	private class LoadAppImageCropTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog mProgressDialog;
		private final Bitmap bitmap;

		LoadAppImageCropTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(ActivityImageGallery.this);
			mProgressDialog.setMessage("Loading...");
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean operationResult = false;
			try {
				Object pendingSelection = getPendingSelection(); // file stored
				String etcName = AppConstants.folderNames[1];
				// The folder is emptied first, so a file left from an earlier crop does not block
				// the exists check below.
				clearDocumentsFolder(etcName);  // make sure the directory exists, and empty it
				
				if (pendingSelection != null) {
					if (AppSettings.useSaf) {
						DocumentFile f = (DocumentFile) pendingSelection;
						savedImageFile = new File(storage
								.getDocumentsSubdir(etcName), f
								.getName());
						// Any earlier copy of this name in the target folder is removed before
						// writing.
						savedImageFile.delete();
						// If a file of that name still exists here, nothing is written and the
						// result stays false, so the crop is not started.
						if (!savedImageFile.exists()) {
							storage.touchTempFile(ActivityImageGallery.this, savedImageFile
									.getAbsolutePath()); // Creates the file
							if (this.bitmap != null) {
								FileOutputStream fout = new FileOutputStream(
										savedImageFile);
								OutputStream bos = new BufferedOutputStream(
										fout);
								// Quality 100 keeps JPEG loss at its lowest before the crop screen
								// reads the copy back.
								this.bitmap.compress(Bitmap.CompressFormat.JPEG,
										100, bos);// saves as jpeg
								bos.flush();
								bos.close();
								operationResult = true;
							}
						}
					} else {
						File f = (File) pendingSelection;
						savedImageFile = new File(storage
								.getDocumentsSubdir(etcName), f.getName());
						if (!savedImageFile.exists()) {
							storage.touchTempFile(ActivityImageGallery.this, savedImageFile
									.getAbsolutePath()); // Creates the file
							if (this.bitmap != null) {
								FileOutputStream fout = new FileOutputStream(
										savedImageFile);
								OutputStream bos = new BufferedOutputStream(
										fout);
								this.bitmap.compress(Bitmap.CompressFormat.JPEG,
										100, bos);// saves as jpeg
								bos.flush();
								bos.close();
								operationResult = true;
							}
						}
					}
					
				}
			} catch (Exception e) {
				operationResult = false;
			}
			return operationResult;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			if (result) {
				// The crop screen gets the copy both as the intent data URI and as a path extra,
				// and its result returns through onActivityResult.
				if (savedImageFile != null) {
					// launch the crop activity, its result comes back to
					// onActivityResult
					Intent intent = new Intent(ActivityImageGallery.this, CropImageActivity.class);
					intent.setData(Uri.fromFile(savedImageFile));
					intent.putExtra("EXTRA_IMAGE_PATH",
							savedImageFile.getPath());
					startActivityForResult(intent, 1020);
				}
			} else {
				ActivityImageGallery.this.cancelWithMessage(
						"Could not load image for crop, try again...", 0);
			}
			// The progress dialog is dismissed after the crop screen is launched or the error is
			// shown.
			mProgressDialog.dismiss();
		}
	}

	void setPageIndex(int index) {
		this.pageIndex = index;
	}

	int getPageIndex() {
		return this.pageIndex;
	}

	/**
	 * Writes the edited image (JPEG) over its file; with reload the gallery is rebuilt so the page
	 * shows what was saved.
	 */
	private class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
		private ProgressDialog mProgressDialog;
		private final Bitmap bitmap;
		private final Object file;
		private final boolean reload;

		/**
		 * The file is the pending selection at the moment of the click, so a later page change
		 * does not redirect the save.
		 */
		SaveImageTask(Bitmap bitmap, Object file, boolean reload) {
			this.bitmap = bitmap;
			this.file = file;
			this.reload = reload;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = new ProgressDialog(ActivityImageGallery.this);
			mProgressDialog.setMessage("Saving...");
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Without a target file the save fails at once; otherwise the result of
			// storage.saveBitmap decides it.
			return file != null && storage.saveBitmap(bitmap, file);
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// The dialog is dismissed before the reload so it does not stay over the rebuilt
			// pager.
			mProgressDialog.dismiss();
			if (result) {
				ActivityImageGallery.this.cancelWithMessage("Image saved", 0);
				// Edit state is cleared before the optional reload so that the rebuilt page starts
				// with no pending changes.
				resetImageState();
				if (reload)
					ActivityImageGallery.this.loadGallery();
			} else {
				ActivityImageGallery.this.cancelWithMessage(
						"Could not save image, please try again...", 0);
			}
		}
	}

}// Activity End
