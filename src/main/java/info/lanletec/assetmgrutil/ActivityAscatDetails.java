/*
 * Shows one category for creating or editing, and saves it. onCreate reads the screen mode and ids
 * from the intent. loadCategory then sets the record id, binds the views and fills them from the
 * stored record or from a record being cloned. The parent field opens a category tree dialog, and
 * its choice comes back through onCategorySelected into parentId. onViewReady copies the fields
 * and checks the name, then starts SaveCategoryTask, which inserts or updates the record in the
 * background and finishes the screen once it succeeds.
 */
package info.lanletec.assetmgrutil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.assetdb.AppConstants;
import app.assetdb.AssetContract;

import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;

import java.util.ArrayList;
import java.util.Date;

public class ActivityAscatDetails extends ActivityParent implements FragmentDialogTreeView.TreeViewSelectionListener {
	private EditText nameField;
	private int newAscatId;
	private EditText descriptionField;
	/**
	 * These hold a copy of the form taken by onViewReady just before saving; SaveCategoryTask
	 * reads them rather than the views.
	 */
	private String categoryName;
	private String categoryDescription;
	private String lastUpdated;
	/**
	 * Holds the chosen parent's id, written by populateFields and onCategorySelected; the parent
	 * field's click handler treats 0 or less as no parent.
	 */
	private int parentId;
    private int layoutMode;
	private EditText parentField;
	private String screenMode;

	/**
	 * Runs from both loadCategory and onViewReady, so it finds the views and sets the listener
	 * again on each call.
	 */
	private void setupViews() {
		LinearLayout layout = findViewById(2131297172);
		if (appInfo.isRestricted())
			layout.setVisibility(View.GONE);

		nameField = findViewById(R.id.editAssetName);
		descriptionField = findViewById(R.id.editAssetDesc);

		parentField = findViewById(R.id.editParentCategory);
		EditText editText = parentField;

		if (editText != null) {
			editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					try {
						ArrayList items;
						items = categoryDao.findById(parentId);

						// The tree opens with the current parent preselected only when parentId is
						// positive and that record is still found; otherwise nothing is
						// preselected.
						if (!isListEmpty(items) && parentId > 0)
							showCategoryTreeDialog((Ascat) items.get(0), false, assetId);
						else
							showCategoryTreeDialog(null, false, assetId);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Writes the category in the background while a progress dialog is shown. A failure is kept in
	 * saveError, so onPostExecute shows a toast and does not finish the screen.
	 */
	private final class SaveCategoryTask extends AsyncTask {
		private ProgressDialog progressDialog;
		private Ascat ascat;
		private Exception saveError;
        private String tableName = AssetContract.categoryTable[1];
        SaveCategoryTask() {
			progressDialog = new ProgressDialog(ActivityAscatDetails.this);
			progressDialog.setMessage("Saving...");
		}

		@Override
		public final Object doInBackground(Object[] params) {
			try {
				String imageUriString = null;

				ascat = new Ascat();
				ascat.setAscatCcod(parentId);
				ascat.setAscatName(categoryName);
				ascat.setAscatCred(lastUpdated);
				ascat.setAscatDesc(categoryDescription);

				if (screenMode.equals("com.assetmgr.NEW")) {
					ascat.setAscatId(newAscatId);

					// In NEW mode setAssetId ignores its argument and reads categoryDao.nextId()
					// again, so assetId is refreshed from the store before the insert and the
					// image save.
					setAssetId(newAscatId);
					categoryDao.insertAscat(ascat);
					// recordSaved becomes true only after the store call returns.
					recordSaved = true;
				} else if (screenMode.equals("com.assetmgr.EDIT")) {
					ascat.setAscatId(assetId);
					categoryDao.updateAscat(ascat);
					recordSaved = true;
				}
				// The image save runs after either branch, with a null URI, inside the same catch,
				// so its failure also counts as a failed save.
				saveImage(tableName, imageUriString, true, false);
			} catch (Exception ex) {
				recordSaved = false;
				saveError = ex;
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		public final void onPostExecute(Object obj) {
        	Void void1;

        	void1 = (Void) obj;

			dismissDialog(progressDialog);
			// On failure the screen stays open and the fields keep what was typed.
			if (saveError != null) {
				Toast.makeText(getApplicationContext(), "This category could not be saved...", Toast.LENGTH_SHORT).show();
				return;
			}
			showBackPressToast();
			// -1 is RESULT_OK.
			finishWithResult(-1);
		}

		@Override
		public final void onPreExecute() {
			showDialog(progressDialog);
		}
	}


	/**
	 * Sets the record id and fills the form for the current mode. In NEW mode a positive selected
	 * index, set when cloning, copies that record's fields; in EDIT mode the record at assetId is
	 * shown. Any exception, such as an empty lookup, is swallowed, so the form stays as far as it
	 * got.
	 */
	private void loadCategory() {
		ArrayList items;
		try {
			if (screenMode.equals("com.assetmgr.NEW")) {
				setAssetId(categoryDao.nextId());
                setupViews();

				if (getSelectedIndex() > 0) {
					items = categoryDao.findById(getSelectedIndex());
					populateFields((Ascat) items.get(0));
				}
				refreshAttachments(true);

			} else if (screenMode.equals("com.assetmgr.EDIT")) {
				items = categoryDao.findById(assetId);
				setupViews();
                populateFields((Ascat) items.get(0));

				refreshAttachments(true);
			}

		} catch (Exception ignored) {
		}
	}

	/**
	 * Copies name and description, then looks up the parent through ascatCcod. If that lookup
	 * throws, returns nothing or returns null, parentId and the parent field keep their earlier
	 * values.
	 */
	private void populateFields(Ascat ascat) {
		nameField.setText(ascat.getAscatName());
		descriptionField.setText(ascat.getAscatDesc());

		Ascat temp;
		try {
			ArrayList ascatList = categoryDao.findById(ascat.getAscatCcod());

			if (isListEmpty(ascatList))
				return;

			temp = (Ascat) ascatList.get(0);
			
			if (temp == null )
				return;
				
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		
		
		try {
			parentId = temp.getAscatId();
			parentField.setText(temp.getAscatName());

		} catch (Exception ignored) {
		}
	}

	final void refreshAttachments(boolean refreshThumbnails) {
		String tableName = (AssetContract.categoryTable[1]);

		new ActivityParent.ThumbnailLoadTask(refreshThumbnails, tableName, screenMode).execute(new Void[0]);
	}


	/**
	 * Checks the form and starts the save only if it passes. An empty name fails, and so does a
	 * name already held by a different category. Only the first match from findAscatByName is
	 * compared, and in NEW mode assetId is a fresh id, so any existing match blocks the save. Both
	 * checks can fail together and show two toasts.
	 */
	@Override
	protected final void onViewReady() {
		ArrayList items;
		setupViews();

		try {
			newAscatId = categoryDao.nextId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		categoryName = nameField.getText().toString();
		// This timestamp goes into the record's Cred field, which the list rows show as the last
		// update.
		lastUpdated = (AppConstants.formatCompactDateTime.format(new Date()));
		categoryDescription = descriptionField.getText().toString();
		boolean isValid = true;

		if (nameField.length() == 0) {
			Toast.makeText(getApplicationContext(), "This category needs at least a name...", Toast.LENGTH_SHORT).show();
			nameField.requestFocus();
			isValid = false;
		}

		try {
			items = categoryDao.findAscatByName(nameField.getText().toString());

			// The category being edited may keep its own name.
			if (items.size() > 0 && ((Ascat) items.get(0)).getAscatId() != assetId) {
				isValid = false;
				Toast.makeText(getApplicationContext(), "This category already exists. Choose a different one...", Toast.LENGTH_SHORT).show();
				nameField.requestFocus();
				isValid = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isValid)
			new SaveCategoryTask().execute(new Void[0]);
	}

	/**
	 * Request 155 or 165 refreshes the attachments whatever the result code. Request 30 reloads
	 * the category on both outcomes, and only a cancel adds a toast.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 155) {
			if (resultCode == RESULT_CANCELED)
				Toast.makeText(getApplicationContext(), "Image Capture / Select cancelled", Toast.LENGTH_SHORT).show();
			
			setOutputUri(pendingUri);
			refreshAttachments(false);

		} else if (requestCode == 165) {
			if (resultCode == RESULT_OK)
				handleFileResult(data, AssetContract.categoryTable[1]);

			refreshAttachments(false);
		} else if (requestCode == 30) {
			if (resultCode == RESULT_OK) {
				loadCategory();

			} else {
				loadCategory();
				Toast.makeText(getApplicationContext(), "Edit cancelled... ", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The mode is read first because the layout, the record id and the title all depend on it.
	 * EDIT takes the record id from the intent, with -1 if it is absent. NEW may carry a record id
	 * to clone and a parent id passed as a string.
	 */
	@Override
	@SuppressLint("NewApi")
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		Intent intent = getIntent();

		screenMode = intent.getStringExtra("com.assetmgr.SCREEN_MODE");

		String title = getString(R.string.app_ascat_colors_title);

		if (screenMode.equals("com.assetmgr.EDIT")) {
			setContentView(R.layout.activity_edit_ascat);

            setAssetId(intent.getIntExtra("com.assetmgr.ASSET_ID", -1));
            layoutMode = 3;

        } else {

            if (screenMode.equals("com.assetmgr.NEW")) {

                int cloningRecordId = intent.getIntExtra("cloningRecordID", -1);

                if (cloningRecordId != -1) {
                    setSelectedIndex(cloningRecordId);
				}

                String parentRecordIdString = intent.getStringExtra("PARENT_RECORD_ID");

                if (parentRecordIdString != null)
                    passedParentId = Integer.parseInt(parentRecordIdString);

                setContentView(R.layout.activity_edit_ascat);
                layoutMode = 3;
                title = getString(R.string.app_ascat_colors_view_title);
            }
        }

		setScreenCode(layoutMode);
		setupToolbar(title, false);
		loadCategory();
	}
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit_asdim, menu);
		getMenuInflater().inflate(R.menu.image_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Prepares the pending image URI for this record before the source chooser opens, so a capture
	 * result can be stored there. If any step throws, no dialog is shown.
	 */
	@Override
	protected final void onPermissionResult(String dialogTitle, String[] items, boolean mediaAllowed) {
		try {
			pendingUri = storage.getImageUri(AssetContract.categoryTable[1], assetId, false);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(dialogTitle);
			builder.setItems(items, new ImageSourceDialogListener(this, items)).setNegativeButton(getString(R.string.dialog_canceled), new CancelImageSourceListener());
			builder.show();
		} catch (Exception ignored) {
		}
	}
	/**
	 * In NEW mode the argument is ignored and the next id from categoryDao is used; if that lookup
	 * fails, the old assetId stays. Other modes use recordId as given.
	 */
	@Override
	protected final void setAssetId(int recordId) {
		if (screenMode.equals("com.assetmgr.NEW")) {
			try {
				assetId = categoryDao.nextId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			assetId = recordId;
    }

    @Override
    public final void onListSelected(Aslst aslst) {
    }

    @Override
    public final void onLocationSelected(Asloc asloc) {

    }

    @Override
    public final void onAssetSelected(Asrec asrec) {

    }

    @Override
    public final void onStatusSelected(Assta assta) {

    }

    /**
     * A null selection keeps the current parent; any other choice is stored for the next save.
     */
    @Override
    public final void onCategorySelected(Ascat category) {
        if (category != null) {
            try {
                parentId = category.getAscatId();
                parentField.setText(category.getAscatName());
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onBackPressed() {
        handleBack(screenMode);
    }

}
