/*
 * Runs the tabbed main screen. A pager holds gallery, search and favorite fragments, plus a
 * contest fragment on Korean-language devices, and onCreate also starts a banner ad, an update
 * check and a polling service. It registers or logs the device in with the server, switching
 * between the two requests until one succeeds. The resulting uuid and userNo go into static
 * fields, default preferences and a file on external storage. Fragments call sendImage, which
 * hands the image back to a pick caller or shares it, then uploads, logs and favorites it.
 * Changing pages clears back stacks, notifies IPageVisibleTrigger fragments and saves the tab.
 */
package com.peldatia.android.jjalbangsticker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatia.android.jjalbangsticker.dialog.UserNameSettingDialog;
import com.peldatia.android.jjalbangsticker.fragment.IPageVisibleTrigger;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.ContestFragment;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.FavoriteFragment;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.GalleryFragment;
import com.peldatia.android.jjalbangsticker.fragment.inMainPage.SearchFragment;
import com.peldatia.android.jjalbangsticker.fragment.preview.PreviewFragment;
import com.peldatia.android.jjalbangsticker.imageWrapper.BaseImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.ILogableImage;
import com.peldatia.android.jjalbangsticker.imageWrapper.interfac.IUploadableImage;
import com.peldatia.android.jjalbangsticker.json.object.login.LoginData;
import com.peldatia.android.jjalbangsticker.json.object.login.RegisterData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.peldatia.android.jjalbangsticker.json.request.log.UploadRequest;
import com.peldatia.android.jjalbangsticker.json.request.log.UseLogRequest;
import com.peldatia.android.jjalbangsticker.json.request.login.LoginRequest;
import com.peldatia.android.jjalbangsticker.json.request.login.RegisterRequest;
import com.peldatia.android.jjalbangsticker.polling.PollingRegisterService;
import com.peldatia.android.jjalbangsticker.view.NonSwipeableViewPager;
import com.peldatia.android.library.dodolapps.updatechecker.UpdateChecker;
import com.peldatia.android.library.dodolapps.v2.DodolAppsV2;
import com.peldatia.android.library.dodolapps.v2.JsonDodolAppsListItemV2;
import com.peldatia.android.library.loghelper.LogHelper;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Gets page-change callbacks through the TabPageIndicator, because onCreate registers it there
 * rather than on the pager.
 */
public class MainActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener {
    /**
     * Jumps to the contest tab when launched with SHOW_NOTICE set to true. ContestFragment is
     * added only on Korean-language devices, so elsewhere the loop finds nothing and the page
     * stays as it is. It reads the adapter, so it must run after onCreate has set it.
     */
    private void checkShowNotice() {
        if (getIntent().getBooleanExtra(SHOW_NOTICE, false)) {
            for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
                Fragment fragment = ((ViewPagerAdapter) mViewPager.getAdapter()).getItem(i);
                if (fragment instanceof ContestFragment) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    private NonSwipeableViewPager mViewPager;
    private TabPageIndicator mTabPageIndicator;
    public NonSwipeableViewPager getViewPager() {
        return mViewPager;
    }

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * register and login share this counter and each add one before sending. Once it passes 10
     * neither sends again, so at most 11 requests go out per activity instance.
     */
    private int mLoginTryCount = 0;
    public static final String SHOW_NOTICE = "showNotice";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // Screen size in pixels, kept in statics for other classes to read.
        sDisplayWidth = display.getWidth(); // deprecated
        sDisplayHeight = display.getHeight(); // deprecated

        final ViewGroup vg = (ViewGroup) findViewById(R.id.ad_holder);
        DodolAppsV2 dodolApps = new DodolAppsV2(this);
        // The ad library calls back with an icon and item data once an ad is ready. The view is
        // built here and added to ad_holder, and clicks need no extra handling.
        dodolApps.setOnDodolAdReadyListener(new DodolAppsV2.OnDodolAdReadyListener() {
            @Override
            public View onDodolAdReady(Bitmap iconBitmap, JsonDodolAppsListItemV2 data) {
                View v = View.inflate(MainActivity.this, R.layout.dodol_apps, null);
                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                TextView title = (TextView) v.findViewById(R.id.title);
                TextView descripstion = (TextView) v.findViewById(R.id.description);
                icon.setImageBitmap(iconBitmap);
                title.setText(data.title);
                descripstion.setText(data.description);
                vg.addView(v);
                return v;
            }

            @Override
            public void onDodolAdClick(View view) {
            }
        });
        // Starts fetching the ad; the listener above fills the holder later.
        dodolApps.update();

        // Sets up the ImageLoader singleton before the page fragments are created.
        setupImageLoader();

        mViewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
        // There are at most four pages, so a limit of five keeps every tab's fragment alive while
        // switching.
        mViewPager.setOffscreenPageLimit(5);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mTabPageIndicator.setOnPageChangeListener(this);
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new GalleryFragment().setTitle(getResources().getString(R.string.title_gallery)));
        fragments.add(new SearchFragment().setTitle(getResources().getString(R.string.title_search)));
        fragments.add(new FavoriteFragment().setTitle(getResources().getString(R.string.title_favorite)));
        // The contest tab exists only when the device language is Korean. This changes the page
        // count, which affects saved page indexes and checkShowNotice.
        if (TextUtils.equals(Cons.getDeviceLangauge(this), "ko")) {
            fragments.add(new ContestFragment().setTitle(getResources().getString(R.string.title_contest)));
        }
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
                fragments));
        mTabPageIndicator.setViewPager(mViewPager);
        // Restores the last selected tab, defaulting to index 1 (SearchFragment) on first launch.
        // A saved index past the last page, such as 3 on a device without the contest tab, is
        // clamped by ViewPager to the last page.
        mViewPager.setCurrentItem(getLastPage());
        // Asynchronous, so sUUID and sUserNo stay unset until one of the requests succeeds.
        registerAndLogin();
        loadUserName();
        UpdateChecker updateChecker = new UpdateChecker(this);
        updateChecker.checkUpdate();
        startService(new Intent(this, PollingRegisterService.class));
        // Runs last so it can override the restored page.
        checkShowNotice();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Session is paired with onEndSession in onStop. The event records whether the app was
        // opened to pick an image or on its own.
        FlurryAgent.onStartSession(this, Flurry.API_KEY);
        FlurryAgent.logEvent(isPickIntent() ? Flurry.PICK : Flurry.STAND_ALONE);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Intentionally does not call super, so no instance state is saved.
    }
    /********************************************************************
     *	Option Menu
     ********************************************************************/
    private static final int MENU_SET_USER_NAME = 1;
    private static final int MENU_SEND_LOG_EMAIL = 2;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SET_USER_NAME, 0, R.string.set_userName)
                .setIcon(android.R.drawable.ic_menu_send);
        menu.add(0, MENU_SEND_LOG_EMAIL, 0, R.string.logHelper_send_email_to_developer)
                .setIcon(android.R.drawable.ic_menu_send);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, so any selection counts as handled.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SET_USER_NAME:
                new UserNameSettingDialog(this).show();
                break;
            case MENU_SEND_LOG_EMAIL:
                LogHelper sender = new LogHelper(this, "developer@mail.example", "showme");
                sender.send();
                break;
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of BACK is intercepted; the key-down still reaches super.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() &&
                event.getAction() == KeyEvent.ACTION_UP) {
            Fragment fragment = FragmentUtils.findFragment(getSupportFragmentManager(), PreviewFragment.class);
            if (fragment != null) {
                // PreviewFragment가 보여지고 있을 경우 superclass(Activity)의 dispatchKeyEvent 대신 FragmentManager에서 처리를 함.
                getSupportFragmentManager().popBackStack();
                return true;
            } else {
                // 그렇지 않을 경우에는 다른 fragment가 보여지고 있을 수 있으므로 currentItem으로 backStack이 여부를 판단함.
                // pop이 있을 경우에는 pop 하고 true를 리턴하고 pop 한 바가 없을 경우에는 super에 넘김.
                FragmentManager fm = ((FragmentPagerAdapter) mViewPager.getAdapter()).getItem(mViewPager.getCurrentItem()).getChildFragmentManager();
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /********************************************************************
     *	Network
     ********************************************************************/
    private void register() {
        // Sends a register request with the uuid from getUUID. On success it stores the returned
        // uuid and userNo; otherwise it falls back to login, which falls back here, and
        // mLoginTryCount bounds both.
        if (mLoginTryCount <= 10) {
            mLoginTryCount++;
            RegisterRequest registerJSONParser = new RegisterRequest(MainActivity.this,
                    MainActivity.getUUID());
            registerJSONParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {
                @Override
                public void onFinish(BaseRequest jsonParser) {
                    RegisterData registerData = (RegisterData) jsonParser.getResult();
                    // Success needs a result body and code 0; a null result from a failed request
                    // counts as failure.
                    if (registerData != null && registerData.result != null
                            && registerData.code == 0) {
                        MainActivity.this.putUserInfo(registerData.result.uuid,
                                registerData.result.userNo);
                    } else {
                        // Registration failed, so try logging in instead.
                        MainActivity.this.login();
                    }
                }
            });
            registerJSONParser.send();
        }
    }

    /**
     * Mirror of register: login first, register as the fallback, with the same shared attempt
     * limit.
     */
    private void login() {
        if (mLoginTryCount <= 10) {
            mLoginTryCount++;
            LoginRequest loginJSONParser = new LoginRequest(MainActivity.this,
                    MainActivity.getUUID());
            loginJSONParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {
                @Override
                public void onFinish(BaseRequest jsonParser) {
                    LoginData loginData = (LoginData) jsonParser.getResult();
                    if (loginData != null && loginData.result != null
                            && loginData.code == 0) {
                        MainActivity.this.putUserInfo(loginData.result.uuid,
                                loginData.result.userNo);
                    } else {
                        // Login failed, so try registering instead.
                        MainActivity.this.register();
                    }
                }
            });
            loginJSONParser.send();
        }
    }

    /**
     * Chooses the first request by whether a uuid was ever saved; the other one becomes the
     * fallback.
     */
    private void registerAndLogin() {
        if (!isRegistered()) {
            register();
        } else {
            login();
        }
    }

    /**
     * True once putUserInfo has stored any uuid, because the preference default is null.
     */
    private boolean isRegistered() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String uuid = prefs.getString(Prefs.UUID.KEY, Prefs.UUID.DEFAULT_VALUE);
        return uuid != null;
    }

    /**
     * Sets the statics first so later calls see the server's values at once. It then writes the
     * uuid to UUID_PATH and both values to preferences. A failed file write is only printed, and
     * the preferences are still committed.
     */
    private void putUserInfo(String uuid, int userNo) {
        MainActivity.sUUID = uuid;
        MainActivity.sUserNo = userNo;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // Creates the jjalbang directory if it is missing, because FileOutputStream does not
            // create parent directories.
            new File(UUID_PATH).getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(new File(UUID_PATH));
            os.write(MainActivity.sUUID.getBytes());
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(Prefs.UUID.KEY, uuid);
        editor.putInt(Prefs.userNo.KEY, userNo);
        editor.commit();
    }

    /********************************************************************
     *	UUID & userNo getter
     ********************************************************************/
    public static String sUUID = null;
    /**
     * Copy of the uuid on external storage, read by getUUID whenever sUUID is null.
     */
    static final String UUID_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/jjalbang/info.nfo";
    /**
     * -1 means not known yet, which makes getUserNo reload the value from preferences.
     */
    public static int sUserNo = -1;
    public static int sDisplayWidth;
    public static int sDisplayHeight;

    /**
     * Returns the cached user number, loading it from preferences on first use. It stays -1 until
     * a register or login has succeeded, because the stored default is also -1.
     */
    public static int getUserNo(Context context) {
        if (MainActivity.sUserNo < 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            MainActivity.sUserNo = prefs.getInt(Prefs.userNo.KEY, -1);
        }
        Cons.log("getUserNo " + MainActivity.sUserNo);
        return MainActivity.sUserNo;
    }

    /**
     * Resolves the uuid in order: the cached static, then the contents of UUID_PATH, then a new
     * random value. A missing or unreadable file is printed and falls through to the next step. A
     * new uuid is only cached in memory here and gets saved when putUserInfo stores the server's
     * reply. trim strips whitespace such as a trailing newline from the file.
     */
    public static String getUUID() {
        if (MainActivity.sUUID == null) {
            try {
                InputStream is = new FileInputStream(new File(UUID_PATH));
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                MainActivity.sUUID = new String(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (MainActivity.sUUID == null) {
            MainActivity.sUUID = MainActivity.createUUID();
        }
        MainActivity.sUUID = MainActivity.sUUID.trim();
        return MainActivity.sUUID;
    }

    /********************************************************************
     *	GetContent & Pick Intent 대응
     ********************************************************************/
    private boolean isDefaultGetContent() {
        // Asks which activity opens an image GET_CONTENT by default. When no default is set,
        // resolveActivity returns the system chooser, whose package differs from this one, so the
        // result is false.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        String currentDefault = resolveInfo.activityInfo.packageName;
        return currentDefault.equals(getPackageName());
    }

    /**
     * Same check for ACTION_PICK.
     */
    private boolean isDefaultPick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        String currentDefault = resolveInfo.activityInfo.packageName;
        return currentDefault.equals(getPackageName());
    }

    /**
     * True when another app launched this one asking for an image. This changes both the start
     * event and what sendImage does.
     */
    public boolean isPickIntent() {
        String action = getIntent().getAction();
        return Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action);
    }

    /********************************************************************
     *	Image
     ********************************************************************/
    private void setupImageLoader() {
        // By default images are cached only in memory. RGB_565 uses 2 bytes per pixel instead of
        // the 4 used by ARGB_8888, halving bitmap memory.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisc(false);
        optionsBuilder.showStubImage(R.drawable.blank);
        optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        // 1 * 1024 * 1024 gives 1,048,576 bytes of memory cache; the disc limit on the next line
        // is 50 * 1024 * 1024, or 52,428,800 bytes.
        configBuilder.memoryCacheSize(1 * 1024 * 1024);
        configBuilder.discCacheSize(50 * 1024 * 1024)
                .build();
        configBuilder.defaultDisplayImageOptions(optionsBuilder.build());
        configBuilder.imageDecoder(new ThumbnailImageDecoder(this, false));
        // Weak references let the garbage collector reclaim cached bitmaps that nothing else
        // holds.
        configBuilder.memoryCache(new WeakMemoryCache());
        // Keeps only one decoded size per image in memory; decoding and downloading go through the
        // app's thumbnail classes.
        configBuilder.denyCacheImageMultipleSizesInMemory()
                .imageDownloader(new ThumbnailImageDownloader(this));

        // Initialises the shared singleton, so these settings apply to every caller of
        // ImageLoader.getInstance().
        ImageLoader.getInstance().init(configBuilder.build());
    }

    /**
     * For a pick caller, the image URI goes back as the result and the activity finishes. The
     * bitmap is added in the data extra only if the caller set return-data. Otherwise an
     * ACTION_SEND goes straight to packageName, or through a chooser when packageName is null or
     * empty. In both cases the image is then uploaded, logged and favorited; finish only schedules
     * the close, so these calls still run.
     */
    public void sendImage(BaseImage image, String packageName) {
        if (isPickIntent()) {
            Bundle myExtras = getIntent().getExtras();
            Intent result = new Intent(null, image.getUri());
            if (myExtras != null && myExtras.getBoolean("return-data")) {
                Bitmap bitmap = image.getBitmap();
                if (bitmap != null) {
                    result.putExtra("data", bitmap);
                }
            }
            setResult(RESULT_OK, result);
            finish();
            FlurryAgent.logEvent(Flurry.SEND_TO + ":" + Flurry.UNKNOWN);
        } else {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, image.getUri());
            if (!TextUtils.isEmpty(packageName)) {
                share.setPackage(packageName);
                startActivity(share);
                FlurryAgent.logEvent(Flurry.SEND_TO + ":" + packageName);
            } else {
                startActivity(Intent.createChooser(share, "Share Image"));
                FlurryAgent.logEvent(Flurry.SEND_TO + ":" + Flurry.UNKNOWN);
            }
        }
        uploadImage(image);
        logImage(image);
        image.updateFavorite();
    }

    /**
     * Only images that implement IUploadableImage are sent. It reads sUUID directly, which is null
     * until getUUID or putUserInfo has set it.
     */
    public void uploadImage(BaseImage image) {
        if (image instanceof IUploadableImage) {
            IUploadableImage uploadableImage = (IUploadableImage) image;
            String uuid = MainActivity.sUUID;
            new UploadRequest(this, uploadableImage, uuid).send();
        }
    }

    /**
     * Same for ILogableImage, using sUserNo, which is -1 until it is known.
     */
    public void logImage(BaseImage image) {
        if (image instanceof ILogableImage) {
            ILogableImage logableImage = (ILogableImage) image;
            int userNo = MainActivity.sUserNo;
            new UseLogRequest(this, logableImage, userNo).send();
        }
    }

    /**
     * A random uuid as 32 hex digits: the 36-character string with its four hyphens removed.
     */
    private static String createUUID() {
        UUID deviceUuid = UUID.randomUUID();
        return deviceUuid.toString().replaceAll("-", "");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * -1 before the first selection, so no page receives onInvisible then.
     */
    private int mPreviousVisiblePage = -1;
    @Override
    public void onPageSelected(int position) {
        // Clears any preview or other back-stack entry in the activity so the new tab shows its
        // own content.
        FragmentUtils.popAllBackStack(getSupportFragmentManager());
        if(mViewPager != null
                && mViewPager.getAdapter() != null
                && mViewPager.getAdapter() instanceof FragmentPagerAdapter) {

            if(mPreviousVisiblePage >= 0) {
                Fragment fragment = ((FragmentPagerAdapter) mViewPager.getAdapter()).getItem(mPreviousVisiblePage);
                if(fragment instanceof IPageVisibleTrigger) {
                    ((IPageVisibleTrigger) fragment).onInvisible();
                }
            }

            Fragment fragment = ((FragmentPagerAdapter) mViewPager.getAdapter())
                    .getItem(position);

            // onVisible is called only if the fragment is already shown; a fragment that is not
            // attached or is hidden gets no call.
            if (fragment instanceof IPageVisibleTrigger && fragment.isVisible()) {
                ((IPageVisibleTrigger) fragment).onVisible();
            }
            FlurryAgent.logEvent(Flurry.MAIN_TAB + ":" + fragment.getClass().getSimpleName());
        }
        // Kept for the next change and saved so that onCreate can restore it.
        mPreviousVisiblePage = position;
        putLastPage(position);
    }

    private void putLastPage(int lastPageIndex) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // The key is the class's simple name, "MainActivity".
        editor.putInt(getClass().getSimpleName(), lastPageIndex);
        editor.commit();
    }

    private int getLastPage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt(getClass().getSimpleName(), 1);
    }

    public static String sUserName;

    /**
     * Loads the nickname into the static, which is null if it was never saved.
     */
    public void loadUserName() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MainActivity.sUserName = prefs.getString(Prefs.UserName.KEY, Prefs.UserName.DEFAULT_VALUE);
    }

    /**
     * Commits first and then updates the static, so both stay in step.
     */
    public void saveUserName(String userName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Prefs.UserName.KEY, userName);
        editor.commit();
        MainActivity.sUserName = userName;
    }
}
