/*
 * Holds one record of five values, an integer id and code plus name, cred and desc strings, and
 * lets Android pass it between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must walk the fields in the same order (id, ccod, name, cred, desc),
 * because a Parcel stores values by position and not by name. toString prints every field for
 * logging, and the getters and setters give plain access with no checks.
 */
package info.lanletec.dbutils.ascat.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class Ascat implements Parcelable {
    // _id
    // ascat_ccod
    // ascat_name
    // ascat_desc
    // ascat_cred
    private int ascatId;
    private int ascatCcod;
    private String ascatName;
    private String ascatCred;
    private String ascatDesc;

    // Constructor
    public Ascat(String name, int id,String credat, int ccode, String desc) {
        // The constructor takes the name first and the id second, which differs from the field
        // order and the parcel order, so positional callers must follow this signature: Ascat("A",
        // 7, "c", 3, "d") gives ascatId 7 and ascatCcod 3.
        ascatId 	= id;
        ascatCcod 	= ccode;
        ascatName   = name;
        ascatCred	= credat;
        ascatDesc	= desc;
    }

    @Override
    public final String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(Ascat.class.getName()).append(" :");
        buffer.append(" _id = '").append(ascatId).append("'");
        buffer.append(", ascat_ccod = '").append(ascatCcod).append("'");
        buffer.append(", ascat_name = '").append(ascatName).append("'");
        buffer.append(", ascat_cred = '").append(ascatCred).append("'");
        buffer.append(", ascat_desc = '").append(ascatDesc).append("'");

        return buffer.toString();
    }

    // Parcelling part
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes the two ints and then the three strings and ignores the flags argument; any reorder
     * here must be mirrored in createFromParcel, or values land in the wrong fields.
     */
    public final void writeToParcel(Parcel parcel, int arg1) {
        parcel.writeInt(this.ascatId);
        parcel.writeInt(this.ascatCcod);
        parcel.writeString(this.ascatName);
        parcel.writeString(this.ascatCred);
        parcel.writeString(this.ascatDesc);
    }

    public Ascat() {
    }

    public static final Parcelable.Creator<Ascat> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel parcel) {
            // Starts from the empty constructor and fills the fields directly, reading in exactly
            // the order writeToParcel wrote them.
            Ascat ascat = new Ascat();
            ascat.ascatId 	 = parcel.readInt();
            ascat.ascatCcod = parcel.readInt();
            ascat.ascatName = parcel.readString();
            ascat.ascatCred = parcel.readString();
            ascat.ascatDesc = parcel.readString();
            return ascat;
        }

        @Override
        public Object[] newArray(int arg0) {
            return new Ascat[arg0];
        }

    };

    /**
     * @return the ascatCcod
     */
    public final int getAscatCcod() {
        return ascatCcod;
    }

    /**
     * @return the ascatCred
     */
    public final String getAscatCred() {
        return ascatCred;
    }

    /**
     * @return the ascatDesc
     */
    public final String getAscatDesc() {
        return ascatDesc;
    }

    /**
     * @return the ascatName
     */
    public final String getAscatName() {
        return ascatName;
    }

    /**
     * @return the ascatId
     */
    public final int getAscatId() {
        return ascatId;
    }

    /**
     * @param ascatCcod the ascatCcod to set
     */
    public final void setAscatCcod(int ascatCcod) {
        this.ascatCcod = ascatCcod;
    }

    /**
     * @param ascatCred the ascatCred to set
     */
    public final void setAscatCred(String ascatCred) {
        this.ascatCred = ascatCred;
    }

    /**
     * @param ascatDesc the ascatDesc to set
     */
    public final void setAscatDesc(String ascatDesc) {
        this.ascatDesc = ascatDesc;
    }

    /**
     * @param ascatName the ascatName to set
     */
    public final void setAscatName(String ascatName) {
        this.ascatName = ascatName;
    }

    /**
     * @param ascatId the ascatId to set
     */
    public final void setAscatId(int ascatId) {
        this.ascatId = ascatId;
    }
}
