/*
 * Builds a sectioned contact list. initData moves friends whose firstPinyin is "#" to the end,
 * then writes into listData a header Friend before each run of equal firstPinyin followed by the
 * friends themselves, and records each header's index in zimuPosition. Touching a letter in the
 * index strip jumps the ListView to that header, shifted by recentcount rows placed ahead of it.
 */
package cn.cydatix.t.components;

import android.widget.ListView;

import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.tool.MyLetterListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListObj {
	public ListView mListView;
	public MyLetterListView index_ListView;// 字母索引
	public List listData;
	public Map<String, Integer> zimuPosition=new HashMap();
	/**
	 * Rows shown above the grouped list; every jump adds this offset.
	 */
	public int recentcount=0;//重点联系人数量

	//构造函数
	public ListObj(List listData, ListView mListView,MyLetterListView index_ListView,List<Friend> friendList){
		this.listData=listData;
		this.mListView=mListView;
		this.index_ListView=index_ListView;
		index_ListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		initData(friendList);
	}

	public void initData(List<Friend> friendList){
		//将#转移到数据的末尾
		for (int i=friendList.size()-1;i>=0;i--){
			if(friendList.get(i).firstPinyin.equals("#")){
				friendList.add(friendList.remove(i));
			}
		}

		//分组排序
		String pinyin="";//对原始拼音的作用是判断割断，然后将分组插入
		int listIndexCount=0;//对值List<Friend> friendList相对应
		// Friends with initials a, a, b give listData [header a, a1, a2, header b, b1] with a→0
		// and b→3. Counting starts at 0, so listData must start empty, and equal initials must be
		// adjacent or a second header is added and the later index wins.
		for(Friend f:friendList){
			if(f.firstPinyin.equals(pinyin)){//具体联系人

			}
			else {//字母分组
				Friend group=new Friend();
				group.firstPinyin=f.firstPinyin;
				zimuPosition.put(f.firstPinyin, listIndexCount);
				listData.add(group);
				listIndexCount++;			
			}
			listData.add(f);
			pinyin=f.firstPinyin;
			listIndexCount++;
		}
	}
	
	public void setRecentContactCount(int recentcount){
		this.recentcount=recentcount;
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// 该字母首次出现的位置
			int i = s.charAt(0) - 'a';
			if (zimuPosition.get(s.toLowerCase()) != null) {
				int position = zimuPosition.get(s.toLowerCase());
				if (i < 26)
				{
					if (position != -1) {
						mListView.setSelection(position+recentcount);
					}
				} else
				{
					mListView.setSelection(0+recentcount);
				}
			}
		}
	}

}
