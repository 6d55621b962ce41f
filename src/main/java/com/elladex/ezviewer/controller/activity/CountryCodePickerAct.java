/*
 * Shows a full-screen country picker: the English master country list in a CountryCodeAdapter, a
 * search box, an alphabet SideBar for jumping through the list, and a shortcut row for a preferred
 * country saved under "preferCountryCode". A choice comes either through the
 * CountryCodePickerListener callback this activity gives the adapter or from the preferred row.
 * Either way it is written as the country's name code into the static RegisteredAct.countryCode,
 * and the screen closes. A cover view, together with the focus and text listeners, hides the
 * keyboard when the user taps outside an empty search box or scrolls the list.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.countryCodePicker.Country;
import com.elladex.base.countryCodePicker.CountryCodeAdapter;
import com.elladex.base.countryCodePicker.CountryCodePickerListener;
import com.elladex.base.countryCodePicker.SideBar;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.view.IconCenterEditText;
import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * A dialog to select a country from the whole world's country list.
 * 
 * @see Country
 */
@EActivity(R.layout.layout_picker_dialog)
public class CountryCodePickerAct extends FragActBase implements AppConster, CountryCodePickerListener {

    @ViewById(R.id.editText_search)
    IconCenterEditText editText_search;
    /**
     * Letter overlay handed to the SideBar in main().
     */
    @ViewById(android.support.design.R.id.dialog)
    TextView dialog;
    @ViewById(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * Shortcut row, hidden in main() when no preferred country is found.
     */
    @ViewById(R.id.linearLayout_country_preferred)
    View linearLayout_country_preferred;
    @ViewById(R.id.textView_country_preferred)
    TextView textView_country_preferred;
    @ViewById(R.id.sidrbar)
    SideBar sideBar;
    @ViewById(R.id.recycler_countryDialog)
    ListView listView_country;
    @ViewById(R.id.textView_noresult)
    TextView textView_noResult;

    /**
     * Shown while the search box has focus and is empty; tapping it clears the focus.
     */
    @ViewById(R.id.view_cover)
    View cover;
    /**
     * Stays null when no preferred code is saved.
     */
    private Country preferCountry = null;
    /**
     * Created in main(); the SideBar listener reads it, so it has to exist before any letter is
     * touched.
     */
    private CountryCodeAdapter cca;

    /**
     * 点击遮罩层，取消搜索框焦点
     */
    @Click(R.id.view_cover)
    void clickCover() {
        cover.setVisibility(View.GONE);
        editText_search.clearFocus();
        hideInputMethod();
    }

    @AfterViews
    void main() {
        // Gives the SideBar its letter overlay view.
        sideBar.setTextView(dialog);
        // The preferred country is loaded before the list is built, so the shortcut row is filled
        // or hidden first.
        getPreferredCountry();
        if (preferCountry != null)
            textView_country_preferred.setText(preferCountry.getName());
        else
            linearLayout_country_preferred.setVisibility(View.GONE);
        initEvents();
        List<Country> masterCountries = Country.getLibraryMasterCountriesEnglish();
        textView_noResult.setText(getString(R.string.no_result_found));
        // Besides the list, the adapter gets the search box, the no-result label, the SideBar and
        // this activity, whose getSelectedCountry is the CountryCodePickerListener method.
        cca = new CountryCodeAdapter(this, masterCountries, editText_search, textView_noResult, sideBar, this);
        listView_country.setAdapter(cca);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initEvents() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = cca.getPositionForSection(s.charAt(0));
                // A position of -1 leaves the list where it is.
                if (position != -1) {
                    listView_country.setSelection(position);
                }
            }
        });
        listView_country.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any drag or fling hides the keyboard; returning to idle does nothing.
                if (scrollState != SCROLL_STATE_IDLE)
                    hideInputMethod();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        editText_search.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {

            @Override
            public void onSearchClick(View view) {
                editText_search.clearFocus();
            }
        });

        editText_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // 显示搜索或清除数据按钮
                int vis = TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE;
                ivDelete.setVisibility(vis);
                vis = TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE;
                cover.setVisibility(vis);
            }
        });

        editText_search.setOnFocusChangeListener(new IconCenterEditText.OnFocusChangeListener() {

            @Override
            public void focusChange(boolean hasFocus) {
                // Gaining focus shows the cover only when the box is empty; losing focus always
                // removes it and hides the keyboard.
                if (hasFocus) {
                    if (TextUtils.isEmpty(editText_search.getText())) {
                        cover.setVisibility(View.VISIBLE);
                    }
                } else {
                    cover.setVisibility(View.GONE);
                    hideInputMethod();
                }
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the icon and shows the
                // cover again.
                editText_search.setText("");
            }
        });
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void iniTheme() {
    }

    @Override
    public void setSubClassContext() {
    }

    @Override
    public void refreshUI() {
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
    }

    @Click(R.id.button_close)
    void clickClose() {
        finish();
    }

    @Override
    public void getSelectedCountry(Country country) {
        // The result goes into the static field instead of an activity result, so the opening
        // screen reads RegisteredAct.countryCode after this one finishes.
        RegisteredAct.countryCode = country.getNameCode();
        finish();
    }

    @Click(R.id.linearLayout_country_preferred)
    void clickPrefer() {
        // Reachable only when preferCountry was set, because main() hides the row otherwise.
        getSelectedCountry(preferCountry);
    }

    private void getPreferredCountry() {
        // Reads with a null default, so when nothing is saved preferCountry stays null.
        String preferCode = SharedXmlUtil.getInstance(this).read("preferCountryCode", null);
        if (preferCode != null)
            preferCountry = Country.getCountryForNameCodeFromLibraryMasterList(preferCode);
    }

}
