package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.StringEntity;

/**
 * Edits the text of a StringEntity and returns it as the "stringEntity" extra with RESULT_OK when
 * the confirm button is pressed.
 */
public class WriteStringActivity extends BasicActivity {

	private Button sure;
	private EditText text;
	private StringEntity stringEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_string_activity);
		setTitle("添加文字");
		setBack();
		sure = createTitleButton();
		sure.setText(R.string.edit_sure);
		sure.setOnClickListener(this);
		addRightView(sure);
		text = (EditText) findViewById(R.id.text);
		stringEntity = (StringEntity) getIntent().getSerializableExtra("stringEntity");
		// With no entity passed in, the text goes into a default one.
		if (stringEntity == null) {
			stringEntity = new StringEntity();
		}
		if (stringEntity.text != null) {
			text.setText(stringEntity.text);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sure) {
			stringEntity.text = text.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("stringEntity", stringEntity);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
