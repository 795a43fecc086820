/*
 * Parcelable record of an id, a label and three counts, with getters only, so values come from the
 * five-argument constructor or from a Parcel through CREATOR.
 */
package info.lanletec.assetmgrutil;

import android.os.Parcel;
import android.os.Parcelable;

public class _VOReportsItem implements android.os.Parcelable {

    private int id;
    private String label;
    private int itemCount;
    private int inUseCount;
    private int totalCount;

    /**
     * Used by CREATOR, which then fills the fields directly.
     */
    public _VOReportsItem() {

    }

    public _VOReportsItem(int id, String label, int itemCount, int inUseCount, int totalCount) {

        this.id = id;
        this.label = label;
        this.itemCount = itemCount;
        this.inUseCount = inUseCount;
        this.totalCount = totalCount;
    }

    public int getId() {
        return id;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getInUseCount() {
        return inUseCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getLabel() {
        return label;
    }


    /**
     * Zero, since no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Order is id, label, then the three counts; createFromParcel reads the same order, and since
     * the counts are all ints a reordering would swap them with no error.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeInt(itemCount);
        dest.writeInt(inUseCount);
        dest.writeInt(totalCount);
    }


    public static final Parcelable.Creator<_VOReportsItem> CREATOR
            = new Parcelable.Creator<_VOReportsItem>() {

        public _VOReportsItem createFromParcel(Parcel in) {

            _VOReportsItem vo = new _VOReportsItem();
            vo.id = in.readInt();
            vo.label = in.readString();
            vo.itemCount = in.readInt();
            vo.inUseCount = in.readInt();
            vo.totalCount = in.readInt();

            return vo;
        }

        public _VOReportsItem[] newArray(int size) {
            return new _VOReportsItem[size];
        }
    };

}
