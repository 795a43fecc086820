package info.lanletec.dbutils.assta.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable value object of the assta table (asset statuses). Its parcel form is two ints
 * followed by three strings.
 */
public class Assta implements Parcelable {
    // _id
    // assta_name
    // assta_colr
    // assta_desc
    // assta_actn
    private int id;
    private String name;
    private String colr;
    private String desc;
    private int actn;

    public Assta(String name, int id, String colr, int actn, String desc) {
        this.id = id;
        this.name = name;
        this.colr = colr;
        this.actn = actn;
        this.desc = desc;
    }

    public Assta() {
    }

    @Override
    public final String toString() {
        return Assta.class.getName() + " : _id = '" + id + "', assta_name = '" + name
                + "', assta_colr = '" + colr + "', assta_desc = '" + desc + "', assta_actn = '" + actn + "'";
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(actn);
        parcel.writeString(name);
        parcel.writeString(colr);
        parcel.writeString(desc);
    }

    public static final Parcelable.Creator<Assta> CREATOR = new Parcelable.Creator<Assta>() {

        @Override
        public Assta createFromParcel(Parcel parcel) {
            Assta assta = new Assta();
            assta.id = parcel.readInt();
            assta.actn = parcel.readInt();
            assta.name = parcel.readString();
            assta.colr = parcel.readString();
            assta.desc = parcel.readString();
            return assta;
        }

        @Override
        public Assta[] newArray(int size) {
            return new Assta[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /** The colour as hex text, with or without a leading #. */
    public String getColr() {
        return colr;
    }

    public String getDesc() {
        return desc;
    }

    /** 1 when assets with this status call for action. */
    public int getActn() {
        return actn;
    }
}
