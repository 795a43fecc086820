/*
 * Holds one row of three integers, an id, an lsCode and an asCode, and carries it between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel handle the fields in one
 * fixed order, id, lsCode, asCode, because a Parcel is read back strictly by position. toString
 * lists them in that same order.
 */
package info.lanletec.dbutils.aslsi.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Dataobject class of aslsi table.
 */
public class Aslsi implements Parcelable {

    private int id;
    private int asCode;
    private int  lsCode;



    /**
     * Arguments come as id, lsCode, asCode, which differs from the field declaration order, so
     * swapping the two codes at a call site still compiles.
     */
    public Aslsi(int id, int lsCode, int asCode){
        this.id	    = id;
        this.lsCode	    = lsCode;
        this.asCode	    = asCode;
    }

    @Override
    public String toString(){
        StringBuilder buffer = new StringBuilder();
        // For new Aslsi(5, 2, 7) this builds "info.lanletec.dbutils.aslsi.vo.Aslsi : _id = '5',
        // aslsi_lscd = '2', aslsi_ascd = '7'".
        buffer.append("info.lanletec.dbutils.aslsi.vo.Aslsi").append(" :")
                .append(" _id = '").append(this.id).append("', ")
                .append("aslsi_lscd = '").append(this.lsCode).append("', ")
                .append("aslsi_ascd = '").append(this.asCode).append("'");
        return buffer.toString();
    }

    public static final Creator<Aslsi> CREATOR = new Creator() {
        public Aslsi createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, then fills the fields in the order
            // writeToParcel wrote them.
            Aslsi proxy = new Aslsi();
            proxy.id = source.readInt();
            proxy.lsCode = source.readInt();
            proxy.asCode = source.readInt();
            return proxy;
        }

        public Aslsi[] newArray(int size) {
            return new Aslsi[size];
        }
    };

    public void writeToParcel(Parcel dest, int flag){
        dest.writeInt(this.id);
        dest.writeInt(this.lsCode);
        dest.writeInt(this.asCode);
    }
    public int describeContents(){return 0;}

    /**
     * Leaves all three ints at 0; createFromParcel depends on it.
     */
    public Aslsi(){}
    public int getAsCode() {
        return asCode;
    }

    public int getLsCode() {
        return lsCode;
    }

    public int getId() {
        return id;
    }

    public void setAsCode(int asCode) {
        this.asCode = asCode;
    }

    public void setLsCode(int lsCode) {
        this.lsCode = lsCode;
    }

    public void setId(int id) {
        this.id = id;
    }

}
