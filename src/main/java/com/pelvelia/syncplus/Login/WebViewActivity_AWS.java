/*
 * Shows one of four account web pages in an embedded WebView, chosen by a page key in the
 * launching intent. For the edit-profile and add-employee pages, the logged-in account is appended
 * as a query parameter. A progress bar follows page loading, and every link is kept inside the
 * WebView. When a resource whose URL equals the login page URL loads, the activity sets a flag and
 * calls onBackPressed, so it finishes with RESULT_OK and a finish marker instead of navigating
 * back. Otherwise back walks the WebView history before leaving normally.
 */
package com.pelvelia.syncplus.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelvelia.syncplus.AndroidBug5497Workaround;
import com.pelvelia.syncplus.Protocol;
import com.pelvelia.syncplus.R;

public class WebViewActivity_AWS extends Activity {
    private static final String TAG = "WebViewActivity_AWS";
    public WebView mWebView;
    public String sDisplayPageIndex, sCurrentLoginAccount;
    /**
     * Set only when the login page URL is seen; it switches onBackPressed from going back in
     * history to finishing with a result.
     */
    public boolean bCloseActivityDirectly = false;
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.webview_activity_fragment);
        setProgressBarVisibility(true);

        // The launching intent must carry extras, and SetView compares sDisplayPageIndex with
        // equals, so a missing page key fails there.
        Bundle extras = getIntent().getExtras();
        sDisplayPageIndex = extras.getString(Protocol.sPageIndex);
        sCurrentLoginAccount = extras.getString(Protocol.sCurrentLoginAccountIndex);

        // SetView starts the page load, so both extras must be read before this call.
        SetView();

        AndroidBug5497Workaround.assistActivity( this );
        this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

    }


    private void SetView()
    {
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mWebView = (WebView) findViewById(R.id.wv_registration);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100. The bar is hidden at 100 and shown again for any
                // lower value, for example when a new page starts loading.
                mProgressBar.setProgress(progress);
                // Hide the progress bar once the page has finished loading
                if(progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });


        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setDomStorageEnabled(true);

        // Allow for zooming to take place.
        mWebView.getSettings().setBuiltInZoomControls(true);

        // If the key matches none of the four constants, nothing is loaded and the WebView stays
        // blank.
        if(sDisplayPageIndex.equals(Protocol.sPageIndex_AWS_Registration)) {
            mWebView.loadUrl(Protocol.sAWS_Website_Registration_URL);
        }
        else if(sDisplayPageIndex.equals(Protocol.sPageIndex_AWS_ForgetPassword)) {
            mWebView.loadUrl(Protocol.sAWS_Website_ForgetPassword_URL);
        }
        else if(sDisplayPageIndex.equals(Protocol.sPageIndex_AWS_EditProfile)) {
            mWebView.loadUrl(Protocol.sAWS_Website_EditProfile_URL + "?user_email=" + sCurrentLoginAccount);
        }
        else if(sDisplayPageIndex.equals(Protocol.sPageIndex_AWS_AddEmployeeAccount)) {
            mWebView.loadUrl(Protocol.sAWS_Website_AddEmployeeAccount_URL + "?user_email=" + sCurrentLoginAccount);
        }

    }

    WebViewClient mWebViewClient =
            new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d(TAG, "shouldOverrideUrlLoading");

                    // Loading the URL in the same view and returning true keeps every navigation
                    // inside this WebView rather than handing it to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onLoadResource(WebView view, String url) {

                    // Reaching the login page means the web flow is done; close this activity
                    if(url.equals(Protocol.sAWS_Website_Login_URL)) {
                        Log.d(TAG, "onLoadResource");
                        bCloseActivityDirectly = true;
                        onBackPressed();
                    }
                    else {
                        Log.d(TAG, "onLoadResource false");
                        super.onLoadResource(view, url);
                    }

                }

            };

    @Override
    public void onBackPressed() {
        // The flag takes priority over history, so the activity leaves even when there are pages
        // to go back to.
        if (mWebView.canGoBack() && !bCloseActivityDirectly) {
            Log.d(TAG, "onBackPressed true");
            mWebView.goBack();
        } else {
            Log.d(TAG, "onBackPressed false");
            if(bCloseActivityDirectly) {
                Log.d(TAG, "bCloseActivityDirectly");
                Intent intent = new Intent();
                // The result carries the edit-profile finish marker whichever of the four pages
                // was opened.
                intent.putExtra(Protocol.sActivityResultIndex, Protocol.sPageIndex_AWS_EditProfileFinish);
                setResult(RESULT_OK, intent);
                finish();
            }
            else
                super.onBackPressed();

        }
    }

    public void onResume() {
        Log.d(this.getClass().getSimpleName(), "onResume()");
        super.onResume();
    }

    public void onPause() {
        Log.d(this.getClass().getSimpleName(), "onPause()");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(this.getClass().getSimpleName(), "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(this.getClass().getSimpleName(), "onDestroy()");
        super.onDestroy();
    }
}
