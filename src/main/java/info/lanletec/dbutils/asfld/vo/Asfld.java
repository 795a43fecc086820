/*
 * Carries one record of eleven values, an integer _id followed by ten strings, and makes it
 * Parcelable so Android can hand it between components. writeToParcel sends _id and then the
 * strings tabl, code, name, iuse, chgn, nnam, vlst, type, rank and ext5 in that order.
 * CREATOR.createFromParcel reads them back in the same sequence into an instance built with the
 * empty constructor. The constructor, getters and setters do no validation, so any string field
 * may hold null.
 */
package info.lanletec.dbutils.asfld.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class Asfld implements Parcelable {
    // _id
    // asfld_tabl
    // asfld_code
    // asfld_name
    // asfld_iuse
    // asfld_chgn
    // asfld_nnam
    // asfld_vlst
    // asfld_type
    // asfld_rank
    // asfld_ext5
    private int _id;
    /**
     * All ten values after _id are kept as raw strings, asfld_rank included, so this class does no
     * number parsing or range check on them.
     */
    private String asfld_tabl;
    private String asfld_code;
    private String asfld_name;
    private String asfld_iuse;
    private String asfld_chgn;
    private String asfld_nnam;
    private String asfld_vlst;
    private String asfld_type;
    private String asfld_rank;
    private String asfld_ext5;

    // Constructor
    public Asfld(int _id, String asfld_tabl, String asfld_code, String asfld_name, String asfld_iuse, String asfld_chgn, String asfld_nnam, String asfld_vlst, String asfld_type, String asfld_rank, String asfld_ext5) {
        // Parameters follow the parcel order one for one, so a new column must be added to the
        // constructor, writeToParcel, createFromParcel and toString together to keep the four in
        // step.
        this._id = _id;
        this.asfld_tabl	= asfld_tabl;
        this.asfld_code	= asfld_code;
        this.asfld_name	= asfld_name;
        this.asfld_iuse	= asfld_iuse;
        this.asfld_chgn	= asfld_chgn;
        this.asfld_nnam	= asfld_nnam;
        this.asfld_vlst	= asfld_vlst;
        this.asfld_type	= asfld_type;
        this.asfld_rank	= asfld_rank;
        this.asfld_ext5	= asfld_ext5;
    }

    @Override
    public String toString() {
        // Builds one line such as "info.lanletec.dbutils.asfld.vo.Asfld : _id = '4', asfld_tabl =
        // 'x', ..."; a null string field shows as 'null', because StringBuilder.append writes that
        // text for null.
        StringBuilder buffer = new StringBuilder();
        buffer.append(Asfld.class.getName()).append(" :");
        buffer.append(" _id = '").append(_id).append("'");
        buffer.append(", asfld_tabl = '").append(asfld_tabl).append("'");
        buffer.append(", asfld_code = '").append(asfld_code).append("'");
        buffer.append(", asfld_name = '").append(asfld_name).append("'");
        buffer.append(", asfld_iuse = '").append(asfld_iuse).append("'");
        buffer.append(", asfld_chgn = '").append(asfld_chgn).append("'");
        buffer.append(", asfld_nnam = '").append(asfld_nnam).append("'");
        buffer.append(", asfld_vlst = '").append(asfld_vlst).append("'");
        buffer.append(", asfld_type = '").append(asfld_type).append("'");
        buffer.append(", asfld_rank = '").append(asfld_rank).append("'");
        buffer.append(", asfld_ext5 = '").append(asfld_ext5).append("'");

        return buffer.toString();
    }

    // Parcelling part
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds here since only an int
        // and strings are written.
        return 0;
    }

    /**
     * The flags argument is unused; the write order fixed here is the read order in
     * createFromParcel, and a mismatch would shift later strings into the wrong fields.
     */
    public void writeToParcel(Parcel parcel, int arg1) {
        parcel.writeInt(this._id);
        parcel.writeString(this.asfld_tabl);
        parcel.writeString(this.asfld_code);
        parcel.writeString(this.asfld_name);
        parcel.writeString(this.asfld_iuse);
        parcel.writeString(this.asfld_chgn);
        parcel.writeString(this.asfld_nnam);
        parcel.writeString(this.asfld_vlst);
        parcel.writeString(this.asfld_type);
        parcel.writeString(this.asfld_rank);
        parcel.writeString(this.asfld_ext5);
    }

    public Asfld() {
    }

    /**
     * Typed as Creator<Asfld>, so both methods return Asfld values without casts; Android locates
     * it through the public static field named CREATOR.
     */
    public static final Parcelable.Creator<Asfld> CREATOR = new Parcelable.Creator<Asfld>() {
        public Asfld createFromParcel(Parcel parcel) {
            // The instance comes from the empty constructor, so each field stays 0 or null until
            // the read below assigns it.
            Asfld asfld = new Asfld();
            asfld._id 			= parcel.readInt();
            asfld.asfld_tabl 	= parcel.readString();
            asfld.asfld_code 	= parcel.readString();
            asfld.asfld_name 	= parcel.readString();
            asfld.asfld_iuse 	= parcel.readString();
            asfld.asfld_chgn 	= parcel.readString();
            asfld.asfld_nnam 	= parcel.readString();
            asfld.asfld_vlst 	= parcel.readString();
            asfld.asfld_type 	= parcel.readString();
            asfld.asfld_rank 	= parcel.readString();
            asfld.asfld_ext5 	= parcel.readString();
            return asfld;
        }

        // Returns an array of arg0 null slots, which the Parcel fills when it reads an Asfld
        // array; for 0 it returns an empty array.
        public Asfld[] newArray(int arg0) {
            return new Asfld[arg0];
        }
    };

    /**
     * @return the asfld_chgn
     */
    public String getAsfld_chgn() {
        return this.asfld_chgn;
    }

    /**
     * @return the asfld_code
     */
    public String getAsfld_code() {
        return this.asfld_code;
    }

    /**
     * @return the asfld_ext5
     */
    public String getAsfld_ext5() {
        return this.asfld_ext5;
    }

    /**
     * @return the asfld_iuse
     */
    public String getAsfld_iuse() {
        return this.asfld_iuse;
    }

    /**
     * @return the asfld_name
     */
    public String getAsfld_name() {
        return this.asfld_name;
    }

    /**
     * @return the asfld_nnam
     */
    public String getAsfld_nnam() {
        return this.asfld_nnam;
    }

    /**
     * @return the asfld_rank
     */
    public String getAsfld_rank() {
        return this.asfld_rank;
    }

    /**
     * @return the asfld_tabl
     */
    public String getAsfld_tabl() {
        return this.asfld_tabl;
    }

    /**
     * @return the asfld_type
     */
    public String getAsfld_type() {
        return this.asfld_type;
    }

    /**
     * @return the asfld_vlst
     */
    public String getAsfld_vlst() {
        return this.asfld_vlst;
    }

    /**
     * @return the _id
     */
    public int get_id() {
        // _id is the only int field, and it is the one value AsfldPK holds.
        return this._id;
    }

    /**
     * @param asfld_chgn the asfld_chgn to set
     */
    public void setAsfld_chgn(String asfld_chgn) {
        this.asfld_chgn = asfld_chgn;
    }

    /**
     * @param asfld_code the asfld_code to set
     */
    public void setAsfld_code(String asfld_code) {
        this.asfld_code = asfld_code;
    }

    /**
     * @param asfld_ext5 the asfld_ext5 to set
     */
    public void setAsfld_ext5(String asfld_ext5) {
        this.asfld_ext5 = asfld_ext5;
    }

    /**
     * @param asfld_iuse the asfld_iuse to set
     */
    public void setAsfld_iuse(String asfld_iuse) {
        this.asfld_iuse = asfld_iuse;
    }

    /**
     * @param asfld_name the asfld_name to set
     */
    public void setAsfld_name(String asfld_name) {
        this.asfld_name = asfld_name;
    }

    /**
     * @param asfld_nnam the asfld_nnam to set
     */
    public void setAsfld_nnam(String asfld_nnam) {
        this.asfld_nnam = asfld_nnam;
    }

    /**
     * @param asfld_rank the asfld_rank to set
     */
    public void setAsfld_rank(String asfld_rank) {
        this.asfld_rank = asfld_rank;
    }

    /**
     * @param asfld_tabl the asfld_tabl to set
     */
    public void setAsfld_tabl(String asfld_tabl) {
        this.asfld_tabl = asfld_tabl;
    }

    /**
     * @param asfld_type the asfld_type to set
     */
    public void setAsfld_type(String asfld_type) {
        this.asfld_type = asfld_type;
    }

    /**
     * @param asfld_vlst the asfld_vlst to set
     */
    public void setAsfld_vlst(String asfld_vlst) {
        this.asfld_vlst = asfld_vlst;
    }

    /**
     * @param _id the _id to set
     */
    public void set_id(int _id) {
        this._id = _id;
    }
}
