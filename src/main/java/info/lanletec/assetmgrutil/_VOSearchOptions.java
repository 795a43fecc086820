/*
 * Mutable set of search filters: an id, category, location and status codes, a date range kept as
 * strings, and sub-category and sub-location strings. It moves between components as a Parcelable,
 * and toString renders it as JSON through Gson.
 */
package info.lanletec.assetmgrutil;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;

class _VOSearchOptions implements android.os.Parcelable {


    /**
     * Every field starts at 0 or null until a setter or CREATOR assigns it.
     */
    private int _id;
    private int categoryCode;
    private int locationCode;
    private int statusCode;
    private String dateFrom;
    private String dateTo;

    private String subCategory;
    private String subLocation;



    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(int categoryCode) {
        this.categoryCode = categoryCode;
    }

    public int getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(int locationCode) {
        this.locationCode = locationCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getSubLocation() {
        return subLocation;
    }

    public void setSubLocation(String subLocation) {
        this.subLocation = subLocation;
    }

    public String toString() {

        // serializeNulls makes unset strings appear as null, e.g. "dateFrom":null, instead of
        // being dropped; the static CREATOR is left out, as Gson skips static fields by default. A
        // new Gson is built on each call.
        return new GsonBuilder().serializeNulls().create().toJson(this);

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Four ints then four strings; createFromParcel must mirror this order exactly, since a swap
     * among same-typed fields goes unnoticed.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeInt(categoryCode);
        dest.writeInt(locationCode);
        dest.writeInt(statusCode);
        dest.writeString(dateFrom);
        dest.writeString(dateTo);
        dest.writeString(subCategory);
        dest.writeString(subLocation);
    }


    public static final Parcelable.Creator<_VOSearchOptions> CREATOR
            = new Parcelable.Creator<_VOSearchOptions>() {

        public _VOSearchOptions createFromParcel(Parcel in) {
            // Built with the default no-argument constructor, as the class declares none.
            _VOSearchOptions vo = new _VOSearchOptions();
            vo._id = in.readInt();
            vo.categoryCode = in.readInt();
            vo.locationCode = in.readInt();
            vo.statusCode = in.readInt();
            vo.dateFrom = in.readString();
            vo.dateTo = in.readString();
            vo.subCategory = in.readString();
            vo.subLocation = in.readString();



            return vo;
        }

        public _VOSearchOptions[] newArray(int size) {
            return new _VOSearchOptions[size];
        }
    };

}
