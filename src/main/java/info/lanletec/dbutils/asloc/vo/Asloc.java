package info.lanletec.dbutils.asloc.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable value object for one asloc row: two ints, aslocId and aslocLcod, then twelve strings,
 * in the order listed in the block comment.
 */
public class Asloc implements Parcelable {
	
	/*
		_id,
		asloc_lcod,
		asloc_name,
		asloc_cred,
		asloc_desc,
		asloc_add1,
		asloc_add2,
		asloc_add3,
		asloc_add4,
		asloc_zpcd,
		asloc_cnty,
		asloc_long,
		asloc_latt,
		asloc_brcd,
	 */
	private int aslocId;
	private int aslocLcod;
	private String aslocName;
	private String aslocCred;
	private String aslocDesc;
	private String aslocAdd1;
	private String aslocAdd2;
	private String aslocAdd3;
	private String aslocAdd4;
	private String aslocZpcd;
	private String aslocCnty;
	/**
	 * aslocLong and aslocLatt are held as strings, exactly as written and read, with no numeric
	 * parsing or range check.
	 */
	private String aslocLong;
	private String aslocLatt;
	private String aslocBrcd;
	
	/**
	 * Leaves both ints at 0 and all strings null. CREATOR builds on it and then fills every field
	 * from the parcel.
	 */
	public Asloc(){
	}
	
	/**
	 * Arguments are taken in the same order as the fields, so the position of each string matters.
	 * Nothing is checked or trimmed.
	 */
	public Asloc(
			int aslocId , int aslocLcod , String aslocName
			,String aslocCred , String aslocDesc , String aslocAdd1
			,String aslocAdd2 , String aslocAdd3 , String aslocAdd4
			,String aslocZpcd , String aslocCnty , String aslocLong
			,String aslocLatt	, String aslocBrcd
		) {
		this.aslocId 		= aslocId;
		this.aslocLcod 		= aslocLcod;
		this.aslocName 		= aslocName;
		this.aslocCred 		= aslocCred;
		this.aslocDesc 		= aslocDesc;
		this.aslocAdd1 		= aslocAdd1;
		this.aslocAdd2 		= aslocAdd2;
		this.aslocAdd3 		= aslocAdd3;
		this.aslocAdd4 		= aslocAdd4;
		this.aslocZpcd 		= aslocZpcd;
		this.aslocCnty 		= aslocCnty;
		this.aslocLong 		= aslocLong;
		this.aslocLatt 		= aslocLatt;
		this.aslocBrcd 		= aslocBrcd;
	}
	
	/**
	 * Lists each column by its asloc_ name with the value in quotes; null fields print as null.
	 */
	public final String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(Asloc.class.getName()).append(" :");
        buffer.append(" _id = '").append(aslocId).append("'");
        buffer.append(", asloc_lcod = '").append(aslocLcod).append("'");
        buffer.append(", asloc_name = '").append(aslocName).append("'");
        buffer.append(", asloc_cred = '").append(aslocCred).append("'");
        buffer.append(", asloc_desc = '").append(aslocDesc).append("'");
        buffer.append(", asloc_add1 = '").append(aslocAdd1).append("'");
        buffer.append(", asloc_add2 = '").append(aslocAdd2).append("'");
        buffer.append(", asloc_add3 = '").append(aslocAdd3).append("'");
        buffer.append(", asloc_add4 = '").append(aslocAdd4).append("'");
        buffer.append(", asloc_zpcd = '").append(aslocZpcd).append("'");
        buffer.append(", asloc_cnty = '").append(aslocCnty).append("'");
        buffer.append(", asloc_long = '").append(aslocLong).append("'");
        buffer.append(", asloc_latt = '").append(aslocLatt).append("'");
        buffer.append(", asloc_brcd = '").append(aslocBrcd).append("'");

        return buffer.toString();
	}
	
	// Parcelling part
    public final int describeContents() {
        return 0;
    }
	
	@Override
	public final void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeInt(this.aslocId);
		arg0.writeInt(this.aslocLcod);
		arg0.writeString(this.aslocName);
		arg0.writeString(this.aslocCred);
		arg0.writeString(this.aslocDesc);
		arg0.writeString(this.aslocAdd1);
		arg0.writeString(this.aslocAdd2);
		arg0.writeString(this.aslocAdd3);
		arg0.writeString(this.aslocAdd4);
		arg0.writeString(this.aslocZpcd);
		arg0.writeString(this.aslocCnty);
		arg0.writeString(this.aslocLong);
		arg0.writeString(this.aslocLatt);
		arg0.writeString(this.aslocBrcd);
	}
	
	/**
	 * newArray returns an Asloc[], so the typed array matches CREATOR's element type.
	 */
	public static final Parcelable.Creator<Asloc> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel arg0) {
            // Reads in the exact order writeToParcel wrote; a string written as null is read back
            // as null.
            Asloc asloc = new Asloc();
            asloc.aslocId 		= arg0.readInt();
            asloc.aslocLcod 	= arg0.readInt();
            asloc.aslocName 	= arg0.readString();
            asloc.aslocCred 	= arg0.readString();
            asloc.aslocDesc 	= arg0.readString();
            asloc.aslocAdd1 	= arg0.readString();
            asloc.aslocAdd2 	= arg0.readString();
            asloc.aslocAdd3 	= arg0.readString();
            asloc.aslocAdd4 	= arg0.readString();
            asloc.aslocZpcd 	= arg0.readString();
            asloc.aslocCnty 	= arg0.readString();
            asloc.aslocLong 	= arg0.readString();
            asloc.aslocLatt 	= arg0.readString();
            asloc.aslocBrcd 	= arg0.readString();
            return asloc;
		}

		@Override
		public Object[] newArray(int arg0) {
			return new Asloc[arg0];
		}
		
	};

	/**
	 * @return the aslocId
	 */
	public final int getAslocId() {
		return aslocId;
	}

	/**
	 * @return the aslocLcod
	 */
	public final int getAslocLcod() {
		return aslocLcod;
	}

	/**
	 * @return the aslocName
	 */
	public final String getAslocName() {
		return aslocName;
	}

	/**
	 * @return the aslocCred
	 */
	public final String getAslocCred() {
		return aslocCred;
	}

	/**
	 * @return the aslocDesc
	 */
	public final String getAslocDesc() {
		return aslocDesc;
	}

	/**
	 * @return the aslocAdd1
	 */
	public final String getAslocAdd1() {
		return aslocAdd1;
	}

	/**
	 * @return the aslocAdd2
	 */
	public final String getAslocAdd2() {
		return aslocAdd2;
	}

	/**
	 * @return the aslocAdd3
	 */
	public final String getAslocAdd3() {
		return aslocAdd3;
	}

	/**
	 * @return the aslocAdd4
	 */
	public final String getAslocAdd4() {
		return aslocAdd4;
	}

	/**
	 * @return the aslocZpcd
	 */
	public final String getAslocZpcd() {
		return aslocZpcd;
	}

	/**
	 * @return the aslocCnty
	 */
	public final String getAslocCnty() {
		return aslocCnty;
	}

	/**
	 * @return the aslocLong
	 */
	public final String getAslocLong() {
		return aslocLong;
	}

	/**
	 * @return the aslocLatt
	 */
	public final String getAslocLatt() {
		return aslocLatt;
	}

	/**
	 * @return the aslocBrcd
	 */
	public final String getAslocBrcd() {
		return aslocBrcd;
	}

	/**
	 * @param aslocId the aslocId to set
	 */
	public final void setAslocId(int aslocId) {
		this.aslocId = aslocId;
	}

	/**
	 * @param aslocLcod the aslocLcod to set
	 */
	public final void setAslocLcod(int aslocLcod) {
		this.aslocLcod = aslocLcod;
	}

	/**
	 * @param aslocName the aslocName to set
	 */
	public final void setAslocName(String aslocName) {
		this.aslocName = aslocName;
	}

	/**
	 * @param aslocCred the aslocCred to set
	 */
	public final void setAslocCred(String aslocCred) {
		this.aslocCred = aslocCred;
	}

	/**
	 * @param aslocDesc the aslocDesc to set
	 */
	public final void setAslocDesc(String aslocDesc) {
		this.aslocDesc = aslocDesc;
	}

	/**
	 * @param aslocAdd1 the aslocAdd1 to set
	 */
	public final void setAslocAdd1(String aslocAdd1) {
		this.aslocAdd1 = aslocAdd1;
	}

	/**
	 * @param aslocAdd2 the aslocAdd2 to set
	 */
	public final void setAslocAdd2(String aslocAdd2) {
		this.aslocAdd2 = aslocAdd2;
	}

	/**
	 * @param aslocAdd3 the aslocAdd3 to set
	 */
	public final void setAslocAdd3(String aslocAdd3) {
		this.aslocAdd3 = aslocAdd3;
	}

	/**
	 * @param aslocAdd4 the aslocAdd4 to set
	 */
	public final void setAslocAdd4(String aslocAdd4) {
		this.aslocAdd4 = aslocAdd4;
	}

	/**
	 * @param aslocZpcd the aslocZpcd to set
	 */
	public final void setAslocZpcd(String aslocZpcd) {
		this.aslocZpcd = aslocZpcd;
	}

	/**
	 * @param aslocCnty the aslocCnty to set
	 */
	public final void setAslocCnty(String aslocCnty) {
		this.aslocCnty = aslocCnty;
	}

	/**
	 * @param aslocLong the aslocLong to set
	 */
	public final void setAslocLong(String aslocLong) {
		this.aslocLong = aslocLong;
	}

	/**
	 * @param aslocLatt the aslocLatt to set
	 */
	public final void setAslocLatt(String aslocLatt) {
		this.aslocLatt = aslocLatt;
	}

	/**
	 * @param aslocBrcd the aslocBrcd to set
	 */
	public final void setAslocBrcd(String aslocBrcd) {
		this.aslocBrcd = aslocBrcd;
	}

}
