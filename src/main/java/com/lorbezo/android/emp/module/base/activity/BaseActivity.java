package com.lorbezo.android.emp.module.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorbezo.android.emp.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's screens. onCreate runs the template steps in a fixed order: the content view,
 * onCreatingBase (where subclasses bind their views), the toolbar, initVariables, initBundle and
 * initViews. initVariables comes before initBundle and initViews because both use what it creates.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Filled by the subclass's binding in onCreatingBase, and null before that step runs.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Writes playlists to Room and answers through onPlaylistUpdated.
     */
    protected BasePresenter mPresenter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the default font that MusicApplication configures for Calligraphy.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before onCreatingBase, because the binding looks its views
        // up from the window's decor view.
        setContentView(provideContentView());
        onCreatingBase(savedInstanceState);
        // The toolbar is bound by the subclass's binding in onCreatingBase.
        setSupportActionBar(mToolbar);
        setToolbarTitle();
        // Created before initVariables, so every later template step can use the presenter.
        mPresenter = new BasePresenter(this);
        initVariables();
        // Gets the intent that started the screen. Intents delivered later through onNewIntent do
        // not reach it.
        initBundle(getIntent());
        initViews();
    }

    /**
     * Called on the main thread after the presenter has changed a playlist.
     */
    public void onPlaylistUpdated() {

    }

    /**
     * The view that snack bars attach to.
     */
    protected View getParentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Shows the playing song's album art as the window background; the theme's background stays
     * when the art cannot be loaded.
     */
    protected void updateBackground(Uri songUri) {
        // Glide.with(this) ties the request to this activity's lifecycle, so a load still running
        // when the screen goes away is dropped.
        Glide.with(this)
                .load(songUri)
                .asBitmap()
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), resource));
                    }
                });
    }

    protected abstract void onCreatingBase(Bundle savedInstanceState);

    protected abstract void initBundle(Intent intent);

    protected abstract int provideContentView();

    protected abstract void initVariables();

    protected abstract void initViews();

    /**
     * Runs after setSupportActionBar, so the support action bar is already the toolbar.
     */
    protected abstract void setToolbarTitle();

    /**
     * Receives the height the bottom player takes at the bottom of the screen, 0 when hidden.
     */
    protected abstract void setMarginFromBottomSheet(int height);
}
