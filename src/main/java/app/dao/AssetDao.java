package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import app.assetdb.AssetManagerDbHelper;

import app.query.QueryBuilder;

import info.lanletec.dbutils.asloc.vo.Asloc;
import info.lanletec.dbutils.asmtl.vo.Asmtl;

import app.location.LocationDaoException;

import app.maintenance.MaintenanceDaoException;

import java.util.ArrayList;
import java.util.Arrays;

public final class AssetDao {
	private AssetManagerDbHelper dbHelper;
	
	public final int tableIndex;

	/**
	 * Creates new DAO using the shared database helper.
	 * @param context Context used to obtain the database helper.
	 * @param tableIndex Number indicating table to offer access to: 0 for asloc, any other value for asmtl.
	 */
	public AssetDao(Context context, int tableIndex) {
		this.tableIndex = tableIndex;
		switch(tableIndex){
			case 1:
				dbHelper = AssetManagerDbHelper.getInstance(context);
				break;
			default:
				dbHelper = AssetManagerDbHelper.getInstance(context);
				break;
		}
	}

	/**
	 * Inserts the specified {@link Asloc} into the database.
	 * @param asloc {@link Asloc} to insert.
	 * @throws LocationDaoException If insertion failed.
	 */
	public final void insertLocation(Asloc asloc) throws LocationDaoException {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		try {
			cv.put("_id", asloc.getAslocId());
			cv.put("asloc_lcod", asloc.getAslocLcod());
			cv.put("asloc_name", asloc.getAslocName());
			cv.put("asloc_cred", asloc.getAslocCred());
			cv.put("asloc_desc", asloc.getAslocDesc());
			cv.put("asloc_add1", asloc.getAslocAdd1());
			cv.put("asloc_add2", asloc.getAslocAdd2());
			cv.put("asloc_add3", asloc.getAslocAdd3());
			cv.put("asloc_add4", asloc.getAslocAdd4());
			cv.put("asloc_zpcd", asloc.getAslocZpcd());
			cv.put("asloc_cnty", asloc.getAslocCnty());
			cv.put("asloc_long", asloc.getAslocLong());
			cv.put("asloc_latt", asloc.getAslocLatt());
			cv.put("asloc_brcd", asloc.getAslocBrcd());
			db.insertOrThrow("asloc", null, cv);
		} catch (Exception ex) {
			throw new LocationDaoException(ex);
		}
	}

	/**
	 * Inserts the specified {@link Asmtl} into the database.
	 * @param asmtl {@link Asmtl} to insert.
	 * @throws MaintenanceDaoException If insertion failed.
	 */
	public final void insertMaintenance(Asmtl asmtl) throws MaintenanceDaoException {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		try {
			cv.put("_id", asmtl.get_id());
			cv.put("asmtl_ascd", asmtl.getAsmtl_ascd());
			cv.put("asmtl_cost", asmtl.getAsmtl_cost());
			cv.put("asmtl_date", asmtl.getAsmtl_date());
			cv.put("asmtl_time", asmtl.getAsmtl_time());
			cv.put("asmtl_desc", asmtl.getAsmtl_desc());
			cv.put("asmtl_ext0", asmtl.getAsmtl_ext0());
			cv.put("asmtl_ext1", asmtl.getAsmtl_ext1());
			cv.put("asmtl_ext2", asmtl.getAsmtl_ext2());
			cv.put("asmtl_ext3", asmtl.getAsmtl_ext3());
			cv.put("asmtl_ext4", asmtl.getAsmtl_ext4());
			cv.put("asmtl_ext5", asmtl.getAsmtl_ext5());
			cv.put("asmtl_ext6", asmtl.getAsmtl_ext6());
			cv.put("asmtl_ext7", asmtl.getAsmtl_ext7());
			cv.put("asmtl_ext8", asmtl.getAsmtl_ext8());
			cv.put("asmtl_ext9", asmtl.getAsmtl_ext9());
			cv.put("asmtl_exta", asmtl.getAsmtl_exta());
			cv.put("asmtl_extb", asmtl.getAsmtl_extb());
			cv.put("asmtl_extc", asmtl.getAsmtl_extc());
			cv.put("asmtl_extd", asmtl.getAsmtl_extd());
			cv.put("asmtl_exte", asmtl.getAsmtl_exte());
			cv.put("asmtl_extf", asmtl.getAsmtl_extf());
			cv.put("asmtl_expd", asmtl.getAsmtl_expd());
			cv.put("asmtl_rmdr", asmtl.getAsmtl_rmdr());
		db.insertOrThrow("asmtl", null, cv);
		} catch (Exception ex) {
			throw new MaintenanceDaoException(ex);
		}
	}

	/**
	 * Deletes the entry in the database that has the same id as the specified
	 * {@link Asloc}. 
	 * @param asloc {@link Asloc} to delete.
	 * @return Number of rows affected.
	 * @throws LocationDaoException If deletion failed.
	 */
	public final int deleteLocation(Asloc asloc) throws LocationDaoException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			return db.delete("asloc",
				"_id = ?",
				new String[] {
					String.valueOf(asloc.getAslocId())
				});
		} catch (Exception ex) {
			throw new LocationDaoException(ex);
		}
	}

	/**
	 * Deletes the entry in the database that has the same id as the specified
	 * {@link Asmtl}. 
	 * @param asmtl {@link Asmtl} to delete.
	 * @throws MaintenanceDaoException If deletion failed.
	 */
	public final void deleteMaintenance(Asmtl asmtl) throws MaintenanceDaoException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.delete("asmtl",
				"_id = ?",
				new String[] {
					String.valueOf(asmtl.get_id())
				});
		} catch (Exception ex) {
			throw new MaintenanceDaoException(ex);
		}
	}

	/**
	 * Updates all values of the database row that has same id as the given
	 * {@link Asloc}.
	 * @param asloc {@link Asloc} to update.
	 * @throws LocationDaoException If update failed.
	 */
	public final void updateLocation(Asloc asloc) throws LocationDaoException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		try {
			cv.put("_id", asloc.getAslocId());
			cv.put("asloc_lcod", asloc.getAslocLcod());
			cv.put("asloc_name", asloc.getAslocName());
			cv.put("asloc_cred", asloc.getAslocCred());
			cv.put("asloc_desc", asloc.getAslocDesc());
			cv.put("asloc_add1", asloc.getAslocAdd1());
			cv.put("asloc_add2", asloc.getAslocAdd2());
			cv.put("asloc_add3", asloc.getAslocAdd3());
			cv.put("asloc_add4", asloc.getAslocAdd4());
			cv.put("asloc_zpcd", asloc.getAslocZpcd());
			cv.put("asloc_cnty", asloc.getAslocCnty());
			cv.put("asloc_long", asloc.getAslocLong());
			cv.put("asloc_latt", asloc.getAslocLatt());
			cv.put("asloc_brcd", asloc.getAslocBrcd());
			db.update("asloc", cv,
					"_id = ?",
					new String[] {
							String.valueOf(asloc.getAslocId())
					});
		} catch (Exception ex) {
			throw new LocationDaoException(ex);
		}
	}

	/**
	 * Updates all values of the database row that has same id as the given
	 * {@link Asmtl}.
	 * @param asmtl {@link Asmtl} to update.
	 * @throws MaintenanceDaoException If update failed.
	 */
	public final void updateMaintenance(Asmtl asmtl) throws MaintenanceDaoException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		try {
			cv.put("_id", asmtl.get_id());
			cv.put("asmtl_ascd", asmtl.getAsmtl_ascd());
			cv.put("asmtl_cost", asmtl.getAsmtl_cost());
			cv.put("asmtl_date", asmtl.getAsmtl_date());
			cv.put("asmtl_time", asmtl.getAsmtl_time());
			cv.put("asmtl_desc", asmtl.getAsmtl_desc());
			cv.put("asmtl_ext0", asmtl.getAsmtl_ext0());
			cv.put("asmtl_ext1", asmtl.getAsmtl_ext1());
			cv.put("asmtl_ext2", asmtl.getAsmtl_ext2());
			cv.put("asmtl_ext3", asmtl.getAsmtl_ext3());
			cv.put("asmtl_ext4", asmtl.getAsmtl_ext4());
			cv.put("asmtl_ext5", asmtl.getAsmtl_ext5());
			cv.put("asmtl_ext6", asmtl.getAsmtl_ext6());
			cv.put("asmtl_ext7", asmtl.getAsmtl_ext7());
			cv.put("asmtl_ext8", asmtl.getAsmtl_ext8());
			cv.put("asmtl_ext9", asmtl.getAsmtl_ext9());
			cv.put("asmtl_exta", asmtl.getAsmtl_exta());
			cv.put("asmtl_extb", asmtl.getAsmtl_extb());
			cv.put("asmtl_extc", asmtl.getAsmtl_extc());
			cv.put("asmtl_extd", asmtl.getAsmtl_extd());
			cv.put("asmtl_exte", asmtl.getAsmtl_exte());
			cv.put("asmtl_extf", asmtl.getAsmtl_extf());
			cv.put("asmtl_expd", asmtl.getAsmtl_expd());
			cv.put("asmtl_rmdr", asmtl.getAsmtl_rmdr());
			db.update("asmtl", cv,
					"_id = ?",
					new String[] {
							String.valueOf(asmtl.get_id())
					});
		} catch (Exception ex) {
			throw new MaintenanceDaoException(ex);
		}
	}

	/**
	 * Loads all rows of the table this DAO was created for.
	 * @return List of all instances of {@link Asloc} (table index 0) or {@link Asmtl} (any other index).
	 * @throws LocationDaoException If loading locations failed.
	 * @throws MaintenanceDaoException If loading maintenances failed.
	 */
	public final ArrayList loadAll() throws LocationDaoException, MaintenanceDaoException {
		switch(tableIndex){
			case 0: {
				ArrayList asloclist = new ArrayList();
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				
				Cursor cursor = null;
				try {
					cursor = db.rawQuery("select * from asloc",  null);
					if (cursor.moveToFirst()) {
						do {
							Asloc asloc = new Asloc(
								Integer.parseInt(cursor.getString(0) != null && !(cursor.getString(0).length() == 0) ? cursor.getString(0) : "0"),
								Integer.parseInt(cursor.getString(1) != null && !(cursor.getString(1).length() == 0) ? cursor.getString(1) : "0"),
								cursor.getString(2),
								cursor.getString(3),
								cursor.getString(4),
								cursor.getString(5),
								cursor.getString(6),
								cursor.getString(7),
								cursor.getString(8),
								cursor.getString(9),
								cursor.getString(10),
								cursor.getString(11),
								cursor.getString(12),
								cursor.getString(13));

							asloclist.add(asloc);
						} while (cursor.moveToNext());
					}			
				} catch (Exception ex) {
					throw new LocationDaoException(ex);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return asloclist;
			}
			default: {
				ArrayList asmtllist = new ArrayList();
				SQLiteDatabase db = dbHelper.getReadableDatabase();
			
				Cursor cursor = null;
				try {
					cursor = db.rawQuery("select * from asmtl",  null);
					if (cursor.moveToFirst()) {
						do {
							Asmtl asmtl = new Asmtl(
								Integer.parseInt(cursor.getString(0) != null && !(cursor.getString(0).length() == 0) ? cursor.getString(0) : "0"),
								Integer.parseInt(cursor.getString(1) != null && !(cursor.getString(1).length() == 0) ? cursor.getString(1) : "0"),
								cursor.getString(2),
								cursor.getString(3),
								cursor.getString(4),
								cursor.getString(5),
								cursor.getString(6),
								cursor.getString(7),
								cursor.getString(8),
								cursor.getString(9),
								cursor.getString(10),
								cursor.getString(11),
								cursor.getString(12),
								cursor.getString(13),
								cursor.getString(14),
								cursor.getString(15),
								cursor.getString(16),
								cursor.getString(17),
								cursor.getString(18),
								cursor.getString(19),
								cursor.getString(20),
								cursor.getString(21),
								cursor.getString(22),
								cursor.getString(23));

							asmtllist.add(asmtl);
						} while (cursor.moveToNext());
					}			
				} catch (Exception ex) {
					throw new MaintenanceDaoException(ex);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return asmtllist;
			}
		}
	}

	/**
	 * Finds all instances of {@link Asmtl} where the given column is greater than or equal to
	 * first and lower than or equal to second.
	 * @param column Column to compare.
	 * @param first First value.
	 * @param second Second value.
	 * @return List of all instances of {@link Asmtl} where the column is greater than or equal
	 * to first and lower than or equal to second.
	 * @throws MaintenanceDaoException If finding failed.
	 */
	public final ArrayList findMaintenancesBetween(String column, String first, String second) throws MaintenanceDaoException {
		ArrayList list = new ArrayList();
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = null;
		try {
			String sql = "select * from asmtl where " + maintenanceColumn(column) + " between ? and ?";
			cursor = db.rawQuery(sql, new String[]{first, second});
			if (cursor.moveToFirst()) {
				do {
					Asmtl asmtl = new Asmtl(
						Integer.parseInt(cursor.getString(0) != null && !(cursor.getString(0).length() == 0) ? cursor.getString(0) : "0"),
						Integer.parseInt(cursor.getString(1) != null && !(cursor.getString(1).length() == 0) ? cursor.getString(1) : "0"),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6),
						cursor.getString(7),
						cursor.getString(8),
						cursor.getString(9),
						cursor.getString(10),
						cursor.getString(11),
						cursor.getString(12),
						cursor.getString(13),
						cursor.getString(14),
						cursor.getString(15),
						cursor.getString(16),
						cursor.getString(17),
						cursor.getString(18),
						cursor.getString(19),
						cursor.getString(20),
						cursor.getString(21),
						cursor.getString(22),
						cursor.getString(23));

					list.add(asmtl);
				} while (cursor.moveToNext());
			}			
		} catch (Exception ex) {
			throw new MaintenanceDaoException(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Finds all instances of {@link Asloc} where asloc_lcod is like the specified value.
	 * @param asloclcod Value to search.
	 * @return List of all instances of {@link Asloc} where asloc_lcod is like the specified value.
	 * @throws LocationDaoException If finding failed.
	 */
	public final ArrayList findLocationsByLcod(int asloclcod) throws LocationDaoException {
		ArrayList list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from asloc where asloc_lcod LIKE ? order by asloc_lcod",
				new String[]{String.valueOf(asloclcod)});
			if (cursor.moveToFirst()) {
				do {
					Asloc asloc = new Asloc(
						Integer.parseInt(cursor.getString(0) != null && !(cursor.getString(0).length() == 0) ? cursor.getString(0) : "0"),
						Integer.parseInt(cursor.getString(1) != null && !(cursor.getString(1).length() == 0) ? cursor.getString(1) : "0"),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6),
						cursor.getString(7),
						cursor.getString(8),
						cursor.getString(9),
						cursor.getString(10),
						cursor.getString(11),
						cursor.getString(12),
						cursor.getString(13));

					list.add(asloc);
				} while (cursor.moveToNext());
			}			
		} catch (Exception ex) {
			throw new LocationDaoException(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Finds all instances of {@link Asloc} where aslocname is like the specified string.
	 * @param aslocname String to search.
	 * @return List of all instances of {@link Asloc} where aslocname is like the specified string.
	 * @throws LocationDaoException If finding failed.
	 */
	public final ArrayList findLocationsByName(String aslocname) throws LocationDaoException {
		ArrayList list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from asloc where asloc_name LIKE ? order by asloc_name",
				new String[]{String.valueOf(aslocname)});
			if (cursor.moveToFirst()) {
				do {
					Asloc asloc = new Asloc(
						Integer.parseInt(cursor.getString(0) != null && !(cursor.getString(0).length() == 0) ? cursor.getString(0) : "0"),
						Integer.parseInt(cursor.getString(1) != null && !(cursor.getString(1).length() == 0) ? cursor.getString(1) : "0"),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6),
						cursor.getString(7),
						cursor.getString(8),
						cursor.getString(9),
						cursor.getString(10),
						cursor.getString(11),
						cursor.getString(12),
						cursor.getString(13));

					list.add(asloc);
				} while (cursor.moveToNext());
			}			
		} catch (Exception ex) {
			throw new LocationDaoException(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Finds all instances of {@link Asmtl} where asmtlascd is like the specified value.
	 * @param asmtlascd Value to search.
	 * @return List of all instances of {@link Asmtl} where asmtlascd is like the specified value.
	 * @throws MaintenanceDaoException If finding failed.
	 */
	public final ArrayList findMaintenancesByAscd(int asmtlascd) throws MaintenanceDaoException {
		ArrayList list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from asmtl where asmtl_ascd LIKE ? order by asmtl_ascd",
				new String[]{String.valueOf(asmtlascd)});
			if (cursor.moveToFirst()) {
				do {
					Asmtl asmtl = new Asmtl(
						Integer.parseInt(cursor.getString(0) != null && !(cursor.getString(0).length() == 0) ? cursor.getString(0) : "0"),
						Integer.parseInt(cursor.getString(1) != null && !(cursor.getString(1).length() == 0) ? cursor.getString(1) : "0"),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6),
						cursor.getString(7),
						cursor.getString(8),
						cursor.getString(9),
						cursor.getString(10),
						cursor.getString(11),
						cursor.getString(12),
						cursor.getString(13),
						cursor.getString(14),
						cursor.getString(15),
						cursor.getString(16),
						cursor.getString(17),
						cursor.getString(18),
						cursor.getString(19),
						cursor.getString(20),
						cursor.getString(21),
						cursor.getString(22),
						cursor.getString(23));

					list.add(asmtl);
				} while (cursor.moveToNext());
			}			
		} catch (Exception ex) {
			throw new MaintenanceDaoException(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Finds all instances of {@link Asmtl} where asmtldesc is like the specified string.
	 * @param asmtldesc String to search.
	 * @return List of all instances of {@link Asmtl} where asmtldesc is like the specified string.
	 * @throws MaintenanceDaoException If finding failed.
	 */
	public final ArrayList findMaintenancesByDesc(String asmtldesc) throws MaintenanceDaoException {
		ArrayList list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from asmtl where asmtl_desc LIKE ? order by asmtl_desc",
				new String[]{String.valueOf(asmtldesc)});
			if (cursor.moveToFirst()) {
				do {
					Asmtl asmtl = new Asmtl(
						Integer.parseInt(cursor.getString(0) != null && !(cursor.getString(0).length() == 0) ? cursor.getString(0) : "0"),
						Integer.parseInt(cursor.getString(1) != null && !(cursor.getString(1).length() == 0) ? cursor.getString(1) : "0"),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6),
						cursor.getString(7),
						cursor.getString(8),
						cursor.getString(9),
						cursor.getString(10),
						cursor.getString(11),
						cursor.getString(12),
						cursor.getString(13),
						cursor.getString(14),
						cursor.getString(15),
						cursor.getString(16),
						cursor.getString(17),
						cursor.getString(18),
						cursor.getString(19),
						cursor.getString(20),
						cursor.getString(21),
						cursor.getString(22),
						cursor.getString(23));

					list.add(asmtl);
				} while (cursor.moveToNext());
			}			
		} catch (Exception ex) {
			throw new MaintenanceDaoException(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Finds all instances of {@link Asmtl} where asmtlexpd is like the specified string.
	 * @param asmtlexpd String to search.
	 * @return List of all instances of {@link Asmtl} where asmtlexpd is like the specified string.
	 * @throws MaintenanceDaoException If finding failed.
	 */
	public final ArrayList findMaintenancesByExpd(String asmtlexpd) throws MaintenanceDaoException {
		ArrayList list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from asmtl where asmtl_expd LIKE ? order by asmtl_expd",
				new String[]{String.valueOf(asmtlexpd)});
			if (cursor.moveToFirst()) {
				do {
					Asmtl asmtl = new Asmtl(
						Integer.parseInt(cursor.getString(0) != null && !(cursor.getString(0).length() == 0) ? cursor.getString(0) : "0"),
						Integer.parseInt(cursor.getString(1) != null && !(cursor.getString(1).length() == 0) ? cursor.getString(1) : "0"),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6),
						cursor.getString(7),
						cursor.getString(8),
						cursor.getString(9),
						cursor.getString(10),
						cursor.getString(11),
						cursor.getString(12),
						cursor.getString(13),
						cursor.getString(14),
						cursor.getString(15),
						cursor.getString(16),
						cursor.getString(17),
						cursor.getString(18),
						cursor.getString(19),
						cursor.getString(20),
						cursor.getString(21),
						cursor.getString(22),
						cursor.getString(23));

					list.add(asmtl);
				} while (cursor.moveToNext());
			}			
		} catch (Exception ex) {
			throw new MaintenanceDaoException(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Finds the {@link Asloc} (table index 0) or {@link Asmtl} (any other index) with the specified id.
	 * Failures are rethrown as {@link LocationDaoException} or {@link MaintenanceDaoException}
	 * without being declared.
	 * @param id Id to search.
	 * @return List of all instances whose id is like the specified id.
	 */
	public final ArrayList findById(int id) {
		switch(tableIndex){
			case 0:{
				ArrayList list = new ArrayList();
				SQLiteDatabase db = dbHelper.getReadableDatabase();

				Cursor cursor = null;
				try {
					cursor = db.rawQuery("select * from asloc where _id LIKE ? order by _id",
							new String[]{String.valueOf(id)});
					if (cursor.moveToFirst()) {
						do {
							Asloc asloc = new Asloc(
									Integer.parseInt(cursor.getString(0) != null && !(cursor.getString(0).length() == 0) ? cursor.getString(0) : "0"),
									Integer.parseInt(cursor.getString(1) != null && !(cursor.getString(1).length() == 0) ? cursor.getString(1) : "0"),
									cursor.getString(2),
									cursor.getString(3),
									cursor.getString(4),
									cursor.getString(5),
									cursor.getString(6),
									cursor.getString(7),
									cursor.getString(8),
									cursor.getString(9),
									cursor.getString(10),
									cursor.getString(11),
									cursor.getString(12),
									cursor.getString(13));

							list.add(asloc);
						} while (cursor.moveToNext());
					}
				} catch (Exception ex) {
					throw sneakyThrow(new LocationDaoException(ex));
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return list;
			}
			default:{
				ArrayList list = new ArrayList();
				SQLiteDatabase db = dbHelper.getReadableDatabase();

				Cursor cursor = null;
				try {
					cursor = db.rawQuery("select * from asmtl where _id LIKE ? order by _id",
							new String[]{String.valueOf(id)});
					if (cursor.moveToFirst()) {
						do {
							Asmtl asmtl = new Asmtl(
									Integer.parseInt(cursor.getString(0) != null && !(cursor.getString(0).length() == 0) ? cursor.getString(0) : "0"),
									Integer.parseInt(cursor.getString(1) != null && !(cursor.getString(1).length() == 0) ? cursor.getString(1) : "0"),
									cursor.getString(2),
									cursor.getString(3),
									cursor.getString(4),
									cursor.getString(5),
									cursor.getString(6),
									cursor.getString(7),
									cursor.getString(8),
									cursor.getString(9),
									cursor.getString(10),
									cursor.getString(11),
									cursor.getString(12),
									cursor.getString(13),
									cursor.getString(14),
									cursor.getString(15),
									cursor.getString(16),
									cursor.getString(17),
									cursor.getString(18),
									cursor.getString(19),
									cursor.getString(20),
									cursor.getString(21),
									cursor.getString(22),
									cursor.getString(23));

							list.add(asmtl);
						} while (cursor.moveToNext());
					}
				} catch (Exception ex) {
					throw sneakyThrow(new MaintenanceDaoException(ex));
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return list;
			}
		}
	}

	/**
	 * Finds all instances of {@link Asloc} where the specified condition applies.
	 * @param where Condition to apply.
	 * @return List of all instances of {@link Asloc} where the specified condition applies.
	 * @throws LocationDaoException If finding failed.
	 */
	public final ArrayList findLocationsWhere(String where) throws LocationDaoException {
		ArrayList list = new ArrayList();
		
		String sql = QueryBuilder.concat("select * from asloc where ", where);
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					Asloc asloc = new Asloc(
						Integer.parseInt(cursor.getString(0) != null && !(cursor.getString(0).length() == 0) ? cursor.getString(0) : "0"),
						Integer.parseInt(cursor.getString(1) != null && !(cursor.getString(1).length() == 0) ? cursor.getString(1) : "0"),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getString(6),
						cursor.getString(7),
						cursor.getString(8),
						cursor.getString(9),
						cursor.getString(10),
						cursor.getString(11),
						cursor.getString(12),
						cursor.getString(13));

					list.add(asloc);
				} while (cursor.moveToNext());
			}			
		} catch (Exception ex) {
			throw new LocationDaoException(ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Reads the database to find the current maximum id in the table and then increments the value.
	 * @return Unique ID for the next entry in the table.
	 * @throws LocationDaoException If no unique location id could be found.
	 * @throws MaintenanceDaoException If no unique maintenance id could be found.
	 */
	public final int nextId() throws LocationDaoException, MaintenanceDaoException {
		switch(tableIndex){
			
			case 0:{
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				
				int id = 0;
				
				Cursor cursor = null;
				try {
					cursor = db.rawQuery("select max(_id) from asloc", null);
					if (cursor != null) {
						cursor.moveToFirst();
					}
					id = Integer.parseInt(cursor.getString(0) != null ? cursor.getString(0) : "0") + 1;
				} catch (Exception ex) {
					throw new LocationDaoException(ex);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return id;
			}
			default:{
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				
				int id = 0;
				
				Cursor cursor = null;
				try {
					cursor = db.rawQuery("select max(_id) from asmtl", null);
					if (cursor != null) {
						cursor.moveToFirst();
					}
					id = Integer.parseInt(cursor.getString(0) != null ? cursor.getString(0) : "0") + 1;
				} catch (Exception ex) {
					throw new MaintenanceDaoException(ex);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return id;
			}
		}
	}

	// Returns the given name if it is a column of the asmtl table.
	private static String maintenanceColumn(String column) {
		if (column == null || !Arrays.asList(
				"_id", "asmtl_ascd", "asmtl_cost", "asmtl_date", "asmtl_time", "asmtl_desc",
				"asmtl_ext0", "asmtl_ext1", "asmtl_ext2", "asmtl_ext3", "asmtl_ext4", "asmtl_ext5",
				"asmtl_ext6", "asmtl_ext7", "asmtl_ext8", "asmtl_ext9", "asmtl_exta", "asmtl_extb",
				"asmtl_extc", "asmtl_extd", "asmtl_exte", "asmtl_extf", "asmtl_expd", "asmtl_rmdr")
				.contains(column)) {
			throw new IllegalArgumentException("Unknown column: " + column);
		}
		return column;
	}

	// Rethrows the given throwable without the compiler requiring it to be declared.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
