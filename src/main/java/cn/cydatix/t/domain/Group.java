/*
 * Tracks a group's id and name together with the name and selection state it started with, so
 * isModifyed can tell whether the user changed either; copy duplicates all six fields.
 */
package cn.cydatix.t.domain;

public class Group {
	public String id;
	public String name;
	public boolean newCreate;
	public boolean hasSelected;
	public boolean defaultSelected;
	public String defaultName;

	public Group() {
	}

	public Group(String id, String name) {
		this.id = id;
		this.name = name;
		defaultName = name;
	}

	public Group copy() {
		Group g = new Group();
		g.id = id;
		g.name = name;
		g.hasSelected = hasSelected;
		g.newCreate = newCreate;
		g.defaultSelected = defaultSelected;
		g.defaultName = defaultName;
		return g;
	}

	public boolean isModifyed() {
		// 只判断这两项
		return !(defaultSelected == hasSelected && name.equals(defaultName));
	}
}
