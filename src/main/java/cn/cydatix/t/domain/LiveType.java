package cn.cydatix.t.domain;

/**
 * Name and id pair, both stored exactly as given.
 */
public class LiveType {

	/**  名称  */
    public String typeName;

    /**  类型Id  */
    public String typeId;
    
    /**
     * 构造函数
     * @param typeName 微博类型名称
     * @param typeId   微博类型Id
     */
    public LiveType(String typeName, String typeId) {
    	this.typeName = typeName;
    	this.typeId = typeId;
    }
}
