/*
 * Builds the pages of a contest image pager. Each page shows the image as the header of a comment
 * list, the view, like and comment counts, a comment form and share icons. Pages are tagged with
 * their position as a string. Later updates find the page at mCurrentPage by that tag under
 * mParent, so likes, counts and comments change that page and its ContestImage. Selecting a page
 * asks the server whether the image can be liked, saves the user name typed on the previous page
 * and fills in the new page's name field. Server calls run as requests whose finish callbacks
 * change the model first and then the visible views.
 */
package com.peldatia.android.jjalbangsticker.fragment.preview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatia.android.jjalbangsticker.MainActivity;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.ViewUtils;
import com.peldatia.android.jjalbangsticker.adapter.CommentListAdapter;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.ContestImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.ILinkExistImage;
import com.peldatia.android.jjalbangsticker.json.object.comment.CommentData;
import com.peldatia.android.jjalbangsticker.json.object.comment.CommentListResultData;
import com.peldatia.android.jjalbangsticker.json.object.comment.DeleteCommentResultData;
import com.peldatia.android.jjalbangsticker.json.object.comment.WriteCommentResultData;
import com.peldatia.android.jjalbangsticker.json.object.contest.CheckLikeableData;
import com.peldatia.android.jjalbangsticker.json.object.contest.ClickLikeResultData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.peldatia.android.jjalbangsticker.json.request.comment.CommentListRequest;
import com.peldatia.android.jjalbangsticker.json.request.comment.DeleteCommentRequest;
import com.peldatia.android.jjalbangsticker.json.request.comment.WriteCommentRequest;
import com.peldatia.android.jjalbangsticker.json.request.contest.CheckLikeableRequest;
import com.peldatia.android.jjalbangsticker.json.request.contest.LikeRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Every item in mImageList must be a ContestImage, because createView casts the item at each
 * position without checking its type.
 */
public class ContestPreviewPagerAdapter extends PreviewPagerAdapter {
    private static final String TAG = "ContestPreviewPagerAdapter";

    /**
     * Page that was current before the last onPageSelected call. saveLastUserName reads it to find
     * the page the user just left.
     */
    protected int mLastPage;
    /**
     * Optional listener. It is told after the view, like or comment count of the current image
     * changes, so a holder of the same image list can refresh its own display.
     */
    private OnCountChangedListener mOnCountChangedListener;
    /**
     * Time of the last tap on the add-comment button, in milliseconds since the epoch, as given by
     * System.currentTimeMillis.
     */
    private long mLastWriteTime;

    public ContestPreviewPagerAdapter(Context context, List<BaseImage> imageList, int currentPage) {
        super(context, imageList, currentPage);
    }

    /**
     * Asks the server whether the current image can be liked and sets the like button and state to
     * match. An answer that arrives after the user has moved to another page is dropped; the
     * page asks again when it is selected.
     */
    private void checkLikeable() {
        if (mParent != null && getCurrentItem() instanceof ContestImage) {
            final ContestImage image = (ContestImage) getCurrentItem();
            CheckLikeableRequest parser = new CheckLikeableRequest(mContext, image, MainActivity.sUserNo);
            parser.setOnFinishedListener(new BaseRequest.OnFinishListener() {
                @Override
                public void onFinish(BaseRequest jsonParser) {
                    CheckLikeableData result = (CheckLikeableData) jsonParser.getResult();

                    // The image is captured when the request is sent, and this reference
                    // comparison is what rejects the reply once another page has become current.
                    if (result != null && result.result != null && mParent != null && getCurrentItem() == image) {
                        View v = mParent.findViewWithTag(Integer.toString(mCurrentPage));
                        if (v != null) {
                            Button button = (Button) v.findViewById(R.id.button_like);
                            if (button != null) {
                                String likeableType = result.result.likeableType;
                                // LIKEABLE and ALREADY_LIKE also add one to the view count.
                                // MY_ARTICLE and NOT_FOUND do not, and any other value leaves both
                                // the button and the stored state unchanged.
                                if (TextUtils.equals(likeableType, "LIKEABLE")) {
                                    ViewUtils.setTextViewEnable(button);
                                    image.setLikeableState(ContestImage.LikeableState.LIKEABLE);
                                    increaseViewCount();
                                } else if (TextUtils.equals(likeableType, "ALREADY_LIKE")) {
                                    ViewUtils.setTextViewDisable(button);
                                    image.setLikeableState(ContestImage.LikeableState.ALREADY_LIKE);
                                    increaseViewCount();
                                } else if (TextUtils.equals(likeableType, "MY_ARTICLE")) {
                                    ViewUtils.setTextViewDisable(button);
                                    image.setLikeableState(ContestImage.LikeableState.MY_ARTICLE);
                                } else if (TextUtils.equals(likeableType, "NOT_FOUND")) {
                                    ViewUtils.setTextViewDisable(button);
                                    image.setLikeableState(ContestImage.LikeableState.NOT_FOUND);
                                }
                            }
                        }
                    }
                }
            });
            parser.send();
        }
    }

    @Override
    protected View createView(final int position) {
        // Each page reads its counts, title, link and nickname from this model once, when the page
        // is built. The increase and decrease methods later update the model and then the matching
        // views.
        ContestImage image = (ContestImage) mImageList.get(position);

        View v = View.inflate(mContext, R.layout.preview_contest, null);
        // The tag is the position as a string, for example "3" for position 3. It matches
        // Integer.toString(mCurrentPage), which every later lookup through findViewWithTag uses.
        v.setTag(position + "");

        final ListView listView = (ListView) v.findViewById(R.id.listView);

        View headerView = View.inflate(mContext, R.layout.preview_contest_header, null);
        final ImageView iv = (ImageView) headerView.findViewById(R.id.imageView_Header);
        final View commentInfoLayout = headerView.findViewById(R.id.layout_commentInfo_Header);
        final View commentEmptyTextView = headerView.findViewById(R.id.textView_commentEmpty_Header);
        final TextView commentCountTextViewHeader = (TextView) headerView.findViewById(R.id.textView_commentCount_Header);

        final TextView sendButton = (TextView) v.findViewById(R.id.button_send);
        LinearLayout buttonLayout = (LinearLayout) v.findViewById(R.id.layout_button);

        final ImageButton cancelButton = (ImageButton) v.findViewById(R.id.button_cancel);
        final ImageButton favoriteButton = (ImageButton) v.findViewById(R.id.button_addToFavorite);
        final ImageButton downloadButton = (ImageButton) v.findViewById(R.id.button_download);

        final ImageButton setToWallpaperButton = (ImageButton) v.findViewById(R.id.button_setToWallpaper);
        final TextView likeButton = (TextView) v.findViewById(R.id.button_like);
        final TextView nickNameTextView = (TextView) v.findViewById(R.id.textView_User);
        final TextView viewCountTextView = (TextView) v.findViewById(R.id.textView_ViewCount);
        final TextView likeCountTextView = (TextView) v.findViewById(R.id.textView_LikeCount);
        final TextView commentCountTextView = (TextView) v.findViewById(R.id.textView_commentCount);
        final EditText editTextUserName = (EditText) v.findViewById(R.id.editText_userName);
        editTextUserName.setText(MainActivity.sUserName);

        final EditText editTextComment = (EditText) v.findViewById(R.id.editText_comment);

        final Button buttonAddComment = (Button) v.findViewById(R.id.button_add_comment);

        // The header is added before setAdapter, so ListView wraps the comment adapter in a
        // HeaderViewListAdapter with the header at position 0. deleteComment and writeComment
        // unwrap it to reach the CommentListAdapter.
        listView.addHeaderView(headerView);

        final CommentListAdapter commentListAdapter = new CommentListAdapter(mContext, new ArrayList<CommentData>());
        listView.setAdapter(commentListAdapter);

        ImageLoader.getInstance().displayImage(image.getPreviewUri().toString(), iv);

        // Each page has its own manager, which holds that page's comment paging state. The first
        // page of comments is requested as soon as the view is built.
        final CommentListManager commentListManager = new CommentListManager(mContext, commentListAdapter);
        commentListManager.addCommentList(image.getArticleNo(), MainActivity.getUUID());

        buttonAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is checked before the comment text. A non-empty name is saved even
                // when the comment turns out to be empty.
                mLastWriteTime = System.currentTimeMillis();
                String userName = editTextUserName.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(mContext, mContext.getString(R.string.Please_enter_a_user_name), Toast.LENGTH_SHORT).show();
                } else {
                    // Keeps the name typed on this page as the user name.
                    ((MainActivity) mContext).saveUserName(userName);
                    String text = editTextComment.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(mContext, mContext.getString(R.string.Please_enter_a_comment_text), Toast.LENGTH_SHORT).show();
                    } else {
                        // writeComment posts to whichever page is current, not to this page's
                        // list. It still passes this page's article number.
                        writeComment(image.getArticleNo(), userName, text, MainActivity.getUUID());
                        editTextComment.setText("");
                        editTextComment.clearFocus();
                        editTextComment.setVisibility(View.VISIBLE);

                        // After the text is cleared, the soft keyboard is hidden. The list then
                        // jumps to position 1, the first row under the header, which is where
                        // writeComment inserts the new comment when the server replies.
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
                        listView.setSelection(1);
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // totalItemCount includes the header. With the header and 20 comments it is 21, so
            // reaching last visible position 19 gives 21 - 19 = 2, which is below 3 and asks for
            // more. Repeated calls during one load are absorbed by the manager's mIsLoading flag.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page when nearing the end of the list
                if (totalItemCount - view.getLastVisiblePosition() < 3) {
                    commentListManager.addCommentList(image.getArticleNo(), MainActivity.getUUID());
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent's adapter is the header wrapper. For the header row it returns the
                // header's data object, which is null for a header added with addHeaderView(View),
                // so the null check skips the header.
                CommentData comment = (CommentData) parent.getAdapter().getItem(position);
                // A delete dialog is offered only for comments marked as the user's own, either by
                // the server or by writeComment. Returning true consumes the long press, and false
                // lets it pass on.
                if (comment != null && comment.isMine == true) {
                    String[] groupItems = new String[]{mContext.getString(R.string.delete)};

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setItems(groupItems,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog lists a single item, so which is 0 when delete is
                                    // chosen.
                                    switch (which) {
                                        case 0:
                                        case 1:
                                            deleteComment(comment.commentNo, comment.articleNo, MainActivity.getUUID());
                                            break;
                                    }
                                }
                            });

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    return true;
                }

                return false;
            }
        });

        // These buttons go to onClick here. This class handles only the like button and then
        // passes every click on to the base class.
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        setToWallpaperButton.setOnClickListener(this);

        TextView textViewTitle = (TextView) v.findViewById(R.id.textView_Title);
        textViewTitle.setText(image.getArticleTitle());
        // A title is underlined and made clickable only when the image carries a non-empty link.
        // Otherwise it stays plain text with no click handler.
        if (image instanceof ILinkExistImage) {
            ILinkExistImage linkImage = (ILinkExistImage) image;
            if (!TextUtils.isEmpty(linkImage.getLink())) {
                textViewTitle.setText(Html.fromHtml("<u>" + image.getArticleTitle() + "</u>"));
                textViewTitle.setOnClickListener(this);
            }
        }

        // When the pager was not opened to pick an image and target packages are known, the single
        // send button is replaced by one icon per package. Otherwise the whole icon row is hidden.
        if (!mIsPickIntent && mPackageList.size() != 0) {
            sendButton.setVisibility(View.GONE);

            for (final PackageInfo packageInfo : mPackageList) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageDrawable(packageInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
                imageView.setBackgroundResource(R.drawable.griditem_selector);
                // Each icon gets weight 1.0 with wrap_content size, so the icons share the row
                // width equally.
                buttonLayout.addView(imageView, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) mContext).sendImage(mImageList.get(position), packageInfo.packageName);
                    }
                });
            }
        } else {
            buttonLayout.setVisibility(View.GONE);
        }

        viewCountTextView.setText(Integer.toString(image.getViewCount()));
        likeCountTextView.setText(Integer.toString(image.getLikeCount()));
        commentCountTextView.setText(Integer.toString(image.getCommentCount()));
        // The header shows either the "N count" line or the empty-comments text, never both.
        // increseCommentCount and decreseCommentCount switch between them the same way.
        if (image.getCommentCount() > 0) {
            commentCountTextViewHeader
                    .setText(Integer.toString(image.getCommentCount()) + mContext.getString(R.string.count));
            commentEmptyTextView.setVisibility(View.GONE);
        } else {
            commentInfoLayout.setVisibility(View.GONE);
        }

        nickNameTextView.setText(image.getNickName());

        setFavorite(image.isFavorite(), favoriteButton);

        return v;
    }

    /**
     * Adds one like to the current image and shows the new total on its page. The listener is told
     * even when the page view cannot be found.
     */
    private void increaseLikeCount() {
        if (getCurrentItem() instanceof ContestImage) {
            ((ContestImage) getCurrentItem()).increaseLikeCount();
            if (mParent != null) {
                View v = mParent.findViewWithTag(Integer.toString(mCurrentPage));
                if (v != null) {
                    TextView textView = (TextView) v.findViewById(R.id.textView_LikeCount);
                    if (textView != null) {
                        textView.setText(Integer.toString(((ContestImage) getCurrentItem()).getLikeCount()));
                    }
                }
            }

            if (mOnCountChangedListener != null) {
                mOnCountChangedListener.onCountChanged();
            }
        }
    }

    /**
     * Adds one view to the current image and refreshes its page's view count. checkLikeable calls
     * it when the server answers LIKEABLE or ALREADY_LIKE.
     */
    private void increaseViewCount() {
        if (getCurrentItem() instanceof ContestImage) {
            ((ContestImage) getCurrentItem()).increaseViewCount();
            if (mParent != null) {
                View v = mParent.findViewWithTag(Integer.toString(mCurrentPage));
                if (v != null) {
                    TextView textView = (TextView) v.findViewById(R.id.textView_ViewCount);
                    if (textView != null) {
                        textView.setText(Integer.toString(((ContestImage) getCurrentItem()).getViewCount()));
                    }
                }
            }

            if (mOnCountChangedListener != null) {
                mOnCountChangedListener.onCountChanged();
            }
        }
    }

    /**
     * Called after a comment is written. It updates the model count, then the header line and the
     * bottom count of the current page. Unlike the like and view versions, it tells the listener
     * only when mParent is set.
     */
    private void increseCommentCount() {
        if (getCurrentItem() instanceof ContestImage) {
            final ContestImage image = (ContestImage) getCurrentItem();
            image.increaseCommentCount();
            if (mParent != null) {
                View v = mParent.findViewWithTag(Integer.toString(mCurrentPage));
                if (v != null) {
                    ListView listView = (ListView) v.findViewById(R.id.listView);
                    if (listView != null) {
                        // Position 0 is the header inflated in createView, whether or not it
                        // is scrolled into view.
                        View headerView = listView.getAdapter().getView(0, null, listView);
                        final TextView commentCountTextViewHeader = (TextView) headerView.findViewById(R.id.textView_commentCount_Header);
                        final View commentInfoLayout = headerView.findViewById(R.id.layout_commentInfo_Header);
                        final View commentEmptyTextView = headerView.findViewById(R.id.textView_commentEmpty_Header);

                        // The count is read back from the model after the increment. For example,
                        // going from 0 to 1 hides the empty text and shows the "1 count" info
                        // layout.
                        if (image.getCommentCount() > 0) {
                            commentCountTextViewHeader.setText(Integer.toString(image.getCommentCount())
                                    + mContext.getString(R.string.count));
                            commentEmptyTextView.setVisibility(View.GONE);
                            commentInfoLayout.setVisibility(View.VISIBLE);
                        } else {
                            commentEmptyTextView.setVisibility(View.VISIBLE);
                            commentInfoLayout.setVisibility(View.GONE);

                        }
                    }

                    // The bottom count is looked up with no null check, so the page layout must
                    // contain textView_commentCount.
                    final TextView commentCountTextView = (TextView) v.findViewById(R.id.textView_commentCount);
                    commentCountTextView.setText(Integer.toString(image.getCommentCount()));
                }

                if (mOnCountChangedListener != null) {
                    mOnCountChangedListener.onCountChanged();
                }
            }
        }
    }

    /**
     * Mirror of increseCommentCount, called by deleteComment once a comment is found and removed.
     * Going from 1 to 0 brings back the empty-comments text and hides the info layout.
     */
    private void decreseCommentCount() {
        if (getCurrentItem() instanceof ContestImage) {
            final ContestImage image = (ContestImage) getCurrentItem();
            image.decreaseCommentCount();

            if (mParent != null) {
                View v = mParent.findViewWithTag(Integer.toString(mCurrentPage));
                if (v != null) {
                    ListView listView = (ListView) v.findViewById(R.id.listView);
                    if (listView != null) {
                        // Position 0 of the wrapped adapter is the header, as in
                        // increseCommentCount.
                        View headerView = listView.getAdapter().getView(0, null, listView);
                        final TextView commentCountTextViewHeader = (TextView) headerView.findViewById(R.id.textView_commentCount_Header);
                        final View commentInfoLayout = headerView.findViewById(R.id.layout_commentInfo_Header);
                        final View commentEmptyTextView = headerView.findViewById(R.id.textView_commentEmpty_Header);

                        if (image.getCommentCount() > 0) {
                            commentCountTextViewHeader.setText(Integer.toString(image.getCommentCount())
                                    + mContext.getString(R.string.count));
                            commentEmptyTextView.setVisibility(View.GONE);
                            commentInfoLayout.setVisibility(View.VISIBLE);
                        } else {
                            commentEmptyTextView.setVisibility(View.VISIBLE);
                            commentInfoLayout.setVisibility(View.GONE);
                        }
                    }

                    final TextView commentCountTextView = (TextView) v.findViewById(R.id.textView_commentCount);
                    commentCountTextView.setText(Integer.toString(image.getCommentCount()));
                }

                if (mOnCountChangedListener != null) {
                    mOnCountChangedListener.onCountChanged();
                }
            }
        }
    }

    /**
     * Sends a delete request for a comment on the current page. When a result arrives, it removes
     * the matching row from that page's adapter. If the page view or list cannot be found, nothing
     * is sent.
     */
    public void deleteComment(final long commentNo, final long articleNo, String uuid) {
        if (mParent != null) {
            View v = mParent.findViewWithTag(Integer.toString(mCurrentPage));
            if (v != null) {
                ListView listView = (ListView) v.findViewById(R.id.listView);
                if (listView != null) {
                    // The list adapter is a HeaderViewListAdapter because of the header added in
                    // createView. The comment rows live in the wrapped CommentListAdapter.
                    final CommentListAdapter adapter = (CommentListAdapter) ((HeaderViewListAdapter) listView
                            .getAdapter()).getWrappedAdapter();
                    if (adapter != null) {
                        DeleteCommentRequest deleteCommentRequest = new DeleteCommentRequest(mContext, commentNo, articleNo, uuid);
                        deleteCommentRequest.setOnFinishedListener(new BaseRequest.OnFinishListener() {
                            @Override
                            public void onFinish(BaseRequest jsonParser) {
                                DeleteCommentResultData data = (DeleteCommentResultData) jsonParser.getResult();
                                // With no result, the list and counts are left untouched.
                                if (data == null)
                                    return;

                                // The row is matched by comment number. Only the first match is
                                // removed, and the count is lowered only when a row was actually
                                // removed.
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    if (adapter.getItem(i).commentNo == commentNo) {
                                        adapter.getList().remove(i);
                                        decreseCommentCount();
                                        break;
                                    }
                                }
                                // The list is refreshed even when no row matched.
                                adapter.notifyDataSetChanged();
                            }
                        });
                        deleteCommentRequest.send();
                    }
                }
            }
        }
    }

    /**
     * Posts a new comment for the current page. On success it inserts the returned comment at the
     * top of that page's list.
     */
    public void writeComment(long articleNo, String nickname, String text, String uuid) {
        if (mParent != null) {
            View v = mParent.findViewWithTag(Integer.toString(mCurrentPage));
            if (v != null) {
                ListView listView = (ListView) v.findViewById(R.id.listView);
                if (listView != null) {
                    final CommentListAdapter adapter = (CommentListAdapter) ((HeaderViewListAdapter) listView
                            .getAdapter()).getWrappedAdapter();
                    if (adapter != null) {
                        WriteCommentRequest writeCommentRequest = new WriteCommentRequest(mContext, articleNo, nickname, text, uuid);
                        writeCommentRequest.setOnFinishedListener(new BaseRequest.OnFinishListener() {
                            @Override
                            public void onFinish(BaseRequest jsonParser) {
                                WriteCommentResultData data = (WriteCommentResultData) jsonParser.getResult();

                                // A missing result leaves the list and the counts untouched.
                                if (data == null || data.result == null)
                                    return;

                                // Marking the comment as the user's own lets the long-press
                                // handler offer deletion without reloading the list.
                                data.result.isMine = true;

                                increseCommentCount();
                                // Index 0 of the wrapped adapter is the first row under the
                                // header, which is the row createView scrolls to after sending.
                                adapter.getList().add(0, data.result);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        writeCommentRequest.send();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the like button is handled here. Every other view, including the like button, then
        // goes to the base class.
        switch (v.getId()) {
            case R.id.button_like:
                like();
                break;
        }
        super.onClick(v);
    }

    /**
     * Acts on the likeable state that checkLikeable last stored on the current image. Only
     * LIKEABLE sends a request; every other state just shows a toast explaining why liking is not
     * possible.
     */
    private void like() {
        if (getCurrentItem() instanceof ContestImage) {
            final ContestImage image = (ContestImage) getCurrentItem();
            switch (image.getLikeableState()) {
                case LIKEABLE:
                    LikeRequest parser = new LikeRequest(mContext, image, MainActivity.sUserNo);
                    parser.setOnFinishedListener(new BaseRequest.OnFinishListener() {
                        @Override
                        public void onFinish(BaseRequest jsonParser) {
                            ClickLikeResultData clickLikeResultData = (ClickLikeResultData) jsonParser.getResult();
                            // Success requires a result object, the message "SUCCESS" and a
                            // visible page. Otherwise the like is not counted and the state stays
                            // LIKEABLE, so the user can try again.
                            if (clickLikeResultData != null && clickLikeResultData.result != null
                                    && TextUtils.equals(clickLikeResultData.message, "SUCCESS")
                                    && mParent != null) {
                                View v = mParent.findViewWithTag(Integer.toString(mCurrentPage));
                                if (v != null) {
                                    Button button = (Button) v.findViewById(R.id.button_like);
                                    if (button != null) {
                                        // The count goes up before the state changes to
                                        // ALREADY_LIKE. A second tap then shows the already-liked
                                        // toast instead of sending again.
                                        increaseLikeCount();
                                        ViewUtils.setTextViewDisable(button);
                                        image.setLikeableState(ContestImage.LikeableState.ALREADY_LIKE);
                                        Toast.makeText(mContext, mContext.getString(R.string.like_completed), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }
                        }
                    });
                    parser.send();
                    break;
                case ALREADY_LIKE:
                    Toast.makeText(mContext, mContext.getString(R.string.already_like), Toast.LENGTH_SHORT).show();
                    break;
                case MY_ARTICLE:
                    Toast.makeText(mContext, mContext.getString(R.string.my_article), Toast.LENGTH_SHORT).show();
                    break;
                case NOT_FOUND:
                    Toast.makeText(mContext, mContext.getString(R.string.not_found), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * The order matters. mLastPage must take the old mCurrentPage before it is overwritten, so
     * that saveLastUserName reads the page being left. The name field is then filled on the new
     * page.
     */
    @Override
    public void onPageSelected(int position) {
        this.mLastPage = mCurrentPage;
        mCurrentPage = position;
        // Each page selection asks again, so the like state and view count track the page now
        // shown.
        checkLikeable();

        // The previous page's name is saved before setUserNameInstantly copies
        // MainActivity.sUserName into the new page's field.
        saveLastUserName();
        setUserNameInstantly();
    }

    /**
     * Saves the name typed on the page just left, found by its position tag. An empty field is not
     * saved, so clearing the box does not erase the stored name.
     */
    private void saveLastUserName() {
        if (mParent != null) {
            View v = mParent.findViewWithTag(Integer.toString(mLastPage));
            if (v != null) {
                TextView editTextUserName = (TextView) v.findViewById(R.id.editText_userName);
                if (editTextUserName != null) {
                    String userName = editTextUserName.getText().toString();
                    if (!TextUtils.isEmpty(userName))
                        ((MainActivity) mContext).saveUserName(userName);
                }
            }
        }
    }

    /**
     * Copies the shared user name into the name field of the page now current. The field is
     * assumed to exist once the page view is found.
     */
    private void setUserNameInstantly() {
        if (mParent != null) {
            View v = mParent.findViewWithTag(Integer.toString(mCurrentPage));
            if (v != null) {
                TextView editTextUserName = (TextView) v.findViewById(R.id.editText_userName);
                editTextUserName.setText(MainActivity.sUserName);
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns
     * notifications off.
     */
    public void setOnCountChangedListener(OnCountChangedListener onCountChangedListener) {
        mOnCountChangedListener = onCountChangedListener;
    }

    /**
     * Called with no arguments after a count on the current image changes. The listener has to
     * read the new values from the images themselves.
     */
    public interface OnCountChangedListener {
        public void onCountChanged();
    }

    /**
     * Loads the comments of one article page by page into a single CommentListAdapter. It keeps at
     * most one request in flight and stops for good once the server has nothing more.
     */
    static class CommentListManager {
        /**
         * The next page to request, starting at 1. It advances as each request is sent, not when
         * the reply arrives.
         */
        private int mPageNo = 1;
        private Context mContext;
        /**
         * Set while a request is in flight. It is cleared only after a page is appended, so once
         * the end is reached both flags stay set and no further requests go out.
         */
        boolean mIsLoading;
        CommentListAdapter mAdapter;
        /**
         * Set when a reply is empty or the adapter already holds at least the server's total
         * count.
         */
        boolean mEndOfData;

        public CommentListManager(Context context, CommentListAdapter adapter) {
            mContext = context;
            mAdapter = adapter;
        }

        /**
         * Safe to call repeatedly from onScroll. Calls made while loading or after the end do
         * nothing.
         */
        public void addCommentList(long articleNo, String uuid) {
            if (!mIsLoading && !mEndOfData) {
                mIsLoading = true;
                CommentListRequest commentListRequest = new CommentListRequest(mContext, articleNo, mPageNo++, uuid);
                commentListRequest.setOnFinishedListener(new BaseRequest.OnFinishListener() {
                    @Override
                    public void onFinish(BaseRequest jsonParser) {
                        CommentListResultData data = (CommentListResultData) jsonParser.getResult();
                        // A failed request, a missing list or an empty list all end paging. For
                        // example, a page past the last comment comes back empty.
                        if (data == null || data.result == null || data.result.list == null || data.result.list.size() == 0) {
                            mEndOfData = true;
                        } else {
                            int size = mAdapter.getList().size();
                            // The adapter size includes comments added by writeComment. For
                            // example, with a total count of 25 and 25 rows already shown, the
                            // reply is discarded and paging ends.
                            if (size >= data.result.count) {
                                mEndOfData = true;
                            } else {
                                mAdapter.getList().addAll(data.result.list);
                                mAdapter.notifyDataSetChanged();
                                // The flag is cleared only after the rows are added. A scroll that
                                // fires during the load therefore cannot request the same page
                                // twice.
                                mIsLoading = false;
                            }
                        }
                    }
                });
                commentListRequest.send();
            }
        }
    }
}
