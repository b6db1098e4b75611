/*
 * Base type whose subclasses share the op, module, error_code and msg fields and each implement
 * toUserStruct.
 */
package cn.cydatix.t.msg;

/**
 * 所有的需要Gson解析得结构体继承这个类
 *
 */
public abstract class BaseGsonStruct {
    private static Object lockObj = new Object();
    public String op;
    public String module;
    public int error_code;
    public String msg;
    
    public abstract Object toUserStruct();
    
    
}
