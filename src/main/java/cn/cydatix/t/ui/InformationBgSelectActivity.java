/*
 * Lets the user pick a background from a grid of choices, starting from the index stored under
 * "information" in the "information_bg" preferences (default 0). Grid taps only move the
 * highlighted index in memory. The title OK button writes it back and returns RESULT_OK, so
 * leaving any other way keeps the old saved choice.
 */
package cn.cydatix.t.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.InformationBgSelectAdapter;

public class InformationBgSelectActivity extends BasicActivity implements
		AdapterView.OnItemClickListener {

	private int index;
	private GridView grid;
	private Button ok;
	private InformationBgSelectAdapter adapter;

	private int getSelectedIndex() {
		SharedPreferences preferences = getSharedPreferences("information_bg",
				Context.MODE_PRIVATE);
		return preferences.getInt("information", 0);
	}

	private void putSelected() {
		SharedPreferences preferences = getSharedPreferences("information_bg",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("information", index);
		// commit writes synchronously, so the new index is stored before finish runs and is
		// visible to whoever reads these preferences after RESULT_OK.
		edit.commit();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view == ok) {
			// save selected
			putSelected();
			this.setResult(RESULT_OK);
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_bg_select_activity);
		setTitle("选择背景");
		setBack();
		ok = createTitleButton();
		ok.setText("确定");
		addRightView(ok);
		ok.setOnClickListener(this);
		grid = (GridView) findViewById(R.id.list);
		adapter = new InformationBgSelectAdapter(this);
		grid.setAdapter(adapter);
		index = getSelectedIndex();
		adapter.setSelected(index);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position is kept as is and becomes the saved index, so it must match the
		// adapter's item order.
		index = position;
		adapter.setSelected(index);
	}
}
