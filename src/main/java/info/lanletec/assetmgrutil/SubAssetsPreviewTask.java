/*
 * Builds and shows an HTML summary of the assets held inside one parent asset. onPreExecute puts
 * up a non-cancellable progress dialog. doInBackground gathers the children with getRelatedAssets,
 * sorts them by name, and writes a table of name, quantity and value into mHTMLContent, folding
 * each child's own contents into its row. onPostExecute loads that HTML into a WebView inside an
 * AlertDialog. mHTMLContent is a field so that PrintClickListener can read it from the task.
 */
package info.lanletec.assetmgrutil;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import info.lanletec.assetmgr.free.R;
import info.lanletec.dbutils.asrec.vo.Asrec;

import java.util.List;

    class SubAssetsPreviewTask extends AsyncTask<Void, Void, Void> {
        final ActivityParent activity;
        final Asrec asrec;
        private ProgressDialog progress;
        /**
         * Running sum of every row total, added to as rows are written and printed in the Total
         * row.
         */
        double grandTotal = 0.00;
        String mHTMLContent = "";

        SubAssetsPreviewTask(ActivityParent activity, Asrec asrec) {
            this.activity = activity;
            this.asrec = asrec;
        }

        // Escapes user-entered text before it is placed into the HTML preview
        private static String escapeHtml(String text) {
            // TextUtils.htmlEncode escapes <, >, &, quotes and apostrophes. A null name stays null
            // and is later concatenated as the text "null".
            return text == null ? null : TextUtils.htmlEncode(text);
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(activity);
            progress.setCancelable(false);
            progress.setMessage("Loading preview...");
            activity.showDialog(progress);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // get all assets inside this one (this is the parent asset)
                List<Asrec> subAssets = activity.getRelatedAssets(asrec);

                // With no sub-assets nothing is built, so mHTMLContent stays empty and the dialog
                // opens on a blank page.
                boolean noSub = activity.isListEmpty(subAssets);

                if (!noSub) {

                    activity.sortAssetsByName(subAssets);

                    String parentName = asrec.getAsrec_name();
                    // The heading shows the parent's own value, from getTotalValue on its value
                    // and quantity, formatted by formatValueLabel; the style rule gives every cell
                    // a border and padding.
                    mHTMLContent = "<style>table{border-collapse:collapse;width:100%}table td{border:1px solid #ccc;padding:8px;}</style>" +

                            "<div style='margin:10px'>" +
                            "<h3>Items inside asset: " + escapeHtml(parentName) + "<br>" + activity.formatValueLabel(String.valueOf(activity.getTotalValue(asrec.getAsrec_valu(), asrec.getAsrec_qtty()))) + "</h3>" +
                            "<table>" +
                            "   <tr>" +
                            "       <th>Name</th>" +
                            "       <th>Quantity</th>" +
                            "       <th>Value</th>" +
                            "   </tr>";

                    // Each child becomes one row. Its value is its own total plus, when it holds
                    // assets itself, the sum that ActivitySummary computes for them.
                    for (Asrec subAsset : subAssets) {

                        String sValue = subAsset.getAsrec_valu();
                        int sQty = subAsset.getAsrec_qtty();


                        // An empty or null value counts as 0, so getTotalValue still receives a
                        // number.
                        if (activity.isEmptyOrNull(sValue)) {
                            sValue = "0";
                        }

                        String subTotal = String.valueOf(activity.getTotalValue(sValue, sQty));

                        // ActivitySummary is an inner class of ActivityParent, so it has to be
                        // created through the activity instance.
                        ActivityParent.ActivitySummary summary = activity.new ActivitySummary(subAsset);
                        double sum = summary.computeTotal(summary.getAsrecs());
                        double total = 0;

                        int subCount = summary.getAssetCount();

                        // For example, if getTotalValue gives 30.0 and the summary sums 15.0 over
                        // two held assets, the row shows 45.0 with a note of 2 assets worth 15.0.
                        // With no held assets it shows 30.0 alone.
                        if (subCount > 0) {
                            total = Double.parseDouble(subTotal) + sum;

                        } else {
                            total = Double.parseDouble(subTotal);
                        }

                        String include = "";
                        if (subCount > 0) {
                            include = "value includes " + summary.getAssetCount() + " asset" + (subCount > 1 ? "s" : "") + ", worth " + activity.formatCurrency(sum);
                        }


                        mHTMLContent += "<tr><td style='width:75%;'>" + escapeHtml(subAsset.getAsrec_name());
                        if (subCount > 0) {
                            mHTMLContent += "<span style='font-size:12px'><br> - " + include;
                            // Lists the child's own children one level down with their plain
                            // value, which is not multiplied by quantity; deeper levels are not
                            // walked.
                            List<Asrec> subasset1 = activity.getRelatedAssets(subAsset);
                            if (!activity.isListEmpty(subasset1)) {
                                mHTMLContent += "<ul>";
                                for (Asrec subAsset1 : subasset1) {
                                    // An empty or null value shows as 0. Any other text that fails
                                    // to parse throws NumberFormatException, which ends the build
                                    // with the rows written so far left in mHTMLContent.
                                    double v = (activity.isEmptyOrNull(subAsset1.getAsrec_valu()) ? 0 : Double.parseDouble(subAsset1.getAsrec_valu()));
                                    mHTMLContent += "<li>" + escapeHtml(subAsset1.getAsrec_name()) + " (" + activity.formatCurrency(v) + ")</li>";
                                }
                                mHTMLContent += "</ul>";
                            }
                            mHTMLContent += "</span>";
                        }
                        // Quantity and total are aligned to the top so they stay level with the
                        // name when a nested list makes the row taller.
                        mHTMLContent += "</td><td style='text-align:right;' valign='top'>" + subAsset.getAsrec_qtty() + "</td><td style='text-align:right;' valign='top'>" + activity.formatCurrency(total) + "</td></tr>";
                        grandTotal += total;
                    }

                    mHTMLContent += "<tr><td align='right'><b>Total</b><td align='right'><b>" + activity.formatCurrency(grandTotal) + "</b></td></tr>";

                    mHTMLContent += "</table></div>";

                }

            } catch (NumberFormatException e) {
                // a malformed value stops building the preview
            }

            return null;
        }


        /**
         * Runs on the UI thread after doInBackground. The spinner is added after the WebView, so
         * it is drawn centred over it, and it is hidden once the page finishes loading. Exceptions
         * are swallowed.
         */
        @Override
        protected void onPostExecute(Void result) {

            try {

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

                FrameLayout pf = new FrameLayout(activity);
                pf.setLayoutParams(lp);

                final ProgressBar spinner = new ProgressBar(activity);
                FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp2.gravity = Gravity.CENTER;
                spinner.setLayoutParams(lp2);

                WebView spwv = new WebView(activity);
                spwv.getSettings().setJavaScriptEnabled(true);
                spwv.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        spinner.setVisibility(View.GONE);
                    }
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // Returning false lets the WebView itself load any link tapped in the
                        // preview.
                        return false;

                    }
                });
                spwv.setLayoutParams(lp);

                pf.addView(spwv);
                pf.addView(spinner);//add spinner

                // With a null base URL the page loads as about:blank; the HTML string is passed
                // directly with UTF-8 as its encoding.
                spwv.loadDataWithBaseURL(null, mHTMLContent, "text/html", "UTF-8", null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setView(pf);
                // Back and outside taps cannot close the dialog, so one of the buttons has to;
                // AlertDialog dismisses itself after a button click.
                alertDialogBuilder.setCancelable(false);
                // Print is offered only when appInfo is not restricted; the other two buttons are
                // always added.
                if (!activity.appInfo.isRestricted()) {
                    alertDialogBuilder.setPositiveButton("Print", new PrintClickListener(this));
                }
                alertDialogBuilder.setNegativeButton("View assets", new ViewAssetsClickListener(this));
                alertDialogBuilder.setNeutralButton(activity.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();

                activity.dismissDialog(progress);


            } catch (Exception e) {
            }

        }

    }
