/*
 * Holds one record as 38 mutable fields, 6 int and 32 String, with a getter and a setter for each
 * field and no checks on any value. A record is filled either all at once through the 38-argument
 * constructor or field by field after the no-argument one. It implements Android's Parcelable so a
 * record can be passed between components: writeToParcel flattens the fields in a fixed order, and
 * CREATOR rebuilds them through a private constructor that reads in that same order. toString
 * renders every field as one line of text.
 */
package info.lanletec.dbutils.asrec.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Instances are independent mutable objects; equals and hashCode are not overridden, so two Asrec
 * objects holding identical values still compare unequal by reference.
 */
public class Asrec implements Parcelable{


    /**
     * The key value; it is the first int in the parcel layout, the first constructor argument and
     * the first entry in toString.
     */
    private int    _id;
    // Primary Key([_id])
    private int    asrec_ccod;
    private int    asrec_lcod;
    private String asrec_valu;
    private String asrec_name;
    private String asrec_cred;
    private String asrec_desc;
    private String asrec_brc1;
    private String asrec_brc2;
    private String asrec_year;
    private String asrec_isbn;
    private String asrec_make;
    private String asrec_brnd;
    /**
     * One of only six int fields, with _id, asrec_ccod, asrec_lcod, asrec_stac and asrec_ascd;
     * these go through writeInt, can never be null and default to 0, while every other field is a
     * String that may be null.
     */
    private int    asrec_qtty;
    private String asrec_iuse;
    private String asrec_pric;
    private String asrec_disc;
    private String asrec_rcno;
    private String asrec_pdat;
    private String asrec_pstr;
    private String asrec_vatx;
    private String asrec_tamt;
    private String asrec_gamt;
    private String asrec_life;
    private int    asrec_stac;
    private String asrec_stan;
    private String asrec_qlty;
    /**
     * The ten String slots asrec_ext0 through asrec_ext9 have no special handling in this class;
     * they travel through the constructor, the parcel and toString like every other field.
     */
    private String asrec_ext0;
    private String asrec_ext1;
    private String asrec_ext2;
    private String asrec_ext3;
    private String asrec_ext4;
    private String asrec_ext5;
    private String asrec_ext6;
    private String asrec_ext7;
    private String asrec_ext8;
    private String asrec_ext9;
    /**
     * Last field in every ordering used here: constructor argument, parcel position and toString
     * entry.
     */
    private int    asrec_ascd;

    /**
     * Assigns each argument to the field in the same position, with no validation, so any String
     * may be null. Because all 38 arguments are positional, swapping two neighbouring String
     * arguments still compiles and silently stores values in the wrong fields, while an int
     * swapped with a String is caught by the compiler.
     */
    public Asrec(int asrec_ID, int asrec_CCOD, int asrec_LCOD, String asrec_VALU, String asrec_NAME,
                 String asrec_CRED, String asrec_DESC, String asrec_BRC1, String asrec_BRC2,
                 String asrec_YEAR, String asrec_ISBN, String asrec_MAKE, String asrec_BRND,
                 int asrec_QTTY, String asrec_IUSE, String asrec_PRIC, String asrec_DISC,
                 String asrec_RCNO, String asrec_PDAT, String asrec_PSTR, String asrec_VATX,
                 String asrec_TAMT, String asrec_GAMT, String asrec_LIFE, int asrec_STAC,
                 String asrec_STAN, String asrec_QLTY, String asrec_EXT0, String asrec_EXT1,
                 String asrec_EXT2, String asrec_EXT3, String asrec_EXT4, String asrec_EXT5,
                 String asrec_EXT6, String asrec_EXT7, String asrec_EXT8, String asrec_EXT9,
                 int asrec_ASCD){
        this._id = asrec_ID;
        this.asrec_ccod=asrec_CCOD;
        this.asrec_lcod=asrec_LCOD;
        this.asrec_valu=asrec_VALU;
        this.asrec_name=asrec_NAME;
        this.asrec_cred=asrec_CRED;
        this.asrec_desc=asrec_DESC;
        this.asrec_brc1=asrec_BRC1;
        this.asrec_brc2=asrec_BRC2;
        this.asrec_year=asrec_YEAR;
        this.asrec_isbn=asrec_ISBN;
        this.asrec_make=asrec_MAKE;
        this.asrec_brnd=asrec_BRND;
        this.asrec_qtty=asrec_QTTY;
        this.asrec_iuse=asrec_IUSE;
        this.asrec_pric=asrec_PRIC;
        this.asrec_disc=asrec_DISC;
        this.asrec_rcno=asrec_RCNO;
        this.asrec_pdat=asrec_PDAT;
        this.asrec_pstr=asrec_PSTR;
        this.asrec_vatx=asrec_VATX;
        this.asrec_tamt=asrec_TAMT;
        this.asrec_gamt=asrec_GAMT;
        this.asrec_life=asrec_LIFE;
        this.asrec_stac=asrec_STAC;
        this.asrec_stan=asrec_STAN;
        this.asrec_qlty=asrec_QLTY;
        this.asrec_ext0=asrec_EXT0;
        this.asrec_ext1=asrec_EXT1;
        this.asrec_ext2=asrec_EXT2;
        this.asrec_ext3=asrec_EXT3;
        this.asrec_ext4=asrec_EXT4;
        this.asrec_ext5=asrec_EXT5;
        this.asrec_ext6=asrec_EXT6;
        this.asrec_ext7=asrec_EXT7;
        this.asrec_ext8=asrec_EXT8;
        this.asrec_ext9=asrec_EXT9;
        this.asrec_ascd=asrec_ASCD;
    }



    @Override
    public String toString(){
	// Builds a single line that starts with the fully qualified class name, then lists each field
	// as name = 'value' in declaration order; ints print in decimal and null Strings print as
	// null, so _id 7 with a null asrec_valu gives " _id = '7'" followed by ", asrec_valu =
	// 'null'".
	java.lang.StringBuilder string = new java.lang.StringBuilder();
	string.append("info.lanletec.dbutils.asrec.vo.Asrec :").append(
		       " _id = '" + _id + "'").append(", asrec_ccod = '" + asrec_ccod + "'").append(", asrec_lcod = '" + asrec_lcod + "'").append(", asrec_valu = '" + asrec_valu + "'").append(", asrec_name = '" + asrec_name + "'").append(", asrec_cred = '" + asrec_cred + "'").append(", asrec_desc = '" + asrec_desc + "'").append(", asrec_brc1 = '" + asrec_brc1 + "'").append(", asrec_brc2 = '" + asrec_brc2 + "'").append(", asrec_year = '" + asrec_year + "'").append(", asrec_isbn = '" + asrec_isbn + "'").append(", asrec_make = '" + asrec_make + "'").append(", asrec_brnd = '" + asrec_brnd + "'").append(", asrec_qtty = '" + asrec_qtty + "'").append(", asrec_iuse = '" + asrec_iuse + "'").append(", asrec_pric = '" + asrec_pric + "'").append(", asrec_disc = '" + asrec_disc + "'").append(", asrec_rcno = '" + asrec_rcno + "'").append(", asrec_pdat = '" + asrec_pdat + "'").append(", asrec_pstr = '" + asrec_pstr + "'").append(", asrec_vatx = '" + asrec_vatx + "'").append(", asrec_tamt = '" + asrec_tamt + "'").append(", asrec_gamt = '" + asrec_gamt + "'").append(", asrec_life = '" + asrec_life + "'").append(", asrec_stac = '" + asrec_stac + "'").append(", asrec_stan = '" + asrec_stan + "'").append(", asrec_qlty = '" + asrec_qlty + "'").append(", asrec_ext0 = '" + asrec_ext0 + "'").append(", asrec_ext1 = '" + asrec_ext1 + "'").append(", asrec_ext2 = '" + asrec_ext2 + "'").append(", asrec_ext3 = '" + asrec_ext3 + "'").append(", asrec_ext4 = '" + asrec_ext4 + "'").append(", asrec_ext5 = '" + asrec_ext5 + "'").append(", asrec_ext6 = '" + asrec_ext6 + "'").append(", asrec_ext7 = '" + asrec_ext7 + "'").append(", asrec_ext8 = '" + asrec_ext8 + "'").append(", asrec_ext9 = '" + asrec_ext9 + "'").append(", asrec_ascd = '" + asrec_ascd + "'");
    return string.toString();
    }



    /**
     * Writes the fields as a flat, untagged sequence, each int by writeInt and each String by
     * writeString, which also encodes null. A reader identifies values only by position, so this
     * order must match the private Asrec(Parcel) constructor exactly; adding, removing or
     * reordering a line here without the same change there shifts every later value into the wrong
     * field. The flags argument is not read, so the same data is written for every flag value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flgs){
        // The type pattern is 3 ints, 10 Strings, 1 int, 10 Strings, 1 int, 12 Strings, then 1
        // int; the reading constructor follows the same pattern.
        dest.writeInt(_id);
        dest.writeInt(asrec_ccod);
        dest.writeInt(asrec_lcod);
        dest.writeString(asrec_valu);
        dest.writeString(asrec_name);
        dest.writeString(asrec_cred);
        dest.writeString(asrec_desc);
        dest.writeString(asrec_brc1);
        dest.writeString(asrec_brc2);
        dest.writeString(asrec_year);
        dest.writeString(asrec_isbn);
        dest.writeString(asrec_make);
        dest.writeString(asrec_brnd);
        dest.writeInt(asrec_qtty);
        dest.writeString(asrec_iuse);
        dest.writeString(asrec_pric);
        dest.writeString(asrec_disc);
        dest.writeString(asrec_rcno);
        dest.writeString(asrec_pdat);
        dest.writeString(asrec_pstr);
        dest.writeString(asrec_vatx);
        dest.writeString(asrec_tamt);
        dest.writeString(asrec_gamt);
        dest.writeString(asrec_life);
        dest.writeInt(asrec_stac);
        dest.writeString(asrec_stan);
        dest.writeString(asrec_qlty);
        dest.writeString(asrec_ext0);
        dest.writeString(asrec_ext1);
        dest.writeString(asrec_ext2);
        dest.writeString(asrec_ext3);
        dest.writeString(asrec_ext4);
        dest.writeString(asrec_ext5);
        dest.writeString(asrec_ext6);
        dest.writeString(asrec_ext7);
        dest.writeString(asrec_ext8);
        dest.writeString(asrec_ext9);
        dest.writeInt(asrec_ascd);
    }



    /**
     * Leaves every int at 0 and every String null, so each getter returns those defaults until the
     * matching setter runs; such an object can still be written to a parcel because writeString
     * accepts null.
     */
    public Asrec(){
    //default constructor
    }



    /**
     * Android finds this field by the name CREATOR when unmarshalling an Asrec, so the name and
     * the public static final modifiers must stay as they are.
     */
    public static final android.os.Parcelable.Creator<Asrec> CREATOR = new android.os.Parcelable.Creator<Asrec>(){
                  @Override
        public Asrec createFromParcel(android.os.Parcel source) {
                      // Delegates to the private Parcel constructor, which consumes this object's
                      // values from the parcel's current position.
                      return new Asrec(source);
                  }



                  @Override
        public Asrec[] newArray(int size) {
                      // Returns an array of the requested size whose slots all start as null;
                      // callers fill them.
                      return new Asrec[size];
                  }
              };



    /**
     * Reads one value per field in exactly the order writeToParcel wrote them, using readInt where
     * an int was written and readString where a String was; readString gives back null where null
     * was written. It is private, so other code builds records from a parcel only through CREATOR.
     */
    private Asrec(android.os.Parcel parc){
        _id         = parc.readInt();
        asrec_ccod  = parc.readInt();
        asrec_lcod  = parc.readInt();
        asrec_valu  = parc.readString();
        asrec_name  = parc.readString();
        asrec_cred  = parc.readString();
        asrec_desc  = parc.readString();
        asrec_brc1  = parc.readString();
        asrec_brc2  = parc.readString();
        asrec_year  = parc.readString();
        asrec_isbn  = parc.readString();
        asrec_make  = parc.readString();
        asrec_brnd  = parc.readString();
        asrec_qtty  = parc.readInt();
        asrec_iuse  = parc.readString();
        asrec_pric  = parc.readString();
        asrec_disc  = parc.readString();
        asrec_rcno  = parc.readString();
        asrec_pdat  = parc.readString();
        asrec_pstr  = parc.readString();
        asrec_vatx  = parc.readString();
        asrec_tamt  = parc.readString();
        asrec_gamt  = parc.readString();
        asrec_life  = parc.readString();
        asrec_stac  = parc.readInt();
        asrec_stan  = parc.readString();
        asrec_qlty  = parc.readString();
        asrec_ext0  = parc.readString();
        asrec_ext1  = parc.readString();
        asrec_ext2  = parc.readString();
        asrec_ext3  = parc.readString();
        asrec_ext4  = parc.readString();
        asrec_ext5  = parc.readString();
        asrec_ext6  = parc.readString();
        asrec_ext7  = parc.readString();
        asrec_ext8  = parc.readString();
        asrec_ext9  = parc.readString();
        asrec_ascd  = parc.readInt();
    }



    @Override
    public int describeContents(){
        // Zero means the flattened form carries no file descriptors, which holds because every
        // field is an int or a String.
        return 0;
    }



    /**
     * Primary Key([_id])
     */
    public int get_id(){
        return _id;
    }



    /**
     * Primary Key([_id])
     */
    public void set_id(int value){
        // Only the in-memory value changes; nothing here checks that the new key is unique or
        // updates a parcel already written.
        this._id = value;
    }



    /**
     * This and every accessor below return or store the field directly, with no conversion, copy
     * or null check, one getter and setter pair per field in declaration order.
     */
    public int getAsrec_ccod(){
        return asrec_ccod;
    }



    public void setAsrec_ccod(int value){
        this.asrec_ccod = value;
    }



    public int getAsrec_lcod(){
        return asrec_lcod;
    }



    public void setAsrec_lcod(int value){
        this.asrec_lcod = value;
    }



    public String getAsrec_valu(){
        return asrec_valu;
    }



    public void setAsrec_valu(String value){
        this.asrec_valu = value;
    }



    public String getAsrec_name(){
        return asrec_name;
    }



    public void setAsrec_name(String value){
        this.asrec_name = value;
    }



    public String getAsrec_cred(){
        return asrec_cred;
    }



    public void setAsrec_cred(String value){
        this.asrec_cred = value;
    }



    public String getAsrec_desc(){
        return asrec_desc;
    }



    public void setAsrec_desc(String value){
        this.asrec_desc = value;
    }



    public String getAsrec_brc1(){
        return asrec_brc1;
    }



    public void setAsrec_brc1(String value){
        this.asrec_brc1 = value;
    }



    public String getAsrec_brc2(){
        return asrec_brc2;
    }



    public void setAsrec_brc2(String value){
        this.asrec_brc2 = value;
    }



    public String getAsrec_year(){
        return asrec_year;
    }



    public void setAsrec_year(String value){
        this.asrec_year = value;
    }



    public String getAsrec_isbn(){
        return asrec_isbn;
    }



    public void setAsrec_isbn(String value){
        this.asrec_isbn = value;
    }



    public String getAsrec_make(){
        return asrec_make;
    }



    public void setAsrec_make(String value){
        this.asrec_make = value;
    }



    public String getAsrec_brnd(){
        return asrec_brnd;
    }



    public void setAsrec_brnd(String value){
        this.asrec_brnd = value;
    }



    public int getAsrec_qtty(){
        return asrec_qtty;
    }



    /**
     * Any int is accepted, including negatives; 0 is also what a record made by the no-argument
     * constructor holds.
     */
    public void setAsrec_qtty(int value){
        this.asrec_qtty = value;
    }



    public String getAsrec_iuse(){
        return asrec_iuse;
    }



    public void setAsrec_iuse(String value){
        this.asrec_iuse = value;
    }



    public String getAsrec_pric(){
        return asrec_pric;
    }



    /**
     * The String is stored as given without parsing, so any text or null is accepted and is later
     * written to the parcel unchanged.
     */
    public void setAsrec_pric(String value){
        this.asrec_pric = value;
    }



    public String getAsrec_disc(){
        return asrec_disc;
    }



    public void setAsrec_disc(String value){
        this.asrec_disc = value;
    }



    public String getAsrec_rcno(){
        return asrec_rcno;
    }



    public void setAsrec_rcno(String value){
        this.asrec_rcno = value;
    }



    public String getAsrec_pdat(){
        return asrec_pdat;
    }



    public void setAsrec_pdat(String value){
        this.asrec_pdat = value;
    }



    public String getAsrec_pstr(){
        return asrec_pstr;
    }



    public void setAsrec_pstr(String value){
        this.asrec_pstr = value;
    }



    public String getAsrec_vatx(){
        return asrec_vatx;
    }



    public void setAsrec_vatx(String value){
        this.asrec_vatx = value;
    }



    public String getAsrec_tamt(){
        return asrec_tamt;
    }



    public void setAsrec_tamt(String value){
        this.asrec_tamt = value;
    }



    public String getAsrec_gamt(){
        return asrec_gamt;
    }



    public void setAsrec_gamt(String value){
        this.asrec_gamt = value;
    }



    public String getAsrec_life(){
        return asrec_life;
    }



    public void setAsrec_life(String value){
        this.asrec_life = value;
    }



    public int getAsrec_stac(){
        return asrec_stac;
    }



    public void setAsrec_stac(int value){
        this.asrec_stac = value;
    }



    public String getAsrec_stan(){
        return asrec_stan;
    }



    public void setAsrec_stan(String value){
        this.asrec_stan = value;
    }



    public String getAsrec_qlty(){
        return asrec_qlty;
    }



    public void setAsrec_qlty(String value){
        this.asrec_qlty = value;
    }



    public String getAsrec_ext0(){
        return asrec_ext0;
    }



    /**
     * Each ext setter replaces only its own slot; the ten slots do not affect one another.
     */
    public void setAsrec_ext0(String value){
        this.asrec_ext0 = value;
    }



    public String getAsrec_ext1(){
        return asrec_ext1;
    }



    public void setAsrec_ext1(String value){
        this.asrec_ext1 = value;
    }



    public String getAsrec_ext2(){
        return asrec_ext2;
    }



    public void setAsrec_ext2(String value){
        this.asrec_ext2 = value;
    }



    public String getAsrec_ext3(){
        return asrec_ext3;
    }



    public void setAsrec_ext3(String value){
        this.asrec_ext3 = value;
    }



    public String getAsrec_ext4(){
        return asrec_ext4;
    }



    public void setAsrec_ext4(String value){
        this.asrec_ext4 = value;
    }



    public String getAsrec_ext5(){
        return asrec_ext5;
    }



    public void setAsrec_ext5(String value){
        this.asrec_ext5 = value;
    }



    public String getAsrec_ext6(){
        return asrec_ext6;
    }



    public void setAsrec_ext6(String value){
        this.asrec_ext6 = value;
    }



    public String getAsrec_ext7(){
        return asrec_ext7;
    }



    public void setAsrec_ext7(String value){
        this.asrec_ext7 = value;
    }



    public String getAsrec_ext8(){
        return asrec_ext8;
    }



    public void setAsrec_ext8(String value){
        this.asrec_ext8 = value;
    }



    public String getAsrec_ext9(){
        return asrec_ext9;
    }



    public void setAsrec_ext9(String value){
        this.asrec_ext9 = value;
    }



    public int getAsrec_ascd(){
        return asrec_ascd;
    }



    /**
     * Changing this after writeToParcel has run leaves the parcel already written unchanged, since
     * the int was written into it by value.
     */
    public void setAsrec_ascd(int value){
        this.asrec_ascd = value;
    }

}
