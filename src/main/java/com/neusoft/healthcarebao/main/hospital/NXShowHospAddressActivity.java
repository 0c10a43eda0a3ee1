/*
 * Shows a hospital's route map image in a WebView. The base address arrives in the HOSP_URL extra.
 * A background thread first requests that address with ".png" appended, and only on an HTTP 200
 * reply is the same image address loaded into the WebView on the UI thread, fitted to the screen
 * with zoom enabled. A waiting dialog covers the check and is hidden on success, on any other
 * reply code and in each caught exception.
 */
package com.neusoft.healthcarebao.main.hospital;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class NXShowHospAddressActivity extends NXBaseActivity {
    /**
     * Intent extra key under which callers pass the map's base address, without the ".png" suffix.
     */
    public static final String HOSPURL = "HOSP_URL";
    @ViewInject(R.id.wv_hospmap)
    WebView wvHospMap;
    //到达路线地图图片，从服务器获取；
    private String HospUrl = "";

    /**
     * The back arrow and the back text both just close the screen.
     */
    @OnClick({R.id.iv_back, R.id.tv_back})
    void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_hosp_address);
        ViewUtils.inject(this);
        init();
    }

    void init() {
        HospUrl = getIntent().getStringExtra(HOSPURL);
        // With a null or empty address no thread starts, so no dialog appears and the WebView
        // stays blank.
        if (!TextUtils.isEmpty(HospUrl)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The suffix is added here and again in showHospMap, so the check and the
                        // display target the same file; a base ending in "/map" is requested as
                        // "/map.png".
                        URL url = new URL(HospUrl + ".png");
                        HttpURLConnection connection = null;
                        connection = (HttpURLConnection) url.openConnection();
                        showWaitingDialog();
                        connection.setRequestMethod("GET");
                        connection.setReadTimeout(5000);
                        connection.setConnectTimeout(5000);
                        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
                        // getResponseCode sends the request and can block for up to the
                        // five-second connect and read timeouts, which is why this runs on a
                        // separate thread rather than the main thread.
                        int responseCode = connection.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            showHospMap();
                        } else {
                            hideWaitingDialog();
                        }
                    } catch (MalformedURLException e) {
                        hideWaitingDialog();
                        e.printStackTrace();
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                        hideWaitingDialog();
                    } catch (IOException e) {
                        e.printStackTrace();
                        hideWaitingDialog();
                    }

                }
            });
            thread.start();

        }
    }

    private void showHospMap() {
        // WebView may only be touched from the UI thread, so the settings and the load are posted
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebSettings settings = wvHospMap.getSettings();
                //允许放大和缩小
                settings.setSupportZoom(true);
                settings.setBuiltInZoomControls(true);
                //自适应手机屏幕
                settings.setUseWideViewPort(true);
                hideWaitingDialog();

                //自适应手机屏幕
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                settings.setLoadWithOverviewMode(true);
                wvHospMap.loadUrl(HospUrl + ".png");
            }
        });
    }
}
