/*
 * Holds one list entry as public mutable fields. These are text fields, coordinates kept as
 * strings, a numeric distance, an image list, label/value/type detail rows and a transient
 * native-ad slot. The full constructor fills the list-level fields and starts an empty detail
 * list; initDetail adds detail text, and addDetailItem appends rows. equals and hashCode cover the
 * same field set, which leaves out the menu index, content type and favorite flag.
 */
package com.evlevo.galmetRoad.data.api.model;

import com.google.android.gms.ads.nativead.NativeAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ListItem implements Serializable {
    public String _itemId;

    //api 에 따라 없을 수도 있음. int 또는 string 일수 있음.
    public String _orginId;

    //api 에 따라 없을 수도 있음.
    public String _topTitle;

    //api 에 따라 없을 수도 있음.
    public String _midTopIntro;

    //api 에 따라 없을 수도 있음.
    public String _midBotAddr;

    public String _botLeft;

    public String _botRight;

    //api 에 따라 없을 수도 있음.
    public String _thumb;

    //api 에 따라 없을 수도 있음. 좌표 double 형식
    public String _lat;
    public String _lng;

    //본문
    public String _cnts;

    //주소
    public String _addr;
    //좌표 도로명 주소
    public String _loadAddr;
    //행사일
    public String _regDate;

    //거리 똑같은 거리를 가졌을때 순서를 어떻게 할 건지..
    public double _distance;

    //보여줄 거리.
    public String _distanceStr;

    public List<String> _imageList;

    /**
     * Each row is a map keyed by KEY_LABEL, KEY_VALUE and KEY_TYPE and is filled by addDetailItem;
     * the no-arg constructor leaves this null.
     */
    public List<Map<String, String>> _detailList;

    public String _homepage;

    public String _phoneNum;

    public String _cat;

    /**
     * transient keeps this flag and the ad object out of Java serialization and, by default, out
     * of Gson; after either kind of deserialization they come back as false and null.
     */
    public transient boolean _isAdmobView = false;

    public transient NativeAd _admobTemplateView;

    public int _menuIndex;

    public String _cntsType;

    /**
     * Not part of equals, hashCode or toString, so toggling it leaves an item equal to its earlier
     * copy.
     */
    public boolean _isFavorite;

    /**
     * Map keys for every detail row; addDetailItem always writes all three.
     */
    public static String KEY_LABEL = "KEY_LABEL";
    public static String KEY_TYPE = "KEY_TYPE";
    public static String KEY_VALUE = "KEY_VALUE";

    public ListItem() {
    }

    /**
     * Creates an empty _detailList so addDetailItem works right away; items made with the no-arg
     * constructor need _detailList set before rows are added.
     */
    public ListItem(
            String itemId,
            String orginId,
            String cat,
            String topTitle,
            String midTopIntro,
            String midBotAddr,
            String botLeft,
            String botRight,
            String thumb,
            String lat,
            String lng,
            double distance,
            List<String> imageList,
            int menuIndex
    ) {
        _itemId = itemId;
        _orginId = orginId;
        _cat = cat;
        _topTitle = topTitle;
        _midTopIntro = midTopIntro;
        _midBotAddr = midBotAddr;
        _botLeft = botLeft;
        _botRight = botRight;
        _thumb = thumb;
        _lat = lat;
        _lng = lng;
        _distance = distance;
        _imageList = imageList;
        _detailList = new ArrayList<>();
        _menuIndex = menuIndex;
    }

    /**
     * Sets only the content, content type, homepage, phone and address; every other field keeps
     * its earlier value.
     */
    public void initDetail(
            String cnts,
            String cntsType,
            String homepage,
            String phoneNum,
            String addr
    ) {
        _cnts = cnts;
        _cntsType = cntsType;
        _homepage = homepage;
        _phoneNum = phoneNum;
        _addr = addr;
    }

    public void addDetailItem(String label, String value, String type) {
        // Skips null values and values that are blank after trimming, so "  " adds no row; label
        // and type are stored even when they are null.
        if (value != null && !value.trim().equals("")) {

            Map<String, String> temp = new HashMap<String, String>();

            temp.put(KEY_LABEL, label);

            temp.put(KEY_VALUE, value);

            temp.put(KEY_TYPE, type);
            _detailList.add(temp);
        }
    }

    @Override
    public String toString() {
        return "ListItem{" +
                "_itemId='" + _itemId + '\'' +
                ", _orginId='" + _orginId + '\'' +
                ", _topTitle='" + _topTitle + '\'' +
                ", _midTopIntro='" + _midTopIntro + '\'' +
                ", _midBotAddr='" + _midBotAddr + '\'' +
                ", _botLeft='" + _botLeft + '\'' +
                ", _botRight='" + _botRight + '\'' +
                ", _thumb='" + _thumb + '\'' +
                ", _lat='" + _lat + '\'' +
                ", _lng='" + _lng + '\'' +
                ", _cnts='" + _cnts + '\'' +
                ", _addr='" + _addr + '\'' +
                ", _loadAddr='" + _loadAddr + '\'' +
                ", _regDate='" + _regDate + '\'' +
                ", _distance=" + _distance +
                ", _distanceStr='" + _distanceStr + '\'' +
                ", _imageList=" + _imageList +
                ", _detailList=" + _detailList +
                ", _homepage='" + _homepage + '\'' +
                ", _phoneNum='" + _phoneNum + '\'' +
                ", _cat='" + _cat + '\'' +
                ", _isAdmobView=" + _isAdmobView +
                ", _admobTemplateView=" + _admobTemplateView +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ListItem)) return false;

        ListItem item = (ListItem) o;

        // Compares 23 fields, the same set hashCode uses, so equal items hash alike. Doubles are
        // compared by bit pattern, so two NaN distances match while 0.0 and -0.0 do not; the ad
        // object is compared with its own equals.
        return new EqualsBuilder()
                .append(_distance, item._distance)
                .append(_isAdmobView, item._isAdmobView)
                .append(_itemId, item._itemId)
                .append(_orginId, item._orginId)
                .append(_topTitle, item._topTitle)
                .append(_midTopIntro, item._midTopIntro)
                .append(_midBotAddr, item._midBotAddr)
                .append(_botLeft, item._botLeft)
                .append(_botRight, item._botRight)
                .append(_thumb, item._thumb)
                .append(_lat, item._lat)
                .append(_lng, item._lng)
                .append(_cnts, item._cnts)
                .append(_addr, item._addr)
                .append(_loadAddr, item._loadAddr)
                .append(_regDate, item._regDate)
                .append(_distanceStr, item._distanceStr)
                .append(_imageList, item._imageList)
                .append(_detailList, item._detailList)
                .append(_homepage, item._homepage)
                .append(_phoneNum, item._phoneNum)
                .append(_cat, item._cat)
                .append(_admobTemplateView, item._admobTemplateView)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // 17 and 37 are the builder's start value and multiplier; since every hashed field is
        // public and mutable, leave these fields unchanged while the item is in a HashSet or used
        // as a HashMap key.
        return new HashCodeBuilder(17, 37)
                .append(_itemId)
                .append(_orginId)
                .append(_topTitle)
                .append(_midTopIntro)
                .append(_midBotAddr)
                .append(_botLeft)
                .append(_botRight)
                .append(_thumb)
                .append(_lat)
                .append(_lng)
                .append(_cnts)
                .append(_addr)
                .append(_loadAddr)
                .append(_regDate)
                .append(_distance)
                .append(_distanceStr)
                .append(_imageList)
                .append(_detailList)
                .append(_homepage)
                .append(_phoneNum)
                .append(_cat)
                .append(_isAdmobView)
                .append(_admobTemplateView)
                .toHashCode();
    }
}
