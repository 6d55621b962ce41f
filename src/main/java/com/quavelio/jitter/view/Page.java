/*
 * Models one page of a paged item grid as a mutable list of Item objects. Static helpers turn a
 * flat zero-based position into a page index and a slot within that page, give the ids a page
 * covers, and build pages of numbered placeholder items. All of them assume page p holds positions
 * p*numsInpage through p*numsInpage+numsInpage-1.
 */
package com.quavelio.jitter.view;

import com.lanvitia.app.smb.phone.en.ezview.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Page {
    private List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        // Keeps the given list itself, so later add, swap and remove calls change the caller's
        // list.
        this.items = items;
    }

    public void addItem(Item item) {
        this.items.add(item);
    }

    public void swapItems(int oldIndex, int newIndex) {
        Collections.swap(this.items, oldIndex, newIndex);
    }

    public Item removeItem(int index) {
        Item curItem = this.items.get(index);
        this.items.remove(index);
        return curItem;
    }
    public void  deleteItem(int index){
        this.items.remove(index);
    }
    /**
     * 根据在多图界面的位置的获取页码
     * @param position
     * @param numsInpage 每页数量
     */

    public static int getCurrentPageById(int position, int numsInpage) {
        // Works out ceil((position+1)/numsInpage)-1. Position 5 at 4 per page gives 6/4=1 with
        // remainder 2, which raises it to 2 and returns page 1. Position 3 gives 4/4=1 with
        // remainder 0 and returns page 0.
        int page=(position+1) / numsInpage;

        int leave=(position+1) % numsInpage;
        if (leave< 0) {
            page = 1;
        } else if (leave > 0) {
            page = page + 1;
        }
        int retPage=page-1;
        return retPage;
    }

    /**
     * 要显示的数据集初始化
     * @param itemSize
     * @param numsInpage
     * @param backModelALL 后加  添加的item是否占用格 子
     * @return
     */
    public static List<Page> creatMoniData(int itemSize,int numsInpage,boolean backModelALL) {
        List<Page> list = new ArrayList<>();
        int quyu=0;
        int pageSize=0;
        // The page count is rounded up, so 10 items at 4 per page need 3 pages.
        if (itemSize % numsInpage == 0) {
            pageSize=itemSize/numsInpage;
        } else {
            pageSize=itemSize/numsInpage+1;
        }
        if(backModelALL){
            // With backModelALL the last page holds only the leftover items: 10 items at 4 per
            // page give 4-|10-12| = 2. When the items divide evenly the result is numsInpage.
            // Without the flag every page is filled.
            quyu=numsInpage-Math.abs(itemSize-pageSize*numsInpage);
        }

        for (int i = 0; i < pageSize; i++) {
            Page page = new Page();
            List<Item> items = new ArrayList<>();
            int coumt = numsInpage;
            if (quyu > 0 && i == pageSize -1) {
                coumt = quyu;
            } else {
                coumt = numsInpage;
            }
            for (int j = 0; j < coumt; j++) {
                // Ids and labels run on across pages, so page 1 at 4 per page starts at id 4.
                items.add(new Item(numsInpage * i + j, "Item" + (numsInpage * i + j), R.mipmap.ic_launcher));
            }
            page.setItems(items);
            list.add(page);
        }
        return list;
    }

    public static  int getIndexInPageByPostion(int position, int numsInpage) {
        // Strips whole pages: position 9 at 4 per page becomes 5 and then 1, which is slot 1 of
        // page 2.
        while (position+1>numsInpage){
            position=position-numsInpage;
        }
        int realIndex=position+1-1;
        return realIndex;
    }

    public static  int[] getIdsByPageIndex(int pageIndex, int numsInpage) {

        // The range is inclusive: page 2 at 4 per page gives {8, 11}.
        int[] ids=new int[]{pageIndex*numsInpage,pageIndex*numsInpage+(numsInpage)-1};
        return ids;
    }

    public static void main(String args[]) {
    }

    @Override
    public String toString() {
        return "\n " + items;
    }
}
