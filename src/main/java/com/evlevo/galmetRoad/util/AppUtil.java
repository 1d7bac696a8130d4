/*
 * Static helpers shared across the app: regex cleanup of text and HTML, input validation by
 * pattern name, dp and pixel conversion from display density, distance between coordinates, soft
 * keyboard toggling, resource lookup from config, and opening or sharing a list item.
 * moveToDetailIntent queries the favorites table on the calling thread before starting the
 * activity, so the item's favorite flag is refreshed from the database on every call.
 * shareDynamicLink builds a short link asynchronously and always opens a share chooser, falling
 * back to a host string resource when link creation fails.
 */
package com.evlevo.galmetRoad.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.R;
import com.evlevo.galmetRoad.data.api.model.ListItem;
import com.evlevo.galmetRoad.data.db.AppDatabase;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class AppUtil {
    public static String PATTERN_EMAIL = "PATTERN_EMAIL";
    public static String PATTERN_NUM = "PATTERN_NUM";
    public static String PATTERN_TEL = "PATTERN_TEL";
    public static String PATTERN_PHONE = "PATTERN_PHONE";

    /**
     * Keeps Hangul syllables, ASCII letters, digits and whitespace and drops everything else.
     * Example: "A-1 역!" becomes "A1 역".
     */
    public static String replaceSpecialChar(String str) {
        return str.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", "");
    }

    // html태그를 제거하는 코드
    public static String replaceHtmlTags(String val) {
        // Bold tags become spaces, line-break variants become newlines and non-breaking spaces
        // become spaces. "&nbsp;" is replaced before "&nbsp" so the semicolon does not survive.
        val = val.replaceAll("<b>"," ");
        val = val.replaceAll("</b>"," ");
        val = val.replaceAll("<br>","\n");
        val = val.replaceAll("<br />","\n");
        val = val.replaceAll("<br/>","\n");
        val = val.replaceAll("<BR>","\n");
        val = val.replaceAll("<BR />","\n");
        val = val.replaceAll("&nbsp;"," ");
        val = val.replaceAll("&nbsp"," ");
        return val;
    }

    static String replaceCharAll(String input) {
        return replaceHtmlTags(replaceSpecialChar(input));
    }

    /**
     * Overwrites the item's favorite flag before it is put into the intent: a count above 0 sets
     * it true, and a null or 0 result sets it false.
     */
    public static void moveToDetailIntent(Context ctx, ListItem item, String keyExtra, Class<?> clz) {

        AppDatabase db = AppDatabase.getDatabase(ctx);
        Integer ret = db.favoriteDao().get(item._itemId, item._cat);
        if (ret != null && ret > 0) {
            item._isFavorite = true;
        } else {
            item._isFavorite = false;
        }

        Intent intent = new Intent();
        intent.setClass(ctx, clz);
        intent.putExtra(keyExtra, item);
        ctx.startActivity(intent);
    }

    /**
     * A null pattern throws at trim, and an unrecognized name leaves regex null, which
     * Pattern.matches rejects with an exception.
     */
    public static boolean checkPattern(String pattern, String input){
        pattern = pattern.trim();
        String regex = null;
        if(StringUtils.equals(PATTERN_NUM,pattern)){
            regex = "^[0-9]*$";
        }
        if(StringUtils.equals(PATTERN_EMAIL,pattern)){
            regex = "^[_a-zA-Z0-9-]+(\\.[_a-zA-Z0-9-]+)*@(?:\\w+\\.)+\\w+$";
        }
        if(StringUtils.equals(PATTERN_TEL,pattern)){
            // Separators are stripped before matching. Example: "02-123-4567" becomes "021234567",
            // nine digits, which falls within the 2–3, 3–4 and 4 digit groups.
            input = input.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]","");
            regex = "^\\d{2,3}\\d{3,4}\\d{4}$";
        }
        if(StringUtils.equals(PATTERN_PHONE,pattern)){
            input = input.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]","");
            // Example: "010-1234-5678" becomes "01012345678", which matches as "01", "0", "1234"
            // and "5678".
            regex = "^01(?:0|1[6-9])(?:\\d{3}|\\d{4})\\d{4}$";
        }

        return Pattern.matches(regex, input);
    }

    /**
     * Removes opening, closing and self-closing tags with letter-only names and optional
     * attributes, leaving their inner text.
     */
    public String removeTag(String html) throws Exception{
        return html.replaceAll("<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>", "");
    }

    /**
     * Uses 160 dpi as the baseline and truncates the result. Example: 16 dp at 480 dpi gives 16 ×
     * 3 = 48 px.
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) (dp * (metrics.densityDpi / 160f));
        return px;
    }

    /**
     * This is the inverse of convertDpToPixel without truncation. Example: 48 px at 480 dpi gives
     * 16.0 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static double getDistanceBetween(double startLat, double startLng, double endLat, double endLng) {
        // Android fills index 0 with the distance in meters and, because the array has length 2,
        // fills index 1 with the initial bearing; only the distance is returned.
        float[] distance = new float[2];
        android.location.Location.distanceBetween( startLat,   startLng,   endLat,  endLng, distance);
        return distance[0];
    }

    public static void setKeyboardVisibility(Context ctx, View v, boolean show) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an input method service there is nothing to show or hide, so the call does
        // nothing.
        if ( imm == null ) return;
        if (show) {
            imm.showSoftInput(v, 0);
        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Returns the first non-empty entry, or "" when the list is empty or every entry is empty; a
     * null entry throws.
     */
    public static String getThumbnailImage(List<String> files) {
        for (String image : files) {
            if (!image.equals("")) {
                return image;
            }
        }
        return "";
    }

    public static String stripHtml(String html) {
            // Android 7.0 (API 24) and later require the flags overload; older versions use the
            // one-argument form.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()
                    : Html.fromHtml(html).toString();
    }

    public static int getResIdByFileName(Context ctx, String path, String defType) {
        return ctx.getResources().getIdentifier(path, defType, ctx.getPackageName());
    }

    /**
     * The config value is read as "type,name", so it must contain a comma. getIdentifier returns 0
     * when no resource matches.
     */
    public static int getDefaultImageResource(Context ctx) {
        String[] default_img_config = MainApplication.getStringConfig("image_default").split(",");
        return AppUtil.getResIdByFileName(ctx, default_img_config[1], default_img_config[0]);
    }

    public static String getSrcFromImageTag(String param) {
        String _tag = "<img src=\"";
        if (param.indexOf(_tag) < 0) return "";
        // Example: for x<img src="a.jpg"> the start index points at 'a' and the next quote ends
        // the result, giving "a.jpg". With no closing quote the end index is -1 and substring
        // throws.
        int startIdx = param.indexOf(_tag) + _tag.length() ;
        int endIdx = param.indexOf("\"", startIdx+1) ;
        return param.substring(startIdx, endIdx);

    }

    public static void shareDynamicLink(Activity act, ListItem item) {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
        .setDomainUriPrefix("https://share-link.example")
                .setLink(Uri.parse("https://share-link.example/?id=" + item._itemId + "&index=" +item._menuIndex))
        .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.evlevo.galmetRoad").build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle( "[" +  MainApplication.getStringConfig("app_name") + "]" + item._topTitle )
                        .setDescription(item._midBotAddr)
                        .setImageUrl(Uri.parse("http://www.app-maker.example/app/icon.png"))
                                .build()
                )
        .buildShortDynamicLink()
        .addOnCompleteListener(act, new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {
                // This resource value is what gets shared when short-link creation fails.
                String host = act.getString(R.string.reskey_dynamic_link_host);
                if (task.isSuccessful()) {
                    // Short link created
                    Uri shortLink = task.getResult().getShortLink();
                    Uri flowchartLink = task.getResult().getPreviewLink();
                    // On success, the short link replaces the fallback host as the shared text.
                    host = shortLink.toString();
                }
                Log.d("DYNAMIC_LINK", "shareDynamicLink 3 : FAIL"+ (task.isSuccessful() ? task.getResult() : null) + " " + task.getException());
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // 텍스트 공유
                shareIntent.putExtra(Intent.EXTRA_TEXT, host );
                shareIntent.setType("text/plain");

                // The chooser is opened with no title and regardless of whether the link was
                // created.
                Intent chooser = Intent.createChooser(shareIntent, null);
                act.startActivity(chooser);
            }
        });
    }

}
