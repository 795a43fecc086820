/*
 * Shows, edits or creates one asset record, chosen by the screen-mode extra that onCreate reads to
 * set the mode flags, layout and assetId before loadAsset runs. In view mode the records passed in
 * the intent fill a pager. In new and edit modes bindFields fills the form, and LoadImagesTask
 * refills a working image folder and shows its thumbnails. Pickers report back through the
 * tree-dialog callbacks or onActivityResult, which store ids such as categoryId and assetId3.
 * onViewReady later copies the form and these ids into asset, validates it, and runs SaveAssetTask
 * to write the record and its images.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.viewpager.widget.ViewPager;

import app.assetdb.AssetContract;
import app.assetdb.AppConstants;
import app.assetdb.StorageHelper;
import app.cloudsync.AppSettings;
import lookups.LookupDao;
import app.dao.AssetDao;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asfld.vo.Asfld;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ActivityAssetDetails extends ActivityParent implements

		FragmentDialogTreeView.TreeViewSelectionListener {

	/**
	 * Next view id given to a thumbnail; it restarts at 0 on every image load, so ids only tell
	 * views apart within one load.
	 */
	int nextImageId;
	LinearLayout imageContainer;
	/**
	 * Read by loadImages to find the file behind the current image view when an image is deleted.
	 */
	HashMap<ImageView, Object> imageFileMap;
	/**
	 * Shared by the progress bar and every thumbnail; loadImages must create it before starting
	 * LoadImagesTask, whose onPreExecute uses it.
	 */
	private LinearLayout.LayoutParams imageLayoutParams;
	/**
	 * The record being built for saving: a fresh Asrec in new mode, the loaded record in edit
	 * mode, then replaced in onViewReady by the form values.
	 */
	private Asrec asset;
	/**
	 * Where a camera capture is written; kept across activity recreation through
	 * onSaveInstanceState and onRestoreInstanceState.
	 */
	Uri cameraImageUri;
	/**
	 * 2 for view, 3 for new and edit, 0 for any other screen mode; passed to setImageFilterType in
	 * onCreate.
	 */
	private int pageMode;
	/**
	 * Writes asset to the database and moves the working images into the asset's folder off the UI
	 * thread, then closes the screen on success.
	 */
	private final class SaveAssetTask extends AsyncTask<Void, Void, Void> {

		private final ProgressDialog progressDialog = new ProgressDialog(ActivityAssetDetails.this);
		private final String name = AssetContract.assetTable[1];
		/**
		 * Set by any exception in doInBackground; onPostExecute then keeps the screen open with an
		 * error message instead of finishing.
		 */
		private boolean saveFailed;
		/**
		 * Built when the task is constructed, so it uses getImageRecordId() as it stands then,
		 * before doInBackground assigns a new id in new mode.
		 */
		private final String filePath = ActivityParent.buildFilePath(getImageRecordId(), name, null);

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Saving...");
			showDialog(progressDialog);
	    }

		@Override
		protected Void doInBackground(final Void... params) {
			try {

				// New mode takes a fresh id for the insert; edit mode forces the id to assetId so
				// the update targets the record that was opened. In any other mode no row is
				// written, but the image steps below still run.
				if (isNewMode) {

					asset.set_id(assetDao.nextId());

					// setAssetId ignores its argument in new mode and calls nextId again, so
					// assetId comes from that second call.
					setAssetId(asset.get_id());

					assetDao.insertAsrec(asset);

					recordSaved = true;

				} else if (isEditMode) {

					asset.set_id(assetId);

					assetDao.updateAsrec(asset);

					recordSaved = true;

				}

                // The asset's indexed image folder is emptied before the copy, so images deleted
                // in the form do not survive the save; swapping these two calls would wipe the
                // freshly copied images.
                saveImage(name, null, true, false);

                // With clear false, saveImage reads only source, so this copies the working folder
                // under documents into the indexed folder for assetId.
                saveImage(filePath, name, false, true);

			} catch (Exception e) {

				recordSaved = false;

				saveFailed = true;

			}

			return null;

		}

		@Override
		protected void onPostExecute(final Void unused) {
			dismissDialog(progressDialog);

			if (saveFailed) {
				showMessage("The asset could not be saved...");
				return;
			}

			// Reached only when no exception occurred; the activity then returns RESULT_OK with
			// the asset id.
			showBackPressToast();

			finishWithResult(RESULT_OK);

		}
	}

	/**
	 * Shows a spinner, optionally refills the working image folder from the asset's stored images,
	 * loads thumbnails in the background, then replaces the spinner with one clickable view per
	 * bitmap.
	 */
	final class LoadImagesTask extends AsyncTask<Void, Void, List<Bitmap>> {

		final ActivityAssetDetails activity = ActivityAssetDetails.this;

		private ProgressBar progressBar;
		private final String name = AssetContract.assetTable[1];
		/**
		 * True when the form first loads; false when images were only added or deleted and the
		 * working folder must be kept as it is.
		 */
		private final boolean clearExisting;

		LoadImagesTask(boolean clearExisting) {
			this.clearExisting = clearExisting;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			progressBar = new ProgressBar(ActivityAssetDetails.this);

			progressBar.setLayoutParams(imageLayoutParams);

			// Old thumbnails are cleared so only the spinner shows while loading.
			imageContainer.removeAllViews();

			imageContainer.addView(progressBar);
		}

		@Override
		protected List<Bitmap> doInBackground(final Void... unused) {
			List<Bitmap> list = null;
			try {

				// The working folder is deleted first so images left from another asset are not
				// mixed in. saveImage passes the working folder first and the indexed folder
				// second; both branches here use the reverse order, copying the stored images back
				// into the working folder.
				if (clearExisting) {

					removeFile(name);

					if (AppSettings.useSaf) {

						// getImageRecordId gives the source record's id when cloning, so a clone
						// starts with the original's images.
						final DocumentFile destDir = storage.getSafIndexedDir(getImageRecordId(), name);

						final DocumentFile sourceDir = storage.getSafChild(name);

						storage.copyDocument(destDir, sourceDir);

					} else {

						final File destDir = StorageHelper.getIndexedDir(getApplicationContext(), name, getImageRecordId());

						final File sourceDir = storage.getDocumentsSubdir(name);

						StorageHelper.copyRecursive(destDir, sourceDir);
					}

				}

				// Runs even when clearExisting is false, reading whatever the working folder
				// holds. Any failure leaves list null; onPostExecute then hides the spinner and
				// its loop fails inside the try, so the container ends up empty.
				list = loadThumbnails();

			} catch (Exception e) {

			}

			return list;

		}

		@Override
		protected void onPostExecute(final List<Bitmap> bitmaps) {

			try {

				// Hidden before the map is rebuilt, so the spinner goes away even when the bitmap
				// list is null.
				progressBar.setVisibility(View.GONE);

				// Rebuilt on each load, and view ids restart at 0. Each view maps to the File or
				// DocumentFile behind its bitmap, and which one depends on
				// AppSettings.useSaf. loadImages casts with the same flag, so the flag
				// must not change between loading and deleting.
				imageFileMap = new HashMap<>();

				nextImageId = 0;

				for (Bitmap bmp : bitmaps) {

					ImageView imageView = new ImageView(ActivityAssetDetails.this);

					imageView.setId(nextImageId++);

					imageView.setLayoutParams(imageLayoutParams);

					imageView.setBackgroundResource(R.drawable.rounded_background_xsmall);

					int padding = (int) getResources().getDimension(R.dimen.margin_10dp);

					imageView.setPadding(padding, padding, padding, padding);

					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageBitmap(bmp);

					if (AppSettings.useSaf) {

						// bitmapCache is keyed by the bitmap object loadThumbnails returned and
						// gives back the file stored for it.
						DocumentFile photoFile = (DocumentFile) bitmapCache.get(bmp);
						imageFileMap.put(imageView, photoFile);

					} else {

						File photoFile = (File) bitmapCache.get(bmp);

                        imageFileMap.put(imageView, photoFile);

					}

					imageView.setOnClickListener(new EditAssetClickListener(this, imageView));

					imageContainer.addView(imageView);

				}

			} catch (Exception ignore) {

			}
		}
	}

	private String action;
	private LinearLayout fieldsContainer;
	private EditText nameEdit;

	private EditText descriptionEdit;

	private EditText valueEdit;

	private EditText quantityEdit;

	private EditText parentAssetEdit;

	private EditText categoryEdit;

	private EditText locationEdit;

	private EditText statusEdit;

	private EditText standardEdit;

	private boolean isNewMode;

	private boolean isEditMode;

	private int locationId;

	private int categoryId;

	private int statusId;

	private int assetId3;

	private Intent launchIntent;

	private FloatingActionButton fabFirst;

	private FloatingActionButton fabSecond;

	private FloatingActionButton fabThird;

	private boolean isViewMode;

	private String duplicateMessage;

	AssetPagerAdapter assetPagerAdapter2;

	/**
	 * Returns whether any other asset matches selectionCriteria, and appends one line per match to
	 * duplicateMessage; for example, label Serial and a match in an asset named Drill add a new
	 * line reading - Serial in Drill. assetId is excluded so the record being edited never matches
	 * itself. Callers must reset duplicateMessage first, since this only appends. A query error is
	 * logged and counts as no duplicate.
	 */
	private boolean hasDuplicate(final String selectionCriteria, final String label) {

		boolean result = false;

		try {

			final String query = "SELECT asrec_name FROM asrec  WHERE _id != " + assetId + " AND (" + selectionCriteria + ")";

			Cursor cursor = assetDao.rawQuery(query);

			if (cursor != null) {

                cursor.getCount();

                int cursorSize = cursor.getCount();

                while (cursor.moveToNext()) {

                    duplicateMessage += "\n" + "- " + label + " in " + cursor.getString(0);

                }

                result = cursorSize > 0;

                cursor.close();



            }

		} catch (Exception e) {

			e.printStackTrace();

		}

		return result;

	}

	/**
	 * Turns the four lookup fields into tap-only single-line fields that open a tree picker. Each
	 * picker gets the current choice when its id is above 0 and the lookup finds it, otherwise
	 * none. The pick comes back through onAssetSelected, onCategorySelected, onLocationSelected or
	 * onStatusSelected. Must run after bindFields has looked up the views, because each field is
	 * used at once.
	 */
	private void setupClickListeners() {

		parentAssetEdit.setSingleLine();

		parentAssetEdit.setFocusable(false);
		parentAssetEdit.setFocusableInTouchMode(false);
		parentAssetEdit.setClickable(true);

		if(parentAssetEdit != null) {
			parentAssetEdit.setOnClickListener(v -> {
                try {
					// Preselects the current parent from assetId3; the picker also receives the
					// lookup result for the asset being edited.
					final List<Asrec> assetList = assetDao.findById(assetId3);
					if (!isListEmpty(assetList)) {
						showAssetTreeDialog(assetList.get(0), true, assetDao.findById(assetId));
					} else {
						showAssetTreeDialog(null, true, assetDao.findById(assetId));
					}
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
            });
		}

		categoryEdit.setSingleLine();

		categoryEdit.setFocusable(false);
		categoryEdit.setFocusableInTouchMode(false);
		categoryEdit.setClickable(true);

		if(categoryEdit != null) {

			categoryEdit.setOnClickListener(v -> {
                try {
					final List<Ascat> categoryList = new LookupDao(this, 0).findById(categoryId);
					// 0 means no category, as bindCategory sets on null, so the picker then opens
					// with nothing chosen; location and status below follow the same rule.
					if (!categoryList.isEmpty() && categoryId > 0) {
						showCategoryTreeDialog(categoryList.get(0), true, 0);
					} else {
						showCategoryTreeDialog(null, true, 0);
					}
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}

            });

		}

		locationEdit.setSingleLine();

		locationEdit.setFocusable(false);
		locationEdit.setFocusableInTouchMode(false);
		locationEdit.setClickable(true);

		if(locationEdit != null) {

			locationEdit.setOnClickListener(v -> {
                try {
					final List<Asloc> locationList = new AssetDao(this, 0).findById(locationId);
					if (!locationList.isEmpty() && locationId > 0) {
						showLocationTreeDialog(locationList.get(0), true, 0);
					} else {
						showLocationTreeDialog(null, true, 0);
					}
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}

            });

		}

		statusEdit.setSingleLine();

		statusEdit.setFocusable(false);
		statusEdit.setFocusableInTouchMode(false);
		statusEdit.setClickable(true);

		if(statusEdit != null) {

			statusEdit.setOnClickListener(v -> {
                try {
					final List<Assta> statusList = new LookupDao(this, 2).findById(statusId);
					if (!statusList.isEmpty() && statusId > 0) {
						showStatusTreeDialog(statusList.get(0), true, 0);
					} else {
						showStatusTreeDialog(null, true, 0);
					}
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}

            });

		}

	}

	String screenMode;

	@SuppressLint("RestrictedApi") private void hideFabs() {
		fabSecond.setVisibility(View.GONE);
		fabFirst.setVisibility(View.GONE);
		fabThird.setVisibility(View.GONE);
	}

	/**
	 * Fills the screen for the current mode; any exception is swallowed and leaves the screen
	 * partly filled. In new mode assetId comes from nextId and images load through
	 * getImageRecordId. A clone (selected index above 0) prefills the form from its source record
	 * while asset stays a fresh Asrec, so the save inserts a new row.
	 */
	private void loadAsset() {
        try  {
			if (isNewMode) {
				setAssetId(assetDao.nextId());
				loadImages(true);
				if (getSelectedIndex() > 0) {
					loadedAssets = assetDao.findById(getSelectedIndex());
					if (!isListEmpty(loadedAssets)) {
						bindFields(loadedAssets.get(0));
					}
				} else {
					bindFields(null);
				}
				asset = new Asrec();
			} else {
				// Read for every mode other than new; view mode then replaces it with the list
				// passed in the intent, sorted, and opens the pager at the current position.
				loadedAssets = assetDao.findById(assetId);
				if (isViewMode) {
					loadedAssets = loadAssetsFromIntent(launchIntent);
					sortAssets(loadedAssets);
					setupPager(getCurrentPosition(), loadedAssets);
				} else if (isEditMode) {
					loadImages(true);
					// An empty lookup throws at get(0), which the catch swallows, leaving the form
					// unbound; asset is then the stored record that onViewReady starts from.
					bindFields(loadedAssets.get(0));
					asset = loadedAssets.get(0);

				}
			}

		} catch (Exception ignore) {

		}

	}

	/**
	 * Resets the container and its layout params, then starts LoadImagesTask. With clearExisting
	 * false and action set to the edit action, the file behind the current image view is deleted
	 * first; it is looked up in imageFileMap from the last load.
	 */
	private void loadImages(final boolean clearExisting) {
        try {
			imageContainer = findViewById(R.id.image_container);
			imageContainer.removeAllViews();
			imageLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			if (!clearExisting && action.equals("com.assetmgr.EDIT")) {
				if (AppSettings.useSaf) {
					((DocumentFile) imageFileMap.get(getCurrentImageView())).delete();
				} else {
					((File) imageFileMap.get(getCurrentImageView())).delete();
				}

			}

			new LoadImagesTask(clearExisting).execute();

			TextView addImage = findViewById(R.id.add_image_text);
			addImage.setOnClickListener(new NewAssetClickListener(this));
        } catch (Exception ignore) {

		}
	}

	/**
	 * Folder id for images: the source record's id when cloning in new mode, otherwise assetId.
	 * For example, new mode with selected index 12 gives 12, while new mode with index 0, or edit
	 * mode, gives assetId.
	 */
	@Override
	protected final int getImageRecordId() {
		return isNewMode && getSelectedIndex() > 0 ? getSelectedIndex() : assetId;
	}

    /**
     * Used in view mode: wires the three buttons, hides them on a read-only device or when the
     * lock-screen setting is on, and shows recs in a pager.
     */
    @SuppressLint("RestrictedApi")
    protected void setupPager(final int currentPosition, final List<Asrec> recs) {

		fabFirst = findViewById(R.id.fab1);

		fabFirst.setColorFilter(Color.WHITE);

		fabFirst.setOnClickListener(new AssetDetailsClickListener(this));

		fabSecond = findViewById(R.id.fab2);

		fabSecond.setColorFilter(Color.WHITE);

		fabSecond.setOnClickListener(new FabSecondClickListener(this));

		fabThird = findViewById(R.id.fab3);

		fabThird.setColorFilter(Color.WHITE);

		fabThird.setOnClickListener(new FabThirdClickListener(this));

		if(DeviceUtils.isReadOnly() || prefs.getBoolean(getString(R.string.lock_screen), false)) {
			hideFabs();
		} else {
			fabFirst.setVisibility(View.VISIBLE);
			fabSecond.setVisibility(View.VISIBLE);
			fabThird.setVisibility(View.VISIBLE);
		}

		ViewPager viewPager = findViewById(R.id.view_pager);

		assetPagerAdapter2 = new AssetPagerAdapter(getSupportFragmentManager(), this, recs);

		viewPager.setAdapter(assetPagerAdapter2);

		// -1 is the default when the intent carries no page position, so the pager then stays on
		// its first page.
		if(recs.size() >= 1 && currentPosition != -1) {
			viewPager.setCurrentItem(currentPosition);
		}

		viewPager.addOnPageChangeListener(new AssetPageListener(this));

    }

    /**
     * In view mode a pick is applied through applySelection with the current action mode; in the
     * form it only fills the status field and statusId.
     */
    @Override
	public void onStatusSelected(final Assta stat) {
		if (isViewMode) {
			selectedId = stat.getId();
			applySelection(getActionMode());
		} else {
			bindStatus(stat);
		}

	}

	/**
	 * Same split as onStatusSelected: view mode applies the pick, while the form makes it the
	 * parent asset through assetId3.
	 */
	@Override
	public void onAssetSelected(final Asrec asrec) {
		if (isViewMode) {
			selectedId = asrec.get_id();
			applySelection(getActionMode());
		} else {
			bindParentAsset(asrec);
		}
	}

	/**
	 * The save path copies the form into asset, checks it, and starts SaveAssetTask only when
	 * every check passes. The current asset is serialized with nulls kept, so every property is a
	 * key, and passed with fieldsContainer to buildValuesJson. When the result has any keys, asset
	 * is rebuilt from it and the fixed fields are then written from the edit texts and picked ids.
	 * Exceptions other than a bad quantity are ignored, and the save still goes ahead.
	 */
	@Override
	protected void onViewReady() {

        boolean isValid = true;

        try {

			final Gson gson = new GsonBuilder().serializeNulls().create();

            final JSONObject json = buildValuesJson(fieldsContainer, gson.toJson(asset), "FIELD_ASREC");

            json.toString();

            if(json.length() > 0) {

                asset = new Gson().fromJson(json.toString(), Asrec.class);

                asset.setAsrec_name(nameEdit.getText().toString());

				asset.setAsrec_valu(valueEdit.getText().toString());

                // The creation stamp is set to the current time on every save, edits included.
                asset.setAsrec_cred(AppConstants.formatCompactDateTime.format(new Date()));

                asset.setAsrec_desc(descriptionEdit.getText().toString());

                // 0 in any of these ids means nothing was picked, as the bind methods set on null.
                asset.setAsrec_ascd(assetId3);

                asset.setAsrec_ccod(categoryId);

                asset.setAsrec_lcod(locationId);

                asset.setAsrec_stac(statusId);

                asset.setAsrec_iuse("Y");

                final String quantity = quantityEdit.getText().toString();

                // A blank quantity saves as 1. Non-numeric text throws, and the catch below stops
                // the save.
                asset.setAsrec_qtty(quantity.length() > 0 ? Integer.parseInt(quantity) : 1);

                asset.setAsrec_stan(standardEdit.getText().toString());

            }

		} catch (NumberFormatException e) {

            cancelWithMessage("The quantity must be a whole number...", 0);

            quantityEdit.requestFocus();

            isValid = false;

		} catch (Exception ignore) {


		}

        if(!ActivityParent.isBlank(nameEdit) && nameEdit.getText().length() == 0) {

            cancelWithMessage("This asset needs at least a name...", 0);

            nameEdit.requestFocus();

            isValid = false;

        } else if(!prefs.getBoolean(getString(R.string.allow_duplicate_barcodes), true)) {

            // Runs only when the name check did not fail and duplicate barcodes are disallowed;
            // the setting defaults to allowed. Each non-empty barcode value is compared with every
            // visible barcode column, not just its own. With fields B1 and B2 and value X in B1,
            // two queries run, B1 = 'X' and B2 = 'X', so X stored in B2 of another asset also
            // counts.
            boolean hasDuplicate = false;

            final List<Asfld> fieldList = getVisibleFieldsByType("Barcode", "FIELD_ASREC");

            if (!isListEmpty(fieldList)) {

                // Reset here because hasDuplicate only appends to it.
                duplicateMessage = "";

                for (final Asfld record : fieldList) {

                    final String asfldCode = record.getAsfld_code();

                    try {

						// Custom field editors are looked up by the tag value_ plus the field
						// code; when no view has that tag the field is skipped.
						final EditText fieldEditText = fieldsContainer.findViewWithTag("value_" + asfldCode);

						if (fieldEditText != null) {

							final String fieldValue = fieldEditText.getText().toString();

							if(!isEmptyOrNull(fieldValue)) {

								// loop through the barcode fields again
								for (final Asfld record2 : fieldList) {

									final String asfldCode2 = record2.getAsfld_code();

									final String asfldName2 = record2.getAsfld_nnam();

									// quotes in the value are doubled so it stays inside the SQL literal
									final String selectionCriteria = asfldCode2 + " = '" + fieldValue.replace("'", "''") + "' ";

									final boolean hasDuplicate2 = hasDuplicate(selectionCriteria, asfldName2);

									if(hasDuplicate2) {

										hasDuplicate = true;

									}

								}

							}

						}
					} catch (Exception ignore) {

					}

				}

                // Any one match blocks the save, and the dialog lists every match found.
                if(hasDuplicate) {

					isValid = false;

					final String message = new StringBuilder("Asset records below have at least one of the barcodes specified for this asset. You can allow duplicates in the app's Settings.").append("\n").append(duplicateMessage).toString();

					showMessageDialog("Duplicate Barcodes Not Allowed", message);

				}

            }

        }

        if(isValid) {
			new SaveAssetTask().execute();
		}
    }

    @Override
	public void onBitmapReady(final Bitmap imageBitmap, final boolean isShareable) {
		final String filePath = AssetContract.assetTable[1];
		// The image folder must be set before saveBitmap, which uses it to name the file.
		setImageFolder(filePath);
		saveBitmap(imageBitmap, isShareable);
	}

	@Override
	public void onLocationSelected(final Asloc asloc) {
		// Same split as the other pickers: view mode applies the pick, while the form fills the
		// location field and locationId.
		if (isViewMode) {
			selectedId = asloc.getAslocId();
			applySelection(getActionMode());
		} else {
			bindLocation(asloc);
		}
	}

	@Override
	public void onCategorySelected(final Ascat ascat) {
		// View mode applies the pick; the form fills the category field and categoryId.
		if (isViewMode) {
			selectedId = ascat.getAscatId();
			applySelection(getActionMode());
		} else {
			bindCategory(ascat);
		}
	}

	protected final void setAction(final String action) {
		this.action = action;
	}

	@Override
	public final void onBackPressed() {
		handleBack(screenMode);
	}

	@Override
	public void onListSelected(final Aslst list) {
		// Only view mode uses list picks; in the form this does nothing.
		if (isViewMode) {
			selectedId = list.getId();
			applySelection(getActionMode());
		}
	}

	@Override
	protected void onCleanup() {

		// Opens the image chooser. Without storage access it asks for permission with a tag to
		// resume taking a picture. With access, the new action offers take or choose, and any
		// other action adds the delete choice.
		try {

			if (!canUseStorage()) {

				requestStoragePermission("PERMISSIONS_CAMERA_CONTINUE_TAKE_A_PICTURE", 1092);

            } else if (action.equals("com.assetmgr.NEW")) {

                final String[] items = {getString(R.string.take_picture), getString(R.string.choose_from_gallery)};

                onPermissionResult(getString(R.string.add_image_title), items, false);

            } else {

                final String[] items = {getString(R.string.take_picture), getString(R.string.choose_from_gallery), getString(R.string.delete_image)};

                onPermissionResult(getString(R.string.manage_images_title), items, false);

            }

		} catch (Exception ignore) {

		}

	}

	@Override
	protected void onDataLoaded() {

		loadAsset();

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Routes each returning screen by its request code; any exception is swallowed, and super
        // is called at the end in every case.
        try  {

            final String filePath = AssetContract.assetTable[1];

            // Camera or gallery result for the form images: the working folder is reloaded without
            // clearing, whether or not the user cancelled.
            if(requestCode == 100) {

				if (resultCode == RESULT_CANCELED) {
					Toast.makeText(getApplicationContext(), "Image Capture / Select cancelled", Toast.LENGTH_SHORT).show();
				}

				cameraImageUri.toString();

				loadImages(false);

            } else if(requestCode == 105) {

				// Picked gallery files: under SAF collectIntentFiles handles them; otherwise each
				// one is copied to a new image file for assetId, named by its position, so three
				// picks become 0, 1 and 2.
				if (resultCode == RESULT_OK) {

					if (AppSettings.useSaf) {

						collectIntentFiles(intent, filePath);

					} else {

						final ArrayList<File> files = collectIntentFiles(intent, filePath);

						if(!isListEmpty(files)) {

							int index = 0;

							for(final File sourceFile : files) {

								try {

									final File destFile = storage.createImageFile(assetId, filePath, String.valueOf(index++), true);

									StorageHelper.copyFile(sourceFile, destFile);

								} catch (final Exception ignore) {

								}

							}

                        } else {

                            showMessage(getString(R.string.choose_file));

                        }

                    }

				}

				loadImages(false);

            } else if(requestCode == 155) {

				// Camera capture for a picture field: the captured URI becomes the output and the
				// field images are redrawn.
				if (resultCode == RESULT_CANCELED) {
					Toast.makeText(getApplicationContext(), "Image Capture / Select cancelled", Toast.LENGTH_SHORT).show();
				}

				cameraImageUri.toString();

				setOutputUri(cameraImageUri);

				reloadFieldImages(screenMode);

            } else if(requestCode == 165) {

                if (resultCode == RESULT_OK) {

                    // The field picture's path is built from the image record id, the image folder
                    // and the request tag; with plain files, the old picture at that path is
                    // removed before the copy writes the new one.
                    final String fullPath = ActivityParent.buildFilePath(getImageRecordId(), filePath, getRequestTag());

                    if (AppSettings.useSaf) {

						collectIntentFiles(intent, fullPath);

                    } else {

						final File sourceFile = resolveFileFromIntent(intent, fullPath);

						if(sourceFile != null) {

							final File destFile = storage.createImageFile(assetId, fullPath, null, false);

							removeFile(fullPath);

							StorageHelper.copyFile(sourceFile, destFile);

						} else {

							showMessage(getString(R.string.choose_file));

						}

					}

                }

				reloadFieldImages(screenMode);

            } else if(requestCode == 75) {

                if (resultCode == RESULT_OK) {

                    // Picker screens return the chosen record id in the ASSET_ID extra; an id with
                    // no record makes get(0) throw, and the catch drops the result.
                    final int assetId = intent.getIntExtra("com.assetmgr.ASSET_ID", 0);

                    bindParentAsset((Asrec) assetDao.findById(assetId).get(0));

                }

            } else if(requestCode == 80) {

                if (resultCode == RESULT_OK) {

                    final int categoryId = intent.getIntExtra("com.assetmgr.ASSET_ID", 0);

                    bindCategory((Ascat) new LookupDao(this, 0).findById(categoryId).get(0));

                }

            } else if(requestCode == 85) {

                if (resultCode == RESULT_OK) {

                    final int locationId = intent.getIntExtra("com.assetmgr.ASSET_ID", 0);

                    bindLocation((Asloc) new AssetDao(this, 0).findById(locationId).get(0));

                }

            } else if(requestCode == 90) {

                if (resultCode == RESULT_OK) {

                    // Status defaults to -1 when the extra is absent; the other pickers default to
                    // 0.
                    final int statusId = intent.getIntExtra("com.assetmgr.ASSET_ID", -1);

                    bindStatus((Assta) new LookupDao(this, 2).findById(statusId).get(0));

                }

            } else if(requestCode == 70 ||
            		requestCode == 150 ||
					requestCode == 160 ||
					requestCode == 9 ||
					requestCode == 999) {

                loadAsset();

            } else if(requestCode == 30) {

                // The edit screen: the asset reloads either way, and on cancel the working image
                // folder is also removed.
                if(resultCode == RESULT_OK) {

                    loadAsset();

                } else {

					loadAsset();
                    removeFile(filePath);
                    Toast.makeText(getApplicationContext(), "Edit cancelled... ", Toast.LENGTH_SHORT).show();
                }

            }  else {

                // Any other request code is treated as a scan result, but only when scanScreenCode is
                // 3.
                if(scanScreenCode == 3) {

                    if(resultCode == RESULT_OK) {

						handleFieldScanResult(requestCode, resultCode, intent);

					} else {

                        showMessage(getString(R.string.nothing_scanned));

                    }

                }

            }

        } catch (Exception ignore) {

		}

        super.onActivityResult(requestCode, resultCode, intent);

    }

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		launchIntent = getIntent();

		screenMode = launchIntent.getStringExtra("com.assetmgr.SCREEN_MODE");

		String actionBarText = getString(R.string.title_activity_asset_edits);

		// The screen-mode extra is required, since a switch on a null string throws. A value that
		// matches no case leaves all three mode flags false and pageMode 0.
		switch (screenMode) {

			case "com.assetmgr.EDIT": {

				isEditMode = true;

				setContentView(R.layout.activity_asset_edit);

				applyPadding(findViewById(R.id.edit_layout));

				// -1 when the extra is absent.
				setAssetId(launchIntent.getIntExtra("com.assetmgr.ASSET_ID", -1));

				actionBarText = getString(R.string.title_asset_edit);

				pageMode = 3;
				break;
			}

			case "com.assetmgr.VIEW": {

				isViewMode = true;

				setContentView(R.layout.activity_asset_view);

				pageMode = 2;

				setAssetId(launchIntent.getIntExtra("com.assetmgr.ASSET_ID", -1));

				// Read later by getCurrentPosition when loadAsset builds the pager.
				setCurrentPosition(launchIntent.getIntExtra("com.assetmgr.EXTRA_CURRENT_PAGE_POSITION", -1));

				setListRequestCode(launchIntent.getIntExtra("com.assetmgr.PASSED_IN_REQUEST_CODE", 0));

				setSearchText(launchIntent.getStringExtra("com.assetmgr.EXTRA_SEARCH_TEXT"));

				setBarcodeText(launchIntent.getStringExtra("com.assetmgr.EXTRA_BARCODE_TEXT"));

				showHintDialog("doNotShowAgainImageView", "<p>Long-press an image to open it in Image Viewer</p>", true, null, getString(R.string.dialog_title_swipe_for_asset_list));
			break;
            }
			case "com.assetmgr.NEW": {

				isNewMode = true;

				// -1 means not cloning. Any other value becomes the selected index that
				// getImageRecordId and loadAsset read.
				final int cloningRecordId = launchIntent.getIntExtra("cloningRecordID", -1);

				// Only a cloning id differs from -1; it is stored as the selected index.
				if (cloningRecordId != -1) {
					setSelectedIndex(cloningRecordId);
				}

				setContentView(R.layout.activity_asset_edit);

				applyPadding(findViewById(R.id.edit_layout));

				pageMode = 3;

				actionBarText = getString(R.string.title_asset_new);

				break;

			}

		}

		setImageFilterType(pageMode);

		setupToolbar(actionBarText, false);

		final String filePath = AssetContract.assetTable[1];
		setImageFolder(filePath);

		// Runs after the mode flags and assetId are set, since it branches on them.
		loadAsset();

        if(isViewMode) {

            launchFrom(this);

            showInterstitialAd(null, null, false);

        }

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		// Edit and new screens, or the clone screen mode, get the edit menu with save; every other
		// mode gets the view menu. The image and scan menus are always added.
		if (isEditMode || isNewMode || screenMode.equals("com.assetmgr.CLONE")) {

			getMenuInflater().inflate(R.menu.asset_edit_menu, menu);

		} else {

			getMenuInflater().inflate(R.menu.asset_view_menu, menu);

		}

		getMenuInflater().inflate(R.menu.image_manager_menu, menu);
		getMenuInflater().inflate(R.menu.qrcode_scan_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/** A path under the documents folder (the form's working images, a field picture) is deleted. */
	@Override
	void removeFile(final String path) {
		// Resolved against the documents root, so path is relative; a missing path is ignored, and
		// a folder is removed with its contents.
		final File file = new File(storage.getDocumentsSubdir(""), path);
		if (file.exists()) {
			StorageHelper.deleteRecursive(file);
		}
	}

	/** Saving: clear empties the asset's image folder; copy puts the working images (source) in it. */
	@Override
	void saveImage(final String path, final String source, final boolean clear, final boolean copy) {
		if (clear) {
			storage.clearIndexedDir(assetId, path);
		}
		if (copy) {
			StorageHelper.copyRecursive(storage.getDocumentsSubdir(source), StorageHelper.getIndexedDir(this, source, assetId));
		}
	}

	/** The asset saved; a copy also names the asset it was made from. */
	@Override
	void finishWithResult(final int resultCode) {
		setResult(resultCode, new Intent().putExtra("com.assetmgr.ASSET_ID", assetId).putExtra("cloningRecordID", getSelectedIndex()));
		finish();
	}

	/** The asset page's first button: the asset's form. */
	final void handleDetailsClick() {
		// Request 30 is handled in onActivityResult, which reloads the asset and, on cancel,
		// removes the working images.
		launchEditAction(30, false);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();
		// Save runs validation and saving; edit, clone and add open other screens under their
		// request codes.
		if (itemId == R.id.save_menu_item) {
			onViewReady();
		} else if (itemId == R.id.edit_menu_item) {
			launchEditAction(30, false);
		} else if (itemId == R.id.clone_menu_item) {
			launchEditAction(18, true);
		} else if (itemId == R.id.add_menu_item) {
			openAssetForm(15, 0, "com.assetmgr.NEW");
		} else if (itemId == R.id.qrcode_scan_menu_item) {
			// scanScreenCode 3 makes onActivityResult treat an unmatched request code as a scan
			// result. The target is the first barcode field, or null when no form fields exist, as
			// in view mode.
			scanScreenCode = 3;
			startBarcodeScan(fieldsContainer == null ? null : fieldsContainer.findViewWithTag("value_" + AssetContract.assetBarcode1Column[0]));
		} else if (itemId == R.id.delete_menu_item) {
			// The dialog message is the path set from the asset's name in setAssetId; if the
			// delete fails, the screen stays open with a message.
			new AlertDialog.Builder(this).setTitle(getString(R.string.delete)).setMessage(getPath())
					.setPositiveButton(getString(R.string.delete), (dialog, which) -> {
						try {
							deleteAsset(assetId);
							finishWithResult(RESULT_OK);
						} catch (Exception e) {
							e.printStackTrace();
							showMessage("The asset could not be deleted...");
						}
					})
					.setNegativeButton(getString(R.string.action_cancel), null).show();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {

		try {

			// Only view mode adjusts items: a read-only device hides the actions that change data,
			// and the add-QR item also needs status entries on the current record. Any exception,
			// such as no record for assetId, silently stops the remaining changes.
			if (isViewMode) {

				menu.findItem(R.id.export_menu_item).setVisible(!DeviceUtils.isReadOnly());
				menu.findItem(R.id.share_menu_item).setVisible(false);
				menu.findItem(R.id.edit_menu_item).setVisible(!DeviceUtils.isReadOnly());
				menu.findItem(R.id.clone_menu_item).setVisible(!DeviceUtils.isReadOnly());
				menu.findItem(R.id.add_menu_item).setVisible(!DeviceUtils.isReadOnly());
				menu.findItem(R.id.add_qrcode_menu_item).setVisible(!DeviceUtils.isReadOnly() && hasStatusEntries((Asrec) assetDao.findById(assetId).get(0)));
				menu.findItem(R.id.delete_menu_item).setVisible(!DeviceUtils.isReadOnly());
				menu.findItem(R.id.reids_menu_item).setVisible(!DeviceUtils.isReadOnly());


			}

		} catch (Exception ignore) {

		}

		return super.onPrepareOptionsMenu(menu);

	}

	@Override
    protected final void onRestoreInstanceState(final Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        // Restores the capture URI saved by onSaveInstanceState, so a camera result that arrives
        // after recreation still finds it.
        if (savedInstanceState.containsKey("cameraImageUri")) {

            cameraImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));

        }

    }

	@Override
	public void onResume() {
		super.onResume();
		// The ad and the Dropbox error check run only in view mode.
		if (isViewMode) {

			showInterstitialAd(null, null, false);

			checkDropboxResolvingError();

		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);

        if (cameraImageUri != null) {

            outState.putString("cameraImageUri", cameraImageUri.toString());

        }

    }

	/**
	 *
	 * @param title
	 * @param items
	 * @param useUri
	 */
	@Override
	protected void onPermissionResult(final String title, final String[] items, final boolean useUri) {

		// Sets the image folder, builds the target path, and creates the capture URI, stored in
		// both cameraImageUri and pendingUri. It then shows a list dialog whose choices
		// AssetImageChooserListener handles with the same path. Failures are swallowed, and no
		// dialog appears.
		try {

			final String filePath = AssetContract.assetTable[1];
			setImageFolder(filePath);

			String fullPath = null;

			// Without useUri the image folder itself is the path. With it, the path is built from
			// assetId and the share message.
			if(!useUri) {

				fullPath = getImageFolder();

			} else {

				final String file = getImageFolder();

				fullPath = ActivityParent.buildFilePath(assetId, file, getRequestTag());

			}

			// The third argument is true for form images and false for a field picture.
			cameraImageUri = pendingUri = storage.getImageUri(fullPath, assetId, !useUri);

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(title);

			builder.setItems(items, new AssetImageChooserListener(this, useUri, items, fullPath))
					.setNegativeButton(getString(R.string.cancel), new DismissDialogListenerC());

			builder.show();


		} catch (Exception ex) {

		}

	}

	@Override
	protected void setAssetId(final int assetId) {

		// In new mode the argument is ignored and a fresh id comes from nextId; if that fails, the
		// old assetId stays. The record for the resulting id, if one exists, supplies the path
		// that the delete dialog shows; with no record the path is left unchanged.
		if (isNewMode) {
			try {
				this.assetId = assetDao.nextId();
			} catch (Exception ignore) {

			}
		} else {
			this.assetId = assetId;

		}

		List<Asrec> records4 = null;

		try {
			records4 = assetDao.findById(this.assetId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isListEmpty(records4) && records4 != null) {

			setPath(records4.get(0).getAsrec_name());

		}
	}

	private void bindCategory(final Ascat ascat) {

        try  {

            // Sets the category id and text together; null clears both, and 0 then means none,
            // which the category picker treats as no preselection.
            if (ascat != null) {

                categoryId = ascat.getAscatId();

                categoryEdit.setText(ascat.getAscatName());

            } else {

                categoryId = 0;

                categoryEdit.setText(null);

            }

		} catch (Exception ignore) {

		}

	}

	private void bindFields(final Asrec asrec) {

        // Looks up the form views each time, fills them from asrec when one is given, sets row
        // visibility, wires the pickers and rebuilds the custom fields; a null asrec gives a blank
        // new form. Any exception silently stops the remaining steps.
        try  {

            nameEdit = findViewById(R.id.name_edit_text);

            descriptionEdit = findViewById(R.id.description_edit_text);

            valueEdit = findViewById(R.id.value_edit_text);

            parentAssetEdit = findViewById(R.id.parentasset_edit_text);

            categoryEdit = findViewById(R.id.category_edit_text);

            locationEdit = findViewById(R.id.location_edit_text);

            statusEdit = findViewById(R.id.status_edit_text);

            quantityEdit = findViewById(R.id.quantity_edit_text);

            standardEdit = findViewById(R.id.standard_edit_text);

			LinearLayout parentRow = findViewById(R.id.parentas_text_row);

			if(DeviceUtils.isReadOnly()) {
				parentRow.setVisibility(View.GONE);
			}

            final LinearLayout quantityRow = findViewById(R.id.quantity_edit_row);

            final LinearLayout stateRow = findViewById(R.id.status_edit_row);

			final boolean isNew = asrec == null;

			if (!isNew) {

				fillFields(asrec);

			}

            updateVisibility(quantityRow, AssetContract.assetQuantityColumn[0], "FIELD_ASREC");

            updateVisibility(stateRow, AssetContract.assetStatusNoteColumn[0], "FIELD_ASREC");

            // Must follow the view lookups above, since it uses these fields at once.
            setupClickListeners();

            // Cleared before addCustomFields so a reload does not duplicate the custom rows.
            fieldsContainer = findViewById(R.id.fields_container);

            fieldsContainer.removeAllViews();

            // These columns are passed to addCustomFields because their rows (the status picker's
            // too) are already shown above.
            final List<String> columns = new ArrayList<>();

            columns.add(AssetContract.assetStatusNoteColumn[0]);

            columns.add(AssetContract.assetQuantityColumn[0]);

            columns.add(AssetContract.assetStatusIdColumn[0]);

            addCustomFields("FIELD_ASREC", asrec, fieldsContainer, columns, isNew);

		} catch (Exception ignore) {

		}

	}

	private void bindLocation(final Asloc asloc) {
        try  {

            // Same as bindCategory, for the location field and locationId.
            if (asloc != null) {

                locationId = asloc.getAslocId();

                locationEdit.setText(asloc.getAslocName());

            } else {

                locationId = 0;

                locationEdit.setText(null);

            }

        } catch (Exception ignore) {

        }
    }

	private void bindParentAsset(final Asrec asrec) {
        try  {

            // Same for the parent asset; assetId3 is what onViewReady saves as the parent.
            if (asrec != null) {

                assetId3 = asrec.get_id();

                parentAssetEdit.setText(asrec.getAsrec_name());

            } else {

                assetId3 = 0;

                parentAssetEdit.setText(null);

            }

		} catch (Exception ignore) {

		}

	}

	private void bindStatus(final Assta stat) {
		try  {

			// Same for the status field; statusId is saved by onViewReady.
			if (stat != null) {
                statusId = stat.getId();
                statusEdit.setText(stat.getName());
			} else {
                statusId = 0;
                statusEdit.setText(null);
			}

		} catch (Exception ignore) {

		}
	}

    /**
     *
     * @param asrec
     */
	private void fillFields(final Asrec asrec) {

		// Copies the stored values into the fixed fields, then turns each stored id into its
		// record through the matching lookup. An id with no record clears that field and leaves
		// its id at 0, so the next save stores 0.
		try {
			nameEdit.setText(asrec.getAsrec_name());

			valueEdit.setText(asrec.getAsrec_valu());

			descriptionEdit.setText(asrec.getAsrec_desc());

			// A stored quantity of 0 shows as the text 0, not blank, so saving it again keeps 0
			// rather than the default of 1.
			quantityEdit.setText(String.valueOf(asrec.getAsrec_qtty()));

			standardEdit.setText(asrec.getAsrec_stan());

			// Get list of categories for this asset record

			final List<Ascat> categories = new LookupDao(this, 0).findById(asrec.getAsrec_ccod());

			bindCategory(!isListEmpty(categories) ? categories.get(0) : null);

			// Get list of locations for this asset record

			final List<Asloc> locations = new AssetDao(this, 0).findById(asrec.getAsrec_lcod());

			bindLocation(!isListEmpty(locations) ? locations.get(0) : null);

			// Get list of states for this asset record

			final List<Assta> statuses = new LookupDao(this, 2).findById(asrec.getAsrec_stac());

			bindStatus(!isListEmpty(statuses) ? statuses.get(0) : null);

			// Get list of parent assets for this asset record

			final List<Asrec> assets = assetDao.findById(asrec.getAsrec_ascd());

			bindParentAsset(!isListEmpty(assets) ? assets.get(0) : null);

		} catch (Exception ignore) {


		}

	}

}
