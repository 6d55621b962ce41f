/*
 * Backs a searchable country-code list. The constructor keeps the full country list, shows the
 * countries that pass an empty query, and attaches a TextWatcher to the search box. Each text
 * change filters the master list again through Country.isEligibleForQuery using the lower-cased
 * text, toggles the no-result label, hides the side bar while text is present, and refreshes the
 * list. getView binds a filtered country to a recycled row, reports taps to the listener and hides
 * the keyboard, and shows a letter header only on the first row of each sort-letter group.
 */
package com.elladex.base.countryCodePicker;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 区号选择的adapter
 */
public class CountryCodeAdapter extends BaseAdapter {
    /**
     * This is the full list passed to the constructor; it is never modified here, and every search
     * filters it afresh.
     */
    private List<Country> masterCountries = null;
    /**
     * These are the rows currently shown; getCount, getView and the section lookups all index into
     * this list, and it is only ever replaced as a whole.
     */
    private List<Country> filteredCountries = null;
    private Context context;
    private EditText editText_search;
    private TextView textView_noResult;
    private SideBar sideBar;
    private CountryCodePickerListener listener;

    public CountryCodeAdapter(Context context, List<Country> countryList, EditText editText_search, TextView
            textView_noResult, SideBar sideBar, CountryCodePickerListener listener) {
        this.context = context;
        this.masterCountries = countryList;
        this.sideBar = sideBar;
        this.textView_noResult = textView_noResult;
        this.editText_search = editText_search;
        this.listener = listener;
        // Filtering with an empty query fills the list before any typing; the initial rows are
        // whatever isEligibleForQuery admits for an empty string.
        filteredCountries = getFilteredCountries("");
        setTextWatcher();
    }

    private void setTextWatcher() {
        // Without a search box no watcher is attached, so the list keeps its initial filter.
        if (this.editText_search != null) {
            this.editText_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each keystroke filters the whole master list rather than the previous
                    // result, so deleting characters widens the list again.
                    applyQuery(charSequence.toString());
                    // The side bar is hidden while a query is typed and shown again once the box
                    // is empty.
                    if(charSequence.length() > 0) {
                        sideBar.setVisibility(View.GONE);
                    }else {
                        sideBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    private void applyQuery(String query) {
        // The label is hidden first so that it appears only when this query, for example one
        // matching nothing, yields zero rows.
        textView_noResult.setVisibility(View.GONE);
        // Lower-cased here, so typing "GER" passes "ger" to isEligibleForQuery.
        filteredCountries = getFilteredCountries(query.toLowerCase());
        if (filteredCountries.size() == 0) {
            textView_noResult.setVisibility(View.VISIBLE);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call in master-list order, so no matches from an earlier query
     * remain.
     */
    private List<Country> getFilteredCountries(String query) {
        List<Country> tempCountryList = new ArrayList<>();
        for (Country c : masterCountries) {
            if (c.isEligibleForQuery(query)) {
                tempCountryList.add(c);
            }
        }
        return tempCountryList;
    }

    @Override
    public int getCount() {
        return filteredCountries.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View v, ViewGroup viewGroup) {
        CountryCodeViewHolder holder;
        // Only a new row inflates the layout and looks up its children; a recycled row takes its
        // holder back from the view tag.
        if (v == null) {
            v = View.inflate(this.context, R.layout.layout_recycler_country_tile, null);
            holder = new CountryCodeViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (CountryCodeViewHolder) v.getTag();
        }

        holder.setCountry(filteredCountries.get(i));
        // A new listener is set on every bind and captures this position, so a recycled row
        // reports the country it now shows; the country is read from filteredCountries at click
        // time.
        holder.getMainView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.getSelectedCountry(filteredCountries.get(i));

                //隐藏键盘
                if (view != null && filteredCountries.get(i) != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(i);
        // 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
        if (i == getPositionForSection(section)) {
            // For example, with sort letters A, A, B, rows 0 and 2 are the first of their groups
            // and show a header, while row 1 does not.
            holder.linearLayout_letter.setVisibility(View.VISIBLE);
            TextView textView_letter = (TextView) holder.linearLayout_letter.findViewById(R.id.textView_letter);
            textView_letter.setText(filteredCountries.get(i).getSortLetters());
        } else {
            // The header is hidden explicitly because a recycled row may still show one from an
            // earlier bind.
            holder.linearLayout_letter.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Holds a row's child views, found once per inflated row, so that later binds skip
     * findViewById.
     */
    private static class CountryCodeViewHolder {
        RelativeLayout relativeLayout_main;
        TextView textView_name;
        ImageView imageViewFlag;
        LinearLayout linearFlagHolder;
        LinearLayout linearLayout_letter;

        CountryCodeViewHolder(View itemView) {
            this.relativeLayout_main = (RelativeLayout) itemView;
            this.textView_name = (TextView) relativeLayout_main.findViewById(R.id.textView_countryName);
            this.imageViewFlag = (ImageView) relativeLayout_main.findViewById(R.id.image_flag);
            this.linearFlagHolder = (LinearLayout) relativeLayout_main.findViewById(R.id.linear_flag_holder);
            this.linearLayout_letter = (LinearLayout) relativeLayout_main.findViewById(R.id.linearLayout_letter);
        }

        void setCountry(Country cCode) {
            // A null entry hides the name and flag instead of binding them.
            if (cCode != null) {
                textView_name.setVisibility(View.VISIBLE);
                linearFlagHolder.setVisibility(View.VISIBLE);

                textView_name.setText(cCode.getName());
                imageViewFlag.setImageResource(cCode.getFlagID());
            } else {
                textView_name.setVisibility(View.GONE);
                linearFlagHolder.setVisibility(View.GONE);
            }

        }

        RelativeLayout getMainView() {
            return relativeLayout_main;
        }
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    private int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter, e.g. 'C' gives 67, or -1 for a null
        // entry.
        return filteredCountries.get(position) != null ? (int) filteredCountries.get(position).getSortLetters().charAt(0) : -1;
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans the filtered list in order, so the result is the lowest matching position, or -1
        // when nothing matches.
        for (int i = 0; i < getCount(); i++) {
            if (filteredCountries.get(i) != null) {
                String sortStr = filteredCountries.get(i).getSortLetters();
                // The first letter is upper-cased before it is compared with the section code.
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }

        return -1;
    }

}
