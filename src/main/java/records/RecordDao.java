/*
 * Reads and writes two asset tables, aslsi and asrec, through the shared AssetManagerDbHelper. The
 * kind given at construction picks the table only for getAll, findById and nextId, 0 meaning aslsi
 * and any other value asrec; every other method works on its own table whatever the kind. Rows are
 * built into Aslsi or Asrec objects by column position, with number columns read as text and
 * parsed, and failures inside each query or write are wrapped in DaoException. Inserts store the
 * id the record carries, nextId offers one above the largest id, and rawQuery hands an open cursor
 * to the caller, who must close it.
 */
package records;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import info.lanletec.dbutils.aslsi.vo.Aslsi;
import info.lanletec.dbutils.asrec.vo.Asrec;

import app.assetdb.AssetManagerDbHelper;
import app.dao.DaoException;
import app.query.QueryBuilder;

import java.util.ArrayList;

public final class RecordDao
{
	// kind 0 : aslsi table, any other kind : asrec table

	private AssetManagerDbHelper dbHelper;

	/**
	 * Fixed at construction; read only by the switches in getAll, findById and nextId, where case
	 * 0 means aslsi and the default branch asrec.
	 */
	public final int kind;

	public RecordDao(final Context ctx, final int kind)
	{
		this.kind = kind;

		// Both paths take the same shared helper, so kind has no effect on which database is used;
		// the early return only skips a second, identical assignment.
		if (kind != 1)
		{
			dbHelper = AssetManagerDbHelper.getInstance(ctx);
			return;
		}

		dbHelper = AssetManagerDbHelper.getInstance(ctx);
	}

	/**
	 * Writes an Aslsi row under the id the record carries; no id is generated here. A rejected row
	 * only makes insert return -1, which is not passed on, so only exceptions reach the caller, as
	 * DaoException.
	 */
	public void insertAslsi(final Aslsi aslsi) throws DaoException
	{

		// Opened before the try, so a failure to open the database reaches the caller unwrapped,
		// not as DaoException.
		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		final ContentValues initialValues = new ContentValues();

		try
		{
			initialValues.put("_id", aslsi.getId());
			initialValues.put("aslsi_lscd", aslsi.getLsCode());
			initialValues.put("aslsi_ascd", aslsi.getAsCode());

			db.insert("aslsi", null, initialValues);

		} catch (final Exception e)
		{
			throw new DaoException(e);
		}

	}

	/**
	 * Writes all 38 asrec columns under the record's own id. Values are put by column name, so
	 * their order here does not matter, unlike the reads below, which rely on column positions.
	 */
	public void insertAsrec(final Asrec asrec) throws DaoException
	{

		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		final ContentValues initialValues = new ContentValues();

		try
		{
			// The id is taken from the record, so a new row needs a free id set first, such as the
			// value of nextId; a duplicate only makes insert return -1.
			initialValues.put("_id", asrec.get_id());
			initialValues.put("asrec_ccod", asrec.getAsrec_ccod());
			initialValues.put("asrec_lcod", asrec.getAsrec_lcod());
			initialValues.put("asrec_valu", asrec.getAsrec_valu());
			initialValues.put("asrec_name", asrec.getAsrec_name());
			initialValues.put("asrec_cred", asrec.getAsrec_cred());
			initialValues.put("asrec_desc", asrec.getAsrec_desc());
			initialValues.put("asrec_brc1", asrec.getAsrec_brc1());
			initialValues.put("asrec_brc2", asrec.getAsrec_brc2());
			initialValues.put("asrec_year", asrec.getAsrec_year());
			initialValues.put("asrec_isbn", asrec.getAsrec_isbn());
			initialValues.put("asrec_make", asrec.getAsrec_make());
			initialValues.put("asrec_brnd", asrec.getAsrec_brnd());
			initialValues.put("asrec_qtty", asrec.getAsrec_qtty());
			initialValues.put("asrec_iuse", asrec.getAsrec_iuse());
			initialValues.put("asrec_pric", asrec.getAsrec_pric());
			initialValues.put("asrec_disc", asrec.getAsrec_disc());
			initialValues.put("asrec_rcno", asrec.getAsrec_rcno());
			initialValues.put("asrec_pdat", asrec.getAsrec_pdat());
			initialValues.put("asrec_pstr", asrec.getAsrec_pstr());
			initialValues.put("asrec_vatx", asrec.getAsrec_vatx());
			initialValues.put("asrec_tamt", asrec.getAsrec_tamt());
			initialValues.put("asrec_gamt", asrec.getAsrec_gamt());
			initialValues.put("asrec_life", asrec.getAsrec_life());
			initialValues.put("asrec_stac", asrec.getAsrec_stac());
			initialValues.put("asrec_stan", asrec.getAsrec_stan());
			initialValues.put("asrec_qlty", asrec.getAsrec_qlty());
			initialValues.put("asrec_ext0", asrec.getAsrec_ext0());
			initialValues.put("asrec_ext1", asrec.getAsrec_ext1());
			initialValues.put("asrec_ext2", asrec.getAsrec_ext2());
			initialValues.put("asrec_ext3", asrec.getAsrec_ext3());
			initialValues.put("asrec_ext4", asrec.getAsrec_ext4());
			initialValues.put("asrec_ext5", asrec.getAsrec_ext5());
			initialValues.put("asrec_ext6", asrec.getAsrec_ext6());
			initialValues.put("asrec_ext7", asrec.getAsrec_ext7());
			initialValues.put("asrec_ext8", asrec.getAsrec_ext8());
			initialValues.put("asrec_ext9", asrec.getAsrec_ext9());
			initialValues.put("asrec_ascd", asrec.getAsrec_ascd());

			db.insert("asrec", null, initialValues);

		} catch (final Exception e)
		{
			throw new DaoException(e);
		}

	}

	/**
	 * Removes the aslsi row with the record's id and, unlike deleteAsrec, does not report how many
	 * rows went, so a missing id passes without any sign.
	 */
	public void deleteAslsi(final Aslsi aslsi) throws DaoException
	{

		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		try
		{
			// The id is turned into text by string concatenation and bound as the argument; only
			// the id is used, and the other fields of aslsi are ignored.
			db.delete("aslsi", "_id = ?", new String[] { aslsi.getId() + "" });
		} catch (final Exception e)
		{
			throw new DaoException(e);
		}
	}

	/**
	 * Returns the number of rows removed, 0 when no asrec row has the record's id.
	 */
	public int deleteAsrec(final Asrec asrec) throws DaoException
	{

		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		try
		{
			return db.delete("asrec", "_id = ?", new String[] { asrec.get_id()+ "" });
		} catch (final Exception e)
		{
			throw new DaoException(e);
		}
	}

	/**
	 * Writes the record's three values to the row with its id; no matching row means no change and
	 * no error.
	 */
	public void updateAslsi(final Aslsi aslsi) throws DaoException
	{

		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		final ContentValues initialValues = new ContentValues();

		try
		{
			initialValues.put("_id", aslsi.getId());
			initialValues.put("aslsi_lscd", aslsi.getLsCode());
			initialValues.put("aslsi_ascd", aslsi.getAsCode());

			// _id is written too, with the value the where clause matches, so the id never changes
			// through this update.
			db.update("aslsi", initialValues, "_id = ?", new String[] { aslsi.getId() + "" });
		} catch (final Exception e)
		{
			throw new DaoException(e);
		}
	}

	/**
	 * Writes all 38 columns back to the row with the record's id, so every stored column is
	 * replaced by the record's value and none is kept from before.
	 */
	public void updateAsrec(final Asrec asrec) throws DaoException
	{

		final SQLiteDatabase db = dbHelper.getWritableDatabase();

		final ContentValues initialValues = new ContentValues();

		try
		{
			initialValues.put("_id", asrec.get_id());
			initialValues.put("asrec_ccod", asrec.getAsrec_ccod());
			initialValues.put("asrec_lcod", asrec.getAsrec_lcod());
			initialValues.put("asrec_valu", asrec.getAsrec_valu());
			initialValues.put("asrec_name", asrec.getAsrec_name());
			initialValues.put("asrec_cred", asrec.getAsrec_cred());
			initialValues.put("asrec_desc", asrec.getAsrec_desc());
			initialValues.put("asrec_brc1", asrec.getAsrec_brc1());
			initialValues.put("asrec_brc2", asrec.getAsrec_brc2());
			initialValues.put("asrec_year", asrec.getAsrec_year());
			initialValues.put("asrec_isbn", asrec.getAsrec_isbn());
			initialValues.put("asrec_make", asrec.getAsrec_make());
			initialValues.put("asrec_brnd", asrec.getAsrec_brnd());
			initialValues.put("asrec_qtty", asrec.getAsrec_qtty());
			initialValues.put("asrec_iuse", asrec.getAsrec_iuse());
			initialValues.put("asrec_pric", asrec.getAsrec_pric());
			initialValues.put("asrec_disc", asrec.getAsrec_disc());
			initialValues.put("asrec_rcno", asrec.getAsrec_rcno());
			initialValues.put("asrec_pdat", asrec.getAsrec_pdat());
			initialValues.put("asrec_pstr", asrec.getAsrec_pstr());
			initialValues.put("asrec_vatx", asrec.getAsrec_vatx());
			initialValues.put("asrec_tamt", asrec.getAsrec_tamt());
			initialValues.put("asrec_gamt", asrec.getAsrec_gamt());
			initialValues.put("asrec_life", asrec.getAsrec_life());
			initialValues.put("asrec_stac", asrec.getAsrec_stac());
			initialValues.put("asrec_stan", asrec.getAsrec_stan());
			initialValues.put("asrec_qlty", asrec.getAsrec_qlty());
			initialValues.put("asrec_ext0", asrec.getAsrec_ext0());
			initialValues.put("asrec_ext1", asrec.getAsrec_ext1());
			initialValues.put("asrec_ext2", asrec.getAsrec_ext2());
			initialValues.put("asrec_ext3", asrec.getAsrec_ext3());
			initialValues.put("asrec_ext4", asrec.getAsrec_ext4());
			initialValues.put("asrec_ext5", asrec.getAsrec_ext5());
			initialValues.put("asrec_ext6", asrec.getAsrec_ext6());
			initialValues.put("asrec_ext7", asrec.getAsrec_ext7());
			initialValues.put("asrec_ext8", asrec.getAsrec_ext8());
			initialValues.put("asrec_ext9", asrec.getAsrec_ext9());
			initialValues.put("asrec_ascd", asrec.getAsrec_ascd());

			// The update count is dropped, so the caller cannot tell whether a row matched.
			db.update("asrec", initialValues, "_id = ?", new String[] { asrec.get_id() + "" });
		} catch (final Exception e)
		{
			throw new DaoException(e);
		}
	}

	/**
	 * The list's element type follows kind, Aslsi for 0 and Asrec otherwise, so the caller casts
	 * the elements.
	 */
	public ArrayList getAll() throws DaoException
	{

		// Starts null, but each branch assigns it before reading or throws, so a non-null list is
		// returned.
		ArrayList result = null;

		switch (kind)
		{
		// case 0 is aslsi; kind 1 and every other value fall to default and read asrec.
		case 0:

			result = new ArrayList<Aslsi>();

			final SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor c = null;

			try
			{
				c = db.rawQuery("select * from aslsi", null);

				// An empty table makes moveToFirst false and leaves the list empty.
				if (c.moveToFirst())
					do
					{
						// All three aslsi columns are parsed as ints by position; null or empty
						// text reads as 0, and other non-numeric text throws and is wrapped below.
						// For example the row 5, null, 9 gives new Aslsi(5, 0, 9).
						result.add(new Aslsi(Integer.parseInt(c.getString(0) != null && c.getString(0).length() != 0 ? c.getString(0) : "0"), Integer
								.parseInt(c.getString(1) != null && c.getString(1).length() != 0 ? c.getString(1) : "0"), Integer.parseInt(c.getString(2) != null
								&& c.getString(2).length() != 0 ? c.getString(2) : "0")));
					} while (c.moveToNext());

			} catch (final Exception e)
			{
				throw new DaoException(e);
			} finally
			{
				// Closed in finally, so the cursor is freed whether the loop completes or throws.
				if (c != null)
					c.close();
			}

			break;

		default:

			// Any kind other than 0 reads asrec.
			result = new ArrayList<Asrec>();

			final SQLiteDatabase db1 = dbHelper.getReadableDatabase();

			Cursor c1 = null;

			try
			{
				// select * returns columns in table order, which the positional reads below depend
				// on.
				c1 = db1.rawQuery("select * from asrec", null);

				if (c1.moveToFirst())
					do
					{
						// Reads positions 0 to 37 in order; positions 0, 1, 2, 13, 24 and 37 are
						// parsed as ints with null or empty as 0, and every other position is
						// passed as the string read, null kept as null.
						result.add(new Asrec(Integer.parseInt(c1.getString(0) != null && c1.getString(0).length() != 0 ? c1.getString(0) : "0"), Integer
								.parseInt(c1.getString(1) != null && c1.getString(1).length() != 0 ? c1.getString(1) : "0"), Integer.parseInt(c1.getString(2) != null
								&& c1.getString(2).length() != 0 ? c1.getString(2) : "0"), c1.getString(3), c1.getString(4), c1.getString(5), c1.getString(6), c1
								.getString(7), c1.getString(8), c1.getString(9), c1.getString(10), c1.getString(11), c1.getString(12), Integer.parseInt(c1.getString(13)
								!= null && c1.getString(13).length() != 0 ? c1.getString(13) : "0"), c1.getString(14), c1.getString(15), c1.getString(16), c1
								.getString(17), c1.getString(18), c1.getString(19), c1.getString(20), c1.getString(21), c1.getString(22), c1.getString(23), Integer
								.parseInt(c1.getString(24) != null && c1.getString(24).length() != 0 ? c1.getString(24) : "0"), c1.getString(25), c1.getString(26), c1
								.getString(27), c1.getString(28), c1.getString(29), c1.getString(30), c1.getString(31), c1.getString(32), c1.getString(33), c1
								.getString(34), c1.getString(35), c1.getString(36), Integer.parseInt(c1.getString(37) != null && c1.getString(37).length() != 0 ? c1
								.getString(37) : "0")));
					} while (c1.moveToNext());

			} catch (final Exception e)
			{
				throw new DaoException(e);
			} finally
			{
				if (c1 != null)
					c1.close();
			}
		}
		return result;
	}

	/**
	 * Aslsi rows whose aslsi_ascd equals the number as text; LIKE gets no wildcards, so 7 matches
	 * 7 but not 17 or 70. All matches share the value, so the order by leaves their order to
	 * SQLite.
	 */
	public ArrayList findAslsiByAscd(final int ComparisonField) throws DaoException
	{

		final ArrayList result = new ArrayList<Aslsi>();

		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = null;

		try
		{
			c = db.rawQuery("select * from aslsi where aslsi_ascd LIKE ? order by aslsi_ascd", new String[] { String.valueOf(ComparisonField) });

			if (c.moveToFirst())
				do
				{
					// Built the same way as in the aslsi branch of getAll.
					result.add(new Aslsi(Integer.parseInt(c.getString(0) != null && c.getString(0).length() != 0 ? c.getString(0) : "0"), Integer.parseInt(c
							.getString(1) != null && c.getString(1).length() != 0 ? c.getString(1) : "0"), Integer.parseInt(c.getString(2) != null
							&& c.getString(2).length() != 0 ? c.getString(2) : "0")));
				} while (c.moveToNext());

		} catch (final Exception e)
		{
			throw new DaoException(e);
		} finally
		{
			if (c != null)
				c.close();
		}

		return result;
	}

	/**
	 * Same as findAslsiByAscd, matching aslsi_lscd instead.
	 */
	public ArrayList findAslsiByLscd(final int ComparisonField) throws DaoException
	{

		final ArrayList result = new ArrayList<Aslsi>();

		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = null;

		try
		{
			c = db.rawQuery("select * from aslsi where aslsi_lscd LIKE ? order by aslsi_lscd", new String[] { String.valueOf(ComparisonField) });

			if (c.moveToFirst())
				do
				{
					result.add(new Aslsi(Integer.parseInt(c.getString(0) != null && c.getString(0).length() != 0 ? c.getString(0) : "0"), Integer.parseInt(c
							.getString(1) != null && c.getString(1).length() != 0 ? c.getString(1) : "0"), Integer.parseInt(c.getString(2) != null
							&& c.getString(2).length() != 0 ? c.getString(2) : "0")));
				} while (c.moveToNext());

		} catch (final Exception e)
		{
			throw new DaoException(e);
		} finally
		{
			if (c != null)
				c.close();
		}

		return result;
	}

	/**
	 * Asrec rows whose asrec_ascd text equals the number, so 3 matches 3 but not 13; each row is
	 * built by position as in getAll.
	 */
	public ArrayList findAsrecByAscd(final int ComparisonField) throws DaoException
	{

		final ArrayList result = new ArrayList<Asrec>();

		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = null;

		try
		{
			// The number is bound as text, and LIKE compares it with the column's text form.
			c = db.rawQuery("select * from asrec where asrec_ascd LIKE ? order by asrec_ascd", new String[] { String.valueOf(ComparisonField) });

			if (c.moveToFirst())
				do
				{
					result.add(new Asrec(Integer.parseInt(c.getString(0) != null && c.getString(0).length() != 0 ? c.getString(0) : "0"), Integer.parseInt(c
							.getString(1) != null && c.getString(1).length() != 0 ? c.getString(1) : "0"), Integer.parseInt(c.getString(2) != null
							&& c.getString(2).length() != 0 ? c.getString(2) : "0"), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7),
							c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), Integer.parseInt(c.getString(13) != null
									&& c.getString(13).length() != 0 ? c.getString(13) : "0"), c.getString(14), c.getString(15), c.getString(16), c.getString(17), c
									.getString(18), c.getString(19), c.getString(20), c.getString(21), c.getString(22), c.getString(23), Integer.parseInt(c
									.getString(24) != null && c.getString(24).length() != 0 ? c.getString(24) : "0"), c.getString(25), c.getString(26), c.getString(27),
							c.getString(28), c.getString(29), c.getString(30), c.getString(31), c.getString(32), c.getString(33), c.getString(34), c.getString(35),
							c.getString(36), Integer.parseInt(c.getString(37) != null && c.getString(37).length() != 0 ? c.getString(37) : "0")));
				} while (c.moveToNext());

		} catch (final Exception e)
		{
			throw new DaoException(e);
		} finally
		{
			if (c != null)
				c.close();
		}

		return result;
	}

	/**
	 * Same as findAsrecByAscd, matching asrec_ccod instead.
	 */
	public ArrayList findAsrecByCcod(final int ComparisonField) throws DaoException
	{

		final ArrayList result = new ArrayList<Asrec>();

		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = null;

		try
		{
			c = db.rawQuery("select * from asrec where asrec_ccod LIKE ? order by asrec_ccod", new String[] { String.valueOf(ComparisonField) });

			if (c.moveToFirst())
				do
				{
					result.add(new Asrec(Integer.parseInt(c.getString(0) != null && c.getString(0).length() != 0 ? c.getString(0) : "0"), Integer.parseInt(c
							.getString(1) != null && c.getString(1).length() != 0 ? c.getString(1) : "0"), Integer.parseInt(c.getString(2) != null
							&& c.getString(2).length() != 0 ? c.getString(2) : "0"), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7),
							c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), Integer.parseInt(c.getString(13) != null
									&& c.getString(13).length() != 0 ? c.getString(13) : "0"), c.getString(14), c.getString(15), c.getString(16), c.getString(17), c
									.getString(18), c.getString(19), c.getString(20), c.getString(21), c.getString(22), c.getString(23), Integer.parseInt(c
									.getString(24) != null && c.getString(24).length() != 0 ? c.getString(24) : "0"), c.getString(25), c.getString(26), c.getString(27),
							c.getString(28), c.getString(29), c.getString(30), c.getString(31), c.getString(32), c.getString(33), c.getString(34), c.getString(35),
							c.getString(36), Integer.parseInt(c.getString(37) != null && c.getString(37).length() != 0 ? c.getString(37) : "0")));
				} while (c.moveToNext());

		} catch (final Exception e)
		{
			throw new DaoException(e);
		} finally
		{
			if (c != null)
				c.close();
		}

		return result;
	}

	/**
	 * Same as findAsrecByAscd, matching asrec_lcod instead.
	 */
	public ArrayList findAsrecByLcod(final int ComparisonField) throws DaoException
	{

		final ArrayList result = new ArrayList<Asrec>();

		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = null;

		try
		{
			c = db.rawQuery("select * from asrec where asrec_lcod LIKE ? order by asrec_lcod", new String[] { String.valueOf(ComparisonField) });

			if (c.moveToFirst())
				do
				{
					result.add(new Asrec(Integer.parseInt(c.getString(0) != null && c.getString(0).length() != 0 ? c.getString(0) : "0"), Integer.parseInt(c
							.getString(1) != null && c.getString(1).length() != 0 ? c.getString(1) : "0"), Integer.parseInt(c.getString(2) != null
							&& c.getString(2).length() != 0 ? c.getString(2) : "0"), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7),
							c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), Integer.parseInt(c.getString(13) != null
									&& c.getString(13).length() != 0 ? c.getString(13) : "0"), c.getString(14), c.getString(15), c.getString(16), c.getString(17), c
									.getString(18), c.getString(19), c.getString(20), c.getString(21), c.getString(22), c.getString(23), Integer.parseInt(c
									.getString(24) != null && c.getString(24).length() != 0 ? c.getString(24) : "0"), c.getString(25), c.getString(26), c.getString(27),
							c.getString(28), c.getString(29), c.getString(30), c.getString(31), c.getString(32), c.getString(33), c.getString(34), c.getString(35),
							c.getString(36), Integer.parseInt(c.getString(37) != null && c.getString(37).length() != 0 ? c.getString(37) : "0")));
				} while (c.moveToNext());

		} catch (final Exception e)
		{
			throw new DaoException(e);
		} finally
		{
			if (c != null)
				c.close();
		}

		return result;
	}

	/**
	 * The caller adds any % or _ wildcards. A null name becomes the text null through
	 * String.valueOf, and LIKE ignores case for ASCII letters, so drill% also finds Drill Press;
	 * results are sorted by name.
	 */
	public ArrayList findAsrecByName(final String ComparisonField) throws DaoException
	{

		final ArrayList result = new ArrayList<Asrec>();

		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = null;

		try
		{
			c = db.rawQuery("select * from asrec where asrec_name LIKE ? order by asrec_name", new String[] { String.valueOf(ComparisonField) });

			if (c.moveToFirst())
				do
				{
					result.add(new Asrec(Integer.parseInt(c.getString(0) != null && c.getString(0).length() != 0 ? c.getString(0) : "0"), Integer.parseInt(c
							.getString(1) != null && c.getString(1).length() != 0 ? c.getString(1) : "0"), Integer.parseInt(c.getString(2) != null
							&& c.getString(2).length() != 0 ? c.getString(2) : "0"), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7),
							c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), Integer.parseInt(c.getString(13) != null
									&& c.getString(13).length() != 0 ? c.getString(13) : "0"), c.getString(14), c.getString(15), c.getString(16), c.getString(17), c
									.getString(18), c.getString(19), c.getString(20), c.getString(21), c.getString(22), c.getString(23), Integer.parseInt(c
									.getString(24) != null && c.getString(24).length() != 0 ? c.getString(24) : "0"), c.getString(25), c.getString(26), c.getString(27),
							c.getString(28), c.getString(29), c.getString(30), c.getString(31), c.getString(32), c.getString(33), c.getString(34), c.getString(35),
							c.getString(36), Integer.parseInt(c.getString(37) != null && c.getString(37).length() != 0 ? c.getString(37) : "0")));
				} while (c.moveToNext());

		} catch (final Exception e)
		{
			throw new DaoException(e);
		} finally
		{
			if (c != null)
				c.close();
		}

		return result;
	}

	/**
	 * Same as findAsrecByAscd, matching asrec_stac instead.
	 */
	public ArrayList findAsrecByStac(final int ComparisonField) throws DaoException
	{

		final ArrayList result = new ArrayList<Asrec>();

		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = null;

		try
		{
			c = db.rawQuery("select * from asrec where asrec_stac LIKE ? order by asrec_stac", new String[] { String.valueOf(ComparisonField) });

			if (c.moveToFirst())
				do
				{
					result.add(new Asrec(Integer.parseInt(c.getString(0) != null && c.getString(0).length() != 0 ? c.getString(0) : "0"), Integer.parseInt(c
							.getString(1) != null && c.getString(1).length() != 0 ? c.getString(1) : "0"), Integer.parseInt(c.getString(2) != null
							&& c.getString(2).length() != 0 ? c.getString(2) : "0"), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7),
							c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), Integer.parseInt(c.getString(13) != null
									&& c.getString(13).length() != 0 ? c.getString(13) : "0"), c.getString(14), c.getString(15), c.getString(16), c.getString(17), c
									.getString(18), c.getString(19), c.getString(20), c.getString(21), c.getString(22), c.getString(23), Integer.parseInt(c
									.getString(24) != null && c.getString(24).length() != 0 ? c.getString(24) : "0"), c.getString(25), c.getString(26), c.getString(27),
							c.getString(28), c.getString(29), c.getString(30), c.getString(31), c.getString(32), c.getString(33), c.getString(34), c.getString(35),
							c.getString(36), Integer.parseInt(c.getString(37) != null && c.getString(37).length() != 0 ? c.getString(37) : "0")));
				} while (c.moveToNext());

		} catch (final Exception e)
		{
			throw new DaoException(e);
		} finally
		{
			if (c != null)
				c.close();
		}

		return result;
	}

	/**
	 * Returns the rows whose _id text equals the id, an empty list when none has it; the element
	 * type follows kind as in getAll.
	 */
	public ArrayList findById(final int id) throws DaoException
	{

		ArrayList result = null;

		switch (kind)
		{
		case 0:

			result = new ArrayList<Aslsi>();

			final SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor c = null;

			try
			{
				// The id is bound as text with no wildcards, so 4 matches 4 but not 14 or 40.
				c = db.rawQuery("select * from aslsi where _id LIKE ? order by _id", new String[] { String.valueOf(id) });

				if (c.moveToFirst())
					do
					{
						result.add(new Aslsi(Integer.parseInt(c.getString(0) != null && c.getString(0).length() != 0 ? c.getString(0) : "0"), Integer
								.parseInt(c.getString(1) != null && c.getString(1).length() != 0 ? c.getString(1) : "0"), Integer.parseInt(c.getString(2) != null
								&& c.getString(2).length() != 0 ? c.getString(2) : "0")));
					} while (c.moveToNext());

			} catch (final Exception e)
			{
				throw new DaoException(e);
			} finally
			{
				if (c != null)
					c.close();
			}

			break;

		default:

			result = new ArrayList<Asrec>();

			final SQLiteDatabase db1 = dbHelper.getReadableDatabase();

			Cursor c1 = null;

			try
			{
				// Same match on the asrec table; each row is built by position as in getAll.
				c1 = db1.rawQuery("select * from asrec where _id LIKE ? order by _id", new String[] { String.valueOf(id) });

				if (c1.moveToFirst())
					do
					{
						result.add(new Asrec(Integer.parseInt(c1.getString(0) != null && c1.getString(0).length() != 0 ? c1.getString(0) : "0"), Integer
								.parseInt(c1.getString(1) != null && c1.getString(1).length() != 0 ? c1.getString(1) : "0"), Integer.parseInt(c1.getString(2) != null
								&& c1.getString(2).length() != 0 ? c1.getString(2) : "0"), c1.getString(3), c1.getString(4), c1.getString(5), c1.getString(6), c1
								.getString(7), c1.getString(8), c1.getString(9), c1.getString(10), c1.getString(11), c1.getString(12), Integer.parseInt(c1.getString(13)
								!= null && c1.getString(13).length() != 0 ? c1.getString(13) : "0"), c1.getString(14), c1.getString(15), c1.getString(16), c1
								.getString(17), c1.getString(18), c1.getString(19), c1.getString(20), c1.getString(21), c1.getString(22), c1.getString(23), Integer
								.parseInt(c1.getString(24) != null && c1.getString(24).length() != 0 ? c1.getString(24) : "0"), c1.getString(25), c1.getString(26), c1
								.getString(27), c1.getString(28), c1.getString(29), c1.getString(30), c1.getString(31), c1.getString(32), c1.getString(33), c1
								.getString(34), c1.getString(35), c1.getString(36), Integer.parseInt(c1.getString(37) != null && c1.getString(37).length() != 0 ? c1
								.getString(37) : "0")));
					} while (c1.moveToNext());

			} catch (final Exception e)
			{
				throw new DaoException(e);
			} finally
			{
				if (c1 != null)
					c1.close();
			}
			break;
		}

		return result;
	}

	/**
	 * Runs any SQL with no bound arguments and returns the open cursor, which the caller must
	 * close, as countRows does. Only a failure while running the query is wrapped; the database is
	 * opened before the try.
	 */
	public Cursor rawQuery(final String query) throws DaoException
	{

		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		try
		{
			return db.rawQuery(query, null);
		} catch (final Exception e)
		{
			throw new DaoException(e);
		}
	}

	/** The number of rows the query gives; the cursor is closed here. */
	public int countRows(final String query) throws DaoException
	{
		// Failures of the query itself arrive as DaoException from rawQuery.
		final Cursor cursor = rawQuery(query);
		try
		{
			return cursor.getCount();
		} finally
		{
			// Closed in finally, so no cursor is left open after the count is returned, even if
			// getCount throws.
			cursor.close();
		}
	}

	// condition is appended as a raw SQL where clause
	public ArrayList findAsrecWhere(final String condition) throws DaoException
	{

		// Asrec rows matching a where clause given as SQL text, each built by position as in
		// getAll.
		final ArrayList result = new ArrayList<Asrec>();

		// condition follows the word where, so it is given without it, for example asrec_stac = 2.
		final String query = QueryBuilder.concat("select * from asrec where ", condition);

		final SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = null;

		try
		{
			// Run with no arguments, so any values in condition must already be written into it as
			// SQL literals, with text quoted.
			c = db.rawQuery(query, null);

			if (c.moveToFirst())
				do
				{
					result.add(new Asrec(Integer.parseInt(c.getString(0) != null && c.getString(0).length() != 0 ? c.getString(0) : "0"), Integer.parseInt(c
							.getString(1) != null && c.getString(1).length() != 0 ? c.getString(1) : "0"), Integer.parseInt(c.getString(2) != null
							&& c.getString(2).length() != 0 ? c.getString(2) : "0"), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7),
							c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), Integer.parseInt(c.getString(13) != null
									&& c.getString(13).length() != 0 ? c.getString(13) : "0"), c.getString(14), c.getString(15), c.getString(16), c.getString(17), c
									.getString(18), c.getString(19), c.getString(20), c.getString(21), c.getString(22), c.getString(23), Integer.parseInt(c
									.getString(24) != null && c.getString(24).length() != 0 ? c.getString(24) : "0"), c.getString(25), c.getString(26), c.getString(27),
							c.getString(28), c.getString(29), c.getString(30), c.getString(31), c.getString(32), c.getString(33), c.getString(34), c.getString(35),
							c.getString(36), Integer.parseInt(c.getString(37) != null && c.getString(37).length() != 0 ? c.getString(37) : "0")));
				} while (c.moveToNext());

		} catch (final Exception e)
		{
			throw new DaoException(e);
		} finally
		{
			if (c != null)
				c.close();
		}

		return result;
	}

	// returns the highest _id in the table plus one
	public int nextId() throws DaoException
	{

		// Declared final yet assigned once in whichever branch runs; each catch throws, so result
		// is set before the return.
		final int result;

		switch (kind)
		{
		case 0:
			final SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor c = null;

			try
			{
				// Reads max(_id) rather than counting rows, so ids freed below the maximum are not
				// given out again.
				c = db.rawQuery("select max(_id) from aslsi", null);

				// max(_id) with no group by always gives one row, so moveToFirst lands on it even
				// for an empty table.
				if (c != null)
					c.moveToFirst();

				// Only null maps to 0, and the maximum of an empty table is null.
				result = Integer.parseInt(c.getString(0) == null ? "0" : c.getString(0));

			} catch (final Exception e)
			{
				throw new DaoException(e);
			} finally
			{
				if (c != null)
					c.close();
			}

			break;

		default:
			final SQLiteDatabase db1 = dbHelper.getReadableDatabase();

			Cursor c1 = null;

			try
			{
				c1 = db1.rawQuery("select max(_id) from asrec", null);

				if (c1 != null)
					c1.moveToFirst();

				// Same rule for asrec: a null maximum becomes 0.
				result = Integer.parseInt(c1.getString(0) == null ? "0" : c1.getString(0));

			} catch (final Exception e)
			{
				throw new DaoException(e);
			} finally
			{
				if (c1 != null)
					c1.close();
			}
			break;
		}

		// One above the largest id: 41 gives 42 and an empty table gives 1. Nothing is reserved,
		// so two calls before an insert return the same value.
		return result + 1;
	}
}
