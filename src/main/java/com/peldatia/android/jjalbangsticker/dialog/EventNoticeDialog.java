/*
 * Presents an event notice in a borderless dialog, filling title, description and prize text from
 * a NoticeData result, and lets the user close it or share a plain-text invitation. The
 * constructor inflates the layout into the field v, which setEventInfo then reads. So the
 * inflation must happen before the texts are filled. Sharing builds a message from the app name,
 * the event title when present, an install prompt and a fixed link. It hands that message to other
 * apps through ACTION_SEND.
 */
package com.peldatia.android.jjalbangsticker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.peldatia.android.jjalbangsticker.json.object.notice.NoticeData;

public class EventNoticeDialog extends Dialog implements View.OnClickListener {

    /**
     * Root of the inflated layout, kept for setEventInfo; onClick's parameter of the same name
     * shadows it.
     */
    private View v;
    private Context mContext;
    private NoticeData mNoticeData;

    public EventNoticeDialog(Context context, NoticeData noticeData) {
        super(context);
        this.mContext = context;
        this.mNoticeData = noticeData;


        // Must precede setContentView. The content height wraps, and the window is resized in
        // setDialogOptions.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(createContentView(), new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void setDialogOptions() {
        // Width is the display width minus padding on both sides, e.g. 720 px with 24 px padding
        // gives 672 px.
        int padding = (int) mContext.getResources().getDimension(R.dimen.dialog_padding);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(this.getWindow().getAttributes());
        params.width = MainActivity.sDisplayWidth - (padding * 2);

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#bb000000")));
    }

    private View createContentView() {
        v = View.inflate(mContext, R.layout.dialog_event_notice, null);

        // With no notice or no result, the layout keeps its own default texts.
        if(mNoticeData != null && mNoticeData.result != null)
            setEventInfo();

        Button closeButton = (Button) v.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);

        View shareButton = v.findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);

        return v;
    }

    private void setEventInfo() {
        TextView textView;

        // Each text is optional; an empty or null value leaves the matching view untouched.
        String eventTitle = mNoticeData.result.eventTitle;
        if(!TextUtils.isEmpty(eventTitle)) {
            textView = (TextView) v.findViewById(R.id.eventTitle);
            // Backslashes are stripped before HTML parsing, so an escaped quote such as \" in the
            // payload shows as a plain ".
            textView.setText(Html.fromHtml(eventTitle.replace("\\", "")));
        }

        String eventDesc = mNoticeData.result.eventDesc;
        if(!TextUtils.isEmpty(eventDesc)) {
            textView = (TextView) v.findViewById(R.id.eventDesc);
            textView.setText(Html.fromHtml(eventDesc.replace("\\", "")));
        }

        String prizeText = mNoticeData.result.prizeText;
        // A prize text takes the description's place: eventDesc is hidden and prizeText shown.
        // Without one, both keep their layout visibility.
        if(!TextUtils.isEmpty(prizeText)) {
            textView = (TextView) v.findViewById(R.id.prizeText);
            textView.setText(Html.fromHtml(prizeText.replace("\\", "")));

            textView = (TextView) v.findViewById(R.id.eventDesc);
            textView.setVisibility(View.GONE);

            textView = (TextView) v.findViewById(R.id.prizeText);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_share:
                share();
                break;
            case R.id.button_close:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        setDialogOptions();
    }

    /**
     * The shared text has one item per line, in this order: app name, event title if any, install
     * prompt, then the link appended with no trailing newline.
     */
    private void share(){
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        StringBuilder shareInfo = new StringBuilder();
        shareInfo.append(this.getContext().getString(R.string.app_name));
        shareInfo.append("\n");

        // Null-checked here because share can run whether or not setEventInfo did.
        String eventTitle = mNoticeData != null && mNoticeData.result != null ? mNoticeData.result.eventTitle : null;
        if(!TextUtils.isEmpty(eventTitle)) {
            shareInfo.append(Html.fromHtml(eventTitle.replace("\\", ""))).append('\n');
        }

        shareInfo.append(this.getContext().getString(R.string.install));
        shareInfo.append("\n");

        String url = "http://app.example/install";
        // Any spaces in the link become '+' before it is appended.
        String replacedURL = url.replaceAll(" ", "+");

        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareInfo.toString() + replacedURL);
        mContext.startActivity(intent);
    }
}
