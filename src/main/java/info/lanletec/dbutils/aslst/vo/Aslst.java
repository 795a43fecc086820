/*
 * Carries one row of an int id, a name and a description between Android components as a
 * Parcelable. writeToParcel puts the int first and the strings after it, name before desc, and
 * createFromParcel reads them back in that same sequence. toString reports them in that order too.
 */
package info.lanletec.dbutils.aslst.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Dataobject class of aslst table.
 */
public class Aslst implements Parcelable {

	private int id;
	private String desc;
	private String name;

	/**
	 * Takes name before desc, the reverse of the field declaration order.
	 */
	public Aslst(int id, String name, String desc){
		this.id   	= id;
		this.name   = name;
		this.desc	= desc;
	}

	public String toString(){
		StringBuilder buffer = new StringBuilder();
		// A null text field is appended as null, so new Aslst(1, "a", null) ends with "aslst_name
		// = 'a', aslst_desc = 'null'".
		buffer.append("info.lanletec.dbutils.aslst.vo.Aslst").append(" :")
				.append(" _id = '").append(this.id).append("', ")
				.append("aslst_name = '").append(this.name).append("', ")
				.append("aslst_desc = '").append(this.desc).append("'");
		return buffer.toString();
	}

	public static final Creator<Aslst> CREATOR = new Creator() {
		public Aslst createFromParcel(Parcel source) {
			// A string written as null comes back from readString as null, so both text fields may
			// be null after a round trip.
			Aslst proxy = new Aslst();
			proxy.id = source.readInt();
			proxy.name = source.readString();
			proxy.desc = source.readString();
            return proxy;
		}
		public Aslst[] newArray(int size) {
            return new Aslst[size];
        }
		};

	public void writeToParcel(Parcel dest, int flag){
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.desc);
	}
	public int describeContents(){return 0;}

	public Aslst(){}
	public String getDesc() {
		return desc;
	}
	public String getName() {
		return name;
	}
	public int getId() {
		return id;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setId(int id) {
		this.id = id;
	}
}
