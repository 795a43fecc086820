/*
 * Parcelable id, name and value triple; ColorListAdapter reads name as a colour string and id as
 * the item id. Fields are set only by the three-argument constructor or by CREATOR.
 */
package info.lanletec.assetmgrutil;

import android.os.Parcel;
import android.os.Parcelable;

class _VONameValuePair implements android.os.Parcelable {

    private int id;
    private String name;
    private String value;

    /**
     * Leaves 0 and nulls; CREATOR fills the fields from the Parcel.
     */
    _VONameValuePair() {
    }

    _VONameValuePair(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public String toString() {
        return "info.lanletec.assetmgrutil._VONameValuePair : _id='" + id + "' name='" + name + "', value='" + value + "'";
    }

    public int get_id() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes int, string, string; createFromParcel must read in this same order, or name and value
     * swap silently.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(value);
    }


    public static final Parcelable.Creator<_VONameValuePair> CREATOR
            = new Parcelable.Creator<_VONameValuePair>() {

        public _VONameValuePair createFromParcel(Parcel in) {

            _VONameValuePair vo = new _VONameValuePair();
            vo.id = in.readInt();
            vo.name = in.readString();
            vo.value = in.readString();

            return vo;
        }

        public _VONameValuePair[] newArray(int size) {
            return new _VONameValuePair[size];
        }
    };


}
