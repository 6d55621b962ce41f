/*
 * Callback that receives the country the user picked.
 */
package com.elladex.base.countryCodePicker;

/**
 * 选中国家后的回调
 */
public interface CountryCodePickerListener {
    void getSelectedCountry(Country country);
}
