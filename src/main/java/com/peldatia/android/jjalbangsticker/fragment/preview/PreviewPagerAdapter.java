/*
 * Builds one preview page for each BaseImage in a list, with the image, title, action buttons and
 * a row of icons for installed sharing apps. Every button routes through one onClick that acts on
 * the image at mCurrentPage. mCurrentPage is the shared state: it is set from the constructor,
 * setCurrentPage and onPageSelected, and read through getCurrentItem by each action. Selecting a
 * page also asks the server whether that image is already in the contest, then enables or disables
 * that page's contest button, which it finds by its position tag. The constructor and several
 * clicks cast the context, so it must be a MainActivity.
 */
package com.peldatia.android.jjalbangsticker.fragment.preview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatia.android.jjalbangsticker.Cons;
import com.peldatia.android.jjalbangsticker.MainActivity;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.ViewUtils;
import com.peldatia.android.jjalbangsticker.dialog.ContestRegistrationDialog;
import com.peldatia.android.jjalbangsticker.dialog.WallpaperSettingDialog;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.ContestFragment;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.IContestRegisterableImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.ILinkExistImage;
import com.peldatia.android.jjalbangsticker.json.object.contest.CheckContestRegisterableData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.peldatia.android.jjalbangsticker.json.request.contest.CheckContestRegisterableRequest;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener,
        IPageRememberable {

    protected Context mContext;
    protected List<BaseImage> mImageList;
    /**
     * Holds the container from instantiateItem; it stays null until the first page is built, which
     * marks the first page and gates the contest check.
     */
    protected ViewGroup mParent;
    /**
     * Filled once in the constructor and shared by every page's share-icon row.
     */
    protected List<PackageInfo> mPackageList;
    protected boolean mIsPickIntent;
    protected OnButtonClickListener mOnButtonClickListener;

    /**
     * Index into mImageList that every action uses through getCurrentItem.
     */
    protected int mCurrentPage;

    /**
     * The listener is called after the adapter's own handling of each click.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        public void onButtonClick(View button);
    }

    /**
     * v must be an ImageButton; the icon shows the pressed or normal favorite image.
     */
    public void setFavorite(boolean isFavorite, View v) {
        ImageButton favoriteButton = ((ImageButton) v);
        if (isFavorite)
            favoriteButton.setImageResource(R.drawable.ico_favorites_p); // 즐겨찾기
                                                                         // 누름
        else
            favoriteButton.setImageResource(R.drawable.ico_favorites_n); // 즐겨찾기
    }

    /**
     * currentPage must be a valid index into imageList, because getCurrentItem reads it directly.
     */
    public PreviewPagerAdapter(Context context, List<BaseImage> imageList, int currentPage) {
        mContext = context;
        mImageList = imageList;
        mPackageList = getSharePossibleApplications();
        mIsPickIntent = ((MainActivity) mContext).isPickIntent();
        mCurrentPage = currentPage;
    }

    /**
     * object is the View returned by instantiateItem, so it can be removed from the pager as is.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImageList == null ? 0 : mImageList.size();
    }

    /**
     * Asks PackageManager about each name in Cons.sShareableList; a name that is not installed
     * throws NameNotFoundException, which is logged and skipped. The result keeps the list's
     * order, so with three names where the second is missing, two entries come back.
     */
    private List<PackageInfo> getSharePossibleApplications() {
        PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> availableApplications = new ArrayList<>();

        for (int j = 0; j < Cons.sShareableList.size(); j++) {
            String packageName = Cons.sShareableList.get(j);
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null)
                availableApplications.add(packageInfo);
        }
        return availableApplications;
    }

    /**
     * Inflates a fresh view on every call. Most buttons share this adapter as their listener and
     * are told apart by view id in onClick.
     */
    protected View createView(int position) {
        final BaseImage image = mImageList.get(position);
        final int pos = position;

        View v = View.inflate(mContext, R.layout.preview, null);
        ImageView iv = (ImageView) v.findViewById(R.id.image);
        ImageLoader.getInstance().displayImage(image.getPreviewUri().toString(), iv);

        TextView sendButton = (TextView) v.findViewById(R.id.button_send);
        LinearLayout buttonLayout = (LinearLayout) v.findViewById(R.id.layout_button);
        ImageButton cancelButton = (ImageButton) v.findViewById(R.id.button_cancel);
        ImageButton favoriteButton = (ImageButton) v.findViewById(R.id.button_addToFavorite);
        ImageButton downloadButton = (ImageButton) v.findViewById(R.id.button_download);
        ImageButton setToWallpaperButton = (ImageButton) v.findViewById(R.id.button_setToWallpaper);
        Button contestButton = (Button) v.findViewById(R.id.button_enter_contest);

        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        contestButton.setOnClickListener(this);
        setToWallpaperButton.setOnClickListener(this);
        TextView textViewTitle = (TextView) v.findViewById(R.id.textView_Title);
        textViewTitle.setText(image.getTitle());

        // The title is underlined and made clickable only for images with a non-empty link, so
        // onClick's title case fires only for such images.
        if (image instanceof ILinkExistImage) {
            ILinkExistImage linkImage = (ILinkExistImage) image;
            if (!TextUtils.isEmpty(linkImage.getLink())) {
                textViewTitle.setText(Html.fromHtml("<u>" + image.getTitle() + "</u>"));
                textViewTitle.setOnClickListener(this);
            }
        }

        // Outside a pick intent, and with at least one sharing app installed, the plain send
        // button is hidden and one icon is added for each app. Otherwise the icon row is hidden
        // and the send button stays.
        if (mIsPickIntent == false && mPackageList.size() != 0) { // 연결프로그램
            sendButton.setVisibility(View.GONE);
            int size = mPackageList.size();
            for (int i = 0; i < size; i++) {
                final PackageInfo packageInfo = mPackageList.get(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setImageDrawable(packageInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
                imageView.setBackgroundResource(R.drawable.griditem_selector);
                // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the weight of 1
                // gives each icon an equal share of the row.
                buttonLayout.addView(imageView, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                        TableLayout.LayoutParams.WRAP_CONTENT, 1));

                // The icon sends the image of its own page (pos), while the send button uses
                // getCurrentItem.
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((MainActivity) mContext).sendImage(mImageList.get(pos), packageInfo.packageName);
                    }
                });
            }
        } else { // 보내기
            buttonLayout.setVisibility(View.GONE);
        }

        // The contest button is made visible only for contest-registerable images on devices whose
        // language is "ko"; otherwise it keeps the layout's visibility.
        if (image instanceof IContestRegisterableImage && TextUtils.equals(Cons.getDeviceLangauge(mContext), "ko"))
            contestButton.setVisibility(View.VISIBLE);

        // The icon shows the favorite state at creation time; onClick updates it after each
        // toggle.
        setFavorite(image.isFavorite(), favoriteButton);
        return v;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // This is true only on the first call, because mParent is set right after and nothing here
        // sets it back to null.
        boolean firstPage = mParent == null;
        mParent = container;
        View v = createView(position);
        // The position tag is how the contest-check callback finds this page later.
        v.setTag(Integer.toString(position));
        ((ViewPager) container).addView(v);

        // The first page shown gets no selection callback once it exists (the pager's came before
        // any page, when no answer could be shown), so the selection step runs here for it.
        if (firstPage)
            onPageSelected(mCurrentPage);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is enough to match
        // them.
        return view == object;
    }

    /*
     * LISTENERS
     */

    private void onClickEnterContest() {
        // An image already marked registered only gets a toast. Otherwise a registration dialog
        // opens, and on completion the status is re-checked and every ContestFragment in the main
        // pager is reloaded.
        if (getCurrentItem() instanceof IContestRegisterableImage) {
            final IContestRegisterableImage image = (IContestRegisterableImage) getCurrentItem();
            if (image.isRegisterd())
                Toast.makeText(mContext, mContext.getString(R.string.image_duplicated), Toast.LENGTH_SHORT).show();
            else {
                ContestRegistrationDialog enterContestDialog = new ContestRegistrationDialog(mContext,
                        getCurrentItem());
                enterContestDialog.setOnRegisterCompleteListener(
                        new ContestRegistrationDialog.OnRegisterCompleteListener() {

                    @Override
                    public void OnRegisterComplete() {
                        // Refreshes this page's button and the image's registered flag from the
                        // server.
                        checkContestItemDuplication();

                        // Without a MainActivity, its pager or that pager's adapter, the reload
                        // step is skipped and only the re-check above runs.
                        if (mContext instanceof MainActivity) {
                            MainActivity activity = (MainActivity) mContext;
                            if (activity.getViewPager() == null)
                                return;
                            FragmentPagerAdapter adapter = (FragmentPagerAdapter) activity.getViewPager().getAdapter();
                            if (adapter == null)
                                return;
                            for (int i = 0; i < adapter.getCount(); i++) {
                                if (adapter.getItem(i) instanceof ContestFragment) {
                                    ContestFragment fragment = (ContestFragment) adapter.getItem(i);
                                    fragment.reloadFragment();
                                }
                            }
                        }

                    }
                });
                enterContestDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All pages share the same view ids, so a case reacts to the id alone and acts on
        // getCurrentItem, that is the last selected page.
        switch (v.getId()) {
        case R.id.button_cancel:
            ((FragmentActivity) mContext).getSupportFragmentManager().popBackStack();
            break;
        case R.id.textView_Title:
            if (getCurrentItem() instanceof ILinkExistImage) {
                ILinkExistImage image = (ILinkExistImage) getCurrentItem();

                // Opens the image's link with ACTION_VIEW, which lets the system choose the app.
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri u = Uri.parse(image.getLink());
                i.setData(u);
                mContext.startActivity(i);
            }
            break;
        case R.id.button_addToFavorite:
            // Toggles the favorite state. The icon is then set from the image's state after the
            // call, so a failed add or remove leaves the icon matching the real state.
            if (getCurrentItem().isFavorite() == true)
                removeFromFavorite();
            else
                addToFavorite();

            setFavorite(getCurrentItem().isFavorite(), v);
            break;
        case R.id.button_download:
            downloadToSDCARD();
            break;
        case R.id.button_setToWallpaper:
            new WallpaperSettingDialog(mContext, getCurrentItem()).show();
            FlurryAgent.logEvent("SetToWallpaper:" + getCurrentItem().getClass().getSimpleName());
            break;
        case R.id.button_send:
            ((MainActivity) mContext).sendImage(getCurrentItem(), null);
            break;
        case R.id.button_enter_contest:
            onClickEnterContest();
            break;
        }

        // The outside listener hears every click, including ids that no case handles.
        if (mOnButtonClickListener != null)
            mOnButtonClickListener.onButtonClick(v);
    }

    /*
     * IMAGE RELATED METHODS
     */
    public boolean downloadToSDCARD() {
        // The image does the saving; this method adds the media scan, the toast and the event log.
        boolean result = getCurrentItem().downloadToSDCARD();
        if (result) {
            // Asks the media scanner to scan each file of the save folder, so it picks up the new
            // file.
            for (File file : new File(BaseImage.SAVE_PATH).listFiles())
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(mContext, mContext.getResources().getString(R.string.downloaded_to_sdcard),
                    Toast.LENGTH_SHORT).show();
        }
        // The event is logged whether or not the download worked.
        FlurryAgent.logEvent("DownloadToSDCARD:" + getCurrentItem().getClass().getSimpleName());
        return result;
    }

    public boolean addToFavorite() {
        boolean result = getCurrentItem().addToFavorite();
        if (result)
            Toast.makeText(mContext, mContext.getResources().getString(R.string.added_to_favorite), Toast.LENGTH_SHORT)
                    .show();
        // Logged whether or not the add worked, with the image's class name in the event.
        FlurryAgent.logEvent("AddToFravoriteFrom:" + getCurrentItem().getClass().getSimpleName());
        return result;
    }

    public boolean removeFromFavorite() {
        Boolean removed = false;
        if (getCurrentItem() instanceof BaseImage) {
            removed = getCurrentItem().removeFromFavorite();
            if (removed)
                Toast.makeText(mContext, mContext.getResources().getString(R.string.removed_from_favorite),
                        Toast.LENGTH_SHORT).show();
            return removed;
        }
        return removed;
    }

    /**
     * Every action resolves its image here, so a click acts on the last selected page rather than
     * on the view that was clicked.
     */
    @Override
    public BaseImage getCurrentItem() {
        // mImageList must be non-null and mCurrentPage in range.
        return mImageList.get(mCurrentPage);
    }

    /**
     * Left empty; PreviewFragment forwards scroll events here, but only selection matters.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * PreviewFragment forwards each selection here, and instantiateItem calls this once for the
     * first page.
     */
    @Override
    public void onPageSelected(int currentPage) {
        mCurrentPage = currentPage;
        checkContestItemDuplication();
    }

    private void checkContestItemDuplication() {
        // With no page built there is no view to update. Images that cannot be registered for the
        // contest skip the request.
        if (mParent != null && getCurrentItem() instanceof IContestRegisterableImage) {
            final IContestRegisterableImage image = (IContestRegisterableImage) getCurrentItem();
            // The answer goes to the page checked, even if another one shows by then.
            final int page = mCurrentPage;
            CheckContestRegisterableRequest parser = new CheckContestRegisterableRequest(mContext, image);
            parser.setOnFinishedListener(new BaseRequest.OnFinishListener() {

                @Override
                public void onFinish(BaseRequest jsonParser) {
                    CheckContestRegisterableData result = (CheckContestRegisterableData) jsonParser.getResult();
                    // A missing result leaves the button and the flag as they were.
                    if (result == null || mParent == null)
                        return;

                    // If the pager has destroyed that page by now, the lookup returns null and
                    // nothing is updated.
                    View v = mParent.findViewWithTag(Integer.toString(page));
                    if (v == null)
                        return;
                    TextView button = (TextView) v.findViewById(R.id.button_enter_contest);
                    if (button == null)
                        return;

                    // A true result marks the image as registered and disables its button; false
                    // enables the button and clears the flag.
                    if (result.result) {
                        // 참여중인 이미지
                        ViewUtils.setTextViewDisable(button);
                        image.setRegisterd(true);
                    } else {
                        // 참여중이 아닌 이미지
                        ViewUtils.setTextViewEnable(button);
                        image.setRegisterd(false);
                    }
                }
            });
            parser.send();
        }

    }

    /**
     * Only stores the index; it neither moves the pager nor runs the contest check.
     * PreviewFragment reads it back through getCurrentPage when it attaches the adapter.
     */
    @Override
    public void setCurrentPage(int page) {
        mCurrentPage = page;
    }

    @Override
    public int getCurrentPage() {
        return mCurrentPage;
    }
}
