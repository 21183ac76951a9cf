package com.fenlalix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.dou361.dialogui.DialogUIUtils;
import com.elmenix.news.utils.BanDaoUtils;
import com.elmenix.news.utils.DateUtils;
import com.elmenix.news.utils.UnitConverter;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshListView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Small helpers shared by the new screens: status bar, keyboard, sizes, list set-up, network,
 * request time stamps and image saving.
 */
public class JerryUtils {

    /** The status bar in white with dark icons (grey before Android 6, which has no dark icons). */
    public static void setStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            setStatusBarColor(activity, Color.WHITE);
        } else {
            setStatusBarColor(activity, Color.GRAY);
        }
    }

    /** Colours the status bar and keeps the content below it. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(true);
            root.requestApplyInsets();
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return UnitConverter.dip2px(context, dp);
    }

    public static void hideKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * While the soft keyboard is up, scrolls main so that the bottom of scroll stays visible above
     * it; scrolls back when the keyboard goes.
     */
    public static void addLayoutListener(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                main.getWindowVisibleDisplayFrame(visible);
                int hidden = main.getRootView().getHeight() - visible.bottom;
                if (hidden > main.getRootView().getHeight() / 4) {
                    int[] location = new int[2];
                    scroll.getLocationInWindow(location);
                    int over = location[1] + scroll.getHeight() - visible.bottom;
                    if (over > 0) {
                        main.scrollTo(0, main.getScrollY() + over);
                    }
                } else {
                    main.scrollTo(0, 0);
                }
            }
        });
    }

    public static boolean isNetWorkOk(Context context) {
        return BanDaoUtils.isNetWorkOk(context);
    }

    /** Same names in the same order; a null list equals nothing. */
    public static boolean isListEqual(List<String> list1, List<String> list2) {
        return list1 != null && list1.equals(list2);
    }

    /** The request time stamp in seconds. */
    public static int getSecondTimestamp(Date date) {
        return (int) (date.getTime() / 1000);
    }

    /** An id made only from the build properties, so it stays the same without any permission. */
    public static String getUniquePsuedoID() {
        String board = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        return new UUID(board.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }

    /** True when the last row of the list is shown in full. */
    public static boolean isLastItemVisible(ListView listView) {
        if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
            return true;
        }
        int last = listView.getAdapter().getCount() - 1;
        if (listView.getLastVisiblePosition() < last) {
            return false;
        }
        View lastChild = listView.getChildAt(last - listView.getFirstVisiblePosition());
        return lastChild != null && lastChild.getBottom() <= listView.getBottom() - listView.getTop();
    }

    /** Shows when the list was last refreshed (saved under key) and records now. */
    public static void setLastUpdateTime(PullToRefreshListView view, String key) {
        Context context = view.getContext();
        view.getHeaderLoadingLayout().setLastUpdatedLabel(UsrPreference.getData(context, key, "暂未更新"));
        UsrPreference.setData(context, key, DateUtils.getCurrentDate());
    }

    /**
     * A vertical list with row dividers. canRefresh tells whether the list refreshes and loads
     * more; those come with the LoadingListener that such callers set.
     */
    public static void initRecyclerView(XRecyclerView recyclerView, boolean canRefresh, Context context) {
        initRecyclerViewNoLine(recyclerView, canRefresh, context);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    public static void initRecyclerViewNoLine(XRecyclerView recyclerView, boolean canRefresh, Context context) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    public static void initGridRecyclerView(XRecyclerView recyclerView, boolean canRefresh, int spanCount, Context context) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    /**
     * Scrolls so that position becomes the first visible row. A target below the screen is first
     * brought into view; the caller repeats the call from onScrolled until it is at the top.
     */
    public static void smoothMoveToPosition(RecyclerView recyclerView, int position) {
        int first = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int last = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < first || position > last) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            recyclerView.smoothScrollBy(0, recyclerView.getChildAt(position - first).getTop());
        }
    }

    /** Loads the picture at full width, the height following its aspect ratio. */
    public static void loadIntoUseFitWidth(Context context, String url, int errorImageId, final ImageView imageView) {
        Glide.with(context).load(url).placeholder(errorImageId).error(errorImageId)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        fitHeight(imageView, resource);
                        super.onResourceReady(resource, animation);
                    }
                });
    }

    private static void fitHeight(ImageView imageView, Drawable drawable) {
        int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        if (width > 0 && drawable.getIntrinsicWidth() > 0) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()
                    + imageView.getPaddingTop() + imageView.getPaddingBottom();
            imageView.setLayoutParams(params);
        }
    }

    /** Downloads the picture at imageUrl into the Pictures folder and adds it to the gallery. */
    public static void saveBitmapFromView(final Activity activity, final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    Bitmap bitmap = Glide.with(activity.getApplicationContext()).load(imageUrl).asBitmap()
                            .into(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL,
                                    com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).get();
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    dir.mkdirs();
                    File file = new File(dir, "news_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    message = "图片已保存至" + file.getAbsolutePath();
                } catch (Exception e) {
                    message = "图片保存失败";
                }
                final String text = message;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUIUtils.showToast(text);
                    }
                });
            }
        }).start();
    }
}
