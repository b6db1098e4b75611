/*
 * Plain holder pairing an input word with an activity name, plus a long id, all public fields.
 */
package cn.cydatix.t.cache;

/**
 * 搜索对象
 *
 */
public class SearchObj {
    public long id;
    public String activityName;
    public String inputWord;

    public SearchObj() {
        super();
    }

    /**
     * Arguments come in reverse of field order, and id stays 0.
     */
    public SearchObj(String inputWord, String activityName) {
        super();
        this.activityName = activityName;
        this.inputWord = inputWord;
    }
}
