/*
 * Announces contest winners in a borderless dialog filled from WinnerData: the event title and the
 * choice text go into the title and description views. A prize button is made visible only when
 * the winner data has a result. Pressing it hands the result's SMS text and phone number to
 * ContestFragment.getPrize. The close button dismisses the dialog.
 */
package com.peldatia.android.jjalbangsticker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.MainActivity;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.ContestFragment;
import com.peldatia.android.jjalbangsticker.json.object.notice.WinnerData;

public class WinnerNoticeDialog extends Dialog implements View.OnClickListener {

    /**
     * Root of the inflated layout, read by setEventWinner; onClick's parameter of the same name
     * shadows it.
     */
    private View v;
    private Context mContext;
    private WinnerData mWinnerData;

    public WinnerNoticeDialog(Context context, WinnerData winnerData) {
        super(context);
        this.mContext = context;
        this.mWinnerData = winnerData;


        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(createContentView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void setDialogOptions() {
        // Width equals display width minus twice the padding; height wraps the content.
        int padding = (int) mContext.getResources().getDimension(R.dimen.dialog_padding);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.getWindow().getAttributes());
        params.width = MainActivity.sDisplayWidth - (padding * 2);

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#bb000000")));
    }

    private View createContentView() {
        v = View.inflate(mContext, R.layout.dialog_winner_notice, null);

        // Only this branch sets get_prize to VISIBLE; without a result it keeps its layout
        // visibility.
        if(mWinnerData != null && mWinnerData.result != null) {
            setEventWinner();
            v.findViewById(R.id.get_prize).setVisibility(View.VISIBLE);
        }

        Button closeButton = (Button) v.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);

        // The listener is attached whether or not the button was revealed.
        v.findViewById(R.id.get_prize).setOnClickListener(this);

        return v;
    }

    private void setEventWinner() {
        TextView textView;

        String eventTitle = mWinnerData.result.eventTitle;
        if(!TextUtils.isEmpty(eventTitle)) {
            textView = (TextView) v.findViewById(R.id.eventTitle);
            // Backslashes are removed before HTML parsing, as for the choice text below.
            textView.setText(Html.fromHtml(eventTitle.replace("\\", "")));
        }

        String choiceText = mWinnerData.result.choiceText;
        if(!TextUtils.isEmpty(choiceText)) {
            // The choice text goes into the eventDesc view; an empty value leaves that view's
            // layout text.
            textView = (TextView) v.findViewById(R.id.eventDesc);
            textView.setText(Html.fromHtml(choiceText.replace("\\", "")));
        }
    }

    @Override
    public void onClick(View v) {
        // There is no default branch, so clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.get_prize :
                // Reads smsText and phoneNo from the result that createContentView checked before
                // revealing this button.
                ContestFragment.getPrize(getContext(), mWinnerData.result.smsText, mWinnerData.result.phoneNo);
                break;
            case R.id.button_close:
                this.dismiss();
                break;
        }
    }

    @Override
    public void show() {
        // Window sizing and background are applied after super.show(), on every show.
        super.show();
        setDialogOptions();
    }
}
