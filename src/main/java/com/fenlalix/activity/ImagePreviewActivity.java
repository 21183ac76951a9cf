/*
 * Shows one image from the "url" extra, loaded by Glide with a progress bar and a fallback
 * drawable, and offers saving it to the gallery on long press. Saving first checks the storage
 * write permission. If it is missing, both storage permissions are requested under request code 1,
 * and onRequestPermissionsResult saves only when every one was granted. A tap or back press closes
 * the screen with a fade transition.
 */
package com.fenlalix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenlalix.utils.JerryDialog;
import com.fenlalix.utils.JerryUtils;
import com.elmenix.news.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.dou361.dialogui.DialogUIUtils;
import com.github.chrisbanes.photoview.PhotoView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_image_preview)
public class ImagePreviewActivity extends Activity {
    @ViewInject(R.id.imageView)
    PhotoView imageView;
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;

    private String imageUrl = "";
    /**
     * Both read and write storage are requested together, although only the write permission is
     * checked before saving.
     */
    private String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        imageUrl = getIntent().getStringExtra("url");
        Log.e("TAG","图片链接："+imageUrl);
        // Without a "url" extra nothing is loaded and the view keeps whatever the layout gives it.
        if (imageUrl != null) {
            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.defhdp)
                    .error(R.drawable.defhdp)
                    .into(new GlideDrawableImageViewTarget(imageView) {

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(ImagePreviewActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                            // The super call lets the base target display the drawable; it is then
                            // also set directly on the view.
                            super.onResourceReady(resource, animation);
                            imageView.setImageDrawable(resource);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String[] dialogItem = {"保存到相册"};
                // The dialog has a single item, so index 0 is the only choice handled.
                JerryDialog.showSelectDialog(ImagePreviewActivity.this, dialogItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:  // 保存图片
                                int permission = PermissionChecker.checkSelfPermission(ImagePreviewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (permission != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(PERMISSIONS, 1);
                                } else {
                                    // The save works from imageUrl, not from the displayed
                                    // drawable.
                                    JerryUtils.saveBitmapFromView(ImagePreviewActivity.this,imageUrl);
                                }
                                break;
                        }
                    }
                });
                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // An empty results array, as when the request is interrupted, counts as denied.
            // Results of [GRANTED, DENIED] also give false, so saving needs every requested
            // permission.
            boolean granted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                JerryUtils.saveBitmapFromView(ImagePreviewActivity.this,imageUrl);
            } else {
                DialogUIUtils.showToast("请允许使用存储权限！");
            }
        } else {
            // Any request code other than 1 also shows the permission toast.
            DialogUIUtils.showToast("请允许使用存储权限！");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Bound by xUtils to the image view, so a single tap closes the preview.
     */
    @Event(R.id.imageView)
    private void onClick(View view) {
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applies the fade transition to the closing screen instead of the default animation.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

}
