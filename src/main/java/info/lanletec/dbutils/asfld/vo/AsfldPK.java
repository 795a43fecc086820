/*
 * Wraps the single int _id of an Asfld record as a Serializable key, with a no-argument
 * constructor and a setter for building it empty. toString prints the value in Asfld's format
 * under Asfld's class name, for example "info.lanletec.dbutils.asfld.vo.Asfld : _id = '4'".
 */
package info.lanletec.dbutils.asfld.vo;

import java.io.Serializable;

public class AsfldPK implements Serializable {
    // _id
    private int _id;

    // Constructor
    public AsfldPK(int _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(Asfld.class.getName()).append(" :");
        buffer.append(" _id = '").append(_id).append("'");

        return buffer.toString();
    }

    public AsfldPK() {
    }

    /**
     * @return the _id
     */
    public int get_id() {
        return this._id;
    }

    /**
     * @param _id the _id to set
     */
    public void set_id(int _id) {
        this._id = _id;
    }
}
