/*
 * Fills instances of a plain class from XML by reflection: each child element named after the
 * class's simple name becomes a new instance, and each public field takes the text of its
 * same-named sub-element, with List fields recursing into a wrapper element. A lazily created,
 * lock-guarded shared instance serves the asset helpers, which parse Clientsetting.xml either into
 * a map keyed by project name or into its first entry.
 */
package com.elladex.base.utils;

import android.content.Context;

import com.elladex.base.clientcustomization.Clientsetting;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Dom4JUtil<T> {

    /**
     * Any parse failure is printed and swallowed, so the caller gets the instances built before
     * it, or an empty list.
     */
    public List<T> readAssetXML(T t, InputStream asset_in) {
        List<T> userList = new ArrayList<T>();
        try {
            SAXReader reader = new SAXReader();
            Document doc = reader.read(asset_in);
            Element root = doc.getRootElement();
            readXmlTree(t, userList, root);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userList;
    }

    /**
     * t is only a prototype: its class gives the element name and field set, and each matching
     * element gets a fresh no-arg instance.
     */
    private void readXmlTree(T t, List<T> userList, Element root) throws InstantiationException, IllegalAccessException {
        Field[] properties = t.getClass().getFields();
        Iterator<?> iterator = root.elementIterator(t.getClass().getSimpleName());
        while (iterator.hasNext()) {
            Element foo = (Element) iterator.next();
            t = (T) t.getClass().newInstance();
            for (int j = 0; j < properties.length; j++) {
                Field field = properties[j];
                field.setAccessible(true);
                String name = properties[j].getName();
                String elementText = foo.elementText(name);
                if (field.getType().toString().contains("java.util.List")) {
                    try {
                        Class.forName("java.util.List");
                        // This list comes from the fresh instance's constructor and must hold at
                        // least one item, whose class sets the item type; an empty list makes
                        // get(0) throw and ends parsing.
                        List<T> objectlist = (List<T>) field.get(t);
                        T itemObj = objectlist.get(0);
                        T newitemObj = (T) itemObj.getClass().newInstance();
                        // Items sit under a wrapper named after the item class plus "s", e.g.
                        // class Item is read from an Items element; only the first such wrapper is
                        // read, and it must exist.
                        Element next = (Element) foo.elementIterator(itemObj.getClass().getSimpleName() + "s").next();
                        // The prototype item is removed before recursion so the list holds only
                        // parsed items.
                        objectlist.clear();
                        readXmlTree(newitemObj, objectlist, next);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    setFiledValue(t, field, (T) elementText);
                }
            }
            userList.add(t);
        }
    }

    private void setFiledValue(T t, Field field, T elementText) throws IllegalAccessException {
        // Matching uses Class.toString, e.g. "int" for int and "class java.lang.String" for
        // String; fields of other types keep their defaults.
        String type = field.getType().toString();
        if (type.endsWith("String")) {
            field.set(t, elementText);
        } else if (type.endsWith("int") || type.endsWith("Integer")) {
            // Int fields need a present numeric sub-element; null or non-numeric text throws
            // NumberFormatException.
            field.set(t, Integer.parseInt((String) elementText));
        } else if (type.endsWith("boolean") || type.endsWith("Boolean")) {
            field.set(t, Boolean.parseBoolean((String) elementText));
        } else if (type.endsWith("List")) {
            field.set(t, elementText);
        }

    }

    /***********************************************读取本地代码**************************************************/
    private static Dom4JUtil<Clientsetting> mDom4jUtil;
    private static byte[] lock = new byte[0];

    public static Dom4JUtil getInstance() {
        synchronized (lock) {
            if (mDom4jUtil == null) {
                mDom4jUtil = new Dom4JUtil<Clientsetting>();
            }
            return mDom4jUtil;
        }
    }

    /**
     * 从assets读取配置文件信息
     */
    public HashMap<String, Clientsetting> readAssetXml(Context context) {
        HashMap<String, Clientsetting> result = new HashMap<String, Clientsetting>();
        try {
            InputStream in = FileUtil.getInputStreamByAssetFileName(context, "Clientsetting.xml");
            List<Clientsetting> settings = readAssetXml(in);
            int len = settings.size();
            for (int i = 0; i < len; i++) {
                Clientsetting clientsetting = settings.get(i);
                // Entries sharing a projectName replace earlier ones, so the last in the file
                // wins.
                result.put(clientsetting.projectName, clientsetting);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从asset文件中读取配置信息
     */
    public List<Clientsetting> readAssetXml(InputStream asset_in) {
        // A Clientsetting prototype makes the root's Clientsetting children the parsed entries.
        Dom4JUtil<Clientsetting> dom4JUtil = new Dom4JUtil<Clientsetting>();
        Clientsetting clientsetting=new Clientsetting();
        List<Clientsetting> clientsettings = dom4JUtil.readAssetXML(clientsetting, asset_in);
        return clientsettings;
    }

    /**
     * 从assets读取配置文件第一个信息
     */
    public  Clientsetting readFirstAssetXml(Context context) {

        Clientsetting setting = null;

        try {
            InputStream in = FileUtil.getInputStreamByAssetFileName(context, "Clientsetting.xml");
            List<Clientsetting> settings = readAssetXml(in);
            int len = settings.size();
            // Null is returned when the file has no entries or can't be opened.
            if ( len > 0 ) {
                setting = settings.get(0);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return setting;
    }

}
