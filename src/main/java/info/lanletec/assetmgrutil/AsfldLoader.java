/*
 * Reads the raw resource setup_asfld_data as tab-separated text and builds an Asfld for each line
 * whose first column is non-blank and whose fifth column is "Y" in any case, ignoring spaces,
 * keeping file order. Any read or parse failure ends the loop, and the records built up to that
 * point are still returned.
 */
package info.lanletec.assetmgrutil;

import info.lanletec.dbutils.asfld.vo.Asfld;

import app.cloudsync.TextUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class AsfldLoader {

    private ActivityParent activity;

    AsfldLoader(ActivityParent activity) {
        this.activity = activity;
    }

    final ArrayList loadAsfields() {

        ArrayList dataList = new ArrayList<>();

        try (BufferedReader rd = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(R.raw.setup_asfld_data)))) {

            String line = null;
            String[] row = null;
            Asfld asfld = null;

            while ((line = rd.readLine()) != null) {

                // The -1 limit keeps trailing empty columns, so "1\tT\t\t" yields four entries
                // instead of two and the fixed indexes below still line up.
                row = line.split("\t", -1);

                // A blank line splits to one empty entry and is skipped before column 4 is read;
                // an accepted line needs at least eleven columns and a numeric first column, or
                // the exception ends loading.
                if (!TextUtil.isBlank(row[0]) && row[4].trim().equalsIgnoreCase("Y")) {

                    asfld = new Asfld();
                    asfld.set_id(Integer.parseInt(row[0]));
                    asfld.setAsfld_tabl(row[1]);
                    asfld.setAsfld_code(row[2]);
                    asfld.setAsfld_name(row[3]);
                    asfld.setAsfld_iuse(row[4]);
                    asfld.setAsfld_chgn(row[5]);
                    asfld.setAsfld_nnam(row[6]);
                    asfld.setAsfld_type(row[7]);
                    asfld.setAsfld_vlst(row[8]);
                    asfld.setAsfld_rank(row[9]);
                    asfld.setAsfld_ext5(row[10]);

                    dataList.add(asfld);
                }
            }

            rd.close();
        } catch (Exception e) {

        }

        return dataList;
    }
}
