/*
 * Shows a dropdown list of earlier search strings under an EditText and keeps it in step with that
 * field. The host calls setActivityName and setReciever, and optionally setOverlay and
 * setSelectListener. After that, the field's TextWatcher shows the list while the field is empty
 * and hides it once text is typed. Records arrive through getSearchCallback, which swaps in the
 * list the inner adapter reads, and each row carries its string as a tag so onClick can copy it
 * back into the field.
 */
package cn.cydatix.t.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordList extends ListView implements View.OnClickListener
{
    private List<String> records;
    private EditText reciever;
    private View overlay;
    private CommonDaoUitl daoUtil;
    private ListAdapter adapter;
    private OnSearchRecordEvent selectListener;
    private String activityName;

    /**
     * Any message posted here redraws the rows on the looper of the thread that created the view;
     * the message content is ignored.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };

    public SearchRecordList(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public SearchRecordList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public SearchRecordList(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors. The header's close button hides both the list and the
     * overlay, and passing false to addHeaderView makes the header itself unselectable.
     */
    private void init(Context context)
    {
        setHeaderDividersEnabled(true);
        setFooterDividersEnabled(false);
        View view = inflate(getContext(), R.layout.newest_divider, null);
        view.findViewById(R.id.recordCloseBtn).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gone();
            }
        });
        addHeaderView(view, null, false);
        setDividerHeight(1);
        setDivider(getResources().getDrawable(R.drawable.line));
        // Starts empty; getSearchCallback later replaces this list object rather than filling it.
        records = new ArrayList<String>();
        adapter = new ListAdapter();
        setAdapter(adapter);
    }

    /**
     * Does nothing until setReciever has been called. Empty text shows a toast, and text already
     * among the loaded records is skipped, so entering "abc" twice starts only one round.
     * Otherwise one CommonDaoUitl built with the text runs setData, then a second one built with
     * the callback runs getData, and its result comes back through getSearchCallback.
     */
    public void addRecord()
    {
        if(reciever != null)
        {
            if(reciever.length() > 0)
            {
                if(records.indexOf(reciever.getText().toString()) == -1)
                {
                    daoUtil = new CommonDaoUitl(activityName, reciever.getText().toString());
                    daoUtil.setData();
                    daoUtil = new CommonDaoUitl(activityName, reciever.getText().toString(), getSearchCallback);
                    daoUtil.getData();
                }
            }
            else
            {
                Toast.makeText(getContext(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public View getOverlay_2()
    {
        return overlay;
    }

    public OnSearchRecordEvent getSelectListener()
    {
        return selectListener;
    }

    public void gone()
    {
        setVisibility(View.GONE);
        if(overlay != null) overlay.setVisibility(View.GONE);
    }

    /**
     * Needs setReciever first, because the current field text is passed to CommonDaoUitl; the
     * result comes back through getSearchCallback.
     */
    public void loadRecord()
    {
        daoUtil = new CommonDaoUitl(activityName, reciever.getText().toString(), getSearchCallback);
        daoUtil.getData();
    }

    /**
     * Rows store their record string as the tag, so a String tag means a row was tapped; any other
     * view, such as the overlay without a String tag, closes the list. Because setText fires the
     * watcher, a non-empty record hides the list and calls onSearchKeyChanger before onRecordClick
     * runs.
     */
    @Override
    public void onClick(View v)
    {
        if(v.getTag() != null && v.getTag() instanceof String)
        {
            String str = v.getTag().toString();
            reciever.setText(str);
            reciever.setSelection(reciever.length());
            if(selectListener != null)
            {
                selectListener.onRecordClick(str);
            }
        }
        else
        {
            gone();
        }
    }

    /**
     * Runs after every edit of the field. The listener hears the new text first; then the list is
     * hidden for non-empty text and shown again when the field is cleared.
     */
    private TextWatcher watcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if(selectListener != null)
            {
                selectListener.onSearchKeyChanger(s.toString());
            }
            if(reciever.length() > 0)
            {
                gone();
            }
            else
            {
                show();
            }
        }
    };

    public void setActivityName(String activityName)
    {
        this.activityName = activityName;
    }

    /**
     * Makes the overlay visible at once and routes its taps to onClick, which hides the list.
     */
    public void setOverlay(View view)
    {
        overlay = view;
        overlay.setVisibility(View.VISIBLE);
        overlay.setOnClickListener(this);
    }

    public void setReciever(EditText text)
    {
        this.reciever = text;
        reciever.addTextChangedListener(watcher);
    }

    public void setSelectListener(OnSearchRecordEvent selectListener)
    {
        this.selectListener = selectListener;
    }

    public void show()
    {
        setVisibility(View.VISIBLE);
        if(overlay != null) overlay.setVisibility(View.VISIBLE);
    }

    protected class ListAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return records.size();
        }

        @Override
        public Object getItem(int position)
        {
            return records.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Reuses a recycled row when one is given; the tag set here is what onClick later reads
         * back as the chosen record.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView view;

            if(convertView == null)
            {
                view = (TextView) View.inflate(getContext(), R.layout.record_item, null);
            }
            else
            {
                view = (TextView) convertView;
            }
            if(records.get(position) != null)
            {
                String str = records.get(position);
                view.setTag(str);
                view.setText(str);
                view.setOnClickListener(SearchRecordList.this);
            }
            return view;
        }
    }

    /**
     * onRecordClick receives the tapped record after it has been written into the field;
     * onSearchKeyChanger receives the field text after each edit.
     */
    public interface OnSearchRecordEvent
    {
        void onRecordClick(String key);

        void onSearchKeyChanger(String key);
    }

    /**
     * Keeps the list reference as given. An empty result hides the list and the overlay; otherwise
     * the adapter redraws from the new list.
     */
    private CommonDaoUitl.GetSearchDataInter getSearchCallback = new CommonDaoUitl.GetSearchDataInter()
    {
        @Override
        public void docallback(List<String> records)
        {
            SearchRecordList.this.records = records;
            if(SearchRecordList.this.records.size() == 0)
            {
                gone();
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
