/*
 * Shows a borderless dialog that previews an image, asks for a title and a user name, and submits
 * the image to a contest. The constructor inflates the layout and keeps both text fields; show()
 * then sizes the window and sets its background. Pressing OK validates both fields, stores the
 * user name through the hosting MainActivity, and sends a ContestRegistrationRequest. On success,
 * its finish callback notifies the optional OnRegisterCompleteListener and closes the dialog.
 * Cancel only dismisses.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.peldatia.android.jjalbangsticker.MainActivity;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.IContestRegisterableImage;
import com.peldatia.android.jjalbangsticker.json.object.contest.ContestRegistrationData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.peldatia.android.jjalbangsticker.json.request.contest.ContestRegistrationRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContestRegistrationDialog extends Dialog  implements View.OnClickListener {

    private Context mContext;
    private BaseImage mImage;
    private EditText mTitleEditText;
    private EditText mUserNameEditText;

    /**
     * Optional and may stay null; it is called only after the server returns a non-null result.
     */
    private OnRegisterCompleteListener mOnRegisterCompleteListener;

    public void setOnRegisterCompleteListener(OnRegisterCompleteListener mOnRegisterCompleteListener) {
        this.mOnRegisterCompleteListener = mOnRegisterCompleteListener;
    }

    public ContestRegistrationDialog(Context context, BaseImage image) {
        super(context);
        this.mContext = context;
        this.mImage = image;

        // requestWindowFeature must run before setContentView, or the framework throws because
        // content has already been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content fills the dialog window; the window itself is narrowed later in
        // setDialogOptions.
        this.setContentView(createContentView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    private void setDialogOptions() {

        // Window width is the display width minus the padding on both sides, e.g. 1080 px with 32
        // px padding gives 1016 px. Height wraps the content. Reads the static
        // MainActivity.sDisplayWidth, so that value must be set before the dialog is shown.
        int padding = (int) mContext.getResources().getDimension(R.dimen.dialog_padding);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.getWindow().getAttributes());
        params.width = MainActivity.sDisplayWidth - (padding * 2);

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);

        // The window background becomes a translucent black.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#bb000000")));
    }

    private View createContentView() {
        View v = View.inflate(mContext, R.layout.dialog_contest_registration, null);

        ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
        // Universal Image Loader fills imageView asynchronously from the preview URI, so the
        // dialog appears before the image loads; getPreviewUri must not return null.
        ImageLoader.getInstance().displayImage(mImage.getPreviewUri().toString(), imageView);

        Button okButton = (Button) v.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);

        Button cancelButton = (Button) v.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);

        mTitleEditText = (EditText) v.findViewById(R.id.editText_Title);
        mUserNameEditText = (EditText) v.findViewById(R.id.editText_User_Name);
        // Prefilled with the stored name so a returning user can press OK directly.
        mUserNameEditText.setText(MainActivity.sUserName);
        return v;
    }

    /**
     * Title is checked before user name, so each press shows at most one toast, and neither check
     * trims whitespace.
     */
    private void tryContestRegisteration() {
        String title = mTitleEditText.getText().toString();
        String userName = mUserNameEditText.getText().toString();

        if (TextUtils.isEmpty(title)) {
            Toast.makeText(mContext, mContext.getString(R.string.Please_enter_a_image_title), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(mContext, mContext.getString(R.string.Please_enter_a_user_name), Toast.LENGTH_SHORT).show();
            return;
        }

        ((MainActivity)mContext).saveUserName(userName);

        // The user name has already been saved above, so it persists even if registration later
        // fails. mImage must implement IContestRegisterableImage and mContext must be a
        // MainActivity, or the casts throw ClassCastException.
        ContestRegistrationRequest enterContestJSONParser = new ContestRegistrationRequest(mContext, (IContestRegisterableImage) mImage, MainActivity.sUserNo, title, userName);
        enterContestJSONParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {

            @Override
            public void onFinish(BaseRequest jsonParser) {
                ContestRegistrationData data = (ContestRegistrationData)jsonParser.getResult();
                // With a null response or null result nothing happens: the dialog stays open with
                // no message, and the user can press OK again.
                if(data != null && data.result != null) {
                    // The listener runs before dismiss, while the dialog is still showing.
                    if(mOnRegisterCompleteListener != null)
                        mOnRegisterCompleteListener.OnRegisterComplete();

                    ContestRegistrationDialog.this.dismiss();

                    Toast.makeText(mContext, R.string.registrationCompleted, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The reply arrives through onFinish above, not as a return value.
        enterContestJSONParser.send();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                tryContestRegisteration();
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
        // Window attributes are applied after super.show(), and the width is recomputed on every
        // show.
        super.show();
        setDialogOptions();
    }

    public interface OnRegisterCompleteListener {
        public void OnRegisterComplete();
    }
}
