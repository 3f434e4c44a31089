/*
 * Lets the user edit the stored user name in a borderless dialog prefilled with
 * MainActivity.sUserName. Save rejects an empty entry with a toast and otherwise passes the name
 * to the hosting MainActivity. The dialog closes after either button.
 */
package com.peldatia.android.jjalbangsticker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.peldatia.android.jjalbangsticker.MainActivity;
import com.peldatia.android.jjalbangsticker.R;

public class UserNameSettingDialog extends Dialog  implements View.OnClickListener {

    private Context mContext;
    private EditText mUserNameEditText;

    public UserNameSettingDialog(Context context) {
        super(context);
        this.mContext = context;

        // Must run before setContentView, which attaches the inflated layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(createContentView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setDialogOptions() {
        // Width is the display width minus twice the padding; height wraps the content.
        int padding = (int) mContext.getResources().getDimension(R.dimen.dialog_padding);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.getWindow().getAttributes());
        params.width = MainActivity.sDisplayWidth - (padding * 2);

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#bb000000")));
    }

    private View createContentView() {
        View v = View.inflate(mContext, R.layout.dialog_username, null);
        Button button = (Button) v.findViewById(R.id.button_save);
        button.setOnClickListener(this);

        Button cancelButton = (Button) v.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);

        mUserNameEditText = (EditText) v.findViewById(R.id.editText_userName);
        // An unchanged prefilled name is saved again when Save is pressed.
        mUserNameEditText.setText(MainActivity.sUserName);
        return v;
    }

    /**
     * TextUtils.isEmpty rejects only an empty string, so a name of spaces passes. mContext must be
     * a MainActivity for the cast below.
     */
    private void trySaveUserName() {
        String userName = mUserNameEditText.getText().toString();


        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(mContext, mContext.getString(R.string.Please_enter_a_user_name), Toast.LENGTH_SHORT).show();
            return;
        }

        ((MainActivity)mContext).saveUserName(userName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save:
                trySaveUserName();
                // Dismiss runs even when the name was rejected, so the toast appears as the dialog
                // closes.
                this.dismiss();
                break;
            case R.id.button_cancel:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // Sizing runs after super.show(), on every show.
        super.show();
        setDialogOptions();
    }

}
