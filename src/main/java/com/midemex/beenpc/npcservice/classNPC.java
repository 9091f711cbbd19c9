/*
 * Shows a help desk web page in a WebView under a custom title bar. On creation it checks the
 * parameters in the shared Constant.sdkInstance and fills defaults for the optional ones. It then
 * builds a form-encoded body from them plus device details and POSTs it to one of two pages,
 * chosen by the module ID. The chrome client sends page file-upload requests to an image picker,
 * and the picked result goes back to whichever upload callback is waiting. When the activity
 * finishes for good, the shared parameters are cleared.
 */
package com.midemex.beenpc.npcservice;

import admin.Constant;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"MissingPermission"})
public class classNPC extends Activity {
    private WebView webView;
    private Boolean enabled = true;
    // Set in onCreate to the page that receives the POST.
    private String url = "";

    // These are the waiting upload callbacks. fileCallback serves the single-URI openFileChooser
    // variants and filesCallback serves onShowFileChooser.
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置折叠条
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        //主题覆盖
        setTheme(R.style.CustomTheme);
        // requestWindowFeature must run before setContentView, or the framework throws, and
        // setFeatureInt must run after it so the custom title layout is installed.
        setContentView(R.layout.layoutnpc);

        //绘制自定义标题
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.mytitilebar);
        // The search covers the whole decor view because the title bar sits outside the content
        // layout set above.
        TopMenuViews menuViews=new TopMenuViews(this.getWindow().getDecorView());

        menuViews.titleView.setText("HelpDesk.example");
        menuViews.titleView.setTextColor(Color.parseColor("#000000"));
        menuViews.leftButton.setText(" \u03a7 ");
        menuViews.leftButton.setVisibility(View.VISIBLE);

        //绑定webView组件
        webView = (WebView) findViewById(R.id.beewebview);
        assert webView != null;
        //集成系统参数
        WebSettings webSettings = webView.getSettings();
        // Wide viewport together with overview mode scales the page's declared width to fit the
        // screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //添加javaScript
        webSettings.setJavaScriptEnabled(true);
        // Link navigation stays inside this WebView instead of being handed to another app.
        webView.setWebViewClient(new NpcWebViewClient());
        // The three openFileChooser overloads carry no @Override and run only if the WebView calls
        // them by these exact signatures, while onShowFileChooser overrides the WebChromeClient
        // method.
        webView.setWebChromeClient(new WebChromeClient(){

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                fileCallback = valueCallback;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                fileCallback = valueCallback;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                        String capture) {
                fileCallback = valueCallback;
                launchFileChooser();
            }

            public boolean onShowFileChooser(WebView view,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                filesCallback = filePathCallback; // all the Uris chosen by the user
                launchFileChooser();
                // Returning true promises that filePathCallback will later get a value, even null,
                // and handleFileChooserResult delivers it.
                return true;
            }
        });

        //参数检查
        //必要参数检查
        if (Constant.sdkInstance.getUserID() == null) {
            // Only the user ID and game key are required, and the exception leaves onCreate before
            // any page loads. Every optional field read below gets a non-null default, so the
            // regex and encoding calls never receive null.
            throw new IllegalArgumentException("UserID can not be null!");
        }
        if (Constant.sdkInstance.getGameKey() == null) {
            throw new IllegalArgumentException("GameKey can not be null!");
        }
        if (Constant.sdkInstance.getUserName() == null) {
            Constant.sdkInstance.setUserName("");
        }
        if (Constant.sdkInstance.getTag() == null) {
            Constant.sdkInstance.setTag("");
        }
        if (Constant.sdkInstance.getPageID() == null) {
            Constant.sdkInstance.setPageID("");
        }
        if (Constant.sdkInstance.getLanguage() == null) {
            // Language defaults to "en" rather than empty because it is sent as the l parameter.
            Constant.sdkInstance.setLanguage("en");
        }
        if (Constant.sdkInstance.getServerID() == null) {
            Constant.sdkInstance.setServerID("");
        }
        if (Constant.sdkInstance.getGameVer() == null) {
            Constant.sdkInstance.setGameVer("");
        }

        if (Constant.sdkInstance.getModID() == null) {
            // The "index" default sends the request to the index page below.
            Constant.sdkInstance.setModID("index");
        }

        //非法字符检查
        //GameKey
        if (hasIllegalChars(Constant.sdkInstance.getGameKey()) > 0)
            throw new IllegalArgumentException("GameKey is illegal!");
        //UserID
        if (hasIllegalChars(Constant.sdkInstance.getUserID()) > 0)
            throw new IllegalArgumentException("UserID is illegal!");
        //UserName
        if (hasIllegalChars(Constant.sdkInstance.getUserName()) > 0)
            throw new IllegalArgumentException("UserName is illegal!");
        //Tag
        if (hasIllegalChars(Constant.sdkInstance.getTag()) > 0)
            throw new IllegalArgumentException("UserTag is illegal!");
        //PageID
        if (hasIllegalChars(Constant.sdkInstance.getPageID()) > 0)
            throw new IllegalArgumentException("PageID is illegal!");
        //语言参数检查
        if (hasIllegalChars(Constant.sdkInstance.getLanguage()) > 0)
            throw new IllegalArgumentException("Language is illegal!");
        //ServerID参数检查
        if (hasIllegalChars(Constant.sdkInstance.getServerID()) > 0)
            throw new IllegalArgumentException("ServerID is illegal!");
        //GameVersion参数检查
        if (hasIllegalChars(Constant.sdkInstance.getGameVer()) > 0)
            throw new IllegalArgumentException("GameVersion is illegal!");
        //开始提交
        StringBuilder request = new StringBuilder();
        // Every value except the game key, language and country is URL-encoded as UTF-8, so
        // characters such as spaces, & or = cannot split the body into extra parameters. For
        // example, a user name of "A&B" is sent as user_name=A%26B.
        try {
            request.append("appkey=" + Constant.sdkInstance.getGameKey())
                   .append("&")
                   .append("userid=" + URLEncoder.encode(Constant.sdkInstance.getUserID(), "utf-8"))
                   .append("&pageid=" + URLEncoder.encode(Constant.sdkInstance.getPageID(), "utf-8"))
                   .append("&user_name=" + URLEncoder.encode(Constant.sdkInstance.getUserName(), "utf-8"))
                   .append("&user_tags=" + URLEncoder.encode(Constant.sdkInstance.getTag(), "utf-8"))
                   .append("&l=" + Constant.sdkInstance.getLanguage())
                   .append("&serverid=" + URLEncoder.encode(Constant.sdkInstance.getServerID(), "utf-8"))
                   .append("&game_version=" + URLEncoder.encode(Constant.sdkInstance.getGameVer(), "utf-8"))
                   .append("&deviceinfo=" + URLEncoder.encode(Build.PRODUCT, "utf-8"))
                   .append("&osversion=" + URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"))
                   .append("&country=" + ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this catch is not expected to
            // run. If it did, the body would hold only the parts appended before the failing
            // encode.
            e.printStackTrace();
        }
        String postdata = request.toString();
        //发送请求
        if (Constant.sdkInstance.getModID().equals("feedback_in")) {
            // Only the module ID "feedback_in" picks the feedback page. Any other value, including
            // "index" or "" after a reset, picks the index page.
            url = "https://app.helpdesk.example/Index/sendque.html?type=1";
        } else {
            url = "https://app.helpdesk.example/index/index.html";
        }

        // postUrl sends the bytes as the body of a POST request.
        webView.postUrl(url, postdata.getBytes());
    }

    // Returns 1 if the string contains any of / \ : * ? < > | " ' $, a newline or a tab, and 0
    // otherwise, so callers test for > 0. An empty string returns 0, and a null would throw, which
    // is why onCreate fills in defaults first. The pattern is compiled again on every call.
    public int hasIllegalChars(String str) {
        Pattern p = Pattern.compile("[/\\\\:*?<>|\"\n\t'$]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return 1;
        }
        return 0;
    }

    //按下标题条左侧按钮离开NPC
    public void topMenuLeftOnClick(View v) {
        // finish() makes isFinishing() true in onDestroy, so the shared parameters are cleared.
        this.finish();
    }

    private class NpcWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this same view and returning true keeps all navigation inside the
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    protected void launchFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Asks an app that can open content for one image. The request code 10000 must match the
        // checks in onActivityResult and handleFileChooserResult.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with other request codes are ignored, and when both callbacks are null no upload
        // is waiting.
        if (requestCode == 10000) {
            if (fileCallback == null && filesCallback == null) {
                return;
            } else {
                // A cancelled or empty pick gives null, which is still sent so the page's upload
                // request finishes.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

                // filesCallback is checked first; when it is set, the multi-URI handler does its
                // own parsing and clears it.
                if (filesCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, intent);
                } else if (fileCallback != null) {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10000) {
            if (filesCallback == null) {
                return;
            } else {
                // results stays null on cancel or when no intent came back, and null is delivered
                // as "no file chosen".
                Uri[] results = null;
                //Check if response is positive
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        String dataString = intent.getDataString();
                        ClipData clipData = intent.getClipData();
                        if (clipData != null) {
                            // Each ClipData item fills one slot of the array.
                            results = new Uri[clipData.getItemCount()];
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                results[i] = item.getUri();
                            }
                        }
                        // A data URI replaces any ClipData array with a one-element array. For
                        // example, a two-item clip plus a data string yields one URI.
                        if (dataString != null)
                            results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                filesCallback.onReceiveValue(results);
                // The callback is cleared after delivery so a later pick is not sent to a callback
                // that already got its value.
                filesCallback = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the child views and destroying the WebView frees its resources, and nulling the
        // field stops any use of the destroyed view.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // Resets the shared fields once the page is left, so the next launch does not reuse them;
        // a rotation keeps them for the recreated page. GameKey and GameVer are kept, and UserID
        // becomes "" rather than null, so the null check no longer catches a missing user ID.
        if (!isFinishing()) return;
        // Language likewise becomes "" instead of falling back to "en", so the next launch sends
        // an empty l parameter unless it is set again.
        Constant.sdkInstance.setModID("");
        Constant.sdkInstance.setServerID("");
        Constant.sdkInstance.setTag("");
        Constant.sdkInstance.setPageID("");
        Constant.sdkInstance.setUserName("");
        Constant.sdkInstance.setUserID("");
        Constant.sdkInstance.setLanguage("");
    }
}
