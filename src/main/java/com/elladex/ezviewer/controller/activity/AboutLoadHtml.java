/*
 * Shows one help page in a WebView and titles it by a help index taken from the intent extra
 * ezHelp. The same index picks the title from helpItemName and the file name from helpItem. The
 * page directory depends on the device language, on the entries that HelpHTMLBean supplies and on
 * whether that language's asset directory has files. main runs initData first because initViews
 * and loadHtml both read the arrays and maps it builds.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.http.bean.HelpHTMLBean;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_about_loadhtml)
public class AboutLoadHtml extends FragActBase {
    private static final boolean debug = true;


    @ViewById(R.id.aahTitle)
    TextView tvTitle;


    // 返回
    @Click(R.id.aahBack)
    void clickBack() {
        finish();
    }

    @ViewById(R.id.aahWebView)
    WebView mWebView;
    private String sPath;
    private int helpItemId;
    private String[] helpItemName;
    private String[] helpHtml;//string 数组
    private Map languageHtmlPathMap;
    private Map helpFileNameMap;
    /**
     * Same order as helpItemName, so one index gives both the title and the page file name.
     */
    private String[] helpItem = {"01-announce", "02-live", "03-playback", "04-device", "05-document", "06-favorite", "07-account", "08-faq", "09-icon", "10-alarm"};

    // 首次进入执行
    @AfterViews
    void main() {
        initData();
        initViews();
        loadHtml();
    }

    /**
     * An index outside the array, such as the default -1, throws here. The empty catch swallows it
     * and leaves the layout's title text.
     */
    private void initViews() {
        try {
            tvTitle.setText(helpItemName[helpItemId]);
        } catch (Exception e) {
        }
    }

    private void initData() {
        helpItemId = getIntent().getIntExtra("ezHelp", -1);
        helpItemName = new String[]{getResources().getString(R.string.about_announce_title), getResources().getString(R.string.menu_live),
                getResources().getString(R.string.menu_play_back), getResources().getString(R.string.menu_devicd_management),
                getResources().getString(R.string.pic_video_manage), getResources().getString(R.string.menu_favorites),
                getResources().getString(R.string.about_item_cloud_account), getResources().getString(R.string.about_item_problems),
                getResources().getString(R.string.about_icondescription_title), getResources().getString(R.string.alarm_push)};

        //初始化app文件帮助
        HelpHTMLBean helpHTMLBean = new HelpHTMLBean();
        helpHtml = helpHTMLBean.getHelpHtmlSum();
        languageHtmlPathMap = new HashMap();
        helpFileNameMap = new HashMap();
        for (int i = 0; i < helpHtml.length; i++) {
            // Each entry is split on a literal pipe into three parts: part 0 is the language key,
            // part 1 the asset directory and part 2 the URL base. So an entry shaped lang|dir|base
            // maps lang to dir and to base.
            String[] html = helpHtml[i].split("\\" + "|");
            languageHtmlPathMap.put(html[0], html[2]);
            helpFileNameMap.put(html[0], html[1]);
        }
    }

    public void loadHtml() {

        // 版本更新帮助文档简体中文没有的，根据语言环境默认加载英文
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setVerticalScrollbarOverlay(true);

        // 设置WebView内部可以支持执行Javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(false); // 不可缩放
        webSettings.setBuiltInZoomControls(false); // 不显示缩放工具
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");//设置字符编码
        // 读取app配置文件，是否中文版本；若是中文，取中文html，否则取英文
        // html文件路径
        String language = LanguageEnvUtils.getLanguage(mContext);
        if (debug) {
            KLog.i(debug, KLog.wrapKeyValue("language", language));
        }
        String[] paperFile = null;
        // Lists the language's asset directory. A non-empty result means translated pages exist.
        // An unknown language or a listing error leaves paperFile null, and the page falls back to
        // English.
        if (null != helpFileNameMap.get(language)) {
            try {
                String dir = helpFileNameMap.get(language).toString();
                paperFile = getAssets().list(dir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Chinese pages are used only when the language is zh, the client setting allows Chinese
        // and the zh asset directory has files.
        if (language.equalsIgnoreCase("zh")&&CustomApplication.getInstance().mCurrentSetting.isContainChinese && (paperFile != null && paperFile.length > 0)) {

            sPath = "file:///android_asset/html_zh";

        } else if (null != languageHtmlPathMap.get(language) && !languageHtmlPathMap.get(language).toString().isEmpty() && (paperFile != null && paperFile.length > 0)) {
            sPath = languageHtmlPathMap.get(language).toString();
        } else {
            // 如果是简体中文，但app未支持中文版本，则加载英文版本
            sPath = "file:///android_asset/html_en";
        }

        if (debug) {
            KLog.d(debug, KLog.wrapKeyValue("sPath", sPath));
        }

        mWebView.loadUrl(sPath + "/" + helpItem[helpItemId] + ".html");

    }

    @Override
    public void onEventMainThread(APIMessage msg) {

    }

    @Override
    public void setSubClassContext() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

}
