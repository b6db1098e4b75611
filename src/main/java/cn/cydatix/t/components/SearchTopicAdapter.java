/*
 * Backs a ListView of topic search results: each row shows the topic wrapped in # signs with the
 * search text highlighted, its count with a suffix, and a checkbox icon that reflects the item's
 * flag. Tapping the icon builds an InterfaceObj for the topic and hands it to InterfaceUtile with
 * an add or a delete callback, flips the flag and calls notifyDataSetChanged, so getView redraws
 * the icon from the flag. The user and module type put into those objects are fixed once in the
 * constructor from the launching intent.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.cache.cacheobj.MyInterFace;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.TopicSearch;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.tool.InterfaceUtile;

import java.util.ArrayList;

public class SearchTopicAdapter extends BaseAdapter {
    public Activity context;
    public ArrayList<TopicSearch> topic;
    /**
     * Holder of whichever row getView bound last; getImageView reads from it.
     */
    public TopicHolder holder;
    public boolean[] flag ;
    public ListView listView;
    public String search;
    private User user;
    private int type ;
    
    public SearchTopicAdapter(Activity context,
            ArrayList<TopicSearch> topics,ListView listView,String search) {
        super();
        this.context = context;
        this.topic = topics;
        this.listView = listView;
        this.search = search ;
        // Maps the intent's "currrentType" extra to a user and module: missing (-1) or 2 pick
        // WeiBoApplication.user with Module.Weibo, 1 picks sinauser with Module.Sina, and any
        // other value keeps the raw number and leaves user null.
        this.type = context.getIntent().getIntExtra("currrentType", -1);
        if(type==-1){
            user = WeiBoApplication.user;
            type = Module.Weibo;
        }else if(type==2){
            user = WeiBoApplication.user;
            type = Module.Weibo;
        }else if(type==1){
            user = WeiBoApplication.sinauser;
            type = Module.Sina;
        }
    }

    @Override
    public int getCount() {
        return topic.size();
    }

    @Override
    public Object getItem(int position) {
        return topic.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewContent = convertView;
        // Rows are recycled: a view is inflated and its children cached in a TopicHolder tag only
        // when convertView is null; otherwise the cached holder is reused.
        if (viewContent == null) {
            viewContent = View.inflate(context, R.layout.search_topic_style, null);
            holder = new TopicHolder();
            holder.topic_name = (TextView) viewContent
                    .findViewById(R.id.topic_name);
            holder.attend_account = (TextView) viewContent
                    .findViewById(R.id.attend_account);
            holder.add_before = (ImageView)viewContent
                    .findViewById(R.id.add_btn_before);
            holder.add_after = (ImageView)viewContent
                    .findViewById(R.id.add_btn_after);
            holder.box = (ImageView) viewContent
                    .findViewById(R.id.checkbox);

            viewContent.setTag(holder);
        } else {
            holder = (TopicHolder) viewContent.getTag();
        }
        String topics = "#"+topic.get(position).topic_name+"#";
        // Wraps every occurrence of the search text in an orange font tag for Html.fromHtml, e.g.
        // topic "abc" with search "b" becomes "#a<font ...>b</font>c#". A match at index 0 is not
        // highlighted, and because of the leading '#' only a search string starting with '#' can
        // match there.
        if(topics.indexOf(search)>0){
            topics =topics.replace(search, "<font color='#ff9933'>"+ search +"</font>");
        }
        holder.topic_name.setText(Html.fromHtml(topics));
        String num = topic.get(position).feed_total_count + "参与";
        holder.attend_account.setText(num);
        holder.attend_account.setTextColor(Color.GRAY);
        // The listener captures position, so each rebind installs a new one for the item now shown
        // in the row.
        holder.box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!topic.get(position).flag) {
                    // Unflagged item: registers the topic through InterfaceUtile with the set-data
                    // callback, which only shows a toast and ignores result. The add call passes
                    // MyInterFace.getInterfaceCount() where the delete call passes null.
                    new InterfaceUtile(new InterfaceUtile.SetDataCallback() {
                        @Override
                        public void docallback(int result) {
                            Toast.makeText(context, "成功",Toast.LENGTH_SHORT).show();
                        }
                    },new InterfaceObj(user.userId, "Search.topic", type, null, MyInterFace.getInterfaceCount(), null, topic.get(position).topic_name, null, "", topic.get(position).topic_name, R.drawable.topic));
                    holder.box.setImageResource(R.drawable.unadd_module);
                    // The flag flips as soon as the request is made, not when the callback
                    // arrives, so the icon shows the requested state.
                    topic.get(position).flag = !topic.get(position).flag;
                    notifyDataSetChanged();
                } else {
                    new InterfaceUtile(new InterfaceUtile.DelDataCallBack() {
                        @Override
                        public void docallback( int result) {
                                Toast.makeText(context, "delet成功", Toast.LENGTH_SHORT).show();
                            
                        }
                    },new InterfaceObj(user.userId, "Search.topic", type, null, null, null, topic.get(position).topic_name, null,"", topic.get(position).topic_name, R.drawable.topic));
                    holder.box.setImageResource(R.drawable.add_collect);
                    topic.get(position).flag = !topic.get(position).flag;
                    notifyDataSetChanged();
                }
            }
        });
        // The icon is re-derived from the flag on every bind, which keeps recycled rows showing
        // their own item's state.
        if (topic.get(position).flag) {
            holder.box.setImageResource(R.drawable.unadd_module);
        } else {
            holder.box.setImageResource(R.drawable.add_collect);
        }
        return viewContent;
    }
    
    /**
     * Returns add_before of the last bound row; holder is null until getView has run at least
     * once.
     */
    public ImageView getImageView(){
        return holder.add_before;
    }

    /**
     * Only stores the text; rows pick up the new highlight the next time getView binds them.
     */
    public void setSearch(String search) {
        this.search = search;
    }

    
    /**
     * Cached child views of one inflated row, stored as that row's tag.
     */
    public class TopicHolder {
        TextView topic_name;
        TextView attend_account;
        ImageView add_before;
        ImageView add_after;
        public ImageView box;
    }
}
