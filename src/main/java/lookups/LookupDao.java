/*
 * Reads and writes three lookup tables, ascat, aslst and assta, through one shared
 * AssetManagerDbHelper. The kind given at construction picks the table only for findAll, findById
 * and nextId; the insert, update, delete and named find methods always work on their own table
 * whatever the kind. Each row read is turned into its value object by column position, with id and
 * number columns parsed from text, and each query wraps its failures in the exception type of its
 * table. Ids are chosen by the caller: inserts store the id the record carries, and nextId returns
 * one above the table's largest _id.
 */
package lookups;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import info.lanletec.dbutils.ascat.vo.Ascat;
import info.lanletec.dbutils.aslst.vo.Aslst;
import info.lanletec.dbutils.assta.vo.Assta;

import app.assetdb.AssetManagerDbHelper;
import ascatdb.DatabaseException;
import aslstdb.AslstException;
import asstadb.AsstaException;

import java.util.ArrayList;

/**
 * Manages data operations for asset management records.
 */
public final class LookupDao {
	/**
	 * The kind values the switches test. Every switch here sends any value other than ASCAT and
	 * ASLST to its default branch, which reads assta, so a value such as 7 acts like ASSTA.
	 */
	private static final int ASCAT = 0;
	private static final int ASLST = 1;
	private static final int ASSTA = 2;
	// 0 selects ascat records, 1 aslst records, any other value assta records
	public final int kind;
	/**
	 * Set once in the constructor and never replaced; each method asks it for a database on every
	 * call, and none of them closes that database.
	 */
	private AssetManagerDbHelper helper;

	public LookupDao(final Context context, final int kind) {
		this.kind = kind;
		// Every branch takes the same shared helper, so the kind does not change which database is
		// used.
		switch (kind) {
			case ASLST:
				helper = AssetManagerDbHelper.getInstance(context);
				break;
			case ASSTA:
				helper = AssetManagerDbHelper.getInstance(context);
				break;
			case ASCAT:
			default:
				helper = AssetManagerDbHelper.getInstance(context);
		}
	}

	/**
	 * Writes the record's own _id rather than letting SQLite assign one. SQLiteDatabase.insert
	 * returns -1 on a constraint failure instead of throwing, so that case never reaches the
	 * catch.
	 */
	public final void insertAscat(final Ascat t) throws DatabaseException {
		// The database is asked for before the try, so a failure to open it is not wrapped in
		// DatabaseException and reaches the caller as the helper throws it.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues v = new ContentValues();
		try {
			// The id comes from the record as is; for a new row it is up to the caller to set a
			// free id, such as the value nextId returns.
			v.put("_id", t.getAscatId());
			v.put("ascat_ccod", t.getAscatCcod());
			v.put("ascat_name", t.getAscatName());
			v.put("ascat_cred", t.getAscatCred());
			v.put("ascat_desc", t.getAscatDesc());
			db.insert("ascat", null, v);
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * Same pattern as insertAscat for the aslst table: three columns, the record's own id, and any
	 * exception wrapped in AslstException, while a rejected row only makes insert return -1.
	 */
	public final void insertAslst(final Aslst t) throws AslstException {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues v = new ContentValues();
		try {
			v.put("_id", t.getId());
			v.put("aslst_name", t.getName());
			v.put("aslst_desc", t.getDesc());
			db.insert("aslst", null, v);
		} catch (Exception e) {
			throw new AslstException(e);
		}
	}

	/**
	 * Stores the status with its colour text as given and its action flag as an int; the same id
	 * and error rules as insertAscat apply, with errors wrapped in AsstaException.
	 */
	public final void insertAssta(final Assta t) throws AsstaException {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues v = new ContentValues();
		try {
			v.put("_id", t.getId());
			v.put("assta_name", t.getName());
			v.put("assta_colr", t.getColr());
			v.put("assta_desc", t.getDesc());
			v.put("assta_actn", t.getActn());
			db.insert("assta", null, v);
		} catch (Exception e) {
			throw new AsstaException(e);
		}
	}

	/**
	 * Returns the number of rows removed, 0 when no row has this record's id.
	 */
	public final int deleteAscat(final Ascat t) throws DatabaseException {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// Only the id of t is used, bound as a text argument; its other fields need not match
			// the stored row for the row to be removed.
			final int ones = db.delete(
					"ascat",
					"_id = ?",
					new String[] { String.valueOf(t.getAscatId()) }
					);
			return ones;
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * Removes the aslst row with t's id and returns how many rows went, 0 when none had it; errors
	 * come back as AslstException.
	 */
	public final int deleteAslst(final Aslst t) throws AslstException {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			final int ones = db.delete(
					"aslst",
					"_id = ?",
					new String[] { String.valueOf(t.getId()) }
					);
			return ones;
		} catch (Exception e) {
			throw new AslstException(e);
		}
	}

	/**
	 * Same as deleteAslst for the assta table, with errors as AsstaException.
	 */
	public final int deleteAssta(final Assta t) throws AsstaException {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			final int ones = db.delete(
					"assta",
					"_id = ?",
					new String[] { String.valueOf(t.getId()) }
					);
			return ones;
		} catch (Exception e) {
			throw new AsstaException(e);
		}
	}

	/**
	 * Matches the row by id and writes every column back, _id included with its unchanged value. A
	 * record whose id has no row changes nothing and raises nothing.
	 */
	public final void updateAscat(final Ascat t) throws DatabaseException {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues v = new ContentValues();
		try {
			// _id is written too, with the same value the where clause matches, so the row keeps
			// its id and this method cannot change an id.
			v.put("_id", t.getAscatId());
			v.put("ascat_ccod", t.getAscatCcod());
			v.put("ascat_name", t.getAscatName());
			v.put("ascat_cred", t.getAscatCred());
			v.put("ascat_desc", t.getAscatDesc());
			db.update(
					"ascat",
					v,
					"_id = ?",
					new String[] { String.valueOf(t.getAscatId()) }
					);
		} catch (Exception e) {
			throw new DatabaseException(e);
		}
	}

	/**
	 * Same as updateAscat for aslst: the row with t's id gets t's name and description, and no
	 * matching row means no change and no error.
	 */
	public final void updateAslst(final Aslst t) throws AslstException {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues v = new ContentValues();
		try {
			v.put("_id", t.getId());
			v.put("aslst_name", t.getName());
			v.put("aslst_desc", t.getDesc());
			db.update(
					"aslst",
					v,
					"_id = ?",
					new String[] { String.valueOf(t.getId()) }
					);
		} catch (Exception e) {
			throw new AslstException(e);
		}
	}

	/**
	 * Same as updateAscat for assta, writing name, colour, description and action flag.
	 */
	public final void updateAssta(final Assta t) throws AsstaException {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues v = new ContentValues();
		try {
			v.put("_id", t.getId());
			v.put("assta_name", t.getName());
			v.put("assta_colr", t.getColr());
			v.put("assta_desc", t.getDesc());
			v.put("assta_actn", t.getActn());
			db.update(
					"assta",
					v,
					"_id = ?",
					new String[] { String.valueOf(t.getId()) }
					);
		} catch (Exception e) {
			throw new AsstaException(e);
		}
	}

	/**
	 * The element type of the raw list depends on kind. An empty table gives an empty list, and
	 * the cursor is closed on every path.
	 */
	public final ArrayList findAll() throws DatabaseException, AslstException, AsstaException {
		// A raw list, so the caller casts its elements to Ascat, Aslst or Assta to match kind.
		ArrayList records;
		SQLiteDatabase db;
		// Starts null so the finally block closes only a cursor that rawQuery actually returned.
		Cursor c = null;
		switch (kind) {
			case ASCAT:
				records = new ArrayList<Ascat>();
				db = helper.getReadableDatabase();
				try {
					// Columns are read by position, so this relies on the table's column order:
					// _id, ccod, name, cred, desc.
					c = db.rawQuery("select * from ascat", null);
					String idStr;
					int id;
					String cCodStr;
					int cCode;
					String cName;
					String cCred;
					String cDesc;
					// moveToFirst is false for an empty result, so the do-while never runs and the
					// list stays empty.
					if (c.moveToFirst()) {
						do {
							idStr = c.getString(0);
							// A null or empty value reads as 0. Any other non-numeric text makes
							// parseInt throw, which the catch below wraps.
							id = Integer.parseInt((idStr != null && c.getString(0).length() != 0) ? c.getString(0) : "0");
							cCodStr = c.getString(1);
							cCode = Integer.parseInt((cCodStr != null && c.getString(1).length() != 0) ? c.getString(1) : "0");
							cName = c.getString(2);
							cCred = c.getString(3);
							cDesc = c.getString(4);
							// The Ascat constructor order is name, id, cred, code, desc, unlike
							// the column order; name, cred and desc are all strings, so a mix-up
							// among them would still compile.
							records.add(new Ascat(cName, id, cCred, cCode, cDesc));
						} while (c.moveToNext());
					}
				} catch (Exception e) {
					throw new DatabaseException(e);
				} finally {
					// Runs after the catch has thrown too, so the cursor is closed whether the
					// loop ends normally or by an exception.
					if (c != null)
						c.close();
				}
				break;
			// aslst rows are read as _id, name and desc by position; only _id is parsed, with the
			// same rule of null or empty text as 0.
			case ASLST:
				records = new ArrayList<Aslst>();
				db = helper.getReadableDatabase();
				try {
					c = db.rawQuery("select * from aslst", null);
					String idStr;
					int id;
					String cName;
					String cDesc;
					if (c.moveToFirst()) {
						do {
							idStr = c.getString(0);
							id = Integer.parseInt((idStr != null && c.getString(0).length() != 0) ? c.getString(0) : "0");
							cName = c.getString(1);
							cDesc = c.getString(2);
							// Aslst takes the id first, unlike Ascat and Assta, which take the
							// name first.
							records.add(new Aslst(id, cName, cDesc));
						} while (c.moveToNext());
					}
				} catch (Exception e) {
					throw new AslstException(e);
				} finally {
					if (c != null)
						c.close();
				}
				break;
			// Every kind other than 0 and 1 reads assta. Positions are _id, name, colr, desc,
			// actn; for example a row whose actn is null gives actn 0, and one whose actn is the
			// text 1 gives 1.
			default:
				records = new ArrayList<Assta>();
				db = helper.getReadableDatabase();
				try {
					c = db.rawQuery("select * from assta", null);
					String idStr;
					int id;
					String cName;
					String cCol;
					String cDesc;
					String cActnStr;
					int cActn;
					if (c.moveToFirst()) {
						do {
							idStr = c.getString(0);
							id = Integer.parseInt((idStr != null && c.getString(0).length() != 0) ? c.getString(0) : "0");
							cName = c.getString(1);
							cCol = c.getString(2);
							cDesc = c.getString(3);
							cActnStr = c.getString(4);
							cActn = Integer.parseInt((cActnStr != null && c.getString(4).length() != 0) ? c.getString(4) : "0");
							// Assta takes name, id, colr, actn, desc, the order of its first
							// constructor.
							records.add(new Assta(cName, id, cCol, cActn, cDesc));
						} while (c.moveToNext());
					}
				} catch (Exception e) {
					throw new AsstaException(e);
				} finally {
					if (c != null)
						c.close();
				}
		}
		// Each branch assigns records or throws, so the list returned is never null.
		return records;
	}

	/**
	 * LIKE gets the plain number with no wildcards, so only codes whose text equals it match; 12
	 * does not match 123.
	 */
	public final ArrayList<Ascat> findAscatByCode(final int code) throws DatabaseException {
		ArrayList<Ascat> records = new ArrayList<Ascat>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			// The order by has nothing to sort among the matches, since all of them share the one
			// code, so their order is whatever SQLite returns.
			c = db.rawQuery("select * from ascat where ascat_ccod LIKE ? order by ascat_ccod",
					new String[] { String.valueOf(code) }
					);
			String idStr;
			int id;
			String cCodStr;
			int cCode;
			String cName;
			String cCred;
			String cDesc;
			if (c.moveToFirst()) {
				do {
					idStr = c.getString(0);
					id = Integer.parseInt((idStr != null && c.getString(0).length() != 0) ? c.getString(0) : "0");
					cCodStr = c.getString(1);
					cCode = Integer.parseInt((cCodStr != null && c.getString(1).length() != 0) ? c.getString(1) : "0");
					cName = c.getString(2);
					cCred = c.getString(3);
					cDesc = c.getString(4);
					records.add(new Ascat(cName, id, cCred, cCode, cDesc));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			throw new DatabaseException(e);
		} finally {
			if (c != null)
				c.close();
		}
		return records;
	}

	/**
	 * The caller adds any % or _ wildcards. A null name searches for the text "null", because
	 * String.valueOf turns null into that string.
	 */
	public final ArrayList<Ascat> findAscatByName(final String code) throws DatabaseException {
		ArrayList<Ascat> records = new ArrayList<Ascat>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			// SQLite's LIKE ignores case for ASCII letters, so a pattern of pump% also finds Pump
			// House; results come sorted by name.
			c = db.rawQuery("select * from ascat where ascat_name LIKE ? order by ascat_name",
					new String[] { String.valueOf(code) }
					);
			String idStr;
			int id;
			String cCodStr;
			int cCode;
			String cName;
			String cCred;
			String cDesc;
			if (c.moveToFirst()) {
				do {
					idStr = c.getString(0);
					id = Integer.parseInt((idStr != null && c.getString(0).length() != 0) ? c.getString(0) : "0");
					cCodStr = c.getString(1);
					cCode = Integer.parseInt((cCodStr != null && c.getString(1).length() != 0) ? c.getString(1) : "0");
					cName = c.getString(2);
					cCred = c.getString(3);
					cDesc = c.getString(4);
					records.add(new Ascat(cName, id, cCred, cCode, cDesc));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			throw new DatabaseException(e);
		} finally {
			if (c != null)
				c.close();
		}
		return records;
	}

	/**
	 * Same as findAscatByName for aslst: the caller supplies any wildcards, and a null name
	 * searches for the text null; errors come back as AslstException.
	 */
	public final ArrayList<Aslst> findAslstByName(final String code) throws AslstException {
		ArrayList<Aslst> records = new ArrayList<Aslst>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from aslst where aslst_name LIKE ? order by aslst_name",
					new String[] { String.valueOf(code) }
					);
			String idStr;
			int id;
			String cName;
			String cDesc;
			if (c.moveToFirst()) {
				do {
					idStr = c.getString(0);
					id = Integer.parseInt((idStr != null && c.getString(0).length() != 0) ? c.getString(0) : "0");
					cName = c.getString(1);
					cDesc = c.getString(2);
					records.add(new Aslst(id, cName, cDesc));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			throw new AslstException(e);
		} finally {
			if (c != null)
				c.close();
		}
		return records;
	}

	/**
	 * Active means assta_actn matches the text "1"; rows with null or any other value are left
	 * out.
	 */
	public final ArrayList<Assta> findActiveAsstas() throws AsstaException {
		ArrayList<Assta> records = new ArrayList<Assta>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			// String.valueOf(1) is the text 1, so a row whose actn is stored as 10 does not match.
			// All matches share that value, so the order by leaves their order to SQLite.
			c = db.rawQuery("select * from assta where assta_actn LIKE ? order by assta_actn",
					new String[] { String.valueOf(1) }
					);
			String idStr;
			int id;
			String cName;
			String cCol;
			String cDesc;
			String cActnStr;
			int cActn;
			if (c.moveToFirst()) {
				do {
					idStr = c.getString(0);
					id = Integer.parseInt((idStr != null && c.getString(0).length() != 0) ? c.getString(0) : "0");
					cName = c.getString(1);
					cCol = c.getString(2);
					cDesc = c.getString(3);
					cActnStr = c.getString(4);
					cActn = Integer.parseInt((cActnStr != null && c.getString(4).length() != 0) ? c.getString(4) : "0");
					records.add(new Assta(cName, id, cCol, cActn, cDesc));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			throw new AsstaException(e);
		} finally {
			if (c != null)
				c.close();
		}
		return records;
	}

	/**
	 * Same as findAscatByName for assta, sorted by name, with errors as AsstaException.
	 */
	public final ArrayList<Assta> findAsstaByName(final String code) throws AsstaException {
		ArrayList<Assta> records = new ArrayList<Assta>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from assta where assta_name LIKE ? order by assta_name",
					new String[] { String.valueOf(code) }
					);
			String idStr;
			int id;
			String cName;
			String cCol;
			String cDesc;
			String cActnStr;
			int cActn;
			if (c.moveToFirst()) {
				do {
					idStr = c.getString(0);
					id = Integer.parseInt((idStr != null && c.getString(0).length() != 0) ? c.getString(0) : "0");
					cName = c.getString(1);
					cCol = c.getString(2);
					cDesc = c.getString(3);
					cActnStr = c.getString(4);
					cActn = Integer.parseInt((cActnStr != null && c.getString(4).length() != 0) ? c.getString(4) : "0");
					records.add(new Assta(cName, id, cCol, cActn, cDesc));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			throw new AsstaException(e);
		} finally {
			if (c != null)
				c.close();
		}
		return records;
	}

	/**
	 * Column handling matches findAll. LIKE against the plain id only matches that exact id, so
	 * the list holds at most the rows sharing it.
	 */
	public final ArrayList findById(final int id) throws AsstaException {
		// The outer try catches every Throwable, runtime errors and AsstaException included, and
		// passes each one on unchanged through rethrowUnchecked.
		try {
			ArrayList records;
			SQLiteDatabase db;
			Cursor c = null;
			switch (kind) {
				case ASLST:
					records = new ArrayList<Aslst>();
					db = helper.getReadableDatabase();
					try {
						// The id is bound as text with no wildcards, so 4 matches _id 4 but not 14
						// or 40.
						c = db.rawQuery(
								"select * from aslst where _id LIKE ? order by _id",
								new String[] { String.valueOf(id) }
								);
						String idStr;
						int rId;
						String cName;
						String cDesc;
						if (c.moveToFirst()) {
							do {
								idStr = c.getString(0);
								rId = Integer.parseInt((idStr != null && c.getString(0).length() != 0) ? c.getString(0) : "0");
								cName = c.getString(1);
								cDesc = c.getString(2);
								records.add(new Aslst(rId, cName, cDesc));
							} while (c.moveToNext());
						}
					} catch (Exception e) {
						throw new AslstException(e);
					} finally {
						if (c != null)
							c.close();
					}
					break;
				// Case order does not matter in a switch; default still covers every kind other
				// than 0 and 1.
				default:
					records = new ArrayList<Assta>();
					db = helper.getReadableDatabase();
					try {
						c = db.rawQuery(
								"select * from assta where _id LIKE ? order by _id",
								new String[] { String.valueOf(id) }
								);
						String idStr;
						int rId;
						String cName;
						String cCol;
						String cDesc;
						String cActnStr;
						int cActn;
						if (c.moveToFirst()) {
							do {
								idStr = c.getString(0);
								rId = Integer.parseInt((idStr != null && c.getString(0).length() != 0) ? c.getString(0) : "0");
								cName = c.getString(1);
								cCol = c.getString(2);
								cDesc = c.getString(3);
								cActnStr = c.getString(4);
								cActn = Integer.parseInt((cActnStr != null && c.getString(4).length() != 0) ? c.getString(4) : "0");
								records.add(new Assta(cName, rId, cCol, cActn, cDesc));
							} while (c.moveToNext());
						}
					} catch (Exception e) {
						throw new AsstaException(e);
					} finally {
						if (c != null)
							c.close();
					}
					break;
				case ASCAT:
					records = new ArrayList<Ascat>();
					db = helper.getReadableDatabase();
					try {
						c = db.rawQuery(
								"select * from ascat where _id LIKE ? order by _id",
								new String[] { String.valueOf(id) }
								);
						String idStr;
						int rId;
						String cCodStr;
						int cCode;
						String cName;
						String cCred;
						String cDesc;
						if (c.moveToFirst()) {
							do {
								idStr = c.getString(0);
								rId = Integer.parseInt((idStr != null && c.getString(0).length() != 0) ? c.getString(0) : "0");
								cCodStr = c.getString(1);
								cCode = Integer.parseInt((cCodStr != null && c.getString(1).length() != 0) ? c.getString(1) : "0");
								cName = c.getString(2);
								cCred = c.getString(3);
								cDesc = c.getString(4);
								records.add(new Ascat(cName, rId, cCred, cCode, cDesc));
							} while (c.moveToNext());
						}
					} catch (Exception e) {
						throw new DatabaseException(e);
					} finally {
						if (c != null)
							c.close();
					}
			}
			return records;
		} catch (Throwable t) {
			// the other record kinds' checked exceptions pass through undeclared
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * Returns ascat rows with no category in the order SQLite gives them; columns are read by
	 * position as in findAll.
	 */
	public final ArrayList<Ascat> findUncategorizedAscat() throws DatabaseException {
		ArrayList<Ascat> records = new ArrayList<Ascat>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			// Rows with _id 0 are left out. A category code that is null or 0 counts as
			// uncategorized.
			c = db.rawQuery("select * from ascat where  _id != 0 and (ascat_ccod is null or ascat_ccod = 0)", null);
			String idStr;
			int id;
			String cCodStr;
			int cCode;
			String cName;
			String cCred;
			String cDesc;
			if (c.moveToFirst()) {
				do {
					idStr = c.getString(0);
					id = Integer.parseInt((idStr != null && c.getString(0).length() != 0) ? c.getString(0) : "0");
					cCodStr = c.getString(1);
					cCode = Integer.parseInt((cCodStr != null && c.getString(1).length() != 0) ? c.getString(1) : "0");
					cName = c.getString(2);
					cCred = c.getString(3);
					cDesc = c.getString(4);
					records.add(new Ascat(cName, id, cCred, cCode, cDesc));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			throw new DatabaseException(e);
		} finally {
			if (c != null)
				c.close();
		}
		return records;
	}

	/**
	 * Returns max(_id) + 1 for the kind's table; an empty table gives a null maximum, read as 0,
	 * so the result is 1. Nothing is reserved, so two calls before an insert return the same id.
	 */
	public final int nextId() throws DatabaseException, AslstException, AsstaException {
		// Each branch assigns id inside its try, and its catch always throws, so id is set
		// whenever the code reaches id++.
		int id;
		SQLiteDatabase db;
		Cursor c = null;
		switch (kind) {
			case ASLST:
				db = helper.getReadableDatabase();
				try {
					c = db.rawQuery("select max(_id) from aslst", null);
					if (c != null)
						c.moveToFirst();
					// An aggregate with no group by always gives one row, so after moveToFirst
					// there is a row to read even for an empty table, where it holds null.
					String idStr = c.getString(0);
					// Only null is mapped to 0 here; max of an integer column is either null or a
					// number.
					id = Integer.parseInt((idStr != null) ? c.getString(0) : "0");
				} catch (Exception e) {
					throw new AslstException(e);
				} finally {
					if (c != null)
						c.close();
				}
				// One above the largest id; with ids 1, 2 and 7 the result is 8, since gaps below
				// the maximum are not reused.
				id++;
				break;
			default:
				db = helper.getReadableDatabase();
				try {
					c = db.rawQuery("select max(_id) from assta", null);
					if (c != null)
						c.moveToFirst();
					String idStr = c.getString(0);
					id = Integer.parseInt((idStr != null) ? c.getString(0) : "0");
				} catch (Exception e) {
					throw new AsstaException(e);
				} finally {
					if (c != null)
						c.close();
				}
				id++;
				break;
			case ASCAT:
				db = helper.getReadableDatabase();
				try {
					c = db.rawQuery("select max(_id) from ascat", null);
					if (c != null)
						c.moveToFirst();
					String idStr = c.getString(0);
					id = Integer.parseInt((idStr != null) ? c.getString(0) : "0");
				} catch (Exception e) {
					throw new DatabaseException(e);
				} finally {
					if (c != null)
						c.close();
				}
				id++;
		}
		return id;
	}

	/**
	 * T is inferred as RuntimeException at the call site and the cast is erased, so the original
	 * checked exception is thrown unchanged without being declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		// Never returns normally; the RuntimeException return type lets callers write throw
		// rethrowUnchecked(t) so the compiler sees that path end.
		throw (T) thrown;
	}
}
