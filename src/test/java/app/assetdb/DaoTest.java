/*
 * Round-trips rows through the three DAO classes (AssetDao, LookupDao, RecordDao) on an Android
 * database under Robolectric, using the context field from DatabaseTestBase. Each test inserts,
 * reads back, updates and deletes, checking each step by querying again. The int passed to a DAO
 * constructor picks which table it serves: for LookupDao, 0 is used for Ascat, 1 for Aslst and 2
 * for Assta. The last two tests hand-build an older database, stamp it version 6 and close it, so
 * that the next DAO open runs the helper's upgrade. One checks that old rows survive the upgrade;
 * the other checks that a failed upgrade leaves the version and rows untouched.
 */
package app.assetdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dao.AssetDao;
import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.aslsi.vo.Aslsi;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.asmtl.vo.Asmtl;
import info.lanletec.dbutils.asrec.vo.Asrec;
import info.lanletec.dbutils.assta.vo.Assta;
import lookups.LookupDao;
import records.RecordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Each DAO family against the helper's own schema: insert, read back, update, delete. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest extends DatabaseTestBase {

    /**
     * Relies on rows the helper inserts when it creates the schema, with no setup of its own.
     */
    @Test
    public void defaultRowsArePresentAfterOnCreate() throws Exception {
        List<Ascat> categories = new LookupDao(context, 0).findAll();
        assertTrue(names(categories).contains("Electronics"));
        // Exactly one active status is expected, and it must be the default one.
        List<Assta> statuses = new LookupDao(context, 2).findActiveAsstas();
        assertEquals(1, statuses.size());
        assertEquals("Needs repair", statuses.get(0).getName());
        List<Asloc> home = new AssetDao(context, 0).findLocationsByName("Home");
        assertEquals(1, home.size());
    }

    @Test
    public void assetRecordsAreStoredUpdatedAndDeleted() throws Exception {
        RecordDao assets = new RecordDao(context, 1);
        // The id comes from nextId before the insert, so the test knows it without reading it
        // back.
        int id = assets.nextId();
        Asrec asrec = new Asrec();
        asrec.set_id(id);
        asrec.setAsrec_name("Drill");
        asrec.setAsrec_ccod(3);
        asrec.setAsrec_valu("120.50");
        assets.insertAsrec(asrec);

        // findById returns an untyped list, hence the cast; an existing id yields one element.
        Asrec read = (Asrec) assets.findById(id).get(0);
        assertEquals("Drill", read.getAsrec_name());
        assertEquals(3, read.getAsrec_ccod());
        assertEquals(1, assets.findAsrecByCcod(3).size());

        read.setAsrec_name("Cordless drill");
        assets.updateAsrec(read);
        assertEquals("Cordless drill", ((Asrec) assets.findById(id).get(0)).getAsrec_name());

        // deleteAsrec returns the number of rows removed, so 1 means the row was there and is now
        // gone.
        assertEquals(1, assets.deleteAsrec(read));
        assertTrue(assets.findById(id).isEmpty());
    }

    @Test
    public void anAssetLinkedToAListIsFoundThroughTheLink() throws Exception {
        LookupDao lists = new LookupDao(context, 1);
        lists.insertAslst(new Aslst(7, "Insured", "Covered by the policy"));
        RecordDao assets = new RecordDao(context, 1);
        Asrec asrec = new Asrec();
        // A fixed id is used, not nextId, so that the link below can name this asset as 40.
        asrec.set_id(40);
        asrec.setAsrec_name("Camera");
        assets.insertAsrec(asrec);

        RecordDao links = new RecordDao(context, 0);
        // The arguments are id, list code 7 and asset code 40; the lookups by list 7 and by asset
        // 40 below confirm that order.
        links.insertAslsi(new Aslsi(links.nextId(), 7, 40));

        List<Aslsi> inList = links.findAslsiByLscd(7);
        assertEquals(1, inList.size());
        Asrec linked = (Asrec) assets.findById(inList.get(0).getAsCode()).get(0);
        assertEquals("Camera", linked.getAsrec_name());
        assertEquals(7, ((Aslsi) links.findAslsiByAscd(40).get(0)).getLsCode());

        Aslsi link = inList.get(0);
        // Moving the link to list 8 must drop it from list 7's results, which shows the update
        // rewrites the list code.
        link.setLsCode(8);
        links.updateAslsi(link);
        assertTrue(links.findAslsiByLscd(7).isEmpty());
        links.deleteAslsi(link);
        assertTrue(links.findAslsiByAscd(40).isEmpty());
        // Deleting the link must leave the asset row itself in place.
        assertEquals(1, assets.findById(40).size());
    }

    @Test
    public void categoriesListsAndStatusesAreStoredUpdatedAndDeleted() throws Exception {
        LookupDao categories = new LookupDao(context, 0);
        // The arguments are name, id, a creation string, code and description; the getters used
        // below read them back in that order.
        Ascat ascat = new Ascat("Garden", categories.nextId(), "20260101120000", 0, "Outdoor things");
        categories.insertAscat(ascat);
        Ascat read = (Ascat) categories.findAscatByName("Garden").get(0);
        // A new object carrying the same id stands in for the stored one, so the update is matched
        // by id, not by object.
        Ascat renamed = new Ascat("Yard", read.getAscatId(), read.getAscatCred(), 1, read.getAscatDesc());
        categories.updateAscat(renamed);
        assertEquals("Yard", ((Ascat) categories.findById(read.getAscatId()).get(0)).getAscatName());
        assertEquals(1, categories.findAscatByCode(1).size());
        assertEquals(1, categories.deleteAscat(renamed));
        assertTrue(categories.findById(read.getAscatId()).isEmpty());

        LookupDao lists = new LookupDao(context, 1);
        lists.insertAslst(new Aslst(3, "Office", "Things at work"));
        lists.updateAslst(new Aslst(3, "Office kit", "Things at work"));
        assertEquals("Office kit", ((Aslst) lists.findById(3).get(0)).getName());
        // Only the id is set and the name and description are null, yet one row is deleted, so
        // deleteAslst matches on id alone.
        assertEquals(1, lists.deleteAslst(new Aslst(3, null, null)));
        assertTrue(lists.findAslstByName("Office kit").isEmpty());

        LookupDao statuses = new LookupDao(context, 2);
        int statusId = statuses.nextId();
        statuses.insertAssta(new Assta("Lent out", statusId, "#00FF00", 0, "With a friend"));
        // Same id with a new colour and action value; the read-back by name below checks that both
        // were overwritten.
        statuses.updateAssta(new Assta("Lent out", statusId, "#FF0000", 1, "With a friend"));
        Assta status = (Assta) statuses.findAsstaByName("Lent out").get(0);
        assertEquals("#FF0000", status.getColr());
        assertEquals(1, status.getActn());
        assertEquals(1, statuses.deleteAssta(status));
        assertTrue(statuses.findById(statusId).isEmpty());
    }

    @Test
    public void locationsAndMaintenanceAreStoredUpdatedAndDeleted() throws Exception {
        AssetDao locations = new AssetDao(context, 0);
        int locationId = locations.nextId();
        // The last argument, LOC-9, is the value that the raw where-clause query below finds in
        // asloc_brcd.
        Asloc asloc = new Asloc(locationId, 1, "Garage", "", "Beside the house", "1 Main St", "",
                "Springfield", "", "12345", "US", "", "", "LOC-9");
        locations.insertLocation(asloc);
        assertEquals(1, locations.findLocationsByLcod(1).size());
        asloc.setAslocName("Workshop");
        locations.updateLocation(asloc);
        assertEquals("Workshop", ((Asloc) locations.findById(locationId).get(0)).getAslocName());
        // findLocationsWhere takes the text of a SQL where clause as is.
        assertEquals(1, locations.findLocationsWhere("asloc_brcd = 'LOC-9'").size());
        assertEquals(1, locations.deleteLocation(asloc));
        assertTrue(locations.findById(locationId).isEmpty());

        AssetDao maintenance = new AssetDao(context, 1);
        int maintenanceId = maintenance.nextId();
        // Of the constructor's values only the 23rd falls between the bounds queried below, so
        // that one-row match depends on it landing in asmtl_expd.
        Asmtl asmtl = new Asmtl(maintenanceId, 40, "25", "20261201", "100000", "Oil change",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "20270115", "7");
        maintenance.insertMaintenance(asmtl);
        assertEquals(1, maintenance.findMaintenancesByAscd(40).size());
        assertEquals(1, maintenance.findMaintenancesBetween("asmtl_expd", "20270101", "20270131").size());
        asmtl.setAsmtl_desc("Oil and filter change");
        maintenance.updateMaintenance(asmtl);
        assertEquals("Oil and filter change", ((Asmtl) maintenance.findById(maintenanceId).get(0)).getAsmtl_desc());
        // The return value is not checked here; the emptiness check by asset code confirms the
        // delete.
        maintenance.deleteMaintenance(asmtl);
        assertTrue(maintenance.findMaintenancesByAscd(40).isEmpty());
    }

    @Test
    public void upgradingADatabaseWithoutAStatusTableKeepsItsMaintenanceAndLists() throws Exception {
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("assetmgr"), null);
        // Only a subset of the schema constants is run, giving a database that lacks some current
        // tables.
        for (String sql : new String[] {TableSchema.CREATE_SQL_ONE, TableSchema.CREATE_SQL_THREE, TableSchema.CREATE_SQL_SEVEN,
                TableSchema.CREATE_SQL_SIX, TableSchema.CREATE_SQL_FIVE}) {
            old.execSQL(sql);
        }
        old.execSQL("INSERT INTO asmtl (_id, asmtl_ascd, asmtl_desc) VALUES (5, 40, 'Oil change')");
        old.execSQL("INSERT INTO aslst (_id, aslst_name) VALUES (3, 'Office')");
        // The stamped version and the close make the DAO open this file as an existing, older
        // database.
        old.setVersion(6);
        old.close();

        assertEquals(1, new AssetDao(context, 1).findMaintenancesByAscd(40).size());
        assertEquals("Office", ((Aslst) new LookupDao(context, 1).findById(3).get(0)).getName());
    }

    @Test
    public void anUpgradeThatCannotRestoreTheAssetsLeavesTheOldDatabaseAsItWas() throws Exception {
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                context.getDatabasePath("assetmgr"), null);
        old.execSQL(TableSchema.CREATE_SQL_ONE);
        old.execSQL(TableSchema.CREATE_SQL_THREE);
        // This asrec table has only two columns, unlike the helper's own schema, which is meant to
        // make the upgrade fail.
        old.execSQL("CREATE TABLE asrec (_id INTEGER PRIMARY KEY, asrec_name TEXT)");
        old.execSQL("INSERT INTO asrec (_id, asrec_name) VALUES (9, 'Drill')");
        old.setVersion(6);
        old.close();

        try {
            // The exception is swallowed, so the test does not require a throw; the checks after
            // reopening carry the result.
            new AssetDao(context, 1).findMaintenancesByAscd(9);
        } catch (Exception expected) {
            // the upgrade stops and is rolled back
        }
        old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("assetmgr"), null);
        // The version is still 6, so the upgrade's changes were not committed.
        assertEquals(6, old.getVersion());
        android.database.Cursor cursor = old.rawQuery("SELECT asrec_name FROM asrec", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Drill", cursor.getString(0));
        cursor.close();
        old.close();
    }

    /**
     * Collects category names so that a name can be looked up with contains.
     */
    private static List<String> names(List<Ascat> categories) {
        List<String> names = new ArrayList<>();
        for (Ascat ascat : categories) {
            names.add(ascat.getAscatName());
        }
        return names;
    }
}
