/*
 * Holds the app-wide state of a configurable listing app: a JSON config read from Firebase Remote
 * Config, per-category item lists and the user's location. When the splash activity resumes, the
 * config is fetched and parsed, the map SDK is set up, every configured API is queried, and each
 * response is parsed into ListItem lists by config-driven key paths. A timer polls the data-loaded
 * flag and moves on to MainActivity once it is set. Later calls page, sort, look up and measure
 * distances on the same static dataList, whose outer index matches the per-category index used in
 * the comma-separated config values.
 */
package com.evlevo.galmetRoad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.naver.maps.map.NaverMapSdk;
import com.evlevo.galmetRoad.data.api.MainApiServiceImpl;
import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.ui.MainActivity;
import com.evlevo.galmetRoad.ui.SplashActivity;
import com.evlevo.galmetRoad.util.AppUtil;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Registers itself for activity lifecycle callbacks, so it can react to SplashActivity without
 * that activity calling into it.
 */
public class MainApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    private final static String TAG = "MainApplication";
    /**
     * Null until the remote config fetch succeeds; every get*Config call returns its default until
     * then.
     */
    private static JsonObject buildConfig = null;
    private static final Gson gson = new Gson();
    public static Location myLocation;
    public static boolean IS_DISTANCE_SHOW = false;
    private static boolean IS_DATA_LOAD_COMPLETE = false;
    /**
     * Outer index is the category index, in the same order as the comma-separated url_host
     * entries, and it is filled by getDataList.
     */
    private static List<List<ListItem>> dataList = new ArrayList<>();
    /**
     * Gson target type used to turn a JSON array of records into a list of key/value maps.
     */
    private static final Type mapListToken = new TypeToken<List<Map<String, Object>>>() {
    }.getType();
    /**
     * The splash poller; it is replaced on each successful fetch and cancelled by its own task
     * once data is loaded.
     */
    private Timer timer;

    private static String XML_ATTRIBUTE = "ATTRIBUTE";


    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration the splash handling in onActivityCreated and onActivityResumed
        // would never run.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files before anything else in the app runs.
        MultiDex.install(this);
    }

    /**
     * Returns null both before the config is loaded and when the key is absent, so callers need a
     * null check.
     */
    public static JsonElement getConfig(String key) {
        JsonElement config = null;
        if (buildConfig != null) {
            config = buildConfig.get(key);
        }
        return config;
    }

    /**
     * Falls back to an empty string when the key is missing.
     */
    public static String getStringConfig(String key) {
        String value = "";
        if (getConfig(key) != null) {
            value = getConfig(key).getAsString();
        }
        return value;
    }

    /**
     * Per-category settings are one string with a value per category, separated by commas.
     */
    public static String[] getStringArrayConfig(String key) {
        String[] strings = new String[0];
        if (getConfig(key) != null) {
            String values = getConfig(key).getAsString();
            // With limit -1, trailing empty fields are kept, so "a,b," yields three entries and
            // empty slots keep their positions; a count below seven is only logged.
            if (values.split(",", -1).length < 7){
                Log.d(TAG, "key: " + key + " strings : " + values + " size : " + values.split(",", -1).length);
            }
            strings = values.split(",", -1);
        }
        return strings;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when the index is past the number of entries, which
     * includes every index when the key is missing.
     */
    public static String getStringByIndexConfig(String key, int index) {
        String[] strings = getStringArrayConfig(key);
        return strings[index];
    }

    /**
     * Falls back to -1 when the key is missing.
     */
    public static int getIntConfig(String key) {
        int value = -1;
        if (getConfig(key) != null) {
            value = getConfig(key).getAsInt();
        }
        return value;
    }

    /**
     * Falls back to false when the key is missing.
     */
    public static boolean getBooleanConfig(String key) {
        boolean value = false;
        if (getConfig(key) != null) {
            value = getConfig(key).getAsBoolean();
        }
        return value;
    }

    public static boolean getBooleanByIndexConfig(String key, int index) {
        boolean[] booleans = getBooleanArrayConfig(key);
        return booleans[index];
    }

    /**
     * Each entry is true only if it reads "true" after trimming, in any letter case; "yes", "1" or
     * an empty entry give false.
     */
    public static boolean[] getBooleanArrayConfig(String key) {
        String[] strings = getStringArrayConfig(key);
        boolean[] boolArray = new boolean[strings.length];
        for (int i = 0, length = strings.length; i < length; i++) {
            if (strings[i] != null) {
                boolArray[i] = strings[i].trim().equalsIgnoreCase("true");
            } else {
                boolArray[i] = false;
            }
        }
        return boolArray;
    }


    /**
     * Falls back to -1 when the key is missing.
     */
    public static float getFloatConfig(String key) {
        float value = -1f;
        if (getConfig(key) != null) {
            value = getConfig(key).getAsFloat();
        }
        return value;
    }

    /**
     * Falls back to -1.0 when the key is missing.
     */
    public static double getDoubleConfig(String key) {
        double value = -1f;
        if (getConfig(key) != null) {
            value = getConfig(key).getAsDouble();
        }
        return value;
    }

    /**
     * Rebuilds the list in place, so callers holding the same list reference see the new order.
     */
    public static void sortItem(List<ListItem> itemList, Comparator<ListItem> comparator) {

        // Ad rows are removed first so that they are neither sorted nor counted when ads are
        // placed again.
        List<ListItem> noAdList = new ArrayList<>();

        for (ListItem item : itemList) {
            if (!item._isAdmobView) {
                noAdList.add(item);
            }
        }

        // A null comparator keeps the existing order of the content rows but still places the ads
        // again.
        if (comparator != null) {
            Collections.sort(noAdList, comparator);
        }

        if (getBooleanConfig("use_admob_native_ad")) {
            bindDynamicAd(noAdList);
        }

        // Writes back into the caller's list rather than returning a new one.
        itemList.clear();
        itemList.addAll(noAdList);
    }

    /**
     * Adds ad rows to every loaded category list.
     */
    private static void bindDynamicAdAll() {
        for (List<ListItem> itemList : dataList) {
            bindDynamicAd(itemList);
        }
    }

    public static List<List<ListItem>> getItemAll() {
        // Returns the shared list itself, not a copy.
        return dataList;
    }

    /**
     * Returns one page (page numbers start at 1) of the item list at the given index.
     */
    public static List<ListItem> getCurrentItemList (int currentIndex, int pageNo, int pageSize) {

        // The page range is computed as inclusive indexes; for example, pageNo 3 with pageSize 10
        // covers indexes 20 to 29, and on a list of 25 items the end is clamped to 24.
        List<ListItem> changeItemList = new ArrayList<>();

        List<ListItem> itemList = getCurrentItemList(currentIndex);

        int listSize = itemList.size();
        int pageStart = (pageNo * pageSize) - pageSize;
        int pageEnd = pageStart + pageSize - 1;

        // A page that starts past the end leaves pageEnd below pageStart, so the loop adds nothing
        // and an empty list is returned.
        if (pageEnd > listSize - 1) {
            pageEnd = listSize - 1;
        }

        Log.d(TAG, "getCurrentItemList: pageStart : " + pageStart + " pageEnd : " + pageEnd);

        for (int i = pageStart; i <= pageEnd; i++) {
            changeItemList.add(itemList.get(i));
        }

        return changeItemList;
    }
    
    /**
     * Reads the category's image_marker entry, which has two parts separated by a pipe, and gives
     * them to AppUtil to look up a drawable id.
     */
    public static int getCodeTypeDrawable(Context context, int index) {
        String codeTypeValues = getStringByIndexConfig("image_marker", index);
        String[] codeTypes = codeTypeValues.split("\\|");

        for (String codeType : codeTypes) {
        }
        // Any other shape of entry falls back to the default tour marker.
        if (codeTypes != null && codeTypes.length == 2) {
            return AppUtil.getResIdByFileName(context, codeTypes[1], codeTypes[0]);
        }
        return R.drawable.marker_tour;
    }

    /**
     * Turns one raw API response into list items for category index, together with a flag that
     * tells whether more pages should be asked for.
     */
    public static Pair<List<ListItem>, Boolean> parseItem(String payLoad, int index) {
        boolean isNoMoreData = false;
        List<ListItem> itemList = new ArrayList<>();

        List<Map<String, Object>> result = new ArrayList<>();
        // For XML APIs the payload is first converted to JSON, so all the key-path logic below
        // works on one format.
        if (getBooleanConfig("is_xml_api")) {
            XmlToJson xmlToJson = new XmlToJson.Builder(payLoad).build();
            payLoad = xmlToJson.toString();
        }

        try {
            JsonElement root = JsonParser.parseString(payLoad);
            // An empty key_parse_root entry keeps the document root as the starting node.
            String keyParseRoot = getStringByIndexConfig("key_parse_root", index);
            if (!keyParseRoot.equals("")) {
                root = root.getAsJsonObject().get(keyParseRoot);
            }
            // This pipe-separated list is a path of keys leading to a status value, with the
            // expected status as its last entry.
            String[] keyParseDataArray = getStringByIndexConfig("key_parse_result", index).split("\\|");
            if (root != null && !root.isJsonNull()) {
                JsonElement jsonObject = root.getAsJsonObject();
                // Stops before the last entry, because that entry is the value to compare against,
                // not a key.
                for (int i = 0; i < keyParseDataArray.length - 1; i++) {
                    String keyParseData = keyParseDataArray[i];
                    if (keyParseData.contains("|")) {
                        String[] splitData = keyParseData.split("\\|");
                        if (splitData[1].equals(XML_ATTRIBUTE)) {
                            keyParseData = splitData[0];
                        }
                        if (root.isJsonObject()) {
                            jsonObject = jsonObject.getAsJsonObject().get(keyParseData).getAsJsonObject().get(keyParseData);
                        }
                    } else {
                        if (root.isJsonObject()) {
                            jsonObject = jsonObject.getAsJsonObject().get(keyParseData);
                        }
                    }
                }

                // the last key_parse_result entry is the expected result value
                if (jsonObject.getAsString().equals(keyParseDataArray[keyParseDataArray.length - 1])) {
                    root = root.getAsJsonObject();
                    // A second pipe-separated key path leading to the array of records; every step
                    // descends one level from the root.
                    String[] keyParseDataList = getStringByIndexConfig("key_parse_data_list", index).split("\\|");
                    Log.d(TAG, "onResponse keyParseDataList : " + Arrays.asList(keyParseDataList));
                    for (int k = 0; k < keyParseDataList.length; k++) {
                        String keyParseData = keyParseDataList[k];
                        // An empty key in this path marks the response as having no more data.
                        if (keyParseData.equals("")) {
                            isNoMoreData = true;
                        }
                        root = root.getAsJsonObject().get(keyParseData);
                        // Only an array node is turned into records, and each one becomes a map of
                        // column name to value.
                        if (!root.isJsonNull() && root.isJsonArray()) {
                            result = gson.fromJson(root.toString(), mapListToken);
                        } else if (k == keyParseDataList.length - 1) {
                            isNoMoreData = true;
                        }
                    }
                } else {
                    // A status that does not match means there are no records and no further
                    // pages.
                    isNoMoreData = true;
                }

                // Fallback ids and categories are numbered per call, so these counters start again
                // for every response.
                int keyCounter = 1;
                int codeCounter = 0;
                for (Map<String, Object> data : result) {

                    boolean isValid = true;

                    //valid check
                    String[] columnArray = getStringByIndexConfig("key_valid_column_array", index).split("\\|");
                    // An empty config entry turns off validation; otherwise a record that has any
                    // listed column missing or empty is skipped.
                    if (columnArray.length > 0 && !columnArray[0].equals("")) {
                        for (String column : columnArray) {
                            String temp = MapUtils.getString(data, column, "");
                            if (temp == null || temp.equals("")) {
                                isValid = false;
                            }
                        }
                    }

                    if (isValid) {
                        String itemKeyItemId = getStringByIndexConfig("item_key_item_id", index);
                        String itemKeyOrginId = getStringByIndexConfig("item_key_orgin_id", index);
                        String tempItemId = "";
                        String tempOrginId = "";
                        String[] tempItemKeyArr;
                        String[] tempOrginKeyArr;
                        // A comma-separated key builds the id by joining several columns; for
                        // example, keys "a,b" with values "12" and "7" give "127".
                        if (itemKeyItemId.contains(",")) {
                            tempItemKeyArr = itemKeyItemId.split(",");
                            for (String temp : tempItemKeyArr) {
                                tempItemId += MapUtils.getString(data, temp, "");
                            }
                        } else {
                            String temp = MapUtils.getString(data, itemKeyItemId, "");
                            tempItemId += temp;
                        }
                        if (itemKeyOrginId.contains(",")) {
                            tempOrginKeyArr = itemKeyOrginId.split(",");
                            for (String temp : tempOrginKeyArr) {
                                tempOrginId += MapUtils.getString(data, temp, "");
                            }
                        } else {
                            String temp = MapUtils.getString(data, itemKeyOrginId, "");
                            tempOrginId += temp;
                        }
                        // If either id cannot be built, both become the category index followed by
                        // a counter; for example, index 2 gives "21", then "22".
                        if (tempItemId.equals("") || tempOrginId.equals("")) {
                            tempItemId = index + String.valueOf(keyCounter);
                            tempOrginId = index + String.valueOf(keyCounter);
                            keyCounter++;
                        }
                        String cat = MapUtils.getString(data, getStringByIndexConfig("item_key_cat", index), "");
                        String topTitle = MapUtils.getString(data, getStringByIndexConfig("item_key_topTitle", index), "");
                        String midTopIntro = MapUtils.getString(data, getStringByIndexConfig("item_key_midTopIntro", index), "");
                        String midBotAddr = MapUtils.getString(data, getStringByIndexConfig("item_key_midBotAddr", index), "");
                        String botLeft = MapUtils.getString(data, getStringByIndexConfig("item_key_botLeft", index), "");
                        String botRight = MapUtils.getString(data, getStringByIndexConfig("item_key_botRight", index), "");
                        String lat = MapUtils.getString(data, getStringByIndexConfig("item_key_lat", index), "");
                        String lng = MapUtils.getString(data, getStringByIndexConfig("item_key_lng", index), "");

                        // Records without a category value get numbered categories "0", "1", and
                        // so on, in order of appearance.
                        if (cat == null || cat.equals("")) {
                            cat = String.valueOf(codeCounter++);
                        }

                        List<String> imageList = new ArrayList<>();

                        String[] imageListKeyArray = getStringByIndexConfig("item_key_image_list", index).split(",");
                        // A single key written as "column_type" marks a special image column: the
                        // type picks either a list value or an HTML img tag to pull the source
                        // from.
                        if (imageListKeyArray.length == 1 && imageListKeyArray[0].contains("_")) {
                            String[] arrayData = imageListKeyArray[0].split("_");
                            if (arrayData[1].equals(getStringConfig("value_type_array"))) {
                                Object imageValue = MapUtils.getObject(data, arrayData[0]);
                                // A non-list value under an array-typed key adds no images.
                                if (imageValue instanceof List) {
                                    imageList.addAll((List) imageValue);
                                }
                            }
                            else if (arrayData[1].equals(getStringConfig("value_type_html_image"))) {
                                String imageData = MapUtils.getString(data, arrayData[0]);
                                imageList.add(AppUtil.getSrcFromImageTag(imageData));
                            }
                        } else {
                            // Otherwise each comma-separated key names one column holding one
                            // image, and empty values are left out.
                            for (String keyName : imageListKeyArray) {
                                String temp = MapUtils.getString(data, keyName, "");
                                if (!temp.equals("")) {
                                    imageList.add(temp);
                                }
                            }
                        }

                        String thumbNailImage = "";
                        // An underscore in the thumbnail key means the thumbnail is the first
                        // collected image, or empty when there are none.
                        if (getStringByIndexConfig("item_key_image_thumb_list", index).contains("_")) {
                            if (imageList.size() > 0) {
                                thumbNailImage = imageList.get(0);
                            }
                        } else {
                            thumbNailImage = MapUtils.getString(data, getStringByIndexConfig("item_key_image_thumb_list", index), "");
                        }

                        if (midTopIntro != null) {
                            midTopIntro = AppUtil.stripHtml(midTopIntro);
                        }

                        // Distance starts at 0 and is filled in later by applyLocation.
                        ListItem listItem = new ListItem(tempItemId, tempOrginId, cat, topTitle, midTopIntro, midBotAddr, botLeft, botRight,
                                thumbNailImage, lat, lng, 0, imageList, index);

                        // cnts_type is passed as the config value itself, while the other four
                        // settings name columns to read from the record.
                        String cnts_val = getStringByIndexConfig("item_key_cnts_val", index);
                        String cnts_type = getStringByIndexConfig("item_key_cnts_type", index);
                        String homepage = getStringByIndexConfig("item_key_homepage", index);
                        String phoneNum = getStringByIndexConfig("item_key_phoneNum", index);
                        String addr = getStringByIndexConfig("item_key_addr", index);

                        String cntsVal = MapUtils.getString(data, cnts_val, "");

                        listItem.initDetail(
                                cntsVal,
                                cnts_type,
                                MapUtils.getString(data, homepage, ""),
                                MapUtils.getString(data, phoneNum, ""),
                                MapUtils.getString(data, addr, "")
                        );

                        // Three comma lists run in parallel: entry i of each gives the column,
                        // label and type of one detail row, so all three need at least as many
                        // entries as the key list.
                        String[] detailKeyList = getStringByIndexConfig("item_key_detailKeyList", index).split(",");
                        String[] detailLabelList = getStringByIndexConfig("item_key_detailLabelList", index).split(",");
                        String[] detailTypeList = getStringByIndexConfig("item_key_detailTypeList", index).split(",");

                        for (int i = 0; i < detailKeyList.length; i++) {

                            String detailValue = "";

                            String detailKey = detailKeyList[i];
                            String detailLabel = detailLabelList[i];
                            detailValue = MapUtils.getString(data, detailKey, "");
                            String detailType = detailTypeList[i];

                            // Only detail values typed HTML keep their markup; the rest are turned
                            // into plain text.
                            if (!detailType.equals("HTML")) {
                                detailValue = AppUtil.stripHtml(detailValue);
                            }
                            listItem.addDetailItem(detailLabel, detailValue, detailType);
                        }
                        itemList.add(listItem);
                    }
                }
            } else {
                Log.d(TAG, "fail key_parse_root wrong or item not exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Pair.create(itemList, true);
        }
        return Pair.create(itemList, isNoMoreData);
    }

    /**
     * Clears and reloads every category; the splash poller waits on the completion flag set in the
     * callbacks.
     */
    public void getDataList() {
        dataList.clear();

        String[] api_host_array = getStringArrayConfig("url_host");
        String[] api_param_array = getStringArrayConfig("api_param");
        String[] api_value_array = getStringArrayConfig("api_value");

        // The host count decides the category count, so api_param and api_value need at least that
        // many comma entries.
        int maxCount = api_host_array.length;
        List<Map<String, Object>> paramList = new ArrayList<>();

        for (int i = 0; i < maxCount; i++) {
            String tempParam = api_param_array[i];
            String tempValue = api_value_array[i];

            // Parameter names and values are paired by position; for example, "pageNo|numOfRows"
            // with "1|10" gives pageNo=1 and numOfRows=10.
            String[] tempParamList = tempParam.split("\\|");
            String[] tempValueList = tempValue.split("\\|");

            Map<String, Object> innerParamList = new HashMap<>();
            for (int j = 0; j < tempParamList.length; j++) {
                innerParamList.put(tempParamList[j], tempValueList[j]);
            }
            paramList.add(innerParamList);
        }

        MainApiServiceImpl apiService = MainApiServiceImpl.getInstance(this);
        // The hosts and paths are passed as whole arrays, and params are indexed to match them by
        // category.
        apiService.getResponse(getStringArrayConfig("url_host"), getStringArrayConfig("api_path"), paramList, new MainApiServiceImpl.RequestListener<List<String>>() {
            @Override
            public void onSuccess(List<String> jsonList) {
                Log.d(TAG, "getResponse onSuccess: " + jsonList);
                if (jsonList != null) {
                    int length = jsonList.size();
                    Log.d(TAG, "getResponse onSuccess item count: " + length);
                    for (int i = 0; i < length; i++) {
                        String payLoad = jsonList.get(i);
                        // The position of a payload in the response list is used as its category
                        // index, so the config lookups in parseItem line up with the request
                        // order.
                        Pair<List<ListItem>, Boolean> itemList = parseItem(payLoad, i);
                        Log.d(TAG, "onSuccess itemList count :  " + itemList.first.size());
                        dataList.add(itemList.first);
                    }
                    Log.d(TAG, "DATA COUNT : " + dataList.size());
                    // Set before the incremental load starts, so the splash screen does not wait
                    // for the extra pages.
                    IS_DATA_LOAD_COMPLETE = true;

                    if (getBooleanConfig("use_increase_data")) {
                        getIncrementalData();
                    }
                }
            }

            @Override
            public void onFail(String t) {
                Log.d(TAG, "onFail: " + t);
                // 실패한 로드는 카테고리마다 빈 리스트로 끝난다
                while (dataList.size() < maxCount) {
                    dataList.add(new ArrayList<>());
                }
                IS_DATA_LOAD_COMPLETE = true;
            }

            @Override
            public void onException(Throwable t) {
                Log.d(TAG, "onException: " + t);
                // Exceptions are handled exactly like failures, so the splash flow still moves on.
                onFail(String.valueOf(t));
            }
        });
    }

    /**
     * Asks each category for the pages after the first load, using the same parameter pairing as
     * getDataList.
     */
    public void getIncrementalData() {

        String[] api_host_array = getStringArrayConfig("url_host");
        String[] api_param_array = getStringArrayConfig("api_param");

        String[] api_path_array = getStringArrayConfig("api_path");

        String[] api_value_array = getStringArrayConfig("api_value");

        List<Map<String, Object>> paramList = new ArrayList<>();

        for (int i = 0; i < api_host_array.length; i++) {
            String tempParam = api_param_array[i];
            String tempValue = api_value_array[i];

            String[] tempParamList = tempParam.split("\\|");
            String[] tempValueList = tempValue.split("\\|");

            Map<String, Object> innerParamList = new HashMap<>();
            for (int j = 0; j < tempParamList.length; j++) {
                innerParamList.put(tempParamList[j], tempValueList[j]);
            }
            paramList.add(innerParamList);
        }

        // The first extra page follows the one loaded first; for example, an init_load_page_index
        // of 1 starts here at page 2.
        int startPage = getIntConfig("init_load_page_index") + 1;
        int maxCount = getIntConfig("increase_load_count");


        for (int i = 0; i < api_host_array.length; i++) {
            MainApiServiceImpl apiService = MainApiServiceImpl.getInstance(this);
            // The category index goes with each request so that its response can be matched to its
            // category.
            apiService.getIncrementalResponsess(api_host_array[i], api_path_array[i], paramList.get(i), startPage, maxCount, i);
        }
    }

    /**
     * Stores the location and then recomputes the distance of every item in every loaded category.
     */
    public static void applyLocation(Location latlng) {
        myLocation = latlng;
        for (List<ListItem> itemList : dataList) {
            setDistance(itemList);
        }
    }

    /**
     * Requires myLocation to be set, which applyLocation does before calling this.
     */
    private static void setDistance(List<ListItem> itemList) {

        for (ListItem item : itemList) {

            String mapX = item._lat;
            String mapY = item._lng;

            Log.d(TAG, "setDistance: mapX : " + mapX + " mapY : " + mapY);

            setItemDistance(NumberUtils.toDouble(mapX), NumberUtils.toDouble(mapY), myLocation.getLatitude(), myLocation.getLongitude(), item);
        }
    }

    public static void setItemDistance(double mapX, double mapY, double lat, double lng, ListItem item) {
        float[] results = new float[1];
        // Writes the distance in metres into results[0].
        Location.distanceBetween(mapX, mapY, lat, lng, results);

        float calcDistance = results[0] / 1000;

        // The stored distance is whole metres with the fraction cut off; for example, 1234.7 m
        // gives 1234.
        item._distance = (int) results[0];

        // A zero distance leaves any earlier distance text unchanged; otherwise 1234.7 m is shown
        // as "1.23km", using the default locale's number format.
        if (calcDistance > 0) {
            item._distanceStr = String.format(Locale.getDefault(), "%.2fkm", calcDistance);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Resets the flag so that a new splash screen waits for a new load instead of leaving at
        // once on old data.
        if (activity instanceof SplashActivity) {
            IS_DATA_LOAD_COMPLETE = false;
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Only the splash screen triggers the config fetch, the data load and the navigation
        // poller.
        if (activity instanceof SplashActivity) {
            FirebaseRemoteConfig firebaseRemoteConfig;
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .build();

            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_default);

            // Tying the listener to the activity means the callback is dropped if the splash
            // activity is destroyed first.
            firebaseRemoteConfig.fetch().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {

                        firebaseRemoteConfig.activate();

                        // The whole app config is one JSON string stored under the package name
                        // with dots replaced by underscores, that is "com_evlevo_galmetRoad".
                        String firebaseVal = firebaseRemoteConfig.getString("com.evlevo.galmetRoad".replace(".", "_"));
                        // buildConfig has to be set here, before initNaverMap and getDataList,
                        // because both read config values.
                        buildConfig = JsonParser.parseString(firebaseVal).getAsJsonObject();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the timer thread and only acts once the data load has
                                // succeeded or failed.
                                if (IS_DATA_LOAD_COMPLETE) {
                                    Log.d(TAG, "============================================");
                                    Log.d(TAG, "============================================");
                                    Log.d(TAG, "IS_AD_LOAD_COMPLETE - IS_DATA_LOAD_COMPLETE ");
                                    Log.d(TAG, "============================================");
                                    Log.d(TAG, "============================================");
                                    // The NEW_TASK flag is needed because the activity is started
                                    // from the application context, not the activity's.
                                    startActivity(new Intent(activity, MainActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    activity.finish();
                                    // Tells listeners that the main screen is being shown; the ad
                                    // binding itself happens in dynamicAdLoadComplete.
                                    Intent intent = new Intent("BR_DYNAMIC_AD_LOAD_COMPLETE");
                                    LocalBroadcastManager.getInstance(MainApplication.this).sendBroadcast(intent);
                                    // Stops polling so that MainActivity is started only once for
                                    // this load.
                                    timer.cancel();
                                    timer = null;
                                }
                            }
                        };
                        initNaverMap();
                        // A resumed splash can fetch again, so any earlier poller is cancelled to
                        // avoid two timers both starting MainActivity.
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        // Waits 1500 ms before the first check, then checks every 100 ms, so the
                        // splash screen shows for at least about 1.5 s.
                        timer.schedule(timerTask, 1500, 100);

                        getDataList();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Adds ad rows to all lists loaded so far.
     */
    public static void dynamicAdLoadComplete() {
        Log.d(TAG, "===== IS_AD_LOAD_COMPLETE =====");
        bindDynamicAdAll();
    }

    public static List<ListItem> getCurrentItemList(int currentIndex) {
        // An index past the loaded categories gives a new empty list that is not stored, so adding
        // to it does not change dataList.
        if (dataList != null && dataList.size() > currentIndex) {
            return dataList.get(currentIndex);
        }
        return new ArrayList<>();
    }

    /**
     * Looks up an item by linear search in one category; pItemId must not be null.
     */
    public static Pair<ListItem, Boolean> getCurrentItemByIdAndIndex(String pItemId, int pIndex) {

        ListItem item = new ListItem();

        for (ListItem temp : getCurrentItemList(pIndex)) {
            String itemId = temp._itemId;
            if (pItemId.equals(itemId)) {
                return Pair.create(temp, true);
            }
        }
        // When nothing matches, a blank ListItem is returned with false, so callers check the flag
        // rather than testing for null.
        return Pair.create(item, false);
    }

    private static void bindDynamicAd(List<ListItem> itemList) {
        int size = itemList.size();
        // Copies the rows before clearing, so the loop can rebuild the list from the copy.
        List<ListItem> originalList = new ArrayList<>(itemList);
        // With no ads available, the list is left exactly as it was.
        if (Const.ADMOB_NATIVE_AD_LIST != null && Const.ADMOB_NATIVE_AD_LIST.size() > 0) {
            itemList.clear();
            for (int i = 0; i < size; i++) {
                itemList.add(originalList.get(i));
                if (i > 0) {
                    // An ad goes after every ninth row; for example, 20 rows get ads after indexes
                    // 8 and 16, which makes 22 rows.
                    if (i % 8 == 0) {
                        ListItem listItem = new ListItem();
                        listItem._isAdmobView = true;
                        // Ads are taken in turn from the shared ad list, and the index goes back
                        // to zero when it reaches ADMOB_NATIVE_MOVE_MAX_INDEX, so later lists
                        // reuse the same ads.
                        listItem._admobTemplateView = Const.ADMOB_NATIVE_AD_LIST.get(Const.ADMOB_NATIVE_MOVE_INDEX++);
                        itemList.add(listItem);
                        if (Const.ADMOB_NATIVE_MOVE_INDEX == Const.ADMOB_NATIVE_MOVE_MAX_INDEX) {
                            Const.ADMOB_NATIVE_MOVE_INDEX = 0;
                        }
                    }
                }
            }
        }
    }

    public void initNaverMap() {
        // The Naver map client is set only when the configured map type equals the configured
        // Naver value, and its client id comes from key_map_api.
        if (getStringConfig("type_map_api").equals(getStringConfig("value_type_api_map_naver"))) {
            NaverMapSdk.getInstance(this).setClient(
                    new NaverMapSdk.NaverCloudPlatformClient(getStringConfig("key_map_api")));
        }
    }

}
