/*
 * Runs a photo editing screen as the listener of an IPGEditView. The activity calls setActivity,
 * then onCreate, which reads the input and output paths from the intent, builds the step, bitmap,
 * size and sdk managers plus a single-thread executor, and starts cache clearing. onResume and
 * onPause use mSdkManager, so neither may come before onCreate. An effect menu tap creates a
 * controller in mCurrentMenuController and hands it the shared activity, view and managers; back,
 * apply and key-back are then routed to it. Saving either submits a task that writes mDstPhotoPath
 * or, when the current step still points at the input file, finishes without setting a result.
 */
package us.renbenix.edit.sdk.base.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL10;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.bigdata.BDLocalInfo;
import us.renbenix.bigdata.BDStatistics;
import us.renbenix.edit.sdk.base.PGEditClearCacheService;
import us.renbenix.edit.sdk.base.PGEditTools;
import us.renbenix.edit.sdk.base.bean.MakePhotoBean;
import us.renbenix.edit.sdk.base.bean.PGEditMenuBean;
import us.renbenix.edit.sdk.base.bean.PGExifInfo;
import us.renbenix.edit.sdk.base.view.IPGEditView;
import us.renbenix.edit.sdk.base.view.IPGEditViewListener;
import us.renbenix.edit.sdk.core.utils.Exif;
import us.renbenix.edit.sdk.core.utils.SdkLog;

public class PGEditController implements IPGEditViewListener {
    private static final String TAG = PGEditController.class.getSimpleName();

    /**
     * Distinct codes 1 through 9, declared out of numeric order; a new code must differ from all
     * of them.
     */
    protected static final int RELOAD_PHOTO = 6;
    protected static final int FAIL_FOR_SDCARD = 1;
    protected static final int SET_COMPARE_PHOTO = 2;
    protected static final int SET_FIRST_SHOW_PHOTO = 3;
    protected static final int SHOW_FIRST_FAIL = 4;
    protected static final int SHOW_PHOTO_FOR_STEP = 5;
    protected static final int SAVE_PHOTO_SUCCESS_FINISH = 7;
    protected static final int MAKE_PHOTO_FAIL = 8;
    protected static final int SHOW_FIRST_FAIL_FOR_SDCARD = 9;

    protected Handler mHandler = new i(this);

    /**
     * Null until the first effect menu tap and replaced on each later one; the about entry leaves
     * it unchanged.
     */
    protected b mCurrentMenuController;
    IPGEditView mEditView;
    boolean hasInit;
    protected us.renbenix.edit.sdk.base.b.d mSdkManager;

    protected us.renbenix.edit.sdk.base.b.a mBitmapManager;

    protected us.renbenix.edit.sdk.base.b.c mPhotoSizeManager;

    protected us.renbenix.edit.sdk.base.b.e mStepManager;

    protected DisplayMetrics mDisplayMetrics;

    protected Activity mActivity;
    protected Context mContext;

    protected List mPGEditMenusBeanList;

    protected String mPhotoPath;
    protected String mDstPhotoPath;

    protected ExecutorService mExecutorService;

    public void setActivity(Activity activity) {
        mActivity = activity;
        // Application context, used for prefs, menus and managers; activity-level calls go through
        // mActivity.
        mContext = activity.getApplicationContext();
    }

    public void onCreate(IPGEditView pgEditView) {

        BDStatistics.init(mActivity.getApplicationContext(),
                getBDLocalInfo(mActivity));
        BDStatistics.onEventNoKey(mActivity, "id_1_1");
        initIntent();
        mEditView = pgEditView;
        mEditView.setListener(this);
        String editCache = us.renbenix.edit.sdk.base.b.c.a(
                mActivity.getApplicationContext(), "pgEditCache").toString();
        // Cache names are listed before the step manager is created and are passed to the cache
        // cleaner at the end; File.list returns null when the path is not a readable directory, so
        // matrix may be null.
        final String[] matrix = new File(editCache).list();
        us.renbenix.edit.sdk.base.b.b.a().b();
        mDisplayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay()
                .getMetrics(mDisplayMetrics);
        Context context = mActivity.getApplicationContext();
        String cachePath = us.renbenix.edit.sdk.base.b.c.a(
                mActivity.getApplicationContext(), "pgEditCache").toString();
        mStepManager = new us.renbenix.edit.sdk.base.b.e(cachePath);
        context = mActivity.getApplicationContext();
        // Comes from mEditView, so the view must be set first.
        PGGLSurfaceView stepGLView = mEditView.getPGGLSurfaceView();
        mSdkManager = new us.renbenix.edit.sdk.base.b.d(context, stepGLView);

        mBitmapManager = new us.renbenix.edit.sdk.base.b.a();

        mPhotoSizeManager = new us.renbenix.edit.sdk.base.b.c(
                mDisplayMetrics, mContext);

        // One worker thread: photo loading and step moves run one at a time, in the order they
        // were submitted.
        mExecutorService = Executors.newSingleThreadExecutor();

        // 清除文件缓存
        PGEditClearCacheService.a(
                mStepManager.i(), matrix, mContext);
    }

    protected void initIntent() {
        mPhotoPath = mActivity.getIntent().getStringExtra("input");
        mDstPhotoPath = mActivity.getIntent().getStringExtra(
                "output_file");
        // Output defaults to the input path with "_edit" before the extension, e.g. /x/a.jpg gives
        // /x/a_edit.jpg. Only the extension of the file name is used, and a name without one gets
        // "_edit" appended.
        if (mPhotoPath != null && mDstPhotoPath == null) {
            // lastIndexOf gives -1 when the character is absent, so a bare name 'photo' has dot -1
            // <= -1 and becomes 'photo_edit'; '/x/.a' has dot 3 > slash 2 and becomes
            // '/x/_edit.a'.
            int dot = mPhotoPath.lastIndexOf('.');
            if (dot <= mPhotoPath.lastIndexOf('/')) {
                dot = mPhotoPath.length();
            }
            mDstPhotoPath = mPhotoPath.substring(0, dot) + "_edit" + mPhotoPath.substring(dot);
        }
    }

    protected void initPhoto() {
        mExecutorService.execute(new k(this));
    }

    protected void showFirstGLSurfaceView() {
        // Needs mBitmapManager.b loaded; entries 0 and 1 of the result size both the compare view
        // and the task.
        int[] lwh = mPhotoSizeManager.b(
                mBitmapManager.b.getWidth(),
                mBitmapManager.b.getHeight());
        mEditView.getCompareGLSurfaceView().setGLSurfaceViewLayoutParam(lwh[0], lwh[1]);
        mEditView.getCompareGLSurfaceView().hidePGGLSurfaceView();
        MakePhotoBean m = new MakePhotoBean();

        m.setGpuCmd("Effect=Normal");

        us.renbenix.edit.sdk.base.c.a runnable = new us.renbenix.edit.sdk.base.c.a();
        us.renbenix.edit.sdk.base.c.d task = new us.renbenix.edit.sdk.base.c.d();
        // task is attached to runnable and then filled in; only runnable is passed to mSdkManager.
        runnable.a(task);
        task.a(mBitmapManager.b);
        task.a(m);

        task.a(lwh[0], lwh[1]);

        mSdkManager.b(runnable);
    }

    private BDLocalInfo getBDLocalInfo(Context context) {
        BDLocalInfo localInfo = new BDLocalInfo();
        // All values are fixed except the third pid, which is taken from the package name of the
        // given context.
        localInfo.setClient("EditSDK_Android_1.0");
        localInfo.setChannel("");
        localInfo.setCuid("");
        localInfo.setCid("_");
        localInfo.setAppPicCount("0");
        localInfo.setSysPicCount("0");
        localInfo.setNewUserTime("0");
        localInfo.setDebug(false);
        localInfo.setGPS("", "");
        localInfo.setThirdPid(context.getPackageName());
        return localInfo;
    }

    public void onResume() {
        mSdkManager.a();
    }

    public void onPause() {
        mSdkManager.b();
    }

    public void onDestroy() {
        BDStatistics.onDestroy(mActivity.getApplicationContext());
        if (mExecutorService != null) {
            // shutdown lets queued tasks finish but rejects new ones, so initPhoto or a step click
            // after this throws RejectedExecutionException.
            mExecutorService.shutdown();
        }
    }

    private void checkGPUForThinFace(GL10 glSurface, Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "edit_effect_info", Context.MODE_PRIVATE);
        boolean isChecked = shared.getBoolean(
                "is_checked_thin_face", false);
        // Runs once: is_checked_thin_face is set true at the end whatever the GPU, so later calls
        // stop here; only a matching renderer and version write is_use_high_for_thin_face as
        // false.
        if (!isChecked) {
            String GPU_TYPE = "Adreno (TM) 320";
            String GPU_VERSION = "4.1 AU";
            String showGPUType = glSurface.glGetString(GL10.GL_RENDERER);
            if (GPU_TYPE.equals(showGPUType)) {
                String showGPUVersion = glSurface.glGetString(GL10.GL_VERSION);
                // 'X@Y' gives pv[1] 'Y', and 'X@Y@Z' also gives 'Y', so only the text between the
                // first and second '@' is compared.
                String[] pv = showGPUVersion.split("@");
                if (pv.length > 1) {
                    if (GPU_VERSION.equals(pv[1])) {
                        SharedPreferences shared1 = context
                                .getSharedPreferences(
                                        "edit_effect_info",
                                        Context.MODE_PRIVATE);
                        shared1.edit()
                                .putBoolean(
                                        "is_use_high_for_thin_face",
                                        false).commit();

                    }
                }
            }
            SharedPreferences shared1 = context.getSharedPreferences(
                    "edit_effect_info",
                    Context.MODE_PRIVATE);
            shared1.edit()
                    .putBoolean("is_checked_thin_face",
                            true).commit();
        }
    }

    private void checkLightHSL(final Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "edit_effect_info", Context.MODE_PRIVATE);
        boolean isChecked = shared.getBoolean(
                "is_checked_hsl", false);
        // Acts only while is_checked_hsl is false, a flag this method reads but never writes; the
        // local sdkManager is separate from mSdkManager and built from the context alone.
        if (!isChecked) {
            final Handler handler = new Handler(Looper.getMainLooper());
            us.renbenix.edit.sdk.base.b.d sdkManager = new us.renbenix.edit.sdk.base.b.d(
                    context);
            sdkManager.a();
            sdkManager
                    .a(new m(context, handler, sdkManager));
        }
    }

    protected void showFirstImageViewPhoto() {

        SdkLog.i(TAG, "setFirstShowPhoto, width = "
                + mBitmapManager.a.getWidth() + ", height = "
                + mBitmapManager.a.getHeight());
        // The bitmap size goes into mPhotoSizeManager.a before b() and c() are read for the
        // layout.
        mPhotoSizeManager.a(
                mBitmapManager.a.getWidth(),
                mBitmapManager.a.getHeight());

        mEditView.setImageViewLayoutParam(mPhotoSizeManager.b(),
                mPhotoSizeManager.c());
        mEditView.setImageViewPhoto(mBitmapManager.a);

        mPGEditMenusBeanList = us.renbenix.edit.sdk.base.b.b.a(
                mContext);
        // Appended after the loaded menus, so the about entry is last in the list shown.
        addAbout();
        mEditView.showFirstImageViewPhoto(mPGEditMenusBeanList,
                3.5F, mMenuClickListener);
    }

    private void addAbout() {
        // Only icon, name and a null child list are set; menuClick sends any effect outside its
        // seven listed ones to the about dialog.
        PGEditMenuBean bean = new PGEditMenuBean(mContext);
        bean.setChildList(null);
        bean.setIcon("pg_sdk_edit_about");
        bean.setName("pg_sdk_edit_about");
        mPGEditMenusBeanList.add(bean);
    }

    protected boolean hasChanged() {
        // Equal paths mean there is nothing to save; needs mPhotoPath and mStepManager.g() to be
        // non-null, and savePhoto checks g() before calling here.
        String steppath = mStepManager.g().b();
        if (!mPhotoPath.equals(steppath)) {
            return true;
        }
        return false;
    }

    ;

    private void savePhoto() {

        // Returns before the progress view is shown when there is no current step.
        if (mStepManager.g() == null) {
            return;
        }

        mEditView.showProgress();

        if (hasChanged()) {
            List idList = mStepManager.e();
            int currentStep = mStepManager.c();
            int i = 0;
            for (; i < idList.size(); i++) {
                // Only indices up to currentStep are visited: 5 entries with currentStep 2 visit
                // 0, 1 and 2.
                if (i > currentStep)
                    continue;
                us.renbenix.edit.sdk.base.b.f f = ((us.renbenix.edit.sdk.base.b.g)
                        idList.get(i)).c();

                if (f != null) {
                    us.renbenix.edit.sdk.base.a.a sdkEffect = f.a();
                    String[] params = f.b();
                    String[] data = null;
                    if (params != null) {
                        data = new String[params.length];
                        int index = 0;
                        for (; index < data.length; index++) {
                            // Effect name, '_' and parameter: name E with params a and b gives E_a
                            // and E_b.
                            data[index] = sdkEffect.name() + "_" + params[index];
                        }
                    }
                }
            }
            savePhotoForChanged();
        } else {
            savePhotoForNoChanged();
        }
    }

    protected void savePhotoForChanged() {
        MakePhotoBean m = new MakePhotoBean();
        m.setGpuCmd("Effect=Normal");
        int rotate = 0;
        // Rotation comes from the current step's file, the same path the save task reads.
        rotate = PGEditTools.getRotatedDegree(mStepManager.g()
                .b());
        m.setRotate(rotate);
        PGExifInfo exifInfo = new PGExifInfo(Exif.getExifData(mPhotoPath));
        exifInfo.setOrientation(0);// Fixed orientation is 0; not use rotate from
        // bitmap;
        us.renbenix.edit.sdk.base.c.a task = us.renbenix.edit.sdk.base.c.j.a(
                mStepManager.g().b(), mDstPhotoPath, m, new l(this),
                System.currentTimeMillis(), exifInfo.getExifData(), mStepManager.h(), mContext);
        // The task reads the step file, writes mDstPhotoPath with EXIF taken from the original
        // input, and is handed an l built on this controller.
        mSdkManager.a(task);
    }

    protected void savePhotoForNoChanged() {
        // No result is set, so the caller gets any result set earlier or the platform default
        // RESULT_CANCELED.
        sendBroadCastForCancel();
        mActivity.finish();
    }

    protected void savePhotoSuccessFinish(Message msg) {
        sendBroadCastForSuccess();
    }

    protected void sendBroadCastForSuccess() {
        sendBroadCast("success");
        Intent sucessIntent = new Intent();
        // Same key that initIntent reads, so the caller gets back the path it gave or the derived
        // _edit path.
        sucessIntent.putExtra("output_file", mDstPhotoPath);
        mActivity.setResult(Activity.RESULT_OK, sucessIntent);
        mActivity.finish();
    }

    private void sendBroadCastForCancel() {
        sendBroadCast("cancel");
    }

    /**
     * Empty hook called with "success" or "cancel"; subclasses can override it.
     */
    protected void sendBroadCast(String action) {

    }

    private View.OnClickListener mMenuClickListener = new j(this);

    protected void menuClick(View view) {
        // The tag must be a PGEditMenuBean, or the cast throws ClassCastException.
        PGEditMenuBean bean = (PGEditMenuBean) view.getTag();
        // Effects are compared by identity; anything unmatched shows the about dialog and returns.
        if (bean.getEffect() == us.renbenix.edit.sdk.base.a.a.effectClass) {
            mCurrentMenuController = new y(mActivity, mEditView);
        } else if (bean.getEffect() == us.renbenix.edit.sdk.base.a.a.lightzoneClass) {
            mCurrentMenuController = new bd(mActivity, mEditView);
        } else if (bean.getEffect() == us.renbenix.edit.sdk.base.a.a.cropClass) {
            mCurrentMenuController = new v();
        } else if (bean.getEffect() == us.renbenix.edit.sdk.base.a.a.rotateClass) {
            mCurrentMenuController = new bk();
        } else if (bean.getEffect() == us.renbenix.edit.sdk.base.a.a.frameClass) {
            mCurrentMenuController = new ah();
        } else if (bean.getEffect() == us.renbenix.edit.sdk.base.a.a.lightingClass) {
            mCurrentMenuController = new au(mActivity, mEditView);
        } else if (bean.getEffect() == us.renbenix.edit.sdk.base.a.a.tiltshiftClass) {
            mCurrentMenuController = new bn(mActivity, mEditView);
        } else {
            showAboutDialog();
            return;
        }
        // Each new controller gets the activity, bean, view and the three managers before f(),
        // including the controllers built without arguments.
        mCurrentMenuController.a(mActivity);
        mCurrentMenuController.a(bean);
        mCurrentMenuController.a(mEditView);
        mCurrentMenuController.a(mSdkManager);
        mCurrentMenuController.a(mBitmapManager);
        mCurrentMenuController.a(mPhotoSizeManager);
        mCurrentMenuController.f();
    }

    public void effectProductChangeEvent() {
        if (mCurrentMenuController != null
                && mCurrentMenuController instanceof y) {
            ((y) mCurrentMenuController).q();
        }
    }

    private void showAboutDialog() {
        s pgEditAboutDialog = new s(
                PGEditController.this);
        pgEditAboutDialog.show();
    }

    @Override
    public void onLastStepClick() {
        // Both step moves are queued on the single worker, so they never overlap each other or
        // photo loading.
        mExecutorService.execute(new q(this));
    }

    @Override
    public void onNextStepClick() {
        mExecutorService.execute(new r(this));
    }

    @Override
    public void onGLCreated(GL10 mGL) {
        // 判断GPU版本，对瘦脸处理。其他设备上是否瘦脸，可以在这里添加判断
        mActivity.runOnUiThread(new o(
                PGEditController.this));
        // o is only posted and runs later on the UI thread; this check runs at once on the thread
        // that called onGLCreated.
        checkGPUForThinFace(mGL, mContext);
    }

    @Override
    public void onSavePhotoClick() {
        BDStatistics.onEventNoKey(mActivity, "id_1_3");
        savePhoto();
    }

    private void quitEdit() {
        // Asks first only when there is more than one step entry; otherwise it cancels and
        // finishes at once.
        if (needShowQuitDialog()) {
            mEditView.showQuitDialog(mActivity);
        } else {
            BDStatistics.onEventNoKey(mActivity, "id_1_2");
            sendBroadCastForCancel();
            mActivity.finish();
        }
    }

    protected boolean needShowQuitDialog() {
        if (mStepManager == null || mStepManager.g() == null) {
            return false;
        }

        // One entry gives false, two or more give true; a missing step manager or current step
        // also gives false.
        return mStepManager.e().size() > 1;
    }

    @Override
    public void onQuitDialogConfirm() {
        BDStatistics.onEventNoKey(mActivity, "id_1_2");
        // finish() does not end this method, so the cancel hook still runs.
        mActivity.finish();
        sendBroadCastForCancel();
    }

    @Override
    public void onQuitClick() {
        quitEdit();
    }

    @Override
    public void onBackClick() {
        // Needs an effect controller, which exists only after an effect menu tap; m() runs before
        // d().
        mCurrentMenuController.m();
        mCurrentMenuController.d();
    }

    @Override
    public void onSaveEffectClick() {
        // Hands over the step manager and an h built on this controller; needs
        // mCurrentMenuController, as onBackClick does.
        mCurrentMenuController.a(mStepManager,
                new h(this));
    }

    public void keyBack() {
        // A controller whose o() is false takes the key through m(); otherwise the key quits,
        // unless the view is in progress, in which case it is ignored.
        if (mCurrentMenuController != null
                && !mCurrentMenuController.o()) {
            mCurrentMenuController.m();
        } else if (!mEditView.isInProgressing()) {
            quitEdit();
        }
    }

    /**
     * final and package-private: subclasses can't override it, and only this package can call it.
     */
    final void refreshStep() {
        boolean enableLast = mStepManager.a();
        boolean enableNext = mStepManager.b();
        // a() drives the last button and b() the next one; enableNextAndLast takes next first.
        mEditView.enableNextAndLast(enableNext, enableLast);
    }
}
