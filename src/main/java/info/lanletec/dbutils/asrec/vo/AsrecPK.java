/*
 * Holds a single int _id, the same key value Asrec keeps, as a Serializable object. It can be made
 * empty, leaving _id at 0, or with a given id, and is changed only through set_id.
 */
package info.lanletec.dbutils.asrec.vo;

public class AsrecPK implements java.io.Serializable{



    private int _id;
    // Primary Key([_id])

    public AsrecPK(){
    //default constructor
    }



    public AsrecPK(int _id){
        this._id = _id;
    }



    @Override
    public String toString(){
	java.lang.StringBuilder string = new java.lang.StringBuilder();
	string.append("info.lanletec.dbutils.asrec.vo.Asrec :").append(
		       " _id = '" + _id + "'");
    return string.toString();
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
        this._id = value;
    }

}
