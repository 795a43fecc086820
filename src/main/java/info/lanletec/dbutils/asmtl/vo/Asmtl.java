/*
 * Carries one row of 24 values, an int _id, an int asmtl_ascd and 22 strings, between Android
 * components as a Parcelable and prints it for inspection. The constructor, toString,
 * writeToParcel and createFromParcel each walk the fields in one order: the two ints first, then
 * cost, date, time, desc, ext0 through extf, expd and rmdr. The parcel pair depends on that order,
 * because a Parcel stores no field names and is read back strictly by position. Getters and
 * setters give plain access to each field without checks.
 */
package info.lanletec.dbutils.asmtl.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Dataobject class of asmtl table.
 */
public class Asmtl implements Parcelable {

	/**
	 * _id and asmtl_ascd are the only numeric fields; every other field is a String, so values
	 * such as cost, date and time are kept as text and nothing in this class parses or checks
	 * their format.
	 */
	private int _id;
	private int asmtl_ascd;
	private String asmtl_cost;
	private String asmtl_date;
	private String asmtl_time;
	private String asmtl_desc;
	/**
	 * The sixteen ext fields run ext0 to ext9 and then exta to extf, and each method below keeps
	 * them in that sequence.
	 */
	private String asmtl_ext0;
	private String asmtl_ext1;
	private String asmtl_ext2;
	private String asmtl_ext3;
	private String asmtl_ext4;
	private String asmtl_ext5;
	private String asmtl_ext6;
	private String asmtl_ext7;
	private String asmtl_ext8;
	private String asmtl_ext9;
	private String asmtl_exta;
	private String asmtl_extb;
	private String asmtl_extc;
	private String asmtl_extd;
	private String asmtl_exte;
	private String asmtl_extf;
	private String asmtl_expd;
	private String asmtl_rmdr;

	/**
	 * All 24 arguments are positional and 22 of them are Strings, so two text values passed in
	 * each other's slots still compile. The order matches the field declarations, and every value,
	 * null included, is stored as given.
	 */
	public Asmtl(int _id, int asmtl_ascd, String asmtl_cost, String asmtl_date, String asmtl_time, String asmtl_desc, String asmtl_ext0, String asmtl_ext1, String asmtl_ext2, String asmtl_ext3, String asmtl_ext4, String asmtl_ext5, String asmtl_ext6, String asmtl_ext7, String asmtl_ext8, String asmtl_ext9, String asmtl_exta, String asmtl_extb, String asmtl_extc, String asmtl_extd, String asmtl_exte, String asmtl_extf, String asmtl_expd, String asmtl_rmdr){
				this._id	= _id;
				this.asmtl_ascd	= asmtl_ascd;
				this.asmtl_cost	= asmtl_cost;
				this.asmtl_date	= asmtl_date;
				this.asmtl_time	= asmtl_time;
				this.asmtl_desc	= asmtl_desc;
				this.asmtl_ext0	= asmtl_ext0;
				this.asmtl_ext1	= asmtl_ext1;
				this.asmtl_ext2	= asmtl_ext2;
				this.asmtl_ext3	= asmtl_ext3;
				this.asmtl_ext4	= asmtl_ext4;
				this.asmtl_ext5	= asmtl_ext5;
				this.asmtl_ext6	= asmtl_ext6;
				this.asmtl_ext7	= asmtl_ext7;
				this.asmtl_ext8	= asmtl_ext8;
				this.asmtl_ext9	= asmtl_ext9;
				this.asmtl_exta	= asmtl_exta;
				this.asmtl_extb	= asmtl_extb;
				this.asmtl_extc	= asmtl_extc;
				this.asmtl_extd	= asmtl_extd;
				this.asmtl_exte	= asmtl_exte;
				this.asmtl_extf	= asmtl_extf;
				this.asmtl_expd	= asmtl_expd;
				this.asmtl_rmdr	= asmtl_rmdr;
}

	public String toString(){
				StringBuilder buffer = new StringBuilder();
				// Each field appears as name = 'value', joined by ", ". An object from the
				// no-argument constructor prints _id = '0', asmtl_ascd = '0' and 'null' for all 22
				// text fields.
				buffer.append("info.lanletec.dbutils.asmtl.vo.Asmtl").append(" :")
				.append(" _id = '").append(this._id).append("', ")
				.append("asmtl_ascd = '").append(this.asmtl_ascd).append("', ")
				.append("asmtl_cost = '").append(this.asmtl_cost).append("', ")
				.append("asmtl_date = '").append(this.asmtl_date).append("', ")
				.append("asmtl_time = '").append(this.asmtl_time).append("', ")
				.append("asmtl_desc = '").append(this.asmtl_desc).append("', ")
				.append("asmtl_ext0 = '").append(this.asmtl_ext0).append("', ")
				.append("asmtl_ext1 = '").append(this.asmtl_ext1).append("', ")
				.append("asmtl_ext2 = '").append(this.asmtl_ext2).append("', ")
				.append("asmtl_ext3 = '").append(this.asmtl_ext3).append("', ")
				.append("asmtl_ext4 = '").append(this.asmtl_ext4).append("', ")
				.append("asmtl_ext5 = '").append(this.asmtl_ext5).append("', ")
				.append("asmtl_ext6 = '").append(this.asmtl_ext6).append("', ")
				.append("asmtl_ext7 = '").append(this.asmtl_ext7).append("', ")
				.append("asmtl_ext8 = '").append(this.asmtl_ext8).append("', ")
				.append("asmtl_ext9 = '").append(this.asmtl_ext9).append("', ")
				.append("asmtl_exta = '").append(this.asmtl_exta).append("', ")
				.append("asmtl_extb = '").append(this.asmtl_extb).append("', ")
				.append("asmtl_extc = '").append(this.asmtl_extc).append("', ")
				.append("asmtl_extd = '").append(this.asmtl_extd).append("', ")
				.append("asmtl_exte = '").append(this.asmtl_exte).append("', ")
				.append("asmtl_extf = '").append(this.asmtl_extf).append("', ")
				.append("asmtl_expd = '").append(this.asmtl_expd).append("', ")
				.append("asmtl_rmdr = '").append(this.asmtl_rmdr).append("'");
				return buffer.toString();
}

	public static final Creator<Asmtl> CREATOR = new Creator() {
		public Asmtl createFromParcel(Parcel source) {
		// Starts from the no-argument constructor and assigns every field straight from the parcel
		// rather than going through the 24-argument constructor.
		Asmtl proxy = new Asmtl();
		// The two readInt calls must come first, matching the two writeInt calls that open
		// writeToParcel; reading a String here instead would shift every later field.
		proxy._id = source.readInt();
		proxy.asmtl_ascd = source.readInt();
		proxy.asmtl_cost = source.readString();
		proxy.asmtl_date = source.readString();
		proxy.asmtl_time = source.readString();
		proxy.asmtl_desc = source.readString();
		// The ext reads follow the same 0 to 9 then a to f order used when writing.
		proxy.asmtl_ext0 = source.readString();
		proxy.asmtl_ext1 = source.readString();
		proxy.asmtl_ext2 = source.readString();
		proxy.asmtl_ext3 = source.readString();
		proxy.asmtl_ext4 = source.readString();
		proxy.asmtl_ext5 = source.readString();
		proxy.asmtl_ext6 = source.readString();
		proxy.asmtl_ext7 = source.readString();
		proxy.asmtl_ext8 = source.readString();
		proxy.asmtl_ext9 = source.readString();
		proxy.asmtl_exta = source.readString();
		proxy.asmtl_extb = source.readString();
		proxy.asmtl_extc = source.readString();
		proxy.asmtl_extd = source.readString();
		proxy.asmtl_exte = source.readString();
		proxy.asmtl_extf = source.readString();
		proxy.asmtl_expd = source.readString();
		// After this last read the parcel position sits just past this object's data, so whatever
		// the writer put after it is what the caller reads next.
		proxy.asmtl_rmdr = source.readString();
		return proxy;
		}

		// Returns an array of nulls of the requested size, as the Parcelable.Creator contract
		// requires when arrays of Asmtl are unparcelled.
		public Asmtl[] newArray(int size) {
			return new Asmtl[size];
		}
	};

	/**
	 * The flag argument is ignored, so output is the same whatever flags the caller passes. A
	 * field added to the class has to be written here and read in createFromParcel at the same
	 * position, or later values land in the wrong fields.
	 */
	public void writeToParcel(Parcel dest, int flag){
	dest.writeInt(this._id);
	dest.writeInt(this.asmtl_ascd);
	// writeString accepts null and readString returns it as null, so null text fields survive the
	// round trip unchanged.
	dest.writeString(this.asmtl_cost);
	dest.writeString(this.asmtl_date);
	dest.writeString(this.asmtl_time);
	dest.writeString(this.asmtl_desc);
	dest.writeString(this.asmtl_ext0);
	dest.writeString(this.asmtl_ext1);
	dest.writeString(this.asmtl_ext2);
	dest.writeString(this.asmtl_ext3);
	dest.writeString(this.asmtl_ext4);
	dest.writeString(this.asmtl_ext5);
	dest.writeString(this.asmtl_ext6);
	dest.writeString(this.asmtl_ext7);
	dest.writeString(this.asmtl_ext8);
	dest.writeString(this.asmtl_ext9);
	dest.writeString(this.asmtl_exta);
	dest.writeString(this.asmtl_extb);
	dest.writeString(this.asmtl_extc);
	dest.writeString(this.asmtl_extd);
	dest.writeString(this.asmtl_exte);
	dest.writeString(this.asmtl_extf);
	dest.writeString(this.asmtl_expd);
	dest.writeString(this.asmtl_rmdr);
}
	/**
	 * Zero states that the parcelled content holds no file descriptors.
	 */
	public int describeContents(){return 0;}

	/**
	 * Leaves both ints at 0 and every String at null; createFromParcel relies on it before filling
	 * the fields.
	 */
	public Asmtl(){}

		/**
		 * Getters return the stored value directly. Strings are immutable, so a caller cannot
		 * change this object through them.
		 */
		public int getAsmtl_ascd() {
		return asmtl_ascd;
	}

	public String getAsmtl_cost() {
		return asmtl_cost;
	}

	public String getAsmtl_date() {
		return asmtl_date;
	}

	public String getAsmtl_desc() {
		return asmtl_desc;
	}

	public String getAsmtl_expd() {
		return asmtl_expd;
	}

	public String getAsmtl_ext0() {
		return asmtl_ext0;
	}

	public String getAsmtl_ext1() {
		return asmtl_ext1;
	}

	public String getAsmtl_ext2() {
		return asmtl_ext2;
	}

	public String getAsmtl_ext3() {
		return asmtl_ext3;
	}

	public String getAsmtl_ext4() {
		return asmtl_ext4;
	}

	public String getAsmtl_ext5() {
		return asmtl_ext5;
	}

	public String getAsmtl_ext6() {
		return asmtl_ext6;
	}

	public String getAsmtl_ext7() {
		return asmtl_ext7;
	}

	public String getAsmtl_ext8() {
		return asmtl_ext8;
	}

	public String getAsmtl_ext9() {
		return asmtl_ext9;
	}

	public String getAsmtl_exta() {
		return asmtl_exta;
	}

	public String getAsmtl_extb() {
		return asmtl_extb;
	}

	public String getAsmtl_extc() {
		return asmtl_extc;
	}

	public String getAsmtl_extd() {
		return asmtl_extd;
	}

	public String getAsmtl_exte() {
		return asmtl_exte;
	}

	public String getAsmtl_extf() {
		return asmtl_extf;
	}

	public String getAsmtl_rmdr() {
		return asmtl_rmdr;
	}

		public String getAsmtl_time() {
		return asmtl_time;
	}

		/**
		 * The id accessors keep the field's underscore name, so this class has no getId or setId
		 * method.
		 */
		public int get_id() {
		return _id;
	}

		/**
		 * Setters store whatever they receive, including null or empty text, without checks, and
		 * change no other field.
		 */
		public void setAsmtl_ascd(int asmtl_ascd) {
		this.asmtl_ascd = asmtl_ascd;
	}

	public void setAsmtl_cost(String asmtl_cost) {
		this.asmtl_cost = asmtl_cost;
	}

	public void setAsmtl_date(String asmtl_date) {
		this.asmtl_date = asmtl_date;
	}

	public void setAsmtl_desc(String asmtl_desc) {
		this.asmtl_desc = asmtl_desc;
	}

	public void setAsmtl_expd(String asmtl_expd) {
		this.asmtl_expd = asmtl_expd;
	}

	public void setAsmtl_ext0(String asmtl_ext0) {
		this.asmtl_ext0 = asmtl_ext0;
	}

	public void setAsmtl_ext1(String asmtl_ext1) {
		this.asmtl_ext1 = asmtl_ext1;
	}

	public void setAsmtl_ext2(String asmtl_ext2) {
		this.asmtl_ext2 = asmtl_ext2;
	}

	public void setAsmtl_ext3(String asmtl_ext3) {
		this.asmtl_ext3 = asmtl_ext3;
	}

	public void setAsmtl_ext4(String asmtl_ext4) {
		this.asmtl_ext4 = asmtl_ext4;
	}

	public void setAsmtl_ext5(String asmtl_ext5) {
		this.asmtl_ext5 = asmtl_ext5;
	}

	public void setAsmtl_ext6(String asmtl_ext6) {
		this.asmtl_ext6 = asmtl_ext6;
	}

	public void setAsmtl_ext7(String asmtl_ext7) {
		this.asmtl_ext7 = asmtl_ext7;
	}

	public void setAsmtl_ext8(String asmtl_ext8) {
		this.asmtl_ext8 = asmtl_ext8;
	}

	public void setAsmtl_ext9(String asmtl_ext9) {
		this.asmtl_ext9 = asmtl_ext9;
	}

	public void setAsmtl_exta(String asmtl_exta) {
		this.asmtl_exta = asmtl_exta;
	}

	public void setAsmtl_extb(String asmtl_extb) {
		this.asmtl_extb = asmtl_extb;
	}

	public void setAsmtl_extc(String asmtl_extc) {
		this.asmtl_extc = asmtl_extc;
	}

	public void setAsmtl_extd(String asmtl_extd) {
		this.asmtl_extd = asmtl_extd;
	}

	public void setAsmtl_exte(String asmtl_exte) {
		this.asmtl_exte = asmtl_exte;
	}

	public void setAsmtl_extf(String asmtl_extf) {
		this.asmtl_extf = asmtl_extf;
	}

	public void setAsmtl_rmdr(String asmtl_rmdr) {
		this.asmtl_rmdr = asmtl_rmdr;
	}

		public void setAsmtl_time(String asmtl_time) {
		this.asmtl_time = asmtl_time;
	}

		/**
		 * The new value is what the next writeToParcel or toString call reports.
		 */
		public void set_id(int _id) {
		this._id = _id;
	}

}
