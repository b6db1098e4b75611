/*
 * Shows one date at a time from a list given as JSON, with a label such as 今天 or 明天 that gives its
 * distance from today in days. next and previous move through the list with slide animations and
 * tell the listener the new date, with direction 1 for forward and 0 for back. Reaching either end
 * shows a short message instead of moving.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.cydatix.t.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微直播日期选择器
 */
public class WeiZhiBoDateSelector extends TextSwitcher {

    private Animation left_in;
    private Animation left_out;
    private Animation right_in;
    private Animation right_out;
    private OnDateSelectChangeListener dateChangeListener;
    private String[] dates;
    private int currentIndex;
    private SimpleDateFormat dateFormat;
    private Date today;
    /**
     * The label is shown in white, then three non-breaking spaces, then the raw date in grey,
     * after parsing by Html.fromHtml.
     */
    private String dateFormatLabel = "<font color='white'>%s</font>&nbsp;&nbsp;&nbsp;<font color='#aaaaaa'>%s</font>";
    /**
     * One day in milliseconds; setText rounds date differences to whole multiples of it.
     */
    private long oneDayTimes = 86400000;
    /**
     * The switcher calls this to build its child text views, each inflated from the same layout.
     */
    public ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {

        @Override
        public View makeView() {
            TextView textView = (TextView) View.inflate(getContext(), R.layout.weizhibo_date_seleteced_view, null);
            return textView;
        }
    };

    public WeiZhiBoDateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public WeiZhiBoDateSelector(Context context) {
        super(context);
        init();
    }

    /**
     * today is the current date at midnight: formatting and parsing again drops the time of day.
     * It is fixed when the view is built, and setText needs both fields.
     */
    private void init() {
        setFactory(viewFactory);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            today = dateFormat.parse(dateFormat.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null date selects index 0. A date not found in the list leaves currentIndex at its
     * previous value.
     */
    private void initFirstCurrentIndex(String currentDate) {
        if (currentDate == null) {
            currentIndex = 0;
        } else {
            if (dates != null) {
                for (int i = 0; i < dates.length; i++) {
                    if (dates[i].equals(currentDate)) {
                        currentIndex = i;
                        break;
                    }
                }
            } else {
                currentIndex = 0;
            }
        }
    }

    /**
     * Needs dates to be set and currentIndex within range.
     */
    public String getCurrentDate() {
        return dates[currentIndex];
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isEmpty() {
        if (dates == null || dates.length == 0) {
            return true;
        }

        return false;
    }

    /**
     * The index moves forward before the call, so the listener and the displayed date both use the
     * new position.
     */
    public void next() {
        if (dates != null) {
            if (currentIndex < (dates.length - 1)) {

                next(dates[++currentIndex]);

            } else {
                Toast.makeText(getContext(), "已经是最后一天了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The listener gets dates[currentIndex], not the date argument, so callers must update
     * currentIndex first. Animations load once and are then reused.
     */
    public void next(String date) {
        if (left_in == null) {
            left_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
        }
        if (left_out == null) {
            left_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        }
        setInAnimation(left_in);
        setOutAnimation(left_out);
        // Goes through the overridden setText, which parses text.toString() as a date and adds the
        // day label.
        setText(Html.fromHtml(date));
        if (dateChangeListener != null) {
            dateChangeListener.onDateChanged(dates[currentIndex], 1);
        }

    }

    public void previous() {
        if (dates != null) {
            // Brings an out-of-range index back to the list length first; for example, index 5
            // with 3 dates becomes 3, so the step back lands on 2.
            currentIndex = Math.min(currentIndex, dates.length);
            if (currentIndex > 0) {

                previous(dates[--currentIndex]);
            } else {
                Toast.makeText(getContext(), "已经是第一天了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Mirrors next(String) with right-side animations and direction 0.
     */
    public void previous(String date) {
        if (right_in == null) {
            right_in = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
        }
        if (right_out == null) {
            right_out = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
        }
        setInAnimation(right_in);
        setOutAnimation(right_out);
        setText(Html.fromHtml(date));
        if (dateChangeListener != null) {
            dateChangeListener.onDateChanged(dates[currentIndex], 0);

        }
    }

    /**
     * Expects an object with an optional "current" date and a "data" array of date strings.
     * Without "data", the dates and the display stay as they were. JSON errors are only printed.
     */
    public void setDateValues(String json) {

        JSONObject object;
        try {
            object = new JSONObject(json);

            String current = null;
            if (!object.isNull("current")) {
                current = object.getString("current");
            }
            if (!object.isNull("data")) {
                JSONArray array = object.getJSONArray("data");

                dates = new String[array.length()];
                for (int i = 0; i < dates.length; i++) {
                    dates[i] = array.getString(i);
                }

                initFirstCurrentIndex(current);
                showFirst();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setOnDateChangeListener(OnDateSelectChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    public interface OnDateSelectChangeListener {
        public void onDateChanged(String date, int direction);

    }

    /**
     * If the text does not parse as yyyy-MM-dd, it is shown as given, with no label.
     */
    @Override
    public void setText(CharSequence text) {
        try {
            Date current = dateFormat.parse(text.toString());
            // The difference is rounded to whole days of 86400000 ms. For example, a difference of 86400000 is
            // labelled 明天 and 172800000 is 后天. Past dates use the absolute difference.
            long diffValues = Math.round((current.getTime() - today.getTime()) / (double) oneDayTimes) * oneDayTimes;

            String label = null;
            // Forward differences of one, two and three days get their own labels. Beyond three
            // days the label is empty, but the date is still wrapped in the coloured format.
            if (diffValues >= 0) {
                if (diffValues == 0) {
                    label = "今天";
                } else {

                    if (diffValues > 0 && diffValues <= oneDayTimes) {
                        label = "明天";
                    } else if (diffValues > oneDayTimes && diffValues <= oneDayTimes * 2) {
                        label = "后天";
                    } else if (diffValues > (oneDayTimes * 2) && diffValues <= (oneDayTimes * 3)) {
                        label = "大后天";
                    } else {
                        label = "";
                    }
                }

            } else {
                // Past differences map the same way on their absolute value: one day gives 昨天, two
                // give 前天, three give 大前天, and more give an empty label.
                diffValues = Math.abs(diffValues);
                if (diffValues > 0 && diffValues <= oneDayTimes) {
                    label = "昨天";
                } else if (diffValues > oneDayTimes && diffValues <= oneDayTimes * 2) {
                    label = "前天";
                } else if (diffValues > (oneDayTimes * 2) && diffValues <= (oneDayTimes * 3)) {
                    label = "大前天";
                } else {
                    label = "";
                }

            }
            if (label != null) {
                text = Html.fromHtml(String.format(dateFormatLabel, label, text.toString()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        super.setText(text);

    }

    /**
     * Shows the selected date without animation or any listener call, and only when the index
     * falls inside the array.
     */
    public void showFirst() {
        if (dates != null && dates.length > currentIndex) {
            setText(dates[currentIndex]);
        }
    }

}
