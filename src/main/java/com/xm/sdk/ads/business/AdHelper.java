/*
 * Static helpers for the ad SDK. They request runtime permissions once AdConfig is initialized,
 * decide whether a server-returned Ads record is usable, build the download folder path, and turn
 * Pic records into WSImage objects. Validity checks are layered. isNullOrInvalid and
 * isBaseAdInvalid cover null, the ad type and material type whitelists, and Material.isInvalid.
 * isAdInvalid and isImageAdInvalid add content, extra or image checks on top of those, so a caller
 * picks the level that fits its ad format.
 */
package com.xm.sdk.ads.business;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.my.sxg.core_framework.app.AppInfo;
import com.my.sxg.core_framework.easypermission.EasyPermission;
import com.my.sxg.core_framework.easypermission.PermissionAction;
import com.my.sxg.core_framework.easypermission.PermissionRationale;
import com.my.sxg.core_framework.easypermission.RequestExecutor;
import com.my.sxg.core_framework.utils.ValidationUtils;
import com.xm.sdk.ads.common.bean.Ads;
import com.xm.sdk.ads.common.bean.AdsExtra;
import com.xm.sdk.ads.common.bean.Material;
import com.xm.sdk.ads.common.bean.Pic;
import com.xm.sdk.ads.common.config.AdConfig;
import com.xm.sdk.ads.common.permission.PermissionRequestListener;
import com.xm.sdk.ads.open.api._native.WSImage;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告工具类
 */

public class AdHelper {

    /**
     * Does nothing for a null context or before AdConfig reports it is initialized. The four
     * permissions are asked for together in one EasyPermission chain.
     */
    public static void requestPermissions(Context context) {
        if (ValidationUtils.isEmpty(context)) {
            return;
        }
        if (AdConfig.getInstance().isInitialized()) {
            EasyPermission.with(context).request()
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
                    .listener(new PermissionRequestListener())
                    .onGranted(new PermissionAction<List<String>>() {
                        @Override
                        public void onAction(List<String> uris) {
                            // Granted and denied both call onPermissionResult, so AdConfig hears
                            // back whichever way the user answers.
                            AdConfig.getInstance().onPermissionResult();
                        }
                    })
                    .rationale(new PermissionRationale<List<String>>() {
                        @Override
                        public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                            // No rationale is shown to the user: the executor runs at once to
                            // continue the request, and a null executor is skipped.
                            if (!ValidationUtils.isEmpty(executor)) {
                                executor.execute();
                            }
                        }
                    })
                    .onDenied(new PermissionAction<List<String>>() {
                        @Override
                        public void onAction(@NonNull List<String> data) {
                            AdConfig.getInstance().onPermissionResult();
                        }
                    })
                    .start();
        }
    }

    /**
     * Full check for content ads: null, then the base checks, then Material.isContentInvalid, then
     * AdsExtra.isInvalid. The first failing check returns true, so the later checks never see a
     * null or unsupported ad.
     */
    public static boolean isAdInvalid(Ads ads) {
        if (ValidationUtils.isEmpty(ads)) {
            return true;
        }
        if (AdHelper.isBaseAdInvalid(ads)) {
            return true;
        }
        // 素材无效
        if (Material.isContentInvalid(ads)) {
            return true;
        }
        // 拓展字段无效
        if (AdsExtra.isInvalid(ads)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for null, for a type outside 1 to 4, for a material type outside 1 to 6, or
     * when Material.isInvalid rejects the material. Example: type 2 with material type 7 fails at
     * isUnsupportedMaterialType, before the material itself is inspected.
     */
    public static boolean isBaseAdInvalid(Ads ads) {
        if (ValidationUtils.isEmpty(ads)) {
            return true;
        }
        if (isUnsupportedType(ads.getType())) {
            return true;
        }
        if (isUnsupportedMaterialType(ads.getMaterialType())) {
            return true;
        }
        return AdHelper.isMaterialInvalid(ads);
    }

    /**
     * True when Material.isInvalid reports the ad's material as invalid.
     */
    public static boolean isMaterialInvalid(Ads ads) {
        if (Material.isInvalid(ads)) {
            return true;
        }
        return false;
    }


    /**
     * Variant for image ads: it runs the same base checks, then Material.isImageInvalid in place
     * of the content and extra checks.
     */
    public static boolean isImageAdInvalid(Ads ads) {
        if (ValidationUtils.isEmpty(ads)) {
            return true;
        }
        if (AdHelper.isBaseAdInvalid(ads)) {
            return true;
        }
        // 素材无效
        if (Material.isImageInvalid(ads)) {
            return true;
        }
        return false;
    }

    /**
     * The null test repeats the one inside isBaseAdInvalid, so the result always equals
     * isBaseAdInvalid(ads).
     */
    public static boolean isNullOrInvalid(Ads ads) {
        if (ValidationUtils.isEmpty(ads)) {
            return true;
        }
        return isBaseAdInvalid(ads);
    }

    /**
     * 注册回调
     */
    public static void registerCallback(Object target, long timeout, AdConfig.Callback callback) {
        // Forwards the target, timeout and callback as given to the AdConfig singleton.
        AdConfig.getInstance().registerCallback(target, timeout, callback);
    }

    /**
     * Builds the app's folder path under the public Downloads directory and creates the folder if
     * it is missing. Returns null only when the Downloads directory is null. Example: a Downloads
     * path of /x/Download and a folder name of ads give /x/Download/ads.
     */
    public static String getDownloadDir(Context context) {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (ValidationUtils.isEmpty(downloadDir)) {
            return null;
        }
        String dir = downloadDir.getPath();
        // Adds the separator only when the path lacks one, so the folder name is neither glued
        // onto the last segment nor preceded by a doubled separator.
        if (!StringUtils.endsWith(dir, File.separator)) {
            dir = downloadDir.getPath() + File.separator;
        }
        dir = dir + AppInfo.getInstance().getFolderName(context);
        // Any exception while creating the folder is swallowed and the mkdirs result is not
        // checked, so the path is returned whether or not the folder now exists.
        try {
            if (!ValidationUtils.isBlank(dir)) {
                File dirFile = new File(dir);
                if (!ValidationUtils.isEmpty(dirFile) && !dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }
        } catch (Exception e) {

        }
        return dir;
    }


    public static WSImage createImage(String url) {
        // A blank URL gives null instead of an image; buildImages relies on this to drop such
        // entries.
        if (ValidationUtils.isBlank(url)) {
            return null;
        }
        return new WSImage(url);
    }


    /**
     * Always returns a list, empty for null or empty input. Null Pic entries and pics with a blank
     * URL are skipped, so the result can be shorter than the source. Example: [pic with URL, null,
     * pic with blank URL] gives one image.
     */
    public static List<WSImage> buildImages(ArrayList<Pic> sources) {
        List<WSImage> pics = new ArrayList<>();
        if (ValidationUtils.isEmpty(sources)) {
            return pics;
        }
        for (Pic pic : sources) {
            if (ValidationUtils.isEmpty(pic)) {
                continue;
            }
            WSImage image = createImage(pic.getImageUrl());
            if (ValidationUtils.isEmpty(image)) {
                continue;
            }
            pics.add(image);
        }
        return pics;
    }

    /**
     * Whitelist of ad types: 1 to 4 are supported, and anything else, including 0 and negatives,
     * returns true.
     */
    public static boolean isUnsupportedType(int type) {
        switch (type) {

            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return false;
            default:
                return true;
        }
    }

    /**
     * Material types 1 to 6 are supported; the case order has no effect, and any other value
     * returns true.
     */
    public static boolean isUnsupportedMaterialType(int type) {
        switch (type) {
            case 1:
                return false;
            case 4:
                return false;
            case 3:
                return false;
            case 5:
                return false;
            case 2:
                return false;
            case 6:
                return false;

            default:
                return true;
        }
    }
}
