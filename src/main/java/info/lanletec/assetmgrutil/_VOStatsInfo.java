/*
 * Parcelable holder of a sub-record count and four string figures, filled through setters after
 * the no-argument constructor or from a Parcel via CREATOR. The figures are kept as text, and
 * toString lists all five fields.
 */
package info.lanletec.assetmgrutil;

import android.os.Parcel;
import android.os.Parcelable;

public class _VOStatsInfo implements Parcelable {

    private int subRecordCount;
    /**
     * Has a setter but no getter here; it is read out only by toString and writeToParcel.
     */
    private String recordsUsingObjTotal;
    private String recordsUsingObjValue;
    private String recordsUsingObjTotalIncSub;
    private String recordsUsingObjValueIncSub;

    public _VOStatsInfo() {

    }

    public String getRecordsUsingObjTotalIncSub() {
        return recordsUsingObjTotalIncSub;
    }

    public String getRecordsUsingObjValue() {
        return recordsUsingObjValue;
    }

    public String getRecordsUsingObjValueIncSub() {
        return recordsUsingObjValueIncSub;
    }

    public int getSubRecordCount() {
        return subRecordCount;
    }

    public String toString() {
        return "info.lanletec.assetmgr._util._VOStasInfo" +
                " : subRecordCount = '" + subRecordCount + "'" +
                ", recordsUsingObjTotal = '" + recordsUsingObjTotal + "'" +
                ", recordsUsingObjValue = '" + recordsUsingObjValue + "'" +
                ", recordsUsingObjTotalIncSub = '" + recordsUsingObjTotalIncSub + "'" +
                ", recordsUsingObjValueIncSub = '" + recordsUsingObjValueIncSub + "'"

                ;
    }



    public void setRecordsUsingObjTotal(String value) {
        this.recordsUsingObjTotal = value;
    }

    public void setRecordsUsingObjTotalIncSub(String value) {
        this.recordsUsingObjTotalIncSub = value;
    }

    public void setRecordsUsingObjValue(String value) {
        this.recordsUsingObjValue = value;
    }

    public void setRecordsUsingObjValueIncSub(String value) {
        this.recordsUsingObjValueIncSub = value;
    }

    public void setSubRecordCount(int value) {
        this.subRecordCount = value;
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int first, then the strings in the order Total, Value, TotalIncSub,
        // ValueIncSub; createFromParcel reads the same order, and as all four are strings a swap
        // would pass unnoticed.
        dest.writeInt(subRecordCount);
        dest.writeString(recordsUsingObjTotal);
        dest.writeString(recordsUsingObjValue);
        dest.writeString(recordsUsingObjTotalIncSub);
        dest.writeString(recordsUsingObjValueIncSub);
    }


    public static final Parcelable.Creator<_VOStatsInfo> CREATOR
            = new Parcelable.Creator<_VOStatsInfo>() {

        public _VOStatsInfo createFromParcel(Parcel in) {

            // Fields are assigned directly rather than through setters, which works because
            // CREATOR is nested in the class.
            _VOStatsInfo vo = new _VOStatsInfo();
            vo.subRecordCount = in.readInt();
            vo.recordsUsingObjTotal = in.readString();
            vo.recordsUsingObjValue = in.readString();
            vo.recordsUsingObjTotalIncSub = in.readString();
            vo.recordsUsingObjValueIncSub = in.readString();

            return vo;
        }

        public _VOStatsInfo[] newArray(int size) {
            return new _VOStatsInfo[size];
        }
    };
}
