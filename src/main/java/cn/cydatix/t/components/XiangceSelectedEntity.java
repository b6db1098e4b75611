/*
 * A process-wide singleton holding the pictures chosen so far. The camera adds each saved shot,
 * removes a shot by id when its preview is deleted or rejected, and its clearAll empties the list.
 */
package cn.cydatix.t.components;

import java.util.ArrayList;

/**
 * 被选择的图片数据保存
 */
public class XiangceSelectedEntity {

	public ArrayList<XiangceItem> selecteds = new ArrayList<XiangceItem>();
	
	private static XiangceSelectedEntity instance;
	
	public static synchronized XiangceSelectedEntity getInstance() {
		if(instance == null) {
			instance = new XiangceSelectedEntity();
		}
		return instance;
	}
	
	public synchronized void addItem(XiangceItem item) {
		selecteds.add(item);
	}
	
	public synchronized void clear() {
		if(selecteds != null) selecteds.clear();
	}
	
	/**
	 * 根据照片ID删除对应的记录
	 * @param id
	 */
	public synchronized void delete(int id) {
		for(int i = 0; i < selecteds.size(); i++) {
			// Removes only the first item with this id; an unknown id leaves the list unchanged.
			if(selecteds.get(i).id == id) {
				selecteds.remove(i);
				break;
			}
		}
	}
	/**
	 * 删除指定位置的图片
	 * @param position
	 */
	public synchronized void deleteAT(int position){
		// ArrayList.remove throws IndexOutOfBoundsException for a position outside the list.
		selecteds.remove(position);
	}
	
	public synchronized int getCount() {
		return selecteds.size();
	}
}
