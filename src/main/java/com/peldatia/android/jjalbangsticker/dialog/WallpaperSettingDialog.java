/*
 * Asks for confirmation before making an image the device wallpaper. Confirm passes the wrapped
 * image's bitmap to WallpaperManager, shows a toast on success and closes the dialog. Cancel only
 * closes it.
 */
package com.peldatia.android.jjalbangsticker.dialog;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.peldatia.android.jjalbangsticker.MainActivity;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;

import java.io.IOException;

public class WallpaperSettingDialog extends Dialog  implements View.OnClickListener {

    private Context mContext;
    private BaseImage mImage;

    public WallpaperSettingDialog(Context context, BaseImage image) {
        super(context);
        this.mContext = context;
        this.mImage = image;

        // Feature request must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(createContentView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    private void setDialogOptions() {

        // Window width equals display width minus padding on each side, e.g. 1440 px minus 2 × 40
        // px gives 1360 px.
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
        View v = View.inflate(mContext, R.layout.dialog_wallpaper_setting, null);

        Button okButton = (Button) v.findViewById(R.id.button_confirm);
        okButton.setOnClickListener(this);

        Button cancelButton = (Button) v.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);

        return v;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                this.dismiss();
                break;
            case R.id.button_confirm:
                // The boolean result is not used; the dialog is dismissed whether or not the
                // wallpaper was set.
                setToWallpaper();
                this.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Returns true only after setBitmap completes. An IOException is printed and yields false with
     * no toast, while other exceptions propagate. The work runs on the calling thread.
     */
    public boolean setToWallpaper() {
        boolean result = false;
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(mContext);
        try {
            // mImage.getBitmap() supplies the full bitmap handed to the system.
            myWallpaperManager.setBitmap(mImage.getBitmap());
            Toast.makeText(this.mContext, this.mContext.getResources().getString(R.string.set_to_wallpaper), Toast.LENGTH_SHORT).show();
            result = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void show() {
        super.show();
        setDialogOptions();
    }
}
