/*
 * Wraps the single int _id of an asmtl row as a Serializable key object. The no-argument
 * constructor leaves the id at 0.
 */
package info.lanletec.dbutils.asmtl.vo;

import java.io.Serializable;

/**
 * VO class for Primary Key of asmtl table.
 */
public class AsmtlPK implements Serializable {

	private int _id;

	public AsmtlPK(int _id){
		this._id = _id;
}

	public String toString(){
		StringBuilder buffer = new StringBuilder();
		// new AsmtlPK(3) prints "info.lanletec.dbutils.asmtl.vo.Asmtl : _id = '3'".
		buffer.append("info.lanletec.dbutils.asmtl.vo.Asmtl").append(" :")
				.append(" _id = '").append(this._id).append("'");
		return buffer.toString();
	}

	public AsmtlPK(){}
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}
}
