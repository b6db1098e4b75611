/*
 * Shows a passport upgrade screen whose register and bind buttons both open
 * RegisterAndResetPswActivity with an identical intent carrying no extras.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;

/*
 * 升级通行证：注册或绑定通行证的入口
 */
public class UpdatePassport extends BasicActivity {

    private Button registerBtn;

    private Button bindingBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_passport);
        // This calls the local no-argument overload below, which sets the title resource and the
        // back button.
        setTitle();
        needLogin();
        registerBtn = (Button) findViewById(R.id.register_passport);
        bindingBtn = (Button) findViewById(R.id.binding_passport);
        // Both listeners start the same activity, so that screen cannot tell from the intent which
        // button was pressed.
        registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(UpdatePassport.this, RegisterAndResetPswActivity.class);
                startActivity(intent);
            }
        });
        bindingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(UpdatePassport.this, RegisterAndResetPswActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * This overload takes no arguments and uses the update_passport string resource for the title.
     */
    public void setTitle() {
        setTitle(R.string.update_passport);
        setBack();
    }
}
