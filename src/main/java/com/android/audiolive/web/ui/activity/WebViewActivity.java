/*
 * Builds its layout in code: a toolbar above a container that fills the rest, with a
 * WebViewFragment for the "url" extra placed in the container. The fragment's page is loaded in
 * onStart, once per activity instance, and activity results are forwarded to the fragment. The
 * toolbar title comes from the "title" extra, or from later title changes when that extra is
 * empty.
 */
package com.android.audiolive.web.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.audiolive.base.TopBaseActivity;
import com.android.audiolive.web.ui.fragment.WebViewFragment;

/**
 * Shows a web page: extras "title" (the bar title; when empty the page's own title is shown) and
 * "url", loaded in a WebViewFragment.
 */
public class WebViewActivity extends TopBaseActivity {

    private Toolbar toolbar;
    private WebViewFragment fragment;
    private String title;
    private boolean loaded;
    /**
     * Id of the fragment container. It is saved across recreation so the restored fragment is
     * found under the same id.
     */
    private int containerId = View.NO_ID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        toolbar.setTitle(title == null ? "" : title);
        // Back arrow from the appcompat resources; tapping it acts like the back key.
        toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        // A generated id can differ after recreation, while the fragment manager restores the
        // fragment into the container id it was added to. So the saved id is reused, and a new one
        // is generated only on first creation.
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt("containerId", View.NO_ID);
        }
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        container.setId(containerId);
        // Height 0 with weight 1 gives the container all the space left below the toolbar.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (savedInstanceState != null) {
            // On recreation the fragment manager has already restored the fragment, so adding
            // another would stack two.
            fragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(container.getId());
        }
        if (fragment == null) {
            fragment = WebViewFragment.newInstance(url);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's view exists once the activity has started; the page is loaded once.
        if (!loaded && fragment != null && fragment.getView() != null) {
            // The flag makes later onStart calls, such as after returning from another screen,
            // skip the reload.
            loaded = true;
            fragment.onLazyLoad();
        }
    }

    /**
     * The page's title (from ChromeClient) is shown when no title was given.
     */
    @Override
    protected void onTitleChanged(CharSequence pageTitle, int color) {
        super.onTitleChanged(pageTitle, color);
        // Activity.setTitle calls, such as the one ChromeClient makes, reach this method. A title
        // passed in the extras takes precedence.
        if (toolbar != null && TextUtils.isEmpty(title) && pageTitle != null) {
            toolbar.setTitle(pageTitle);
        }
    }

    /**
     * The file chooser is started by the activity, so its result is handed to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            // Forwarded for every request code; the fragment decides what to handle.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
