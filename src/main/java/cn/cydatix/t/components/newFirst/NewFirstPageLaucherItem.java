/*
 * Holds one first-page launcher entry and can be serialized. Entries are built through create
 * overloads that differ only in which fields the caller supplies and which defaults fill the rest.
 * toHashMap turns an entry into request parameters. It takes the session id from the
 * WeiBoApplication account that matches the entry's module: Sina or the other one.
 */
package cn.cydatix.t.components.newFirst;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Module;

import java.io.Serializable;
import java.util.HashMap;

public class NewFirstPageLaucherItem implements Serializable {

    /* 我的收藏 */
    public static final String INTERFACE_MYFAV = "Fav.Favlist";

    // @我的
    public static final String INTERFACE_ATME = "Status.atme";

    /**
     * Three distinct result codes, 0, 1 and 2.
     */
    public static int SAVEOBJFAILUR = 0;
    public static int SAVEOBJTOMUCH = 1;
    public static int SAVEOBJSUCCESS = 2;

    /* 是否可以删除 */
    public boolean canDrop = true;
    /* 点击次数 */
    public int clickcount;
    /* 描述 */
    public String descripte;
    /* 图标资源 */
    public int icon;

    /* 主键 */
    public String id;
    /* 接口名称 */
    public String interfaceName;
    public String mNativePageNameString;

    /* 微博模块 */
    public int modle;
    /* 名称 */
    public String name;

    /* 文件名称 */
    public String path;
    /* 位置 */
    public int position;

    /* 同步类型 */
    public int syncType;

    /* 所属人id */
    public String uid;

    /**
     * The full overload copies every argument as given. No overload sets clickcount, position or
     * syncType, so these start at 0.
     */
    public static NewFirstPageLaucherItem create(String id, int icon,
                                                 String path, String name, int modle, String Descripte,
                                                 String mNativePageNameString, String interfaceName, String uid, boolean canDrop) {

        NewFirstPageLaucherItem item = new NewFirstPageLaucherItem();

        item.id = id;
        item.icon = icon;
        item.path = path;
        item.name = name;
        item.modle = modle;
        item.descripte = Descripte;
        item.interfaceName = interfaceName;
        item.mNativePageNameString = mNativePageNameString;
        item.uid = uid;
        item.canDrop = canDrop;
        return item;
    }

    /**
     * Same as the full form, except the native page is fixed to NewInterfaceActivity.
     */
    public static NewFirstPageLaucherItem create(String id, int icon,
                                                 String path, String name, int modle, String Descripte,
                                                 String interfaceName, String uid, boolean canDrop) {

        NewFirstPageLaucherItem item = new NewFirstPageLaucherItem();

        item.id = id;
        item.icon = icon;
        item.path = path;
        item.name = name;
        item.modle = modle;
        item.descripte = Descripte;
        item.interfaceName = interfaceName;
        item.mNativePageNameString = "cn.cydatix.t.ui.NewInterfaceActivity";
        item.uid = uid;
        item.canDrop = canDrop;
        return item;
    }

    /**
     * Also leaves uid null. This matters only when interfaceName is Status.mine, because toHashMap
     * then sends that uid.
     */
    public static NewFirstPageLaucherItem create(String id, int icon,
                                                 String path, String name, int modle, String Descripte,
                                                 String interfaceName, boolean canDrop) {

        NewFirstPageLaucherItem item = new NewFirstPageLaucherItem();

        item.id = id;
        item.icon = icon;
        item.path = path;
        item.name = name;
        item.modle = modle;
        item.descripte = Descripte;
        item.interfaceName = interfaceName;
        item.mNativePageNameString = "cn.cydatix.t.ui.NewInterfaceActivity";
        item.canDrop = canDrop;
        return item;
    }

    /**
     * The shortest form also fixes interfaceName to Status.homeTimeline.
     */
    public static NewFirstPageLaucherItem create(String id, int icon,
                                                 String path, String name, int modle, String Descripte, boolean canDrop) {

        NewFirstPageLaucherItem item = new NewFirstPageLaucherItem();

        item.id = id;
        item.icon = icon;
        item.path = path;
        item.name = name;
        item.modle = modle;
        item.descripte = Descripte;
        item.interfaceName = "Status.homeTimeline";
        item.mNativePageNameString = "cn.cydatix.t.ui.NewInterfaceActivity";
        item.canDrop = canDrop;
        return item;
    }

    public HashMap<String, String> toHashMap() {

        // Stays empty when the owning module has no signed-in user, so the sid key is always
        // present in the map.
        String sid = "";
        if (modle == Module.Sina) {
            if (WeiBoApplication.sinauser != null) {
                sid = WeiBoApplication.sinauser.sId;
            }
        } else {
            try {
                if (WeiBoApplication.user != null) {
                    sid = WeiBoApplication.user.sId;
                }
            } catch (NullPointerException e) {
            }

        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sid", sid);
        // Any modle other than Sina is labelled cmcc.
        map.put("module", modle == Module.Sina ? "sina" : "cmcc");
        // list_id and q are added only when non-blank. For example, id 12 with a name made of
        // spaces yields sid, module and list_id 12 only.
        if (id != null && !id.trim().equals("")) {
            map.put("list_id", id);
        }
        if (name != null && !name.trim().equals("")) {
            map.put("q", name);
        }
        // interfaceName must be non-null here. The uid entry may carry null for items made without
        // one.
        if (interfaceName.equals("Status.mine")) {
            map.put("uid", uid);
        }

        return map;
    }

}
