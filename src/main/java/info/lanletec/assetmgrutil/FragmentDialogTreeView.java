/*
 * Shows a modal dialog that the user cannot cancel, in which they pick one status, list, category,
 * location or asset from a tree, and reports the choice to the hosting activity. The screen mode
 * string passed to newInstance decides three things: which data access object fills the tree,
 * which record type a tapped node is cast to, and which listener method receives the result.
 * onCreateDialog reads the arguments, builds the dialog around an empty container and starts a
 * background task, which builds nodes through addNodes and then inserts the tree view into that
 * container. Taps on nodes replace the shared selectedItem, and the OK and Clear handlers
 * installed in onStart pass it, or an empty record with id 0, to notifySelection before closing.
 */
package info.lanletec.assetmgrutil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.unnamed.b.atv.model.TreeNode;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment used to create a modal node selection view.
 */
public class FragmentDialogTreeView extends DialogFragment {

    /**
     * Objects implementing this interface can get notified when a dialog is closed.
     */
    interface TreeViewSelectionListener {
        /**
         * Called when selection is done on the calling dialog fragment.
         *
         * @param status The object selected.
         */
        void onStatusSelected(Assta status);


        /**
         * Called when selection is done on the calling dialog fragment.
         *
         * @param asset The object selected.
         */
        void onAssetSelected(Asrec asset);

        /**
         * Called when selection is done on the calling dialog fragment.
         *
         * @param location The object selected.
         */
        void onLocationSelected(Asloc location);

        /**
         * Called when selection is done on the calling dialog fragment.
         *
         * @param category The object selected.
         */
        void onCategorySelected(Ascat category);

        /**
         * Called when selection is done on the calling dialog fragment.
         *
         * @param list The object selected.
         */
        void onListSelected(Aslst list);
    }

    /**
     * The selected item.
     */
    private Object selectedItem;


    /**
     * Sends item to the listener method that matches screenMode, casting it to that mode's record
     * type. Nothing is called when no listener was attached or when the mode is none of the five
     * names. True is returned on every path, so the result says nothing about whether anything was
     * delivered.
     */
    static boolean notifySelection(FragmentDialogTreeView fragmentDialogTreeView, Object item) {
        if (fragmentDialogTreeView.selectionListener != null) {

            // The cast must match the mode: for example, an Ascat passed while screenMode is
            // "Asset" throws ClassCastException back to the caller.
            switch (fragmentDialogTreeView.screenMode) {
                case "Asset":
                    fragmentDialogTreeView.selectionListener.onAssetSelected((Asrec) item);
                    break;
                case "Location":
                    fragmentDialogTreeView.selectionListener.onLocationSelected((Asloc) item);
                    break;
                case "Category":
                    fragmentDialogTreeView.selectionListener.onCategorySelected((Ascat) item);
                    break;
                case "Status":
                    fragmentDialogTreeView.selectionListener.onStatusSelected((Assta) item);
                    break;
                case "List":
                    fragmentDialogTreeView.selectionListener.onListSelected((Aslst) item);
                    break;
            }
        }
        return true;
    }

    /**
     * Loads nodes in the background
     */
    private class TreeNodesLoaderTask extends AsyncTask<Void, Void, Void> {

        /**
         * Root of the tree. It is created on the calling thread, filled by doInBackground, and
         * only then wrapped in a tree view by onPostExecute.
         */
        private TreeNode mRoot;
        /**
         * The progress overlay is looked up inside containerTop, so the task must be constructed
         * after onCreateDialog has inflated the layout and assigned containerTop.
         */
        private FrameLayout mProgressView;

        TreeNodesLoaderTask() {
            mRoot = TreeNode.root();
            mProgressView = containerTop.findViewById(R.id.generic_progress_container);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before loading starts, so the overlay is visible while the
            // data access objects are queried.
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Starts at id 0 with parentNode true, which addNodes treats as the top level. It
            // recurses for categories, locations and assets, so the whole tree exists before this
            // returns.
            addNodes(0, mRoot, true);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {

                // Built here on the main thread because it creates views. It uses the activity
                // field assigned in onCreateDialog before the task was started.
                com.unnamed.b.atv.view.AndroidTreeView tView = new com.unnamed.b.atv.view.AndroidTreeView(activity, mRoot);
                tView.setDefaultAnimation(true);
                tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
                // The tree view's own selection mode is switched on, but the chosen record is
                // tracked separately through selectedItem by the click listener below.
                tView.setSelectionModeEnabled(true);
                // Applies only to nodes without their own holder; every node created in addNodes
                // sets one explicitly.
                tView.setDefaultViewHolder(TreeItemHolderAscat.class);

                tView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
                    @Override
                    public void onClick(TreeNode node, Object value) {
                        // Each tap replaces the selection with the tapped node's record and
                        // rewrites the label; for example, tapping a location named Store gives
                        // "Last selected: Store". The listener is not notified here, only when OK
                        // is pressed.
                        String msg = lastSelectedPrefix;

                        switch (screenMode) {
                            case "Asset":
                                Asrec asset = (Asrec) value;
                                setSelectedItem(asset);
                                msg += asset.getAsrec_name();
                                break;
                            case "Location":
                                Asloc loc = (Asloc) value;
                                setSelectedItem(loc);
                                msg += loc.getAslocName();
                                break;
                            case "Category":
                                Ascat cat = (Ascat) value;
                                setSelectedItem(cat);
                                msg += cat.getAscatName();
                                break;
                            case "Status":
                                Assta status = (Assta) value;
                                setSelectedItem(status);
                                msg += status.getName();
                                break;
                            case "List":
                                Aslst lst = (Aslst) value;
                                setSelectedItem(lst);
                                msg += lst.getName();
                                break;

                        }

                        // The label is written on every tap, even when screenMode matches no case,
                        // in which case it shows the prefix alone.
                        selectedLabel.setText(msg);
                    }
                });
                View treeViewCanvas = tView.getView();
                treeViewCanvas.setVerticalScrollBarEnabled(false);

                // The tree canvas is added to the same container that already holds the progress
                // overlay.
                containerTop.addView(treeViewCanvas);

            } catch (Exception ex) {

            }

            // Reached even when building the tree view threw, because the exception is swallowed
            // above; the dialog then shows only the empty container.
            mProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the new instance to handle selection.
     *
     * @param excludedAsrec        The asset to show as selected by default.
     * @param excludedScreenMode   The selection mode (e.g, Status, List, Asset, etc).
     * @param excludedShowItem     Whether adding new items is allowed.
     * @param excludedShowAsrecRec List of asset records to exclude from nodes.
     * @return A new instance of FragmentDialogTreeView.
     */
    public static FragmentDialogTreeView newInstance(Asrec excludedAsrec, String excludedScreenMode,
                                                     boolean excludedShowItem, List<Asrec> excludedShowAsrecRec) {

        // Stored in a static field, so the exclusion list is shared by every instance and the
        // latest call overwrites it. A copy is also saved in the arguments.
        FragmentDialogTreeView.excludedAssets = excludedShowAsrecRec;

        // The arguments carry the screen mode, the preselected record under EXTRA_PARCELABLE_KEY,
        // the add flag and a copy of the exclusion list, and onCreateDialog reads them back under
        // the same keys. No HIDE_SELECTED or SHOW_ACTION_ONLY entries are written here, so with
        // these arguments hideSelectedId reads as 0 and showActionOnly as false.
        FragmentDialogTreeView fragmentDialogTreeView =
                new FragmentDialogTreeView();
        Bundle args = new Bundle();
        args.putString("com.assetmgr.SCREEN_MODE", excludedScreenMode);
        args.putParcelable("EXTRA_PARCELABLE_KEY", excludedAsrec);
        args.putBoolean("ALLOW_ADD", excludedShowItem);
        // The list is copied into an ArrayList because putParcelableArrayList takes that type; a
        // null list is stored as null.
        args.putParcelableArrayList("EXCLUDED_ASSETS", excludedShowAsrecRec == null ? null
                : new ArrayList<Asrec>(excludedShowAsrecRec));
        fragmentDialogTreeView.setArguments(args);
        return fragmentDialogTreeView;
    }

    /**
     * Assets to exclude from the asset tree.
     */
    private static List<Asrec> excludedAssets;
    /**
     * The dialog.
     */
    private AlertDialog dialog;
    /**
     * The activity.
     */
    ActivityParent activity;
    /**
     * Remember the view mode (Status, List, Category, etc).
     */
    String screenMode;
    /**
     * The selected status item.
     */
    Assta selectedStatus;
    /**
     * The selected list item.
     */
    Aslst selectedList;
    /**
     * The selected asset item.
     */
    Asrec selectedAsset;
    /**
     * The selected category item.
     */
    Ascat selectedCategory;
    /**
     * The selected location item.
     */
    Asloc selectedLocation;
    /**
     * The root or container for tree view.
     */
    private ViewGroup containerTop;
    /**
     * The last selected item caption label.
     */
    private TextView selectedLabel;
    /**
     * Caption for selected label.
     */
    private String lastSelectedPrefix = "Last selected: ";

    /**
     * Add child nodes to parent based on current selected mode (i.e., Status, List, Asset, etc)
     *
     * @param id         The id of the parent item whose children are loaded.
     * @param parent     The parent node.
     * @param parentNode Whether the top level of the tree is being loaded.
     */
    private void addNodes(int id, TreeNode parent, boolean parentNode) {

        // Any exception from the data access objects or the sort helpers is printed and swallowed.
        // Nodes added before the failure stay in place, so the tree can be partial.
        try {

            // The mode decides both the query and whether a level recurses. Statuses and lists
            // form a single flat level, while categories, locations and assets load their children
            // by calling addNodes again with each added node's id.
            switch (screenMode) {
                case "Status":
                    // The id and parentNode arguments are unused for statuses. The full list is
                    // fetched and then replaced by the active subset when showActionOnly is set.
                    List<Assta> listStatus = activity.assetStatusDao.findAll();
                    if (showActionOnly)
                        listStatus = activity.assetStatusDao.findActiveAsstas();

                    Collections.sort(listStatus, new AsstaNameComparator(activity));

                    if (!activity.isListEmpty(listStatus)) {
                        for (Assta result : listStatus) {

                            // Records with id 0 are never shown, and neither is the one whose id
                            // equals hideSelectedId. With the default hideSelectedId of 0, this
                            // second test removes nothing more.
                            if (result.getId() != 0) {

                                if (hideSelectedId != (result.getId())) {
                                    AssetStatusItemView asstaItemHolder = new AssetStatusItemView(activity);

                                    TreeNode rsltNode = new TreeNode(result);
                                    rsltNode.setViewHolder(asstaItemHolder);

                                    parent.addChild(rsltNode);
                                }
                            }
                        }
                    }
                    break;

                case "Category":
                    // Loads the categories whose parent code is id: 0 for the top level, then each
                    // added category's own id. For example, if category 5 is added at the top,
                    // findAscatByCode(5) fills its children beneath it, depth first.
                    List<Ascat> listCategory = activity.categoryDao.findAscatByCode(id);
                    activity.sortCategories(listCategory);

                    if (!activity.isListEmpty(listCategory)) {

                        for (Ascat result : listCategory) {

                            if (result.getAscatId() != 0) {
                                // The recursive call sits inside this test, so a hidden category's
                                // whole subtree is left out, not just the category itself.
                                if (hideSelectedId != (result.getAscatId())) {
                                    TreeItemHolderAscat ascatItemHolder = new TreeItemHolderAscat(activity);

                                    TreeNode rsltNode = new TreeNode(result);
                                    rsltNode.setViewHolder(ascatItemHolder);

                                    parent.addChild(rsltNode);
                                    addNodes(result.getAscatId(), rsltNode, false);
                                }
                            }
                        }
                    }
                    break;

                case "Location":
                    // Uses the same depth-first scheme as categories, keyed by the location parent
                    // code, so a hidden location also drops all of its descendants.
                    List<Asloc> listAsloc = activity.locationDao.findLocationsByLcod(id);
                    activity.sortLocations(listAsloc);

                    if (!activity.isListEmpty(listAsloc)) {

                        for (Asloc result : listAsloc) {

                            if (result.getAslocId() != 0) {
                                if (hideSelectedId != (result.getAslocId())) {
                                    TreeItemHolderAsloc asrecItemHolder = new TreeItemHolderAsloc(activity);

                                    TreeNode rsltNode = new TreeNode(result);
                                    rsltNode.setViewHolder(asrecItemHolder);

                                    parent.addChild(rsltNode);
                                    addNodes(result.getAslocId(), rsltNode, false);
                                }
                            }
                        }
                    }
                    break;
                case "List":
                    // Lists are fetched in full and shown as one level, skipping id 0 and the
                    // hidden id in the same way as statuses.
                    List<Aslst> listAslst = activity.aslstDao.findAll();
                    activity.sortLists(listAslst);

                    if (!activity.isListEmpty(listAslst)) {
                        for (Aslst result : listAslst) {

                            if (result.getId() != 0) {
                                if (hideSelectedId != (result.getId())) {
                                    TreeItemHolderAslst listItemHolder = new TreeItemHolderAslst(activity);

                                    TreeNode rsltNode = new TreeNode(result);
                                    rsltNode.setViewHolder(listItemHolder);

                                    parent.addChild(rsltNode);
                                }
                            }
                        }
                    }
                    break;
                case "Asset":
                    List<Asrec> listAsrec;
                    // At the top level, assets come from a where clause that matches a null or 0
                    // parent column. Below it they are found by parent id, so an asset whose
                    // parent is 12 appears under the node for asset 12.
                    if (parentNode) {
                        String where = " (asrec_ascd is null or asrec_ascd = 0)";
                        listAsrec = activity.assetDao.findAsrecWhere(where);

                    } else
                        listAsrec = activity.assetDao.findAsrecByAscd(id);


                    // Sort result set.
                    activity.sortAssetsByName(listAsrec);
                    excludedAssets.size();

                    if(!activity.isListEmpty(listAsrec)) {

                        for (Asrec result : listAsrec) {

                            // The exclusion test compares _id values, not references, so a
                            // separate record carrying the same id is still matched. The exclusion
                            // list is scanned linearly for every asset.
                            boolean contains = false;

                            for (Asrec o : excludedAssets) {
                                if (o.get_id() == result.get_id()) {
                                    contains = true;
                                    break;
                                }
                            }

                            // An excluded asset is dropped together with its children, because the
                            // recursive call is made only for assets that pass. Assets are not
                            // checked against id 0 or hideSelectedId.
                            if (!contains) {

                                TreeItemHolderAsrec assetItemHolder = new TreeItemHolderAsrec(activity);

                                TreeNode rsltNode = new TreeNode(result);
                                rsltNode.setViewHolder(assetItemHolder);

                                parent.addChild(rsltNode);
                                addNodes(result.get_id(), rsltNode, false);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Id of the item to hide from the tree.
     */
    private int hideSelectedId;
    /**
     * Only show action status items.
     */
    private boolean showActionOnly;

    /**
     * Gets selected item.
     *
     * @return The selected item.
     */
    public Object getSelectedItem() {
        // Returns whatever the last tree tap, preselection or Clear press stored. The value is
        // typed by screen mode only through the casts made where it is read.
        return selectedItem;
    }

    /**
     * Sets selected item.
     *
     * @param item The selected item.
     */
    public void setSelectedItem(Object item) {
        // Called from the node click listener and the Clear handler. No type check is done here,
        // so callers must pass the record type of the current mode.
        selectedItem = item;
    }

    /**
     * Listener.
     */
    TreeViewSelectionListener selectionListener;

    /**
     * Takes the listener from the host context when that context implements
     * TreeViewSelectionListener. Otherwise selectionListener stays null, notifySelection skips
     * every callback, and the buttons still close the dialog.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            selectionListener = (TreeViewSelectionListener) context;
        } catch (ClassCastException e) {
            // The calling Activity doesn't implement the interface
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key and outside taps cannot close the dialog, so it ends only through its
        // buttons.
        setCancelable(false);

        activity = (ActivityParent) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Get the screen mode.
        screenMode = getArguments().getString("com.assetmgr.SCREEN_MODE");

        // The add flag is only passed on to the custom title view built below.
        boolean showItem = getArguments().getBoolean("ALLOW_ADD");
        // getInt and getBoolean return 0 and false when their keys are absent from the bundle.
        hideSelectedId = getArguments().getInt("HIDE_SELECTED");

        showActionOnly = getArguments().getBoolean("SHOW_ACTION_ONLY");

        // The arguments' copy is used only when the static list is null. When the static list is
        // set, the one from the latest newInstance call wins, even for an instance created with
        // different arguments.
        if (excludedAssets == null)
            excludedAssets = getArguments().getParcelableArrayList("EXCLUDED_ASSETS");

        // Read the preselected item for the current screen mode.
        switch (screenMode) {
            // Only the field for the current mode is read. selectedItem stays null when no record
            // was passed, so pressing OK shows the not-selected message until a node is tapped.
            case "List":
                selectedList = getArguments().getParcelable("EXTRA_PARCELABLE_KEY");
                if (selectedList != null)
                    selectedItem = selectedList;
                break;
            case "Asset":
                selectedAsset = getArguments().getParcelable("EXTRA_PARCELABLE_KEY");
                if (selectedAsset != null)
                    selectedItem = selectedAsset;
                break;
            case "Category":
                selectedCategory = getArguments().getParcelable("EXTRA_PARCELABLE_KEY");
                if (selectedCategory != null)
                    selectedItem = selectedCategory;
                break;
            case "Location":
                selectedLocation = getArguments().getParcelable("EXTRA_PARCELABLE_KEY");
                if (selectedLocation != null)
                    selectedItem = selectedLocation;
                break;
            case "Status":
                selectedStatus = getArguments().getParcelable("EXTRA_PARCELABLE_KEY");
                if (selectedStatus != null)
                    selectedItem = selectedStatus;
                break;
        }

        try {
            activity = (ActivityParent) getActivity();
            LayoutInflater inflater =
                    (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent because the dialog takes the container as its body below.
            View textEntryView = inflater.inflate(R.layout.fragment_selectable_nodes, null, false);

            containerTop = textEntryView.findViewById(R.id.container_top);

            selectedLabel = textEntryView.findViewById(R.id.selected);

            // The label shows the prefix plus the preselected record's name, taking the first
            // non-null of asset, category, location, status and list. With no preselection it
            // shows the prefix alone.
            String msg = lastSelectedPrefix;
            if (selectedAsset != null)
                msg += selectedAsset.getAsrec_name();
            else if (selectedCategory != null)
                msg += selectedCategory.getAscatName();
            else if (selectedLocation != null)
                msg += selectedLocation.getAslocName();
            else if (selectedStatus != null)
                msg += selectedStatus.getName();
            else if (selectedList != null)
                msg += selectedList.getName();

            selectedLabel.setText(msg);

            builder.setCancelable(false);
            // The empty listeners only make the buttons appear. onStart later replaces their click
            // handling, so OK and Clear close the dialog only after a selection has been
            // delivered.
            builder.setPositiveButton(getString(R.string.action_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }
            );


            // The Clear button is left out when the activity's screen code is 21.
            if (activity.getScreenCode() != 21) {
                builder.setNegativeButton(getString(R.string.action_clear),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                );
            }

            // Cancel closes the dialog without calling the listener, so the caller keeps whatever
            // value it already had.
            builder.setNeutralButton(getString(R.string.action_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

            dialog = builder.create();

            // The activity builds the title view from the mode and the two flags, and also
            // receives the dialog itself.
            dialog.setCustomTitle(activity.createSelectTitleView(inflater,
                    screenMode, dialog, showItem, showActionOnly));

            // The tree container itself becomes the dialog body; the loader task later adds the
            // tree view into it.
            dialog.setView(containerTop);

        } catch (Exception ex) {

        }

        // Started after containerTop is set, because the task constructor looks up the progress
        // overlay in it. Loading then runs while the dialog is being shown.
        TreeNodesLoaderTask task = new TreeNodesLoaderTask();
        task.execute();

        return dialog;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and AlertDialog buttons exist only after that, so
        // getButton must come after this call.
        super.onStart();

        // Override the default button handlers so the dialog only closes after a valid selection.
        final AlertDialog dialog = (AlertDialog) getDialog();

        if (dialog != null) {
            Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            // Replacing the button's View.OnClickListener bypasses the default dismiss-on-click,
            // so this handler alone decides when the dialog closes.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear stands for no choice: the mode's record type is created empty with id
                    // 0, stored as the selection and sent to the listener. For example, a Location
                    // screen reports an Asloc whose id is 0. An unknown mode or an exception
                    // leaves the flag false and the dialog open.
                    boolean wantToCloseDialog = false;

                    try {

                        // Select an empty item for the current screen mode.
                        switch (screenMode) {
                            case "Asset":
                                Asrec noneSroc = new Asrec();
                                noneSroc.set_id(0);
                                setSelectedItem(noneSroc);
                                notifySelection(FragmentDialogTreeView.this, noneSroc);
                                wantToCloseDialog = true;
                                break;
                            case "Category":

                                Ascat noneAscat = new Ascat();
                                noneAscat.setAscatId(0);
                                setSelectedItem(noneAscat);
                                notifySelection(FragmentDialogTreeView.this, noneAscat);
                                wantToCloseDialog = true;
                                break;

                            case "Location":

                                Asloc noneAsloc = new Asloc();
                                noneAsloc.setAslocId(0);
                                setSelectedItem(noneAsloc);
                                notifySelection(FragmentDialogTreeView.this, noneAsloc);
                                wantToCloseDialog = true;
                                break;

                            case "Status":

                                Assta noneAssta = new Assta();
                                noneAssta.setId(0);
                                setSelectedItem(noneAssta);
                                notifySelection(FragmentDialogTreeView.this, noneAssta);
                                wantToCloseDialog = true;
                                break;

                            case "List":
                                Aslst noneAslst = new Aslst();
                                noneAslst.setId(0);
                                setSelectedItem(noneAslst);
                                notifySelection(FragmentDialogTreeView.this, noneAslst);
                                wantToCloseDialog = true;
                                break;
                        }

                    } catch (Exception ex) {
                    }

                    if (wantToCloseDialog)
                        dialog.dismiss();
                }
            });

            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // OK sends the current selection for the mode. With nothing selected, it shows the
            // not-selected message through the activity and keeps the dialog open.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean wantToCloseDialog = false;

                    try {

                        // Notify the selected item for the current screen mode.
                        switch (screenMode) {
                            case "Asset":
                                // The cast assumes selectedItem holds the mode's type; a
                                // ClassCastException is caught below and leaves the dialog open.
                                Asrec asrec = getSelectedItem() == null ? null : (Asrec) getSelectedItem();

                                if (asrec == null) {

                                    activity
                                            .cancelWithMessage(
                                                    getString(R.string.messages_not_selected_an_item),
                                                    Toast.LENGTH_LONG);
                                } else {
                                    notifySelection(FragmentDialogTreeView.this, asrec);
                                    wantToCloseDialog = true;
                                }
                                break;
                            case "Category":
                                Ascat ascat = getSelectedItem() == null ? null : (Ascat) getSelectedItem();

                                if (ascat == null) {
                                    activity.cancelWithMessage(getString(R.string.messages_not_selected_an_item),
                                            Toast.LENGTH_LONG);
                                } else {
                                    notifySelection(FragmentDialogTreeView.this, ascat);
                                    wantToCloseDialog = true;
                                }
                                break;

                            case "Location":
                                Asloc asloc = getSelectedItem() == null ? null : (Asloc) getSelectedItem();

                                if (asloc == null) {
                                    activity
                                            .cancelWithMessage(getString(R.string.messages_not_selected_an_item),
                                                    Toast.LENGTH_LONG);
                                } else {
                                    notifySelection(FragmentDialogTreeView.this, asloc);
                                    wantToCloseDialog = true;
                                }
                                break;

                            case "Status":
                                Assta assta = getSelectedItem() == null ? null : (Assta) getSelectedItem();

                                if (assta == null) {
                                    activity
                                            .cancelWithMessage(getString(R.string.messages_not_selected_an_item),
                                                    Toast.LENGTH_LONG);
                                } else {
                                    notifySelection(FragmentDialogTreeView.this, assta);
                                    wantToCloseDialog = true;
                                }
                                break;

                            case "List":
                                Aslst aslst = getSelectedItem() == null ? null : (Aslst) getSelectedItem();

                                if (aslst == null) {
                                    activity
                                            .cancelWithMessage(getString(R.string.messages_not_selected_an_item),
                                                    Toast.LENGTH_LONG);
                                } else {
                                    notifySelection(FragmentDialogTreeView.this, aslst);
                                    wantToCloseDialog = true;
                                }
                                break;
                        }

                    } catch (Exception ex) {

                    }

                    // Dismissal happens only after notifySelection returned, so an exception
                    // thrown by a listener callback leaves the dialog on screen.
                    if (wantToCloseDialog)
                        dialog.dismiss();
                }
            });
        }
    }
}
