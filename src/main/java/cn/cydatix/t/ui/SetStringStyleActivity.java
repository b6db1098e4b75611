/*
 * Lets the user set bold, italic and colour for a text passed in as a StringEntity, previews every
 * change, and returns the edited entity. onCreate reads the entity or makes a default one, draws
 * the preview and primes the check boxes; each box's listener writes its flag into the entity and
 * redraws through setTextStyle, and the colour picker updates colour the same way. The title
 * confirm button returns the entity with RESULT_OK and closes the screen.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.ColorPicker;
import cn.cydatix.t.components.StringEntity;

public class SetStringStyleActivity extends BasicActivity implements
		CompoundButton.OnCheckedChangeListener, ColorPicker.OnColorPickerListener {

	private Button sure;

	private SpannableString msp;
	private TextView previewLabel;
	private CheckBox boldCheck;
	private CheckBox italicCheck;
	private ColorPicker colorPicker;
	/**
	 * Single model for the screen: every listener writes into it, and onClick returns it as the
	 * result.
	 */
	private StringEntity stringEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_string_style_activity);
		setTitle("文字样式");
		setBack();
		sure = createTitleButton();
		sure.setText(R.string.edit_sure);
		sure.setOnClickListener(this);
		addRightView(sure);
		previewLabel = (TextView) this.findViewById(R.id.previewLabel);
		boldCheck = (CheckBox) this.findViewById(R.id.boldCheck);
		italicCheck = (CheckBox) this.findViewById(R.id.italicCheck);
		boldCheck.setOnCheckedChangeListener(this);
		italicCheck.setOnCheckedChangeListener(this);
		colorPicker = (ColorPicker) this.findViewById(R.id.colorPicker);
		colorPicker.setOnColorPickerListener(this);
		Intent intent = this.getIntent();
		stringEntity = (StringEntity) intent.getSerializableExtra("stringEntity");
		if (stringEntity == null) {
			stringEntity = new StringEntity();
		}
		if (stringEntity.text != null) {
			previewLabel.setText(stringEntity.text);
		}
		// The preview is styled before the boxes are set; setChecked calls onCheckedChanged only
		// when a box's state changes, and that just redraws with the same values.
		setTextStyle();
		previewLabel.setTextColor(stringEntity.color);
		boldCheck.setChecked(stringEntity.isBold);
		italicCheck.setChecked(stringEntity.isItalic);
	}

	private void setTextStyle() {
		// Style is applied twice, as skew and fake bold on the label's paint and as a StyleSpan
		// over the whole text; the -0.5 skew slants the glyphs to the right.
		if (stringEntity.isBold && stringEntity.isItalic) {
			previewLabel.getPaint().setTextSkewX(-0.5f);
			previewLabel.getPaint().setFakeBoldText(true);
			// In every styled branch stringEntity.text must be non-null, since its length sets the
			// span's end.
			msp = new SpannableString(stringEntity.text);
			msp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0,
					stringEntity.text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			previewLabel.setText(msp);
		} else if (stringEntity.isBold) {
			previewLabel.getPaint().setTextSkewX(0);
			previewLabel.getPaint().setFakeBoldText(true);
			msp = new SpannableString(stringEntity.text);
			msp.setSpan(new StyleSpan(Typeface.BOLD), 0,
					stringEntity.text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			previewLabel.setText(msp);
		} else if (stringEntity.isItalic) {
			previewLabel.getPaint().setTextSkewX(-0.5f);
			previewLabel.getPaint().setFakeBoldText(false);
			msp = new SpannableString(stringEntity.text);
			msp.setSpan(new StyleSpan(Typeface.ITALIC), 0,
					stringEntity.text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			previewLabel.setText(msp);
		} else {
			previewLabel.getPaint().setTextSkewX(0);
			previewLabel.getPaint().setFakeBoldText(false);
			// The plain branch sets the raw text, which also drops any span set earlier.
			previewLabel.setText(stringEntity.text);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag is written before redrawing so setTextStyle sees the new combination.
		if (buttonView == italicCheck) {
			stringEntity.isItalic = isChecked;
		} else if (buttonView == boldCheck) {
			stringEntity.isBold = isChecked;
		}
		setTextStyle();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base handler runs first for every view; only the confirm button returns a result.
		if (v == sure) {
			Intent intent = new Intent();
			intent.putExtra("stringEntity", stringEntity);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	@Override
	public void onColorSelected(int color) {
		// The colour is kept in the entity so it is returned with the result, not only shown in
		// the preview.
		stringEntity.color = color;
		previewLabel.setTextColor(color);
	}
}
